/*
 * Builds, entirely in code, a pre-registration panel sized from a given short and long side. It
 * has two pages: a first page where the user picks an area, enters a phone number, requests an SMS
 * code, ticks the privacy box and binds the number, and a finished page with a banner, a message
 * and up to two link buttons. createBindingView(PageType, jsonData, appid) parses the JSON for
 * that page and, for page 0, registers the HTTP listener; then initFragmentUI builds the frame and
 * hands off to BingingView or GiftView. Replies from ToolListHttpClient drive the rest: a
 * successful CheckVerifyCode unlocks binding, a successful bind triggers follow-up requests, and
 * either follow-up reply redraws the container through GiftView. Every page shares
 * baseLodingRelativeLayout and titleView, so initFragmentUI must have run before GiftView is
 * called.
 */
package com.aldatia.toollist_three.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.OnToollistPreListener;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.vip_three.NPVIPDownLoadImageTask;
import com.aldatia.vip_three.NPVIPProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance owns one panel. Its fields hold both the parsed server texts and references to the
 * widgets, and the HTTP callbacks read those fields when a reply arrives, so they act on whatever
 * views the latest initFragmentUI or BingingView call stored.
 */
public class NPPreRegistrationPage {
    private Activity mAct = null;
    /**
     * Stays -1 until the constructor stores the caller's value; the layout code then tests it
     * against NP_PORTRAIT_ORIENTATION (1) and NP_LANDSCAPE_ORIENTATION (2) one by one.
     */
    private int preBindingOrientation = -1;
    public static int NP_PORTRAIT_ORIENTATION = 1;
    public static int NP_LANDSCAPE_ORIENTATION = 2;
    private OnToollistPreListener mlistener = null;
    private OnPreRegListener mWindowslistener = null;
    private ToolListHttpClient toolListHttpClient = null;
    private NPVIPProgressDialog vipProgressDialog = null;
    public interface OnPreRegListener {
        void onEvent(int resultCode, String status);
    }
    private RelativeLayout baseRelativeLayout = null;
    private RelativeLayout baseLodingRelativeLayout = null;
    private ProgressBar progressBar = null;
    private EditText countryCodesEditText = null;
    private Spinner countryCodesSpr = null;
    private Button phoneBtn = null;
    private EditText smsEditText = null;
    private TextView privacytxt = null;
    private CheckBox smsPrivacyCB = null;
    private Button smsBtn = null;
    /**
     * bannerWidth and bannerHeight are derived in the constructor from the two sides according to
     * orientation, while most size arithmetic below uses bannershortside and bannerlongside
     * directly.
     */
    private int bannerWidth = -1;
    private int bannerHeight = -1;
    private int bannershortside = -1;
    private int bannerlongside = -1;
    /**
     * When true, the form is built read-only: both inputs lose focus and key input, the spinner
     * offers only the area whose code is empty, the send-code button gets no click handler, and
     * the bind button is hidden.
     */
    private boolean isBinded = false;
    /**
     * Set only in the success branch of a CheckVerifyCode reply; until then the bind button sends
     * nothing even if the privacy box is ticked.
     */
    private boolean isSendSMS = false;
    /**
     * Mirrors the privacy checkbox through its change listener and is checked on every bind click.
     */
    private boolean isPrivacyAgree = false;
    /**
     * Copied from smsPhoneNumber after a successful BindPhoneAccount reply; shown in the locked
     * phone field when isBinded is true.
     */
    private String bindedPhoneNumber = "";
    private String preTitle = "";
    private String title = "";
    private String vipImageURL = "";
    private String checkBoxTxt = "";
    private String nextPageTxt = "";
    private String secondContentTitle = "";
    private String secondPhoneTitle = "";
    private String secondSmsTitle = "";
    private String sendPhoneBtnTxt = "";
    private String sendVerificationPhoneBtnTxt = "";
    private String bind = "";
    private String TextBox_Placeholder1 = "";
    private String TextBox_Placeholder2 = "";
    private String sendDataBtnTxt = "";
    private String[] titleArray = null;
    private String[] AreaArray = new String[0];
    private String[] AreaCodeArray = new String[0];
    private String[] DescriptionArray = new String[0];
    /**
     * smsPhoneNumber takes the value of sendPhoneNumber only when a CheckVerifyCode reply
     * succeeds, so the bind request uses the number that was current when the code request
     * succeeded, even if the input field changed afterwards.
     */
    private String smsPhoneNumber = "";
    private String sendPhoneNumber = "";
    /**
     * Stays empty until the spinner's selection callback stores the code at the chosen position;
     * it is prefixed to the typed number when a code is requested.
     */
    private String selectAreaCode = "";
    private NPPreRegistrationPage npPreRegistrationPage = null;
    private String titlefinish = "";
    private String Language = "";
    /**
     * 1 shows and 0 hides the matching button in GiftView; each value also decides the margins of
     * the other button. Both start at 1 until processBindfinishJsonData overwrites them.
     */
    private int BtnStatus_A = 1;
    private int BtnStatus_C = 1;
    private String BtnContent_C = "";
    private String BannerURL = "";
    private String ModalContent = "";
    private String BtnUrl_A = "";
    private String BtnUrl_C = "";
    private String CommunicationSoftWare = "";
    //Check if the main interface has been completed
    private boolean isFinishBinding = false;
    private TextView titleView = null;
    private EditText clearEditText = null;
    /**
     * -1 before any data is given, 0 for the phone binding form and 1 for the finished page; a
     * successful PreLogin reply overwrites it with the page type the server returns.
     */
    private int bindingPageType = -1;
    /**
     * The app id used by queryPREDialogData after a successful bind.
     */
    private String bindpreappid = "";
    /**
     * The JSON text last given or received; initFragmentUI for page 1 and the bind-success branch
     * parse it again with processBindfinishJsonData.
     */
    private String bindingdata = "";

    /**
     * Stores the activity, listeners and the two sides, then derives the banner width and height;
     * no views are built until createBindingView runs.
     */
    public NPPreRegistrationPage(@NonNull Activity act,int preorientation,int shortside,int longside,OnToollistPreListener listener,OnPreRegListener windowlistener)
    {
        mAct = act;//Activity
        preBindingOrientation = preorientation;//The corresponding interface direction
        mlistener = listener;//Control Listen
        preTitle=preTitle;//title
        bannershortside=shortside;//short side
        bannerlongside=longside;//long side
        mWindowslistener = windowlistener;//Window Interface
        // Any value other than NP_PORTRAIT_ORIENTATION takes the landscape branch. Example: sides
        // 1080 and 1920 give a 1080 by 1920 banner in portrait and 1920 by 1080 otherwise.
        if(preBindingOrientation==NP_PORTRAIT_ORIENTATION)//if portrait mode
        {
            //portrait mode width=short side, height=long side
            bannerWidth=bannershortside;
            bannerHeight=bannerlongside;
        }
        else
        {
            //landscape mode width=long side, height=short side
            bannerWidth=bannerlongside;
            bannerHeight=bannershortside;
        }
    }

    /**
     * Rebuilds the panel for the page type stored last. Before the three-argument overload has run
     * the type is -1, so only the title bar and the progress spinner are produced, with no title
     * text.
     */
    public View createBindingView() {
        //Prebinding view creation

        return initFragmentUI(bindingPageType);
    }

    /**
     * Entry point that records the app id, page type and JSON before building. Page 0 parses the
     * Page1 and AreaCode arrays; page 1 parses the Data array; any other type parses nothing and
     * still returns the frame.
     */
    public View createBindingView(int PageType, String jsonData, String appid) {
        //Record preappid
        bindpreappid=appid;
        //Recording page type
        bindingPageType = PageType;
        bindingdata = jsonData;
        //By page type
        //If it is the first page
        if(bindingPageType==0) {
            //Create http
            createPREBindingHttpClient();
            //Processing data
            processPREJsonData(jsonData, bindingPageType);
            Log.d("jsonData", "Data =  " + jsonData);
        }
        //If it is completed page
        if(bindingPageType==1)
            processBindfinishJsonData(jsonData,bindingPageType);

        // Parsing happens first so initFragmentUI and BingingView read the filled text fields.
        return createBindingView();
    }

    /**
     * Page 1 http
     */
    private void createPREBindingHttpClient() {
        Log.e("", "createVIPHttpClient");

        // The client is created once and reused, so the listener set here and the one set later by
        // createNextPreHttpClient live on the same instance.
        if(toolListHttpClient == null)
            toolListHttpClient = new ToolListHttpClient(mAct);

        toolListHttpClient.setPREHttpListener(new ToolListHttpClient.OnPREHttpListener()
        {
            @Override
            public void onEvent(int resultCode, String message,String jsonData,int commandType)
            {

                Log.e("NPVIPLog", "Code = "+resultCode);
                // The dialog is shown by the bind button; it is dismissed on every reply, success
                // or failure, so it never stays up once an answer arrives.
                if(vipProgressDialog != null)
                {
                    if(vipProgressDialog.isShowing())
                        vipProgressDialog.dismiss();
                }

                // Any result code other than 1 counts as a failure: the server message is toasted
                // and no state changes, so isSendSMS keeps its value and the user can press the
                // button again.
                if(resultCode != 1) {

                    // The toast is created inside runOnUiThread so it is shown on the UI thread
                    // whichever thread delivers the reply.
                    mAct.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                else
                {
                    //Check Verify Code
                    if(commandType == ToolListCommandType.CheckVerifyCode.getIntValue()) {

                        //Set Button Attr
                        if(smsBtn!=null) {
                            smsPhoneNumber=sendPhoneNumber;
                            smsBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "pre_bind_seletor")));
                            smsBtn.setText(bind);
                            smsBtn.setTextColor(Color.parseColor("#FFFFFF"));
                            // This flag is what lets the bind button's click handler send
                            // BindPhoneAccount.
                            isSendSMS=true;
                        }

                        //Show Message
                        mAct.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    else if(commandType == ToolListCommandType.BindPhoneAccount.getIntValue())
                    {
                        Log.d("BindPhoneAccount code ", "BindPhoneAccount code = "+resultCode);
                        //Phone Bind AC
                        bindedPhoneNumber = smsPhoneNumber;

                        //Next page http
                        createNextPreHttpClient();
                        toolListHttpClient.queryPREDialogData(bindpreappid);
                        //Processing completed data
                        processBindfinishJsonData(bindingdata,bindingPageType);
                        //Request the login modal
                        toolListHttpClient.toolListHttpConnection(mAct, ToolListCommandType.PreLoginModal, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, "", "", "", "" );

                        mAct.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    else if(commandType == ToolListCommandType.PreLoginModal.getIntValue())
                    {
                        //Show completed view
                        GiftView();
                    }
                }
            }
        });
    }

    /**
     * Page 2 _next page http Interface
     */
    private void createNextPreHttpClient() {
        Log.e("", "createVIPHttpClient");

        if(toolListHttpClient == null)
            toolListHttpClient = new ToolListHttpClient(mAct);

        toolListHttpClient.setPreLoginListener(new ToolListHttpClient.OnPreLoginListener()
        {
            @Override
            public void onEvent(int resultCode, String message,String jsonData,int getPageType)
            {
                if(vipProgressDialog != null)
                {
                    if(vipProgressDialog.isShowing())
                        vipProgressDialog.dismiss();
                }

                // Only a result code of 1 changes anything; on other codes the dialog is dismissed
                // and nothing else happens.
                if(resultCode == 1) {
                    //Record remote binding completion page
                    bindingPageType=getPageType;
                    //Record remote binding completion paging data
                    bindingdata=jsonData;
                    //Processing completed data
                    processBindfinishJsonData(bindingdata,bindingPageType);
                    //Show completed view
                    GiftView();
                }
            }
        });
    }

    /**
     * Builds the common frame: a centered vertical column holding the title bar and a weighted
     * container that first shows a progress spinner, then dispatches on the page type to fill that
     * container.
     */
    private View initFragmentUI(int PageType) {
        //Show login interface
        if(baseRelativeLayout == null)
            baseRelativeLayout = new RelativeLayout(mAct);
        // The root layout is created once and resized on each call to the current banner size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                bannerWidth, bannerHeight);
        baseRelativeLayout.setLayoutParams(params);

        LinearLayout fullLinearLayout = new LinearLayout(mAct);
        // The column is the banner width minus a tenth, centered. Example: a width of 1080 gives
        // 972, leaving 54 px on each side.
        RelativeLayout.LayoutParams full_params = new RelativeLayout.LayoutParams(
                bannerWidth - (bannerWidth / 10), bannerHeight);
        full_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        fullLinearLayout.setLayoutParams(full_params);
        fullLinearLayout.setOrientation(LinearLayout.VERTICAL);
        baseRelativeLayout.addView(fullLinearLayout);
        //title word
        RelativeLayout titleviewRel = new RelativeLayout(mAct);
        titleviewRel.setBackgroundColor(Color.parseColor("#00000000"));
        RelativeLayout.LayoutParams titleviewRel_params = null;
        // Both branches come to the short side times 2/11, since bannerHeight is the short side in
        // landscape and bannerWidth is the short side in portrait. Example: a short side of 1080
        // gives a 196 px title bar.
        if (NP_LANDSCAPE_ORIENTATION == preBindingOrientation)
            titleviewRel_params = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight * 2 / 11);
        else if (NP_PORTRAIT_ORIENTATION == preBindingOrientation)
            titleviewRel_params = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, bannerWidth * 2 / 11);
        titleviewRel.setLayoutParams(titleviewRel_params);

        fullLinearLayout.addView(titleviewRel);

        titleView = null;
        titleView = new TextView(mAct);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        if (NP_LANDSCAPE_ORIENTATION == preBindingOrientation)
            titleView.setMaxWidth(bannerWidth * 2 / 3);
        else if (NP_PORTRAIT_ORIENTATION == preBindingOrientation)
            titleView.setMaxWidth(bannerWidth * 5 / 6);
        // A large starting size is set because adjustTvTextHeightSize only shrinks from the view's
        // current size; the result is then applied in pixels.
        titleView.setTextSize(56);
        float textsize = 0;
        // The target is half the title bar height, the short side divided by 11, e.g. 98 px for a
        // short side of 1080.
        if (NP_LANDSCAPE_ORIENTATION == preBindingOrientation)
            textsize = adjustTvTextHeightSize(titleView, bannerHeight / 11, title);
        else if (NP_PORTRAIT_ORIENTATION == preBindingOrientation)
            textsize = adjustTvTextHeightSize(titleView, bannerWidth / 11, title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

        //If it is the first page
        if(PageType==0)
            titleView.setText(title);
        //If completed
        if(PageType==1)
            titleView.setText(titlefinish);

        titleView.setTextColor(Color.parseColor("#BEBEBE"));
        RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(title_params);
        titleviewRel.addView(titleView);

        //Create a binding progress layout
        if (baseLodingRelativeLayout == null)//If the progress layout does not exist
            baseLodingRelativeLayout = new RelativeLayout(mAct);//Create a base progress blanking layer
        else {
            if (baseLodingRelativeLayout.getParent() != null)
                ((ViewGroup) baseLodingRelativeLayout.getParent()).removeView(baseLodingRelativeLayout);
            baseLodingRelativeLayout.removeAllViews();
        }

        //Set progress blanking layer attributes
        LinearLayout.LayoutParams baseLodingLinearLayout_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        baseLodingLinearLayout_params.weight = 1;
        baseLodingRelativeLayout.setLayoutParams(baseLodingLinearLayout_params);
        fullLinearLayout.addView(baseLodingRelativeLayout);

        // The spinner stays until BingingView removes it or GiftView clears the container. A fresh
        // id is generated each time so the findViewById check in BingingView can find it.
        if(progressBar == null)
            progressBar = new ProgressBar(mAct);
        progressBar.setId(ProgressBar.generateViewId());
        RelativeLayout.LayoutParams progressBar_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBar_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressBar_params);
        progressBar.setIndeterminateDrawable(mAct.getResources().
                getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
        baseLodingRelativeLayout.addView(progressBar);

        // Page 0 draws the form; page 1 parses the stored data again and draws the finished view;
        // any other type leaves only the spinner.
        if(PageType==0)
            //Bind screen
            BingingView(PageType);
        //Winning Winnings Interface
        if(PageType==1) {

            //Process completion data
            processBindfinishJsonData(bindingdata, PageType);
            //gift view
            GiftView();
        }
        return baseRelativeLayout;
    }

    /**
     * Fills the container with the binding form. In landscape the phone title and the area/number
     * row are stacked in phoneHorizenLayout, set beside the send-code button, and the SMS title,
     * code field and bind button sit in one row; in portrait each block is stacked vertically.
     */
    private void BingingView(int PageType)
    {
        //Clear progress Effects
        if(progressBar != null) {

            // The spinner is removed only if it is still a child of the container, and the field
            // is cleared so the next initFragmentUI call creates a new one.
            if(baseLodingRelativeLayout.findViewById(progressBar.getId())!=null)
            {
                baseLodingRelativeLayout.removeView(progressBar);
                progressBar=null;
            }
        }
        Log.d("testdemo","into BingingView  "+PageType);
        //If it is the first page
        if(PageType==0)
            titleView.setText(title);
        //If completed
        if(PageType==1) {
            titleView.setText(titlefinish);
            GiftView();
        }
        //Add layout
        LinearLayout fullLayout = new LinearLayout(mAct);
        RelativeLayout.LayoutParams fullLayoutparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        fullLayoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        fullLayout.setLayoutParams(fullLayoutparams);
        fullLayout.setOrientation(LinearLayout.VERTICAL);
        baseLodingRelativeLayout.addView(fullLayout);

        //Login screen
        LinearLayout MeslayoutLin = new LinearLayout(mAct);
        LinearLayout.LayoutParams confirmaclogin_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        confirmaclogin_params.weight = 1;
        MeslayoutLin.setLayoutParams(confirmaclogin_params);
        MeslayoutLin.setOrientation(LinearLayout.VERTICAL);
        fullLayout.addView(MeslayoutLin);
        //title left hint
        TextView hintView = new TextView(mAct);

        LinearLayout.LayoutParams hintView_params = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins scale with the short side: for 1080 that is 54 px above the heading and 13 px
        // below.
        hintView_params.setMargins(0, bannershortside / 20, 0, bannershortside / 80);
        hintView_params.gravity = Gravity.CENTER_HORIZONTAL;

        hintView.setLayoutParams(hintView_params);
        hintView.setText(secondContentTitle);
        hintView.setTextSize(20);
        hintView.setTextColor(Color.parseColor("#BEBEBE"));

        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                adjustTvTextHeightSize(hintView, bannershortside / 14, secondContentTitle));
        MeslayoutLin.addView(hintView);
        //phone area
        LinearLayout phoneinputLin = new LinearLayout(mAct);
        LinearLayout.LayoutParams inputLin_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneinputLin.setLayoutParams(inputLin_params);
        phoneinputLin.setOrientation(LinearLayout.VERTICAL);
        MeslayoutLin.addView(phoneinputLin);

        //Horizontal screen layout; vertical screen layout
        //Horizontal screen layout
        LinearLayout phoneHorizenLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams phoneHorizenLayoutLin_params;
        // This column is two thirds of the long side wide (1280 px for 1920) and is only placed in
        // the tree in landscape.
        phoneHorizenLayoutLin_params = new LinearLayout.LayoutParams(
                bannerlongside * 2 / 3, LinearLayout.LayoutParams.MATCH_PARENT);

        phoneHorizenLayout.setOrientation(LinearLayout.VERTICAL);
        phoneHorizenLayout.setLayoutParams(phoneHorizenLayoutLin_params);
        //Layout

        LinearLayout inputLineLin = new LinearLayout(mAct);
        LinearLayout.LayoutParams inputLineLin_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputLineLin_params.weight = 1;
        // Orientation decides whether the phone row runs side by side (landscape) or stacked
        // (portrait); the margins use the short side in landscape and the long side in portrait.
        if (NP_LANDSCAPE_ORIENTATION == preBindingOrientation){
            inputLineLin_params.setMargins(0, bannershortside / 40, 0, bannershortside / 40);
            //horizontal
            inputLineLin.setOrientation(LinearLayout.HORIZONTAL);
        } else if (NP_PORTRAIT_ORIENTATION == preBindingOrientation) {
            //vertical screen
            inputLineLin_params.setMargins(0, bannerlongside / 70, 0, bannerlongside / 20);
            inputLineLin.setOrientation(LinearLayout.VERTICAL);
        }
        inputLineLin.setLayoutParams(inputLineLin_params);

        phoneinputLin.addView(inputLineLin);

        // vertical screen title
        TextView phoneNumberTitle = new TextView(mAct);
        phoneNumberTitle.setText(secondPhoneTitle);
        phoneNumberTitle.setTextColor(Color.parseColor("#BEBEBE"));
        float phoneumbertitle = adjustTvTextHeightSize(phoneNumberTitle, bannershortside / 10, secondPhoneTitle);
        phoneNumberTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, phoneumbertitle);

        // The phone title goes into the landscape column or straight into the stacked row, so it
        // is added exactly once for either orientation.
        if (NP_LANDSCAPE_ORIENTATION == preBindingOrientation)
            phoneHorizenLayout.addView(phoneNumberTitle);
        if (NP_PORTRAIT_ORIENTATION == preBindingOrientation)
            inputLineLin.addView(phoneNumberTitle);
        //title

        LinearLayout countrycodeLin = new LinearLayout(mAct);
        LinearLayout.LayoutParams countrycodeLin_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        countrycodeLin.setLayoutParams(countrycodeLin_params);
        //Login screen
        if (NP_LANDSCAPE_ORIENTATION == preBindingOrientation) {
            countrycodeLin_params.setMargins(0, bannershortside / 120, 0, bannershortside / 80);
            phoneNumberTitle.setWidth(bannerlongside / 5);
            phoneNumberTitle.setTextSize(16);
        } else if (NP_PORTRAIT_ORIENTATION == preBindingOrientation) {
            countrycodeLin_params.setMargins(0, bannerlongside / 80, 0, 0);
            if(NPUtil.getCurrentLocale(mAct).toString().equals("en_US"))
                phoneNumberTitle.setTextSize(16);
            else
                phoneNumberTitle.setTextSize(17);
        }

        countrycodeLin.setOrientation(LinearLayout.HORIZONTAL);
        if (NP_LANDSCAPE_ORIENTATION == preBindingOrientation) {
            phoneHorizenLayout.addView(countrycodeLin);
            inputLineLin.addView(phoneHorizenLayout);
        }
        if (NP_PORTRAIT_ORIENTATION == preBindingOrientation)
            inputLineLin.addView(countrycodeLin);

        //Phone number content
        countryCodesEditText = null;
        countryCodesEditText = new EditText(mAct);
        // The field is a thirteenth of the long side tall, e.g. 147 px for 1920, the same height
        // as the spinner beside it.
        LinearLayout.LayoutParams countryCodesEditText_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, bannerlongside / 13);

        //Login screen
        if (NP_PORTRAIT_ORIENTATION == preBindingOrientation) {
            countryCodesEditText_params.setMargins(bannershortside / 30, 0, 0, bannershortside / 20);
            countryCodesEditText.setWidth(bannerlongside * 4 / 5);
        } else if (NP_LANDSCAPE_ORIENTATION == preBindingOrientation) {
            countryCodesEditText_params.setMargins(bannerlongside / 80, 0, 0, bannershortside / 60);
            countryCodesEditText.setWidth(bannerlongside / 2);
        }

        countryCodesEditText.setLayoutParams(countryCodesEditText_params);

        // A bound form shows the stored number and cannot be focused or typed into.
        if(isBinded) {
            countryCodesEditText.setFocusable(false);
            countryCodesEditText.setFocusableInTouchMode(false);
            countryCodesEditText.setKeyListener(null);
            countryCodesEditText.setText(bindedPhoneNumber);
        }

        countryCodesEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
        countryCodesEditText.setTextColor(Color.BLACK);
        countryCodesEditText.setSingleLine(true);
        countryCodesEditText.setHintTextColor(Color.GRAY);
        countryCodesEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, phoneumbertitle);
        // The first description is the hint when there is one. If the AreaCode JSON failed to
        // parse, this array is empty here.
        if (DescriptionArray.length > 0)
            countryCodesEditText.setHint(DescriptionArray[0]);
        countryCodesEditText.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_edittext_border"));

        countryCodesEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});//max 20 characters

        // This second sizing replaces the first: it starts from the size just set and shrinks to
        // fit a twelfth of the short side, e.g. 90 px for 1080; the SMS field reuses the same
        // result.
        float contrycode= adjustTvTextHeightSize(countryCodesEditText, bannershortside / 12, bindedPhoneNumber);
        countryCodesEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contrycode);
        countryCodesEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        //Holder creation
        int spinner_dd_item =mAct.getResources().getIdentifier("np_drop_down_item","layout",mAct.getPackageName());
        int spinner_item =mAct.getResources().getIdentifier("np_spinner_item","layout",mAct.getPackageName());

        ArrayAdapter<String> adapter=null;
        //Login
        if(isBinded) {

            // For a bound form the adapter holds the single area whose code is empty; if several
            // match, the last one wins, and if none matches the adapter stays null and the spinner
            // gets no items.
            for(int i=0;i<AreaCodeArray.length;i++)
            {
                if(AreaCodeArray[i].equals(""))
                {
                    String[] select_Area_Array = new String[1];
                    select_Area_Array[0] = AreaArray[i];
                    adapter = new ArrayAdapter<>(mAct, spinner_item, select_Area_Array);
                    adapter.setDropDownViewResource(spinner_dd_item);
                }
            }
        }
        //Registered
        else {
            // The full area list is shown; spinner positions equal the indexes of AreaCodeArray
            // and DescriptionArray because the parser fills all three arrays in the same loop.
            adapter = new ArrayAdapter<>(mAct, spinner_item, AreaArray);
            adapter.setDropDownViewResource(spinner_dd_item);
        }

        countryCodesSpr = null;
        countryCodesSpr = new Spinner(mAct,null);

        if(isBinded)
            countryCodesSpr.setEnabled(false);

        countryCodesSpr.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vip_menu"));

        LinearLayout.LayoutParams countryCodesSpr_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, bannerlongside / 13);

       countryCodesSpr.setLayoutParams(countryCodesSpr_params);

        if(adapter!=null)
        {
            countryCodesSpr.setAdapter(adapter);
        }
        countrycodeLin.addView(countryCodesSpr);

        // Each selection stores the matching area code for the next code request and switches the
        // number field's hint to that area's description, both looked up by the selected position.
        countryCodesSpr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                selectAreaCode = AreaCodeArray[i];
                countryCodesEditText.setHint(DescriptionArray[i]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        countrycodeLin.addView(countryCodesEditText);

        phoneBtn = null;
        phoneBtn = new Button(mAct);
        phoneBtn.setPadding(0,bannershortside/90,0,0);
        phoneBtn.setId(Button.generateViewId());
        RelativeLayout.LayoutParams sendcodeBtn_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        //Login screen
        if (NP_PORTRAIT_ORIENTATION == preBindingOrientation)
            phoneBtn.setHeight((bannerlongside * 1) / 12);

        phoneBtn.setLayoutParams(sendcodeBtn_params);

        // A bound form gets the same look but no click handler, so no code can be requested.
        if(isBinded)
        {
            phoneBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "pre_sendmsg_seletor"));
            phoneBtn.setText(sendVerificationPhoneBtnTxt);
            phoneBtn.setTextColor(Color.parseColor("#FFFFFF"));
            phoneBtn.setOnClickListener(null);
        }
        else
        {
            phoneBtn.setText(sendVerificationPhoneBtnTxt);
            phoneBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "pre_sendmsg_seletor"));
            phoneBtn.setTextColor(Color.parseColor("#FFFFFF"));

            phoneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty field sends an empty number with no area code, and the request is
                    // still made; otherwise the area code is prefixed to the trimmed text.
                    // Example: area code 886 and input 912345678 give 886912345678.
                    if(countryCodesEditText.getText().toString().trim().equalsIgnoreCase(""))
                        sendPhoneNumber = "";
                    else
                        sendPhoneNumber = selectAreaCode+countryCodesEditText.getText().toString().trim();

                    //send code
                    toolListHttpClient.toolListHttpConnection(mAct, ToolListCommandType.CheckVerifyCode, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, sendPhoneNumber, "", "", NPUtil.getCurrentLocale(mAct).toString() );

                    Log.d("mlanguage","mlanguage = "+NPUtil.getCurrentLocale(mAct).toString());
                }
            });
        }

        // Same pattern as the title: a large start size, shrunk to a twelfth of the short side,
        // then applied in pixels.
        phoneBtn.setTextSize(50);
        float phoneBtnsize = adjustTvTextHeightSize(phoneBtn, bannershortside / 12, sendVerificationPhoneBtnTxt);
        phoneBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "pre_sendmsg_seletor"));
        phoneBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, phoneBtnsize);
        inputLineLin.addView(phoneBtn);

        //Vertical horizontal distinction

        View linePhone = new View(mAct);

        LinearLayout.LayoutParams linePhone_params;
        // A divider line one two-hundredth of the short side thick, e.g. 5 px for 1080.
        linePhone_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannershortside / 200);
        linePhone.setBackgroundColor(Color.parseColor("#BDBDBD"));
        linePhone.setLayoutParams(linePhone_params);
        phoneinputLin.addView(linePhone);

        //Vertical horizontal area
        LinearLayout SMSInputLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams SMSInputLayoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        SMSInputLayoutparams.weight = 1;
        //Login screen
        if (NP_LANDSCAPE_ORIENTATION == preBindingOrientation) {
            SMSInputLayout.setOrientation(LinearLayout.HORIZONTAL);
            SMSInputLayoutparams.setMargins(0, bannershortside / 20, 0, bannershortside / 40);
        } else if (NP_PORTRAIT_ORIENTATION == preBindingOrientation) {
            SMSInputLayout.setOrientation(LinearLayout.VERTICAL);
            SMSInputLayoutparams.setMargins(0, bannerlongside / 20, 0, bannerlongside / 30);
        }

        SMSInputLayout.setLayoutParams(SMSInputLayoutparams);
        phoneinputLin.addView(SMSInputLayout);

        TextView SMSTitle = new TextView(mAct);
        SMSTitle.setText(secondSmsTitle);
        SMSTitle.setTextColor(Color.parseColor("#BEBEBE"));
        SMSTitle.setTextSize(16);
        // The size is measured with phoneNumberTitle's paint, so it starts from that view's
        // current size rather than SMSTitle's.
        SMSTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,adjustTvTextHeightSize(phoneNumberTitle, bannershortside / 12, secondPhoneTitle));
        SMSInputLayout.addView(SMSTitle);

        //Top down layout

        LinearLayout SMSLayoutLin = new LinearLayout(mAct);
        LinearLayout.LayoutParams SMSLayoutLin_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        SMSLayoutLin.setOrientation(LinearLayout.VERTICAL);
        SMSLayoutLin.setLayoutParams(SMSLayoutLin_params);
        SMSInputLayout.addView(SMSLayoutLin);


        smsEditText = null;
        smsEditText = new EditText(mAct);
        // The code field is a twelfth of the long side tall, e.g. 160 px for 1920; a bound form
        // disables input below.
        LinearLayout.LayoutParams smsEditText_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, bannerlongside / 12);

        //vertical screen
        if (NP_PORTRAIT_ORIENTATION == preBindingOrientation) {
            smsEditText_params.setMargins(0, bannerlongside / 60, 0, 0);
            smsEditText.setWidth(bannerlongside);
        } else if (NP_LANDSCAPE_ORIENTATION == preBindingOrientation) {
            smsEditText_params.setMargins(bannerlongside / 80, 0, bannerlongside / 40, 0);
            smsEditText.setWidth(bannerlongside * 4 / 11);
        }

        smsEditText.setLayoutParams(smsEditText_params);


        if(isBinded)
        {
            smsEditText.setFocusable(false);
            smsEditText.setFocusableInTouchMode(false);
            smsEditText.setKeyListener(null);
        }

        smsEditText.setSingleLine(true);
        smsEditText.setPadding(0,0,0,0);
        smsEditText.setTextColor(Color.BLACK);
        smsEditText.setHintTextColor(Color.GRAY);
        smsEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contrycode);
        smsEditText.setHint(TextBox_Placeholder2);
        smsEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
        smsEditText.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_edittext_border"));
        // The code field takes at most 10 characters; its text is sent trimmed with the bind
        // request.
        smsEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});//max 10 characters
        SMSLayoutLin.addView(smsEditText);

        LinearLayout agreeLay = new LinearLayout(mAct);
        LinearLayout.LayoutParams agreeLay_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        agreeLay.setOrientation(LinearLayout.HORIZONTAL);

        agreeLay.setLayoutParams(agreeLay_params);

        SMSLayoutLin.addView(agreeLay);



        smsPrivacyCB = null;
        smsPrivacyCB = new CheckBox(mAct);
        LinearLayout.LayoutParams smsPrivacyCB_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Keeps isPrivacyAgree equal to the box's checked state for the bind click check.
        smsPrivacyCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean isChecked) {
                if (isChecked) {
                    isPrivacyAgree = true;
                } else {
                    isPrivacyAgree = false;
                }
            }
        });

        smsPrivacyCB_params.setMargins(0, bannershortside / 50, 0, 0);
        smsPrivacyCB.setLayoutParams(smsPrivacyCB_params);
        smsPrivacyCB.setTextColor(Color.parseColor("#2E2E2E"));

        agreeLay.addView(smsPrivacyCB);
        //Privacy Protection

        privacytxt = null;
        privacytxt = new TextView(mAct);
        privacytxt.setId(TextView.generateViewId());

        // The text is assembled from string resources with two anchors pointing at
        // NPPlayGameSDK.MemberURL and NPPlayGameSDK.PrivacyURL and rendered through Html.fromHtml.
        String htmlTxt = NPUtil.getStringFromXml(mAct,"np_privacy_dialog_content1") +"<a href=\""+ NPPlayGameSDK.MemberURL + "\">" + NPUtil.getStringFromXml(mAct,"np_privacy_service") + "</a>" + NPUtil.getStringFromXml(mAct,"np_privacy_dialog_content2") + "<a href=\"" + NPPlayGameSDK.PrivacyURL + "\">" + NPUtil.getStringFromXml(mAct,"np_privacy_privacy") + "</a>" + NPUtil.getStringFromXml(mAct,"np_privacy_dialog_content3");

        privacytxt.setText(Html.fromHtml(htmlTxt));
        // LinkMovementMethod is what makes the two anchors respond to taps instead of showing as
        // plain styled text.
        privacytxt.setMovementMethod(LinkMovementMethod.getInstance());

        privacytxt.setTextSize(10);
        float privacytxt_txt = adjustTvTextHeightSize(privacytxt, bannershortside / 8, Html.fromHtml(htmlTxt).toString());
        privacytxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, privacytxt_txt);
        privacytxt.setTextColor(Color.parseColor("#BEBEBE"));

        LinearLayout.LayoutParams privacytxt_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The text box gets a fixed size per orientation, e.g. in landscape a fifth of the short
        // side tall and five thirteenths of the long side wide.
        if(NP_LANDSCAPE_ORIENTATION== preBindingOrientation)
        {
            privacytxt.setHeight(bannershortside / 5);
            privacytxt.setWidth(bannerlongside * 5/13);
        }
        if(NP_PORTRAIT_ORIENTATION== preBindingOrientation)
        {
            privacytxt.setHeight(bannerlongside / 8);
            privacytxt.setWidth(bannershortside * 4/5);
        }


        privacytxt.setLayoutParams(privacytxt_params);
        agreeLay.addView(privacytxt);

        smsBtn = null;
        smsBtn = new Button(mAct);
        // The bind button starts with a large size that is shrunk to an eleventh of the short
        // side, e.g. 98 px for 1080, and is an eighth of the long side tall.
        smsBtn.setPadding(bannershortside/90,bannershortside/80,0,0);
        smsBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "pre_bind_seletor")));
        smsBtn.setId(Button.generateViewId());
        smsBtn.setTextSize(55);
        float btntext = adjustTvTextHeightSize(smsBtn, bannershortside / 11, sendVerificationPhoneBtnTxt);
        smsBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btntext);
        RelativeLayout.LayoutParams smsBtn_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, bannerlongside / 8);


        // vertical screen
        if (NP_PORTRAIT_ORIENTATION == preBindingOrientation) {
            smsBtn_params.setMargins(0, bannershortside / 120, 0, 0);
            smsBtn.setWidth(bannershortside);
        } else if (NP_LANDSCAPE_ORIENTATION == preBindingOrientation)
            smsBtn.setWidth(bannerlongside / 3);

        smsBtn.setLayoutParams(smsBtn_params);

        // A bound form hides the button; it is still added to the row below, but GONE takes no
        // space and has no click handler.
        if(isBinded)
        {
            SMSInputLayout.removeView(smsBtn);
            smsBtn.setVisibility(View.GONE);
        }
        else {
            smsBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "pre_bind_seletor")));
            smsBtn.setText(bind);
            smsBtn.setTextColor(Color.parseColor("#ffffff"));

            smsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without the privacy box ticked only a toast appears. With it ticked but no
                    // successful code request yet, a click does nothing.
                    if(!isPrivacyAgree){

                        Toast.makeText(mAct,NPUtil.getStringFromXml(mAct,"np_provicy_check"),Toast.LENGTH_LONG).show();
                    }

                    if (isSendSMS && isPrivacyAgree) {

                        // The dialog is created once and made non-cancelable so it stays up until
                        // a reply dismisses it in the listener.
                        if (vipProgressDialog == null)
                            vipProgressDialog = NPVIPProgressDialog.createDialog(mAct);

                        vipProgressDialog.setCancelable(false);
                        vipProgressDialog.show();
                        //Server Submit the collected data
                        toolListHttpClient.toolListHttpConnection(mAct, ToolListCommandType.BindPhoneAccount, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, smsPhoneNumber, smsEditText.getText().toString().trim(), "10", "");
                    }
                }
            });
        }

        smsBtn.setTypeface(Typeface.DEFAULT_BOLD);
        SMSInputLayout.addView(smsBtn);

    }

    /**
     * Converts dp to pixels with rounding and returns the int result as a float. Example: density
     * 2.75 and 10 dp give 27.5 + 0.5 = 28.
     */
    private float dp2px(float dpValue,Context context)
    {
        int size=(int)(getDensity(context)*dpValue+0.5f);
        return size;
    }

    private float getDensity(Context context)
    {
        return context.getResources().getDisplayMetrics().density;
    }

    //Winning Winnings Interface
    private void GiftView()
    {
        baseLodingRelativeLayout.removeAllViews();
        Log.d("GiftView","into GiftView");

        //title
        titleView.setText(titlefinish);

        LinearLayout loadingLayout = new LinearLayout(mAct);
        RelativeLayout.LayoutParams loadingLayout_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loadingLayout_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.setLayoutParams(loadingLayout_params);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        baseLodingRelativeLayout.addView(loadingLayout);

        RelativeLayout imageLayout = new RelativeLayout(mAct);
        RelativeLayout.LayoutParams imgLayout_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        imgLayout_params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The image area height depends on orientation. Example: short side 1080 gives 1080*15/28
        // = 578 px in landscape; long side 1920 gives 1920*205/299 = 1316 px in portrait.
        if(preBindingOrientation == NP_LANDSCAPE_ORIENTATION)
            imgLayout_params.height=bannershortside * 15/28;
        if(preBindingOrientation == NP_PORTRAIT_ORIENTATION)
            imgLayout_params.height=bannerlongside * 205/299;

        imageLayout.setLayoutParams(imgLayout_params);

        //Vertical horizontal layout, need to add layer
        loadingLayout.addView(imageLayout);

        ImageView imageView = new ImageView(mAct);
        LinearLayout.LayoutParams imageViewparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageViewparams.weight=1;

        //Login screen
        if (NP_LANDSCAPE_ORIENTATION == preBindingOrientation)
            imageViewparams.setMargins(0, bannershortside / 30,0,bannershortside /60);
        else if (NP_PORTRAIT_ORIENTATION == preBindingOrientation) {
            imageViewparams.setMargins(0, bannershortside / 20,0,bannershortside /60);
        }
        imageView.setLayoutParams(imageViewparams);


        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        //Set Image bitmap
        NPVIPDownLoadImageTask task = new NPVIPDownLoadImageTask(imageView);
        task.execute(BannerURL);

        imageLayout.addView(imageView);

        // The message sits inside the same relative layout as the image, aligned to the bottom
        // left. The width set here is replaced in both orientation branches below.
        TextView txt = new TextView(mAct);
        txt.setId(TextView.generateViewId());
        txt.setText(ModalContent);
       txt.setGravity(Gravity.BOTTOM|Gravity.LEFT);
       txt.setWidth(bannerlongside*9/10);
        txt.setHeight(bannershortside / 6);
        txt.setTextSize(17);
        // Shrinks from 17 sp to fit a fourteenth of the short side, e.g. 77 px for 1080.
        float txt_open_adjust = adjustTvTextHeightSize(txt, bannershortside / 14, ModalContent);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt_open_adjust);

        txt.setTextColor(Color.parseColor("#2E2E2E"));

        LinearLayout.LayoutParams txt_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        txt_params.gravity=Gravity.BOTTOM;
        // Login screen
        if (NP_LANDSCAPE_ORIENTATION == preBindingOrientation)
        {
            txt.setWidth(bannerlongside );
            txt_params.setMargins(bannerlongside*15/299, 0, bannerlongside*13/299, bannershortside*5/168);
        }
        else if (NP_PORTRAIT_ORIENTATION == preBindingOrientation) {
            txt.setWidth(bannershortside );
            txt_params.setMargins(bannershortside*7/112, 0, bannershortside*17/336, bannershortside / 30);
        }

        txt.setLayoutParams(txt_params);
        imageLayout.addView(txt);

        LinearLayout Gamebtn = new LinearLayout(mAct);
        LinearLayout.LayoutParams GamebtnLinearLayout_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        GamebtnLinearLayout_params.setMargins(0, bannershortside / 30, 0, bannershortside / 60);

        Gamebtn.setLayoutParams(GamebtnLinearLayout_params);
        Gamebtn.setOrientation(LinearLayout.HORIZONTAL);

        loadingLayout.addView(Gamebtn);

        Button GPbtn = new Button(mAct);
        GPbtn.setPadding(0,0,0,0);
        GPbtn.setId(Button.generateViewId());

        // Values other than 0 and 1 leave the button's default visibility, which is visible.
        if (BtnStatus_A==0)
        {
            GPbtn.setVisibility(View.GONE);
        }
        if (BtnStatus_A==1)
        {
            GPbtn.setVisibility(View.VISIBLE);
        }

        // The background is picked by the Language field from Data; a language outside these five
        // keeps the default Button background.
        if(Language.equals("zh_TW"))
            GPbtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct,"gp_tw")));
        if(Language.equals("ko_KR"))
            GPbtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct,"gp_kr")));
        if(Language.equals("ja_JP"))
            GPbtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct,"gp_jp")));
        if(Language.equals("en_US"))
            GPbtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct,"gp_en")));
        if(Language.equals("zh_CN"))
            GPbtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct,"gp_cn")));



        LinearLayout.LayoutParams GPbtn_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        GPbtn_params.gravity = Gravity.CENTER_VERTICAL;
        // The second assignment replaces the first, so the effective gravity is RIGHT.
        GPbtn_params.gravity=Gravity.RIGHT;

        // In landscape this button's left margin depends on whether the other button is shown.
        // Example: long side 1920 gives 1280 px when BtnStatus_C is 0 and 1920*247/598 = 793 px
        // when it is 1.
        if (NP_LANDSCAPE_ORIENTATION == preBindingOrientation) {
            GamebtnLinearLayout_params.weight = 5;
            if (BtnStatus_C==0)
                GPbtn_params.setMargins(bannerlongside*2/3, bannershortside / 90, bannershortside / 150, bannershortside / 90);
            if (BtnStatus_C==1)
                GPbtn_params.setMargins(bannerlongside*247/598, bannershortside / 90, bannershortside / 50, bannershortside / 90);

            // Both buttons use the same size: long side times 141/598 wide and short side times
            // 23/168 tall, e.g. 452 by 147 px for 1920 and 1080.
            GPbtn.setWidth(bannerlongside*141/598);
            GPbtn.setHeight(bannershortside*23/168);

        }else if (NP_PORTRAIT_ORIENTATION == preBindingOrientation) {
            GamebtnLinearLayout_params.weight = 5;
            if (BtnStatus_C==0)
                GPbtn_params.setMargins(bannershortside *10/21, bannershortside / 30, bannershortside / 200, bannershortside / 20);
            if (BtnStatus_C==1)
                GPbtn_params.setMargins(bannershortside /28, bannershortside / 30, bannershortside / 200, bannershortside / 20);

            // In portrait the size goes through the layout params instead of setWidth and
            // setHeight, with the same formulas as landscape.
            GPbtn_params.width=bannerlongside*141/598;
            GPbtn_params.height=bannershortside*23/168;
        }
        GPbtn.setLayoutParams(GPbtn_params);
        Gamebtn.addView(GPbtn);

        GPbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens BtnUrl_A with an ACTION_VIEW intent, so the system picks which app handles
                // the link.
                Uri uri1 = Uri.parse(BtnUrl_A);
                Intent int1 = new Intent(Intent.ACTION_VIEW, uri1);
                mAct.startActivity(int1);

            }
        });

        Button LineBtn = new Button(mAct);
        LineBtn.setPadding(0,0,0,0);
        LineBtn.setId(Button.generateViewId());
        if (BtnStatus_C==0)
        {
            LineBtn.setVisibility(View.GONE);

        }
        if (BtnStatus_C==1)
        {
            LineBtn.setVisibility(View.VISIBLE);


        }
        // Three literal values of BtnContent_C select a background, and only the first also varies
        // by Language; any other value keeps the default Button background.
        if(BtnContent_C.equals("Line@"))
        {
            if(Language.equals("zh_TW"))
                LineBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct,"line_tw")));
            if(Language.equals("ja_JP"))
                LineBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct,"line_jp")));
            if(Language.equals("zh_CN"))
                LineBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct,"line_cn")));
            if(Language.equals("ko_KR"))
                LineBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct,"line_kr")));
            if(Language.equals("en_US"))
                LineBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct,"line_en")));

        }
        if(BtnContent_C.equals("FB"))
        {
            LineBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct,"fb")));

        }

        if(BtnContent_C.equals("Cafe"))
        {
            LineBtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct,"cafe")));
        }

        LinearLayout.LayoutParams LineBtn_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LineBtn_params.gravity = Gravity.CENTER_VERTICAL;
        LineBtn_params.gravity=Gravity.RIGHT;

        if (NP_LANDSCAPE_ORIENTATION == preBindingOrientation) {
            GamebtnLinearLayout_params.weight = 5;
            LineBtn_params.width=bannerlongside*141/598;
            LineBtn_params.height=bannershortside*23/168;
            // These margins mirror the first button's: when that button is hidden, this one takes
            // the larger left offset, two thirds of the long side in landscape.
            if (BtnStatus_A==0)
                LineBtn_params.setMargins(bannerlongside*2/3, bannershortside / 90, bannershortside / 150, bannershortside / 90);
            if (BtnStatus_A==1)
                LineBtn_params.setMargins(bannershortside /150, bannershortside / 90, bannershortside / 150, bannershortside / 90);
        }else if (NP_PORTRAIT_ORIENTATION == preBindingOrientation) {
            GamebtnLinearLayout_params.weight = 5;
            if (BtnStatus_A==0)
                LineBtn_params.setMargins(bannershortside *10/21, bannershortside / 30, bannershortside / 200, bannershortside / 20);
            if (BtnStatus_A==1)
                LineBtn_params.setMargins(bannershortside /70, bannershortside / 30, bannershortside / 200, bannershortside / 20);

            LineBtn_params.width=bannerlongside*141/598;
            LineBtn_params.height=bannershortside*23/168;
        }

        LineBtn.setLayoutParams(LineBtn_params);
        Gamebtn.addView(LineBtn);

        LineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens BtnUrl_C the same way as the first button.
                Uri uri2 = Uri.parse(BtnUrl_C);
                Intent int2 = new Intent(Intent.ACTION_VIEW, uri2);
                mAct.startActivity(int2);
            }
        });
    }



    /**
     * Returns a pixel text size for which one line fits inside targetHeight minus the view's
     * vertical padding. txtContent does not enter the calculation; only the font metrics of the
     * view's paint do, so the result depends on the view's current size and the target height.
     * Callers apply it with COMPLEX_UNIT_PX.
     */
    public static float adjustTvTextHeightSize(TextView tv, int targetHeight,
                                               String txtContent) {

        // Ten extra pixels are reserved beyond the top and bottom padding.
        int pading = tv.getPaddingTop() + tv.getPaddingBottom() + 10;

        int AvailHeight = targetHeight - pading;
        Log.d("abc", "avaiHeight = " + AvailHeight);
        // A target too small to hold any text falls back to a fixed 20 px.
        if (AvailHeight <= 0)
            return (float) 20;

        TextPaint txtpaint = new TextPaint(tv.getPaint());
        // Works on a copy of the view's paint, so the view itself is unchanged. Starting from its
        // current size, each pass lowers the size by 2 px, e.g. 168, 166, 164 and so on, until
        // ascent to descent fits; a size that already fits is returned unchanged.
        float size = txtpaint.getTextSize();
        //shrink the text size until one line fits into the available height
        while (txtpaint.getFontMetrics().descent
                - txtpaint.getFontMetrics().ascent > AvailHeight) {
            float height = txtpaint.getFontMetrics().descent
                    - txtpaint.getFontMetrics().ascent;
            Log.d("abc", "height12 = " + height);
            size -= 2;
            txtpaint.setTextSize(size);
        }

        return size;
    }

    /**
     * Reads the area list and the Page1[0] texts. A failure in the area list is caught on its own,
     * so the titles are still read, but the area arrays are then left empty. A failure while
     * reading the titles leaves every field after the failing key unchanged.
     */
    private void processPREJsonData(String jsonData, int PageType)
    {
        try
        {
            // Both arrays are read before the inner try, so a missing Page1 or AreaCode key goes
            // straight to the outer catch: no titles are read and the area arrays keep what they
            // held before.
            JSONObject jsonobject = new JSONObject(jsonData);
            JSONArray PagtTitleArr = jsonobject.getJSONArray("Page1");

            JSONArray AreaCodeArr = jsonobject.getJSONArray("AreaCode");
            try {

                // The three arrays are sized and filled together so index i names the same area in
                // each; the spinner handler relies on that to look up the code and hint by
                // position.
                AreaArray = new String[AreaCodeArr.length()];
                AreaCodeArray = new String[AreaCodeArr.length()];
                DescriptionArray = new String[AreaCodeArr.length()];

                for(int i=0;i<AreaCodeArr.length();i++)
                {
                    AreaArray[i]=AreaCodeArr.getJSONObject(i).getString("Area");
                    AreaCodeArray[i]=AreaCodeArr.getJSONObject(i).getString("AreaCode");
                    DescriptionArray[i]=AreaCodeArr.getJSONObject(i).getString("Description");
                }
            }catch (Exception e)
            {
                Log.e("AreaCode Array","Exception e = "+e.toString());
                AreaArray = new String[0];
                AreaCodeArray = new String[0];
                DescriptionArray = new String[0];
            }

            //First side
            //Title
            title=null;
            // Only the first Page1 entry is read. If BigTitle is missing, title is left null and
            // the remaining texts keep their previous values.
            title = PagtTitleArr.getJSONObject(0).getString("BigTitle");
            secondContentTitle = PagtTitleArr.getJSONObject(0).getString("MainTitle");
            secondPhoneTitle = PagtTitleArr.getJSONObject(0).getString("SubTitle1");
            secondSmsTitle = PagtTitleArr.getJSONObject(0).getString("SubTitle2");
            sendVerificationPhoneBtnTxt = PagtTitleArr.getJSONObject(0).getString("ButtonText1_1");//Send code
            bind = PagtTitleArr.getJSONObject(0).getString("ButtonText3");//Bind


            TextBox_Placeholder1 = PagtTitleArr.getJSONObject(0).getString("TextBox_Placeholder1");
            TextBox_Placeholder2 = PagtTitleArr.getJSONObject(0).getString("TextBox_Placeholder2");



        }catch (Exception e)
        {
            Log.i("VIPClient",e.toString());
        }
    }
    /**
     * Reads the first entry of the Data array into the fields GiftView uses: title, language,
     * button states and contents, banner URL, message and link URLs.
     */
    private void processBindfinishJsonData(String jsonData, int PageType)
    {
        try
        {
            JSONObject jsonobject = new JSONObject(jsonData);

            JSONArray Data =jsonobject.getJSONArray("Data");


            // If the entry has no Title, titlefinish is left null and every later field keeps its
            // previous value.
            titlefinish=null;
            titlefinish = Data.getJSONObject(0).getString("Title");


            Language = Data.getJSONObject(0).getString("Language");
            // getInt accepts a number or a numeric string; anything else throws, and the fields
            // after it keep their previous values.
            BtnStatus_A = Data.getJSONObject(0).getInt("BtnStatus_A");
            BtnStatus_C = Data.getJSONObject(0).getInt("BtnStatus_C");
            BtnContent_C = Data.getJSONObject(0).getString("BtnContent_C");
            BannerURL = Data.getJSONObject(0).getString("BannerURL");
            ModalContent = Data.getJSONObject(0).getString("ModalContent");
            BtnUrl_A = Data.getJSONObject(0).getString("BtnUrl_A");
            BtnUrl_C = Data.getJSONObject(0).getString("BtnUrl_C");



        }catch (Exception e)
        {
            Log.i("VIPClient",e.toString());
        }
    }
}
