/*
 * Builds a fixed-size panel with a title bar (a back button and a one-line title) above a WebView
 * that loads one given URL. The constructor turns the banner's short and long sides into width and
 * height according to the orientation, and initMainUI then builds the view tree from those two
 * numbers. Pressing the back button sends event 0 to the listener. The caller then removes or
 * hides the panel. Title text is sized with adjustTvTextHeightSize, and the shared webViewClient
 * makes pages keep loading inside the same WebView.
 */
package com.aldatia.toollist_three.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldatia.toollist_three.data.NPVIPData;
import com.aldatia.toollist_three.tool.NPChildClickableLinearLayout;
import com.aldatia.toollist_three.tool.NPToolListVIPType;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.vip_three.NPVIPProgressDialog;

import java.util.List;

public class NPVIPWebViewPage {

    /**
     * Orientation codes compared with vipWebViewOrientation. Only 1 and 2 select a layout branch
     * in initMainUI.
     */
    public static int NP_LANDSCAPE_ORIENTATION = 2;

    public static int NP_PORTRAIT_ORIENTATION = 1;

    private Activity mAct = null;

    private static int DefaultScreenOrientation = NP_LANDSCAPE_ORIENTATION;
    private int vipWebViewOrientation = -1;//-1:use default orientation;1:portrait ;2:landscape
    /**
     * banner size and text size
     */
    private int bannerWidth;
    private int bannerHeight;
    private float titleTextHeight = 0;
    private float qTextHeight = 0;
    private float btnTextHeight = 0;

    private RelativeLayout baseRelativeLayout = null;

    private ToolListHttpClient toolListHttpClient = null;

    private String vipTitle = "";

    public interface OnWebViewListener {
        /**
         * vip webview event
         *
         * @param eventCode : 0=close windows
         * @param eventData : event description
         */
        public void onEvent(int eventCode, String eventData);
    }

    /**
     * Receives the back button's event. It may be null, in which case clicks do nothing.
     */
    private OnWebViewListener mlistener = null;

    private RelativeLayout baseLodingRelativeLayout = null;

    private ProgressBar progressBar = null;

    private SwipeRefreshLayout swipeRefreshLayout = null;

    private boolean isRefresh = false;

    private NPChildClickableLinearLayout firstVIPContentLinearLayout = null;

    private List<NPVIPData> npVIPDataList = null;

    private ToolListHttpClient npvipHttpClient = null;

    private NPVIPProgressDialog vipProgressDialog = null;

    private int bannershortside = -1;
    private int bannerlongside = -1;

    private WebView mWebView = null;

    private String vipWebViewUrl = "";

    public NPVIPWebViewPage(@NonNull Activity act, int vipWebViewOrientation
            , int shortSide, int longSide, String title, String vipWebViewUrl
            , OnWebViewListener listener
    ) {

        this.mAct = act;
        // A value of -1 is replaced by the landscape default. Any other value is stored as passed.
        this.vipWebViewOrientation = vipWebViewOrientation == -1 ? DefaultScreenOrientation : vipWebViewOrientation;
        this.mlistener = listener;
        this.vipTitle = title;
        this.bannershortside = shortSide;
        this.bannerlongside = longSide;
        this.vipWebViewUrl = vipWebViewUrl;
        // Portrait makes the short side the width. Any value other than portrait takes the
        // landscape mapping. Example: short 720, long 1280, portrait gives 720x1280, and landscape
        // gives 1280x720.
        if (this.vipWebViewOrientation == NP_PORTRAIT_ORIENTATION) {
            this.bannerWidth = this.bannershortside;
            this.bannerHeight = this.bannerlongside;
        } else {
            this.bannerWidth = this.bannerlongside;
            this.bannerHeight = this.bannershortside;
        }
    }

    public View createWebViewView() {

        // Delegates to initMainUI and returns the root layout for the caller to attach.
        return initMainUI(NPToolListVIPType.VIP_SERIAL_NUMBER);
    }

    /**
     * Creates the root layout, the loading container and the WebView only when their fields are
     * null, so later calls reuse those instances and add freshly built children to them.
     */
    public View initMainUI(NPToolListVIPType viptype) {
        if (this.baseRelativeLayout == null) {
            this.baseRelativeLayout = new RelativeLayout(mAct);
        }
        RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(this.bannerWidth, this.bannerHeight);
        this.baseRelativeLayout.setLayoutParams(baseLayoutParams);
        this.baseRelativeLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));

        LinearLayout mainLinearLayout = new LinearLayout(mAct);
        // The content column is centered and is the banner width minus a tenth. For example, 1280
        // - 128 = 1152.
        RelativeLayout.LayoutParams mainLinearLayoutParams = new RelativeLayout.LayoutParams(this.bannerWidth - (this.bannerWidth / 10), this.bannerHeight);
        mainLinearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLinearLayout.setLayoutParams(mainLinearLayoutParams);
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        this.baseRelativeLayout.addView(mainLinearLayout);
        /**
         * title
         */
        RelativeLayout titleRelativeLayout = new RelativeLayout(mAct);
        titleRelativeLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "titie"));
        RelativeLayout.LayoutParams titleRelativeLayoutLayoutParams = null;
        // Each branch uses the short side, because landscape height and portrait width are both
        // the short side. The title bar is 2/11 of it, so 720 gives 1440/11 = 130 px with integer
        // division.
        if (this.vipWebViewOrientation == NP_LANDSCAPE_ORIENTATION) {
            titleRelativeLayoutLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2 * this.bannerHeight / 11);
        } else if (this.vipWebViewOrientation == NP_PORTRAIT_ORIENTATION) {
            titleRelativeLayoutLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2 * this.bannerWidth / 11);
        }
        titleRelativeLayout.setLayoutParams(titleRelativeLayoutLayoutParams);
        mainLinearLayout.addView(titleRelativeLayout);

        ImageButton closeImageButton = new ImageButton(mAct);
        closeImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_prev"));
        RelativeLayout.LayoutParams closeImageButtonlp = null;
        if (this.vipWebViewOrientation == NP_LANDSCAPE_ORIENTATION) {
            // The square back button is 2/23 of the short side, so 720 gives 1440/23 = 62 px.
            closeImageButtonlp = new RelativeLayout.LayoutParams(2 * this.bannerHeight / 23, 2 * this.bannerHeight / 23);
        } else if (this.vipWebViewOrientation == NP_PORTRAIT_ORIENTATION) {
            closeImageButtonlp = new RelativeLayout.LayoutParams(2 * this.bannerWidth / 23, 2 * this.bannerWidth / 23);
        }
        closeImageButtonlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeImageButtonlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeImageButton.setLayoutParams(closeImageButtonlp);
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mlistener != null) {
                    mlistener.onEvent(0, "close windows");
                }
            }
        });
        titleRelativeLayout.addView(closeImageButton);


        TextView titleTextView = new TextView(mAct);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        if (this.vipWebViewOrientation == NP_LANDSCAPE_ORIENTATION) {
            // Both orientations cap the title at two thirds of the banner width. Longer text is
            // cut with an ellipsis.
            titleTextView.setMaxWidth(2 * this.bannerWidth / 3);
        } else if (this.vipWebViewOrientation == NP_PORTRAIT_ORIENTATION) {
            titleTextView.setMaxWidth(2 * this.bannerWidth / 3);
        }
        // This sets the starting size, 53 sp, from which adjustTvTextHeightSize shrinks. The
        // measurement reads this size from the view's paint, so it must be set before the call.
        titleTextView.setTextSize(53);
        float titleTextSize = 0;
        if (this.vipWebViewOrientation == NP_LANDSCAPE_ORIENTATION) {
            // The target line height is 1/11 of the short side, half the title bar. For example,
            // 720 gives 65 px, minus vertical padding and a 10 px margin.
            titleTextSize = adjustTvTextHeightSize(titleTextView, this.bannerHeight / 11, vipTitle);
        } else if (this.vipWebViewOrientation == NP_PORTRAIT_ORIENTATION) {
            titleTextSize = adjustTvTextHeightSize(titleTextView, this.bannerWidth / 11, vipTitle);
        }
        // The fitted size is in pixels, so the unit is given as PX rather than the sp used above.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleTextView.setText(vipTitle);
        titleTextView.setTextColor(Color.parseColor("#2E2E2E"));
        RelativeLayout.LayoutParams titleTextViewlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTextViewlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTextView.setLayoutParams(titleTextViewlp);
        titleRelativeLayout.addView(titleTextView);

        /**Loading
         *  baseLodingRelativeLayout
         *      mWebView
         */
        if (this.baseLodingRelativeLayout == null) {
            this.baseLodingRelativeLayout = new RelativeLayout(mAct);
        }
        LinearLayout.LayoutParams baseLodingRelativeLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 in the vertical column makes the loading container take all height left below
        // the title bar.
        baseLodingRelativeLayoutLp.weight = 1;
        this.baseLodingRelativeLayout.setLayoutParams(baseLodingRelativeLayoutLp);
        mainLinearLayout.addView(this.baseLodingRelativeLayout);


        /**
         * mWebView
         */
        if (this.mWebView == null) {
            this.mWebView = new WebView(mAct);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // On API 24 and later, this runs after the WebView exists and before any page loads.
            NPToolUtils.settingToolListLanguage(mAct);
        }
        // generateViewId gives the WebView an id that is unique in this process.
        mWebView.setId(WebView.generateViewId());
        RelativeLayout.LayoutParams mWebViewlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.mWebView.setLayoutParams(mWebViewlp);
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.getSettings().setSupportZoom(true);
        this.mWebView.getSettings().setBuiltInZoomControls(true);
        this.mWebView.getSettings().setUseWideViewPort(true);

        this.mWebView.requestFocus();
        // The client is attached before loadUrl, so the first page's redirects and links already
        // go through webViewClient.
        this.mWebView.setWebViewClient(webViewClient);
        this.mWebView.loadUrl(vipWebViewUrl); // 設定 WebView 要顯示的網頁
        this.baseLodingRelativeLayout.addView(mWebView);

        return this.baseRelativeLayout;
    }


    /**
     * Shrinks the text size in steps of 2px until the text fits the given width.
     */
    public static void adjustTvTextWidthSize(TextView textView, int paraWidth, String text) {
        // The usable width is the given width minus horizontal padding and a 10 px margin. If
        // nothing is left, the view is not changed.
        int textWidth = paraWidth - textView.getPaddingLeft() - textView.getPaddingRight() - 10;
        if (textWidth <= 0) return;
        // Measuring uses a copy of the view's paint, so the view's size changes only once, at the
        // end.
        TextPaint textPaint = new TextPaint(textView.getPaint());
        float currTextSize = textPaint.getTextSize();
        // The width loop drops 2 px per step. For example, text measuring 300 px at 40 px with a
        // 250 px limit needs steps until the measured width is 250 px or less.
        while (textPaint.measureText(text) > textWidth) {
            currTextSize -= 2;
            textPaint.setTextSize(currTextSize);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currTextSize);
    }

    /**
     * Returns, without applying it, the largest size reached by 2 px steps down from the view's
     * current paint size whose font height (descent minus ascent) fits the given height after
     * padding and a 10 px margin. It returns 20 when no height is left. The text argument is not
     * measured.
     */
    public static float adjustTvTextHeightSize(TextView textView, int paraHeight, String text) {
        int textHeight = paraHeight - textView.getPaddingTop() - textView.getPaddingBottom() - 10;
        if (textHeight <= 0) return 20;
        TextPaint textPaint = new TextPaint(textView.getPaint());
        float currTextSize = textPaint.getTextSize();
        Paint.FontMetrics textFontMetrics;
        while (true) {
            textFontMetrics = textPaint.getFontMetrics();
            if (textFontMetrics.descent - textFontMetrics.ascent > textHeight) {
                currTextSize -= 2;
                textPaint.setTextSize(currTextSize);
            } else {
                return currTextSize;
            }
        }
    }

    /**
     * Both overloads load the requested URL into the same view and return true, so navigation
     * stays inside this WebView. The String overload serves API levels below 24, and the
     * WebResourceRequest overload serves 24 and later.
     */
    private  WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;

        }

        @Override
        @TargetApi(Build.VERSION_CODES.N) public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;

        }

        // The page start and finish callbacks only call the superclass.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

}
