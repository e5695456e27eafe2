package com.aldatia.toollist_three.data;

import android.view.View;
import android.widget.ImageView;

/**
 * One banner of a pager: its image URL, link (LinkType 1 browser, 2 web view, 3 none,
 * 4 pre-registration, 5 special), and the views that show it.
 */
public class NPBannerData {
    private int index;
    private String bannerUrl = "";
    private String webViewUrl = "";
    private int linkType;
    private String preAppID;
    private ImageView imageView;
    private View dotView;

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public String getBannerUrl() { return bannerUrl; }
    public void setBannerUrl(String bannerUrl) { this.bannerUrl = bannerUrl; }
    public String getWebViewUrl() { return webViewUrl; }
    public void setWebViewUrl(String webViewUrl) { this.webViewUrl = webViewUrl; }
    public int getLinkType() { return linkType; }
    public void setLinkType(int linkType) { this.linkType = linkType; }
    public String getPreAppID() { return preAppID; }
    public ImageView getImageView() { return imageView; }
    public void setImageView(ImageView imageView) { this.imageView = imageView; }
    public View getDotView() { return dotView; }
    public void setDotView(View dotView) { this.dotView = dotView; }
}
