/*
 * Pages a ViewPager through every banner in npBannerDataList, one page per entry, using each
 * banner's own ImageView as both the page view and its key. instantiateItem reopens the shared
 * static NPSurveyFragment.clickable gate, wires a click that closes the gate and reports the
 * banner to the OnPreEventListener, then adds the view and loads its bitmap. destroyItem removes
 * the view and clears its bitmap.
 */
package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.aldatia.toollist_three.data.NPBannerData;
import com.aldatia.toollist_three.fragment.NPSurveyFragment;
import com.aldatia.toollist_three.main.NPSurveyActivity;

import java.util.List;

public class NPSurveyPagerAdapter extends PagerAdapter {

    //儲存 npBannerDataList 的 items
    private List<NPBannerData> npBannerDataList = null;
    private Context context;

    public NPSurveyPagerAdapter(Context context, List<NPBannerData>npBannerDataList) {
        this.context = context;
        this.npBannerDataList = npBannerDataList;
    }

    public interface OnPreEventListener{
         void onProcessDoneEvent(int position,String resultCode,int Bantype,String PreAppID,String Weburl,long token);
    }
    public OnPreEventListener PreEventListener;
    public void setPreEventListener(OnPreEventListener listener){
        this.PreEventListener = listener;
    }

    @Override
    public int getCount() {
        return npBannerDataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view =  npBannerDataList.get(position).getImageView();
        final int Bantype = npBannerDataList.get(position).getLinkType();
        final String PreAppID = npBannerDataList.get(position).getPreAppID();
        final String Weburl = npBannerDataList.get(position).getWebViewUrl();

        // Each page instantiation reopens the shared gate, so paging to a new page re-enables
        // clicks that an earlier tap closed.
        NPSurveyFragment.clickable = true;

        if (NPSurveyFragment.clickable == true){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                // Only the first tap through the gate reaches the listener, which must be set by
                // then; the token passed is the fixed value 123456789L.
                if (NPSurveyFragment.clickable) {
                    NPSurveyFragment.clickable = false;
                    PreEventListener.onProcessDoneEvent(position, "ok", Bantype, PreAppID, Weburl, 123456789L);
                }
                }
            });
        }


        container.addView(view);
        NPSurveyActivity.npBitmapUtils.disPlay(npBannerDataList.get(position).getImageView(), npBannerDataList.get(position).getBannerUrl());

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The ImageView belongs to the banner and instantiateItem reuses it, so clearing it here
        // frees the bitmap and disPlay reloads it when the page comes back.
        npBannerDataList.get(position).getImageView().setImageBitmap(null);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
