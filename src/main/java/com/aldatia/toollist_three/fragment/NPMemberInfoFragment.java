/*
 * Runs a member-information screen inside one fragment that switches among four panels by toggling
 * view visibility: a read-only summary, a phone-binding form, a profile-edit form and a completion
 * page showing a gift code. onCreateView registers listeners on two shared HTTP clients,
 * ToolListHttpClient for profile, email-code, edit and survey commands and NPVIPHttpClient for
 * phone binding. It fires the initial detail and bind-status requests, then binds views and click
 * handlers in setUI. Each response comes back through those listeners, which parse JSON into
 * fields and repaint through refreshMain, refreshPhoneBind, intoPhoneBindPage or intofinishPage.
 * Edited values wait in public static fields until the MemberInfo command answers. An email-code
 * countdown runs on a worker thread that posts ticks to the Handler field and stops when the
 * shared running flag turns false.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.authclient_three.R;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPGenderList;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends the platform android.app.Fragment, so getActivity, getArguments, getFragmentManager and
 * the Fragment lifecycle calls here use the framework fragment API rather than the androidx one.
 */
public class NPMemberInfoFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; setUI and refreshMain look up every child widget through
     * it, so it must be set before either runs.
     */
    private View view;
    private String TAG = "ToollistMemberInfo";
    /**
     * Host activity captured in onCreateView and used as the Context for every HTTP client,
     * resource lookup, LocalData access and toast, and for posting UI work through runOnUiThread.
     */
    private Activity mAct;

    private WebView mWebView = null;

    //----相關背景Layout----
    private NestedScrollView member_info_base_sv;
    private FrameLayout member_info_base_f1;
    private LinearLayout member_info_base_l1,
            member_info_base_l2_ver,
            member_info_base_l3_hor,
            member_info_text_l4,
            member_info_button_l5,
            phone_bind_l1,
            phone_bind_l2,
            phone_bind_l3,
            phone_bind_l4,
            phone_bind_l5,
            member_info_setting_l1,
            member_info_setting_l2,
            member_info_setting_l3,
            member_info_setting_l4,
            member_info_setting_l6,
            member_info_setting_l7,
            member_info_setting_l8,
            member_info_setting_lname,
            member_info_setting_lemail,
            member_info_setting_lcode,
            member_info_setting_lgender,
            member_info_setting_lbirth,
            finish_l1;
    /**
     * member_loading_rl is the loading overlay; the code shows it and hides member_info_base_sv
     * while a MemberInfo edit is pending, and refreshMain or the edit error branches reverse that
     * pair.
     */
    private RelativeLayout btn_phonebind_rl, btn_user_info_setting_rl, memberinfo_level, memberinfo_phonenumber, memberinfo_name, member_loading_rl;
    private LinearLayout  memberinfo_email, memberinfo_gender, memberinfo_birth;
    private RelativeLayout member_info_setting_l5;

    //----Member Info Main XML Parameter------
    private TextView level_title, level_text,
            phonenumber_title, phonenumber_text,
            name_title, name_text,
            email_title, email_text,
            gender_title, gender_text,
            birth_title, birth_text,
            member_info_notice,
            suggest_title_t1;

    //-----Button-----
    private Button btn_survey, btn_phonebind, btn_user_info_setting;
    private ImageView btn_phonebind_rd, btn_user_info_setting_rd, viplevel_rd;

    //-----phone Bind XML Parameter------
    private TextView phone_bind_edit_title_tv, phone_sms_edit_title_tv;
    private Spinner phone_bind_edit_sp;
    private EditText phone_bind_edit_et, phone_sms_edit_et;
    private TextView phone_bind_notice_tv, phone_bind_privacy_tv;
    private CheckBox phone_bind_privacy_cb;
    private Button bind_sms_btn, phone_bind_cancel_btn, phone_bind_send_btn;

    //-----Member Setting Parameter------
    private TextView info_name_title_tv, info_email_title_tv, info_email_code_title_tv,
            info_gender_title_tv, info_birth_title_tv, info_birth_year_tv, info_birth_month_tv, info_birth_day_tv;
    private EditText info_name_et, info_email_et, info_email_code_et, info_gender_et, info_birth_year_et, info_birth_month_et, info_birth_day_et;
    private Spinner info_gender_sp;
    private Button info_email_bt;

    //-----Member Setting Agree/Disagree XML Parameter------
    private TextView member_info_privacy_tv;
    private CheckBox member_info_privacy_cb;
    private Button member_info_cancel_btn, member_info_send_btn;
    private ProgressBar member_loading_pb;

    //-----Finish XML Parameter------
    private TextView finish_tv_1, finish_tv_2;
    private TextView finish_tv_3, finish_tv_4;
    private Button finish_copy_btn, finish_back_btn;

    // 畫面尺寸------
    private int bannerWidth, bannerHeight;
    private int rdHeight;
    /**
     * Language index parsed once in onCreateView; the phone-bind and settings click handlers read
     * LocalData again instead of using this copy.
     */
    private int language;
    /**
     * Server VIP level from the detail response; refreshMain maps 0, 1 and 2 to three level
     * strings, and only level 2 shows viplevel_rd.
     */
    private int VIPLevel = 0;

    /**
     * Raw profile values filled by processMemberDetailInfoJsonData from the first ResultObj entry;
     * the main page shows the *_cover variants of phone, name and email rather than these.
     */
    private String PhoneAccount = "";
    private String Name = "";
    /**
     * Gender code from the server: refreshMain and finishMemberInfo show the female string for 0,
     * the male string for 1, empty text for 101 and the not-shown string for any other value.
     */
    private int Gender = 0;
    private String Birthday = "";
    /**
     * Public static, so shared by every instance of this fragment: it holds the server email after
     * a detail fetch, can be overwritten by the email-code button, is sent with the edit and is
     * cleared after any MemberInfo answer.
     */
    public static String EMail = "";
    /**
     * Year, month and day pieces split from Birthday on "-", used to prefill the three birthday
     * inputs in refreshMain.
     */
    private String BirthdayYY = "";
    private String BirthdayMM = "";
    private String BirthdayDD = "";
    private String BindDate = "";
    /**
     * Display forms of phone, email and name from the server; the email-code button compares the
     * email input against EMail_cover to tell whether the user typed a new address.
     */
    private String PhoneAccount_cover = "";
    private String EMail_cover = "";
    private String Name_cover = "";


    /**
     * Parallel arrays built in one loop by processVIPJsonData, so index i of each describes the
     * same area; they stay null until a GameToolsGameBindVIP response has been parsed.
     */
    private String[] AreaArray = null;
    private String[] AreaCodeArray = null;
    private String[] DescriptionArray = null;

    /**
     * Area code of the item currently selected in the phone-bind spinner, set by the listener
     * installed in refreshPhoneBind; it is prefixed to the typed number when an SMS code is
     * requested.
     */
    private String selectAreaCode = "";
    /**
     * sendPhoneNumber is the number sent with the latest CheckVerifyCode request; smsPhoneNumber
     * copies it only when that request succeeds, so BindPhoneAccount uses the number the code was
     * actually sent to even if the input was edited afterwards.
     */
    private String sendPhoneNumber = "";
    private String smsPhoneNumber = "";
    /**
     * Gift code parsed from a successful MemberInfo response and shown by intofinishPage in
     * finish_tv_3, which the copy button reads.
     */
    private String GiftCode = "";

    /**
     * Set only by the phone-bind button so that a successful CheckBinded answer opens the binding
     * page; the startup CheckBinded request leaves it false and only updates the buttons.
     */
    private boolean isIntoBindPhone = false;
    private boolean isBinded = false;
    /**
     * Turns true after a successful CheckVerifyCode; the send button refuses to bind until it is
     * true.
     */
    private boolean isSendSMS = false;
    /**
     * Marks a CheckBinded request started by the user, so the -3 and -2 answers toast only then
     * and the startup check stays silent.
     */
    private boolean isclickbindbtn = false;
    /**
     * Set to true by the send button when the matching input holds text; all four must be true,
     * with the privacy box checked, before MemberInfo is sent.
     */
    private boolean isEmailEdit, isEmailCodeEdit, isNameEdit, isBirthEdit;

    private String genderID = "";
    private String genderValue = "";

    /**
     * Public static flag from the detail response: 1 means the profile has not yet been completed,
     * 0 that it has. It decides whether the edit form is locked, whether the settings button gets
     * its marker and whether a successful edit ends on the gift page.
     */
    public static int isFirstEdit = 0;

    /**
     * Static staging values for the profile edit; the send button fills each one only while it is
     * empty, and every MemberInfo answer in the edit listener clears them again.
     */
    public static String infoEditName = "";
    public static String emailCode = "";
    public static String infoBirthday = "";
    public static String infoGenderkey = "";
    public static String infoGendervalue = "";
    /**
     * Holds the value returned with a successful EmailVerifyCode response, parsed by
     * processEmailVerifyCodeJsonData.
     */
    public static String EncryptEmailVerifyCode = "";

    /**
     * Orientation passed in the arguments, compared against Configuration.ORIENTATION_LANDSCAPE
     * and ORIENTATION_PORTRAIT to size the title bar and stack the edit rows.
     */
    private int npToolListOrientation;
    /**
     * One client shared by all toollist commands: each create*HttpClient method builds it if still
     * null and adds its own listener, so whichever of them runs first constructs it.
     */
    private ToolListHttpClient toollistHttpclient;

    private NPVIPHttpClient npvipHttpClient = null;

    /**
     * The what code of countdown messages sent by the worker thread and matched in the Handler
     * field.
     */
    private static final int UPDATE_TIME = 888;//請求更新顯示的時間
    /**
     * Length of the email-code countdown in seconds; the worker thread subtracts the seconds
     * already elapsed since the saved send time.
     */
    private static final int LIMIT_TIME = 60;//限制時間須修改寫在這裡
    /**
     * A single reused Toast for showToast, so a new message replaces the one on screen instead of
     * queueing behind it.
     */
    private Toast mToast = null;
    /**
     * Shared between the countdown thread, which loops while it is true, and the main-thread code
     * in setTime, cancelEnterInfo and finishMemberInfo, which sets it false to end the loop at its
     * next check.
     */
    private boolean running = true;
    public static long Emailtimestamp;
    /**
     * Written by the countdown thread just before each UPDATE_TIME message and read by the Handler
     * when passing them to setTime.
     */
    private long minute, second;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must be inflated into view first, because setUI and the response listeners
        // find every widget through it.
        view = inflater.inflate(R.layout.np_member_info, container, false);
        mAct = getActivity();
        // The stored language must be a decimal integer string, otherwise Integer.parseInt throws
        // and the view is never created.
        language = Integer.parseInt(LocalData.getNPLanuage(mAct, true));
        // Builds the shared toollist client, registers the detail listener and immediately
        // requests PhoneMemberDetailInfo; the answer later fills the summary through refreshMain.
        createMemberInfoHttpClient();
        createVIPBindingHttpClient();
        // The startup bind-status check runs with isIntoBindPhone and isclickbindbtn both false,
        // so its answer only sets which buttons and markers are visible.
        npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.CheckBinded, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, "", "", "");
        // These three calls only attach listeners to the already built toollist client; they send
        // nothing until a button issues the matching command.
        createEmailVerifyCodeHttpClient();
        createMemberInfoEditHttpClient();
        createMemberHttpClient();
        setUI();
        return view;
    }

    private void setUI() {

        // Without arguments, orientation and banner sizes stay 0, so neither height branch runs
        // and all widths derived from bannerWidth later become 0.
        if (getArguments() != null) {
            npToolListOrientation = getArguments().getInt("npToolListOrientation");
            bannerHeight = getArguments().getInt("bannerHeight");
            bannerWidth = getArguments().getInt("bannerWidth");

            //螢幕橫式
            if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Integer division truncates before Math.ceil sees the value; for example a banner
                // height of 1080 gives 2160 / 11 = 196, and ceil leaves 196.
                view.findViewById(R.id.suggest_title_rl).getLayoutParams().height = (int) Math.ceil(bannerHeight * 2 / 11);
            } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                view.findViewById(R.id.suggest_title_rl).getLayoutParams().height = (int) Math.ceil(bannerWidth * 2 / 11);
            }
        }

        member_info_base_sv = view.findViewById(R.id.member_info_base_sv);
        member_loading_rl = view.findViewById(R.id.member_loading_rl);
        member_loading_pb = view.findViewById(R.id.member_loading_pb);
        suggest_title_t1 = view.findViewById(R.id.suggest_title_t1);
        member_info_base_f1 = view.findViewById(R.id.member_info_base_f1);
        member_info_base_l1 = view.findViewById(R.id.member_info_base_l1);
        member_info_base_l2_ver = view.findViewById(R.id.member_info_base_l2_ver);
        member_info_base_l3_hor = view.findViewById(R.id.member_info_base_l3_hor);
        member_info_text_l4 = view.findViewById(R.id.member_info_text_l4);
        btn_phonebind_rl = view.findViewById(R.id.btn_phonebind_rl);
        btn_user_info_setting_rl = view.findViewById(R.id.btn_user_info_setting_rl);
        memberinfo_level = view.findViewById(R.id.memberinfo_level);
        memberinfo_phonenumber = view.findViewById(R.id.memberinfo_phonenumber);
        memberinfo_name = view.findViewById(R.id.memberinfo_name);
        memberinfo_email = view.findViewById(R.id.memberinfo_email);
        memberinfo_gender = view.findViewById(R.id.memberinfo_gender);
        memberinfo_birth = view.findViewById(R.id.memberinfo_birth);
        member_info_button_l5 = view.findViewById(R.id.member_info_button_l5);
        level_title = view.findViewById(R.id.level_title);
        level_text = view.findViewById(R.id.level_text);
        phonenumber_title = view.findViewById(R.id.phonenumber_title);
        phonenumber_text = view.findViewById(R.id.phonenumber_text);
        name_title = view.findViewById(R.id.name_title);
        name_text = view.findViewById(R.id.name_text);
        email_title = view.findViewById(R.id.email_title);
        email_text = view.findViewById(R.id.email_text);
        gender_title = view.findViewById(R.id.gender_title);
        gender_text = view.findViewById(R.id.gender_text);
        birth_title = view.findViewById(R.id.birth_title);
        birth_text = view.findViewById(R.id.birth_text);
        member_info_notice = view.findViewById(R.id.member_info_notice_tv);
        btn_survey = view.findViewById(R.id.btn_survey);
        btn_phonebind = view.findViewById(R.id.btn_phonebind);
        btn_user_info_setting = view.findViewById(R.id.btn_user_info_setting);
        phone_bind_l1 = view.findViewById(R.id.phone_bind_l1);
        phone_bind_edit_title_tv = view.findViewById(R.id.phone_bind_edit_title_tv);
        phone_bind_edit_sp = view.findViewById(R.id.phone_bind_edit_sp);
        phone_bind_edit_et = view.findViewById(R.id.phone_bind_edit_et);
        bind_sms_btn = view.findViewById(R.id.bind_sms_btn);
        phone_bind_l2 = view.findViewById(R.id.phone_bind_l2);
        phone_sms_edit_title_tv = view.findViewById(R.id.phone_sms_edit_title_tv);
        phone_sms_edit_et = view.findViewById(R.id.phone_sms_edit_et);
        phone_bind_l3 = view.findViewById(R.id.phone_bind_l3);
        phone_bind_notice_tv = view.findViewById(R.id.phone_bind_notice_tv);
        phone_bind_l4 = view.findViewById(R.id.phone_bind_l4);
        phone_bind_privacy_cb = view.findViewById(R.id.phone_bind_privacy_cb);
        phone_bind_privacy_tv = view.findViewById(R.id.phone_bind_privacy_tv);
        phone_bind_l5 = view.findViewById(R.id.phone_bind_l5);
        phone_bind_cancel_btn = view.findViewById(R.id.phone_bind_cancel_btn);
        phone_bind_send_btn = view.findViewById(R.id.phone_bind_send_btn);
        member_info_setting_l1 = view.findViewById(R.id.member_info_setting_l1);
        member_info_setting_l2 = view.findViewById(R.id.member_info_setting_l2);
        member_info_setting_l3 = view.findViewById(R.id.member_info_setting_l3);
        member_info_setting_l4 = view.findViewById(R.id.member_info_setting_l4);
        member_info_setting_l5 = view.findViewById(R.id.member_info_setting_l5);
        member_info_setting_l6 = view.findViewById(R.id.member_info_setting_l6);
        member_info_setting_l7 = view.findViewById(R.id.member_info_setting_l7);
        member_info_setting_l8 = view.findViewById(R.id.member_info_setting_l8);
        member_info_setting_lname = view.findViewById(R.id.member_info_setting_lname);
        member_info_setting_lemail = view.findViewById(R.id.member_info_setting_lemail);
        member_info_setting_lcode = view.findViewById(R.id.member_info_setting_lcode);
        member_info_setting_lgender = view.findViewById(R.id.member_info_setting_lgender);
        member_info_setting_lbirth = view.findViewById(R.id.member_info_setting_lbirth);
        finish_l1 = view.findViewById(R.id.finish_l1);
        info_name_title_tv = view.findViewById(R.id.info_name_title_tv);
        info_name_et = view.findViewById(R.id.info_name_et);
        info_email_title_tv = view.findViewById(R.id.info_email_title_tv);
        info_email_code_title_tv = view.findViewById(R.id.info_email_code_title_tv);
        info_email_et = view.findViewById(R.id.info_email_et);
        info_email_bt = view.findViewById(R.id.info_email_bt);
        info_gender_title_tv = view.findViewById(R.id.info_gender_title_tv);
        info_gender_sp = view.findViewById(R.id.info_gender_sp);
        info_birth_title_tv = view.findViewById(R.id.info_birth_title_tv);
        info_email_code_et = view.findViewById(R.id.info_email_code_et);
        info_gender_et = view.findViewById(R.id.info_gender_et);
        info_birth_year_et = view.findViewById(R.id.info_birth_year_et);
        info_birth_year_tv = view.findViewById(R.id.info_birth_year_tv);
        info_birth_month_et = view.findViewById(R.id.info_birth_month_et);
        info_birth_month_tv = view.findViewById(R.id.info_birth_month_tv);
        info_birth_day_et = view.findViewById(R.id.info_birth_day_et);
        info_birth_day_tv = view.findViewById(R.id.info_birth_day_tv);
        member_info_privacy_cb = view.findViewById(R.id.member_info_privacy_cb);
        member_info_privacy_tv = view.findViewById(R.id.member_info_privacy_tv);
        member_info_cancel_btn = view.findViewById(R.id.member_info_cancel_btn);
        member_info_send_btn = view.findViewById(R.id.member_info_send_btn);
        finish_tv_1 = view.findViewById(R.id.finish_tv_1);
        finish_tv_2 = view.findViewById(R.id.finish_tv_2);
        finish_tv_3 = view.findViewById(R.id.finish_tv_3);
        finish_tv_4 = view.findViewById(R.id.finish_tv_4);
        btn_phonebind_rd = view.findViewById(R.id.btn_phonebind_rd);
        btn_user_info_setting_rd = view.findViewById(R.id.btn_user_info_setting_rd);
        viplevel_rd = view.findViewById(R.id.viplevel_rd);
        finish_copy_btn = view.findViewById(R.id.finish_copy_btn);

        //螢幕直式時，直向顯示
        if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
            member_info_setting_lname.setOrientation(LinearLayout.VERTICAL);
            member_info_setting_lemail.setOrientation(LinearLayout.VERTICAL);
            member_info_setting_lcode.setOrientation(LinearLayout.VERTICAL);
            member_info_setting_lgender.setOrientation(LinearLayout.VERTICAL);
            member_info_setting_lbirth.setOrientation(LinearLayout.VERTICAL);
        }

        // Centres the progress indicator inside the loading overlay and gives it a drawable looked
        // up by name through NPToolUtils.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        member_loading_pb.setLayoutParams(layoutParams);
        member_loading_pb.setIndeterminateDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));

        // Spinner order is not-shown, male, female with keys "100", "1" and "0", so position 0 is
        // the not-shown choice that cancelEnterInfo restores with setSelection(0).
        NPGenderList[] genderLists = {new NPGenderList("100", NPUtil.getStringFromXml(mAct, "member_info_gender_notshow")), new NPGenderList("1", NPUtil.getStringFromXml(mAct, "member_info_gender_male")), new NPGenderList("0", NPUtil.getStringFromXml(mAct, "member_info_gender_female"))};

        // Layouts are resolved by name with getIdentifier, which returns 0 when no resource
        // matches.
        int layoutId = mAct.getResources().getIdentifier("np_drop_down_item", "layout", mAct.getPackageName());
        int layoutId2 = mAct.getResources().getIdentifier("np_spinner_item", "layout", mAct.getPackageName());

        ArrayAdapter<NPGenderList> adapter = new ArrayAdapter<>(mAct, layoutId2, genderLists);
        adapter.setDropDownViewResource(layoutId);
        info_gender_sp.setAdapter(adapter);
        //-------------spinner 事件 ----------------
        info_gender_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Copies the chosen entry into the static gender key and value so that they stay
            // available after the form is hidden.
            public void onItemSelected(AdapterView parent, View v, int position, long id) {
                NPGenderList p = (NPGenderList)info_gender_sp.getSelectedItem();
                infoGenderkey = p.getKey(); // key
                infoGendervalue = p.getValue(); // value
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // LinkMovementMethod makes the anchor tags in the privacy text clickable once that text is
        // set from HTML.
        phone_bind_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
        member_info_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());


        //問卷連結
        if (LocalData.getPlayGameName(mAct, false).compareTo("") == 0 && LocalData.getPlayGameName(mAct, false).length() == 0) {
            btn_survey.setVisibility(View.INVISIBLE);
            btn_phonebind_rd.setVisibility(View.VISIBLE);
        } else {
            btn_survey.setVisibility(View.VISIBLE);
            btn_survey.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_account_press"));
            btn_survey.setText(NPUtil.getStringFromXml(mAct, "member_btn_survey"));
            btn_survey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-cancelable dialog: the left button dismisses it and the right one
                    // starts the CheckSurvey request.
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
                            // The CheckSurvey answer reaches the listener from
                            // createMemberHttpClient, which passes it to processSurveyJsonData and
                            // then to webcheck to open the survey URL.
                            aldaTiaToollistApiConnection(ToolListCommandType.CheckSurvey);

                        }
                    });
                    npDialogFragment.show(mAct.getFragmentManager(), "TAG");
                }
            });
        }

        //綁定手機
        view.findViewById(R.id.btn_phonebind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the request so that the CheckBinded listener knows
                // this answer came from a click: on code 1 it opens the bind page, on -2 or -3 it
                // toasts.
                isIntoBindPhone = true;
                if (Integer.parseInt(LocalData.getNPLanuage(mAct, true)) == 0 || Integer.parseInt(LocalData.getNPLanuage(mAct, true)) == 4) {
                    // For language 0 or 4 the inputs get fixed fractions of the banner width; for
                    // example 1920 gives a spinner of 274 and a number field of 640.
                    phone_bind_edit_sp.getLayoutParams().width = bannerWidth / 7;
                    phone_bind_edit_et.getLayoutParams().width = bannerWidth / 3;
                }
                if (npvipHttpClient == null) {
                    npvipHttpClient = new NPVIPHttpClient(mAct);
                }
                isclickbindbtn = true;
                npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.CheckBinded, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, "", "", "");
            }
        });

        //個人資料設定
        view.findViewById(R.id.btn_user_info_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the summary and phone-bind panels before revealing the eight settings
                // rows.
                member_info_base_l3_hor.setVisibility(View.GONE);
                member_info_notice.setVisibility(View.GONE);
                phone_bind_l1.setVisibility(View.GONE);
                bind_sms_btn.setVisibility(View.GONE);
                phone_bind_l2.setVisibility(View.GONE);
                phone_bind_l3.setVisibility(View.GONE);
                phone_bind_l4.setVisibility(View.GONE);
                phone_bind_l5.setVisibility(View.GONE);
                // For language 0 the email-code label gets a 22-pixel bottom margin through
                // setMargins.
                if (Integer.parseInt(LocalData.getNPLanuage(mAct, true)) == 0) {
                    LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    linearParams.setMargins(0, 0, 0, 22);
                    info_email_code_title_tv.setLayoutParams(linearParams);


                }
                finish_l1.setVisibility(View.GONE);
                // When the profile is already completed (isFirstEdit 0) the form is locked
                // read-only by finishMemberInfo; when isFirstEdit is 1 it stays editable.
                if (isFirstEdit == 0) {
                    finishMemberInfo();
                }
                // The code field stays grey and unfocusable until the email-code button enables
                // it.
                info_email_code_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
                info_email_code_et.setFocusableInTouchMode(false);
                info_email_code_et.setFocusable(false);
                member_info_setting_l1.setVisibility(View.VISIBLE);
                member_info_setting_l2.setVisibility(View.VISIBLE);
                member_info_setting_l3.setVisibility(View.VISIBLE);
                member_info_setting_l4.setVisibility(View.VISIBLE);
                member_info_setting_l5.setVisibility(View.VISIBLE);
                member_info_setting_l6.setVisibility(View.VISIBLE);
                member_info_setting_l7.setVisibility(View.VISIBLE);
                member_info_setting_l8.setVisibility(View.VISIBLE);

                // Each input takes half the banner width, for example 960 of a 1920 banner.
                info_name_et.getLayoutParams().width = bannerWidth / 2;
                info_email_et.getLayoutParams().width = bannerWidth / 2;
                info_email_code_et.getLayoutParams().width = bannerWidth / 2;
                info_gender_et.getLayoutParams().width = bannerWidth / 2;
                // The branch sets the label column to a quarter or a fifth of the banner width,
                // but the assignment just after it runs in every language, so the column ends at
                // bannerWidth / 4, for example 480 for 1920.
                if (language == 0) {
                    member_info_setting_l2.getLayoutParams().width = bannerWidth / 4;

                    //以下放大字眼
                    info_name_title_tv.setTextSize(14);
                    info_email_title_tv.setTextSize(14);
                    info_email_code_title_tv.setTextSize(14);
                    info_gender_title_tv.setTextSize(14);
                    info_birth_title_tv.setTextSize(14);
                } else member_info_setting_l2.getLayoutParams().width = bannerWidth / 5;

                member_info_setting_l2.getLayoutParams().width = bannerWidth / 4;
                // Matches the gender row height to row 7 and the gender text height to the email
                // field, so the spinner and text variants line up.
                member_info_setting_l8.getLayoutParams().height = member_info_setting_l7.getLayoutParams().height;
                info_gender_et.getLayoutParams().height = info_email_et.getLayoutParams().height;
                info_gender_sp.getLayoutParams().width = bannerWidth / 2;

                // Builds the consent sentence as HTML with two anchors to NPPlayGameSDK.MemberURL
                // and PrivacyURL; Html.fromHtml plus LinkMovementMethod turn them into tappable
                // links.
                String phone_message = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission1") + "<a href=\"" + NPPlayGameSDK.MemberURL + "\">" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_membership") + "</a>" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission2") + "<a href=\"" + NPPlayGameSDK.PrivacyURL + "\">" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_Privacy") + "</a>" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission3");
                member_info_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
                member_info_privacy_tv.setText(Html.fromHtml(phone_message));
                suggest_title_t1.setText(NPUtil.getStringFromXml(mAct, "member_info_setting_title"));
            }
        });

        //綁定手機：傳送簡訊驗證碼
        view.findViewById(R.id.bind_sms_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber_add_areaCode;
                // An empty or blank input sends an empty number; otherwise the selected area code
                // is prefixed directly, so area code "81" and input " 901234 " give "81901234".
                if (phone_bind_edit_et.getText().toString().trim().equalsIgnoreCase("")) {
                    sendPhoneNumber = "";
                } else {
                    phoneNumber_add_areaCode = selectAreaCode + phone_bind_edit_et.getText().toString().trim();
                    sendPhoneNumber = phoneNumber_add_areaCode;
                }
                // On code 1 the VIP listener enables the SMS input and copies this number into
                // smsPhoneNumber; on -3 it only shows the server message.
                npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.CheckVerifyCode, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, sendPhoneNumber, "", "");
            }
        });

        //輸入手機號碼返回
        view.findViewById(R.id.phone_bind_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Greys out and defocuses the SMS input again before backtoMainPage restores the
                // summary.
                phone_sms_edit_title_tv.setTextColor(getResources().getColor(R.color.blueGray600));
                phone_sms_edit_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
                phone_sms_edit_et.setFocusable(false);
                phone_sms_edit_et.setFocusableInTouchMode(false);
                backtoMainPage();
            }
        });

        //輸入簡訊驗證碼
        view.findViewById(R.id.phone_bind_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding needs both a successful SMS request and the privacy box; the privacy
                // check is reported first, so with both missing only the privacy toast appears.
                if (isSendSMS && phone_bind_privacy_cb.isChecked()) {
                    npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.BindPhoneAccount, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, smsPhoneNumber, phone_sms_edit_et.getText().toString().trim(), "7");
                } else if (!phone_bind_privacy_cb.isChecked()) {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "np_provicy_dialog_toast2"), Toast.LENGTH_LONG).show();
                } else if (!isSendSMS) {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "phone_sms_edit_title"), Toast.LENGTH_LONG).show();
                }
            }
        });

        //Eamil驗證碼
        view.findViewById(R.id.info_email_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the countdown runs the button is not clickable, so the code field is only
                // enabled when a new code may be requested.
                if (info_email_bt.isClickable()) {
                    info_email_code_title_tv.setTextColor(Color.parseColor("#DDDDDD"));
                    info_email_code_et.setBackgroundColor(getResources().getColor(R.color.blueGray50));
                    info_email_code_et.setFocusableInTouchMode(true);
                    info_email_code_et.setFocusable(true);
                    info_email_code_et.requestFocus();
                }

                // If the input still equals EMail_cover, EMail keeps its earlier value, such as
                // the address from the last detail fetch; only a typed change replaces it.
                if (!info_email_et.getText().toString().equals(EMail_cover)) {
                    EMail = info_email_et.getText().toString();
                }
                // A successful answer makes the button unclickable, saves the send time and starts
                // the countdown in the email-code listener.
                aldaTiaToollistApiConnection(ToolListCommandType.EmailVerifyCode);
            }
        });

        //取消：個人資料設定
        view.findViewById(R.id.member_info_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelEnterInfo stops the countdown and clears or relocks the form depending on
                // isFirstEdit; backtoMainPage then restores the summary and fetches the details
                // again.
                cancelEnterInfo();
                backtoMainPage();
            }
        });

        //個人資料設定 送出注意事項
        view.findViewById(R.id.member_info_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //輸入frame丟變數
                if (EMail.equals("") || EMail.length() == 0) {
                    EMail = info_email_et.getText().toString();
                }
                if (emailCode.equals("") || emailCode.length() == 0) {
                    emailCode = info_email_code_et.getText().toString();
                }
                if (infoEditName.equals("") || infoEditName.length() == 0) {
                    infoEditName = info_name_et.getText().toString();
                }
                // Three empty birthday inputs build the string "--", which this check treats as
                // unset so that it is rebuilt on the next press; inputs 1990, 5 and 20 give
                // "1990-5-20" with no zero padding.
                if (infoBirthday.equals("") || infoBirthday.length() == 0||infoBirthday.equals("--")) {
                    infoBirthday = info_birth_year_et.getText().toString() + "-" + info_birth_month_et.getText().toString() + "-" + info_birth_day_et.getText().toString();
                }

                // An empty input paints its label with the error color; text in the input paints
                // it normal and sets its edit flag to true.
                if (info_email_et.getText().equals("") || info_email_et.getText().length() == 0) {
                    info_email_title_tv.setTextColor(Color.parseColor("#CE0000"));
                } else {
                    isEmailEdit = true;
                    info_email_title_tv.setTextColor(Color.parseColor("#dddddd"));
                }

                if (info_email_code_et.getText().equals("") || info_email_code_et.getText().length() == 0) {
                    info_email_code_title_tv.setTextColor(Color.parseColor("#CE0000"));
                } else {
                    isEmailCodeEdit = true;
                    info_email_code_title_tv.setTextColor(Color.parseColor("#dddddd"));
                }

                if (info_name_et.getText().equals("") || info_name_et.getText().length() == 0) {
                    info_name_title_tv.setTextColor(Color.parseColor("#CE0000"));
                } else {
                    isNameEdit = true;
                    info_name_title_tv.setTextColor(Color.parseColor("#dddddd"));
                }

                // The birthday counts as filled only when year, month and day all hold text; any
                // empty part marks the whole birthday label.
                if (info_birth_year_et.getText().equals("") || info_birth_year_et.getText().length() == 0 ||
                        info_birth_month_et.getText().equals("") || info_birth_month_et.getText().length() == 0 ||
                        info_birth_day_et.getText().equals("") || info_birth_day_et.getText().length() == 0) {
                    info_birth_title_tv.setTextColor(Color.parseColor("#CE0000"));
                } else {
                    isBirthEdit = true;
                    info_birth_title_tv.setTextColor(Color.parseColor("#dddddd"));
                }
                // Loading is shown and the form hidden until the MemberInfo callback replies.
                // Every error branch for MemberInfo restores the form. Success leads to
                // backtoMainPage or the finish page.
                if (isEmailEdit && isEmailCodeEdit && isNameEdit && isBirthEdit && member_info_privacy_cb.isChecked()) {
                    member_loading_rl.setVisibility(View.VISIBLE);
                    member_info_base_sv.setVisibility(View.GONE);
                    aldaTiaToollistApiConnection(ToolListCommandType.MemberInfo);
                } else if (!member_info_privacy_cb.isChecked()) {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "np_provicy_dialog_toast2"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "member_info_empty"), Toast.LENGTH_LONG).show();
                }
            }
        });

        //個人資料設定 送出完成頁面 複製
        view.findViewById(R.id.finish_copy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies finish_tv_3, which intofinishPage set to GiftCode, and reports success or
                // failure by reading the clipboard back.
                copyToClipboard("MemberInfoGiftCopy", finish_tv_3.getText().toString());
            }
        });

        //個人資料設定 送出完成頁面 回到首頁
        view.findViewById(R.id.finish_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the gift page; backtoMainPage resets the form and refetches the details
                // that repaint the summary.
                backtoMainPage();
            }
        });
    }

    /**
     * Adds the mail-read listener to the shared client and at once requests the data; code 1
     * stores the read flag through processMailIsCheckJsonData, -99 is ignored and any other code
     * is only logged.
     */
    public void createMailIsReadHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setMailIsCheckHttpListener(new ToolListHttpClient.OnMailIsCheckListener() {
            @Override
            public void onEvent(int code, String msg, String JsonData, int CommandType) {
                switch (code) {
                    case 1:
                        processMailIsCheckJsonData(JsonData, CommandType);

                        break;
                    case -99:
                        break;
                    default:
                        Log.d(TAG, "callback code default");
                        break;
                }
            }
        });
        toollistHttpclient.getMailIsCheckData();
    }

    /*
     * 玩家個人資料詳細資訊
     * */

    private void createMemberInfoHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setMemberDetailInfoListener(new ToolListHttpClient.OnMemberDetailInfoListener() {
            @Override
            public void onEvent(int code, final String msg, String JsonData, int CommandType) {
                switch (code) {
                    case 1: // 1、成功取得資料
                        // Only PhoneMemberDetailInfo answers are parsed here; parsing ends in
                        // refreshMain, which hides the loading overlay and repaints the summary.
                        if (CommandType == ToolListCommandType.PhoneMemberDetailInfo.getIntValue()) {
                            processMemberDetailInfoJsonData(JsonData, CommandType);
                        }
                        break;
                    // Parameter and system errors show the server message and still call
                    // refreshMain, which shows the form again with the values it already holds.
                    case -100: // 0、參數錯誤

                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();

                            }
                        });
                        Log.d(TAG, "Sign error");
                        refreshMain();
                        break;
                    case -99: // 0、系統錯誤
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();

                            }
                        });
                        Log.d(TAG, "Exception");
                        refreshMain();
                        break;
                    case -103: //-103、無手機資訊
                        // A -103 answer still carries detail JSON, which is parsed and painted, so
                        // refreshMain runs once from the parser and once more here.
                        if (CommandType == ToolListCommandType.PhoneMemberDetailInfo.getIntValue()) {
                            processMemberDetailInfoJsonData(JsonData, CommandType);
                        }
                        Log.d(TAG, "phone not bind yet");
                        refreshMain();
                        break;
                }
            }
        });
        // The first detail request; backtoMainPage sends the same command again whenever the
        // summary is shown again.
        toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.PhoneMemberDetailInfo, -1, "");
    }

    /*
     * 得到Email的驗證碼
     * */
    private void createEmailVerifyCodeHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setEmailVerifyCodeListener(new ToolListHttpClient.OnEmailVerifyCodeListener() {
            @Override
            public void onEvent(int code, final String msg, String JsonData, int CommandType) {
                switch (code) {
                    case 1: //成功
                        // The button is made unclickable and the send time saved before the
                        // countdown thread starts, because that thread reads the saved time back
                        // from LocalData to work out how many seconds remain.
                        if (CommandType == ToolListCommandType.EmailVerifyCode.getIntValue()) {
                            info_email_bt.setClickable(false);
                            long timestamp = System.currentTimeMillis();
                            LocalData.saveEmailVerifyCodetime(mAct, String.valueOf(timestamp));
                            timeCountdownThread();
                            processEmailVerifyCodeJsonData(JsonData, CommandType);
                        }
                        Log.d(TAG, "success");
                        break;
                    case -100: // 0、參數錯誤
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(mAct, msg, Toast.LENGTH_LONG);
                            }
                        });
                        // Each failure answer leaves the button clickable and relabels it with the
                        // resend string, so the user can ask for a code again at once.
                        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));

                        Log.d(TAG, "Sign error");
                        break;
                    case -99: // 0、系統錯誤
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(mAct, msg, Toast.LENGTH_LONG);
                            }
                        });
                        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                        Log.d(TAG, "email exception");
                        break;
                    case -204: //-204、Email已被註冊
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(mAct, NPUtil.getStringFromXml(mAct, "email_bind_already"), Toast.LENGTH_LONG);

                            }
                        });
                        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                        Log.d(TAG, "Email Has Been Registered");
                        break;
                    case -201: //-201、非 Email 格式
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(mAct, msg, Toast.LENGTH_LONG);


                            }
                        });
                        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                        Log.d(TAG, "email not correct");
                        break;
                    case -202: //-202、寄出 Email 失敗
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(mAct, msg, Toast.LENGTH_LONG);
                            }
                        });
                        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                        Log.d(TAG, "send email error");
                        break;
                    case -15: // 0、15分鐘後 才可再次向 Server 重新取得認證碼
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This code shows a fixed English message instead of the server
                                // text that the other branches use.
                                showToast(mAct, "wait for 15 minute and try again ", Toast.LENGTH_LONG);
                            }
                        });
                        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                        Log.d(TAG, "wait 15 minute for next VerifyCode");
                        break;
                    case -103: //-103、無手機資訊
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(mAct, msg, Toast.LENGTH_LONG);
                            }
                        });
                        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                        Log.d(TAG, "not bind yet");
                        break;

                }
            }
        });
    }

    /*
     * 個人資料設置
     * */
    private void createMemberInfoEditHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setMemberInfoEditListener(new ToolListHttpClient.OnMemberInfoEditListener() {
            @Override
            public void onEvent(int code, final String msg, String JsonData, int CommandType) {
                switch (code) {
                    case 1: //成功
                        // Success clears the staged statics, reads the gift code, locks the form,
                        // then branches on isFirstEdit as it stood at the last detail fetch: 0
                        // returns to the summary, 1 shows the gift page.
                        if (CommandType == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            processFinishInfoSettingJsonData(JsonData, CommandType);
                            finishMemberInfo();
                            if (isFirstEdit == 0) {
                                backtoMainPage();
                            } else {
                                intofinishPage();
                            }
                        }
                        Log.d(TAG, "success");
                        break;
                    case -1: //-1、資料寫入失敗
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        // Every failure for MemberInfo clears the staged values and swaps the
                        // loading overlay back for the form, so the next send rebuilds the values
                        // from the inputs.
                        if (CommandType == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "Fail");
                        break;
                    case -100: // 0、參數錯誤
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if (CommandType == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "Sign error");
                        break;
                    // Like the other error codes, -99 hides the loading view and clears the saved
                    // fields.
                    case -99: // 0、系統錯誤
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if (CommandType == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "MemberInfoEdit exception");
                        break;
                    case -103: //-103、無手機資訊
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if (CommandType == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "Phone not bind yet");
                        break;
                    case -300: //-300、生日資料錯誤
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if (CommandType == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "bitrh date not correct");
                        break;
                    case -204: //-204、Email已被註冊。
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if (CommandType == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "Email Has Been Registered");
                        break;
                    case -201: //-201、非 Email 格式。
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if (CommandType == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "Email not correct");
                        break;
                    case -202: //-202、寄出 Email 失敗。
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if (CommandType == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "Email send fail");
                        break;
                    case -203: //-203、ＥmailVerifyCode 核對不符合
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                        if (CommandType == ToolListCommandType.MemberInfo.getIntValue()) {
                            EMail = "";
                            emailCode = "";
                            infoEditName = "";
                            infoBirthday = "";
                            member_loading_rl.setVisibility(View.GONE);
                            member_info_base_sv.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "EmailVerifyCode not correct");
                        break;

                }
            }
        });
    }

    /*
     * 問卷資料
     * */
    private void createMemberHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setMemberHttpListener(new ToolListHttpClient.OnMemberHttpListener() {
            @Override
            public void onEvent(int code, final String msg, String JsonData, int CommandType) {
                switch (code) {
                    case 1: //成功
                        if (CommandType == ToolListCommandType.CheckSurvey.getIntValue()) {
                            processSurveyJsonData(JsonData, CommandType);
                        }

                        break;
                }
            }
        });
    }

    /*
     * 手機綁定
     * */
    private void createVIPBindingHttpClient() {
        // Attaches the single VIP listener that handles CheckBinded, CheckVerifyCode,
        // GameToolsGameBindVIP and BindPhoneAccount answers, switching on result code first and
        // command type second.
        Log.d(TAG, "createVIPHttpClient");
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(mAct);
        }
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(int resultCode, final String msg, String json, int commandType) {
                Log.d(TAG, "Code = " + resultCode);
                switch (resultCode) {
                    case 1: //成功
                        // Code 1 for CheckBinded is treated as not bound: the bind page opens only
                        // after a click, the settings button is hidden, the bind marker shown and
                        // queryVIPDialogData is requested.
                        if (commandType == NPVIPCommandType.CheckBinded.getIntValue()) {
                            isBinded = false;
                            if (isIntoBindPhone) intoPhoneBindPage();
                            isIntoBindPhone = false;
                            isclickbindbtn = false;
                            btn_user_info_setting.setVisibility(View.INVISIBLE);
                            btn_user_info_setting_rd.setVisibility(View.INVISIBLE);
                            btn_phonebind_rd.setVisibility(View.VISIBLE);
                            npvipHttpClient.queryVIPDialogData(AuthHttpClient.AppID);
                        } else if (commandType == NPVIPCommandType.CheckVerifyCode.getIntValue()) {
                            // Enables the SMS input and pins smsPhoneNumber to the number this
                            // code was sent to, which the send button later uses for
                            // BindPhoneAccount.
                            phone_sms_edit_title_tv.setTextColor(Color.parseColor("#DDDDDD"));
                            phone_sms_edit_et.setBackgroundColor(getResources().getColor(R.color.blueGray50));
                            phone_sms_edit_et.setFocusableInTouchMode(true);
                            phone_sms_edit_et.setFocusable(true);
                            phone_sms_edit_et.requestFocus();
                            smsPhoneNumber = sendPhoneNumber;
                            isSendSMS = true;
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        } else if (commandType == NPVIPCommandType.GameToolsGameBindVIP.getIntValue()) {
                            // Area-code data arrives with this command type and fills the spinner
                            // through processVIPJsonData and refreshPhoneBind.
                            processVIPJsonData(json, commandType);
                        } else if (commandType == NPVIPCommandType.BindPhoneAccount.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                            // After binding, the bind marker is hidden, the settings button shown,
                            // and backtoMainPage refetches details so that the summary shows the
                            // new phone.
                            btn_phonebind_rd.setVisibility(View.INVISIBLE);
                            btn_user_info_setting.setVisibility(View.VISIBLE);
                            backtoMainPage();
                        }
                        break;
                    case -3:
                        // A -3 answer only toasts the server message; for CheckBinded it does so
                        // only after a click, so the startup check stays silent.
                        if (commandType == NPVIPCommandType.CheckBinded.getIntValue()) {
                            if (isclickbindbtn) {
                                mAct.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } else if (commandType == NPVIPCommandType.CheckVerifyCode.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        } else if (commandType == NPVIPCommandType.BindPhoneAccount.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        break;
                    case -2: //手機已綁定
                        // Code -2 means already bound: the settings button is shown and the
                        // summary restored, and a click-started check also shows the already-bound
                        // toast.
                        if (commandType == NPVIPCommandType.CheckBinded.getIntValue()) {
                            isBinded = true;
                            btn_user_info_setting.setVisibility(View.VISIBLE);
                            btn_phonebind_rd.setVisibility(View.INVISIBLE);
                            backtoMainPage();
                            if (isclickbindbtn) {
                                showToast(mAct, NPUtil.getStringFromXml(mAct, "phone_bind_already"), Toast.LENGTH_LONG);
                                isclickbindbtn = false;
                            }
                        }
                        break;
                    default:
                        // Any other code resets the click flag so that a later startup-style check
                        // does not toast.
                        isclickbindbtn = false;
                        break;
                }
            }
        });
    }

    /*
     * 得到MailIsCheck
     * */
    private static void processMailIsCheckJsonData(String JsonData, int commandType) {
        try {
            JSONObject resultobj = new JSONObject(JsonData);
            final JSONArray json = resultobj.getJSONArray("ResultObj");
            NPToolListActivity.isRead = new JSONObject(json.get(0).toString()).getString("isRead");
            Log.i("ToolClient", "isRead num = " + NPToolListActivity.isRead);
        } catch (Exception e) {
            Log.d("ToolClient", e.toString());
        }
    }

    /*
     * 得到會員資訊
     *
     * 解析會員資訊Json格式字串，得到最新會員資訊
     * */
    private void processMemberDetailInfoJsonData(String JsonData, int commandType) {
        try {
            NPGameLog.d(TAG, "MemberInfoJson = " + JsonData);
            JSONObject resultobj = new JSONObject(JsonData);
            final JSONArray json = resultobj.getJSONArray("ResultObj");
            final JSONObject pulldata = new JSONObject(json.get(0).toString());
            VIPLevel = pulldata.getInt("VIPLevel");
            PhoneAccount = pulldata.getString("PhoneAccount");
            Name = pulldata.getString("Name");
            Gender = pulldata.getInt("Gender");
            Birthday = pulldata.getString("Birthday");
            EMail = pulldata.getString("EMail");
            BindDate = pulldata.getString("BindDate");
            PhoneAccount = pulldata.getString("PhoneAccount");
            isFirstEdit = pulldata.getInt("isFirstEdit");
            PhoneAccount_cover = pulldata.getString("PhoneAccount_cover");
            EMail_cover = pulldata.getString("EMail_cover");
            Name_cover = pulldata.getString("Name_cover");
            // Splits on "-", so "1990-05-20" gives 1990, 05 and 20; an empty Birthday yields one
            // empty piece, clearing the year while month and day keep their previous values.
            String[] BirthdayArray = Birthday.split("-");
            for (int i = 0; i < BirthdayArray.length; i++) {
                if (i == 0) {
                    BirthdayYY = BirthdayArray[i];
                }
                if (i == 1) {
                    BirthdayMM = BirthdayArray[i];
                }
                if (i == 2) {
                    BirthdayDD = BirthdayArray[i];
                }
            }
            Log.i(TAG, "VIPLevel8888 = " + VIPLevel + " ,PhoneAccount_cover = " + PhoneAccount_cover + " ,Name_cover = " + Name_cover + " ,EMail_cover = " + EMail_cover +
                    " ,Gender = " + Gender + " ,Birthday = " + Birthday + " ,BirthdayYY = " + BirthdayYY + " ,BirthdayMM = " + BirthdayMM + " ,BirthdayDD = " + BirthdayDD);
            refreshMain();
        } catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }
    }

    /*
     * 得到EmailVerifyCode
     *
     * 解析EmailVerifyCodeJson格式字串，得到最新EmailVerifyCode資訊
     * */
    private void processEmailVerifyCodeJsonData(String JsonData, int commandType) {
        try {
            NPGameLog.d(TAG, "EmailVerifyCodeJson = " + JsonData);
            JSONObject resultobj = new JSONObject(JsonData);
            final JSONArray json = resultobj.getJSONArray("ResultObj");
            final JSONObject pulldata = new JSONObject(json.get(0).toString());
            EncryptEmailVerifyCode = pulldata.getString("EncryptEmailVerifyCode");
            Log.i(TAG, "EncryptEmailVerifyCode = " + EncryptEmailVerifyCode);
            refreshMain();
        } catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }
    }

    /*
     * 得到GiftCode
     *
     * 解析GiftCodeJson格式字串，得到最新GiftCode資訊
     * */
    private void processFinishInfoSettingJsonData(String JsonData, int commandType) {
        try {
            NPGameLog.d(TAG, "EmailVerifyCodeJson = " + JsonData);
            JSONObject resultobj = new JSONObject(JsonData);
            final JSONArray json = resultobj.getJSONArray("ResultObj");
            final JSONObject pulldata = new JSONObject(json.get(0).toString());
            GiftCode = pulldata.getString("GiftCode");
            Log.i(TAG, "GiftCode = " + GiftCode);
            refreshMain();
        } catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }
    }

    /*
     * 得到SurveyData
     *
     * 解析SurveyDataJson格式字串，得到最新SurveyData資訊
     * */
    private void processSurveyJsonData(String JsonData, int commandType) {
        try {
            NPGameLog.d(TAG, "MemberJson = " + JsonData);
            JSONObject resultobj = new JSONObject(JsonData);
            final String SurveyURL = resultobj.getString("Url");
            Log.i("SurveyJsonData", SurveyURL);
            webcheck(SurveyURL);
        } catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }
    }

    /*
     * 得到國碼
     *
     * 解析VIPJson格式字串，得到最新國碼訊息
     * */
    private void processVIPJsonData(String JsonData, int commandType) {
        try {
            JSONArray json = new JSONObject(JsonData).getJSONArray("AreaCode");
            try {
                AreaArray = new String[json.length()];
                AreaCodeArray = new String[json.length()];
                DescriptionArray = new String[json.length()];

                for (int i = 0; i < json.length(); i++) {
                    AreaArray[i] = json.getJSONObject(i).getString("Area");
                    AreaCodeArray[i] = json.getJSONObject(i).getString("AreaCode");
                    DescriptionArray[i] = json.getJSONObject(i).getString("Description");
                }
                refreshPhoneBind();
            } catch (Exception e) {
                Log.e("", "Exception e = " + e.toString());
            }
        } catch (Exception e) {
            Log.i("VIPClient", e.toString());
        }
    }

    /*
     * 以瀏覽器開啟問卷網址
     *
     * @param SurveyURL
     * */
    private void webcheck(String SurveyURL) {
        if (!SurveyURL.contains("http"))
            SurveyURL = "http://" + SurveyURL;
        // An ACTION_VIEW intent lets the system pick an app, such as a browser, to open the URL.
        Intent i = new Intent("android.intent.action.VIEW", Uri.parse(SurveyURL));
        startActivity(i);
    }


    /*
     * 回到會員資料主頁面
     * */
    public void backtoMainPage() {
        cancelEnterInfo();
        member_info_base_l3_hor.setVisibility(View.VISIBLE);
        member_info_notice.setVisibility(View.VISIBLE);
        member_info_base_sv.scrollTo(0, 0);
        phone_bind_l1.setVisibility(View.GONE);
        bind_sms_btn.setVisibility(View.GONE);
        phone_bind_l2.setVisibility(View.GONE);
        phone_bind_l3.setVisibility(View.GONE);
        phone_bind_l4.setVisibility(View.GONE);
        phone_bind_l5.setVisibility(View.GONE);
        member_info_setting_l1.setVisibility(View.GONE);
        member_info_setting_l2.setVisibility(View.GONE);
        member_info_setting_l3.setVisibility(View.GONE);
        member_info_setting_l4.setVisibility(View.GONE);
        member_info_setting_l5.setVisibility(View.GONE);
        member_info_setting_l6.setVisibility(View.GONE);
        member_info_setting_l7.setVisibility(View.GONE);
        member_info_setting_l8.setVisibility(View.GONE);
        finish_l1.setVisibility(View.GONE);
        phone_sms_edit_et.setText("");
        phone_bind_edit_et.setText("");
        suggest_title_t1.setText(NPUtil.getStringFromXml(mAct, "member_info"));
        toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.PhoneMemberDetailInfo, -1, "");
    }


    /*
     * 進入綁定手機號碼介面
     * */
    private void intoPhoneBindPage() {
        member_info_base_l3_hor.setVisibility(View.GONE);
        member_info_notice.setVisibility(View.GONE);
        member_info_setting_l1.setVisibility(View.GONE);
        member_info_setting_l2.setVisibility(View.GONE);
        member_info_setting_l3.setVisibility(View.GONE);
        member_info_setting_l4.setVisibility(View.GONE);
        member_info_setting_l5.setVisibility(View.GONE);
        member_info_setting_l6.setVisibility(View.GONE);
        member_info_setting_l7.setVisibility(View.GONE);
        member_info_setting_l8.setVisibility(View.GONE);
        finish_l1.setVisibility(View.GONE);

        Log.i(TAG, " MemberURL = " + NPPlayGameSDK.MemberURL + " & PrivacyURL = " + NPPlayGameSDK.PrivacyURL);

        String phone_message = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission1") + "<a href=\"" + NPPlayGameSDK.MemberURL + "\">" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_membership") + "</a>" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission2") + "<a href=\"" + NPPlayGameSDK.PrivacyURL + "\">" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_Privacy") + "</a>" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission3");
        phone_bind_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
        phone_bind_privacy_tv.setText(Html.fromHtml(phone_message));
        phone_bind_l1.setVisibility(View.VISIBLE);
        bind_sms_btn.setVisibility(View.VISIBLE);
        phone_bind_l2.setVisibility(View.VISIBLE);
        phone_bind_l3.setVisibility(View.VISIBLE);
        phone_bind_l4.setVisibility(View.VISIBLE);
        phone_bind_l5.setVisibility(View.VISIBLE);
        suggest_title_t1.setText(NPUtil.getStringFromXml(mAct, "phone_bind"));
    }

    /*
     * 進入結束輸入頁面
     * */
    private void intofinishPage() {
        member_info_base_l3_hor.setVisibility(View.GONE);
        member_info_notice.setVisibility(View.GONE);
        member_info_setting_l1.setVisibility(View.GONE);
        member_info_setting_l2.setVisibility(View.GONE);
        member_info_setting_l3.setVisibility(View.GONE);
        member_info_setting_l4.setVisibility(View.GONE);
        member_info_setting_l5.setVisibility(View.GONE);
        member_info_setting_l6.setVisibility(View.GONE);
        member_info_setting_l7.setVisibility(View.GONE);
        member_info_setting_l8.setVisibility(View.GONE);
        phone_bind_l1.setVisibility(View.GONE);
        bind_sms_btn.setVisibility(View.GONE);
        phone_bind_l2.setVisibility(View.GONE);
        phone_bind_l3.setVisibility(View.GONE);
        phone_bind_l4.setVisibility(View.GONE);
        phone_bind_l5.setVisibility(View.GONE);
        finish_l1.setVisibility(View.VISIBLE);
        suggest_title_t1.setText(NPUtil.getStringFromXml(mAct, "finish_title_t1"));
        finish_tv_3.setText(GiftCode);

    }

    /**
     * Stops the countdown and clears the error colors. With isFirstEdit 1 it empties every input
     * and resets the gender spinner to position 0; otherwise it only relocks the code field, since
     * finishMemberInfo has already locked the rest.
     */
    private void cancelEnterInfo() {
        info_email_bt.setClickable(true);
        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_btn_email_code"));
        running = false;

        //初始化
        info_email_title_tv.setTextColor(Color.parseColor("#dddddd"));
        info_email_code_title_tv.setTextColor(Color.parseColor("#dddddd"));
        info_name_title_tv.setTextColor(Color.parseColor("#dddddd"));
        info_birth_title_tv.setTextColor(Color.parseColor("#dddddd"));

        if (isFirstEdit == 1) {
            //frame flush
            info_name_et.setText("");
            info_email_et.setText("");
            info_email_code_et.setText("");
            info_gender_sp.setSelection(0);
            info_birth_year_et.setText("");
            info_birth_month_et.setText("");
            info_birth_day_et.setText("");
        } else {
            info_email_code_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
            info_email_code_et.setFocusable(false);
            info_email_code_et.setFocusableInTouchMode(false);
        }
    }

    /*
     * refreshMain
     * */
    private void refreshMain() {
        member_loading_rl.setVisibility(View.GONE);
        member_info_base_sv.setVisibility(View.VISIBLE);
        level_text = view.findViewById(R.id.level_text);
        phonenumber_text = view.findViewById(R.id.phonenumber_text);
        name_text = view.findViewById(R.id.name_text);
        email_text = view.findViewById(R.id.email_text);
        gender_text = view.findViewById(R.id.gender_text);
        birth_text = view.findViewById(R.id.birth_text);

        //IsFirstEdit = 1 ; User haven't finish proofread personal information ,IsFirstEdit = 0 ; User have finish
        if (isFirstEdit == 1) {
            if (btn_user_info_setting.getVisibility() == View.VISIBLE) {
                btn_user_info_setting_rd.setVisibility(View.VISIBLE);
            } else {
                btn_user_info_setting_rd.setVisibility(View.INVISIBLE);
            }
        } else if (isFirstEdit == 0) {
            btn_user_info_setting_rd.setVisibility(View.INVISIBLE);
        }
        //VIPLevel = 2 ; VIP, VIPLevel = else ; else VIP or not
        if (VIPLevel==2){
            viplevel_rd.setVisibility(View.VISIBLE);
        }else viplevel_rd.setVisibility(View.GONE);

        // A level outside 0 to 2 leaves the previous level text in place.
        if (VIPLevel == 0) {
            level_text.setText(NPUtil.getStringFromXml(mAct, "member_info_vip_level_nor"));
        } else if (VIPLevel == 1) {
            level_text.setText(NPUtil.getStringFromXml(mAct, "member_info_vip_level_gold"));
        } else if (VIPLevel == 2) {
            level_text.setText(NPUtil.getStringFromXml(mAct, "member_info_vip_level_vip"));
        }
        phonenumber_text.setText(PhoneAccount_cover);
        name_text.setText(Name_cover);
        email_text.setText(EMail_cover);

        if (Gender == 0) {
            gender_text.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_female"));
        } else if (Gender == 1) {
            gender_text.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_male"));
        } else if (Gender == 101) {
            gender_text.setText("");
        } else {
            gender_text.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_notshow"));
        }

        // Shows the raw Birthday string and prefills the edit inputs with its split pieces.
        birth_text.setText(Birthday);
        info_birth_year_et.setText(BirthdayYY);
        info_birth_month_et.setText(BirthdayMM);
        info_birth_day_et.setText(BirthdayDD);
        Log.i(TAG, "VIPLevel = " + VIPLevel + " ,PhoneAccount_cover = " + PhoneAccount_cover + " ,Name_cover = " + Name_cover + " ,EMail_cover = " + EMail_cover +
                " ,Gender = " + Gender + " ,Birthday = " + Birthday);
    }

    /*
     * refreshPhoneBind
     * 重新刷新輸入手機號碼頁面
     * */
    private void refreshPhoneBind() {
        int layoutId = mAct.getResources().getIdentifier("np_drop_down_item", "layout", mAct.getPackageName());
        int layoutId2 = mAct.getResources().getIdentifier("np_spinner_item2", "layout", mAct.getPackageName());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mAct, layoutId2, AreaArray);
        adapter.setDropDownViewResource(layoutId);
        phone_bind_edit_sp.setAdapter(adapter);
        //-------------spinner 事件 ----------------
        phone_bind_edit_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                selectAreaCode = AreaCodeArray[position];
                phone_bind_edit_et.setHint(DescriptionArray[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Turns the edit form read-only: the inputs are greyed and unfocusable, key listeners are
     * removed from name, gender and birthday, name and email show their *_cover values, gender
     * switches from spinner to text, the code field is emptied and any countdown stops.
     */
    private void finishMemberInfo() {
        //frame flush
        info_name_et.setTextColor(Color.parseColor("#AAAAAA"));
        info_email_et.setTextColor(Color.parseColor("#AAAAAA"));
        info_gender_et.setTextColor(Color.parseColor("#AAAAAA"));
        info_birth_year_et.setTextColor(Color.parseColor("#AAAAAA"));
        info_birth_month_et.setTextColor(Color.parseColor("#AAAAAA"));
        info_birth_day_et.setTextColor(Color.parseColor("#AAAAAA"));


        info_name_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
        info_name_et.setFocusable(false);
        info_name_et.setFocusableInTouchMode(false);
        info_name_et.setKeyListener(null);
        info_name_et.setText(Name_cover);
        info_email_et.setText(EMail_cover);
        info_email_bt.setClickable(true);
        info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_btn_email_code"));

        // 倒數計時狀態
        running = false;

        info_email_code_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
        info_email_code_et.setFocusable(false);
        info_email_code_et.setFocusableInTouchMode(false);
        info_email_code_et.setText("");

        info_gender_sp.setVisibility(View.GONE);
        info_gender_et.setVisibility(View.VISIBLE);
        info_gender_et.setFocusable(false);
        info_gender_et.setFocusableInTouchMode(false);
        info_gender_et.setKeyListener(null);
        info_gender_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
        if (Gender == 0) {
            info_gender_et.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_female"));
        } else if (Gender == 1) {
            info_gender_et.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_male"));
        } else if (Gender == 101) {
            info_gender_et.setText("");
        } else {
            info_gender_et.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_notshow"));
        }

        info_birth_year_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
        info_birth_year_et.setFocusable(false);
        info_birth_year_et.setFocusableInTouchMode(false);
        info_birth_year_et.setKeyListener(null);
        info_birth_year_tv.setTextColor(getResources().getColor(R.color.blueGray600));
        info_birth_month_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
        info_birth_month_et.setFocusable(false);
        info_birth_month_et.setFocusableInTouchMode(false);
        info_birth_month_et.setKeyListener(null);
        info_birth_month_tv.setTextColor(getResources().getColor(R.color.blueGray600));
        info_birth_day_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
        info_birth_day_et.setFocusable(false);
        info_birth_day_et.setFocusableInTouchMode(false);
        info_birth_day_et.setKeyListener(null);
        info_birth_day_tv.setTextColor(getResources().getColor(R.color.blueGray600));
    }


    /**
     * When a WebView is held, its onPause is invoked by reflection, with any failure only logged,
     * and the reference is then dropped.
     */
    public void refreshPage() {
        if (mWebView != null) {
            try {
                Class.forName("android.webkit.WebView")
                        .getMethod("onPause", (Class[]) null)
                        .invoke(mWebView, (Object[]) null);

            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
            mWebView = null;
        }
    }

    /*
     * AldaTia ToollistAPI Connection Class
     *
     * @param CommandType
     * */
    private void aldaTiaToollistApiConnection(ToolListCommandType CommandType) {
        toollistHttpclient.toolListHttpConnection(mAct, CommandType, -1, "");
    }

    /*
     * 複製文字進剪貼簿到指定的剪貼簿
     *
     * @param label
     * @param text
     * */
    private void copyToClipboard(String label, final String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, text);
            clipboardManager.setPrimaryClip(clip);
        }
        if (copyFromClipboard().length() == 0) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "copy_err"), Toast.LENGTH_LONG).show();
                }
            });
        } else
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "copy_success"), Toast.LENGTH_LONG).show();
                }
            });
    }

    /*
     * 從剪貼簿複製文字
     * */
    private String copyFromClipboard() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
            StringBuffer temp = new StringBuffer();
            for (int i = 0; i < clipboard.getPrimaryClip().getItemCount(); i++) {
                temp.append(clipboard.getPrimaryClip().getItemAt(i).getText());
            }
            return temp.toString();
        }

        return ((ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    /*
     * 執行者判定倒數時間是否停止
     * */

    private void timeCountdownThread() {
        Thread timeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                running = true;
                // 需要倒數的秒數
                String VerifyCodetime = LocalData.getEmailVerifyCodetime(mAct, true);
                // The start time must be the value saved by the email-code listener;
                // Long.parseLong throws if the stored string is not a number.
                long starttimestamp = Long.parseLong(VerifyCodetime);
                long timestamp = System.currentTimeMillis();
                long limit = LIMIT_TIME - ((timestamp - starttimestamp) / 1000);
                long times = limit;
                while (running) {
                    minute = times / 60;
                    second = times % 60;
                    Message msg = new Message();
                    msg.what = UPDATE_TIME;
                    Handler.sendMessage(msg);
                    times--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        running = false;
                        e.printStackTrace();
                    }
                }
            }
        });
        timeThread.start();
    }

    //顯示倒數時間
    private void setTime(long minute, long second) {
        if (info_email_bt != null) {
            if (minute != 0) {
                info_email_bt.setText(minute + NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt14") + second + NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt15"));
            } else if (second != 0) {
                info_email_bt.setText(second + NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt15"));
            } else {
                info_email_bt.setClickable(true);
                info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                LocalData.clearEmailVerifyCodetime(mAct);
                running = false;
            }
        }
    }

    /*
     * 更新顯示內容
     * */
    Handler Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:
                    setTime(minute, second);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 顯示 Toast
     * @param mContext
     * @param mText
     * @param mDuration
     */
    public void showToast(Context mContext, String mText, int mDuration) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, mText, mDuration);
        } else {
            mToast.setText(mText);
            mToast.setDuration(mDuration);
        }
        mToast.show();
    }
}
