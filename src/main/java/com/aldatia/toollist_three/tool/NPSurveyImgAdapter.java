/*
 * Shows a list of banner images that skips the first entry of npBannerDataList, so list row n
 * shows banner n+1. The constructor fixes the row count once from the list. For each row, getView
 * picks or builds an ImageView, loads its bitmap through NPSurveyActivity.npBitmapUtils and
 * attaches a click handler. A click passes through the shared static NPSurveyFragment.clickable
 * gate, closes it, sets imglistclick and reports the banner to the OnPreEventListListener.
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
import com.aldatia.toollist_three.fragment.NPSurveyFragment;
import com.aldatia.toollist_three.main.NPSurveyActivity;

import java.util.List;

public class NPSurveyImgAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares it; any row click that passes the clickable gate sets it to
     * true, and nothing here resets it.
     */
    public static Boolean imglistclick = false;
    //儲存 npBannerDataList 的 items
    private List<NPBannerData> npBannerDataList = null;
    //LayoutInflater 讀取介面設定檔
    private LayoutInflater inflater = null;

    private int currentItem;
    private Context context;
    /**
     * Fixed at construction, so later changes to the list do not change the row count.
     */
    private int BannerListSize;

    public NPSurveyImgAdapter(Context context, List<NPBannerData> npBannerDataList) {
        this.context = context;
        this.npBannerDataList = npBannerDataList;

        // The first item with link type 5 sets size minus 2 and stops the loop; otherwise each
        // pass sets size minus 1. Example: 5 banners with one of type 5 gives 3 rows, 5 with none
        // gives 4; an empty list leaves 0.
        for (int j = 0; j < npBannerDataList.size(); j++) {
            if (npBannerDataList.get(j).getLinkType() == 5) {
                BannerListSize = npBannerDataList.size() - 2;
                break;
            } else {
                BannerListSize = npBannerDataList.size() - 1;
            }
        }

    }

    public interface OnPreEventListListener {
        void onProcessListDoneEvent(int page, String resultCode, int Bantype, String PreAppID, String Weburl, long token);
    }

    public OnPreEventListListener ListPreEventListener;

    public void setPreEventListListener(OnPreEventListListener listener) {
        this.ListPreEventListener = listener;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // the first banner is skipped
        final int page = position + 1;

        Log.d("page", "page = " + page);

        ImageView v = (ImageView) view;

        // For link type 5 the recycled view is reused; if it is null, an empty ImageView is made.
        if (npBannerDataList.get(page).getLinkType() != 5) {
            // Banners not of type 5 always show their own stored ImageView, so the recycled view
            // passed in is ignored for them.
            v = npBannerDataList.get(page).getImageView();
        } else if (v == null) {
            v = new ImageView(context);
        }
        final int Bantype = npBannerDataList.get(page).getLinkType();
        final String PreAppID = npBannerDataList.get(position + 1).getPreAppID();
        final String Weburl = npBannerDataList.get(position + 1).getWebViewUrl();

        Log.d("Testplay", "page = " + page);
        Log.d("Testplay", "Bantype = " + Bantype);
        Log.d("Testplay", "Weburl = " + Weburl);


        // A fresh holder is made on every call and stored as the view's tag, so the tag read back
        // below is this same holder.
        ViewHolder holder = new ViewHolder();
        holder.iv = v;

        v.setTag(holder);


        if (v != null) {
            holder = (ViewHolder) v.getTag();
        }


        // The handler captures page, so it reports the banner index (position + 1), not the list
        // row; ListPreEventListener must be set before any click arrives.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NPSurveyFragment.clickable) {
                    NPSurveyFragment.clickable = false;
                    imglistclick = true;
                    ListPreEventListener.onProcessListDoneEvent(page, "ok", npBannerDataList.get(page).getLinkType(), PreAppID, npBannerDataList.get(position + 1).getWebViewUrl(), 123456789L);
                }

                if (NPSurveyFragment.clickable == true) {
                    Log.d("clickable", "true");
                }
                if (NPSurveyFragment.clickable == false) {
                    Log.d("clickable", "false");
                }
            }
        });
        // Type-5 rows skip the bitmap load, so a recycled view keeps whatever image it already
        // showed.
        if (Bantype != 5) {
            NPSurveyActivity.npBitmapUtils.disPlay(holder.iv, npBannerDataList.get(page).getBannerUrl());
        }
        Log.d("Testplay2", "page = " + page);
        Log.d("Testplay2", "Bantype = " + Bantype);
        Log.d("Testplay2", "Weburl = " + Weburl);


        Log.d("Testplay3", "page = " + page);
        Log.d("Testplay3", "Bantype = " + Bantype);
        Log.d("Testplay3", "Weburl = " + Weburl);

        return v;
    }

    private static class ViewHolder {
        ImageView iv;
    }


}
