package com.aldatia.toollist_three.fragment;

import android.app.Fragment;

/**
 * The tool list's banner tab. Only its click gate is in the tree: the banner adapters
 * (NPPagerAdapter, NPImgListAdapter, NPMailListAdapter) take one banner click at a time through it.
 */
public class NPBannerFragment extends Fragment {
    /**
     * Static, so one gate is shared by all banner adapters in the process.
     */
    public static Boolean clickable = true;
}
