/*
 * Feeds a ViewPager banner from a list of banner data items, each of which supplies its own
 * ImageView and an image URL. instantiateItem attaches the item's ImageView to the container, asks
 * the bitmap helper to load the URL into it, and returns that same view as the page key.
 * destroyItem detaches the view and drops its bitmap, so the page key and the view are one object
 * throughout.
 */
package com.aldatia.news_three;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.aldatia.toollist_three.tool.NPBitmapUtils;

import java.util.List;

public class NPNewsPagerAdapter extends PagerAdapter {

    /**
     * Held by reference; getCount reads its size live, so any change to the list must be followed
     * by notifyDataSetChanged.
     */
    private List<NPNewsBannerData> npNewsBannerDataList = null;
    private NPBitmapUtils npBitmapUtils = null;

    public NPNewsPagerAdapter(Context context,List<NPNewsBannerData> _npNewsBannerDataList){
        this.npNewsBannerDataList = _npNewsBannerDataList;
        this.npBitmapUtils = new NPBitmapUtils(context);
    }

    @Override
    public int getCount() {
        return npNewsBannerDataList.size();
    }

    /**
     * 判断出去的view是否等于进来的view 如果为true直接复用
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


    /**
     * 销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来就是position
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);

        // Dropping the bitmap frees the off-screen page's image, while the ImageView stays in its
        // data item and is attached again when the page returns.
        npNewsBannerDataList.get(position).getImageView().setImageBitmap(null);
    }

    /**
     * 具体给position位置填充数据
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        ImageView imageView = npNewsBannerDataList.get(position).getImageView();
        container.addView(imageView);

        // The view is already attached above, so the loader fills it in place.
        npBitmapUtils.disPlay(npNewsBannerDataList.get(position).getImageView(),npNewsBannerDataList.get(position).getBannerUrl());

        return imageView;
    }


    @Override
    public int getItemPosition( Object object) {
        // The base value is POSITION_UNCHANGED, so notifyDataSetChanged keeps existing pages
        // rather than recreating them.
        return super.getItemPosition(object);
    }
}
