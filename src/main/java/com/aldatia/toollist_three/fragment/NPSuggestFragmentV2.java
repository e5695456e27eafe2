/*
 * Runs an in-app customer support screen inside a Fragment. It first checks whether the account is
 * bound, then walks the user down a chain of spinners (server, role, device, question type,
 * question detail), where each pick starts an HTTP request whose callback fills the next level. A
 * picked detail shows either a stored HTML answer or a form built from server JSON. Forms,
 * follow-ups and case replies are posted as JSON with up to three Base64 images, a millisecond
 * timestamp and an MD5 sign. A second page lists past cases by status and date range and opens one
 * case's reply thread, whose status decides which follow-up, solved-or-not and satisfaction panels
 * show. The picked ids, the shared image list, the built form's view map and currentPage are
 * fields that every step reads and rewrites.
 */
package com.aldatia.toollist_three.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPPermissionDialog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPFileUtils;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.authclient_three.R;
import com.aldatia.toollist_three.data.NPCustomerQuestionData;
import com.aldatia.toollist_three.data.NPCustomerQuestionOptionData;
import com.aldatia.toollist_three.data.NPImageData;
import com.aldatia.toollist_three.data.NPQuestionDetailData;
import com.aldatia.toollist_three.data.NPQuestionTitleData;
import com.aldatia.toollist_three.data.NPSuggestCaseData;
import com.aldatia.toollist_three.data.NPSuggestCaseReplyData;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.DpPxConvertUtil;
import com.aldatia.toollist_three.tool.NPConfirmDialog;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPImageDialog;
import com.aldatia.toollist_three.tool.NPSuggestPermissionUtil;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.toollist_three.view.NPVIPBindingPage;
import com.aldatia.util.HttpGetAsyncTask;
import com.aldatia.util.HttpPostJSONAsyncTask;
import com.aldatia.vip_three.NPVIPHttpClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the state of every support page in fields, because HTTP callbacks and click listeners are
 * created long before they fire and they read and change the same ids, lists and views. The latest
 * assignment wins, whichever callback made it.
 */
public class NPSuggestFragmentV2 extends Fragment {

    /**
     * Root of the inflated layout, set once in onCreateView. Every findViewById here searches
     * under it, including the lookup of a checked radio button by id in checkReplyFormData.
     */
    private View view;
    /**
     * Containers for each section of the screen. The pages are not separate fragments: they are
     * these layouts shown and hidden with setVisibility, so switching a page means setting several
     * of them together and in a consistent combination.
     */
    private LinearLayout input_question_form_ll, answer_content_ll, report_page_select_ll, report_page_select_detail_ll, report_page_select_server_ll, report_page_select_role_ll,
            answer_helpful_ll, question_resolve_ll, question_not_resolve_ll, suggest_form_content_ll, report_condition_ll, report_finish_ll, send_more_question_ll, upload_question_image_rl,upload_more_question_image_rl,
            upload_question_no_answer_image_rl, report_record_ll, report_solve_answer_ll, report_satisfaction_ll, report_question_first_ll, report_question_second_ll, report_question_third_ll,
            report_question_fourth_ll, report_solve_again_ll;
    private ScrollView report_record_sv, report_page_sv, report_record_detail_sv;
    private ImageView report_record_iv;
    private TextView question_answer_tv, report_record_title_tv, report_record_tv, report_progress_tv, report_time_tv, report_solve_answer_tv, report_satisfaction_tv, report_question_first_tv,
            report_question_second_tv, report_question_third_tv, report_question_fourth_tv, report_solve_again_tv;
    /**
     * The last three spinners form the cascade held in spinnerLevelList. The server and role
     * spinners come before it and are filled only when the backend reports that they are needed
     * for this app.
     */
    private Spinner report_progress_sp, report_time_sp, report_server_sp, report_role_sp, report_device_sp, report_question_type_sp, report_question_detail_sp;
    private EditText no_answer_email_et, no_answer_ask_content_et, question_not_resolve_email_et,
            question_not_resolve_ask_content_et, question_not_resolve_memo_et, reply_content_et, report_question_fourth_et;
    private RadioGroup report_question_first_rg, report_question_second_rg, report_question_third_rg;
    private RadioButton report_question_first_one_rb, report_question_first_two_rb, report_question_first_three_rb, report_question_first_four_rb, report_question_first_five_rb,
            report_question_second_one_rb, report_question_second_two_rb, report_question_second_three_rb, report_question_second_four_rb, report_question_second_five_rb,
            report_question_third_one_rb, report_question_third_two_rb, report_question_third_three_rb, report_question_third_four_rb, report_question_third_five_rb;
    private Button ask_question_again_bt, report_solve_answer_yes_bt, report_solve_answer_no_bt, report_question_bt, report_solve_again_yes_bt, report_solve_again_no_bt;
    private FrameLayout suggest_v2_base_fl, need_suggest_fl, progress_bar_fl;
    private RelativeLayout need_bind_fl;
    private TextView need_bind_tv;
    private Button bind_phone_bt;

    /**
     * Created lazily in createMailIsReadHttpClient and then reused, so a second call only
     * registers the listener again and repeats the unread-mail query.
     */
    private ToolListHttpClient toollistHttpclient;
    private Activity mAct;
    /**
     * Read from the arguments bundle. Without a bundle it stays 0, which matches neither
     * Configuration.ORIENTATION_PORTRAIT (1) nor ORIENTATION_LANDSCAPE (2), so every orientation
     * branch below is skipped and the layout XML defaults stay.
     */
    private int npToolListOrientation;
    private int bannerHeight, bannerWidth;
    private NPSuggestPermissionUtil npSuggestPermissionUtil;
    /**
     * Remembers which upload area asked for a picture. When a runtime permission grant arrives in
     * onRequestPermissionsResult, the picker is reopened with this same request code and the
     * result is routed to the right container.
     */
    private int currentGetImageCode;
    /**
     * Ordered device, question type, question detail. disableLowLevelSpinners takes an index into
     * this list and clears every entry from that index to the end, so the order must match the
     * cascade.
     */
    private List<Spinner> spinnerLevelList;
    /**
     * serverId through detailId hold the values picked in the cascade and are copied into every
     * form submission. The queryReport fields hold the case-list filter that both filter spinners
     * reuse whenever they refetch.
     */
    private String language, serverId, roleId, deviceId, questionTypeId, detailId, queryReportProgressType, queryReportDateRange, queryReportDateEdate, queryReportDateSdate;
    /**
     * isReportRecordInit gates refetching: the filter spinners' listeners call getReportCases only
     * once it is true. getReportCases and the questionnaire requests set it, and nothing resets
     * it. isNeedServer and isNeedRoleId come from the first row of the need-server response and
     * keep their last values when a later response has no rows.
     */
    private boolean isReportRecordInit, isNeedServer, isNeedRoleId;


    /**
     * imageDataList is the one list that every upload area shares. It is created on the first
     * pick, appended by addImageToView, and emptied on page switches, detail changes and
     * successful submits. Its size is the count checked against PIC_COUNT_LIMIT.
     */
    private List<NPImageData> imageDataList = null , questionImageDataList = null, questionNoAnswerImageDataList = null , questionMoreImageDataList = null;

    /**
     * Caps the shared image list and fixes the upload keys. Submissions always carry Pic1 through
     * Pic3: Base64 data for picked images and empty strings for the remaining slots.
     */
    private final int PIC_COUNT_LIMIT = 3;
    /**
     * Request codes for the gallery intent. onActivityResult maps each of the three PIC_QUESTION
     * codes to its own thumbnail container and ignores any other code.
     */
    private final int IMAGE_CODE = 566;
    private final int PIC_QUESTION_IMAGE_CODE = 567;
    private final int PIC_QUESTION_NO_ANSWER_IMAGE_CODE = 568;
    private final int PIC_QUESTION_MORE_IMAGE_CODE = 569;
    /**
     * Filled from the questionnaire rows in getCustomerQuestion. Each row overwrites it, so it
     * holds the last row's value, and sendCustomerAnswer sends that value with the answers.
     */
    private String questionnaireTypeID = "";

    /**
     * Maps a form question's titleID to the views that answer it: one EditText, one RadioGroup, or
     * every CheckBox of that question in display order. It is a HashMap, so checkReplyFormData
     * visits questions in hash order, not on-screen order.
     */
    private Map<Integer, List<View>> formViews;
    Bitmap bitmap;
    /**
     * Built once on first use, so the labels are resolved from resources at that moment. A
     * LinkedHashMap keeps the spinner order week, month, three months, and each value is the range
     * code that picks the start date.
     */
    private Map<String, String> reportDateTypes;
    private View vipBindingView;
    private boolean isSelect = false;

    private final String CUSTOMER_V2_DOMAIN = "https://api.cs-portal.example";
    private final String CUSTOMER_V2_DOMAINTEST = "http://api-test.cs-portal.example";

    /**
     * Every endpoint is the CUSTOMER_V2_DOMAIN base plus a path, so that one base constant decides
     * which host all of these requests go to.
     */
    private final String NEED_SERVER_ROLE_URL = CUSTOMER_V2_DOMAIN + "/api/CustomerV2/NeedServerRole_GET";
    private final String COMBO_BOX_GET_URL = CUSTOMER_V2_DOMAIN + "/api/CustomerV2/Combobox_Get";
    private final String SERVER_INFO_GET_URL = CUSTOMER_V2_DOMAIN + "/api/CustomerV2/ServerInfo_Get";
    private final String ROLE_INFO_GET_URL = CUSTOMER_V2_DOMAIN + "/api/CustomerV2/GetRoleInfo_Get";
    private final String QUESTION_GET_URL = CUSTOMER_V2_DOMAIN + "/api/CustomerV2/Question_Get";
    private final String CS_TOOLS_SUBMIT_URL = CUSTOMER_V2_DOMAIN + "/api/CustomerV2/CsToolsSubmit";
    private final String REPORT_TYPE_GET_URL = CUSTOMER_V2_DOMAIN + "/api/CustomerV2/ReportType_GetV2";
    private final String USER_CUSTOMER_LIST_GET_URL = CUSTOMER_V2_DOMAIN + "/api/CustomerV2/UserCustomerList_GetV2";
    private final String ANS_DETAIL_SUBMIT = CUSTOMER_V2_DOMAIN + "/api/CustomerV2/AnsDetailSubmit";
    private final String CUSTOMERQUESTION_GET_URL = CUSTOMER_V2_DOMAIN + "/api/CustomerV2/CustomerQuestion_Get";
    private final String QUESTION_TRIGGER_ADD_URL = CUSTOMER_V2_DOMAIN + "/api/CustomerV2/Question_Trigger_Add";
    private final String QUESTION_ANSWER_ADD_URL = CUSTOMER_V2_DOMAIN + "/api/CustomerV2/Question_Answer_Add";
    private final String CSTOOLS_CASEPOINT_UPDATE_URL = CUSTOMER_V2_DOMAIN + "/api/CustomerV2/CSTools_CasePoint_Update";
    private final String CSTOOLS_USERCUSTOMER_UPDATEV2_URL = CUSTOMER_V2_DOMAIN + "/api/CustomerV2/CSTools_UserCustomer_UpdateV2";

    /**
     * Sent as comboboxType. The response handler in getComboboxFromServer also uses it to choose
     * which spinner to fill, so these numbers must match the server's levels.
     */
    private final int COMBO_BOX_DEVICE_TYPE = 1;
    private final int COMBO_BOX_QUESTION_TYPE = 2;
    private final int COMBO_BOX_QUESTION_DETAIL = 3;
    private String custom_title = "";

    /**
     * Which page is on screen. switchReportRecordPage receives it and switches on the literals 0
     * to 3, which stand for REPORT_PAGE through REPORT_SOLVE_PAGE below.
     */
    private int currentPage = 0;
    private final int REPORT_PAGE = 0;
    private final int REPORT_RECORD_PAGE = 1;
    private final int REPORT_RECORD_DETAIL_PAGE = 2;
    private final int REPORT_SOLVE_PAGE = 3;
    /**
     * -1 until setUI reads the banner size from the arguments. The values are passed unchanged to
     * the binding page.
     */
    private int bannershortside = -1, bannerlongside = -1;
    /**
     * Text size in sp for the titles of dynamically built form questions.
     */
    private final int QUESTION_TITLE_SIZE = 18;

    /**
     * Kept so that repeated showToast calls reuse one Toast and replace its text and duration,
     * instead of queueing several toasts one after another.
     */
    private Toast mToast = null;

    private String TAG = "ToollistSuggestV2";

    /**
     * Request code for the storage write permission that saveFile asks for.
     * onRequestPermissionsResult retries the save when that permission is granted.
     */
    private final int REQUEST_EXTERNAL_STORAGE = 5555;


    /**
     * Inflates the layout, then sets mAct and language before setUI, because setUI and the
     * requests it starts read both fields. The unread-mail query is also started here, independent
     * of the support pages.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.np_suggest_fragment_v2, container, false);
        mAct = getActivity();
        // The locale's toString form, for example "en_US", is the language value that every
        // request below sends.
        language = NPUtil.getCurrentLocale(mAct).toString();
        createMailIsReadHttpClient();
        setUI();
        return view;
    }

    /**
     * Registers the listener before calling getMailIsCheckData, so the callback has a receiver
     * when it fires. Status 1 parses the payload, -99 is ignored silently, and any other status is
     * only logged.
     */
    public void createMailIsReadHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setMailIsCheckHttpListener(new ToolListHttpClient.OnMailIsCheckListener() {
            @Override
            public void onEvent(int status_code, String msg, String isRead, int reason_code) {
                switch (status_code) {

                    case 1: // success. Process the Data.
                        processMailIsCheckJsonData(isRead, reason_code);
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

    /**
     * Reads ResultObj[0].isRead from the JSON string passed in and stores it in the static
     * NPToolListActivity.isRead, where other screens can read it. Any parse error, such as an
     * empty ResultObj array, is logged and leaves the previous value.
     */
    private static void processMailIsCheckJsonData(String jsonData, int rc) {

        try {
            NPToolListActivity.isRead = new JSONObject(jsonData).getJSONArray(
                    "ResultObj").getJSONObject(0).getString("isRead");
            Log.i("ToolClient" , "isRead num = " + NPToolListActivity.isRead);
        } catch (Exception e) {
            Log.d("ToolClient" , e.toString());
        }
    }

    /**
     * Reads the layout arguments, binds every view, wires the fixed click listeners, and ends with
     * the binding check. That check decides whether the support pages are unlocked at all.
     */
    private void setUI() {


        // 取得螢幕橫豎狀態
        if (getArguments() != null) {

            // Missing keys yield 0 from getInt, so a bundle without them leaves the banner sizes
            // at 0 and the title bar height below at 0.
            npToolListOrientation = getArguments().getInt("npToolListOrientation");
            this.bannerHeight = getArguments().getInt("bannerHeight");
            this.bannerWidth = getArguments().getInt("bannerWidth");

            // 判斷螢幕直橫狀態
            if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // Assigns width and height to the short and long sides by the stated orientation:
                // in portrait the width is taken as the short side, otherwise the height is. Both
                // values are passed on to the binding page.
                this.bannershortside = this.bannerWidth;
                this.bannerlongside = this.bannerHeight;
            } else {
                this.bannershortside = this.bannerHeight;
                this.bannerlongside = this.bannerWidth;
            }


            if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The title bar is set to 2/11 of the side that the mapping above calls short,
                // using integer math. For a short side of 1080 px the height is 1080*2/11 =
                // 2160/11 = 196 px, with the fraction dropped.
                int target_h = this.bannerHeight*2/11;
                view.findViewById(R.id.suggest_title_rl).getLayoutParams().height = target_h;
            }
            else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                int target_h = this.bannerWidth*2/11;
                view.findViewById(R.id.suggest_title_rl).getLayoutParams().height = target_h;
            }
        }

        suggest_v2_base_fl = (FrameLayout) view.findViewById(R.id.suggest_v2_base_fl);

        report_record_ll = (LinearLayout) view.findViewById(R.id.report_record_ll);
        send_more_question_ll  = (LinearLayout) view.findViewById(R.id.send_more_question_ll);
        ask_question_again_bt = (Button) view.findViewById(R.id.ask_question_again_bt);
        answer_content_ll = (LinearLayout) view.findViewById(R.id.answer_content_ll);
        report_page_select_ll = (LinearLayout) view.findViewById(R.id.report_page_select_ll);
        report_page_select_detail_ll = (LinearLayout) view.findViewById(R.id.report_page_select_detail_ll);
        report_page_select_server_ll = (LinearLayout) view.findViewById(R.id.report_page_select_server_ll);
        report_page_select_role_ll = (LinearLayout) view.findViewById(R.id.report_page_select_role_ll);
        input_question_form_ll = (LinearLayout) view.findViewById(R.id.input_question_form_ll);
        report_finish_ll = (LinearLayout) view.findViewById(R.id.report_finish_ll);
        answer_helpful_ll = (LinearLayout) view.findViewById(R.id.answer_helpful_ll);
        question_resolve_ll = (LinearLayout) view.findViewById(R.id.question_resolve_ll);
        question_not_resolve_ll = (LinearLayout) view.findViewById(R.id.question_not_resolve_ll);
        suggest_form_content_ll = (LinearLayout) view.findViewById(R.id.suggest_form_content_ll);
        report_condition_ll = (LinearLayout) view.findViewById(R.id.report_condition_ll);
        need_suggest_fl = (FrameLayout) view.findViewById(R.id.need_suggest_fl);
        need_bind_fl = (RelativeLayout) view.findViewById(R.id.need_bind_fl);
        need_bind_tv = (TextView) view.findViewById(R.id.need_bind_tv);
        bind_phone_bt = (Button) view.findViewById(R.id.bind_phone_bt);

        report_server_sp = (Spinner) view.findViewById(R.id.report_server_sp);
        report_role_sp = (Spinner) view.findViewById(R.id.report_role_sp);
        report_device_sp = (Spinner) view.findViewById(R.id.report_device_sp);
        report_question_type_sp = (Spinner) view.findViewById(R.id.report_question_type_sp);
        report_question_detail_sp = (Spinner) view.findViewById(R.id.report_question_detail_sp);

        question_not_resolve_email_et = (EditText) view.findViewById(R.id.question_not_resolve_email_et);
        question_not_resolve_email_et = (EditText) view.findViewById(R.id.question_not_resolve_email_et);
        question_not_resolve_ask_content_et = (EditText) view.findViewById(R.id.question_not_resolve_ask_content_et);
        question_not_resolve_memo_et = (EditText) view.findViewById(R.id.question_not_resolve_memo_et);

        no_answer_email_et = (EditText) view.findViewById(R.id.no_answer_email_et);
        no_answer_ask_content_et = (EditText) view.findViewById(R.id.no_answer_ask_content_et);

        report_record_sv = (ScrollView) view.findViewById(R.id.report_record_sv);
        report_page_sv = (ScrollView) view.findViewById(R.id.report_page_sv);
        report_progress_sp = (Spinner) view.findViewById(R.id.report_progress_sp);
        report_time_sp = (Spinner) view.findViewById(R.id.report_time_sp);
        report_record_detail_sv = (ScrollView) view.findViewById(R.id.report_record_detail_sv);
        // The case detail view starts hidden and is shown only by setReportDetail.
        report_record_detail_sv.setVisibility(View.GONE);

        // 問題未解決 -- 「我要補充」--上傳圖片
        upload_question_no_answer_image_rl = (LinearLayout) view.findViewById(R.id.upload_question_no_answer_image_rl);
        upload_question_image_rl = (LinearLayout) view.findViewById(R.id.upload_question_image_rl);
        upload_more_question_image_rl = (LinearLayout) view.findViewById(R.id.upload_more_question_image_rl);
        progress_bar_fl = (FrameLayout) view.findViewById(R.id.progress_bar_fl);
        question_answer_tv = (TextView) view.findViewById(R.id.question_answer_tv);
        reply_content_et = (EditText) view.findViewById(R.id.reply_content_et);

        report_record_title_tv = (TextView) view.findViewById(R.id.report_record_title_tv);
        report_record_tv = (TextView) view.findViewById(R.id.report_record_tv);
        report_record_iv = (ImageView) view.findViewById(R.id.report_record_iv);
        report_progress_tv = (TextView) view.findViewById(R.id.report_progress_tv);
        report_time_tv = (TextView) view.findViewById(R.id.report_time_tv);
        report_solve_answer_ll = (LinearLayout) view.findViewById(R.id.report_solve_answer_ll);
        report_solve_answer_tv = (TextView) view.findViewById(R.id.report_solve_answer_tv);
        report_solve_answer_yes_bt = (Button) view.findViewById(R.id.report_solve_answer_yes_bt);
        report_solve_answer_no_bt = (Button) view.findViewById(R.id.report_solve_answer_no_bt);
        report_satisfaction_ll = (LinearLayout) view.findViewById(R.id.report_satisfaction_ll);
        report_question_first_ll = (LinearLayout) view.findViewById(R.id.report_question_first_ll);
        report_question_second_ll = (LinearLayout) view.findViewById(R.id.report_question_second_ll);
        report_question_third_ll = (LinearLayout) view.findViewById(R.id.report_question_third_ll);
        report_satisfaction_tv = (TextView) view.findViewById(R.id.report_satisfaction_tv);
        report_question_first_tv = (TextView) view.findViewById(R.id.report_question_first_tv);
        report_question_second_tv = (TextView) view.findViewById(R.id.report_question_second_tv);
        report_question_third_tv = (TextView) view.findViewById(R.id.report_question_third_tv);
        report_question_fourth_tv = (TextView) view.findViewById(R.id.report_question_fourth_tv);
        report_question_fourth_et = (EditText) view.findViewById(R.id.report_question_fourth_et);
        report_question_first_rg = (RadioGroup) view.findViewById(R.id.report_question_first_rg);
        report_question_second_rg = (RadioGroup) view.findViewById(R.id.report_question_second_rg);
        report_question_third_rg = (RadioGroup) view.findViewById(R.id.report_question_third_rg);
        report_question_first_one_rb = (RadioButton) view.findViewById(R.id.report_question_first_one_rb);
        report_question_first_two_rb = (RadioButton) view.findViewById(R.id.report_question_first_two_rb);
        report_question_first_three_rb = (RadioButton) view.findViewById(R.id.report_question_first_three_rb);
        report_question_first_four_rb = (RadioButton) view.findViewById(R.id.report_question_first_four_rb);
        report_question_first_five_rb = (RadioButton) view.findViewById(R.id.report_question_first_five_rb);
        report_question_second_one_rb = (RadioButton) view.findViewById(R.id.report_question_second_one_rb);
        report_question_second_two_rb = (RadioButton) view.findViewById(R.id.report_question_second_two_rb);
        report_question_second_three_rb = (RadioButton) view.findViewById(R.id.report_question_second_three_rb);
        report_question_second_four_rb = (RadioButton) view.findViewById(R.id.report_question_second_four_rb);
        report_question_second_five_rb = (RadioButton) view.findViewById(R.id.report_question_second_five_rb);
        report_question_third_one_rb = (RadioButton) view.findViewById(R.id.report_question_third_one_rb);
        report_question_third_two_rb = (RadioButton) view.findViewById(R.id.report_question_third_two_rb);
        report_question_third_three_rb = (RadioButton) view.findViewById(R.id.report_question_third_three_rb);
        report_question_third_four_rb = (RadioButton) view.findViewById(R.id.report_question_third_four_rb);
        report_question_third_five_rb = (RadioButton) view.findViewById(R.id.report_question_third_five_rb);
        report_question_bt = (Button) view.findViewById(R.id.report_question_bt);
        report_solve_again_ll = (LinearLayout) view.findViewById(R.id.report_solve_again_ll);
        report_solve_again_tv = (TextView) view.findViewById(R.id.report_solve_again_tv);
        report_solve_again_yes_bt = (Button) view.findViewById(R.id.report_solve_again_yes_bt);
        report_solve_again_no_bt = (Button) view.findViewById(R.id.report_solve_again_no_bt);

        // The add order defines the cascade levels: index 0 is the device, 1 the question type and
        // 2 the question detail.
        spinnerLevelList = new ArrayList<>();
        spinnerLevelList.add(report_device_sp);
        spinnerLevelList.add(report_question_type_sp);
        spinnerLevelList.add(report_question_detail_sp);

        // At start only the report form area can show. The finish panel and the case list wait for
        // their own flows.
        report_finish_ll.setVisibility(View.GONE);
        report_record_sv.setVisibility(View.GONE);

        // Landscape lays the selection rows side by side, while portrait stacks them and shrinks
        // the record button. With orientation 0 neither branch runs.
        if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            report_page_select_ll.setOrientation(LinearLayout.HORIZONTAL);
            report_page_select_detail_ll.setOrientation(LinearLayout.HORIZONTAL);
            report_condition_ll.setOrientation(LinearLayout.HORIZONTAL);
            report_record_title_tv.setText(NPToolUtils.getStringFromXml(mAct, "customer_suggest"));
        } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
            report_page_select_ll.setOrientation(LinearLayout.VERTICAL);
            report_page_select_detail_ll.setOrientation(LinearLayout.VERTICAL);
            report_condition_ll.setOrientation(LinearLayout.VERTICAL);
            report_record_iv.setScaleX(0.8F);
            report_record_iv.setScaleY(0.8F);
            report_record_tv.setTextSize(15);
            report_record_title_tv.setText(NPToolUtils.getStringFromXml(mAct, "customer_suggest_por"));
        }

        // The two buttons under the helpful-or-not question both reset the same input fields. They
        // differ only in which panel they reveal next.
        view.findViewById(R.id.question_not_resolve_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAnswerSuggestView(false);
            }
        });
        view.findViewById(R.id.question_resolve_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAnswerSuggestView(true);
            }
        });
        // Validates and posts the follow-up form that shows when a stored answer did not solve the
        // problem.
        view.findViewById(R.id.send_more_question_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkMoreQuestionForm();
            }
        });

        view.findViewById(R.id.suggest_form_submit_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // formViews is read at click time, so it always holds the views of the form most
                // recently built by setQuestionForm.
                checkReplyFormData(formViews);
            }
        });

        report_record_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current page so that the same button toggles between the report form
                // and the case list.
                switchReportRecordPage(currentPage);
            }
        });

        // The three add buttons share addPicture and differ only in request code, which later
        // picks the container the thumbnail goes into.
        view.findViewById(R.id.add_question_no_answer_image_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPicture(PIC_QUESTION_NO_ANSWER_IMAGE_CODE);
            }
        });
        view.findViewById(R.id.add_question_image_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPicture(PIC_QUESTION_IMAGE_CODE);
            }
        });
        view.findViewById(R.id.add_more_question_image_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPicture(PIC_QUESTION_MORE_IMAGE_CODE);
            }
        });



        view.findViewById(R.id.go_report_list_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 點選返回回報列表
                switchReportRecordPage(currentPage);
            }
        });
        // Until the binding check passes, only the need-bind panel shows. The support form, the
        // record button and the bind button stay hidden.
        need_suggest_fl.setVisibility(View.GONE);
        report_record_ll.setVisibility(View.GONE);
        need_bind_fl.setVisibility(View.VISIBLE);
        bind_phone_bt.setVisibility(View.GONE);

        // isChannelBinding returning 1 means that channel is bound. With either channel bound, the
        // server is asked about phone binding. Otherwise the user sees only the need-bind text and
        // dialog, and no request is sent.
        if(NPToolUtils.isChannelBinding(mAct, "GooglePlay") == 1 || NPToolUtils.isChannelBinding(mAct, "FB") == 1)
        {
            checkPhoneBind();
        }
        else{
            need_bind_tv.setText(NPToolUtils.getStringFromXml(mAct,"need_bind_open_id"));
            showNoBindDialog(NPToolUtils.getStringFromXml(mAct, "need_bind_open_id_dialog"));
        }
    }

    /*
        檢查用戶是否有輸入聯絡信箱及問題
     */
    private void checkMoreQuestionForm()
    {
        // Fields are trimmed, so input made only of spaces counts as empty. Email and question are
        // required; the memo is optional.
        String email = question_not_resolve_email_et.getText().toString().trim();
        String askContent = question_not_resolve_ask_content_et.getText().toString().trim();
        String memo = question_not_resolve_memo_et.getText().toString().trim();

        // Empty fields are checked before the email format, so a blank email gets the missing-info
        // message rather than the format error.
        if (email.isEmpty() || askContent.isEmpty()) {
            Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "some_info_not_fill_in"), Toast.LENGTH_SHORT).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) { // 判斷信箱格式
            Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "email_format_error"), Toast.LENGTH_SHORT).show();
        } else {

            // LinkedHashMap keeps the keys in insertion order for the JSON body. ReplyData is an
            // empty string here because this path has no dynamic form, and isAnswer true marks it
            // as a follow-up to a stored answer.
            Map<String, Object> formMap = new LinkedHashMap<>();
            formMap.put("Email", email);                            // 信箱
            formMap.put("AskContent", askContent);      // 問題描述
            formMap.put("ReplyData", "");       // 回覆內容
            formMap.put("Memo", memo);          // 備註

            sendReplyDataToServer(formMap , true);
        }
    }

    /*
        沒有綁定， 顯示沒有綁定的彈窗
     */
    private void showNoBindDialog(String msg)
    {
        // The dialog shows one button whose listener does nothing itself. It is attached to the
        // Activity's fragment manager, not to a child manager of this fragment.
        NPDialogFragment farewellDialogFragment = new NPDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", msg);
        bundle.putString("canterbtn",NPToolUtils.getStringFromXml(mAct,"to_browser_btn_1"));
        farewellDialogFragment.setArguments(bundle);

        farewellDialogFragment.setCenterButtonListener(new NPDialogFragment.onCenterButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        farewellDialogFragment.show(mAct.getFragmentManager(), "TAG");
    }

    /*
        發送回覆問題.
     */
    private void checkReplyFormData(Map<Integer, List<View>> views){

        // Uses the email and ask-content fields of the no-answer panel. The ask-content text is
        // sent as AskContent even though the local variable holding it is named memo.
        String email = no_answer_email_et.getText().toString().trim();
        String memo = no_answer_ask_content_et.getText().toString().trim();

        if(email.isEmpty() || memo.isEmpty())
        {
            Toast.makeText(mAct , NPUtil.getStringFromXml(mAct , "some_info_not_fill_in") , Toast.LENGTH_SHORT).show();
        }

        // 判斷信箱格式是否正確
        else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
        {
            Toast.makeText(mAct , NPUtil.getStringFromXml(mAct , "email_format_error") , Toast.LENGTH_SHORT).show();
        }
        else
        {

            JSONArray answer_list = new JSONArray();

            // Each form question is validated and collected in formViews order. The first empty
            // text answer or unanswered radio group stops the whole submission with a toast, and
            // nothing is sent.
            for(Integer key : views.keySet())
            {
                // Questions with no views are skipped rather than treated as unanswered.
                if(views.get(key) == null || views.get(key).size() == 0)
                    continue;
                // Text answers are required and trimmed. Each one yields a single entry keyed by
                // its titleID.
                if(views.get(key).get(0) instanceof EditText)
                {
                    String answer_content = ((EditText)(views.get(key).get(0))).getText().toString().trim();

                    if(answer_content.isEmpty())
                    {
                        Toast.makeText(mAct , NPUtil.getStringFromXml(mAct , "some_info_not_fill_in") , Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else
                    {
                        addReplyContent(answer_list , String.valueOf(key) , answer_content);
                    }
                }
                // Looks up the checked RadioButton by its id and takes its label as the answer.
                // With nothing checked, the id is -1 and the lookup finds no button: like a blank
                // text field, that stops the submission with a toast.
                if(views.get(key).get(0) instanceof RadioGroup)
                {
                    RadioGroup radioGroup = ((RadioGroup)(views.get(key).get(0)));
                    int selectedId = radioGroup.getCheckedRadioButtonId();

                    // find the radiobutton by returned id
                    RadioButton radioButton = (RadioButton) view.findViewById(selectedId);

                    // indexOfChild returns -1 for a view that is not in this group, and
                    // getChildAt(-1) returns null. So an answer is taken only from a button inside
                    // this same group; any other lookup ends in the toast below.
                    int select = radioGroup.indexOfChild(radioButton);
                    RadioButton select_radioButton = (RadioButton)radioGroup.getChildAt(select);
                    if(select_radioButton == null)
                    {
                        Toast.makeText(mAct , NPUtil.getStringFromXml(mAct , "some_info_not_fill_in") , Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String selectOption = select_radioButton.getText().toString();

                    addReplyContent(answer_list, String.valueOf(key), selectOption);
                }
                // Check boxes are optional, and each checked box adds its own entry under the same
                // TitleID. Checking A and B under title 12 yields two objects, TitleID "12" with
                // ReplyData "A" and TitleID "12" with ReplyData "B"; checking none adds nothing.
                if(views.get(key).get(0) instanceof CheckBox)
                {
                    for(View checkBoxView : views.get(key))
                    {
                        CheckBox cb = (CheckBox) checkBoxView;
                        if(cb.isChecked()){
                            addReplyContent(answer_list, String.valueOf(key), cb.getText().toString());
                        }
                    }
                }
            }
            NPGameLog.d("Answer : " + answer_list.toString() );

            // ReplyData carries the JSONArray of answers itself, not its string form. isAnswer
            // false marks a question that had no stored answer.
            Map<String, Object> formMap = new LinkedHashMap<>();
            formMap.put("Email", email);                            // 信箱
            formMap.put("AskContent", memo);      // 問題描述
            formMap.put("ReplyData", answer_list);       // 回覆內容
            formMap.put("Memo", "");          // 備註

            sendReplyDataToServer(formMap , false);
        }
    }

    /*
        將表單資料加入json object.
     */
    private void addReplyContent(JSONArray answer_list , String id ,String value)
    {
        // Each answer becomes an object with TitleID and ReplyData as strings. The JSONObject is
        // built from a HashMap, so the key order inside each object is not fixed.
        Map<String,String> map = new HashMap<String,String>();
        map.put("TitleID", id);
        map.put("ReplyData", value);
        JSONObject jsonObject = new JSONObject(map);
        answer_list.put(jsonObject);
    }

    /*
        發送回覆的問題資料至後台
     */
    private void sendReplyDataToServer(Map<String , Object> formMap , boolean isAnswer)
    {
        // Adds the fields shared by both form paths: the cascade ids picked earlier, the account
        // ids and the isAnswer flag. Ids for levels that were never picked keep whatever value the
        // field had, which is null on a first run.
        formMap.put("language" , String.valueOf(language));                              // 語言
        formMap.put("AppId", AuthHttpClient.AppID);               // APP ID
        formMap.put("UID", LocalData.getNPUid(mAct , true));
        formMap.put("ServerId" , serverId);
        formMap.put("RoleId" , roleId);
        formMap.put("DeviceID" , deviceId);
        formMap.put("QuestionTypeID" , questionTypeId);
        formMap.put("DetailID" , detailId);                     // 問題ID , 取得解答會用到
        formMap.put("NeedServer" , isNeedServer);
        formMap.put("isAnswer" , isAnswer);

        // Each picked image is decoded at full size from its stored path and re-encoded as JPEG at
        // quality 100. It is then Base64-encoded with the DEFAULT flag, which wraps lines. Keys
        // are Pic1, Pic2 and Pic3 in pick order.
        if(imageDataList != null && imageDataList.size() > 0)
        {
            int i = 0;
            for(NPImageData npImageData : imageDataList)
            {
                i++;
                Bitmap photo = BitmapFactory.decodeFile(npImageData.getPath());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] photoBytes = baos.toByteArray();

                // 将字节数组转换为 Base64 编码的字符串
                String base64Photo = Base64.encodeToString(photoBytes, Base64.DEFAULT);
                formMap.put("Pic"+i , base64Photo);
            }
        }

        // Pads the remaining slots with empty strings. With one image, i starts at 1 and the loop
        // puts Pic2 and Pic3 as empty; with no list, i starts at 0 and all three are empty.
        for(int i = imageDataList == null ? 0 : imageDataList.size() ; i < PIC_COUNT_LIMIT ; i++)
        {
            formMap.put("Pic"+(i+1) , "");
        }

        // The sign is the MD5 of AppID, AppKey, UID, the millisecond timestamp and AppKey again,
        // joined in that order. Timestamp must therefore be the exact string that was hashed.
        String nonce = String.valueOf(System.currentTimeMillis());
        formMap.put("Timestamp" , nonce);
        String md5String = AuthHttpClient.AppID + AuthHttpClient.AppKey + LocalData.getNPUid(mAct,true) + nonce + AuthHttpClient.AppKey;
        formMap.put("Sign", NPUtil.MD5(md5String));

        HttpPostJSONAsyncTask asyncTask = new HttpPostJSONAsyncTask(formMap , null , progress_bar_fl);
        asyncTask.setOnPostFinishListener(new HttpPostJSONAsyncTask.OnPostFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if(result != null)
                    {
                        NPGameLog.d("Post Form Result : " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("code");
                        String resultMsg = jsonObject.getString("msg");

                        switch (resultCode)
                        {
                            // On code 1, the images and every free-text field are cleared and the
                            // form is swapped for the finish panel. Any other code shows the
                            // server's msg. A null result or a parse error is only logged.
                            case 1 :
                                clearImageList(imageDataList);
                                question_not_resolve_email_et.setText("");
                                question_not_resolve_ask_content_et.setText("");
                                question_not_resolve_memo_et.setText("");
                                no_answer_email_et.setText("");
                                no_answer_ask_content_et.setText("");
                                report_page_sv.setVisibility(View.GONE);
                                report_finish_ll.setVisibility(View.VISIBLE);
                                break;
                            default: Toast.makeText(mAct , resultMsg , Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                    else
                    {
                        NPGameLog.d("Get ServerID Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ServerID Exception : " + e.toString());
                }
            }
        });
        asyncTask.execute(CS_TOOLS_SUBMIT_URL);
    }

    /*
    顯示回報問題頁面
 */
    private void showReportQuestionPage()
    {
        // Leaves the case list, resets the satisfaction answers and restarts the cascade from the
        // need-server check. Returning to the form therefore always refetches the server and role
        // lists.
        report_record_sv.setVisibility(View.GONE);
        report_page_sv.setVisibility(View.VISIBLE);

        clearCustomerAnswer();
        getServerIdList();
    }

    /*
        顯示回報記錄頁面
     */
    private void showReportRecordPage(final Map<String , String> map)
    {
        // Each map key is a status label shown in the spinner, and its value is the type code sent
        // to the server. The first key, "ALL" from getReportTypeFromServer, gives the default
        // filter.
        String[] processStatus = convertMapKeyToStringArray(map);
        setSpinnerItems(report_progress_sp, processStatus);
        queryReportProgressType = map.get(processStatus[0]);

        report_progress_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // The spinner's first child is the view showing the current selection. Its label
                // is recolored and used as the map key, so two statuses with the same label share
                // one map entry.
                if(adapterView != null && adapterView.getChildCount() > 0)
                {
                    TextView textView = ((TextView)(adapterView.getChildAt(0)));
                    textView.setTextColor(Color.WHITE);
                    queryReportProgressType = map.get(textView.getText().toString());
                    if(isReportRecordInit)
                    {
                        getReportCases(queryReportProgressType, queryReportDateRange , queryReportDateEdate , queryReportDateSdate);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Labels are read from resources on the first call only; later calls reuse the same map.
        if(reportDateTypes == null)
        {
            reportDateTypes = new LinkedHashMap<>();
            reportDateTypes.put(NPUtil.getStringFromXml(mAct , "in_a_week") , "week");
            reportDateTypes.put(NPUtil.getStringFromXml(mAct , "in_a_month") , "month");
            reportDateTypes.put(NPUtil.getStringFromXml(mAct , "in_three_months") , "threemonths");
        }

        String[] processMonths = convertMapKeyToStringArray(reportDateTypes);
        setSpinnerItems(report_time_sp,processMonths);
        // The default filter is the first range, a week, ending today. sdate is today minus seven
        // days, from dateMinusSevneDays.
        queryReportDateRange = reportDateTypes.get(processMonths[0]);
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        queryReportDateEdate = sdf.format(date);

        try {
            // If the date helper throws, sdate keeps its previous value, which is null on the
            // first call.
            queryReportDateSdate = dateMinusSevneDays();
        } catch (Exception e) {
            e.printStackTrace();
        }

        report_time_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                if(adapterView != null && adapterView.getChildCount() > 0)
                {
                    TextView textView = ((TextView)(adapterView.getChildAt(0)));
                    textView.setTextColor(Color.WHITE);
                    // Changing the range recomputes only sdate, relative to now. edate stays the
                    // date set when the page was shown.
                    queryReportDateRange = reportDateTypes.get(textView.getText().toString());

                    // These three checks compare the range code with the values put in
                    // reportDateTypes, so a code outside them leaves sdate unchanged.
                    if(queryReportDateRange.equals("week"))
                    {
                        try {
                            queryReportDateSdate = dateMinusSevneDays();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(queryReportDateRange.equals("month"))
                    {
                        try {
                            queryReportDateSdate = dateMinusMonth();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(queryReportDateRange.equals("threemonths"))
                    {
                        try {
                            queryReportDateSdate = dateMinusThreeMonth();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // Refetches with the full current filter, including the status picked in the
                    // other spinner.
                    if(isReportRecordInit)
                    {
                        getReportCases(queryReportProgressType, queryReportDateRange , queryReportDateEdate , queryReportDateSdate);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // This initial fetch also sets isReportRecordInit, so later selections in either filter
        // spinner trigger refetches.
        getReportCases(queryReportProgressType, queryReportDateRange , queryReportDateEdate , queryReportDateSdate);
    }

    /**
     * Toggles pages based on the page passed in, normally currentPage. Images are cleared first so
     * picks never carry from one page to another, and the finish panel and case detail are hidden
     * on every switch.
     */
    private void switchReportRecordPage(int count)
    {
        clearImageList(imageDataList);
        report_finish_ll.setVisibility(View.GONE);
        report_record_detail_sv.setVisibility(View.GONE);
        switch (count)
        {
            // From the report form or from a case detail, the user goes to the case list, and the
            // record button turns into a back button.
            case 0 :
            case 2 :
                currentPage = REPORT_RECORD_PAGE;
                report_record_tv.setText(NPUtil.getStringFromXml(mAct, "back"));
                report_record_iv.setImageResource(R.drawable.btn_return);
                clearCustomerAnswer();
                getReportTypeFromServer();
                break;

            // From the case list, the user returns to the report form, which restarts the cascade.
            case 1 :
                currentPage = REPORT_PAGE;
                report_record_tv.setText(NPUtil.getStringFromXml(mAct, "report_record"));
                report_record_iv.setImageResource(R.drawable.custmoer_icon_record);
                showReportQuestionPage();
                break;

            // Used after a case is closed. currentPage becomes 1, and the recursive call then
            // takes the case-1 branch, so the net result is the report form with currentPage 0,
            // not the list.
            case 3 :
                currentPage = REPORT_RECORD_PAGE;
                report_record_tv.setText(NPUtil.getStringFromXml(mAct, "back"));
                report_record_iv.setImageResource(R.drawable.btn_return);
                report_page_sv.setVisibility(View.GONE);
                report_finish_ll.setVisibility(View.GONE);
                report_record_detail_sv.setVisibility(View.GONE);
                report_record_sv.setVisibility(View.VISIBLE);
                clearCustomerAnswer();
                switchReportRecordPage(currentPage);
                break;
        }
    }

    /*
        取得回報記錄類型
     */
    private void getReportTypeFromServer()
    {
        // Shows the case list container before the request, so the list area is visible while the
        // types load and also when the request fails.
        report_page_sv.setVisibility(View.GONE);
        report_finish_ll.setVisibility(View.GONE);
        report_record_detail_sv.setVisibility(View.GONE);
        report_record_sv.setVisibility(View.VISIBLE);

        clearImageList(imageDataList);

        Map<String , String> formMap = new HashMap<>();
        formMap.put("Language" , String.valueOf(language));                              // 語言

        HttpGetAsyncTask asyncTask = new HttpGetAsyncTask(formMap , null);
        asyncTask.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if(result != null)
                    {
                        NPGameLog.d("Get ServerID Result : " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("code");

                        // Only code 1 builds the status map. Any other code leaves the list and
                        // the filters as they were.
                        if(resultCode == 1)
                        {
                            JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                            Map<String , String> typeMap = new LinkedHashMap<>();
                            // "ALL" with value "0" is put first, so it is the first spinner entry
                            // and the default status filter.
                            typeMap.put("ALL" , "0");
                            for(int i = 0 ; i < jsonArray.length() ; i++)
                            {
                                JSONObject recordObj = jsonArray.getJSONObject(i);
                                typeMap.put(recordObj.getString("name") , recordObj.getString("typeValue"));
                            }
                            showReportRecordPage(typeMap);
                        }
                    }
                    else
                    {
                        NPGameLog.d("Get ReportType Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ReportType Exception : " + e.toString());
                }
            }
        });
        asyncTask.execute(REPORT_TYPE_GET_URL);
    }

    /*
        取得回報類型下的回報記錄
     */
    private void getReportCases(String caseType , final String date , final String edate, final String sdate)
    {
        // A list query. An empty caseID means no caseId parameter is sent and the result fills the
        // list instead of the detail page.
        getReportCases(caseType , date , edate, sdate ,"");
    }

    /**
     * Serves both the list and a single case. "none" for a date omits that parameter, and a
     * non-empty caseID sends caseId and routes the first returned case to setReportDetail. Unlike
     * the form submits, uid and the sign use LocalData.getNPGameUid.
     */
    private void getReportCases(String caseType , final String date , final String edate, final String sdate , final String caseID)
    {
        isReportRecordInit = true;
        NPGameLog.d(String.format("查詢案件紀錄:處理狀態%s, 日期區間%s" , caseType , date));
        Map<String , String> formMap = new HashMap<>();
        formMap.put("Language" , String.valueOf(language));                              // 語言
        formMap.put("appId" , AuthHttpClient.AppID);
        formMap.put("uid" , LocalData.getNPGameUid(mAct , true));
        formMap.put("typeValue" , caseType);
        if(!edate.equals("none"))
            formMap.put("edate", edate);
        if(!sdate.equals("none"))
            formMap.put("sdate" , sdate);
        if(!caseID.isEmpty())
            formMap.put("caseId" , caseID);

        String nonce = String.valueOf(System.currentTimeMillis());
        formMap.put("Timestamp" , nonce);
        String md5String = AuthHttpClient.AppID + AuthHttpClient.AppKey + LocalData.getNPGameUid(mAct, true) + nonce + AuthHttpClient.AppKey;
        formMap.put("Sign", NPUtil.MD5(md5String));

        HttpGetAsyncTask asyncTask = new HttpGetAsyncTask(formMap , null , progress_bar_fl);
        asyncTask.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if(result != null)
                    {
                        NPGameLog.d("Get ServerID Result : " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("code");

                        if(resultCode == 1)
                        {
                            JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                            List<NPSuggestCaseData> casesList = new ArrayList<>();
                            for(int i = 0 ; i < jsonArray.length() ; i++)
                            {
                                JSONObject recordObj = jsonArray.getJSONObject(i);
                                NPSuggestCaseData data = new NPSuggestCaseData();
                                data.setNumber(recordObj.getString("caseID"));
                                // The preview field is always the fixed text "Preview", and the
                                // list shows it as is.
                                data.setPreview("Preview");
                                data.setType(recordObj.getString("questionType"));
                                data.setStatusName(recordObj.getString("statusName"));
                                data.setTime(recordObj.getString("createDate"));
                                data.setStatus(recordObj.getInt("status"));
                                // 如果案件有回覆資訊 , 取得回覆後組成案件回覆列表
                                if(recordObj.has("replyList"))
                                {
                                    JSONArray replyJsonArray = recordObj.getJSONArray("replyList");
                                    for(int j = 0 ; j < replyJsonArray.length() ; j++)
                                    {
                                        data.addNpSuggestCaseReplyDataList(new NPSuggestCaseReplyData(
                                                replyJsonArray.getJSONObject(j).getInt("replyType")             // 回覆種類
                                                , replyJsonArray.getJSONObject(j).getString("replyContent")     // 回覆文字內容
                                                , replyJsonArray.getJSONObject(j).getString("image1")     // 回覆圖片內容
                                                , replyJsonArray.getJSONObject(j).getString("image2")     // 回覆圖片內容
                                                , replyJsonArray.getJSONObject(j).getString("image3")    // 回覆圖片內容
                                        ));
                                    }
                                }
                                casesList.add(data);
                            }
                            // In detail mode, an empty ResultObj makes get(0) throw, which the
                            // catch only logs, so the detail page is not shown.
                            if(!caseID.isEmpty())
                            {
                                setReportDetail(casesList.get(0));
                            }
                            else
                                setReportCases(casesList);
                        }
                        else
                        {
                            // A failed list query clears the list by passing null. A failed detail
                            // query changes nothing.
                            if(caseID.isEmpty()){
                                setReportCases(null);
                            }
                        }

                    }
                    else
                    {
                        NPGameLog.d("Get ReportType Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ReportType Exception : " + e.toString());
                }
            }
        });
        asyncTask.execute(USER_CUSTOMER_LIST_GET_URL);
    }

    /**
     * Entry point of the selection cascade, which always starts with the need-server check.
     */
    private void getServerIdList(){
        getIsNeedServerAndRoleFromServer(AuthHttpClient.AppID);

    }

    /*
        從後台取得此產品是否需要取得角色
     */
    private void getIsNeedServerAndRoleFromServer(final String appid)
    {
        // The query uses AuthHttpClient.AppID directly. The flags come from the first row only. If
        // the array is empty they keep their earlier values, false on a first run, which skips the
        // server list and goes to getRoleList with an empty server id.
        Map<String , String> formMap = new HashMap<>();
        formMap.put("AppID" , AuthHttpClient.AppID);

        HttpGetAsyncTask asyncTask =new HttpGetAsyncTask(formMap, null);
        asyncTask.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if(result != null)
                    {
                        NPGameLog.d("Get ServerID Result : " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("code");

                        if(resultCode == 1)
                        {
                            JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                            if(jsonArray.length() > 0)
                            {
                                int needServer = jsonArray.getJSONObject(0).getInt("needServ");
                                int needRoleId = jsonArray.getJSONObject(0).getInt("needRole");
                                isNeedServer = needServer == 1;
                                isNeedRoleId = needRoleId == 1;
                            }
                            // Whether a server is needed decides the next request: either the
                            // server list, or the role step with an empty server id.
                            if(isNeedServer)
                                getServerIDFromServer(AuthHttpClient.AppID , LocalData.getNPUid(mAct,true));
                            else
                                getRoleList("");
                        }
                    }
                    else
                    {
                        NPGameLog.d("Get ServerID Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ServerID Exception : " + e.toString());
                }
            }
        });
        asyncTask.execute(NEED_SERVER_ROLE_URL);
    }

    /*
        取得server id
     */
    private void getServerIDFromServer(final String appid , final String uid)
    {
        String new_appid = AuthHttpClient.AppID;
        Map<String , String> formMap = new HashMap<>();
        formMap.put("AppID" , new_appid);
        formMap.put("UID" , uid);

        HttpGetAsyncTask asyncTask =new HttpGetAsyncTask(formMap, null);
        asyncTask.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if(result != null)
                    {
                        NPGameLog.d("Get ServerID Result : " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("code");

                        if(resultCode == 1)
                        {
                            JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                            // The prompt entry with value "-1" is put first, so spinner position 0
                            // is always the select-server prompt and real servers start at 1. A
                            // server whose Text repeats an earlier one replaces that value but
                            // keeps its position.
                            LinkedHashMap<String , String> servers = new LinkedHashMap<>();
                            servers.put(NPUtil.getStringFromXml(mAct, "select_server"), "-1");
                            for(int i = 0 ; i < jsonArray.length() ; i++)
                            {
                                servers.put(jsonArray.getJSONObject(i).getString("Text") , jsonArray.getJSONObject(i).getString("Value"));
                            }

                            // Filling the server spinner also clears every cascade level below it.
                            setServerIdSpinner(servers);
                        }
                    }
                    else
                    {
                        NPGameLog.d("Get ServerID Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ServerID Exception : " + e.toString());
                }
            }
        });
        asyncTask.execute(SERVER_INFO_GET_URL);
    }

    /*
        取得role id
     */
    private void getRoleIDFromServer(final String appid , final String uid , final String serverID)
    {
        Map<String , String> formMap = new HashMap<>();
        formMap.put("AppID" , appid);
        formMap.put("UID" , uid);
        formMap.put("ServerID" , serverID);

        HttpGetAsyncTask asyncTask =new HttpGetAsyncTask(formMap, null);
        asyncTask.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if(result != null)
                    {
                        NPGameLog.d("Get RoleID Result : " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("code");
                        if(resultCode == 1)
                        {
                            JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                            LinkedHashMap<String , String> roles = new LinkedHashMap<>();
                            // Same layout as the server map: position 0 is the select-role prompt
                            // with value "-1".
                            roles.put(NPUtil.getStringFromXml(mAct, "select_role"), "-1");
                            for(int i = 0 ; i < jsonArray.length() ; i++)
                            {
                                roles.put(jsonArray.getJSONObject(i).getString("Text") , jsonArray.getJSONObject(i).getString("Value"));
                            }

                            setRoleIdSpinner(roles);
                        }
                    }
                    else
                    {
                        NPGameLog.d("Get RoleID Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get RoleID Exception : " + e.toString());
                }
            }
        });
        asyncTask.execute(ROLE_INFO_GET_URL);
    }

    private void setServerIdSpinner(final LinkedHashMap<String , String> servers)
    {
        // The cached server id is preselected only when it is one of the returned values. This
        // happens after the listener is attached, so that selection runs the role step.
        String toollistServerID = NPPlayGameSDK.toollistServerID;    // 取得暫存 ServerID
        String[] serverName = convertMapKeyToStringArray(servers);
        setSpinnerItems(report_server_sp, serverName);
        // New server data invalidates every lower level, so all three cascade spinners are cleared
        // here before the user picks.
        disableLowLevelSpinners(0);

        report_server_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the prompt: picking it clears and disables the role spinner and
                // the cascade. A real server sets serverId and moves on to roles.
                if(adapterView != null && adapterView.getChildCount() > 0 && i > 0){
                    TextView textView = ((TextView)(adapterView.getChildAt(0)));
                    textView.setTextColor(Color.WHITE);

                    // The shown label is looked up in the map, so serverId becomes the server's
                    // Value string for that label.
                    serverId = servers.get(textView.getText().toString());
                    Log.d(TAG,"servers list  = " + serverId);
                    getRoleList(serverId);
                }
                else if (i <= 0)
                {
                    setSpinnerItems(report_role_sp, new String[]{});
                    report_role_sp.setEnabled(false);
                    disableLowLevelSpinners(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if(servers.containsValue(toollistServerID))
        {
            List<String> serversList = new ArrayList<>(servers.values());
            // The values list follows the same insertion order as the labels, so the index of the
            // cached id is its spinner position. With values "-1", "s1", "s2" and cached "s2",
            // position 2 is selected.
            report_server_sp.setSelection(serversList.indexOf(toollistServerID));
        }
    }

    /**
     * A role list is fetched only when both a server and a role are required. In every other case
     * roleId becomes the local account and the flow jumps to devices, so the role spinner is never
     * filled.
     */
    private void getRoleList(String serverID)
    {
        NPGameLog.d(String.format("取得伺服器%s的角色清單" , serverID) );
        if(isNeedServer && isNeedRoleId)
            getRoleIDFromServer(AuthHttpClient.AppID , LocalData.getNPUid(mAct,true) , serverID);
        else
        {
            roleId = LocalData.getAccount(mAct , true);
            getDeviceList(roleId);
        }
    }

    /**
     * Mirrors setServerIdSpinner but does not clear the cascade before the pick. The cached role
     * is selected after the listener is attached, so its pick loads the devices.
     */
    private void setRoleIdSpinner(final LinkedHashMap<String , String> roles)
    {
        String[] roleName = convertMapKeyToStringArray(roles);
        setSpinnerItems(report_role_sp,roleName);

        report_role_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(adapterView != null && adapterView.getChildCount() > 0 && i > 0){
                    TextView textView = ((TextView)(adapterView.getChildAt(0)));
                    textView.setTextColor(Color.WHITE);

                    // roleId becomes the picked role's Value, and the cascade continues at
                    // devices.
                    roleId = roles.get(textView.getText().toString());
                    getDeviceList(roleId);
                }
                else if(i <= 0)
                {
                    disableLowLevelSpinners(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        String toollistRoleID = NPPlayGameSDK.toollistRoleID;    // 取得暫存 RoleID
        if(roles.containsValue(toollistRoleID))
        {
            List<String> rolesValueList = new ArrayList<>(roles.values());
            report_role_sp.setSelection(rolesValueList.indexOf(toollistRoleID));
        }
    }

    /*
        根據角色ID取得問題裝置清單
     */
    private void getDeviceList(String roleID)
    {
        // The role id only appears in the log. The device list is the same for every role, because
        // comboboxId -1 leaves out the parent id.
        NPGameLog.d(String.format("取得角色%s的問題裝置清單" , roleID));
        getComboboxFromServer(language , COMBO_BOX_DEVICE_TYPE , -1);
    }

    private void setDeviceSpinner(final Map<String , String> devices)
    {
        // Filling the devices clears question type and detail (from index 1 on), since both depend
        // on the device.
        setSpinnerItems(report_device_sp, convertMapKeyToStringArray(devices));
        disableLowLevelSpinners(spinnerLevelList.indexOf(report_device_sp) + 1);

        report_device_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(adapterView != null && adapterView.getChildCount() > 0 && i > 0){
                    isSelect = true;
                    TextView textView = ((TextView)(adapterView.getChildAt(0)));
                    textView.setTextColor(Color.WHITE);

                    // A real device sets deviceId and loads its question types. The prompt clears
                    // the levels below instead.
                    deviceId = devices.get(textView.getText().toString());
                    getQuestionTypeList(deviceId);
                }
                else if (i <= 0)
                {
                    disableLowLevelSpinners(spinnerLevelList.indexOf(report_device_sp) + 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Returns the keys in the map's own iteration order. The maps built here are LinkedHashMaps,
     * so the prompt comes first and each spinner position equals the insertion position. Listeners
     * later use the shown label to look the value back up.
     */
    private String[] convertMapKeyToStringArray(Map map)
    {
        List<String> strings = new ArrayList<>();
        for (Object object : map.keySet()) {
            strings.add(object.toString());
        }

        return strings.toArray(new String[0]);
    }

    /*
        根據問題裝置取得問題類型清單
     */
    private void getQuestionTypeList(final String deviceId)
    {
        NPGameLog.d(String.format("取得裝置%s的問題類型清單" , deviceId) );
        // The device id must be numeric, as Integer.parseInt requires, because it is sent as the
        // parent comboboxId.
        getComboboxFromServer(language , COMBO_BOX_QUESTION_TYPE , Integer.parseInt(deviceId));
    }

    private void setQuestionTypeSpinner(final Map<String , String> questionTypes)
    {
        // The lower level is cleared before this list is filled. Disabling starts at index 2, so
        // only the detail spinner is cleared, and the type spinner ends enabled with its new
        // items.
        disableLowLevelSpinners(spinnerLevelList.indexOf(report_question_type_sp) + 1);
        setSpinnerItems(report_question_type_sp, convertMapKeyToStringArray(questionTypes));

        report_question_type_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(adapterView != null && adapterView.getChildCount() > 0 && i > 0){
                    isSelect = true;
                    TextView textView = ((TextView)(adapterView.getChildAt(0)));
                    textView.setTextColor(Color.WHITE);

                    // questionTypeId is kept for the submission and is then used as the parent id
                    // for the detail list.
                    questionTypeId = questionTypes.get(textView.getText().toString());
                    getQuestionDetailList(questionTypeId);
                }
                else if(i <= 0)
                {
                    disableLowLevelSpinners(spinnerLevelList.indexOf(report_question_type_sp) + 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Besides clearing spinners, removes any built form and hides the answer and form areas,
     * because they belong to the detail picked under the old selection. With index 1, only
     * question type and detail are cleared; with 0, all three are.
     */
    private void disableLowLevelSpinners(int currentIndex)
    {
        suggest_form_content_ll.removeAllViews();
        suggest_form_content_ll.setVisibility(View.GONE);
        answer_content_ll.setVisibility(View.GONE);
        input_question_form_ll.setVisibility(View.GONE);
        for(int i = currentIndex ; i < spinnerLevelList.size() ; i++)
        {
            spinnerLevelList.get(i).setAdapter(null);
            spinnerLevelList.get(i).setEnabled(false);
        }
    }

    /*
        根據問題類型取的問題明細
     */
    private void getQuestionDetailList(final String questionTypeId)
    {
        NPGameLog.d(String.format("取得類型%s的問題細項清單" ,questionTypeId));
        // Same rule as at the device level: the question type id must be numeric.
        getComboboxFromServer(language , COMBO_BOX_QUESTION_DETAIL ,Integer.parseInt(questionTypeId));
    }

    private void setQuestionDetailSpinner(final Map<String , NPQuestionDetailData> questionDetails)
    {
        NPGameLog.d("setQuestionDetailSpinner");
        // The index past the last spinner leaves the clearing loop empty, so no spinner is cleared
        // here, but any shown form or answer is still removed.
        disableLowLevelSpinners(spinnerLevelList.indexOf(report_question_detail_sp) + 1);
        setSpinnerItems(report_question_detail_sp, convertMapKeyToStringArray(questionDetails));

        report_question_detail_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(adapterView != null && adapterView.getChildCount() > 0 && i > 0){
                    isSelect = true;
                    TextView textView = ((TextView)(adapterView.getChildAt(0)));
                    textView.setTextColor(Color.WHITE);

                    // Images picked for a previous detail are dropped so they are not sent with
                    // the new form.
                    clearImageList(imageDataList);
                    // The prompt entry maps to null, but it sits only at position 0, which this
                    // branch excludes.
                    NPQuestionDetailData npDetailData = questionDetails.get(textView.getText().toString());
                    detailId = npDetailData.getDetailID();
                    getQuestionDetailFromServer(npDetailData.getDetailID() , npDetailData.isAnswer());
                }
                else if(i <= 0)
                {
                    disableLowLevelSpinners(spinnerLevelList.indexOf(report_question_detail_sp) + 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /*
        取得問題細項內容 , 包括 : 顯示提示 , 是否有答案
     */
    private void getQuestionDetailFromServer(String detailId , final boolean isAnswer)
    {
        // The detail's isAnswer flag, taken from the combobox data, decides the display. False
        // builds a form from every ResultObj element; true shows the first element's promptName as
        // HTML. An empty ResultObj leaves the screen unchanged.
        Map<String , String> formMap = new HashMap<>();
        formMap.put("Language" , String.valueOf(language));
        formMap.put("detailId" , String.valueOf(detailId));

        HttpGetAsyncTask asyncTask =new HttpGetAsyncTask(formMap, null);
        asyncTask.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if(result != null)
                    {
                        NPGameLog.d("Get QuestionDetail Result : " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("code");
                        if(resultCode == 1)
                        {
                            JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                            if(jsonArray.length() > 0)
                            {
                                // 如果此明細無答案 , 顯示提問表單
                                if(!isAnswer)
                                {
                                    Log.d(TAG , "click here");
                                    setQuestionForm(jsonArray);// 顯示表單
                                }

                                else
                                {
                                    answer_content_ll.setVisibility(View.VISIBLE);
                                    answer_helpful_ll.setVisibility(View.VISIBLE);
                                    question_resolve_ll.setVisibility(View.GONE);
                                    question_not_resolve_ll.setVisibility(View.GONE);
                                    input_question_form_ll.setVisibility(View.GONE);
                                    // Links in the answer HTML are rewired by
                                    // setTextHyperLinkListener, so a tap asks for confirmation
                                    // before leaving the app.
                                    Spanned span = Html.fromHtml(jsonArray.getJSONObject(0).getString("promptName"));
                                    question_answer_tv.setText(span);
                                    question_answer_tv.setMovementMethod(LinkMovementMethod.getInstance());
                                    setTextHyperLinkListener(question_answer_tv , span);
                                }
                            }
                        }
                    }
                    else
                    {
                        NPGameLog.d("Get QuestionDetail Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get QuestionDetail Exception : " + e.toString());
                }
            }
        });
        asyncTask.execute(QUESTION_GET_URL);
    }

    /**
     * Rebuilds the text with every URLSpan replaced by a CustomTextClick over the same range.
     * Offsets come from the Spanned argument while the characters come from the TextView, so both
     * must hold the same text; callers ensure this by passing the span they just set. Text that is
     * not Spannable is left unchanged.
     */
    private void setTextHyperLinkListener(TextView txtView, Spanned text) {
        CharSequence currentText = txtView.getText();
        if (currentText instanceof Spannable) {
            int end = currentText.length();
            URLSpan[] urlSpans = text.getSpans(0, end, URLSpan.class);

            SpannableStringBuilder ssb = new SpannableStringBuilder(currentText);
            // clearSpans drops every span from the copy, including styling from the HTML. Only the
            // click spans are added back.
            ssb.clearSpans();

            for (URLSpan urlSpan : urlSpans) {
                //設定點擊事件
                CustomTextClick clickable = new CustomTextClick(urlSpan.getURL());
                ssb.setSpan(clickable,
                        text.getSpanStart(urlSpan),
                        text.getSpanEnd(urlSpan),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            txtView.setText(ssb);
        }
    }

    /*
        輸入表單
     */
    private void setQuestionForm(JSONArray promptNameJsonArray)
    {
        // 開始前先清空之前表單內容
        no_answer_email_et.setText("");
        // Clears every free-text field on both answer panels and the case reply box, so values
        // typed for an earlier detail are not sent with this form.
        no_answer_ask_content_et.setText("");
        question_not_resolve_ask_content_et.setText("");
        question_not_resolve_memo_et.setText("");
        question_not_resolve_email_et.setText("");
        reply_content_et.setText("");

        // A fresh map replaces the old one, so only the views of this form are validated and sent.
        formViews = new HashMap<>();
        suggest_form_content_ll.removeAllViews();
        answer_content_ll.setVisibility(View.GONE);
        input_question_form_ll.setVisibility(View.VISIBLE);
        suggest_form_content_ll.setVisibility(View.VISIBLE);

        try {
            // Within each element, radio and check-box questions are added to the layout while
            // titleData is read, and the prompt text and text fields only afterwards. On screen,
            // an element therefore shows its choice questions first, then its prompt, then its
            // text fields.
            for (int i = 0; i < promptNameJsonArray.length(); i++) {
                JSONObject jsonObject = promptNameJsonArray.getJSONObject(i);
                List<NPQuestionTitleData> formTitleInfo = new ArrayList<>();
                if (jsonObject.has("titleData")) {
                    JSONArray titleDataArray = jsonObject.getJSONArray("titleData");
                    for (int j = 0; j < titleDataArray.length(); j++) {
                        JSONObject titleObject = titleDataArray.getJSONObject(j);
                        int titleTypeID = titleObject.getInt("titleTypeID");
                        String titleName = titleObject.getString("titleName");
                        // titleTypeID 1 is a text field, 2 a radio group and 3 a set of check
                        // boxes. Any other type is skipped and gets no entry in formViews.
                        switch (titleTypeID) {
                            case 3: {
                                JSONArray replyBoxArray = titleObject.getJSONArray("replyBoxData");
                                List<String> checkBoxString = new ArrayList<>();
                                for (int k = 0; k < replyBoxArray.length(); k++) {
                                    checkBoxString.add(replyBoxArray.getJSONObject(k).getString("replyBoxName"));
                                }
                                setCheckBox(suggest_form_content_ll, checkBoxString, titleName , titleObject.getInt("titleID"));
                                break;
                            }

                            case 2: {
                                JSONArray replyBoxArray = titleObject.getJSONArray("replyBoxData");
                                List<String> radioBoxString = new ArrayList<>();
                                for (int k = 0; k < replyBoxArray.length(); k++) {
                                    radioBoxString.add(replyBoxArray.getJSONObject(k).getString("replyBoxName"));
                                }
                                setRadioBox(suggest_form_content_ll, radioBoxString, titleName , titleObject.getInt("titleID"));
                                break;
                            }

                            case 1: {
                                String holder = titleObject.getString("placeholder");
                                int titleID = titleObject.getInt("titleID");
                                NPQuestionTitleData npQuestionTitleData = new NPQuestionTitleData(titleID, titleName, holder);
                                formTitleInfo.add(npQuestionTitleData);
                                break;
                            }
                        }
                    }
                }
                // An element without titleData still shows its prompt text, with no inputs under
                // it.
                setInputForm(jsonObject.getString("promptName"), formTitleInfo);
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setInputForm(String promptName , List<NPQuestionTitleData> npFormTitleInfo)
    {
        addNotifyTextView(promptName,suggest_form_content_ll);
        // Text field ids start at 3001, the first value after the pre-increment, and the count
        // restarts at 3001 for each prompt element.
        int i = 3000;
        for(NPQuestionTitleData npFormTitle : npFormTitleInfo)
            addInputInfoEditText(suggest_form_content_ll , npFormTitle , ++i);
    }

    /**
     * Lays the options out two per row, advancing the loop index inside the body for the
     * right-hand box. With five options the rows are (0,1), (2,3) and (4); with four they are
     * (0,1) and (2,3). The last-item check fires only for an odd count.
     */
    private void setCheckBox(LinearLayout mainLinearLayout , List<String> checkBoxStringList , String titleName , int titleID){

        // titleData 下的 checkbox 題目標題
        TextView checkBoxTitleTV = new TextView(mAct);
        checkBoxTitleTV.setTextColor(Color.WHITE);
        checkBoxTitleTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        checkBoxTitleTV.setTextSize(QUESTION_TITLE_SIZE);
        checkBoxTitleTV.setText(titleName);
        mainLinearLayout.addView(checkBoxTitleTV);

        List<View> radioButtonList = new ArrayList<>();
        int size = checkBoxStringList.size();
        for(int i = 0 ;  i < size ; i++)
        {
            LinearLayout checkBoxLinearLayout = new LinearLayout(mAct);
            checkBoxLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            checkBoxLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

            // One params object with weight 0.5 is shared by both boxes in a row, so they split
            // the width evenly. A lone last box still has weight 0.5.
            LinearLayout.LayoutParams normalParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            normalParams.weight = 0.5f;

            CheckBox checkBox_left = new CheckBox(mAct);
            checkBox_left.setTextColor(Color.WHITE);

            checkBox_left.setLayoutParams(normalParams);
            checkBox_left.setText(checkBoxStringList.get(i));
            checkBox_left.setButtonDrawable(R.drawable.customer_suggest_checkbox_style);

            checkBoxLinearLayout.addView(checkBox_left);
            radioButtonList.add(checkBox_left);

            if(i == checkBoxStringList.size() - 1)
            {
                mainLinearLayout.addView(checkBoxLinearLayout);
                continue;
            }
            CheckBox checkBox_right = new CheckBox(mAct);
            checkBox_right.setTextColor(Color.WHITE);

            checkBox_right.setLayoutParams(normalParams);
            checkBox_right.setText(checkBoxStringList.get(++i));
            checkBox_right.setButtonDrawable(R.drawable.customer_suggest_checkbox_style);
            checkBoxLinearLayout.addView(checkBox_right);
            radioButtonList.add(checkBox_right);

            mainLinearLayout.addView(checkBoxLinearLayout);
        }
        // All boxes of this question are stored in display order under one titleID.
        // checkReplyFormData walks them in that order.
        formViews.put(titleID , radioButtonList);
    }

    /**
     * Copies one questionnaire option onto the fixed radio buttons: index picks question 1 to 3
     * and option picks button 1 to 5. The label becomes the button text and the option id its
     * hint, which getCustomerRadioAnswer reads back. An index outside 0 to 2, or an option outside
     * 0 to 4, is ignored.
     */
    private void setQuestionnaireOption(int index , int option , String optinName , String hint_optionID){
        if(index == 0){
            if(option == 0){
                report_question_first_one_rb.setText(optinName);
                report_question_first_one_rb.setHint(hint_optionID);
            }
            else if(option == 1){
                report_question_first_two_rb.setText(optinName);
                report_question_first_two_rb.setHint(hint_optionID);
            }
            else if(option == 2){
                report_question_first_three_rb.setText(optinName);
                report_question_first_three_rb.setHint(hint_optionID);
            }
            else if(option == 3){
                report_question_first_four_rb.setText(optinName);
                report_question_first_four_rb.setHint(hint_optionID);
            }
            else if(option == 4){
                report_question_first_five_rb.setText(optinName);
                report_question_first_five_rb.setHint(hint_optionID);
            }
        }
        else if(index == 1){
            if(option == 0){
                report_question_second_one_rb.setText(optinName);
                report_question_second_one_rb.setHint(hint_optionID);
            }
            else if(option == 1){
                report_question_second_two_rb.setText(optinName);
                report_question_second_two_rb.setHint(hint_optionID);
            }
            else if(option == 2){
                report_question_second_three_rb.setText(optinName);
                report_question_second_three_rb.setHint(hint_optionID);
            }
            else if(option == 3){
                report_question_second_four_rb.setText(optinName);
                report_question_second_four_rb.setHint(hint_optionID);
            }
            else if(option == 4){
                report_question_second_five_rb.setText(optinName);
                report_question_second_five_rb.setHint(hint_optionID);
            }
        }
        else if(index == 2){
            if(option == 0){
                report_question_third_one_rb.setText(optinName);
                report_question_third_one_rb.setHint(hint_optionID);
            }
            else if(option == 1){
                report_question_third_two_rb.setText(optinName);
                report_question_third_two_rb.setHint(hint_optionID);
            }
            else if(option == 2){
                report_question_third_three_rb.setText(optinName);
                report_question_third_three_rb.setHint(hint_optionID);
            }
            else if(option == 3){
                report_question_third_four_rb.setText(optinName);
                report_question_third_four_rb.setHint(hint_optionID);
            }
            else if(option == 4){
                report_question_third_five_rb.setText(optinName);
                report_question_third_five_rb.setHint(hint_optionID);
            }
        }
    }

    private void setRadioBox(LinearLayout mainLinearLayout , List<String> radioBoxStringList , String titleName , int titleID){
        // titleData 下的 radio 題目標題
        TextView radioTitleTV = new TextView(mAct);
        radioTitleTV.setTextColor(Color.WHITE);
        radioTitleTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        radioTitleTV.setTextSize(QUESTION_TITLE_SIZE);
        radioTitleTV.setText(titleName);

        mainLinearLayout.addView(radioTitleTV);

        RadioGroup radioGroup = new RadioGroup(mAct);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setLayoutParams( new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The group's id is the titleID. An equal weight sum with a per-button weight of 1 gives
        // every option the same width: with four options the sum is 4 and each button takes a
        // quarter.
        radioGroup.setId(titleID);
        radioGroup.setWeightSum(radioBoxStringList.size());

        for (String radioButtonString : radioBoxStringList) {
            // These buttons get no explicit id. RadioGroup assigns a generated id to each child
            // added without one, and that id is what getCheckedRadioButtonId returns later.
            RadioButton radioButton = new RadioButton(mAct);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    1f);

            // 设置 RadioButton 的内边距 8dp
            int paddingDp = 8;
            // The 8 dp padding is converted by DpPxConvertUtil and rounded to whole pixels, then
            // applied on all four sides.
            float density = DpPxConvertUtil.convertDpToPixel(paddingDp,mAct);
            int paddingPx = Math.round(density);
            radioButton.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

            radioButton.setLayoutParams(params);
            radioButton.setTextColor(Color.WHITE);
            radioButton.setText(radioButtonString);
            radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.suggest_radiobutton_selector));
            radioGroup.addView(radioButton);
        }
        addFormViews(titleID, radioGroup);
        mainLinearLayout.addView(radioGroup);
    }

    /**
     * Adds a title label and an EditText that answers one text question. The view id comes from
     * the hashcode argument and the formViews key from the question's titleID.
     */
    private void addInputInfoEditText(LinearLayout mainLinearLayout , NPQuestionTitleData formInputTitle , int hashcode)
    {
        TextView infoTV = new TextView(mAct);
        infoTV.setText(formInputTitle.getTitleName());
        infoTV.setTextColor(Color.WHITE);
        infoTV.setTextSize(QUESTION_TITLE_SIZE);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        float density = DpPxConvertUtil.convertDpToPixel(4, mAct);
        int padding = Math.round(density);
        layoutParam.setMargins(padding,padding,padding,padding);

        EditText infoET = new EditText(mAct);
        infoET.setBackground(getResources().getDrawable(R.drawable.suggest_white_border_spinner));
        infoET.setTextColor(Color.WHITE);
        infoET.setText("");
        // A blank or whitespace-only placeholder leaves the hint unset rather than showing an
        // empty gray hint.
        if(!formInputTitle.getPlaceHolder().trim().isEmpty())
        {
            infoET.setHintTextColor(Color.parseColor("#999999"));
            infoET.setHint(formInputTitle.getPlaceHolder());
        }
        infoET.setId(hashcode);
        infoET.setLayoutParams(layoutParam);
        infoET.setImeOptions(EditorInfo.IME_ACTION_DONE);

        addFormViews(formInputTitle.getTitleId(), infoET);

        mainLinearLayout.addView(infoTV);
        mainLinearLayout.addView(infoET);
    }

    /**
     * Stores a one-view list and replaces any earlier entry with the same titleID. When two
     * questions share an id, only the later one is validated and sent.
     */
    private void addFormViews(int titleID , View view)
    {
        List<View> views = new ArrayList<>();
        views.add(view);
        formViews.put(titleID , views);
    }

    /**
     * Shows the HTML prompt as a full-width white label. Links in it go through the confirmation
     * dialog, as in the stored answers.
     */
    private void addNotifyTextView(String promptText , LinearLayout mainLinearLayout)
    {
        TextView notifyTV = new TextView(mAct);
        notifyTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        notifyTV.setTextColor(Color.WHITE);

        Spanned span = Html.fromHtml(promptText);

        notifyTV.setText(span);
        // The auto-link mask is set after the first setText, so it applies only when
        // setTextHyperLinkListener sets the text again.
        notifyTV.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        notifyTV.setMovementMethod(LinkMovementMethod.getInstance());
        setTextHyperLinkListener(notifyTV, span);
        mainLinearLayout.addView(notifyTV);
    }

    /*
        回報記錄
     */
    private void setReportCases(List<NPSuggestCaseData> npSuggestCaseDataList)
    {
        // A null or empty list detaches the adapter, so the RecyclerView shows nothing. Otherwise
        // a new adapter and layout manager are created on every call.
        RecyclerView report_case_rv = (RecyclerView) view.findViewById(R.id.report_case_rv);
        if(npSuggestCaseDataList != null && npSuggestCaseDataList.size() > 0)
        {
            LinearLayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
            report_case_rv.setLayoutManager(layoutManager);
            ReportCaseAdapter adapter = new ReportCaseAdapter(npSuggestCaseDataList);
            report_case_rv.setAdapter(adapter);
        }
        else
            report_case_rv.setAdapter(null);
    }

    /*
        點選回報單後的顯示詳細資料內容
     */
    private void setReportDetail(NPSuggestCaseData npSuggestCaseData)
    {
        // Shows one case and picks its action panels by status. Defaults come first: reply box
        // visible, satisfaction and solved prompts hidden. Below 5 the reply box stays and the
        // questionnaire is preloaded; 5 shows the satisfaction survey; 6 and 7 hide every action
        // panel; 8 asks whether the case was solved. Statuses above 8 keep the defaults.
        String suggest_id_str = npSuggestCaseData.getNumber();

        reply_content_et.setText("");
        currentPage = REPORT_RECORD_DETAIL_PAGE;
        report_record_sv.setVisibility(View.GONE);
        report_record_detail_sv.setVisibility(View.VISIBLE);
        ask_question_again_bt.setVisibility(View.GONE);
        send_more_question_ll.setVisibility(View.VISIBLE);
        report_satisfaction_ll.setVisibility(View.GONE);
        report_solve_answer_ll.setVisibility(View.GONE);

        if(npSuggestCaseData.getStatus() < 5)
        {
            getCustomerQuestion();

            ask_question_again_bt.setVisibility(View.GONE);
            report_solve_answer_ll.setVisibility(View.GONE);
            report_satisfaction_ll.setVisibility(View.GONE);
            report_solve_again_ll.setVisibility(View.GONE);
            send_more_question_ll.setVisibility(View.VISIBLE);
        }

        if(npSuggestCaseData.getStatus() == 5)
        {
            getCustomerQuestion();

            ask_question_again_bt.setVisibility(View.GONE);
            send_more_question_ll.setVisibility(View.GONE);
            report_satisfaction_ll.setVisibility(View.VISIBLE);
            report_solve_answer_ll.setVisibility(View.GONE);
            report_solve_again_ll.setVisibility(View.GONE);

            if(npToolListOrientation == Configuration.ORIENTATION_PORTRAIT)
            {
                report_question_first_rg.setOrientation(LinearLayout.VERTICAL);
                report_question_second_rg.setOrientation(LinearLayout.VERTICAL);
                report_question_third_rg.setOrientation(LinearLayout.VERTICAL);
                report_solve_answer_tv.setGravity(Gravity.CENTER);
            }
            else
            {
                report_question_first_rg.setOrientation(LinearLayout.HORIZONTAL);
                report_question_second_rg.setOrientation(LinearLayout.HORIZONTAL);
                report_question_third_rg.setOrientation(LinearLayout.HORIZONTAL);
            }
        }

        if(npSuggestCaseData.getStatus() == 6 || npSuggestCaseData.getStatus() == 7)
        {
            send_more_question_ll.setVisibility(View.GONE);
            report_solve_answer_ll.setVisibility(View.GONE);
            report_satisfaction_ll.setVisibility(View.GONE);
            report_solve_again_ll.setVisibility(View.GONE);
        }

        if(npSuggestCaseData.getStatus() == 8)
        {
            ask_question_again_bt.setVisibility(View.GONE);
            send_more_question_ll.setVisibility(View.GONE);
            report_solve_answer_ll.setVisibility(View.VISIBLE);
            report_satisfaction_ll.setVisibility(View.GONE);
            report_solve_again_ll.setVisibility(View.GONE);
        }

        // The listeners are set again on each call and capture this case's id, so the buttons
        // always act on the case now shown.
        ask_question_again_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send_more_question_ll.setVisibility(View.VISIBLE);
                ask_question_again_bt.setVisibility(View.GONE);
            }
        });

        // "Solved" opens the satisfaction survey and marks the case. Once that update succeeds,
        // the questionnaire is fetched and filled in.
        report_solve_answer_yes_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                report_solve_answer_ll.setVisibility(View.GONE);
                report_satisfaction_ll.setVisibility(View.VISIBLE);
                report_solve_again_ll.setVisibility(View.GONE);
                if(npToolListOrientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    report_question_first_rg.setOrientation(LinearLayout.VERTICAL);
                    report_question_second_rg.setOrientation(LinearLayout.VERTICAL);
                    report_question_third_rg.setOrientation(LinearLayout.VERTICAL);
                    report_solve_answer_tv.setGravity(Gravity.CENTER);
                }
                else
                {
                    report_question_first_rg.setOrientation(LinearLayout.HORIZONTAL);
                    report_question_second_rg.setOrientation(LinearLayout.HORIZONTAL);
                    report_question_third_rg.setOrientation(LinearLayout.HORIZONTAL);
                }
                updateUserCustomer(suggest_id_str , false);
            }
        });

        // "Not solved" asks whether the user wants to ask again instead of opening the survey.
        report_solve_answer_no_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report_solve_answer_ll.setVisibility(View.GONE);
                report_satisfaction_ll.setVisibility(View.GONE);
                report_solve_again_ll.setVisibility(View.VISIBLE);
            }
        });

        report_solve_again_yes_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report_solve_answer_ll.setVisibility(View.GONE);
                report_satisfaction_ll.setVisibility(View.GONE);
                report_solve_again_ll.setVisibility(View.GONE);
                send_more_question_ll.setVisibility(View.VISIBLE);
            }
        });

        // Declining to ask again marks the case with again set to true, so no questionnaire is
        // fetched. It then routes through page 3, which lands on the report form.
        report_solve_again_no_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report_solve_answer_ll.setVisibility(View.GONE);
                report_satisfaction_ll.setVisibility(View.GONE);
                report_solve_again_ll.setVisibility(View.GONE);
                currentPage = REPORT_SOLVE_PAGE;
                updateUserCustomer(suggest_id_str, true);
                switchReportRecordPage(currentPage);
            }
        });

        // All three rated questions must have a choice. The fourth, free-text question may be left
        // empty.
        report_question_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 將滿意度答案送至後台
                if(report_question_first_rg.getCheckedRadioButtonId() == -1 ||
                        report_question_second_rg.getCheckedRadioButtonId() == -1 ||
                        report_question_third_rg.getCheckedRadioButtonId() == -1
                ){
                    String warming_str = String.format(NPUtil.getStringFromXml(mAct,"report_check"));
                    showToast(mAct, warming_str, Toast.LENGTH_LONG);
                }
                else{
                    getCustomerRadioAnswer(suggest_id_str);
                }
            }
        });

        view.findViewById(R.id.submit_reply_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendReplyToServer(suggest_id_str);
            }
        });

        TextView suggest_id_tv = (TextView) view.findViewById(R.id.report_detail_number_tv);
        suggest_id_tv.setText(String.format(NPUtil.getStringFromXml(mAct, "suggest_case_id"), String.valueOf(npSuggestCaseData.getNumber())));
        TextView status_tv = (TextView) view.findViewById(R.id.report_detail_status_tv);

        report_solve_answer_tv.setText(String.format(NPUtil.getStringFromXml(mAct, "report_solve_question"), String.valueOf(npSuggestCaseData.getNumber())));
        // The status line is HTML, with the label in white and the status name in red.
        status_tv.setText(Html.fromHtml(String.format("<font color=#ffffff>%1$s：</font> <font color=#ff0000>%2$s</font>",
                NPUtil.getStringFromXml(mAct, "suggest_case_status"),
                npSuggestCaseData.getStatusName())));

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.report_detail_ll);
        // Earlier replies are removed first, so a detail opened twice does not stack two threads.
        ll.removeAllViews();

        // Each reply becomes a block, white-tinted for replyType 1 and orange-tinted for any other
        // type. It holds the HTML text and then a row of up to three image thumbnails.
        for(final NPSuggestCaseReplyData replyData : npSuggestCaseData.getNpSuggestCaseReplyDataList())
        {
            int margin_dp = 8;
            // Margins use 8 dp converted to pixels. The thumbnail sizes below are raw pixels and
            // do not scale with density.
            int margin_px = (int) DpPxConvertUtil.convertDpToPixel((float)margin_dp, mAct);

            LinearLayout replyLayout = new LinearLayout(mAct);
            replyLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams replaycontenttextparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            //客服 或 玩家回文

            if(replyData.getReplyType() == 1){
                //白底
                replyLayout.setBackgroundColor(Color.parseColor("#D9FFFFFF"));
            }
            else{
                //橘底
                replyLayout.setBackgroundColor(Color.parseColor("#D9D6AD22"));
            }

            replaycontenttextparams.setMargins(0, margin_px, 0, margin_px);
            replyLayout.setLayoutParams(replaycontenttextparams);

            ll.addView(replyLayout);

            // 文字回覆
            TextView replyContentTV = new TextView(mAct);
            replyContentTV.setText(Html.fromHtml(replyData.getReplyContent()));
            replyContentTV.setTextColor(Color.parseColor("#2E2E2E"));    // 文字色
            LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params_text.setMargins(margin_px,margin_px,margin_px,margin_px);
            replyContentTV.setPadding(margin_px,margin_px, margin_px, margin_px);
            replyContentTV.setLayoutParams(params_text);
            replyContentTV.setTextSize(14);

            replyLayout.addView(replyContentTV);

            //圖片回覆
            LinearLayout imageReplyContentLayout = new LinearLayout(mAct);
            imageReplyContentLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams replaycontenttextparams_image = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            replaycontenttextparams_image.setMargins(margin_px, 0, margin_px, 0);
            imageReplyContentLayout.setLayoutParams(replaycontenttextparams_image);
            replyLayout.addView(imageReplyContentLayout);

            // An empty URL string means the reply has no image in that slot, and no box is added
            // for it.
            if (!replyData.getimageOneUrl().equals("")) {

                //回報記錄新增回覆圖片
                RelativeLayout imageReplyLayout = new RelativeLayout(mAct);

                imageReplyLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(160, 160);
                params.setMargins(20, 0, 20, 20);
                imageReplyLayout.setLayoutParams(params);
                imageReplyContentLayout.addView(imageReplyLayout);

                Log.i(TAG, "imageReplyLayout : " + replyData.getimageOneUrl());
                final ImageView imageReplyView = new ImageView(mAct);
                RelativeLayout.LayoutParams imageReplyParams = new RelativeLayout.LayoutParams(160, 160);

                imageReplyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageReplyView.setLayoutParams(imageReplyParams);
                // Loads the remote image through the shared bitmap utility held by
                // NPToolListActivity.
                NPToolListActivity.npBitmapUtils.disPlay(imageReplyView, replyData.getimageOneUrl());

                imageReplyView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                //畫面視窗顯示圖片
                imageReplyView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // A tap shows the thumbnail's current bitmap, taken from its
                        // BitmapDrawable, in an NPImageDialog.
                        imageReplyView.setDrawingCacheEnabled(true);//设置为启用图形绘制缓存
                        Bitmap btp = ((BitmapDrawable)(imageReplyView).getDrawable()).getBitmap();
                        NPImageDialog npImageDialog = new NPImageDialog(getActivity(), R.style.dialogWindowAnim, 0, -300, btp);
                        npImageDialog.show();
                    }

                });

                imageReplyLayout.addView(imageReplyView);
            }

            if(!replyData.getimageTwoUrl().equals("")) {

                //回報記錄新增回 覆圖片
                RelativeLayout imageReplyLayout = new RelativeLayout(mAct);

                imageReplyLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(160, 160);
                params.setMargins(20, 0, 20, 20);
                imageReplyLayout.setLayoutParams(params);
                imageReplyContentLayout.addView(imageReplyLayout);

                Log.i(TAG, "imageReplyLayout : " + replyData.getimageTwoUrl());
                final ImageView imageReplyView = new ImageView(mAct);
                RelativeLayout.LayoutParams imageReplyParams = new RelativeLayout.LayoutParams(160, 160);

                imageReplyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageReplyView.setLayoutParams(imageReplyParams);
                NPToolListActivity.npBitmapUtils.disPlay(imageReplyView, replyData.getimageTwoUrl());

                imageReplyView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                //畫面視窗顯示圖片
                imageReplyView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        imageReplyView.setDrawingCacheEnabled(true);//设置为启用图形绘制缓存
                        Bitmap btp = ((BitmapDrawable)(imageReplyView).getDrawable()).getBitmap();
                        NPImageDialog npImageDialog = new NPImageDialog(getActivity(), R.style.dialogWindowAnim, 0, -300, btp);
                        npImageDialog.show();
                    }

                });

                imageReplyLayout.addView(imageReplyView);
            }

            if(!replyData.getImageThreeUrl().equals("")) {

                //回報記錄新增回 覆圖片
                RelativeLayout imageReplyLayout = new RelativeLayout(mAct);

                imageReplyLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(160, 160);
                params.setMargins(20, 0, 20, 20);
                imageReplyLayout.setLayoutParams(params);
                imageReplyContentLayout.addView(imageReplyLayout);

                Log.i(TAG, "imageReplyLayout : " + replyData.getImageThreeUrl());
                final ImageView imageReplyView = new ImageView(mAct);
                RelativeLayout.LayoutParams imageReplyParams = new RelativeLayout.LayoutParams(160, 160);

                imageReplyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageReplyView.setLayoutParams(imageReplyParams);
                NPToolListActivity.npBitmapUtils.disPlay(imageReplyView, replyData.getImageThreeUrl());

                imageReplyView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                //畫面視窗顯示圖片
                imageReplyView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        imageReplyView.setDrawingCacheEnabled(true);//设置为启用图形绘制缓存
                        Bitmap btp = ((BitmapDrawable)(imageReplyView).getDrawable()).getBitmap();
                        NPImageDialog npImageDialog = new NPImageDialog(getActivity(), R.style.dialogWindowAnim, 0, -300, btp);
                        npImageDialog.show();
                    }

                });

                imageReplyLayout.addView(imageReplyView);
            }
        }
    }

    /*
        發送玩家回覆至後台
     */
    private void sendReplyToServer(final String caseID)
    {
        // Sends the user's reply on an existing case. An empty trimmed reply stops with a toast
        // before any image is encoded.
        String replyContent = reply_content_et.getEditableText().toString().trim();
        if(replyContent.isEmpty())
        {
            Toast.makeText(mAct , "Content is empty" , Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> formMap = new HashMap<>();
        // Uses the same encoding as the form submit, with images as Pic1 to Pic3 in pick order.
        // The Base64 of the last image is also written to a file by writeToFile.
        if(imageDataList != null && imageDataList.size() > 0)
        {
            int i = 0;
            String base64Photo ="";

            for(NPImageData npImageData : imageDataList)
            {
                i++;

                Bitmap photo = BitmapFactory.decodeFile(npImageData.getPath());

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] photoBytes = baos.toByteArray();

                // 将字节数组转换为 Base64 编码的字符串
                base64Photo = Base64.encodeToString(photoBytes, Base64.DEFAULT);
                formMap.put("Pic" + i, base64Photo);
            }


            writeToFile(base64Photo ,mAct );
        }

        // Pads the missing Pic slots with empty strings, exactly as sendReplyDataToServer does.
        for(int i = imageDataList == null ? 0 : imageDataList.size() ; i < PIC_COUNT_LIMIT ; i++)
        {
            formMap.put("Pic" + (i+1), "");
        }
        formMap.put("CaseID", caseID);
        formMap.put("Language" ,  language);             // 語言
        formMap.put("AppID", AuthHttpClient.AppID);               // APP ID
        formMap.put("UID", LocalData.getNPUid(mAct , true));
        formMap.put("ReplyContent" , replyContent);

        String nonce = String.valueOf(System.currentTimeMillis());
        formMap.put("Timestamp" , nonce);
        String md5String = AuthHttpClient.AppID + AuthHttpClient.AppKey + LocalData.getNPUid(mAct,true) + nonce + AuthHttpClient.AppKey;
        formMap.put("Sign", NPUtil.MD5(md5String));
        for (String key : formMap.keySet()) {
            String param = String.valueOf(formMap.get(key));
            NPGameLog.d(TAG,"參數: KEY = " + key + " , Value = " + param);
        }
        HttpPostJSONAsyncTask asyncTask = new HttpPostJSONAsyncTask(formMap , null ,progress_bar_fl);
        asyncTask.setOnPostFinishListener(new HttpPostJSONAsyncTask.OnPostFinishListener() {
            @Override
            public void onFinish(String result) {
                try
                {
                    if(result != null)
                    {
                        NPGameLog.d("Post Form Result : " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("code");
                        String resultMsg = jsonObject.getString("msg");

                        // On success, the images and the reply box are cleared and the case list
                        // is reloaded, which leaves the detail page.
                        if(resultCode ==1)
                        {
                            clearReplyImageList(imageDataList);
                            reply_content_et.setText("");
                            getReportTypeFromServer();
                        }
                        else
                        {
                            Toast.makeText(mAct , resultMsg , Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        NPGameLog.d("Get ServerID Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ServerID Exception : " + e.toString());
                }
            }
        });
        asyncTask.execute(ANS_DETAIL_SUBMIT);
    }

    /**
     * Asks the server whether the account has a phone bound. Code 1 means not bound and shows the
     * bind button; -2 unlocks the support pages; any other code shows the server message in the
     * panel and in a dialog.
     */
    private void checkPhoneBind()
    {
        Map<String , Object> formMap = new HashMap<>();
        formMap.put("AppID" , AuthHttpClient.AppID);
        formMap.put("UID" , LocalData.getNPUid(mAct, true));
        formMap.put("Language" , NPUtil.getCurrentLocale(mAct).toString());

        // 加入判斷橫豎狀態
        if(npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE)
            custom_title = NPUtil.getStringFromXml(mAct, "customer_suggest");
        else if(npToolListOrientation == Configuration.ORIENTATION_PORTRAIT)
            custom_title = NPUtil.getStringFromXml(mAct, "customer_suggest_por");

        // The orientation-based custom_title chosen just above is read later by the binding page
        // created in the callback.
        HttpPostJSONAsyncTask asyncTask = new HttpPostJSONAsyncTask(formMap, null , progress_bar_fl);
        asyncTask.setOnPostFinishListener(new HttpPostJSONAsyncTask.OnPostFinishListener() {
            @Override
            public void onFinish(String result) {
                try
                {
                    if(result != null)
                    {
                        NPGameLog.d("Post Form Result : " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("code");
                        String resultMsg = jsonObject.getString("msg");

                        switch (resultCode)
                        {
                            case 1 ://未绑定
                                need_bind_tv.setText(NPToolUtils.getStringFromXml(mAct,"need_bind_phone_id"));
                                bind_phone_bt.setVisibility(View.VISIBLE);
                                bind_phone_bt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // vipBindingView is reset and rebuilt on each tap, so the
                                        // callback removes the view of the most recently opened
                                        // page.
                                        vipBindingView = null;
                                        NPVIPBindingPage vipBindingPage = new NPVIPBindingPage(mAct, npToolListOrientation, bannershortside, bannerlongside,
                                                custom_title, NPGameInfo.toollistVIPListener, new NPVIPBindingPage.OnBindingWindowsStateListener() {
                                            @Override
                                            public void onEvent(int code, String msg) {

                                                NPGameLog.d("NPVIPBindingPage Code = " + code + ", Message = " + msg);
                                                // 0 closes the binding page. 899 means success: it
                                                // closes the page and unlocks the support pages
                                                // exactly as the -2 branch does. Other codes are
                                                // only logged.
                                                switch (code)
                                                {
                                                    case 0://back
                                                        suggest_v2_base_fl.removeView(vipBindingView);
                                                        break;

                                                    case 899://success

                                                        suggest_v2_base_fl.removeView(vipBindingView);
                                                        need_bind_fl.setVisibility(View.GONE);
                                                        need_suggest_fl.setVisibility(View.VISIBLE);
                                                        report_record_ll.setVisibility(View.VISIBLE);
                                                        showReportQuestionPage();
                                                        break;
                                                }
                                            }
                                        }, false, false);
                                        vipBindingView = vipBindingPage.createBindingView(1);
                                        suggest_v2_base_fl.addView(vipBindingView);
                                    }
                                });
                                showNoBindDialog(NPToolUtils.getStringFromXml(mAct,"need_bind_phone_dialog"));
                                break;

                            case -2:
                                // -2 is treated as already bound: the need-bind panel is hidden
                                // and the report form loads.
                                need_bind_fl.setVisibility(View.GONE);
                                need_suggest_fl.setVisibility(View.VISIBLE);
                                report_record_ll.setVisibility(View.VISIBLE);
                                showReportQuestionPage();
                                break;

                            default:
                                need_bind_tv.setText(resultMsg);
                                showNoBindDialog(resultMsg);
                                break;
                        }

                    }
                    else
                    {
                        NPGameLog.d("Get CheckBinded Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ServerID Exception : " + e.toString());
                }
            }
        });
        asyncTask.execute(NPVIPHttpClient.CheckBinded);
    }


    /*
        顯示問題已解決或未解決的區塊
     */
    private void showAnswerSuggestView(boolean isAnswerProcess)
    {
        // Both outcomes reset the same free-text fields. Only the panel shown differs: the
        // resolved message or the follow-up form.
        answer_helpful_ll.setVisibility(View.GONE);
        if(isAnswerProcess)
        {
            no_answer_email_et.setText("");
            no_answer_ask_content_et.setText("");
            question_not_resolve_ask_content_et.setText("");
            question_not_resolve_memo_et.setText("");
            question_not_resolve_email_et.setText("");
            reply_content_et.setText("");
            question_resolve_ll.setVisibility(View.VISIBLE);
        }
        else
        {
            no_answer_email_et.setText("");
            no_answer_ask_content_et.setText("");
            question_not_resolve_ask_content_et.setText("");
            question_not_resolve_memo_et.setText("");
            question_not_resolve_email_et.setText("");
            reply_content_et.setText("");
            question_not_resolve_ll.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Enables the spinner, installs the items and selects position 0. The cascade listeners treat
     * position 0 as the prompt, so a fresh list starts unselected. The two filter spinners, whose
     * first entries are real values, treat it as a choice.
     */
    private void setSpinnerItems(Spinner spinner , String[] items){

            spinner.setEnabled(true);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mAct, R.layout.np_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.np_drop_down_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }

    /*
        回報、提問無答案 新增上傳圖片
     */
    private void addPicture(int REQUEST_CODE){
        // The request code is saved before any permission prompt, so the grant path can reopen the
        // picker for the same area. Above API 22, a missing READ_EXTERNAL_STORAGE permission shows
        // the explanation dialog and returns without opening the picker.
        currentGetImageCode = REQUEST_CODE;

        if(npSuggestPermissionUtil == null) npSuggestPermissionUtil = new NPSuggestPermissionUtil(mAct , this);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            NPGameLog.d("SDK_INT > LOLLIPOP_MR1 check Permission");
            if (ContextCompat.checkSelfPermission(mAct, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                npSuggestPermissionUtil.showPrePermissionDialog(NPUtil.getStringFromXml(mAct, "read_external_storage_hint"));
                NPGameLog.d("Request Permission from the User");
            }
            else
                openPicExternalStorage(REQUEST_CODE);
        }else{
            NPGameLog.d("SDK_INT < LOLLIPOP_MR1 check Permission");
            openPicExternalStorage(REQUEST_CODE);
        }
    }

    /*
        調用系統相簿
     */
    private void openPicExternalStorage(int REQUEST_CODE)
    {
        // The limit of three counts images from all areas together, since they share one list.
        // Reaching it shows a toast instead of the picker.
        if(imageDataList == null)
            imageDataList = new ArrayList<>();

        if(imageDataList.size() < PIC_COUNT_LIMIT)
        {
            // ACTION_PICK on the external images URI with an image MIME type opens the gallery.
            // The result arrives in onActivityResult under the same request code.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_CODE);
        }
        else
        {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mAct , NPUtil.getStringFromXml(mAct , "image_count_out_of_limit") , Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /*
        添加上傳圖片至表單
     */
    private void addImageToView(Uri imageUri , LinearLayout setImageViewLayout , int code)
    {
        // Resolves the picked URI to a file path and rejects files above 3145728 bytes (3 × 1024 ×
        // 1024, 3 MiB). It then decodes a thumbnail, adds it with a delete button to the given
        // container, and records it in imageDataList. Any exception is logged and nothing is
        // added.
        try {
            String path = NPSuggestPermissionUtil.getPathFromUri(mAct, imageUri);
            NPGameLog.d("path = " + path);
            File file = new File(path);
            NPGameLog.d("size = " + file.length());
            if(file.length() > 3145728L) {

                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mAct , NPUtil.getStringFromXml(mAct , "image_size_out_of_limit") , Toast.LENGTH_LONG).show();
                    }
                });
            }
            else
            {
                Bitmap bm = null;
                // check the uri exist for dir and Build bitmap

                if (file.exists())
                {
                    // Uses calculateInSampleSize with an 800 by 800 target and decodes the file
                    // with the resulting options. If the file does not exist, bm stays null, the
                    // size log below throws into the catch, and no thumbnail is added.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    opts.inSampleSize = NPSuggestPermissionUtil.calculateInSampleSize(opts, 800, 800);
                    //然後回到原來的樣子
                    opts.inJustDecodeBounds = false;

                    bm = BitmapFactory.decodeFile(path, opts);
                }
                NPGameLog.d("bm = " +bm.getWidth());
                NPGameLog.d("bm = " +bm.getHeight());



                RelativeLayout imageRLayout = new RelativeLayout(mAct);
                imageRLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                // Thumbnail boxes are 160 by 160 raw pixels with 20 px side margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(160,160);
                params.setMargins(20,0,20,0);
                imageRLayout.setLayoutParams(params);
                setImageViewLayout.addView(imageRLayout);

                ImageView imageView = new ImageView(mAct);
                RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(160, 160);

                imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView.setLayoutParams(imageViewParams);
                imageView.setImageBitmap(bm);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageRLayout.addView(imageView);


                //回報記錄新增刪除圖片按鈕
                final ImageView deleteImageView = new ImageView(mAct);
                // A generated id identifies this thumbnail's delete button. deleteUploadImage
                // matches it against the list to find which picture to remove.
                deleteImageView.setId(View.generateViewId());
                deleteImageView.setBackground(mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct , "toollist_delete")));


                RelativeLayout.LayoutParams deleteImageViewParams = new RelativeLayout.LayoutParams(40, 40);
                deleteImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                deleteImageViewParams.addRule(RelativeLayout.ALIGN_TOP);
                deleteImageView.setLayoutParams(deleteImageViewParams);
                imageRLayout.addView(deleteImageView);

                deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteUploadImage(deleteImageView.getId() , imageDataList);
                    }
                });

                if(imageDataList == null)
                    imageDataList = new ArrayList<>();

                // Each entry keeps the path for encoding, plus the container, delete button and
                // parent layout, so the thumbnail can be detached when the entry is removed.
                imageDataList.add(new NPImageData(path , imageRLayout , deleteImageView , setImageViewLayout));
            }
        } catch (Exception e) {
            NPGameLog.d("Exception = " + e.toString());
        }
    }

    /**
     * Removes only the first entry whose delete button has this id and detaches its thumbnail. The
     * break stops the index loop as soon as the list has shrunk.
     */
    private void deleteUploadImage(int id , List<NPImageData> listData)
    {
        for(int i = 0 ; i < listData.size() ; i++)
        {
            if(id == listData.get(i).getDeleteImgView().getId())
            {
                listData.get(i).getParentLayout().removeView(listData.get(i).getImageRLayout());
                listData.remove(listData.get(i));
                break;
            }
        }
    }

    /**
     * Always removes index 0 until the list is empty, detaching each thumbnail from its parent. A
     * null list is a no-op.
     */
    private void clearImageList(List<NPImageData> list)
    {
        while(list != null && list.size() > 0)
        {
            list.get(0).getParentLayout().removeView(list.get(0).getImageRLayout());
            list.remove(list.get(0));
        }
    }

    /**
     * Same removal as clearImageList, but it stops after five entries: the counter reaches 4 on
     * the fifth removal. A null list is a no-op.
     */
    private void clearReplyImageList(List<NPImageData> list)
    {
        if(list != null){
            for(int i = 0 ; list.size() > 0 ; i++)
            {
                list.get(0).getParentLayout().removeView(list.get(0).getImageRLayout());
                list.remove(list.get(0));
                if (i == 4 ){
                    break;
                }

            }
        }
    }

    /**
     * Lists the cases returned by getReportCases. Each row fills resource strings with the case
     * fields, and a tap fetches that case's full detail.
     */
    private class ReportCaseAdapter extends RecyclerView.Adapter<ReportCaseAdapter.ReportCaseViewHolder> {

        private List<NPSuggestCaseData> cases;

        public ReportCaseAdapter(List<NPSuggestCaseData> listData)
        {
            cases = listData;
        }

        @NonNull
        @Override
        public ReportCaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.np_suggest_report_item, parent, false);
            ReportCaseViewHolder holder = new ReportCaseViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ReportCaseViewHolder holder, int position) {
            // The id is captured on each bind, so a recycled row always opens the case it
            // currently shows.
            final String case_id = cases.get(position).getNumber();
            holder.report_case_no_tv.setText(String.format(NPUtil.getStringFromXml(mAct , "repord_record_case_id") , cases.get(position).getNumber()));
            holder.report_case_preview_tv.setText(String.format(NPUtil.getStringFromXml(mAct ,"report_record_content_preview") , cases.get(position).getPreview()));
            holder.report_case_status_tv.setText(cases.get(position).getStatusName());
            holder.report_case_date_tv.setText(String.format(NPUtil.getStringFromXml(mAct , "report_record_time") , cases.get(position).getTime()));
            holder.report_case_type_tv.setText(String.format(NPUtil.getStringFromXml(mAct , "report_record_type") , cases.get(position).getType()));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getReportCaseDetail(case_id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return cases.size();
        }

        protected class ReportCaseViewHolder extends RecyclerView.ViewHolder {

            TextView report_case_no_tv;
            TextView report_case_preview_tv;
            TextView report_case_status_tv;
            TextView report_case_date_tv;
            TextView report_case_type_tv;

            public ReportCaseViewHolder(@NonNull View parent)
            {
                super(parent);
                this.report_case_no_tv = (TextView) parent.findViewById(R.id.report_case_no_tv);
                this.report_case_preview_tv = (TextView) parent.findViewById(R.id.report_case_preview_tv);
                this.report_case_status_tv = (TextView) parent.findViewById(R.id.report_case_status_tv);
                this.report_case_date_tv = (TextView) parent.findViewById(R.id.report_case_date_tv);
                this.report_case_type_tv = (TextView) parent.findViewById(R.id.report_case_type_tv);
            }
        }
    }

    /**
     * Binds each reply's content as plain text into one TextView per row.
     */
    private class ReportDetailAdapter extends RecyclerView.Adapter<ReportDetailAdapter.ReportDetailViewHolder> {

        private List<NPSuggestCaseReplyData> cases;

        public ReportDetailAdapter(List<NPSuggestCaseReplyData> listData)
        {
            cases = listData;
        }

        @NonNull
        @Override
        public ReportDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.np_suggest_report_detail_item, parent, false);
            ReportDetailViewHolder holder = new ReportDetailViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ReportDetailViewHolder holder, int position) {
            holder.report_case_no_tv.setText(cases.get(position).getReplyContent());
        }

        @Override
        public int getItemCount() {
            return cases.size();
        }

        protected class ReportDetailViewHolder extends RecyclerView.ViewHolder {

            TextView report_case_no_tv;

            public ReportDetailViewHolder(@NonNull View parent)
            {
                super(parent);
                this.report_case_no_tv = (TextView) parent.findViewById(R.id.report_detail_tv);
            }
        }
    }

    /**
     * Opens a tapped link only after a two-button confirmation dialog that cannot be dismissed by
     * tapping outside it.
     */
    private class CustomTextClick extends ClickableSpan{
        private String mUrl;

        CustomTextClick(String url) {
            mUrl = url;
        }
        @Override
        public void onClick(View widget) {
            NPGameLog.d(mUrl);
            final NPDialogFragment npDialogFragment = new NPDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("content", NPToolUtils.getStringFromXml(mAct,"to_browser_dialog_content"));
            bundle.putString("leftbtn",NPToolUtils.getStringFromXml(mAct,"to_browser_btn_1"));
            bundle.putString("rightbtn",NPToolUtils.getStringFromXml(mAct,"to_browser_btn_2"));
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

                    String mUrl_1 = mUrl;
                    // A link with no "http" anywhere in it gets the prefix. The check is a
                    // substring test, so a value containing those letters anywhere is left as it
                    // is.
                    if (!mUrl.contains("http")) {
                        mUrl_1 = "http://" + mUrl;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl_1));
                    startActivity(intent);
                    npDialogFragment.dismiss();
                }
            });

            npDialogFragment.show(mAct.getFragmentManager(), "TAG");
        }
    }

    /**
     * Handles two requests. For 599, an empty result is ignored and a grant reopens the picker
     * with the remembered code. A denial returns quietly while the system can still show a
     * rationale, and otherwise shows a dialog that can open the app settings. For
     * REQUEST_EXTERNAL_STORAGE, a grant retries saveFile with a new timestamp.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case 599:
                NPGameLog.d("onRequestPermissionsResult");
                if(grantResults.length == 0)
                    break;
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    openPicExternalStorage(currentGetImageCode);
                }
                else
                {
                    // shouldShowRequestPermissionRationale is true after an ordinary denial, so
                    // the settings dialog appears only when it is false, for example after the
                    // user chose not to be asked again.
                    if(grantResults[0] == PackageManager.PERMISSION_DENIED
                            && ActivityCompat.shouldShowRequestPermissionRationale(mAct , Manifest.permission.READ_EXTERNAL_STORAGE))
                    {
                        return;
                    }
                    if(npSuggestPermissionUtil == null) npSuggestPermissionUtil = new NPSuggestPermissionUtil(mAct , this);
                    // The positive listener does nothing; only the negative one acts, by opening
                    // the app settings. Both listener types declare the Parcelable methods, so
                    // these anonymous classes implement them.
                    npSuggestPermissionUtil.showPermissionDialog(2,
                                    NPUtil.getStringFromXml(mAct , "permission_dialog2") ,
                                    NPUtil.getStringFromXml(mAct , "permission_dialog2_button3") ,
                                    NPUtil.getStringFromXml(mAct , "permission_dialog2_button2") ,
                                    new NPPermissionDialog.onPositiveButtonListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }

                                        @Override
                                        public int describeContents() {
                                            return 0;
                                        }

                                        @Override
                                        public void writeToParcel(Parcel parcel, int i) {

                                        }

                                        private NPPermissionDialog.onPositiveButtonListener single;
                                        public final Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener> CREATOR = new Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener>() {
                                            @Override
                                            public NPPermissionDialog.onPositiveButtonListener createFromParcel(Parcel in) {
                                                return single;
                                            }
                                            @Override
                                            public NPPermissionDialog.onPositiveButtonListener[] newArray(int size) {
                                                return new NPPermissionDialog.onPositiveButtonListener[size];
                                            }
                                        };
                                    } ,

                                    new NPPermissionDialog.onNegativeButtonListener() {
                                        @Override
                                        public void onClick(View view) {
                                            NPSuggestPermissionUtil.startAppSettings(mAct);
                                        }

                                        @Override
                                        public int describeContents() {
                                            return 0;
                                        }

                                        @Override
                                        public void writeToParcel(Parcel parcel, int i) {

                                        }

                                        private NPPermissionDialog.onNegativeButtonListener single;
                                        public final Parcelable.Creator<NPPermissionDialog.onNegativeButtonListener> CREATOR = new Parcelable.Creator<NPPermissionDialog.onNegativeButtonListener>() {
                                            @Override
                                            public NPPermissionDialog.onNegativeButtonListener createFromParcel(Parcel in) {
                                                return single;
                                            }
                                            @Override
                                            public NPPermissionDialog.onNegativeButtonListener[] newArray(int size) {
                                                return new NPPermissionDialog.onNegativeButtonListener[size];
                                            }
                                        };
                                    }
                                    ,
                                    130
                    );
                }
                break;
            case REQUEST_EXTERNAL_STORAGE:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Saves a text file named testFile, holding a fresh timestamp, into a DCIM
                    // subfolder named after the AppID.
                    saveFile("testetse : " + String.valueOf(System.currentTimeMillis()), "testFile" , AuthHttpClient.AppID);
                }
                break;
        }
    }

    /**
     * Handles only a successful pick from one of the three upload requests. A cancelled pick, or
     * any other request code, does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 只處理選取圖片的回傳
        switch (requestCode) {

            case PIC_QUESTION_IMAGE_CODE:
            case PIC_QUESTION_MORE_IMAGE_CODE:
            case PIC_QUESTION_NO_ANSWER_IMAGE_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    NPGameLog.d("data = " + data);
                    // The URI from the gallery goes to the container that matches the request
                    // code, so the thumbnail appears in the area whose add button was pressed.
                    Uri imageUri = data.getData();
                    switch (requestCode)
                    {
                        case PIC_QUESTION_IMAGE_CODE:
                            addImageToView(imageUri, upload_question_image_rl, requestCode);
                            break;
                        case PIC_QUESTION_MORE_IMAGE_CODE:
                            addImageToView(imageUri, upload_more_question_image_rl, requestCode);
                            break;
                        case PIC_QUESTION_NO_ANSWER_IMAGE_CODE:
                            addImageToView(imageUri, upload_question_no_answer_image_rl, requestCode);
                            break;

                    }
                }

                break;
        }
    }

    /**
     * Fetches one case with type "0", a date range that is only logged, "none" to leave out both
     * dates, and the case id, which switches getReportCases to detail mode.
     */
    private void getReportCaseDetail(final String caseID)
    {
        getReportCases("0" , "0" , "none" , "none" , caseID);
    }

    /*
        從後台取得問題細項的 combobox 結構.
        參數說明 :
        String language : 語言
        int comboboxType : 種類 , 可填入 :
            1、頂層為問題裝置清單  -   COMBO_BOX_DEVICE_TYPE
            2、第二層為問題類型清單  -   COMBO_BOX_QUESTION_TYPE
            3、第三層為問題明細清單  -   COMBO_BOX_QUESTION_DETAIL
        int comboboxId : 上層的ID , 填入 -1 時不帶入此參數
     */
    private void getComboboxFromServer(final String language , final int comboboxType , final int comboboxId)
    {
        // comboboxId -1 means no parent, so that parameter is left out. For a real parent, the id
        // is sent as a string.
        Map<String , String> formMap = new HashMap<>();
        formMap.put("Language" , language);
        formMap.put("comboboxType" , String.valueOf(comboboxType));
        if(comboboxId != -1)
            formMap.put("comboboxId" , String.valueOf(comboboxId));

        HttpGetAsyncTask asyncTask =new HttpGetAsyncTask(formMap, null);
        asyncTask.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if(result != null)
                    {
                        NPGameLog.d("Get Combobox Result : " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("code");

                        if(resultCode == 1)
                        {
                            JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                            if(comboboxType == COMBO_BOX_DEVICE_TYPE)
                            {
                                // Devices and question types get a prompt entry with value "-1" at
                                // position 0, followed by each name mapped to its id.
                                Map<String , String> devicesMap = new LinkedHashMap<>();
                                devicesMap.put(NPUtil.getStringFromXml(mAct, "select_device"), "-1");
                                for(int i = 0 ; i < jsonArray.length() ; i++)
                                {
                                    devicesMap.put(jsonArray.getJSONObject(i).getString("deviceName") , jsonArray.getJSONObject(i).getString("deviceID"));
                                }

                                setDeviceSpinner(devicesMap);
                            }
                            else if(comboboxType == COMBO_BOX_QUESTION_TYPE)
                            {
                                Map<String , String> questionTypeMap = new LinkedHashMap<>();
                                questionTypeMap.put(NPUtil.getStringFromXml(mAct, "select_question_type"), "-1");
                                for(int i = 0 ; i < jsonArray.length() ; i++)
                                {
                                    questionTypeMap.put(jsonArray.getJSONObject(i).getString("questionTypeName") , jsonArray.getJSONObject(i).getString("questionTypeID"));
                                }

                                setQuestionTypeSpinner(questionTypeMap);
                            }
                            else if(comboboxType == COMBO_BOX_QUESTION_DETAIL)
                            {
                                Map<String , NPQuestionDetailData> questionDetailMap = new LinkedHashMap<>();
                                for(int i = 0 ; i < jsonArray.length() ; i++)
                                {
                                    String detailID = jsonArray.getJSONObject(i).getString("detailID");
                                    String detailName = jsonArray.getJSONObject(i).getString("detailName");
                                    // The prompt key is put again on each pass, but a
                                    // LinkedHashMap keeps a key at its first position, so the
                                    // prompt stays at index 0 ahead of every detail. With an empty
                                    // array the map stays empty and the spinner has no prompt.
                                    questionDetailMap.put(NPUtil.getStringFromXml(mAct, "select_question_detail"), null);
                                    // isAnswer 1 means a stored answer exists; any other value
                                    // leads to a form.
                                    boolean isAnswer = jsonArray.getJSONObject(i).getInt("isAnswer") == 1;
                                    questionDetailMap.put(detailName, new NPQuestionDetailData(detailID , detailName , isAnswer));
                                }
                                setQuestionDetailSpinner(questionDetailMap);
                            }
                        }
                    }
                    else
                    {
                        NPGameLog.d("Get Combobox Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get Combobox Exception : " + e.toString());
                }
            }
        });
        asyncTask.execute(COMBO_BOX_GET_URL);
    }


    /**
     * Today minus seven calendar days in the default time zone, formatted as yyyy-MM-dd.
     */
    private static String dateMinusSevneDays() throws Exception
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        Date tSevneDaysAgo = calendar.getTime();
        String resule = new SimpleDateFormat("yyyy-MM-dd").format(tSevneDaysAgo);
        return resule;
    }

    /**
     * Subtracts one month with Calendar. When the current day does not exist in the earlier month,
     * the result is clamped to that month's last day.
     */
    private static String dateMinusMonth() throws Exception
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        Date tSevneDaysAgo = calendar.getTime();
        String resule = new SimpleDateFormat("yyyy-MM-dd").format(tSevneDaysAgo);
        return resule;
    }

    /**
     * Three months back, with the same clamping as dateMinusMonth, formatted as yyyy-MM-dd.
     */
    private static String dateMinusThreeMonth() throws Exception
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -3);
        Date tSevneDaysAgo = calendar.getTime();
        String resule = new SimpleDateFormat("yyyy-MM-dd").format(tSevneDaysAgo);
        return resule;
    }

    /*
        呼出 http GET方法 ,更新用戶客服案件
     */
    private void updateUserCustomer(final String caseID , final boolean again){
        // Updates the case by id alone. On success with again false, it fetches the questionnaire
        // for the survey just shown; with again true it only logs. A failure is logged and changes
        // no view.
        isReportRecordInit = true;
        Map<String , String> formMap = new HashMap<>();
        formMap.put("caseId" , caseID);

        HttpGetAsyncTask asyncTask =new HttpGetAsyncTask(formMap, null,progress_bar_fl);
        asyncTask.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if (result != null) {
                        NPGameLog.d("Get ServerID Result : " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("code");
                        if (resultCode == 1) {
                            if(again == false)
                                getCustomerQuestion();
                            Log.i(TAG , "CSTOOLS_USERCUSTOMER_UPDATE SUCCESS");
                        }
                        else {
                            Log.i(TAG , "CSTOOLS_USERCUSTOMER_UPDATE Fail");
                        }

                    }else {
                        NPGameLog.d("CSTOOLS_USERCUSTOMER_UPDATE null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ReportType Exception : " + e.toString());
                }
            }
        });
        asyncTask.execute(CSTOOLS_USERCUSTOMER_UPDATEV2_URL);
    }

    /*
        取得問題滿意度題目
     */
    private void getCustomerQuestion(){
        // Fills the fixed survey views. Rows 0 to 3 set the question texts numbered 1 to 4, each
        // titleID kept as the hint, and row 3 also sets the free-text hint. Options go onto the
        // radio buttons through setQuestionnaireOption, which uses only rows 0 to 2 and options 0
        // to 4. Rows past the fourth only update questionnaireTypeID.
        isReportRecordInit = true;
        Map<String, String> formMap = new HashMap<>();
        formMap.put("Language", String.valueOf(language));


        HttpGetAsyncTask asyncTask = new HttpGetAsyncTask(formMap, null,progress_bar_fl);
        asyncTask.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if (result != null) {
                        NPGameLog.d("Get ServerID Result : " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("code");

                        if (resultCode == 1) {
                            JSONArray dataArray = jsonObject.getJSONArray("ResultObj");
                            List<NPCustomerQuestionData> questionDataList = new ArrayList<>();

                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject recordObj = dataArray.getJSONObject(i);
                                NPCustomerQuestionData data = new NPCustomerQuestionData();

                                data.setQuestionnaireID(recordObj.getString("questionnaireID"));
                                data.setQuestionnaireTypeID(recordObj.getString("questionnaireTypeID"));

                                // Overwritten on every row, so the last row decides the type sent
                                // with the answers.
                                questionnaireTypeID =  recordObj.getString("questionnaireTypeID");

                                data.setTitleID(recordObj.getString("titleID"));
                                data.setTitleText(recordObj.getString("titleText"));
                                data.setSelectType(recordObj.getString("selectType"));
                                data.setPromptText(recordObj.getString("promptText"));

                                if(i == 0)
                                {
                                    report_question_first_tv.setText("1." + recordObj.getString("titleText"));
                                    report_question_first_tv.setHint(recordObj.getString("titleID"));
                                }
                                else if(i == 1)
                                {
                                    report_question_second_tv.setText("2." + recordObj.getString("titleText"));
                                    report_question_second_tv.setHint(recordObj.getString("titleID"));
                                }
                                else if(i == 2)
                                {
                                    report_question_third_tv.setText("3." + recordObj.getString("titleText"));
                                    report_question_third_tv.setHint(recordObj.getString("titleID"));
                                }
                                else if(i == 3)
                                {
                                    report_question_fourth_tv.setText("4." + recordObj.getString("titleText"));
                                    report_question_fourth_tv.setHint(recordObj.getString("titleID"));
                                    report_question_fourth_et.setHint(recordObj.getString("promptText"));
                                }

                                if(recordObj.has("optionData")){

                                    JSONArray optionArray = recordObj.getJSONArray("optionData");
                                    for(int j = 0 ; j < optionArray.length() ; j++)
                                    {
                                        NPCustomerQuestionOptionData optionData = new NPCustomerQuestionOptionData(
                                                optionArray.getJSONObject(j).getInt("OptionID")             // option id
                                                , optionArray.getJSONObject(j).getInt("TitleID")            //Title id
                                                , optionArray.getJSONObject(j).getString("Text")            // 答案
                                                , optionArray.getJSONObject(j).getInt("Status")                // 狀態
                                                , optionArray.getJSONObject(j).getInt("Score")                // 分數
                                        );

                                        setQuestionnaireOption(i , j , optionArray.getJSONObject(j).getString("Text") , optionArray.getJSONObject(j).getString("OptionID"));
                                        data.addNpQuestionOptionDataList(optionData);
                                    }
                                }
                            }
                            // After filling, the detail scroll view jumps to the satisfaction
                            // title.
                            report_record_detail_sv.scrollTo(0,report_satisfaction_tv.getTop());
                            Log.i(TAG , "CustomerQuestion_Get SUCCESS");
                        }
                        else
                        {
                            Log.i(TAG , "CustomerQuestion_Get Fail");
                        }
                    }
                    else
                    {
                        NPGameLog.d("Get ReportType Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ReportType Exception : " + e.toString());
                }

            }
        });
        asyncTask.execute(CUSTOMERQUESTION_GET_URL);
    }

    /**
     * Posts the survey answers for the case, which is sent as TriggerID. This endpoint uses
     * timeStamp and sign in lower camel case, but the sign is built like the other posts. Success
     * clears the answers and shows a thank-you dialog with no cancel text; failure is only logged.
     */
    private void sendCustomerAnswer(String caseID , JSONArray answerdata){
        isReportRecordInit = true;
        Map<String , Object> formMap = new HashMap<>();
        formMap.put("UID" , LocalData.getNPUid(mAct, true));
        formMap.put("AppID" , AuthHttpClient.AppID);
        formMap.put("Language" , String.valueOf(language));
        formMap.put("TriggerID" , caseID);
        formMap.put("QuestionnaireTypeID" , questionnaireTypeID);
        formMap.put("Answerdata" , answerdata);

        String nonce = String.valueOf(System.currentTimeMillis());
        formMap.put("timeStamp" , nonce);
        String md5String = AuthHttpClient.AppID + AuthHttpClient.AppKey + LocalData.getNPUid(mAct,true) + nonce + AuthHttpClient.AppKey;
        formMap.put("sign", NPUtil.MD5(md5String));
        for (String key : formMap.keySet()) {
            String param = String.valueOf(formMap.get(key));
            NPGameLog.d(TAG,"參數: KEY = " + key + " , Value = " + param);
        }
        HttpPostJSONAsyncTask asyncTask = new HttpPostJSONAsyncTask(formMap, null,progress_bar_fl);
        asyncTask.setOnPostFinishListener(new HttpPostJSONAsyncTask.OnPostFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if (result != null) {
                        NPGameLog.d("Post Form Result : " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("code");


                        String resultMsg = jsonObject.getString("msg");
                        if (resultCode == 1) {
                            clearCustomerAnswer();
                            String msg = NPUtil.getStringFromXml(mAct,"report_thank");
                            String confirmText = NPUtil.getStringFromXml(mAct,"report_thank_button_confirm");
                            String cancelText = "";
                            showConfirmDialog(msg , confirmText , cancelText);
                            Log.i(TAG , "QUESTION_ANSWER_ADD SUCCESS");
                        }
                        else {
                            Log.i(TAG , "QUESTION_ANSWER_ADD Fail");
                        }

                    } else {
                        NPGameLog.d("Get ServerID Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ServerID Exception : " + e.toString());
                }
            }
        });
        asyncTask.execute(QUESTION_ANSWER_ADD_URL);
    }

    /**
     * Builds four answer objects. For each rated question, the checked id is compared with the
     * five fixed buttons; a match stores the question's TitleID hint and the button's OptionID
     * hint, and an id matching none leaves that object empty. The fourth object carries OptionID
     * "0" and the typed text as Answer.
     */
    private void getCustomerRadioAnswer(final String caseID){
        int answerOne = report_question_first_rg.getCheckedRadioButtonId();
        int answerTwo = report_question_second_rg.getCheckedRadioButtonId();
        int answerThree = report_question_third_rg.getCheckedRadioButtonId();

        JSONArray array = new JSONArray();
        JSONObject objectOne = new JSONObject();
        JSONObject objectTwo = new JSONObject();
        JSONObject objectThree = new JSONObject();
        JSONObject objectFour = new JSONObject();

        if(answerOne == R.id.report_question_first_one_rb) {
            try {
                objectOne.put("TitleID", report_question_first_tv.getHint().toString());
                objectOne.put("OptionID", report_question_first_one_rb.getHint().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if(answerOne == R.id.report_question_first_two_rb) {
            try {
                objectOne.put("TitleID", report_question_first_tv.getHint().toString());
                objectOne.put("OptionID", report_question_first_two_rb.getHint().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(answerOne == R.id.report_question_first_three_rb) {
            try {
                objectOne.put("TitleID", report_question_first_tv.getHint().toString());
                objectOne.put("OptionID", report_question_first_three_rb.getHint().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(answerOne == R.id.report_question_first_four_rb) {
            try {
                objectOne.put("TitleID", report_question_first_tv.getHint().toString());
                objectOne.put("OptionID", report_question_first_four_rb.getHint().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(answerOne == R.id.report_question_first_five_rb) {
            try {
                objectOne.put("TitleID", report_question_first_tv.getHint().toString());
                objectOne.put("OptionID", report_question_first_five_rb.getHint().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(answerTwo == R.id.report_question_second_one_rb){
            try {
                objectTwo.put("TitleID", report_question_second_tv.getHint().toString());
                objectTwo.put("OptionID", report_question_second_one_rb.getHint().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(answerTwo == R.id.report_question_second_two_rb) {
            try {
                objectTwo.put("TitleID", report_question_second_tv.getHint().toString());
                objectTwo.put("OptionID", report_question_second_two_rb.getHint().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(answerTwo == R.id.report_question_second_three_rb) {
            try {
                objectTwo.put("TitleID", report_question_second_tv.getHint().toString());
                objectTwo.put("OptionID", report_question_second_three_rb.getHint().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(answerTwo == R.id.report_question_second_four_rb) {
            try {
                objectTwo.put("TitleID", report_question_second_tv.getHint().toString());
                objectTwo.put("OptionID", report_question_second_four_rb.getHint().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(answerTwo == R.id.report_question_second_five_rb) {
            try {
                objectTwo.put("TitleID", report_question_second_tv.getHint().toString());
                objectTwo.put("OptionID", report_question_second_five_rb.getHint().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(answerThree == R.id.report_question_third_one_rb){
            try {
                objectThree.put("TitleID", report_question_third_tv.getHint().toString());
                objectThree.put("OptionID", report_question_third_one_rb.getHint().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(answerThree == R.id.report_question_third_two_rb) {
            try {
                objectThree.put("TitleID", report_question_third_tv.getHint().toString());
                objectThree.put("OptionID", report_question_third_two_rb.getHint().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(answerThree == R.id.report_question_third_three_rb) {
            try {
                objectThree.put("TitleID", report_question_third_tv.getHint().toString());
                objectThree.put("OptionID", report_question_third_three_rb.getHint().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if(answerThree == R.id.report_question_third_four_rb) {
            try {
                objectThree.put("TitleID", report_question_third_tv.getHint().toString());
                objectThree.put("OptionID", report_question_third_four_rb.getHint().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if(answerThree == R.id.report_question_third_five_rb) {
            try {
                objectThree.put("TitleID", report_question_third_tv.getHint().toString());
                objectThree.put("OptionID", report_question_third_five_rb.getHint().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The free-text answer is always added, even when it is empty.
        try {
            objectFour.put("TitleID", report_question_fourth_tv.getHint().toString());
            objectFour.put("OptionID", "0");
            objectFour.put("Answer", report_question_fourth_et.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The array order follows the on-screen question order, 1 to 4.
        array.put(objectOne);
        array.put(objectTwo);
        array.put(objectThree);
        array.put(objectFour);
        Log.i(TAG,"Answer = " + array.toString());
        sendCustomerAnswer(caseID , array);
    }


    /**
     * Unchecks the three rated groups and empties the free-text answer. Question texts and option
     * labels stay in place.
     */
    private void clearCustomerAnswer()
    {
        report_question_first_rg.clearCheck();
        report_question_second_rg.clearCheck();
        report_question_third_rg.clearCheck();
        report_question_fourth_et.setText("");
    }

    /*
        顯示 toast
     */
    private void showToast(Context context,String content, int duration){
        // The context argument is used only when the Toast is first created. Later calls reuse
        // that Toast and change only its text and duration.
        if(mToast == null){
            mToast =  Toast.makeText(context, content, duration);
        }else {
            mToast.setText(content);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    /*
        確認離開彈框
     */
    private void showConfirmDialog(String msg , String confirmText , String cancelText)
    {
        // Confirming hides the solved, survey and ask-again panels and routes through page 3,
        // which ends on the report form. Cancel only dismisses.
        final NPConfirmDialog npConfirmDialog = new NPConfirmDialog(mAct , msg ,confirmText, cancelText , 300 ,200);
        npConfirmDialog.setCancelable(false);
        npConfirmDialog.setClicklistener(new NPConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                npConfirmDialog.dismiss();

                report_solve_answer_ll.setVisibility(View.GONE);
                report_satisfaction_ll.setVisibility(View.GONE);
                report_solve_again_ll.setVisibility(View.GONE);
                currentPage = REPORT_SOLVE_PAGE;
                switchReportRecordPage(currentPage);

            }

            @Override
            public void doCancel() {
                npConfirmDialog.dismiss();
                return;
            }
        });
        npConfirmDialog.show();
    }

    /**
     * Builds a directory path of the form /DCIM/<dirPath>/. Without write permission it requests
     * both storage permissions under REQUEST_EXTERNAL_STORAGE and returns, so the write runs only
     * when the permission is already held.
     */
    private void saveFile(final String inputStr, final String fileName , final String dirPath){
        final String dir = "/DCIM/" + dirPath + "/";

        int permissionCheck = ActivityCompat.checkSelfPermission(mAct,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(mAct,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE);

        } else {
            Log.d(TAG,dir);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NPFileUtils npFileUtils = new NPFileUtils();
                    String input = inputStr;
                    // Wraps the string in a stream, which NPFileUtils writes as fileName plus
                    // ".txt" in that directory.
                    ByteArrayInputStream bais = new ByteArrayInputStream(input.getBytes());
                    npFileUtils.write2SDFromInput(dir, fileName + ".txt",bais);

                }
            }).run();

        }
    }

    /*
        工具類：建立檔案及其根目錄
    */
    public static File makeFilePath(String filePath, String fileName) {
        // Joins path and name with no separator, so filePath must end in one. Only one directory
        // level is created. Errors are logged, and the File is returned even if creation failed,
        // or null if constructing it threw.
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * mkdir creates only the last path element, so its parent must already exist.
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }

    /**
     * Appends the text plus a CRLF to a file whose path is fileDir's string form joined directly
     * to fileName, creating missing parent directories. "rwd" mode writes the content through to
     * storage on every write. Errors are only logged.
     */
    public static void writeTxtToFile(String txtcontent, File fileDir, String fileName) {

        String strFilePath = fileDir + fileName;

        String strcontent = txtcontent + "\r\n";

        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            // Seeking to the current length makes each call append instead of overwriting.
            raf.seek(file.length());
            raf.write(strcontent.getBytes());
            raf.close();

        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    /**
     * Writes the string to config/Picbase64Test.txt under the app's internal files directory,
     * replacing any previous contents and using the platform default charset. The writer is closed
     * in finally, even after a write error.
     */
    private void writeToFile(String characterSet,Context con){
        Writer osw = null;
        try{
            File dir = new File(con.getFilesDir(),"config");
            dir.mkdir();
            File file = new File(dir,"Picbase64Test.txt");

            osw = new OutputStreamWriter(new FileOutputStream(file));
            osw.write(characterSet);
        }catch (IOException e){
            e.printStackTrace();
        }finally{
            if(osw != null){
                try {
                    osw.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
