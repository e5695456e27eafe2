package com.aldatia.toollist_three.tool;

/**
 * One gender choice of the member-info spinner: the code sent to the server and the text shown.
 */
public class NPGenderList {
    /**
     * key and value are fixed at construction; toString returns value, so the key never appears in
     * the spinner.
     */
    private final String key;
    private final String value;

    public NPGenderList(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /** The spinner shows this. */
    @Override
    public String toString() {
        return value;
    }
}
