/*
 * Builds the binding page in code and drives it from NPVIPHttpClient replies. createBindingView
 * makes the title bar and a loading body, then either sends CheckBinded or acts on an answer the
 * caller already has. A not-bound answer requests GameToolsGameBindVIP for the area list, and a
 * reply with at least one area fills the form. "Send code" stores the full number in
 * sendPhoneNumber; a successful CheckVerifyCode copies it to smsPhoneNumber and sets isSendSMS,
 * which the bind button requires. Each reply first dismisses the progress dialog. Failures replace
 * the body with a notice or show a toast.
 */
package com.aldatia.toollist_three.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPHttpClient;
import com.aldatia.vip_three.NPVIPProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The VIP phone-binding page (the twin of NPPreRegistrationPage): a title bar with a back
 * button over the area spinner, the phone number with "send code", the SMS code, the privacy box
 * and "bind". Unless the caller already knows the CheckBinded answer, the page asks it first; a
 * bound phone gets a notice instead of the form. Back reports 0 to the window listener; a binding
 * reports 899 there, then 1 (the VIP reward) to the OnToollistVIPListener.
 */
public class NPVIPBindingPage {
    /**
     * Only NP_PORTRAIT_ORIENTATION is ever compared, so every other value, not just 2, is laid out
     * as landscape.
     */
    public static int NP_PORTRAIT_ORIENTATION = 1;
    public static int NP_LANDSCAPE_ORIENTATION = 2;
    /** The BindType sent with BindPhoneAccount, as the member-info page's binding. */
    private static final String BIND_TYPE = "7";

    public interface OnBindingWindowsStateListener {
        void onEvent(int code, String msg);
    }

    private Activity mAct;
    private int vipBindingOrientation;
    /**
     * bannershortside and bannerlongside are the raw sides; bannerWidth and bannerHeight are those
     * sides assigned according to orientation in the constructor.
     */
    private int bannerWidth, bannerHeight, bannershortside, bannerlongside;
    private String vipTitle;
    private OnToollistVIPListener mlistener;
    private OnBindingWindowsStateListener mWindowslistener;
    /** Kept as NPBDGiftDialog keeps it. */
    private boolean isTestState;
    /** Shown in NPVIPDialog: the back button is the dialog's close button. */
    private boolean isDialog;
    /**
     * Created on the first createBindingView and reused after that, while its listener is
     * installed again on every call.
     */
    private NPVIPHttpClient npvipHttpClient = null;
    /**
     * Created on the first bind tap and reused; the reply listener dismisses it if it is showing.
     */
    private NPVIPProgressDialog vipProgressDialog = null;
    private RelativeLayout baseRelativeLayout = null;
    private RelativeLayout baseLodingRelativeLayout = null;
    private EditText phoneEditText = null;
    private EditText smsEditText = null;
    private CheckBox privacyCheckBox = null;
    private float textSize = 0f;
    /**
     * AreaArray, AreaCodeArray and DescriptionArray are parallel: index i of each comes from the
     * same AreaCode entry. The spinner shows AreaArray and its position indexes the other two.
     */
    private String[] AreaArray = null;
    private String[] AreaCodeArray = null;
    private String[] DescriptionArray = null;
    /**
     * Prefixed to the typed number when a code is sent; it follows the spinner selection.
     */
    private String selectAreaCode = "";
    /**
     * sendPhoneNumber is what the last send request carried. smsPhoneNumber and isSendSMS change
     * only when a CheckVerifyCode succeeds.
     */
    private String sendPhoneNumber = "";
    private String smsPhoneNumber = "";
    private boolean isSendSMS = false;

    public NPVIPBindingPage(@NonNull Activity act, int orientation, int shortside, int longside, String title,
                            OnToollistVIPListener listener, OnBindingWindowsStateListener windowlistener) {
        // Opens as an embedded page: not in test state and not inside a dialog.
        this(act, orientation, shortside, longside, title, listener, windowlistener, false, false);
    }

    public NPVIPBindingPage(@NonNull Activity act, int orientation, int shortside, int longside, String title,
                            OnToollistVIPListener listener, OnBindingWindowsStateListener windowlistener,
                            boolean isTestState, boolean isDialog) {
        mAct = act;
        vipBindingOrientation = orientation;
        bannershortside = shortside;
        bannerlongside = longside;
        vipTitle = title;
        mlistener = listener;
        mWindowslistener = windowlistener;
        this.isTestState = isTestState;
        this.isDialog = isDialog;
        // portrait: width = short side; anything else is laid out as landscape
        if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) {
            bannerWidth = bannershortside;
            bannerHeight = bannerlongside;
        } else {
            bannerWidth = bannerlongside;
            bannerHeight = bannershortside;
        }
    }

    /** Asks CheckBinded, then shows the form or the "already bound" notice. */
    public View createBindingView() {
        // The body must exist before the request, because every reply handler writes into
        // baseLodingRelativeLayout.
        createVIPBindingHttpClient();
        initMainUI();
        // CheckBinded carries only the member uid and app id; the last three fields are empty.
        npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.CheckBinded, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, "", "", "");
        return baseRelativeLayout;
    }

    /**
     * For a caller that already has the CheckBinded answer: 1 (not bound) loads the form, -2
     * (bound) shows the notice.
     */
    public View createBindingView(int checkBindedCode) {
        createVIPBindingHttpClient();
        initMainUI();
        // Any code other than 1, including errors as well as -2, shows the already-bound notice.
        if (checkBindedCode == 1) {
            npvipHttpClient.queryVIPDialogData(AuthHttpClient.AppID);
        } else {
            noticeView(NPToolUtils.getStringFromXml(mAct, "phone_bind_already"));
        }
        return baseRelativeLayout;
    }

    private void createVIPBindingHttpClient() {
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(mAct);
        }
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(int resultCode, String msg, String json, int commandType) {
                Log.d("NPVIPLog", "Code = " + resultCode + " command " + commandType);
                // Dismissed before any branch runs, so a failed bind also clears the spinner.
                if (vipProgressDialog != null && vipProgressDialog.isShowing()) {
                    vipProgressDialog.dismiss();
                }
                if (commandType == NPVIPCommandType.CheckBinded.getIntValue()) {
                    // 1: not bound yet, the form needs the area codes; -2: bound
                    if (resultCode == 1) npvipHttpClient.queryVIPDialogData(AuthHttpClient.AppID);
                    else if (resultCode == -2) noticeView(NPToolUtils.getStringFromXml(mAct, "phone_bind_already"));
                    else noticeView(msg);
                } else if (commandType == NPVIPCommandType.GameToolsGameBindVIP.getIntValue()) {
                    // The form appears only on code 1 with at least one area parsed; otherwise the
                    // server's message replaces the body.
                    if (resultCode == 1 && processVIPJsonData(json)) bindingView();
                    else noticeView(msg);
                } else if (resultCode != 1) {
                    Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                } else if (commandType == NPVIPCommandType.CheckVerifyCode.getIntValue()) {
                    // the code belongs to the number it was sent to, whatever the field says later
                    smsPhoneNumber = sendPhoneNumber;
                    // After one successful send, the bind button stays enabled for the rest of the
                    // page's life.
                    isSendSMS = true;
                    Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                } else if (commandType == NPVIPCommandType.BindPhoneAccount.getIntValue()) {
                    Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                    // the window first: the reward listener may move the game's callback target
                    if (mWindowslistener != null) mWindowslistener.onEvent(899, msg);
                    if (mlistener != null) mlistener.onEvent(1, msg);
                }
            }
        });
    }

    /** The area codes of the GameToolsGameBindVIP reply; false if it has none. */
    private boolean processVIPJsonData(String jsonData) {
        try {
            // A missing "AreaCode" key throws and yields false.
            JSONArray json = new JSONObject(jsonData).getJSONArray("AreaCode");
            // The old arrays are replaced before parsing. An entry missing a field midway leaves
            // them partly filled and returns false, so the form is not shown.
            AreaArray = new String[json.length()];
            AreaCodeArray = new String[json.length()];
            DescriptionArray = new String[json.length()];
            for (int i = 0; i < json.length(); i++) {
                AreaArray[i] = json.getJSONObject(i).getString("Area");
                AreaCodeArray[i] = json.getJSONObject(i).getString("AreaCode");
                DescriptionArray[i] = json.getJSONObject(i).getString("Description");
            }
            // An empty list returns false, which keeps bindingView from reading index 0 of empty
            // arrays.
            return json.length() > 0;
        } catch (Exception e) {
            Log.i("VIPClient", e.toString());
            return false;
        }
    }

    /**
     * A centred column 9/10 of the width: the title bar (2/11 of the short side) and the body,
     * which shows a spinner until the first reply.
     */
    private void initMainUI() {
        baseRelativeLayout = new RelativeLayout(mAct);
        // The page background spans the full content area; the column inside it is narrower.
        baseRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
        baseRelativeLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        // touches stay on this page, not on the list under it
        baseRelativeLayout.setClickable(true);

        LinearLayout mainLinearLayout = new LinearLayout(mAct);
        // The column loses a tenth of the width. For example, bannerWidth 1000 gives 1000 - 100 =
        // 900, centred with 50 on each side.
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(bannerWidth - bannerWidth / 10, bannerHeight);
        mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLinearLayout.setLayoutParams(mainParams);
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        baseRelativeLayout.addView(mainLinearLayout);

        RelativeLayout titleRelativeLayout = new RelativeLayout(mAct);
        titleRelativeLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "titie"));
        // For a short side of 1100, the title bar is 1100 * 2 / 11 = 200 px tall.
        titleRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannershortside * 2 / 11));
        mainLinearLayout.addView(titleRelativeLayout);

        ImageButton backBtn = new ImageButton(mAct);
        // In a dialog the button is a close icon on the right; embedded, it is a back arrow on the
        // left. Both report code 0.
        backBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, isDialog ? "vip_clear" : "btn_prev"));
        // A square button of 2/23 of the short side, for example 1150 gives 100 by 100.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(bannershortside * 2 / 23, bannershortside * 2 / 23);
        backParams.addRule(isDialog ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backBtn.setLayoutParams(backParams);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires at any time, even while a request is still pending.
                if (mWindowslistener != null) mWindowslistener.onEvent(0, "close windows");
            }
        });
        titleRelativeLayout.addView(backBtn);

        TextView titleView = new TextView(mAct);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(bannerWidth * 2 / 3);
        // 53 sp is only the starting size; the next line steps it down 2 px at a time until a line
        // fits 1/11 of the short side.
        titleView.setTextSize(53);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NPToolUtils.adjustTvTextHeightSize(titleView, bannershortside / 11, vipTitle));
        titleView.setText(vipTitle);
        titleView.setTextColor(Color.parseColor("#2E2E2E"));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleParams);
        titleRelativeLayout.addView(titleView);

        // one text size for the whole form, fitted to 1/14 of the short side
        TextView sample = new TextView(mAct);
        sample.setTextSize(50);
        // Starts from 50 sp and fits 1/14 of the short side. The text argument is not read by
        // adjustTvTextHeightSize, so vipTitle does not affect the size.
        textSize = NPToolUtils.adjustTvTextHeightSize(sample, bannershortside / 14, vipTitle);

        baseLodingRelativeLayout = new RelativeLayout(mAct);
        // Zero height with weight 1 gives the body all the column height left below the title bar.
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        bodyParams.weight = 1;
        baseLodingRelativeLayout.setLayoutParams(bodyParams);
        mainLinearLayout.addView(baseLodingRelativeLayout);

        // Stays until the first reply calls noticeView or bindingView, both of which clear the
        // body.
        ProgressBar progressBar = new ProgressBar(mAct);
        progressBar.setIndeterminateDrawable(mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressParams);
        baseLodingRelativeLayout.addView(progressBar);
    }

    private TextView textView(String text) {
        TextView tv = new TextView(mAct);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#2E2E2E"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return tv;
    }

    /** The body shows only this text (bound phone, or the server's message). */
    private void noticeView(String text) {
        // Clears the spinner or an earlier form, so only the notice remains.
        baseLodingRelativeLayout.removeAllViews();
        TextView notice = textView(text);
        notice.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        notice.setLayoutParams(params);
        baseLodingRelativeLayout.addView(notice);
    }

    /** A row of the form: side by side in landscape, stacked in portrait. */
    private LinearLayout row(LinearLayout form) {
        LinearLayout row = new LinearLayout(mAct);
        // In portrait the label, field and button stack vertically; in landscape they share one
        // line.
        row.setOrientation(vipBindingOrientation == NP_PORTRAIT_ORIENTATION ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Rows are spaced by 1/40 of the short side, for example 1200 gives 30 px.
        params.setMargins(0, bannershortside / 40, 0, 0);
        row.setLayoutParams(params);
        form.addView(row);
        return row;
    }

    private Button button(String text) {
        Button button = new Button(mAct);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_click_vip"));
        // Buttons are sized from the long side whatever the orientation. For example, 1300 gives
        // 325 by 100.
        button.setLayoutParams(new LinearLayout.LayoutParams(bannerlongside / 4, bannerlongside / 13));
        return button;
    }

    private EditText editText(int maxLength) {
        EditText et = new EditText(mAct);
        et.setSingleLine(true);
        // Both fields open a phone keypad, while setRawInputType leaves other text handling
        // unchanged.
        et.setRawInputType(InputType.TYPE_CLASS_PHONE);
        et.setTextColor(Color.BLACK);
        et.setHintTextColor(Color.GRAY);
        et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        et.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_edittext_border"));
        // The cap is 20 characters for the phone number and 10 for the SMS code, as set by the
        // callers.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // In landscape the field takes whatever width the label and button leave; in portrait it
        // takes the full width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        if (vipBindingOrientation == NP_PORTRAIT_ORIENTATION) params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        et.setLayoutParams(params);
        return et;
    }

    /** The form: area and phone with "send code", SMS code, privacy box, "bind". */
    private void bindingView() {
        baseLodingRelativeLayout.removeAllViews();
        ScrollView scrollView = new ScrollView(mAct);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        baseLodingRelativeLayout.addView(scrollView);
        LinearLayout form = new LinearLayout(mAct);
        form.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(form);

        LinearLayout phoneRow = row(form);
        phoneRow.addView(textView(NPToolUtils.getStringFromXml(mAct, "np_member_phone_title")));
        Spinner areaSpinner = new Spinner(mAct);
        areaSpinner.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vip_menu"));
        int spinner_item = mAct.getResources().getIdentifier("np_spinner_item", "layout", mAct.getPackageName());
        int spinner_dd_item = mAct.getResources().getIdentifier("np_drop_down_item", "layout", mAct.getPackageName());
        // The spinner rows show the area names; getIdentifier looks up both layouts by name in the
        // app package.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mAct, spinner_item, AreaArray);
        adapter.setDropDownViewResource(spinner_dd_item);
        areaSpinner.setAdapter(adapter);
        phoneEditText = editText(20);
        // The listener is set after phoneEditText exists, because each selection rewrites its
        // hint.
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                selectAreaCode = AreaCodeArray[i];
                phoneEditText.setHint(DescriptionArray[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Seeded from entry 0 without waiting for a selection event. Index 0 exists because this
        // view is reached only after processVIPJsonData returned true.
        selectAreaCode = AreaCodeArray[0];
        phoneEditText.setHint(DescriptionArray[0]);
        phoneRow.addView(areaSpinner);
        phoneRow.addView(phoneEditText);
        Button sendBtn = button(NPToolUtils.getStringFromXml(mAct, "np_member_send_sms"));
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEditText.getText().toString().trim();
                // an empty number goes without its area code: the server answers that none was given
                sendPhoneNumber = phone.isEmpty() ? "" : selectAreaCode + phone;
                // Every tap sends a new request; isSendSMS is only set when that request's reply
                // succeeds.
                npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.CheckVerifyCode, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, sendPhoneNumber, "", "");
            }
        });
        phoneRow.addView(sendBtn);

        LinearLayout smsRow = row(form);
        smsRow.addView(textView(NPToolUtils.getStringFromXml(mAct, "np_member_sms_title")));
        smsEditText = editText(10);
        smsRow.addView(smsEditText);

        LinearLayout privacyRow = row(form);
        // Forced to horizontal even in portrait, so the checkbox stays beside its text.
        privacyRow.setOrientation(LinearLayout.HORIZONTAL);
        privacyCheckBox = new CheckBox(mAct);
        privacyRow.addView(privacyCheckBox);
        String htmlTxt = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission1") + "<a href=\"" + NPPlayGameSDK.MemberURL + "\">"
                + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_membership") + "</a>" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission2")
                + "<a href=\"" + NPPlayGameSDK.PrivacyURL + "\">" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_Privacy") + "</a>"
                + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission3");
        TextView privacyText = textView("");
        privacyText.setText(Html.fromHtml(htmlTxt));
        // Without LinkMovementMethod the two anchors would show as links but could not be tapped.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyRow.addView(privacyText);

        Button bindBtn = button(NPToolUtils.getStringFromXml(mAct, "np_member_bind"));
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the privacy box must be ticked and a code sent; the code's number is bound
                if (!privacyCheckBox.isChecked()) {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "np_provicy_dialog_toast2"), Toast.LENGTH_LONG).show();
                } else if (!isSendSMS) {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "phone_sms_edit_title"), Toast.LENGTH_LONG).show();
                } else {
                    // Not cancellable, so the page stays blocked until the BindPhoneAccount reply
                    // dismisses it.
                    if (vipProgressDialog == null) vipProgressDialog = NPVIPProgressDialog.createDialog(mAct);
                    vipProgressDialog.setCancelable(false);
                    vipProgressDialog.show();
                    // Sends smsPhoneNumber, the number the code went to, not what the field holds
                    // now, together with the typed code and BIND_TYPE.
                    npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.BindPhoneAccount, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID,
                            smsPhoneNumber, smsEditText.getText().toString().trim(), BIND_TYPE);
                }
            }
        });
        LinearLayout bindRow = row(form);
        // Centres the single bind button across the row.
        bindRow.setGravity(Gravity.CENTER);
        bindRow.addView(bindBtn);
    }
}
