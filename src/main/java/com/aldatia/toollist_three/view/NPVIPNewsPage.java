/*
 * Builds a VIP news panel whose content is fetched over HTTP. createNewsView wires a response
 * listener onto a ToolListHttpClient, fires the news request and returns at once the frame from
 * initMainUI, which shows only a title bar, a back button and a spinner. When a response with
 * state 1 arrives, processVIPNewsPageJsonData turns its "Data" array into NPVIPData items and
 * calls NewsView, which swaps the spinner for a pull-to-refresh scroll list with one HTML card per
 * item. A pull re-sends the same request with isRefresh set, and the next response tears down the
 * old list before a new one is built; any other state shows the message as a toast.
 */
package com.aldatia.toollist_three.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.data.NPVIPData;
import com.aldatia.toollist_three.tool.NPChildClickableLinearLayout;
import com.aldatia.toollist_three.tool.NPToolListVIPType;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPVIPNewsPage {
    public static int NP_PORTRAIT_ORIENTATION =  Configuration.ORIENTATION_PORTRAIT ;
    public static int NP_LANDSCAPE_ORIENTATION =  Configuration.ORIENTATION_LANDSCAPE ;
    private static int DefaultScreenOrientation = NP_LANDSCAPE_ORIENTATION;



    private Activity mAct;

    private int bannerWidth;
    private int bannerHeight;
    private int vipNewsOrientation = -1;
    private boolean isTestState=false;
    private int vip_dialog_Height=-1;
    private int vip_dialog_Width=-1;
    private int bannershortside = -1;
    private int bannerlongside = -1;

    private float  titleTextHeight=0f;
    private float  qTextHeight=0f;
    private float  btnTextHeight=0f;

    private RelativeLayout baseRelativeLayout=null;
    private LinearLayout baseLinearLayout=null;
    private RelativeLayout baseContentRelativeLayout=null;
    private ToolListHttpClient toolListHttpClient=null;
    private String bindedPhoneNumber="";
    private boolean isLoading=false;
    private String vipTitle="";

    private   NPVIPNewsPage.OnNewsWindowsStateListener mlistener = null;

    /**
     * Both banner sides arrive already measured, and the orientation only decides which becomes
     * width. For example, sides 720 and 1280 give 720 x 1280 in portrait and 1280 x 720 for any
     * other orientation value. In both cases the short side later drives title and text heights
     * and the long side drives card padding.
     */
    public NPVIPNewsPage(@NonNull Activity mAct, int vipNewsOrientation, int bannershortside, int bannerlongside, String vipTitle, NPVIPNewsPage.OnNewsWindowsStateListener listener) {
        this.mAct = mAct;
        this.vipNewsOrientation = vipNewsOrientation;
        this.mlistener = listener;
        this.vipTitle = vipTitle;

        this.bannershortside = bannershortside;
        this.bannerlongside = bannerlongside;

        if (vipNewsOrientation ==Configuration.ORIENTATION_PORTRAIT){
            bannerWidth = bannershortside;
            bannerHeight = bannerlongside;
        }else{
            bannerWidth = bannerlongside;
            bannerHeight = bannershortside;
        }
    }

    /**
     * The listener must be set before the request is sent, so that the response has somewhere to
     * go. The returned view holds only the spinner; the list is filled in later from the response
     * callback.
     */
    public  View createNewsView(){
        createVIPNewsHttpClient();
        toolListHttpClient.getGameToolsVVIPNewDiscountInfo();
        return initMainUI(NPToolListVIPType.VIP_NEWS);
    }

    /**
     * The client is created once and reused, but the listener is replaced on every call; each call
     * before a request sets the handler that will receive that response.
     */
    private void createVIPNewsHttpClient() {
        Log.e("", "createVIPHttpClient");
        if (this.toolListHttpClient == null) {
            this.toolListHttpClient = new ToolListHttpClient(this.mAct);
        }

        this.toolListHttpClient.setToolVIPHttpListener(new ToolListHttpClient.OnToolVIPListener() {
            public void onEvent(int state, String message, String jsonData, int whichToExecute) {
                Log.e("NPVIPLog", "Code = " + state);
                // State 1 means success and goes straight to parsing and view building. Any other
                // state posts a toast of the server message to the UI thread and, if a
                // pull-to-refresh was running, stops its indicator so it does not spin forever.
                if (state == 1) {
                    processVIPNewsPageJsonData(jsonData, whichToExecute);
                } else {
                    mAct.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(NPVIPNewsPage.this.mAct, message, Toast.LENGTH_LONG).show();
                            if (isRefresh) {
                                isRefresh = false;
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Replaced on every response and read by NewsView, which is only called after this list has
     * been refilled.
     */
    private List<NPVIPData> npVIPDataList=null;

    /**
     * Each call starts a new list, so items never pile up across refreshes. "Data" is read as a
     * string and then parsed as an array. Sort is parsed with Integer.parseInt, so a non-numeric
     * value throws: items before the bad one stay, and it and later ones are dropped. For example,
     * with three items where the second has Sort "x", only the first is shown. Any exception is
     * only logged, so the page still builds with a partial or empty list.
     */
    private  void processVIPNewsPageJsonData(String jsonData,int whichToExecute) {
        npVIPDataList = null;
        npVIPDataList = new ArrayList<>();
        try {
            JSONObject jobj = new JSONObject(jsonData);
            JSONArray jOSNArrayData = new JSONArray(jobj.getString("Data"));
            for(int i = 0; i < jOSNArrayData.length(); ++i) {
               NPVIPData data = new NPVIPData();
                data.setVIPMessage(jOSNArrayData.getJSONObject(i).getString("ServiceContent"));
                data.setVIPStartTime(jOSNArrayData.getJSONObject(i).getString("StartTime"));
                data.setVIPSort(Integer.parseInt(jOSNArrayData.getJSONObject(i).getString("Sort")));
                npVIPDataList.add(data);
            }
        } catch (Exception e) {
            Log.d("NPGameLog", "Exception");
            Log.i("NPGameLog", e.toString());
        }
        //下拉重整
        if(this.isRefresh){
            Log.d("NPGameLog", "setRefreshing(false)");
            this.isRefresh = false;
            this.swipeRefreshLayout.setRefreshing(false);
            this.swipeRefreshLayout.removeAllViews();
            this.swipeRefreshLayout = null;
            this.baseLodingRelativeLayout.removeAllViews();
        }
        Log.e("NPVIPLog", "0");
        this.NewsView();
    }

    // vip UI
    private RelativeLayout baseLodingRelativeLayout = null;   //底layout
    private ProgressBar progressBar = null;   //菊花
    private SwipeRefreshLayout swipeRefreshLayout=null;
    /**
     * Set by the pull gesture and cleared by whichever response branch runs first, so each refresh
     * is closed exactly once.
     */
    private boolean isRefresh = false;

    /**
     * 整體View
     * */
    public View initMainUI(NPToolListVIPType npToolListVIPType){
        // Only the first call creates the root. Later calls reuse it and add another column to it
        // alongside any earlier one.
        if (this.baseRelativeLayout == null) {this.baseRelativeLayout = new RelativeLayout(this.mAct);}
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(this.bannerWidth , this.bannerHeight);
        this.baseRelativeLayout.setLayoutParams(relativeLayoutParams);
        baseRelativeLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        LinearLayout mainLinearLayout = new LinearLayout(mAct);
        // The column is 9/10 of the banner width and centred. For example, a width of 1280 gives
        // 1152, leaving 64 px on each side.
        RelativeLayout.LayoutParams mainLinearLayoutParams = new RelativeLayout.LayoutParams(bannerWidth - (bannerWidth / 10), bannerHeight);
        mainLinearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mainLinearLayout.setLayoutParams(mainLinearLayoutParams);
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        baseRelativeLayout.addView(mainLinearLayout);

        /**TITLE*/
        RelativeLayout titleRelativeLayout = new RelativeLayout(mAct);
        titleRelativeLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "titie"));
         RelativeLayout.LayoutParams titleRelativeLayoutParams = null;
         // Both branches use the short side, because bannerHeight is the short side in landscape
         // and bannerWidth in portrait. For a short side of 720 the bar is 720*2/11 = 130 px tall,
         // with integer division.
         if(vipNewsOrientation != Configuration.ORIENTATION_PORTRAIT){
             titleRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight * 2 / 11);
         }else if(vipNewsOrientation == Configuration.ORIENTATION_PORTRAIT){
             titleRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerWidth * 2 / 11);
         }
        titleRelativeLayout.setLayoutParams(titleRelativeLayoutParams);
        mainLinearLayout.addView(titleRelativeLayout);

        /**返回 closeLayout*/
        //close按鈕
        ImageButton button = new ImageButton(this.mAct);
        button.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_prev"));
        RelativeLayout.LayoutParams buttonParams = null;
        // The square back button is 2/23 of the short side; for 720 that is 1440/23 = 62 px.
        if(vipNewsOrientation != Configuration.ORIENTATION_PORTRAIT){
            buttonParams = new RelativeLayout.LayoutParams(bannerHeight * 2 / 23, bannerHeight * 2 / 23);
        }else if(vipNewsOrientation == Configuration.ORIENTATION_PORTRAIT){
            buttonParams = new RelativeLayout.LayoutParams(bannerWidth * 2 / 23, bannerWidth * 2 / 23);
        }
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mlistener != null){
                    // The page does not remove itself. The owner receives state 0 and decides how
                    // to close the window.
                    mlistener.onEvent(0, "close windows");
                }
            }
        });
        titleRelativeLayout.addView(button);

        /**標題 title*/
        final TextView titlewords = new TextView(mAct);
        titlewords.setSingleLine(true);
        titlewords.setEllipsize(TextUtils.TruncateAt.END);

        // Both branches set the same limit, 2/3 of the banner width. An orientation value that is
        // neither constant leaves the title without a maximum width.
        if(vipNewsOrientation == Configuration.ORIENTATION_LANDSCAPE){
            titlewords.setMaxWidth(bannerWidth * 2 / 3);
        }else if(vipNewsOrientation == Configuration.ORIENTATION_PORTRAIT){
            titlewords.setMaxWidth(bannerWidth * 2 / 3);
        }
        // 53 sp is only the starting size. adjustTvTextHeightSize shrinks it in 2 px steps until
        // one line fits 1/11 of the short side, and the result is applied in pixels. For example,
        // 720/11 = 65, which leaves 55 px after the fixed 10 px margin when there is no padding.
        titlewords.setTextSize(53);
        float getSize=0f;
        if(vipNewsOrientation != Configuration.ORIENTATION_PORTRAIT){
            getSize=adjustTvTextHeightSize(titlewords, bannerHeight /11, vipTitle);
        }else if(vipNewsOrientation == Configuration.ORIENTATION_PORTRAIT){
            getSize=adjustTvTextHeightSize(titlewords, bannerWidth / 11, vipTitle);
        }
        titlewords.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize);

        titlewords.setText(vipTitle);
        titlewords.setTextColor(Color.parseColor("#2E2E2E"));

        RelativeLayout.LayoutParams titlewordsParams = null;
        titlewordsParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titlewordsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titlewords.setLayoutParams(titlewordsParams);
        titleRelativeLayout.addView(titlewords);

        /**加載中loading*/
        //底Layout
        if (baseLodingRelativeLayout == null) {this.baseLodingRelativeLayout = new RelativeLayout(this.mAct);}
        // The container outlives a single build, so it is detached from any previous column first.
        // Adding a view that still has a parent throws IllegalStateException.
        if (baseLodingRelativeLayout.getParent() != null) {((ViewGroup) baseLodingRelativeLayout.getParent()).removeView(baseLodingRelativeLayout);}
        baseLodingRelativeLayout.removeAllViews();
        LinearLayout.LayoutParams baseLodingRelativeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                 baseLodingRelativeLayoutParams.weight = 1;
        baseLodingRelativeLayout.setLayoutParams(baseLodingRelativeLayoutParams);

        mainLinearLayout.addView(baseLodingRelativeLayout);

        //progressBar
        if (this.progressBar == null) {
            this.progressBar = new ProgressBar(this.mAct);
        }
        this.progressBar.setId(View.generateViewId());
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(relativeParams);
        progressBar.setIndeterminateDrawable(mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));

        baseLodingRelativeLayout.addView(this.progressBar);

        return baseRelativeLayout;
    }
    private NPChildClickableLinearLayout firstVIPContentLinearLayout=null;
    private void NewsView(){
        //progress消失
        if (this.progressBar != null) {
            View progressBarView = this.baseLodingRelativeLayout.findViewById(this.progressBar.getId());
            if (progressBarView != null) {
                baseLodingRelativeLayout.removeView(this.progressBar);
                this.progressBar = null;
            }
        }

        /**滾動SwipeRefreshLayout*/
        swipeRefreshLayout =null;
        // A new SwipeRefreshLayout is built for every response. Its weight of 1 lets it fill the
        // space below the title bar inside the loading container.
        swipeRefreshLayout=new SwipeRefreshLayout(mAct);
        LinearLayout.LayoutParams sv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                sv.weight=1;
        swipeRefreshLayout.setLayoutParams(sv);
        // The flag is set before the request, so the response handler knows it must stop the
        // indicator and discard the current list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh=true;
                toolListHttpClient.getGameToolsVVIPNewDiscountInfo();
            }
        });
        baseLodingRelativeLayout.addView(swipeRefreshLayout);

        /**滾動Scrollview*/
        ScrollView scrollView = new ScrollView(mAct);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.addView(scrollView);



        /** 取得所有VIP訊息*/
        firstVIPContentLinearLayout =null;
        firstVIPContentLinearLayout=new NPChildClickableLinearLayout(mAct);
        firstVIPContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams firstVIPContentLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        firstVIPContentLinearLayout.setLayoutParams(firstVIPContentLinearLayoutParams);
        scrollView.addView(firstVIPContentLinearLayout);


        /**取得全一文字Size*/
        TextView noticetextView = new TextView(mAct);
        noticetextView.setTextSize(50);
        float setSize=0f;
        if(vipNewsOrientation != Configuration.ORIENTATION_PORTRAIT){
            setSize=NPToolUtils.adjustTvTextHeightSize(noticetextView, bannerHeight / 14,"猜猜");
        }else if(vipNewsOrientation == Configuration.ORIENTATION_PORTRAIT){
            setSize=NPToolUtils.adjustTvTextHeightSize(noticetextView, bannerWidth / 14, "猜猜");
        }
        Log.e("NPVIPLog","npVIPDataList.size = "+npVIPDataList.size());
        int ij=0;
        // Cards are added in the order the server sent them; the parsed Sort value is not used
        // here. Each card is tagged with its position, starting at 0.
        for (NPVIPData vipData : npVIPDataList) {
            LinearLayout layout = new LinearLayout(this.mAct);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setBackgroundResource(NPUtil.getIDFromDrawable(mAct,"np_toollist_vip_border"));
            layout.setTag(ij);

            ij++;
            LinearLayout.LayoutParams layoutParams=null;
            // Both branches measure from the long side, because bannerWidth is long in landscape
            // and bannerHeight is long in portrait. For 1280 the padding is 21 px on the sides and
            // bottom and 26 px on top, with 16 px margins above and below.
            if(this.vipNewsOrientation!=Configuration.ORIENTATION_PORTRAIT) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setPadding(bannerWidth / 60, bannerWidth / 48, bannerWidth / 60, bannerWidth / 60);
                layoutParams.setMargins(0, bannerWidth / 80,0, bannerWidth / 80);
            }else if(this.vipNewsOrientation==Configuration.ORIENTATION_PORTRAIT){
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setPadding(bannerHeight / 60, bannerHeight / 48, bannerHeight / 60, bannerHeight / 60);
                layoutParams.setMargins(0, bannerHeight / 80,0, bannerHeight / 80);
            }
            layout.setLayoutParams(layoutParams);

            WebView wordMessage = new WebView(this.mAct);
            wordMessage.setBackgroundColor(Color.TRANSPARENT);
            wordMessage.setFocusable(false);
            wordMessage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            WebSettings webSettings = wordMessage.getSettings();
                        // ServiceContent is loaded as HTML with JavaScript enabled. With a null
                        // base URL, WebView treats the content as coming from about:blank.
                        webSettings.setJavaScriptEnabled(true);
            wordMessage.loadDataWithBaseURL(null,vipData.getVIPMessage(), "text/html", "utf-8", null);
            layout.addView(wordMessage);

            RelativeLayout time = new RelativeLayout(this.mAct);
            time.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(time);

            //log_read
           TextView  log_read=new TextView(mAct);
                     // Each start time is right-aligned in its own row under the HTML body.
                     log_read.setTextSize(TypedValue.COMPLEX_UNIT_PX, setSize);
                     log_read.setText(vipData.getVIPStartTime());
            RelativeLayout.LayoutParams log_readParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                     log_readParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                     log_read.setLayoutParams(log_readParams);
            time.addView(log_read);
            firstVIPContentLinearLayout.addView(layout);
        }
    }

    /*-----Method-----*/
    public static void adjustTvTextWidthSize(TextView textView, int setWidth, String setText) {
                int paddingLeft = textView.getPaddingLeft();
        int paddingRight = textView.getPaddingRight();
        int inValidWidth = (setWidth - paddingLeft - paddingRight) - 10;

        if (inValidWidth <= 0) {return;}
        TextPaint textPaintClone = new TextPaint(textView.getPaint());
        float textSize = textPaintClone.getTextSize();
        while (textPaintClone.measureText(setText) > inValidWidth) {
            textSize -= 2;
            textPaintClone.setTextSize(textSize);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    /**
     * Shrinks the view's paint size in 2 px steps until the font's descent minus ascent fits in
     * setHeight, less padding and a fixed 10 px margin. Unlike the width helper, it only returns
     * the size and leaves the view unchanged; the caller applies it. The text argument plays no
     * part in the result, and an available height of zero or less returns 20.
     */
    public static float adjustTvTextHeightSize(TextView setText, int setHeight, String setStringText) {
        int paddingTop = setText.getPaddingTop();
        int paddingBottom = setText.getPaddingBottom();
        int inValidHeight = (setHeight - paddingTop - paddingBottom) - 10;

        float returnSize=20f;
        if (inValidHeight <= 0) {
            return returnSize;
        }
        TextPaint textPaintClone = null;
            textPaintClone = new TextPaint(setText.getPaint());
        float textSize = textPaintClone.getTextSize();
        Paint.FontMetrics metrics = textPaintClone.getFontMetrics();
        float height = metrics.descent - metrics.ascent;
        while (height > inValidHeight) {
            textSize -= 2;
            textPaintClone.setTextSize(textSize);
            metrics = textPaintClone.getFontMetrics();
            height = metrics.descent - metrics.ascent;
        }
        returnSize = textSize;
        return returnSize;
    }

    /**
     * In this class only the back button reports events, with state 0 and "close windows".
     */
    public interface OnNewsWindowsStateListener {
        void onEvent(int state, String message);
    }
}
