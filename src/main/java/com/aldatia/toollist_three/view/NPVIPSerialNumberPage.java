/*
 * Builds a VIP serial-number page as a view tree created in code and sized to a banner box, and
 * fills it with a list fetched over ToolListHttpClient. createSerialNumberView registers the HTTP
 * callback, sends the gift-list request and returns the frame from initMainUI, which holds a title
 * bar and a spinner in the middle area. When the callback fires, processVIPMainPageJsonData parses
 * the response into npVIPDataList, and SerialNumberView swaps the spinner for a header row and a
 * pull-to-refresh scrolling list. Tapping a row lays an NPVIPWebViewPage over the same frame, and
 * its close event removes that overlay and turns row clicks back on. The two static helpers shrink
 * a TextView's font in 2 px steps until it fits a target width or height.
 */
package com.aldatia.toollist_three.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.data.NPVIPData;
import com.aldatia.toollist_three.tool.NPChildClickableLinearLayout;
import com.aldatia.toollist_three.tool.NPToolListVIPType;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.vip_three.NPVIPProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VIP 序號用頁面
 */
public class NPVIPSerialNumberPage {
    /**
     * Compared against vipSerialNumberOrientation to choose the landscape (2) or portrait (1)
     * sizing branches.
     */
    public static int NP_LANDSCAPE_ORIENTATION = 2;
    public static int NP_PORTRAIT_ORIENTATION = 1;

    private static int DefaultScreenOrientation = NP_LANDSCAPE_ORIENTATION;
    private Activity mAct;
    private float titleTextHeight = 0;
    private float qTextHeight = 0;
    private float btnTextHeight = 0;

    /**
     * Orientation-aware box size, set once in the constructor; most sizes on the page are
     * fractions of these two values.
     */
    private int bannerWidth, bannerHeight;

    private RelativeLayout baseRelativeLayout = null;

    private ToolListHttpClient toolListHttpClient = null;

    private String vipTitle = "";
    /**
     * Only the values 1 and 2 match a sizing branch in the layout code.
     */
    private int vipSerialNumberOrientation = -1;
    /**
     * Listener
     */
    private OnSerialNumberListener mlistener = null;
    // loading
    private RelativeLayout baseLodingRelativeLayout = null;
    /**
     * Created in initMainUI, then removed and set to null by SerialNumberView once data arrives,
     * so later rebuilds skip the removal.
     */
    private ProgressBar progressBar = null;
    /**
     * Reused while it is non-null; a refresh sets it to null so the next SerialNumberView builds a
     * fresh one.
     */
    private SwipeRefreshLayout swipeRefreshLayout = null;
    /**
     * Set by the pull-to-refresh listener, read by processVIPMainPageJsonData to tear down the old
     * list, and reset in SerialNumberView.
     */
    private boolean isRefresh = false;
    // content
    private NPChildClickableLinearLayout firstVIPContentLinearLayout = null;

    /**
     * VIP 序號資料
     */
    private List<NPVIPData> npVIPDataList = null;
    /**
     * Created by createVIPNewsHttpClient and also used by the refresh listener, so
     * createSerialNumberView has to run before any refresh.
     */
    private ToolListHttpClient npvipHttpClient = null;
    private NPVIPProgressDialog vipProgressDialog = null;

    // 物件橫向放置之固定參照長與寬
    private int bannershortside = -1;
    /**
     * The raw banner sides are kept next to bannerWidth and bannerHeight because row height,
     * divider, arrow and margins use them directly, whatever the orientation.
     */
    private int bannerlongside = -1;
    /**
     * WebView控制的FragmentLayout
     */
    private FrameLayout baseFragmentLayout = null;

    /**
     * The overlay page and its root view; the root is added onto baseFragmentLayout when a row is
     * tapped and removed on its close event.
     */
    private NPVIPWebViewPage npVIPWebViewPage = null;
    private View vipWebViewView = null;

    /**
     * Header texts shown above the list; subText1 is also the sample text for list font sizing
     * when the list is empty.
     */
    private String subText1 = "";
    private String subText2 = "";

    /**
     * Stores the arguments and derives the box. Portrait puts the short side across and the long
     * side down; every other value is handled as landscape. Example: short 720, long 1280,
     * landscape gives bannerWidth 1280 and bannerHeight 720.
     */
    public NPVIPSerialNumberPage(@NonNull Activity mAct, int vipSerialNumberOrientation, int
            bannershortside, int bannerlongside, String vipTitle, String
            subText1, String subText2, OnSerialNumberListener mlistener) {
        this.mAct = mAct;
        this.vipSerialNumberOrientation = vipSerialNumberOrientation;
        this.mlistener = mlistener;
        this.vipTitle = vipTitle;
        this.bannershortside = bannershortside;
        this.bannerlongside = bannerlongside;
        this.subText1 = subText1;
        this.subText2 = subText2;

        if(this.vipSerialNumberOrientation == NPVIPSerialNumberPage.NP_PORTRAIT_ORIENTATION){
            bannerWidth = bannershortside;
            bannerHeight = bannerlongside;
        }else{
            bannerWidth = bannerlongside;
            bannerHeight = bannershortside;
        }
    }

    /**
     * VIP 主View，先嘗試拿序號資料，然後再創造view
     */
    public View createSerialNumberView() {
        // The callback has to be registered before the request is sent so the response is routed
        // to processVIPMainPageJsonData.
        createVIPNewsHttpClient();
        /**
         * 連線取得序號資料
         */
        npvipHttpClient.toolListHttpConnection(mAct, ToolListCommandType.GetVIPGiftListInfo, -1, "");

        // Returns the frame with only the spinner in its middle area; the list itself is built in
        // the response callback.
        return initMainUI(NPToolListVIPType.VIP_SERIAL_NUMBER);
    }

    /**
     * 設定callback
     */
    private void createVIPNewsHttpClient() {
        Log.e("", "createVIPHttpClient");
        // Created lazily so repeated calls reuse one client; the listener is replaced on each
        // call.
        if (npvipHttpClient == null) {
            npvipHttpClient = new ToolListHttpClient(mAct);
        }
        npvipHttpClient.setToolVIPHttpListener(new ToolListHttpClient.OnToolVIPListener() {
            @Override
            public void onEvent(int Code, String iMessage, String iData, int icmdTag) {
                Log.e("NPVIPLog", "Code = " + Code);
                // Any showing progress dialog is dismissed first, whatever the result code.
                if (vipProgressDialog != null && vipProgressDialog.isShowing()) {
                    vipProgressDialog.dismiss();
                }

                switch (Code) {
                    // Only code 1 with the gift-list tag fills the page with data. Other codes
                    // build an empty list so the progress bar or refresh spinner stops.
                    case 1:
                        // Code 1 with any other command tag neither fills nor clears the page, so
                        // the spinner is left in place.
                        if (icmdTag == ToolListCommandType.GetVIPGiftListInfo.getIntValue()) {
                            // 拿資料
                            processVIPMainPageJsonData(iData, icmdTag);
                        }
                        break;
                    default:
                        Log.d("", "callback code default");
                        // No items can be parsed from null, so the list ends up empty and the
                        // empty page (header only) is drawn.
                        processVIPMainPageJsonData(null, icmdTag);
                        break;
                }
            }
        });
    }

    /**
     * Rebuilds npVIPDataList from scratch. It expects a top-level "Data" value holding a JSON
     * array of objects with Title, Description and Url. getString then new JSONArray also accepts
     * an array given as an escaped string. A missing key throws inside the loop and keeps the
     * items added so far. Example: three items where the second lacks Url leave one item.
     */
    private void processVIPMainPageJsonData(String iData, int cmdTag) {
        npVIPDataList = null;
        npVIPDataList = new ArrayList<>();
        try {
            JSONObject jobj = new JSONObject(iData);
            JSONArray jsonArray = new JSONArray(jobj.getString("Data"));
            NPVIPData npVipData = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                npVipData = new NPVIPData();
                npVipData.setVIPTitle(jsonArray.getJSONObject(i).getString("Title"));
                npVipData.setVIPMessage(jsonArray.getJSONObject(i).getString("Description"));
                npVipData.setVIPUrl(jsonArray.getJSONObject(i).getString("Url"));

                npVIPDataList.add(npVipData);
                npVipData = null;
            }
        } catch (Exception e) {
            Log.d("", "Exception");
            Log.i("", e.toString());
        }

        // On a refresh, the spinner is stopped, the old scroll list is detached, and the swipe
        // layout is set to null so a new one is made. The middle area is then cleared of the old
        // header and list, and row clicks are re-enabled before the rebuild.
        if (isRefresh) {
            Log.d("", "setRefreshing(false)");
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.removeAllViews();
            swipeRefreshLayout = null;
            baseLodingRelativeLayout.removeAllViews();
            if (firstVIPContentLinearLayout != null) {
                firstVIPContentLinearLayout.setChildClickable(true);
            }
        }

        // Runs after every response, including an empty or failed parse, so the spinner is always
        // replaced once a callback reaches here.
        SerialNumberView();
    }

    /**
     * 保留functionbar，在此加content
     */
    public View initMainUI(NPToolListVIPType vipType) {
        // Outer frame and background are created lazily and reused; web view overlays are later
        // stacked in this frame.
        if (baseFragmentLayout == null) {
            baseFragmentLayout = new FrameLayout(mAct);
        }
        // Both frame and background are fixed to the banner box, e.g. 1280x720 in landscape.
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
        baseFragmentLayout.setLayoutParams(ll);

        if (baseRelativeLayout == null) {
            baseRelativeLayout = new RelativeLayout(mAct);
        }
        RelativeLayout.LayoutParams ll_baseRelativeLayout = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        baseRelativeLayout.setLayoutParams(ll_baseRelativeLayout);
        baseRelativeLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        baseFragmentLayout.addView(baseRelativeLayout);


        LinearLayout contentLayout = new LinearLayout(mAct);
        // Content column is 90% of the box width and centred, e.g. 1280 - 128 = 1152 px.
        RelativeLayout.LayoutParams ll_contentLayout = new RelativeLayout.LayoutParams(bannerWidth - bannerWidth / 10, bannerHeight);
        ll_contentLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(ll_contentLayout);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        baseRelativeLayout.addView(contentLayout);

        /** 頂 */
        RelativeLayout titleLayout = new RelativeLayout(mAct);
        titleLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "titie"));
        RelativeLayout.LayoutParams ll_titleLayout = null;
        // Either branch uses the short side: title bar height is 2/11 of it, e.g. 720 * 2 / 11 =
        // 130 px.
        if (vipSerialNumberOrientation == NP_LANDSCAPE_ORIENTATION) {
            ll_titleLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.bannerHeight * 2 / 11);
        } else if (vipSerialNumberOrientation == NP_PORTRAIT_ORIENTATION) {
            ll_titleLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.bannerWidth * 2 / 11);
        }
        titleLayout.setLayoutParams(ll_titleLayout);
        contentLayout.addView(titleLayout);
        /** 後退鈕 */
        ImageButton backBtn = new ImageButton(mAct);
        backBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_prev"));
        RelativeLayout.LayoutParams ll_bacBtn = null;
        if (vipSerialNumberOrientation == NP_LANDSCAPE_ORIENTATION) {
            // Square back button of 2/23 of the short side, e.g. 720 * 2 / 23 = 62 px, kept on the
            // left and vertically centred.
            ll_bacBtn = new RelativeLayout.LayoutParams(this.bannerHeight * 2 / 23, this.bannerHeight * 2 / 23);
        } else if (vipSerialNumberOrientation == NP_PORTRAIT_ORIENTATION) {
            ll_bacBtn = new RelativeLayout.LayoutParams(this.bannerWidth * 2 / 23, this.bannerWidth * 2 / 23);
        }
        ll_bacBtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ll_bacBtn.addRule(RelativeLayout.CENTER_IN_PARENT);
        backBtn.setLayoutParams(ll_bacBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mlistener != null) {
                    // Code 0 asks the owner to close the page; this class does not remove itself.
                    mlistener.onEvent(0, "close windows");
                }
            }
        });
        titleLayout.addView(backBtn);

        /**標題*/
        TextView titleTv = new TextView(mAct);
        titleTv.setSingleLine(true);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);

        if (vipSerialNumberOrientation == NP_LANDSCAPE_ORIENTATION) {
            //  最大寬度 3分之2 width
            titleTv.setMaxWidth(this.bannerWidth * 2 / 3);
        } else if (vipSerialNumberOrientation == NP_PORTRAIT_ORIENTATION) {
            //  最大寬度 3分之2 width
            titleTv.setMaxWidth(this.bannerWidth * 2 / 3);
        }

        // 53 sp is only the starting size; the helper below can only shrink from it.
        titleTv.setTextSize(53);
        // 自适应字号大小
        float titleTvTextSize = 0f;
        if (vipSerialNumberOrientation == NP_LANDSCAPE_ORIENTATION) {
            // Target height is 1/11 of the short side, half the title bar: 720 / 11 = 65, so text
            // metrics must fit in 55 px.
            titleTvTextSize = NPVIPSerialNumberPage.adjustTvTextHeightSize(titleTv, this.bannerHeight / 11, this.vipTitle);
        } else if (vipSerialNumberOrientation == NP_PORTRAIT_ORIENTATION) {
            titleTvTextSize = NPVIPSerialNumberPage.adjustTvTextHeightSize(titleTv, this.bannerWidth / 11, this.vipTitle);
        }
        // The helper returns pixels from the paint, so it is applied as px rather than sp.
        titleTv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, titleTvTextSize);
        titleTv.setText(this.vipTitle);
        titleTv.setTextColor(Color.parseColor("#2E2E2E"));

        RelativeLayout.LayoutParams titleTvLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTvLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTv.setLayoutParams(titleTvLayoutParam);
        titleLayout.addView(titleTv);

        /** 中 */
        if (baseLodingRelativeLayout == null) {
            baseLodingRelativeLayout = new RelativeLayout(mAct);
        }
        LinearLayout.LayoutParams ll_baseLodingRelativeLayout = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ll_baseLodingRelativeLayout.weight = 1;
        baseLodingRelativeLayout.setLayoutParams(ll_baseLodingRelativeLayout);
        contentLayout.addView(baseLodingRelativeLayout);

        // progressBar
        if (progressBar == null) {
            progressBar = new ProgressBar(mAct);
        }
        // A generated id lets SerialNumberView look the spinner up and remove it only while it is
        // still attached.
        progressBar.setId(ProgressBar.generateViewId());
        RelativeLayout.LayoutParams progressLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressLayoutParam);
        progressBar.setIndeterminateDrawable(mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
        baseLodingRelativeLayout.addView(progressBar);

        // The returned frame is the page root; the caller attaches it.
        return baseFragmentLayout;
    }

    /**
     * VIP 序號頁面
     */
    private void SerialNumberView() {
        // 移除 progressBar
        if (progressBar != null && baseLodingRelativeLayout.findViewById(progressBar.getId()) != null) {
            baseLodingRelativeLayout.removeView(progressBar);
            progressBar = null;
        }
        // Clears the refresh flag so the next normal response does not tear down the list.
        isRefresh = false;

        // A new column is added on each call; after a refresh the old one was cleared in
        // processVIPMainPageJsonData.
        LinearLayout contentLayout = new LinearLayout(mAct);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                .MATCH_PARENT));
        baseLodingRelativeLayout.addView(contentLayout);

        LinearLayout subTitleLayout = new LinearLayout(mAct);
        subTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ll_subTitleLayout = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                .LayoutParams.WRAP_CONTENT);
        // Vertical padding is 1/48 of the long side in both branches, e.g. 1280 / 48 = 26 px.
        if (vipSerialNumberOrientation == NP_LANDSCAPE_ORIENTATION) {
            subTitleLayout.setPadding(0, this.bannerWidth / 48, 0, this.bannerWidth / 48);
        } else if (vipSerialNumberOrientation == NP_PORTRAIT_ORIENTATION) {
            subTitleLayout.setPadding(0, this.bannerHeight / 48, 0, this.bannerHeight / 48);
        }
        subTitleLayout.setLayoutParams(ll_subTitleLayout);
        contentLayout.addView(subTitleLayout);

        // 以第一筆標題計算列表字體大小
        TextView titleTv = new TextView(mAct);
        // Sizing starts from 50 sp; one size result is shared by the header and every row.
        titleTv.setTextSize(50);
        float titleTvTextSize = 0f;
        if (vipSerialNumberOrientation == NP_LANDSCAPE_ORIENTATION) {
            // The list font size comes from the first item's title, or the sub-title when the
            // list is empty (none given, or a parse failure).
            titleTvTextSize = NPToolUtils.adjustTvTextHeightSize(titleTv, this.bannerHeight / 14, (npVIPDataList.isEmpty() ? subText1 : npVIPDataList.get(0).getVIPTitle()));
        } else if (vipSerialNumberOrientation == NP_PORTRAIT_ORIENTATION) {
            // Target is 1/14 of the short side, e.g. 720 / 14 = 51 px.
            titleTvTextSize = NPToolUtils.adjustTvTextHeightSize(titleTv, this.bannerWidth / 14, (npVIPDataList.isEmpty() ? subText1 : npVIPDataList.get(0).getVIPTitle()));
        }

        TextView subTv1 = new TextView(mAct);
        // Width bannerWidth / 3 matches each row's title column, so the header lines up with it;
        // subTv2 takes the rest of the width through weight 1.
        LinearLayout.LayoutParams ll_subTv1 = new LinearLayout.LayoutParams(
                this.bannerWidth / 3,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        subTv1.setText(subText1);
        subTv1.setTextColor(Color.parseColor("#5B5B5B"));
        subTv1.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, titleTvTextSize);
        subTv1.setGravity(Gravity.CENTER);
        subTv1.setLayoutParams(ll_subTv1);
        subTitleLayout.addView(subTv1);

        TextView subTv2 = new TextView(mAct);
        LinearLayout.LayoutParams ll_subTv2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                .LayoutParams.WRAP_CONTENT);
        ll_subTv2.weight = 1;
        subTv2.setLayoutParams(ll_subTv2);
        subTv2.setText(subText2);
        subTv2.setTextColor(Color.parseColor("#5B5B5B"));
        subTv2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, titleTvTextSize);
        subTv2.setGravity(Gravity.CENTER);
        subTitleLayout.addView(subTv2);

        // Reused unless a refresh set it to null.
        if (swipeRefreshLayout == null) {
            swipeRefreshLayout = new SwipeRefreshLayout(mAct);
        }
        LinearLayout.LayoutParams ll_swipeRefreshLayout = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                .MATCH_PARENT);
        ll_swipeRefreshLayout.weight = 1;
        swipeRefreshLayout.setLayoutParams(ll_swipeRefreshLayout);
        // Pull-to-refresh flags the refresh and repeats the gift-list request; the callback then
        // tears down and rebuilds the list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                npvipHttpClient.toolListHttpConnection(mAct, ToolListCommandType.GetVIPGiftListInfo, -1, "");
            }
        });
        contentLayout.addView(swipeRefreshLayout);

        ScrollView scroll_content_layout = new ScrollView(mAct);
        scroll_content_layout.setVerticalScrollBarEnabled(false);
        scroll_content_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams
                .MATCH_PARENT));
        swipeRefreshLayout.addView(scroll_content_layout);

        // A fresh container on every rebuild; the field always points at the current list for
        // click toggling.
        firstVIPContentLinearLayout = null;
        firstVIPContentLinearLayout = new NPChildClickableLinearLayout(mAct);
        // With splitting off, one touch gesture is not delivered to several rows at once.
        firstVIPContentLinearLayout.setMotionEventSplittingEnabled(false);
        firstVIPContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_firstLinearLayout = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                .LayoutParams.MATCH_PARENT);
        firstVIPContentLinearLayout.setLayoutParams(ll_firstLinearLayout);
        scroll_content_layout.addView(firstVIPContentLinearLayout);

        // Each row's tag is its index in npVIPDataList, which the click handler uses to pick the
        // URL.
        int tagIndex = 0;
        for (NPVIPData item : npVIPDataList) {
            /**
             *        序號項目
             * ------------------------/
             * |  |  |         |       /
             * |  |  |         |       /
             * ------------------------/
             */
            LinearLayout ll_firstLine = new LinearLayout(mAct);
            ll_firstLine.setOrientation(LinearLayout.HORIZONTAL);
            ll_firstLine.setGravity(Gravity.CENTER_VERTICAL);
            ll_firstLine.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "np_vip_gift_item")));
            ll_firstLine.setClickable(true);
            ll_firstLine.setTag(tagIndex);
            tagIndex = tagIndex + 1;
            ll_firstLine.setOnClickListener(onVIPItemClickListener);

            LinearLayout.LayoutParams ll_firstLinearLayoutLine = null;

            if (vipSerialNumberOrientation == NP_LANDSCAPE_ORIENTATION) {
                // Row height is 1/5 of the short side, e.g. 144 px. Padding and bottom margin are
                // 1/60 of the long side in both branches, e.g. 21 px.
                ll_firstLinearLayoutLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.bannershortside / 5);
                ll_firstLine.setPadding(this.bannerWidth / 60, this.bannerWidth / 60, this.bannerWidth / 60, this.bannerWidth / 60);
                ll_firstLinearLayoutLine.setMargins(0, 0, 0, this.bannerWidth / 60);
            } else if (vipSerialNumberOrientation == NP_PORTRAIT_ORIENTATION) {
                ll_firstLinearLayoutLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.bannershortside / 5);
                ll_firstLine.setPadding(this.bannerHeight / 60, this.bannerHeight / 60, this.bannerHeight / 60, this.bannerHeight / 60);
                ll_firstLinearLayoutLine.setMargins(0, 0, 0, this.bannerHeight / 60);
            }

            ll_firstLine.setLayoutParams(ll_firstLinearLayoutLine);

            //第一項（標題）
            TextView titleTextView = new TextView(mAct);
            titleTextView.setSingleLine(true);
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            titleTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, titleTvTextSize);

            if (vipSerialNumberOrientation == NP_LANDSCAPE_ORIENTATION) {
                //  最大寬度 3分之2 width
                titleTextView.setMaxWidth(this.bannerWidth * 2 / 3);
            } else if (vipSerialNumberOrientation == NP_PORTRAIT_ORIENTATION) {
                //  最大寬度 3分之2 width
                titleTextView.setMaxWidth(this.bannerWidth * 2 / 3);
            }
            // Fixed title column width, shared with the header's first text.
            LinearLayout.LayoutParams ll_titleTextView = new LinearLayout.LayoutParams(this.bannerWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleTextView.setLayoutParams(ll_titleTextView);

            titleTextView.setText(item.getVIPTitle());
            titleTextView.setTextColor(Color.parseColor("#5B5B5B"));
            ll_firstLine.addView(titleTextView);

            //第二項（間線）
            View innerdividerView = new View(mAct);
            // Divider width is the short side / 250 with integer division, e.g. 720 / 250 = 2 px;
            // a short side under 250 gives zero width.
            LinearLayout.LayoutParams ll_innerdividerView = new LinearLayout.LayoutParams(this.bannershortside / 250, RelativeLayout.LayoutParams.MATCH_PARENT);
            ll_innerdividerView.setMargins(this.bannerlongside / 60, 0, 0, 0);
            innerdividerView.setBackgroundColor(Color.parseColor("#2E2E2E"));
            innerdividerView.setLayoutParams(ll_innerdividerView);
            ll_firstLine.addView(innerdividerView);

            //第三項（內容）
            TextView messageTextView = new TextView(mAct);
            // Message shows at most two lines and takes the width left between divider and arrow
            // through weight 1.
            messageTextView.setMaxLines(2);
            messageTextView.setEllipsize(TextUtils.TruncateAt.END);
            messageTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, titleTvTextSize);

            if (vipSerialNumberOrientation == NP_LANDSCAPE_ORIENTATION) {
                //  最大寬度 3分之2 width
                messageTextView.setMaxWidth(this.bannerWidth * 2 / 3);
            } else if (vipSerialNumberOrientation == NP_PORTRAIT_ORIENTATION) {
                //  最大寬度 3分之2 width
                messageTextView.setMaxWidth(this.bannerWidth * 2 / 3);
            }
            LinearLayout.LayoutParams ll_messageTextView = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                    .LayoutParams.WRAP_CONTENT);
            ll_messageTextView.setMargins(this.bannerlongside / 60, 0, 0, 0);
            ll_messageTextView.weight = 1;
            messageTextView.setLayoutParams(ll_messageTextView);
            messageTextView.setText(item.getVIPMessage());
            messageTextView.setTextColor(Color.parseColor("#5B5B5B"));
            ll_firstLine.addView(messageTextView);

            // 第四項（箭頭圖）
            ImageView arrowImageView = new ImageView(mAct);
            LinearLayout.LayoutParams ll_arrowImageView = null;

            if (vipSerialNumberOrientation == NP_LANDSCAPE_ORIENTATION) {
                // Arrow height is the short side / 13 and its width keeps a 100:177 ratio: 720 /
                // 13 = 55, 55 * 100 / 177 = 31 px.
                ll_arrowImageView = new LinearLayout.LayoutParams(this.bannershortside / 13 * 100 / 177, this.bannershortside / 13);
            } else if (vipSerialNumberOrientation == NP_PORTRAIT_ORIENTATION) {
                ll_arrowImageView = new LinearLayout.LayoutParams(this.bannershortside / 13 * 100 / 177, this.bannershortside / 13);
            }
            ll_arrowImageView.setMargins(this.bannerlongside / 60, 0, 0, 0);
            arrowImageView.setLayoutParams(ll_arrowImageView);

            arrowImageView.setImageBitmap(BitmapFactory.decodeResource(mAct.getResources(), NPToolUtils.getIDFromDrawable(mAct, "arrow_1")));
            ll_firstLine.addView(arrowImageView);

            firstVIPContentLinearLayout.addView(ll_firstLine);
        }
    }

    /**
     * VIP 序號 item點選後之event
     */
    private View.OnClickListener onVIPItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Row clicks stay off until the overlay reports close, so one tap cannot open several
            // overlays.
            firstVIPContentLinearLayout.setChildClickable(false);
            // The tag is the Integer index set in SerialNumberView.
            int idx = (int) v.getTag();
            String url = npVIPDataList.get(idx).getVIPUrl();
            // The overlay gets the same orientation, sides and title, so it is laid out to the
            // same banner box.
            npVIPWebViewPage = new NPVIPWebViewPage(mAct, vipSerialNumberOrientation, bannershortside, bannerlongside, vipTitle, url, new NPVIPWebViewPage.OnWebViewListener() {
                @Override
                public void onEvent(int Code, String message) {
                    switch (Code) {
                        case 0:       //離開WebView
                            // Code 0 removes the overlay and re-enables rows; other codes are
                            // ignored.
                            baseFragmentLayout.removeView(vipWebViewView);
                            firstVIPContentLinearLayout.setChildClickable(true);
                            break;
                    }
                }
            });
            vipWebViewView = npVIPWebViewPage.createWebViewView();

            // Added last, so it is drawn above the list inside the same frame.
            baseFragmentLayout.addView(vipWebViewView);
        }
    };

    /**
     * @param tv         待調整字體大小之物件
     * @param targetSize 目標寬度之可視尺寸（字大小多大才填的滿此可視尺寸）
     * @param text       目前的內容
     */
    public static void adjustTvTextWidthSize(TextView tv, int targetSize, String text) {
        // Usable width is the target minus horizontal padding minus a 10 px margin; with no room
        // left the TextView is left as is.
        int tvContentSize = targetSize - tv.getPaddingLeft() - tv.getPaddingRight();

        tvContentSize = tvContentSize - 10;

        /* 若目標寬度離減去padding之寬 只剩10 則不進行字體大小調整*/
        if (tvContentSize <= 0) return;

        // Works on a copy of the paint, starting from the TextView's current size, so measuring
        // does not disturb the view until the final setTextSize.
        TextPaint tvPainter = new TextPaint(tv.getPaint());
        float fontSize = tvPainter.getTextSize();

        /* 可視寬度 < 物件繪製出來的寬度，則減字號*/
        while (tvPainter.measureText(text) > tvContentSize) {
            // Shrinks by 2 px per step until the measured text width fits. Example: 290 px of room
            // and text 320 px wide at 40 px tries 38, 36 and so on.
            fontSize -= 2f;
            tvPainter.setTextSize(fontSize);
        }
        // The result is applied in px because it comes from the paint.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    /**
     * @param tv         待調整字體大小之物件
     * @param targetSize 目標高度之可視尺寸（字大小多大才填的滿此可視尺寸）
     * @param text       目前的內容
     * @return 調整後字體大小
     */
    public static float adjustTvTextHeightSize(TextView tv, int targetSize, String text) {
        // 減10是假設沒設定padding情況下，給textview做格局ascent、descent的空間
        int tvContentHeight = targetSize - tv.getPaddingTop() - tv.getPaddingBottom();

        // Example: target 65 with no padding leaves 55 px for ascent plus descent.
        tvContentHeight = tvContentHeight - 10;

        /* 若目標高度離減去padding之高 只剩10 則不進行字體大小調整*/
        if (tvContentHeight <= 0) {
            // With no room the fixed value 20 is returned; callers apply it as px.
            return 20;
        }

        // Only a copy of the paint is changed; the TextView keeps its size and the caller applies
        // the returned value.
        TextPaint tvPainter = new TextPaint(tv.getPaint());
        float fontSize = tvPainter.getTextSize();

        /* 可視高度 < 字體繪製出來的高度，則減字號*/
        // 解法為測量ascent高度與decent高度
        while ((tvPainter.getFontMetrics().descent - tvPainter.getFontMetrics().ascent) > tvContentHeight) {
            // Steps down 2 px at a time until the font's ascent-to-descent height fits the usable
            // height.
            fontSize -= 2f;
            tvPainter.setTextSize(fontSize);
        }
        return fontSize;
    }

    /**
     * Callback to the page owner; the shown code sends code 0 with "close windows" from the back
     * button.
     */
    public interface OnSerialNumberListener {
        void onEvent(int Code, String message);
    }


}
