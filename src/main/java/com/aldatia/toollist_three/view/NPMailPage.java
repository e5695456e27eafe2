/*
 * Builds a mail box screen in code inside a host Activity. It has a header with a back control and
 * a title, a scrollable list of mails, and a pane that renders the chosen mail's HTML in a
 * WebView. createMailView registers callbacks on one shared ToolListHttpClient, sends the list
 * request and returns the root layout; the list reply is parsed into NPMailData items and MailView
 * builds the list and detail panes under the loading layer. Tapping a mail saves its id through
 * LocalData and asks for its content. Confirming a delete saves the id, sends the delete and, on
 * success, asks for the list again with isRefresh set so the old views are cleared. Any back
 * control sends the read-state request, whose reply clears the page and usually reports back
 * through OnMailWindowsStateListener; sizes come from the banner's short and long sides.
 */
package com.aldatia.toollist_three.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.aldatia.authclient_three.LocalData;
import com.aldatia.toollist_three.data.NPMailData;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPChildClickableLinearLayout;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPImgListAdapter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the views it creates in fields because the HTTP callbacks registered in createMailView
 * change them after the building methods have returned. The page is shown only through the View
 * returned by createMailView.
 */
public class NPMailPage {

    /**
     * Log tag used by the HTTP callbacks and content parsing; several other log calls spell their
     * tags out instead.
     */
    final String TAG = "MailLog";
    /**
     * Callback to the host. Status 1 is sent after a successful read-state reply is parsed, or
     * when the list or read-state request fails; status 2 is sent when the list request reports
     * code -2, after a no-mail toast. Every call in this class passes the text "back to userinfo".
     */
    public interface OnMailWindowsStateListener{
        void onEvent(int status,String strMsg);
    }

    /**
     * Orientation codes passed to the constructor: 1 lays the banner out tall and 2 wide. The
     * constructor sizes any value other than 1 as landscape.
     */
    public static int NP_PORTRAIT_ORIENTATION = 1;
    public static int NP_LANDSCAPE_ORIENTATION = 2;

    /**
     * Holds -1 only until the constructor copies the caller's orientation into it; the layout code
     * compares it against the two constants above.
     */
    private int mailOrientation = -1;

    /**
     * Set in the constructor and called without a null check from the list and read-state
     * callbacks, so the caller must pass a listener.
     */
    private OnMailWindowsStateListener mWindowslistener = null;

    /**
     * Root view returned to the caller. It is created once and reused if initFragmentUI runs
     * again, and the read-state callback empties it when the page closes.
     */
    private RelativeLayout baseRelativeLayout = null;
    /**
     * Loading layer under the header. It holds the spinner while the list loads, then the list and
     * detail panes built by MailView; it is cleared before a refreshed list is drawn.
     */
    private RelativeLayout baseLodingRelativeLayout = null;
    /**
     * Shared spinner. MailView removes it and sets it to null once the list is shown, and it is
     * recreated when a delete is confirmed or succeeds.
     */
    private ProgressBar progressBar = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;

    /**
     * The all box ticks the three category boxes when it is ticked, and unticking any category box
     * unticks it. The row holding these boxes is created GONE, so the links only take effect if
     * that row is made visible.
     */
    private CheckBox mailAllCB = null;
    private CheckBox mailaCB = null;
    private CheckBox mailbCB = null;
    private CheckBox mailcCB = null;

    private NPChildClickableLinearLayout mailContentLinearLayout = null;
    /**
     * Detail pane WebView, null until MailView has run. processMailBoxJsonData checks it before
     * loading content, and it stays INVISIBLE until the first mail body arrives.
     */
    private WebView mailWB = null;
    /**
     * Red line under the WebView showing the chosen mail's end date, filled in by
     * processMailBoxJsonData.
     */
    private TextView mailendateTV = null;

    private int bannershortside = -1; //png短邊
    private int bannerlongside = -1;  //png長邊
    private int mailbuttonwidth = -1; //angbutton的寬度
    private String mailBoxID = "";
    private String mailTitle="";
    private String isRead = "";
    private String sendDate = "";
    /**
     * mailContent and endDate hold the last body and end date parsed from a content reply;
     * mailencodedHtml keeps the Base64 form last handed to the WebView.
     */
    private String mailContent = "";
    private String endDate = "";
    private String mailencodedHtml = "";
    /**
     * Shown in the header title when the frame is built and used as the sample text when fitting
     * header sizes; MailView later replaces the title with a localized string.
     */
    private String vipTitle = "";
    private String thirdLineRemind="";
    /**
     * Suffixes that getData appends to open-ended age ranges: the above text follows a minimum
     * when the maximum is 255, and the below text follows a maximum when the minimum is 0.
     */
    private String fifthAgeAboveSpnTxt="";
    private String fifthAgeBelowSpnTxt="";
    /**
     * On-screen banner size set by the constructor. With sides 720 and 1280, portrait gives 720
     * wide by 1280 tall and landscape gives 1280 by 720, so in both cases the short side is the
     * smaller of the two.
     */
    private int bannerWidth,bannerHeight;
    /**
     * One client instance carries the list, content, delete and read-state listeners. Whichever
     * method needs it first creates it, and every request on this page goes through it.
     */
    private ToolListHttpClient toollistHttpclient;
    private NPImgListAdapter npImgListAdapter;

    /**
     * Host Activity. It serves as the Context for every view, for resource lookups, for LocalData,
     * for dialogs and for starting the browser intent.
     */
    private Activity mAct;

    /**
     * Copies the sizing and the orientation, then maps the banner's sides to width and height:
     * portrait uses the short side as width, and any other value uses the long side. No view is
     * built and no request is sent here.
     */
    public NPMailPage(@NonNull Activity act, int orientation, int shortside, int longside, int buttonwidth, String titlestr, OnMailWindowsStateListener listener){
        mAct = act;
        mailOrientation = orientation;
        vipTitle = vipTitle;
        bannershortside = shortside;
        bannerlongside = longside;
        mailbuttonwidth = buttonwidth;
        this.mWindowslistener = listener;
        if (mailOrientation == NP_PORTRAIT_ORIENTATION){
            bannerWidth = shortside;
            bannerHeight = longside;
        } else {
            bannerWidth = longside;
            bannerHeight = shortside;
        }
    }

    /**
     * Same as createMailView(0).
     */
    public View createMailView(){
        return createMailView(0);
    }

    /**
     * Registers the list, content and delete callbacks, sends the list request, and only then
     * builds the layout. The list callback calls MailView, which needs titleView and the loading
     * layer from initFragmentUI, so that callback must be delivered after this method returns.
     */
    public View createMailView(int type){
        createGetMailHttpClient();
        createMailBoxHttpClient();
        createDeleteMailHttpClient();
        return initFragmentUI();
    }


    /**
     * Builds the fixed frame: a root sized to the banner holding a centred column nine tenths as
     * wide, which stacks the header lid, a divider and the loading layer with the spinner. With
     * sides 720 and 1280 in landscape the column is 1280 - 1280/10 = 1152 px wide.
     */
    private View initFragmentUI(){
        //根佈局
        if (baseRelativeLayout == null){
            baseRelativeLayout = new RelativeLayout(mAct);
        }
        // The root takes exactly the banner size computed in the constructor.
        RelativeLayout.LayoutParams relativeLayoutParams1 =  new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        baseRelativeLayout.setLayoutParams(relativeLayoutParams1);
        baseRelativeLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "bg"));

        //第二層根拉出一條水平條
        LinearLayout mailTitleAngLinearLayout = new LinearLayout(mAct);
        RelativeLayout.LayoutParams relativeLayoutParams2 =  new RelativeLayout.LayoutParams(bannerWidth - bannerWidth/10,
                                                                                                bannerHeight);
        relativeLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mailTitleAngLinearLayout.setLayoutParams(relativeLayoutParams2);
        mailTitleAngLinearLayout.setOrientation(LinearLayout.VERTICAL);
        baseRelativeLayout.addView(mailTitleAngLinearLayout);


        //信件蓋子
        RelativeLayout mailtoplidRelativeLayout = new RelativeLayout(mAct);
        mailtoplidRelativeLayout.setBackgroundColor(Color.parseColor("#00000000"));
        // Both branches use the short side, because bannerHeight is short in landscape and
        // bannerWidth is short in portrait. The lid is 2/11 of it, 720*2/11 = 130 px; portrait
        // also moves the lid down by shortside/80, 9 px for 720. Any other orientation gets no
        // params.
        RelativeLayout.LayoutParams linearLayoutParams4;
        if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
            linearLayoutParams4 = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    bannerHeight * 2 / 11);
        } else if (mailOrientation == NP_PORTRAIT_ORIENTATION){
            linearLayoutParams4 = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    bannerWidth * 2 / 11);
            linearLayoutParams4.setMargins(0,bannershortside / 80,0,0);
        } else {
            linearLayoutParams4 = null;
        }
        mailtoplidRelativeLayout.setLayoutParams(linearLayoutParams4);
        mailTitleAngLinearLayout.addView(mailtoplidRelativeLayout);

        //底線
        View view_1 = new View(mAct);
        // The divider is shortside/200 px tall, 3 px for 720; integer division makes it 0 px when
        // the short side is under 200.
        LinearLayout.LayoutParams linearLayoutparams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannershortside / 200);
        view_1.setBackgroundColor(Color.parseColor("#9D9D9D"));
        view_1.setLayoutParams(linearLayoutparams3);
        mailTitleAngLinearLayout.addView(view_1);

        //信件退出按鈕
        LinearLayout mailtitleLinearLayout = new LinearLayout(mAct);
        // The back group is right-aligned and vertically centred in the lid. It is the full banner
        // height in landscape and shortside/8 in portrait, 90 px for 720.
        RelativeLayout.LayoutParams linearLayoutparams5 ;
        if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
            linearLayoutparams5 = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    bannerHeight);
        } else if (mailOrientation == NP_PORTRAIT_ORIENTATION){
            linearLayoutparams5 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    bannershortside / 8);
        } else {
            linearLayoutparams5 = null;
        }
        linearLayoutparams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        linearLayoutparams5.addRule(RelativeLayout.CENTER_VERTICAL);
        mailtitleLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The top padding is the short side over 20 in both orientations, 36 px for 720.
        if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
            mailtitleLinearLayout.setPadding(0, bannerHeight/20, 0, 0);
        } else if (mailOrientation == NP_PORTRAIT_ORIENTATION){
            mailtitleLinearLayout.setPadding(0, bannerWidth/20, 0, 0);
        }
        // The group, its arrow and its label each send the read-state request, so a tap anywhere
        // on the back control closes the page through createMailIsReadHttpClient.
        mailtitleLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                createMailIsReadHttpClient();
            }
        });
        mailtoplidRelativeLayout.addView(mailtitleLinearLayout);

        ImageButton mailbackImageButton = new ImageButton(mAct);
        RelativeLayout.LayoutParams linearLayoutparams8;
        mailbackImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_return"));
        // The square side is 2/23 of the short side in both orientations, 720*2/23 = 62 px, and
        // portrait also draws the arrow at 80% scale.
        if (mailOrientation == NP_PORTRAIT_ORIENTATION){
            linearLayoutparams8 = new RelativeLayout.LayoutParams(
                    bannerWidth * 2 / 23,
                    bannerWidth * 2 / 23
            );
            linearLayoutparams8.setMargins(0, 0, bannerWidth / 50, 0);
            mailbackImageButton.setScaleX(0.8f);
            mailbackImageButton.setScaleY(0.8f);
        }
        else if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
            linearLayoutparams8 = new RelativeLayout.LayoutParams(
                    bannerHeight * 2 / 23,
                    bannerHeight * 2 / 23
            );
            linearLayoutparams8.setMargins(0, 0, bannerHeight / 40, 0);
        } else {
            linearLayoutparams8 = null;
        }
        linearLayoutparams8.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Set after the orientation branch, so this right margin is the one in effect:
        // shortside/40, 18 px for 720.
        linearLayoutparams8.setMargins(0, 0, bannershortside / 40, 0);
        mailbackImageButton.setLayoutParams(linearLayoutparams8);
        mailbackImageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                createMailIsReadHttpClient();
            }
        });
        mailtitleLinearLayout.addView(mailbackImageButton);

        TextView mailbackTextView = new TextView(mAct);
        // 53 sp is the starting size that adjustTvTextHeightSize steps down from; the fitted
        // result is then applied in pixels.
        mailbackTextView.setTextSize(53f);
        float Sizeint2 = 0;
        if (mailOrientation == NP_PORTRAIT_ORIENTATION){
            // Target line height is bannerWidth/12 in portrait and bannerHeight/11 in landscape,
            // 60 and 65 px for a 720 short side; any other orientation sets a 0 px size.
            Sizeint2 = adjustTvTextHeightSize(mailbackTextView, bannerWidth / 12, vipTitle);
        }
        else if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
            Sizeint2 = adjustTvTextHeightSize(mailbackTextView, bannerHeight / 11, mailTitle);
        } else {
            Sizeint2 = 0;
        }
        mailbackTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Sizeint2);

        mailbackTextView.setText(NPUtil.getStringFromXml(mAct, "back"));
        mailbackTextView.setTextColor(Color.parseColor("#BEBEBE"));
        RelativeLayout.LayoutParams linearLayoutparams81 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutparams81.addRule(RelativeLayout.CENTER_IN_PARENT);
        mailbackTextView.setLayoutParams(linearLayoutparams81);
        mailbackTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                createMailIsReadHttpClient();
            }
        });
        mailtitleLinearLayout.addView(mailbackTextView);

        // The title is rebuilt on every frame build. Its width cap is 2/3 of the banner width in
        // landscape, 853 px for 1280, and 5/6 in portrait, 600 px for 720.
        titleView = null;
        titleView = new TextView(mAct);
        if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
            titleView.setMaxWidth(bannerWidth * 2 / 3);
        } else if (mailOrientation == NP_PORTRAIT_ORIENTATION){
            titleView.setMaxWidth(bannerWidth * 5/ 6);
        }
        titleView.setTextSize(45f);
        Sizeint2 = 0;
        if (mailOrientation == NP_PORTRAIT_ORIENTATION){
            // Target height is the short side over 14 in portrait and over 13 in landscape, 51 and
            // 55 px for 720. Landscape also keeps the title on one line and ends it with an
            // ellipsis.
            Sizeint2 = adjustTvTextHeightSize(titleView, bannerWidth / 14, vipTitle);
        }
        else if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
            Sizeint2 = adjustTvTextHeightSize(titleView, bannerHeight / 13, vipTitle);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            Sizeint2 = 0;
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Sizeint2);

        titleView.setText(vipTitle);
        titleView.setTextColor(Color.parseColor("#BEBEBE"));
        RelativeLayout.LayoutParams linearLayoutparms9 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (mailOrientation == NP_PORTRAIT_ORIENTATION){
            linearLayoutparms9.setMargins(0,0,bannershortside / 80,0);
            linearLayoutparms9.addRule(RelativeLayout.LEFT_OF, mailbackImageButton.getId());
            linearLayoutparms9.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if(mailOrientation == NP_LANDSCAPE_ORIENTATION){
            linearLayoutparms9.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        titleView.setLayoutParams(linearLayoutparms9);
        titleView.setMaxEms(11);
        mailtoplidRelativeLayout.addView(titleView);

        //讀取層
        if (baseLodingRelativeLayout == null){
            baseLodingRelativeLayout = new RelativeLayout(mAct);
        }
        LinearLayout.LayoutParams linearLayoutparms10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                    LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutparms10.weight = 1;
        baseLodingRelativeLayout.setLayoutParams(linearLayoutparms10);
        mailTitleAngLinearLayout.addView(baseLodingRelativeLayout);

        if (progressBar == null) {
            progressBar = new ProgressBar(mAct);
        }
        // A new id is generated each time the spinner is set up, so MailView's findViewById check
        // can tell whether this spinner is currently inside the loading layer.
        progressBar.setId(progressBar.generateViewId());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(relativeLayoutParams);
        progressBar.setIndeterminateDrawable(mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
        baseLodingRelativeLayout.addView(progressBar);

        return baseRelativeLayout;
    }


    /**
     * 大廳信件內容UI
     */
    @SuppressLint("ClickableViewAccessibility")
    private void MailView(){
        // Removes the spinner only while it is still a child of the loading layer. After a refresh
        // has already cleared the layer, the spinner is not found and the object is kept for
        // reuse.
        if (progressBar != null){
            if (baseLodingRelativeLayout.findViewById(progressBar.getId()) != null){
                baseLodingRelativeLayout.removeView(progressBar);
                progressBar = null;
            }
        }
        // The header switches from the constructor title to the localized mail view title once the
        // list has arrived.
        titleView.setText(NPUtil.getStringFromXml(mAct, "mailView_title"));
        LinearLayout mailContentOutMostLinearLayout = new LinearLayout(mAct);
        RelativeLayout.LayoutParams baseLodingRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        baseLodingRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mailContentOutMostLinearLayout.setLayoutParams(baseLodingRelativeLayoutParams);
        mailContentOutMostLinearLayout.setOrientation(LinearLayout.VERTICAL);
        baseLodingRelativeLayout.addView(mailContentOutMostLinearLayout);

        LinearLayout mailContentLinearLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams mailContentLinearLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mailContentLinearLayoutparams.weight = 1;
        mailContentLinearLayout.setLayoutParams(mailContentLinearLayoutparams);
        mailContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mailContentOutMostLinearLayout.addView(mailContentLinearLayout);

        LinearLayout inMailContentLinearLayout = new LinearLayout(mAct);
        inMailContentLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Landscape puts the list and the detail pane side by side, and portrait stacks them.
        if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
            inMailContentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else if(mailOrientation == NP_PORTRAIT_ORIENTATION){
            inMailContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        }
        mailContentLinearLayout.addView(inMailContentLinearLayout);

        LinearLayout mailCycleLinearLayout3 = new LinearLayout(mAct);
        LinearLayout.LayoutParams mailCycleLinearLayout3params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Both panes are MATCH_PARENT, so LinearLayout shares the overflow by weight. The weight-3
        // list ends up with 2/5 of the space and the weight-2 detail pane with 3/5, about 400 and
        // 600 px of a 1000 px row.
        mailCycleLinearLayout3params.weight = 3;
        if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
            mailCycleLinearLayout3params.setMargins(0, 0, bannershortside / 60, bannershortside / 100);
        } else if(mailOrientation == NP_PORTRAIT_ORIENTATION){
            mailCycleLinearLayout3params.setMargins(0, 0, 0, bannershortside / 60);
        }
        mailCycleLinearLayout3.setLayoutParams(mailCycleLinearLayout3params);
        mailCycleLinearLayout3.setOrientation(LinearLayout.VERTICAL);
        inMailContentLinearLayout.addView(mailCycleLinearLayout3);

        LinearLayout mailCycleLinearLayout = new LinearLayout(mAct);
        // Filter row, created GONE, so its all box and label take no space.
        mailCycleLinearLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutparams30 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                bannerlongside / 20);
        layoutparams30.setMargins(0,0,0,0);
        mailCycleLinearLayout.setLayoutParams(layoutparams30);
        mailCycleLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A tap anywhere on the row toggles the all box, which in turn drives the category boxes.
        mailCycleLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(mailAllCB.isChecked()){
                    mailAllCB.setChecked(false);
                }
                else{
                    mailAllCB.setChecked(true);
                }
            }
        });
        mailCycleLinearLayout3.addView(mailCycleLinearLayout);

        mailAllCB = new CheckBox(mAct);
        mailAllCB = null;
        mailAllCB = new CheckBox(mAct);
        LinearLayout.LayoutParams mailAllCBparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mailAllCB.setLayoutParams(mailAllCBparams);
        mailAllCB.setScaleX(0.4f);
        mailAllCB.setScaleY(0.4f);
        mailAllCB.setTextColor(Color.BLACK);
        mailAllCB.setGravity(Gravity.CENTER_VERTICAL);
        mailAllCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (b)
                {
                    mailaCB.setChecked(true);
                    mailbCB.setChecked(true);
                    mailcCB.setChecked(true);
                }
            }
        });
        mailCycleLinearLayout.addView(mailAllCB);

        TextView mailCycleTV = new TextView(mAct);
        LinearLayout.LayoutParams mailCycleTVparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mailCycleTV.setLayoutParams(mailCycleTVparams);
        mailCycleTV.setPadding(0,0,0,0);
        mailCycleTV.setTextSize(48f);
        mailCycleTV.setGravity(Gravity.CENTER_VERTICAL);
        float Sizeint = 0;

        // Filter labels are fitted to the short side over 17, 42 px for 720.
        Sizeint = adjustTvTextHeightSize(mailCycleTV, bannershortside / 17, thirdLineRemind);

        mailCycleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,Sizeint);
        mailCycleTV.setText("ALL");
        mailCycleTV.setTextColor(Color.parseColor("#BEBEBE"));
        mailCycleLinearLayout.addView(mailCycleTV);

        LinearLayout mailCycleLinearLayout2 = new LinearLayout(mAct);
        mailCycleLinearLayout2.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutparams31 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                bannerlongside / 20);
        layoutparams31.setMargins(0,0,0,0);
        mailCycleLinearLayout2.setLayoutParams(layoutparams31);
        mailCycleLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        mailCycleLinearLayout3.addView(mailCycleLinearLayout2);

        mailaCB = null;
        mailaCB = new CheckBox(mAct);
        LinearLayout.LayoutParams mailaCBparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mailaCB.setLayoutParams(mailaCBparams);
        mailaCB.setScaleX(0.4f);
        mailaCB.setScaleY(0.4f);
        mailaCB.setTextColor(Color.BLACK);
        mailaCB.setGravity(Gravity.CENTER_VERTICAL);
        // Unticking any category clears the all box. Ticking a category does not tick the all box,
        // even when all three become ticked.
        mailaCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (!b)
                {
                    mailAllCB.setChecked(false);
                }
            }
        });
        mailCycleLinearLayout2.addView(mailaCB);

        TextView mailCycleTV1 = new TextView(mAct);
        LinearLayout.LayoutParams mailCycleTV1params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mailCycleTV1.setLayoutParams(mailCycleTV1params);
        mailCycleTV1.setPadding(0,0,0,0);
        mailCycleTV1.setTextSize(48f);
        mailCycleTV1.setGravity(Gravity.CENTER_VERTICAL);
        Sizeint = 0;

        Sizeint = adjustTvTextHeightSize(mailCycleTV1, bannershortside / 17, thirdLineRemind);

        mailCycleTV1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Sizeint);
        mailCycleTV1.setText("活動");
        mailCycleTV1.setTextColor(Color.parseColor("#BEBEBE"));
        mailCycleLinearLayout2.addView(mailCycleTV1);

        mailbCB = null;
        mailbCB = new CheckBox(mAct);
        LinearLayout.LayoutParams mailbCBparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mailbCB.setLayoutParams(mailbCBparams);
        mailbCB.setScaleX(0.4f);
        mailbCB.setScaleY(0.4f);
        mailbCB.setTextColor(Color.BLACK);
        mailbCB.setGravity(Gravity.CENTER_VERTICAL);
        mailbCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (!b)
                {
                    mailAllCB.setChecked(false);
                }
            }
        });
        mailCycleLinearLayout2.addView(mailbCB);

        TextView mailCycleTV2 = new TextView(mAct);
        LinearLayout.LayoutParams mailCycleTV2params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mailCycleTV2.setLayoutParams(mailCycleTV2params);
        mailCycleTV2.setPadding(0,0,0,0);
        mailCycleTV2.setTextSize(48f);
        mailCycleTV2.setGravity(Gravity.CENTER_VERTICAL);
        // This label reuses the size fitted for the previous label instead of fitting its own.
        mailCycleTV2.setTextSize(TypedValue.COMPLEX_UNIT_PX,Sizeint);
        mailCycleTV2.setText("特殊活動");
        mailCycleTV2.setTextColor(Color.parseColor("#BEBEBE"));
        mailCycleLinearLayout2.addView(mailCycleTV2);

        mailcCB = null;
        mailcCB = new CheckBox(mAct);
        LinearLayout.LayoutParams mailcCBparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mailcCB.setLayoutParams(mailcCBparams);
        mailcCB.setScaleX(0.4f);
        mailcCB.setScaleY(0.4f);
        mailcCB.setTextColor(Color.BLACK);
        mailcCB.setGravity(Gravity.CENTER_VERTICAL);
        mailcCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (!b)
                {
                    mailAllCB.setChecked(false);
                }
            }
        });
        mailCycleLinearLayout2.addView(mailcCB);

        TextView mailCycleTV3 = new TextView(mAct);
        LinearLayout.LayoutParams mailCycleTV3params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mailCycleTV3.setLayoutParams(mailCycleTV3params);
        mailCycleTV3.setPadding(0,0,0,0);
        mailCycleTV3.setTextSize(48f);
        mailCycleTV3.setGravity(Gravity.CENTER_VERTICAL);
        Sizeint = adjustTvTextHeightSize(mailCycleTV3, bannershortside / 17, thirdLineRemind);

        mailCycleTV3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Sizeint);
        mailCycleTV3.setText("系統公告");
        mailCycleTV3.setTextColor(Color.parseColor("#BEBEBE"));
        mailCycleLinearLayout2.addView(mailCycleTV3);

        String content2 = "<h1>TEST</h1><p>我爪我驕傲</p>\\n";
        byte[] encodedata = content2.getBytes();
        String encodedHtml = Base64.encodeToString(encodedata, Base64.NO_PADDING);

        LinearLayout mailDetailLinearLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams mailContentLinearLayoutparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Detail pane margins face the list: left in landscape and top in portrait, each
        // shortside/60, with a bottom margin of shortside/90.
        mailContentLinearLayoutparams1.weight = 2;
        if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
            mailContentLinearLayoutparams1.setMargins(bannershortside / 60, 0, 0, bannershortside / 90);
        } else if(mailOrientation == NP_PORTRAIT_ORIENTATION){
            mailContentLinearLayoutparams1.setMargins(0, bannershortside / 60, 0, bannershortside / 90 );
        }
        mailDetailLinearLayout.setLayoutParams(mailContentLinearLayoutparams1);
        mailDetailLinearLayout.setOrientation(LinearLayout.VERTICAL);
        inMailContentLinearLayout.addView(mailDetailLinearLayout);

        mailWB = null;
        mailWB = new WebView(mAct);
        LinearLayout.LayoutParams mailWBparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both the WebView and the date line wrap their content. The space left over goes 12 parts
        // to the WebView and 1 part to the date line.
        mailWBparams.weight = 12;
        mailWB.setLayoutParams(mailWBparams);
        // JavaScript and zoom are on, and the wide viewport with overview mode makes wide mail
        // HTML fit the pane width when it loads.
        mailWB.getSettings().setJavaScriptEnabled(true);
        mailWB.getSettings().setSupportZoom(true);
        mailWB.getSettings().setBuiltInZoomControls(true);
        mailWB.getSettings().setUseWideViewPort(true);
        mailWB.getSettings().setLoadWithOverviewMode(true);
        mailWB.requestFocus();

        mailWB.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The WebView stays hidden until processMailBoxJsonData loads a body. Its client sends
        // every link tap to a confirm dialog instead of loading it in place.
        mailWB.setVisibility(View.INVISIBLE);
        mailWB.setWebViewClient(webViewClient);
        mailDetailLinearLayout.addView(mailWB);

        mailendateTV = null;
        mailendateTV = new TextView(mAct);
        LinearLayout.LayoutParams mailendateTVparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mailendateTV.setLayoutParams(mailendateTVparams);
        mailendateTVparams.gravity = Gravity.CENTER;
        mailendateTVparams.weight = 1;
        mailendateTV.setPadding(0,0,0,0);
        mailendateTV.setTextSize(48f);
        mailendateTV.setGravity(Gravity.CENTER);
        // The size is measured from mailCycleTV3's paint and padding and then applied to the date
        // line.
        Sizeint = adjustTvTextHeightSize(mailCycleTV3, bannershortside / 17, thirdLineRemind);

        mailendateTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, Sizeint);
        mailendateTV.setText("");
        mailendateTV.setTextColor(Color.parseColor("#FF0000"));
        mailDetailLinearLayout.addView(mailendateTV);

        // The scrollbar is kept visible so a long list shows that it scrolls.
        ScrollView mailscrollView=new ScrollView(mAct);
        mailscrollView.setVerticalScrollBarEnabled(true);
        mailscrollView.setScrollbarFadingEnabled(false);
        mailscrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mailCycleLinearLayout3.addView(mailscrollView);

        // List container, rebuilt on each MailView call, with the "line" drawable drawn between
        // rows.
        firstMailContentLinearLayout = null;
        firstMailContentLinearLayout = new NPChildClickableLinearLayout(mAct);
        firstMailContentLinearLayout.setShowDividers(NPChildClickableLinearLayout.SHOW_DIVIDER_MIDDLE);
        firstMailContentLinearLayout.setDividerDrawable(mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "line")));
        firstMailContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams firstMailContentLinearLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        firstMailContentLinearLayout.setLayoutParams(firstMailContentLinearLayoutparams);
        mailscrollView.addView(firstMailContentLinearLayout);


        // Row i gets tag 2i and its message block 2i + 1, so tags 0, 2, 4… mark rows and 1, 3, 5…
        // mark blocks.
        int onClickTag = 0;
        for (NPMailData npMailData : npMailDataList){
            LinearLayout outMailContentLinearLayout = new LinearLayout(mAct);
            outMailContentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            outMailContentLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
            outMailContentLinearLayout.setClickable(true);
            outMailContentLinearLayout.setTag(onClickTag);
            outMailContentLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            LinearLayout.LayoutParams outMailContentLinearLayoutparams ;
            // Row padding is the long side over 48 in both orientations, 26 px for 1280.
            if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
                outMailContentLinearLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                outMailContentLinearLayout.setPadding(0 , bannerWidth / 48, 0, bannerWidth / 48);
            } else if (mailOrientation == NP_PORTRAIT_ORIENTATION){
                outMailContentLinearLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                outMailContentLinearLayout.setPadding(0 , bannerHeight / 48, 0, bannerHeight / 48);
            } else {
                outMailContentLinearLayoutparams = null;
            }
            // A fixed 20 px right margin, not scaled with the banner.
            outMailContentLinearLayoutparams.setMargins(0,0,20,0);
            outMailContentLinearLayout.setLayoutParams(outMailContentLinearLayoutparams);

            LinearLayout mailImgLinearLayout = new LinearLayout(mAct);
            LinearLayout.LayoutParams mailImgLinearLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The unread dot sits between margins of shortside/80, 9 px for 720.
            mailImgLinearLayoutparams.setMargins(bannershortside /80 , 0, bannershortside / 80, 0);
            mailImgLinearLayout.setLayoutParams(mailImgLinearLayoutparams);
            mailImgLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mailImgLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));
            outMailContentLinearLayout.addView(mailImgLinearLayout);

            ImageButton newmailImageButton = new ImageButton(mAct);
            LinearLayout.LayoutParams newmailImageButtonparams ;
            if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
                newmailImageButtonparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            } else if (mailOrientation == NP_PORTRAIT_ORIENTATION){
                newmailImageButtonparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                newmailImageButtonparams = null;
            }
            // The dot is hidden only when isRead is exactly "1". "0" and any other value show it.
            if (npMailData.getIsRead().equals("0")){
                newmailImageButton.setVisibility(View.VISIBLE);
            } else if (npMailData.getIsRead().equals("1")) {
                newmailImageButton.setVisibility(View.INVISIBLE);
            } else {
                newmailImageButton.setVisibility(View.VISIBLE);
            }
            newmailImageButton.setLayoutParams(newmailImageButtonparams);
            newmailImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "redpoint"));
            newmailImageButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mAct,"new mail",Toast.LENGTH_LONG).show();
                }
            });
            mailImgLinearLayout.addView(newmailImageButton);

            LinearLayout mailMsgMainLinearLayout = new LinearLayout(mAct);
            // The title and date block is longside*6/25 by longside/15, 307 by 85 px for 1280. Its
            // right margin is longside/40 (32 px) in landscape and shortside*7/25 (201 px) in
            // portrait.
            LinearLayout.LayoutParams mailMsgMainLinearLayoutparams = new LinearLayout.LayoutParams(bannerlongside * 6/ 25,
                    bannerlongside / 15);
            if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
                mailMsgMainLinearLayoutparams.setMargins(0, 0, bannerlongside / 40, 0);
            } else if (mailOrientation == NP_PORTRAIT_ORIENTATION){
                mailMsgMainLinearLayoutparams.setMargins(0, 0, bannershortside * 7/ 25, 0);
            }
            mailMsgMainLinearLayout.setLayoutParams(mailMsgMainLinearLayoutparams);
            mailMsgMainLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mailMsgMainLinearLayout.setTag(onClickTag + 1);
            // Saves this mail's id through LocalData, because the content request call takes no
            // id, and then sends the content request. The dot is hidden at once, before any reply
            // arrives.
            mailMsgMainLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toollistHttpclient == null){
                        toollistHttpclient = new ToolListHttpClient(mAct);
                    }
                    Log.d("MailLog",npMailData.getMailBoxID());
                    LocalData.savemailBoxId(mAct,npMailData.getMailBoxID());
                    toollistHttpclient.toolListHttpConnection(mAct,ToolListCommandType.MailBox,-1,"");
                    newmailImageButton.setVisibility(View.INVISIBLE);
                }
            });
            outMailContentLinearLayout.addView(mailMsgMainLinearLayout);

            TextView mailTitleTV = new TextView(mAct);

            float Sizeint2 = 0;
            if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
                // Both branches target the short side over 15, 48 px for 720, and both fit against
                // the first mail's title. The loop only runs when the list is not empty, so get(0)
                // exists.
                Sizeint2 = NPToolUtils.adjustTvTextHeightSize(mailTitleTV, bannerHeight / 15, npMailDataList.get(0).getMailTitle());
            }  else if (mailOrientation == NP_PORTRAIT_ORIENTATION){
                Sizeint2 = NPToolUtils.adjustTvTextHeightSize(mailTitleTV, bannerWidth / 15, npMailDataList.get(0).getMailTitle());
            }
            mailTitleTV.setSingleLine(true);
            mailTitleTV.setEllipsize(TextUtils.TruncateAt.END);
            mailTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, Sizeint2);
            LinearLayout.LayoutParams mailTitleTVparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mailTitleTVparams.setMargins(0,0,0,0);
            mailTitleTV.setLayoutParams(mailTitleTVparams);
            mailTitleTV.setText(npMailData.getMailTitle());
            mailTitleTV.setTextColor(Color.parseColor("#BEBEBE"));
            mailMsgMainLinearLayout.addView(mailTitleTV);

            TextView mailTimeTV = new TextView(mAct);

            Sizeint2 = 0;
            if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
                // The date is fitted to the short side over 17, 42 px for 720, using the same
                // first-title sample.
                Sizeint2 = NPToolUtils.adjustTvTextHeightSize(mailTimeTV, bannerHeight / 17, npMailDataList.get(0).getMailTitle());
            } else if (mailOrientation == NP_PORTRAIT_ORIENTATION){
                Sizeint2 = NPToolUtils.adjustTvTextHeightSize(mailTimeTV, bannerWidth / 17, npMailDataList.get(0).getMailTitle());
            }
            mailTimeTV.setSingleLine(true);
            mailTimeTV.setEllipsize(TextUtils.TruncateAt.END);
            mailTimeTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, Sizeint2);
            LinearLayout.LayoutParams mailTimeTVparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mailTimeTVparams.setMargins(0,0,0,0);
            mailTimeTV.setLayoutParams(mailTimeTVparams);
            mailTimeTV.setText(npMailData.getSendDate());
            mailTimeTV.setTextColor(Color.parseColor("#25b7e8"));
            mailMsgMainLinearLayout.addView(mailTimeTV);

            // The delete column is longside/22 tall, 58 px for 1280; portrait pushes it right by
            // bannerWidth/5, 144 px for 720.
            LinearLayout mailButtoneLinearLayout = new LinearLayout(mAct);
            LinearLayout.LayoutParams mailButtoneLinearLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    bannerlongside / 22);
            if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
                mailButtoneLinearLayoutparams.setMargins(0,0,0,0);
            } else if (mailOrientation == NP_PORTRAIT_ORIENTATION){
                mailButtoneLinearLayoutparams.setMargins(bannerWidth/5, 0, 0, 0);
            }
            mailButtoneLinearLayout.setLayoutParams(mailButtoneLinearLayoutparams);
            mailButtoneLinearLayout.setOrientation(LinearLayout.VERTICAL);
            outMailContentLinearLayout.addView(mailButtoneLinearLayout);

            ImageButton mailImgButton = new ImageButton(mAct);
            RelativeLayout.LayoutParams mailImgButtonparams ;
            if (mailOrientation == NP_LANDSCAPE_ORIENTATION){
                mailImgButtonparams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            } else if (mailOrientation == NP_PORTRAIT_ORIENTATION){
                // In portrait the delete icon is shortside/10 wide, 72 px for 720; in landscape it
                // fills its column.
                mailImgButtonparams = new RelativeLayout.LayoutParams(bannershortside / 10,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            } else {
                mailImgButtonparams = null;
            }
            mailImgButton.setLayoutParams(mailImgButtonparams);
            mailImgButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "mail_icon_delete"));
            mailImgButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    // The dialog is configured through the content, leftbtn and rightbtn keys. It
                    // is not cancelable, so the user must pick one of its two buttons.
                    NPDialogFragment npDialogFragment = new NPDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("content", NPToolUtils.getStringFromXml(mAct, "np_mail_dialog_title"));
                    bundle.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "np_mail_dialog_Negative"));
                    bundle.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "np_mail_dialog_Positive"));
                    npDialogFragment.setArguments(bundle);
                    npDialogFragment.setCancelable(false);
                    npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog; no flag, id or request is touched.
                            npDialogFragment.dismiss();
                        }
                    });

                    // On confirm, the flag is set first so the next list response clears the old
                    // content. The spinner is made ready, the id is saved for the delete request,
                    // and the delete is sent; its success handler shows the spinner and asks for
                    // the list again, so one list response replaces the old list.
                    npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (toollistHttpclient == null){
                                toollistHttpclient = new ToolListHttpClient(mAct);
                            }
                            Log.d("MailLog",npMailData.getMailBoxID());
                            isRefresh = true;
                            if (progressBar == null) {
                                progressBar = new ProgressBar(mAct);
                            }
                            progressBar.setId(progressBar.generateViewId());
                            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            progressBar.setLayoutParams(relativeLayoutParams);
                            progressBar.setIndeterminateDrawable(mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
                            LocalData.savemailBoxId(mAct,npMailData.getMailBoxID());
                            toollistHttpclient.toolListHttpConnection(mAct,ToolListCommandType.MailDelete,-1,"");
                        }
                    });
                    npDialogFragment.show(mAct.getFragmentManager(), "TAG");
                }
            });
            mailButtoneLinearLayout.addView(mailImgButton);
            // The counter steps by two so row and block tags never collide.
            onClickTag = onClickTag + 2;
            firstMailContentLinearLayout.addView(outMailContentLinearLayout);
        }
    }

    /**
     * Set when a delete is confirmed. The next successful list parse clears the loading layer
     * before redrawing and resets the flag.
     */
    private boolean isRefresh = false;

    /**
     * Replaces the list before parsing, so on any failure the list is left empty, the error is
     * logged and nothing is redrawn. Each item must carry mailBoxID, mailTitle, isRead and
     * sendDate; one missing key aborts the whole parse.
     */
    private void processGetMailJsonData(String data){
        npMailDataList = null;
        npMailDataList = new ArrayList<>();
        try {
            JSONObject mailDataJSONObject = new JSONObject(data);
            // Reading ResultObj with getString and reparsing it accepts either a nested array or a
            // string holding array text.
            JSONArray mArray = new JSONArray(mailDataJSONObject.getString("ResultObj"));
            for (int i = 0 ; i < mArray.length(); i++){
                Log.i("MailLog" , mArray.getJSONObject(i).getString("mailBoxID"));
                NPMailData npMailData = new NPMailData();
                npMailData.setMailBoxID(mArray.getJSONObject(i).getString("mailBoxID"));
                npMailData.setMailTitle(mArray.getJSONObject(i).getString("mailTitle"));
                npMailData.setIsRead(mArray.getJSONObject(i).getString("isRead"));
                npMailData.setSendDate(mArray.getJSONObject(i).getString("sendDate"));
                npMailDataList.add(npMailData);
            }
            // Collections.sort is stable and every comparison returns 0, so the mails keep the
            // order in which they arrived.
            Collections.sort(npMailDataList,new Comparator<NPMailData>(){
                public int compare(NPMailData arg0, NPMailData arg1) {
                    return 0;
                }
            });
            // Clearing the layer removes the old list and the spinner that the delete success
            // handler added, so MailView draws onto an empty layer.
            if (isRefresh){
                Log.d("NPGameLog", "setRefreshing(false)");
                isRefresh = false;
                baseLodingRelativeLayout.removeAllViews();
            }
            MailView();
        }
        catch (Exception e)
        {
            Log.d("NPmail", "Exception");
            Log.i("NPmail", e.toString());
            return;
        }
    }

    /**
     * Reads only the first element of ResultObj, which must have mailContent and endDate. A parse
     * error is logged and leaves the pane unchanged.
     */
    private void processMailBoxJsonData(String data){
        try {
            JSONObject mailDataJSONObject = new JSONObject(data);
            JSONArray mArray = new JSONArray(mailDataJSONObject.getString("ResultObj"));
            mailContent = mArray.getJSONObject(0).getString("mailContent");
            endDate = mArray.getJSONObject(0).getString("endDate");

            // A reply that arrives before MailView has built the WebView updates only the string
            // fields.
            if (mailWB != null){
                // The body is turned into bytes with the platform charset, UTF-8 on Android, and
                // Base64-encoded. Loading it with the "base64" encoding means characters such as #
                // and % in raw HTML need no escaping.
                byte[] encodedata = mailContent.getBytes();
                String encodedHtml = Base64.encodeToString(encodedata, Base64.NO_PADDING);
                mailencodedHtml = encodedHtml;
                Log.i(TAG, "encodedHtmlfinish" + encodedHtml);
                mailWB.setVisibility(View.VISIBLE);
                mailWB.loadData(encodedHtml, "text/html", "base64");

                // The language code must parse as an integer, or the exception is caught after the
                // WebView was already shown and the date line is left unchanged. Codes 0 and any
                // unlisted value give label1 label2 date; codes 1 to 4 give label1 date label2.
                switch (Integer.parseInt(LocalData.getNPLanuage(mAct, true))){

                    case 0:
                        mailendateTV.setText(NPUtil.getStringFromXml(mAct, "mailendateTV_1") + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2") + " " + endDate);
                        break;
                    case 1:
                        mailendateTV.setText(NPUtil.getStringFromXml(mAct, "mailendateTV_1") + " " + endDate + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2"));
                        break;
                    case 2:
                        mailendateTV.setText(NPUtil.getStringFromXml(mAct, "mailendateTV_1") + " " + endDate + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2"));
                        break;
                    case 3:
                        mailendateTV.setText(NPUtil.getStringFromXml(mAct, "mailendateTV_1") + " " + endDate + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2"));
                        break;
                    case 4:
                        mailendateTV.setText(NPUtil.getStringFromXml(mAct, "mailendateTV_1") + " " + endDate + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2"));
                        break;
                    default:
                        mailendateTV.setText(NPUtil.getStringFromXml(mAct, "mailendateTV_1") + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2") + " " + endDate);
                        break;
                }
            }

        }
        catch (Exception e)
        {
            Log.d("NPmail", "Exception");
            Log.i("NPmail", e.toString());
            return;
        }
    }


    /**
     * Finds a pixel text size whose line height fits: the available height is height minus the
     * vertical padding and 10 px. At 0 or below it returns 20 at once, for example for height 10
     * with no padding. The result depends only on the view's paint, padding and the given height.
     */
    public static float adjustTvTextHeightSize(TextView tv, int height, String text){
        int heightNew = height - tv.getPaddingTop() - tv.getPaddingBottom() - 10;
        Log.d("abc", "avaiHeight = " + heightNew);
        if(heightNew <= 0) return 20;//确保结果大于0

        float middleSize = tv.getTextSize();//原始text大小
        TextPaint textPaintClone = new TextPaint(tv.getPaint());
        textPaintClone.setTextSize(middleSize);
        float height1 = textPaintClone.getFontMetrics().descent  - textPaintClone.getFontMetrics().ascent;
        // Starting from the view's current size, the size drops by 2 px until descent minus ascent
        // fits. With 50 px available and an 80 px line at the start, it keeps stepping until the
        // line is 50 px or less.
        while (height1 > heightNew){
            Log.d("abc", "height12 = " + height1);
            middleSize -= 2;
            textPaintClone.setTextSize(middleSize);
            height1 = textPaintClone.getFontMetrics().descent  - textPaintClone.getFontMetrics().ascent;
        }
        return middleSize ;

    }

    /**
     * Registers the list callback and immediately sends the list request. The delete success path
     * sends the same request again later, and its reply also goes through this callback.
     */
    private void createGetMailHttpClient(){

    if (toollistHttpclient == null){
        toollistHttpclient = new ToolListHttpClient(mAct);
    }
    toollistHttpclient.setGetMailHttpListener(new ToolListHttpClient.OnGetMailListener() {
        @Override
        public void onEvent(int code, String description, String data, int type) {
            // Code 1 draws the list; -2 shows the no-mail toast and reports status 2; -99 reports
            // status 1. Other codes are only logged.
            switch (code){
                case 1:
                    processGetMailJsonData(data);
                    break;
                case -2:
                    Toast.makeText(mAct, NPToolUtils.getStringFromXml(mAct, "np_mail_none"),Toast.LENGTH_LONG).show();
                    mWindowslistener.onEvent(2, "back to userinfo");
                    Log.e(TAG, "Data wrong");
                    break;
                case -99:
                    mWindowslistener.onEvent(1, "back to userinfo");
                    Log.e(TAG, "error");
                    break;
                default:
                    Log.d(TAG, "callback code default");
                    break;
            }
        }
    });
    toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.GetMail, -1, "");
}

    /**
     * Only registers the content callback; each request is sent by a tap on a mail's title block.
     */
    private void createMailBoxHttpClient(){
        if (toollistHttpclient == null){
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setMailBoxHttpListener(new ToolListHttpClient.OnMailBoxListener() {
            @Override
            public void onEvent(int code, String description, String data, int type) {
                switch (code){
                    case 1:
                        processMailBoxJsonData(data);
                        break;
                    case -2:
                        Log.e(TAG, "Data not found");
                        break;
                    case -99:
                        Log.e(TAG, "error");
                        break;
                    default:
                        Log.d(TAG, "callback code default");
                        break;
                }
            }
        });

    }

    /**
     * Registers the delete callback on the shared client; the delete request itself is sent from
     * the confirm button built in MailView.
     */
    private void createDeleteMailHttpClient(){
        if (toollistHttpclient == null){
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        // On delete success, the spinner is added and the list is requested again. -2, -99 and
        // other codes are only logged, so the page stays as it is.
        toollistHttpclient.setMailDeleteHttpListener(new ToolListHttpClient.OnMailDeleteListener() {
            @Override
            public void onEvent(int code, String description, String data, int type) {
                switch (code){
                    case 1:
                        Log.i(TAG , "Delete mail success");
                        if (progressBar == null) {
                            progressBar = new ProgressBar(mAct);
                        }
                        progressBar.setId(progressBar.generateViewId());
                        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        progressBar.setLayoutParams(relativeLayoutParams);
                        progressBar.setIndeterminateDrawable(mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
                        // The spinner is added here, so the refreshed list parse removes it
                        // together with the old rows.
                        baseLodingRelativeLayout.addView(progressBar);
                        toollistHttpclient.getMailIsCheckData();
                        toollistHttpclient.toolListHttpConnection(mAct,ToolListCommandType.GetMail,-1,"");
                        break;
                    case -2:
                        Log.e(TAG, "Data not found");
                        break;
                    case -99:
                        Log.e(TAG, "error");
                        break;
                    default:
                        Log.d(TAG, "callback code default");
                        break;
                }
            }
        });

    }



    /**
     *自動回傳isRead資料
     */
    private void createMailIsReadHttpClient() {

        // Called from the back controls: it sets the read-state callback first and then starts the
        // request, so the reply reaches this callback.
        if (toollistHttpclient == null){
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        // Every reply code clears the root layout and the WebView's children. Code 1 reports
        // status 1 only if its data parses; -99 and other codes report status 1 directly.
        toollistHttpclient.setMailIsCheckHttpListener(new ToolListHttpClient.OnMailIsCheckListener() {
            @Override
            public void onEvent(int code, String description, String data, int type) {
                switch (code){
                    case 1:
                        processMailIsCheckJsonData(data, type);
                        if (mailWB != null) {
                            mailWB.removeAllViews();
                        }
                        baseRelativeLayout.removeAllViews();
                        break;
                    case -99:
                        if (mailWB != null) {
                            mailWB.removeAllViews();
                        }
                        baseRelativeLayout.removeAllViews();
                        mWindowslistener.onEvent(1, "back to userinfo");
                        break;
                    default:
                        if (mailWB != null) {
                            mailWB.removeAllViews();
                        }
                        baseRelativeLayout.removeAllViews();
                        mWindowslistener.onEvent(1, "back to userinfo");
                        Log.d("MailLog", "callback code default");
                }
            }
        });
        toollistHttpclient.getMailIsCheckData();
    }

    /**
     * Copies isRead from the first ResultObj element into the static NPToolListActivity.isRead and
     * then reports status 1. A parse failure only logs, so no status is sent.
     */
    private void processMailIsCheckJsonData(String data, int code){
        try {
            JSONObject mailCheckJSONObject = new JSONObject(data);
            JSONArray mArray = mailCheckJSONObject.getJSONArray("ResultObj");
            NPToolListActivity.isRead = mArray.getJSONObject(0).getString("isRead");
            mWindowslistener.onEvent(1, "back to userinfo");
            Log.i("ToolClient" , "isRead num = " + isRead);
        }
        catch (Exception e)
        {
            Log.d("ToolClient", e.toString());
            return;
        }
    }

    /*復制內容到剪貼簿*/
    private void copyToClipboard(String pLabel, String pTextToCopy) {
        // Writes the text with the clipboard interface that matches the build, then reads it back
        // through copyFromClipboard. An empty read-back shows the copy_err toast and anything else
        // copy_success; both toasts are posted to the UI thread, so the method can be called from
        // a worker thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            /** API 11 以前 */
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mAct.
                    getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(pTextToCopy);
        } else {
            /** API 11 開始 */
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = ClipData.newPlainText(pLabel, pTextToCopy);
            clipboard.setPrimaryClip(clip);
        }

        if (copyFromClipboard().length() ==0){
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mAct,
                            NPUtil.getStringFromXml(mAct, "copy_err"), Toast.LENGTH_LONG).show();
                }
            });
        }
        else{
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mAct,
                            NPUtil.getStringFromXml(mAct, "copy_success"), Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    /*貼上剪貼簿的內容*/
    private String copyFromClipboard() {
        // Before API 11 it joins the text of every item in the primary clip, so items "ab" and
        // "cd" give "abcd". From API 11 on it returns the clipboard text through the text
        // ClipboardManager interface.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            /** API 11 以下 */
            android.content.ClipboardManager mClipboard =
                    (android.content.ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
            StringBuffer local_sb = new StringBuffer() ;
            for(int ii = 0; ii < mClipboard.getPrimaryClip().getItemCount(); ii ++) {
                CharSequence subPaste = mClipboard.getPrimaryClip().getItemAt(ii).getText();
                local_sb.append(subPaste) ;
            }
            return local_sb.toString() ;
        } else {
            /** API 11 以上 */
            ClipboardManager clipboard = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
            return clipboard.getText().toString();
        }
    }

    /**
     * 取得字串列表
     *
     * @param min_num 最小歲數
     * @param max_num 最大歲數
     * @return 年齡範圍字串列表
     */
    private ArrayList<String> getData(String min_num, String max_num)
    {
        // Adds to the shared list field and returns that same list, so entries build up across
        // calls. ("0","12") adds "12" plus the below suffix, ("18","255") adds "18" plus the above
        // suffix, ("18","30") adds "18 - 30", and ("0","255") adds two entries.
        if (min_num.equals("0"))
        {
            list.add(max_num + fifthAgeBelowSpnTxt);
        }
        if (max_num.equals("255"))
        {
            list.add(min_num + fifthAgeAboveSpnTxt);
        }
        if (!min_num.equals("0") && !max_num.equals("255"))
        {
            list.add(min_num + " - " + max_num);
        }
        return list;
    }

    /**
     * Backing list for getData; only that method adds to it.
     */
    private ArrayList<String> list = new ArrayList<>();

    /**
     * List container rebuilt by each MailView call; the rows for the current mails are added to
     * it.
     */
    private NPChildClickableLinearLayout firstMailContentLinearLayout = null;

    /**
     * Null until the first list reply is parsed; after that it holds the parsed mails, or an empty
     * list if parsing failed.
     */
    private List<NPMailData> npMailDataList = null;

    /**
     * Header title, recreated in initFragmentUI and retitled in MailView, which assumes it already
     * exists.
     */
    private TextView titleView = null;
    private String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    /**
     * Shared by every WebView that MailView builds. Both override methods return true, so the
     * WebView never follows a link itself; the link opens in an external viewer only after the
     * user confirms.
     */
    private WebViewClient webViewClient = new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final NPDialogFragment npDialogFragment = new NPDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
            bundle.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
            bundle.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
            npDialogFragment.setArguments(bundle);
            npDialogFragment.setCancelable(false);
            npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    npDialogFragment.dismiss();
                }
            });

            npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String submitUrl = !url.contains("http") ? "http://" + url : url;
                    Intent intent = new Intent(Intent.ACTION_VIEW
                            , Uri.parse(submitUrl));
                    mAct.startActivity(intent);
                    npDialogFragment.dismiss();
                }
            });
            npDialogFragment.show(mAct.getFragmentManager(), "TAG");
            return true;//true不去執行,false會執行
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {

            final NPDialogFragment npDialogFragment = new NPDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
            bundle.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
            bundle.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
            npDialogFragment.setArguments(bundle);
            npDialogFragment.setCancelable(false);
            npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    npDialogFragment.dismiss();
                }
            });

            npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String submitUrl = !request.getUrl().toString().contains("http") ?
                            "http://" + request.getUrl().toString() : request.getUrl().toString();
                    Intent intent = new Intent(Intent.ACTION_VIEW
                            , Uri.parse(submitUrl));
                    mAct.startActivity(intent);
                    npDialogFragment.dismiss();
                }
            });
            npDialogFragment.show(mAct.getFragmentManager(), "TAG");
            return true;//true不去執行,false會執行
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Calling super keeps the default handling, which cancels the load when the
            // certificate check fails.
            super.onReceivedSslError(view, handler, error);
        }

    };



}
