/*
 * Shows a dimmed, centered survey panel whose content is an NPSurveyFragment, sized from the
 * screen and laid out for the current orientation. onCreate reads a JSON string from the "data"
 * extra, computes pixel sizes in StartCount, records the orientation, builds the fragment into a
 * FrameLayout, and then wraps that frame in a portrait or landscape view tree. If the JSON holds
 * exactly one entry with LinkType 1, the panel is hidden and a dialog asks whether to open that
 * entry's URL in a browser; either answer finishes the activity. The order of calls matters:
 * StartCount fills the size fields that initFragment and the layout builders read, and
 * initFragment creates the frame and sets isuniquebanner before either builder uses them.
 */
package com.aldatia.toollist_three.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldatia.auth.util.NPQRCodeResult;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.toollist_three.data.NPBannerData;
import com.aldatia.toollist_three.fragment.NPSurveyFragment;
import com.aldatia.toollist_three.tool.NPBitmapUtils;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPResolutionCounter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPSurveyActivity extends Activity {
    private static final String TAG = "ToolMenu";
    /**
     * Static, and replaced on every onCreate with an instance bound to the newest activity.
     */
    public static NPBitmapUtils npBitmapUtils;

    private FrameLayout contentFrameLayout = null;
    private NPSurveyFragment surveyFragment = null;
    /**
     * Stays -1 until getConfigurationOrientation runs. onCreate compares it with
     * Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT, and any other value leaves the
     * activity without a content view.
     */
    private int npToolListOrientation = -1;
    public boolean islandscape = true;
    private int cancelBtnWidth;
    /**
     * Pixel sizes filled in by StartCount; all are zero before it runs.
     */
    private int barHeight, barWidth, menuListHeight, menuListWidth;
    private int bannerWidth, bannerHeight;
    private int baseDialogHeight, baseDialogWidth;

    /**
     * Raw JSON from the "data" extra, expected as an object whose "Data" field holds an array of
     * banner entries.
     */
    private String bannerdata = "";
    /**
     * True only for a single LinkType 1 entry; hides the main layout, and every close path resets
     * it before finishing.
     */
    private boolean isuniquebanner = false;
    private static ToolListHttpClient toollistHttpclient;

    public static String isRead = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The banner JSON read here is only parsed later, in initFragment.
        bannerdata = getIntent().getExtras().getString("data");
        Log.d(TAG,"bannerdata = " + bannerdata);
        setBackgrandAlpha();
        Log.d(TAG, "NPToolListActivity onCreate");
        npBitmapUtils = new NPBitmapUtils(this);
        // This must run first, because initFragment puts bannerWidth and bannerHeight into the
        // fragment arguments and the layout builders size their views from these fields; calling
        // it later would pass zeros.
        StartCount();
        getConfigurationOrientation();
        // Runs before the layout builders because it creates contentFrameLayout, which both of
        // them add, and sets isuniquebanner, which both of them read.
        initFragment(savedInstanceState);


        // Any IllegalStateException while building or setting the view closes the activity instead
        // of propagating.
        try {
            if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                //橫的
                setContentView(landScapeUI());
                islandscape = true;
            } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                //直的
                setContentView(portraitUI());
                islandscape = false;
            } else {
                Log.i(TAG, "Orientation = " + npToolListOrientation);
            }
        } catch (IllegalStateException e) {
            Log.i(TAG, "IllegalStateException = " + e.toString());
            finish();
        }


    }


    /**
     * dimAmount 0.5 darkens whatever lies behind this window by half; the value only has an effect
     * together with FLAG_DIM_BEHIND, added below.
     */
    private void setBackgrandAlpha(){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }






    private void initFragment(Bundle savedInstanceState) {

        if (contentFrameLayout == null) {
            contentFrameLayout = new FrameLayout(this);
        }
        // A generated id lets the fragment transaction target a frame that was created in code and
        // has no XML id.
        contentFrameLayout.setId(FrameLayout.generateViewId());
        // Returning here adds no fragment, but the frame still exists, so the layout builders
        // still work and onResume then finishes the activity.
        if (NPPlayGameSDK.npBookMarkDataList == null) {
            Log.d(TAG, "npBookMarkDataList is null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("bannerWidth", bannerWidth);
        bundle.putInt("bannerHeight", bannerHeight);
        bundle.putInt("npToolListOrientation", npToolListOrientation);
        bundle.putString("bannerdata", bannerdata);

        try {
            JSONObject obj = new JSONObject(bannerdata);
            JSONArray list = new JSONArray(obj.getString("Data"));
            // Only the single-entry case is examined; with zero or several entries, or a parse
            // error caught below, isuniquebanner stays false and the panel shows normally.
            if (list.length()==1){
                JSONObject jo = new JSONObject(list.get(0).toString());
                Log.i(TAG,"JSON 0  = " + list.get(0).toString());

                NPBannerData bannerData = new NPBannerData();
                bannerData.setIndex(0);
                bannerData.setBannerUrl(jo.getString("PicUrl"));
                bannerData.setWebViewUrl(jo.getString("Url"));
                bannerData.setLinkType(jo.getInt("LinkType"));
                int BantypeUnique = jo.getInt("LinkType");
                String WeburlUnique = jo.getString("Url");

                Log.i(TAG,"BantypeUnique  = " + BantypeUnique);
                Log.i(TAG,"WeburlUnique  = " + WeburlUnique);

                // LinkType 1 means the entry is an external link, so the browser prompt replaces
                // the panel.
                if (BantypeUnique == 1){
                    Log.i(TAG,"Unique into 1 ");
                    isuniquebanner = true;
                    webcheck(WeburlUnique);
                }

            }
        } catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }


        // Each bookmark's type becomes a bundle key whose value is its title; if two bookmarks
        // share a type, the later one overwrites the earlier.
        for (int i = 0; i < NPPlayGameSDK.npBookMarkDataList.size(); i++) {
            String bookMarkType = NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkType();
            String bookMarkName = NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkTitle();
            bundle.putString(bookMarkType, bookMarkName);
        }

        surveyFragment = new NPSurveyFragment();
        surveyFragment.setArguments(bundle);
        // commit only schedules the transaction, and onCreate calls setContentView before it runs,
        // so the container with this id is already in the hierarchy.
        getFragmentManager()
                .beginTransaction()
                .add(contentFrameLayout.getId(), surveyFragment).commit();
    }


    /**
     * Builds a centered capsule of baseDialogWidth by baseDialogHeight, with a bar holding the
     * close button on top and, below it, the area that holds the fragment frame. In portrait,
     * StartCount sets barHeight to baseDialogHeight minus bannerHeight minus menuListHeight, so
     * the bar and this area exactly fill the capsule.
     */
    private View portraitUI() {
        //region 直置
        //主Layout
        RelativeLayout MainLayout = new RelativeLayout(this);
        MainLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Hidden rather than omitted, so the browser dialog shows alone over the dimmed window.
        if (isuniquebanner){
            MainLayout.setVisibility(View.GONE);
        }

        //膠囊Layout
        LinearLayout CapsuleLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams CapsuleParams = new RelativeLayout.LayoutParams(baseDialogWidth, baseDialogHeight);
        CapsuleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        CapsuleLayout.setLayoutParams(CapsuleParams);
        CapsuleLayout.setOrientation(LinearLayout.VERTICAL);
        MainLayout.addView(CapsuleLayout);

        //按鈕背景Layout
        RelativeLayout BarLayout = new RelativeLayout(this);
        BarLayout.setLayoutParams(new RelativeLayout.LayoutParams(barWidth, barHeight));
        CapsuleLayout.addView(BarLayout);

        //按鈕
        Button cancelBtn = new Button(this);
        cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "toollist_btn_close"));
        RelativeLayout.LayoutParams cancelBtnParams = new RelativeLayout.LayoutParams(cancelBtnWidth, cancelBtnWidth);
        cancelBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelBtn.setLayoutParams(cancelBtnParams);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the flag before finishing keeps the state consistent with the other
                // close paths.
                isuniquebanner = false;
                finish();
            }
        });
        BarLayout.addView(cancelBtn);

        //網頁品插入Layout
        LinearLayout MenuLayout = new LinearLayout(this);
        MenuLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        // The height is bannerHeight + menuListHeight; added to barHeight, it equals
        // baseDialogHeight.
        MenuLayout.setLayoutParams(new LinearLayout.LayoutParams(baseDialogWidth, bannerHeight + menuListHeight));
        MenuLayout.setOrientation(LinearLayout.VERTICAL);
        CapsuleLayout.addView(MenuLayout);

        //網頁品插入
        RelativeLayout.LayoutParams BannerParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        contentFrameLayout.setLayoutParams(BannerParams);
        MenuLayout.addView(contentFrameLayout);

        //endregion 直置
        return MainLayout;
    }

    /**
     * Builds the same capsule as portraitUI, but the fragment area is exactly bannerWidth by
     * bannerHeight and the close button sits inside that area rather than in the bar. Here
     * barHeight is baseDialogHeight minus bannerHeight.
     */
    private View landScapeUI(){
        //region 橫置
        //主Layout
        RelativeLayout MainLayout = new RelativeLayout(this);
        MainLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (isuniquebanner){
            MainLayout.setVisibility(View.GONE);
        }

        //膠囊Layout
        LinearLayout CapsuleLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams CapsuleParams = new RelativeLayout.LayoutParams(baseDialogWidth, baseDialogHeight);
        CapsuleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        CapsuleLayout.setLayoutParams(CapsuleParams);
        CapsuleLayout.setOrientation(LinearLayout.VERTICAL);
        MainLayout.addView(CapsuleLayout);

        //按鈕背景Layout
        RelativeLayout BarLayout = new RelativeLayout(this);
        BarLayout.setLayoutParams(new RelativeLayout.LayoutParams(barWidth, barHeight));
        CapsuleLayout.addView(BarLayout);

        //網頁品插入Layout
        RelativeLayout MenuLayout = new RelativeLayout(this);
        MenuLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        MenuLayout.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
        CapsuleLayout.addView(MenuLayout);

        //網頁品插入
        RelativeLayout.LayoutParams BannerParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        contentFrameLayout.setLayoutParams(BannerParams);
        MenuLayout.addView(contentFrameLayout);

        //按鈕
        Button cancelBtn = new Button(this);
        // Landscape uses a different close drawable from portrait.
        cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "survey_close"));
        RelativeLayout.LayoutParams cancelBtnParams = new RelativeLayout.LayoutParams(cancelBtnWidth, cancelBtnWidth);
        cancelBtnParams.addRule(RelativeLayout.ALIGN_TOP);
        cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelBtn.setLayoutParams(cancelBtnParams);
        // Added after the frame, so in this RelativeLayout the button is drawn above the fragment
        // at its right edge.
        MenuLayout.addView(cancelBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isuniquebanner = false;
                finish();
            }
        });

        //endregion 橫置
        return MainLayout;
    }


    /**
     * 取得目前螢幕方向
     */
    private void getConfigurationOrientation() {
        // The orientation comes from the resource configuration, not from the display size used in
        // StartCount.
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        npToolListOrientation = mConfiguration.orientation;
    }


    /**
     * 詢問是否以瀏覽器開啟網址
     */
    private void webcheck(final String weburl) {
        Log.i(TAG,"Unique into 1-2 ");
        final NPDialogFragment npDialogFragment01 = new NPDialogFragment();
        Bundle bundle01 = new Bundle();
        bundle01.putString("content", NPToolUtils.getStringFromXml(this, "to_browser_dialog_content"));
        bundle01.putString("leftbtn", NPToolUtils.getStringFromXml(this, "to_browser_btn_1"));
        bundle01.putString("rightbtn", NPToolUtils.getStringFromXml(this, "to_browser_btn_2"));
        npDialogFragment01.setArguments(bundle01);
        npDialogFragment01.setCancelable(false);
        npDialogFragment01.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                npDialogFragment01.dismiss();
                isuniquebanner = false;
                finish();
            }
        });
        npDialogFragment01.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String url = weburl;
                if (!url.contains("http")) {
                    url = "http://" + url;
                }
                // The action string equals Intent.ACTION_VIEW, so the system picks an app, usually
                // a browser, to show the URL.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(intent);
                npDialogFragment01.dismiss();
                isuniquebanner = false;
                finish();

            }
        });
        npDialogFragment01.show(getFragmentManager(), "TAG");
    }

    /**
     * The long and short screen sides are passed to NPResolutionCounter in the same order for both
     * branches; only the mapping of its results to width and height differs. A square screen takes
     * the landscape branch. In portrait, with for example webviewlongport 1000, bannerlongside 600
     * and titlebutton 100, barHeight = 1000 - 600 - 100 = 300.
     */
    private void StartCount(){
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;
        if (height > width) {
            Bundle resizevalue = NPResolutionCounter.countbannerratio("", height, width);
            menuListHeight = resizevalue.getInt("titlebutton");
            bannerWidth = resizevalue.getInt("bannershortside");
            bannerHeight = resizevalue.getInt("bannerlongside");
            menuListWidth = bannerWidth;
            baseDialogWidth = resizevalue.getInt("webviewshortport");
            baseDialogHeight = resizevalue.getInt("webviewlongport");

            barHeight = baseDialogHeight - bannerHeight - menuListHeight;
            barWidth = baseDialogWidth;
            cancelBtnWidth = resizevalue.getInt("cancelbutton");


        } else {
            Bundle resizevalue = NPResolutionCounter.countbannerratio("", width, height);
            menuListWidth = resizevalue.getInt("titlebutton");
            bannerWidth = resizevalue.getInt("bannerlongside");
            bannerHeight = resizevalue.getInt("bannershortside");
            menuListHeight = bannerHeight;
            // In landscape, the title-button width is subtracted from the dialog width, and
            // menuListHeight equals bannerHeight, so the bar only takes the height left over above
            // the banner.
            baseDialogWidth = resizevalue.getInt("webviewlongland") - menuListWidth;
            baseDialogHeight = resizevalue.getInt("webviewshortland");

            barHeight = baseDialogHeight - bannerHeight;
            barWidth = baseDialogWidth;
            cancelBtnWidth = resizevalue.getInt("cancelbutton");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Language settings are applied only on API 24 (Android N) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NPToolUtils.settingToolListLanguage(this);
        }

        // Checked on every resume, so the activity closes whenever the shared bookmark list is
        // missing or empty, including right after an early return in initFragment.
        if (NPPlayGameSDK.npBookMarkDataList == null || NPPlayGameSDK.npBookMarkDataList.size() == 0)
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Dropping these references lets the frame and fragment be collected along with the
        // destroyed activity.
        contentFrameLayout = null;
        surveyFragment = null;

    }

    /**
     * For request code 120374 it returns a filled result on RESULT_OK and an empty NPQRCodeResult
     * for any other result code; for any other request code it returns null.
     */
    private NPQRCodeResult parseActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 120374) {
            if (resultCode == RESULT_OK) {
                String barcodeContents = data.getStringExtra("SCAN_RESULT"); //主要字串
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");   //格式
                byte[] rawBytes = data.getByteArrayExtra("SCAN_RESULT_BYTES");
                int intentOrientation = data.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
                // Integer.MIN_VALUE is the default for a missing extra, so an absent orientation
                // becomes null instead of a number.
                Integer orientation = (intentOrientation == Integer.MIN_VALUE) ? null : intentOrientation;
                String errorCorrectionLevel = data.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
                String imagePath = data.getStringExtra("SCAN_RESULT_IMAGE_PATH");
                return new NPQRCodeResult(barcodeContents, format, rawBytes, orientation, errorCorrectionLevel, imagePath);
            } else {
                /** 錯誤處理 */
                return new NPQRCodeResult();
            }
        }
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only logged here; parseActivityResult is not called from this method.
        Log.d(TAG, "requestCode = " + requestCode + " , resultCode = " + resultCode + " , data = " + data);


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
