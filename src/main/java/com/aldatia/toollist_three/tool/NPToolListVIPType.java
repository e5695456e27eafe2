/*
 * Numbers the three layers of the VIP tab: main page 0, news 1 and serial number 2.
 */
package com.aldatia.toollist_three.tool;

/**
 * The layers of the VIP tab.
 */
public enum NPToolListVIPType {
    VIP_MAIN_PAGE(0),
    VIP_NEWS(1),
    VIP_SERIAL_NUMBER(2);

    /**
     * Fixed per constant by its constructor argument, and read back through getValue.
     */
    private final int value;

    NPToolListVIPType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
