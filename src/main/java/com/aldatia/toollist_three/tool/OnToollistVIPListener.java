package com.aldatia.toollist_three.tool;

/**
 * VIP reward events of the tool list; code 1 is a reward granted.
 */
public interface OnToollistVIPListener {
    /**
     * info carries the server message that came with the event.
     */
    void onEvent(int code, String info);
}
