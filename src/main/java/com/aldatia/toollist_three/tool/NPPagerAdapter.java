/*
 * Supplies ViewPager pages from a list of NPBannerData. Each page's view is the ImageView stored
 * in its data item. instantiateItem attaches that view, wires a click handler and starts loading
 * the banner image through NPToolListActivity.npBitmapUtils. destroyItem detaches the view and
 * clears its bitmap. Clicks are gated by the shared NPBannerFragment.clickable flag and passed to
 * the listener set through setPreEventListener.
 */
package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.aldatia.toollist_three.data.NPBannerData;
import com.aldatia.toollist_three.fragment.NPBannerFragment;
import com.aldatia.toollist_three.main.NPToolListActivity;

import java.util.List;

// Viewpager Adapter
public class NPPagerAdapter extends PagerAdapter {

    private Context context;
    private List<NPBannerData> npBannerDataList = null;
    public NPPagerAdapter(Context context, List<NPBannerData> npBannerDataList) {
        this.context = context;
        this.npBannerDataList = npBannerDataList;
    }

    public interface OnPreEventListener{
        void onProcessDoneEvent(int position , String preStatus , int Bantype,  String PreAppID ,String Weburl,long bindTimeStamp );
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
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The view comes from the data item rather than being inflated. Each position therefore
        // reuses the same ImageView every time the page is recreated.
        View ViewArray = npBannerDataList.get(position).getImageView();
        final int Bantype= npBannerDataList.get(position).getLinkType();
        final String  PreAppID = npBannerDataList.get(position).getPreAppID();
        final String Weburl = npBannerDataList.get(position).getWebViewUrl();
        if (NPBannerFragment.clickable = true){
            ViewArray.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap clears the shared flag, so later taps on any banner are
                    // ignored until other code sets it back to true. The listener receives the
                    // literal 123456789L as bindTimeStamp.
                    if (NPBannerFragment.clickable){
                        NPBannerFragment.clickable = false;
                        PreEventListener.onProcessDoneEvent(position,"ok" ,  Bantype ,PreAppID,Weburl,123456789L);
                    };
                }
            });
        }

        container.addView(ViewArray);
        NPToolListActivity.npBitmapUtils.disPlay(npBannerDataList.get(position).getImageView(), npBannerDataList.get(position).getBannerUrl());
        return ViewArray;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        // Clearing the bitmap lets the pixels go while the data item still holds the view. disPlay
        // loads the image again when the page returns.
        npBannerDataList.get(position).getImageView().setImageBitmap(null);
    }

    @Override
    public int getItemPosition(Object object) {
        // The base PagerAdapter returns POSITION_UNCHANGED, so notifyDataSetChanged keeps existing
        // pages in place rather than recreating them.
        return super.getItemPosition(object);
    }
}
