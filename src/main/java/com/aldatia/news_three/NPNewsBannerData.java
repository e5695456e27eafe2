package com.aldatia.news_three;

import com.aldatia.toollist_three.data.NPBannerData;

/**
 * One page of the news pop-up: a tool-list banner whose type tells whether it has a page to go
 * to (1, a non-empty Url) or not (0).
 */
public class NPNewsBannerData extends NPBannerData {
    /**
     * Stays 0, no page to go to, until setType is called.
     */
    private int type;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
