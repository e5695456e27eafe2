package com.aldatia.auth.util;

import com.aldatia.toollist_three.tool.OnToollistPreListener;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;

/**
 * Listeners the game registers through NPPlayGameSDK, read by the tool-list pages.
 */
public class NPGameInfo {

    /**
     * These are null until the game sets them, and every page reads the same static value.
     */
    public static OnToollistVIPListener toollistVIPListener;
    public static OnToollistPreListener toollistPreListener;
}
