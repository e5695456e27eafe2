package com.aldatia.toollist_three.tool;

import android.os.Bundle;

/**
 * Sizes of the tool-list windows in px from the screen's long and short side. The window takes
 * nine tenths of each side; the menu strip (titlebutton) is an eighth of the short side and the
 * close bar (cancelbutton) a twelfth; the banner (content) area is what is left.
 */
public class NPResolutionCounter {

    /**
     * The first argument is not read. Integer division truncates: long 1920 and short 1080 give
     * cancel 90, menu 135, banner 882 by 1503.
     */
    public static Bundle countbannerratio(String unused, int longSide, int shortSide) {
        int cancel = shortSide / 12;
        int menu = shortSide / 8;
        Bundle b = new Bundle();
        // The portrait and landscape keys hold the same values; callers choose them by
        // orientation.
        b.putInt("webviewlongport", longSide * 9 / 10);
        b.putInt("webviewshortport", shortSide * 9 / 10);
        b.putInt("webviewlongland", longSide * 9 / 10);
        b.putInt("webviewshortland", shortSide * 9 / 10);
        b.putInt("titlebutton", menu);
        b.putInt("cancelbutton", cancel);
        // one bar of the close button's size stays free beside the banner in either orientation
        b.putInt("bannershortside", shortSide * 9 / 10 - cancel);
        b.putInt("bannerlongside", longSide * 9 / 10 - menu - cancel);
        return b;
    }

    /** The news pop-up has no menu strip: its banner spans the window less the button bar. */
    public static Bundle countnewsbannerratio(String unused, int longSide, int shortSide) {
        Bundle b = countbannerratio(unused, longSide, shortSide);
        // With the same screen: 1728 - 90 = 1638.
        b.putInt("bannerlongside", longSide * 9 / 10 - shortSide / 12);
        return b;
    }
}
