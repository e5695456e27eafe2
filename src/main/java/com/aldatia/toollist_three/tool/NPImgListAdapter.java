/*
 * Adapts a list of banners for display, leaving out the first entry: list position p shows banner
 * p+1. The count is the list size minus one, or minus two when any banner has link type 5. Banners
 * of type 5 get a plain `ImageView` with no picture loaded. Other banners reuse the `ImageView`
 * stored in their data and load their URL through `NPToolListActivity.npBitmapUtils`. A tap is
 * accepted only while the shared flag `NPBannerFragment.clickable` is true; the tap clears the
 * flag and reports the banner to the registered listener.
 */
package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldatia.toollist_three.data.NPBannerData;
import com.aldatia.toollist_three.fragment.NPBannerFragment;
import com.aldatia.toollist_three.main.NPToolListActivity;

import java.util.List;

public class NPImgListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context;
    private List<NPBannerData> npBannerDataList = null;
    /**
     * This is static and shared by all adapters; any accepted tap sets it to true, and nothing
     * here clears it.
     */
    public static Boolean imglistclick = false;
    private int currentItem;
    private int BannerListSize;

    public interface OnPreEventListListener {

        public void onProcessListDoneEvent(int npPlatformAPIProtocol,
                                           String timepage, int bantype, String appid, String weburl, long l);
    }

    /**
     * It must be set before a banner is tapped, because the click handler calls it without a
     * check.
     */
    public OnPreEventListListener ListPreEventListener;

    public void setPreEventListListener(OnPreEventListListener listener) {
        ListPreEventListener = listener;
    }

    public NPImgListAdapter(Context context,
                            List<NPBannerData> npBannerDataList) {
        this.context = context;
        this.npBannerDataList = npBannerDataList;

        // a banner of link type 5 takes one more slot out of the list
        for (int i = 0; i < npBannerDataList.size(); i++) {
            // For example, with 4 banners of which one has type 5, the count is 2; with none of
            // type 5 it is 3. An empty list leaves the count at 0, because the loop never runs.
            if (npBannerDataList.get(i).getLinkType() == 5) {
                BannerListSize = npBannerDataList.size() - 2;
                break;
            } else {
                BannerListSize = npBannerDataList.size() - 1;
            }
        }
    }

    @Override
    public int getCount() {
        return BannerListSize;

    }

    @Override
    public Object getItem(int position) {
        return npBannerDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // the first banner is not part of the list
        final int page = (position + 1);
        Log.d("page", "page = " + page);
        String page2 = String.valueOf(page);
        ImageView iv = null;
        // For type 5 the recycled view is used, or a new ImageView when there is none; other
        // types reuse the ImageView held by the banner data.
        if (npBannerDataList.get(page).getLinkType() == 5) {
            // A recycled view is used for type 5 when one is given; no image is loaded into it
            // later.
            iv = convertView != null ? (ImageView) convertView : new ImageView(context);
        } else {
            // The same `ImageView` object is handed out each time for this banner, because it
            // belongs to the banner data.
            iv = npBannerDataList.get(page).getImageView();
        }

        final int Bantype = npBannerDataList.get(page).getLinkType();
        final String PreAppID = npBannerDataList.get(page).getPreAppID();
        final String Weburl = npBannerDataList.get(page).getWebViewUrl();
        Log.d("Testplay", "page = " + page2);
        Log.d("Testplay", "Bantype = " + Bantype);
        Log.d("Testplay", "Weburl = " + Weburl);

        ViewHolder vh = new ViewHolder();
        vh.iv = iv;
        iv.setTag(vh);
        if (iv != null) {
            vh = (ViewHolder) iv.getTag();
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first accepted tap sets the shared flag to false, so later taps do nothing
                // while it stays false.
                if (NPBannerFragment.clickable) {
                    NPBannerFragment.clickable = false;
                    imglistclick = true;
                    // This sends the 1-based list index, the status "ok", the link type, the app
                    // id, the web URL and a fixed long value.
                    ListPreEventListener.onProcessListDoneEvent(page,
                            "ok", npBannerDataList.get(page).getLinkType(),
                            PreAppID,
                            npBannerDataList.get(page).getWebViewUrl(),
                            123456789L);
                }
                if (NPBannerFragment.clickable) {
                    Log.d("clickable", "true");
                }
                if (!NPBannerFragment.clickable) {
                    Log.d("clickable", "false");
                }
            }
        });

        // Only banners that are not type 5 load their banner URL into the view.
        if (npBannerDataList.get(page).getLinkType() == 5) {
        } else {
            NPToolListActivity.npBitmapUtils.disPlay(vh.iv, npBannerDataList.get(page).getBannerUrl());
        }

        Log.d("Testplay2", "page = " + page2);
        Log.d("Testplay2", "Bantype = " + Bantype);
        Log.d("Testplay2", "Weburl = " + Weburl);
        Log.d("Testplay3", "page = " + page);
        Log.d("Testplay3", "Bantype = " + Bantype);
        Log.d("Testplay3", "Weburl = " + Weburl);

        return iv;
    }

    /**
     * It holds the `ImageView`; it is set as the view's tag in `getView`.
     */
    private static class ViewHolder {
        ImageView iv;
    }

}
