/*
 * Robolectric tests drive the tool-list activity against a local HTTP server that is started
 * before each test, with a guest signed in through the launch activity. Most tests call open(),
 * which has the launch activity start customer service, checks the intent it fires and builds
 * NPToolListActivity from that intent. The view helpers click, type and then idle the main looper,
 * and replies that arrive later are waited for with await. Server state is seeded or read back
 * directly through post(), and verification codes are read from the static maps in
 * ToolListEndpoints.
 */
package com.aldatia.toollist_three;

import static com.aldatia.sdk.android.LaunchActivityTest.await;
import static com.aldatia.sdk.android.LaunchActivityTest.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldatia.auth.util.NPHttpPost;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.authclient_three.R;
import com.aldatia.sdk.android.LaunchActivity;
import com.aldatia.sdk.android.LaunchActivityTest;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.StubServer;
import server.ToolListEndpoints;

/** The tool list's jobs against the server stand-in, as a signed-in guest. */
@RunWith(RobolectricTestRunner.class)
public class NPToolListActivityTest {
    /**
     * Base URL that post() puts in front of every path.
     */
    private static final String HOST = "http://api-sdk.gameplatform.example";
    /**
     * The Robolectric application, used for LocalData reads and writes and for the clipboard
     * lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LaunchActivity launch;
    private Activity act;
    /**
     * Guest id, sent as UID in every direct request and expected at the end of the survey URL.
     */
    private String uid;

    @Before
    public void signIn() throws Exception {
        StubServer.start();
        // Sign-in must come before reading uid, so that uid belongs to this guest.
        launch = LaunchActivityTest.launchSignedInAsGuest();
        uid = LocalData.getNPUid(app, true);
        // Clears the stored play-game name; the survey test sets "Player" itself before opening.
        LocalData.savePlayGameName(app, "");
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after all tests; the connection-failure test also stops and restarts the
        // server in the middle of its run.
        StubServer.stop();
    }

    private JSONObject post(String path, String... kv) throws Exception {
        Map<String, String> form = new HashMap<>();
        // kv holds keys and values in turn: ("UID", uid, "PhoneNumber", p) makes two form entries,
        // and an odd count throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) form.put(kv[i], kv[i + 1]);
        // Element 1 of the array that send returns is parsed as a JSON object; a reply that is not
        // JSON throws JSONException.
        return new JSONObject(new NPHttpPost().send(HOST + path, form, 5000)[1]);
    }

    /** Binds a phone to the guest on the server, as the binding page does. */
    private void bindOnServer(String phone) throws Exception {
        // The bind step takes its code from ToolListEndpoints.smsCodes once CheckVerifyCode has
        // run, so these two posts must stay in this order.
        post("/API/PhoneMemberBind/CheckVerifyCode", "UID", uid, "PhoneNumber", phone);
        post("/API/PhoneMemberBind/BindPhoneAccount", "UID", uid, "PhoneNumber", phone, "Code", ToolListEndpoints.smsCodes.get(phone));
    }

    private static boolean toasted(String text) {
        // Only the latest toast counts, so an earlier toast with the same text is hidden; with no
        // toast yet the result is false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private View view(int id) {
        return act.findViewById(id);
    }

    private boolean shown(int id) {
        // The null check lets callers ask about ids that are not in the current layout; isShown is
        // also false when an ancestor is hidden.
        return view(id) != null && view(id).isShown();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        // Idling runs the work the click posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String s) {
        ((EditText) view(id)).setText(s);
    }

    /** Clicks the shown view with that text, through its nearest clickable parent. */
    private void clickText(String s) {
        // Searches the whole window, so the text can sit in any page or list row.
        View v = find(act.getWindow().getDecorView(), s);
        assertNotNull(s, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(View v, String s) {
        // Counts matching TextViews in the whole subtree; two rows with the same title give 2.
        int n = v instanceof TextView && ((TextView) v).getText().toString().equals(s) ? 1 : 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), s);
        return n;
    }

    private void dialogButton(int which) {
        // Acts on the most recent dialog only; which is one of the AlertDialog.BUTTON_* constants.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game opens customer service: the tool list opens on its member-info tab. */
    private void open() throws InterruptedException {
        // "s7" and "r9" are the server and role ids that the first test expects in the static
        // fields.
        launch.nsNewClient_StartSupportCenter("s7", "r9");
        shadowOf(Looper.getMainLooper()).idle();
        // The launch activity does not start the tool list itself in this environment, so the test
        // takes the intent it fired and builds the activity from it.
        Intent started = shadowOf(launch).getNextStartedActivity();
        assertEquals(NPToolListActivity.class.getName(), started.getComponent().getClassName());
        act = Robolectric.buildActivity(NPToolListActivity.class, started).setup().get();
        // The member-info tab is the first page; every test that opens the activity starts from
        // it.
        await(() -> shown(R.id.member_info_base_sv));
    }

    @Test
    public void startSupportCenterKeepsServerAndRoleAndOpensTheToolList() throws Exception {
        open();
        assertEquals("s7", NPPlayGameSDK.toollistServerID);
        assertEquals("r9", NPPlayGameSDK.toollistRoleID);
        assertEquals("Member info", text(R.id.suggest_title_t1));
    }

    @Test
    public void beforeSignInNothingOpens() {
        LaunchActivity signedOut = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        signedOut.nsNewClient_StartSupportCenter("s7", "r9");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Drains every started intent and fails if any targets the tool list; the test also passes
        // when nothing was started.
        while ((started = shadowOf(signedOut).getNextStartedActivity()) != null) {
            assertFalse(NPToolListActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void phoneBindingTakesTheSmsCodeAndShowsTheMaskedPhone() throws Exception {
        open();
        assertEquals("", text(R.id.phonenumber_text));
        // the areas come once on opening and again on the click: the selection is made in the second list
        await(() -> ((Spinner) view(R.id.phone_bind_edit_sp)).getCount() == 3);
        // Keeps the first adapter so the wait below can tell when the click's list has replaced
        // it.
        Object areas = ((Spinner) view(R.id.phone_bind_edit_sp)).getAdapter();
        click(R.id.btn_phonebind);
        await(() -> shown(R.id.phone_bind_l1) && ((Spinner) view(R.id.phone_bind_edit_sp)).getAdapter() != areas);
        ((Spinner) view(R.id.phone_bind_edit_sp)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        type(R.id.phone_bind_edit_et, "9012345678");
        click(R.id.bind_sms_btn);
        await(() -> toasted("The code was sent to 819012345678."));
        String code = ToolListEndpoints.smsCodes.get("819012345678");

        ((CheckBox) view(R.id.phone_bind_privacy_cb)).setChecked(true);
        // Picks a code that cannot be the real one: if the real code is 000000, 000001 is sent.
        type(R.id.phone_sms_edit_et, code.equals("000000") ? "000001" : "000000");
        click(R.id.phone_bind_send_btn);
        await(() -> toasted("The code is wrong."));
        assertTrue(shown(R.id.phone_bind_l1));

        type(R.id.phone_sms_edit_et, code);
        click(R.id.phone_bind_send_btn);
        // Masking keeps the first four and last three digits: 819012345678 becomes 8190***678.
        await(() -> "8190***678".equals(text(R.id.phonenumber_text)));
        assertFalse(shown(R.id.phone_bind_l1));
        // A successful bind changes the level text and shows the profile-setting button.
        assertEquals("Gold member", text(R.id.level_text));
        assertTrue(shown(R.id.btn_user_info_setting));
    }

    @Test
    public void sendingAnEmptyPhoneNumberShowsTheServersMessage() throws Exception {
        open();
        click(R.id.btn_phonebind);
        await(() -> shown(R.id.phone_bind_l1));
        click(R.id.bind_sms_btn);
        // The empty number still goes to the server, and its reply text is shown as a toast.
        await(() -> toasted("Please enter a valid phone number."));
    }

    @Test
    public void firstProfileEditShowsAGiftCodeThatCopies() throws Exception {
        // The profile-setting button only appears once a phone is bound, so the bind happens on
        // the server before opening.
        bindOnServer("886912345678");
        open();
        await(() -> shown(R.id.btn_user_info_setting));
        click(R.id.btn_user_info_setting);
        assertTrue(shown(R.id.member_info_setting_l1));
        type(R.id.info_email_et, "ann@mail.example");
        click(R.id.info_email_bt);
        // Each value in emailCodes is an {email, code} pair; this waits until the code for this
        // address exists.
        await(() -> ToolListEndpoints.emailCodes.values().stream().anyMatch(c -> c[0].equals("ann@mail.example")));
        String code = ToolListEndpoints.emailCodes.values().stream().filter(c -> c[0].equals("ann@mail.example")).findFirst().get()[1];
        // The button text ends in "s" once its countdown starts, and it stays unclickable while
        // counting down.
        await(() -> text(R.id.info_email_bt).endsWith("s"));
        assertFalse(view(R.id.info_email_bt).isClickable());
        type(R.id.info_email_code_et, code);
        type(R.id.info_birth_year_et, "1990");
        type(R.id.info_birth_month_et, "5");
        type(R.id.info_birth_day_et, "20");
        ((CheckBox) view(R.id.member_info_privacy_cb)).setChecked(true);

        click(R.id.member_info_send_btn);
        // The name is still empty; this check gives its toast at once, so no wait is needed.
        assertTrue(toasted("Please fill in every field."));

        type(R.id.info_name_et, "Ann");
        click(R.id.member_info_send_btn);
        await(() -> shown(R.id.finish_l1));
        String gift = text(R.id.finish_tv_3);
        assertTrue(gift, gift.startsWith("GIFT-"));
        click(R.id.finish_copy_btn);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(gift, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(toasted("Copied to the clipboard"));

        click(R.id.finish_back_btn);
        // The refreshed info page masks values: "Ann" becomes "A**" and ann@ becomes a**@.
        await(() -> "A**".equals(text(R.id.name_text)));
        assertEquals("a**@mail.example", text(R.id.email_text));
        assertEquals("1990-5-20", text(R.id.birth_text));
    }

    @Test
    public void aWrongEmailCodeKeepsTheForm() throws Exception {
        // Uses a different phone from the profile test so the two binds do not share a number.
        bindOnServer("886911111111");
        open();
        await(() -> shown(R.id.btn_user_info_setting));
        click(R.id.btn_user_info_setting);
        type(R.id.info_name_et, "Bob");
        type(R.id.info_email_et, "bob@mail.example");
        click(R.id.info_email_bt);
        await(() -> text(R.id.info_email_bt).endsWith("s"));
        // Contains a letter, so it cannot match any issued code.
        type(R.id.info_email_code_et, "12345x");
        type(R.id.info_birth_year_et, "1985");
        type(R.id.info_birth_month_et, "1");
        type(R.id.info_birth_day_et, "2");
        ((CheckBox) view(R.id.member_info_privacy_cb)).setChecked(true);
        click(R.id.member_info_send_btn);
        await(() -> toasted("The e-mail code is wrong."));
        assertTrue(shown(R.id.member_info_setting_l1));
        assertFalse(shown(R.id.finish_l1));
    }

    @Test
    public void surveyOpensTheSsoPageInTheBrowser() throws Exception {
        LocalData.savePlayGameName(app, "Player");
        open();
        click(R.id.btn_survey);
        // The positive button of the confirmation dialog goes on to open the browser.
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        await(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent browser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The intent's URL ends with the signed-in guest's uid.
        assertEquals("https://api.gameportal.example/survey/question?UrlType=Question&uid=" + uid, browser.getDataString());
    }

    @Test
    public void mailBoxReadsDeletesAndGoesBack() throws Exception {
        open();
        clickText("Mail box");
        await(() -> find(act.getWindow().getDecorView(), "Weekend event") != null);
        // Mail is shown in place of the member-info page, which is hidden.
        assertFalse(shown(R.id.member_info_base_sv));

        clickText("Weekend event");
        await(() -> find(act.getWindow().getDecorView(), "Valid until 2024-05-12 ") != null);
        JSONArray mails = new JSONArray(post("/api/CustomerV2/Mail_Get?", "UID", uid).getString("ResultObj"));
        // Opening "Weekend event" marks the third mail in the server's list as read.
        assertEquals("1", mails.getJSONObject(2).getString("isRead"));

        // the delete icon of the first row
        View title = find(act.getWindow().getDecorView(), "Welcome to the member centre");
        // The title's grandparent is the row; the row's third child holds the delete icon as its
        // first child.
        ViewGroup row = (ViewGroup) title.getParent().getParent();
        ((ViewGroup) row.getChildAt(2)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Delete this mail?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        await(() -> find(act.getWindow().getDecorView(), "Welcome to the member centre") == null
                && find(act.getWindow().getDecorView(), "Weekend event") != null);
        // The mailbox starts with three mails, so two remain after one is deleted.
        assertEquals(2, new JSONArray(post("/api/CustomerV2/Mail_Get?", "UID", uid).getString("ResultObj")).length());
        // Checks that reloading the list did not add a second copy of the remaining row.
        assertEquals(1, count(act.getWindow().getDecorView(), "Weekend event"));

        clickText("Back");
        await(() -> shown(R.id.member_info_base_sv));
        // The static isRead flag is "0" again after going back to member info.
        assertEquals("0", NPToolListActivity.isRead);
    }

    @Test
    public void anEmptyMailBoxShowsItsNoticeAndCloses() throws Exception {
        // Deletes the first mail three times, which empties the three-mail box before opening.
        for (int i = 0; i < 3; i++) {
            String id = new JSONArray(post("/api/CustomerV2/Mail_Get?", "UID", uid).getString("ResultObj")).getJSONObject(0).getString("mailBoxID");
            post("/api/CustomerV2/MailBox_Update?", "UID", uid, "MailBoxId", id);
        }
        open();
        clickText("Mail box");
        await(() -> toasted("No mail."));
        await(() -> shown(R.id.member_info_base_sv));
    }

    @Test
    public void aFailedConnectionIsShownWhenTheUserAsks() throws Exception {
        open();
        // Stopping the server makes the bind page's request fail.
        StubServer.stop();
        try {
            click(R.id.btn_phonebind);
            await(() -> toasted("網路連線失敗"));
            assertFalse(shown(R.id.phone_bind_l1));
        } finally {
            // Restarting in finally keeps the server running for later tests even if an assertion
            // fails.
            StubServer.start();
        }
    }

    @Test
    public void aQRCodeLoginReplyReachesItsListener() throws Exception {
        // The handler makes the QR-code login endpoint answer with Status 1.
        StubServer.handle("/api/MemberV3/QRCodeLogin", ex -> StubServer.reply(ex, 200, "{\"Status\":\"1\"}"));
        // A one-element array lets the listener, which runs later, pass its code back to the test.
        final int[] code = {0};
        ToolListHttpClient client = new ToolListHttpClient(launch);
        client.setQRCodeLoginHttpListener(new ToolListHttpClient.OnQRCodeLoginListener() {
            public void onEvent(int c, String msg, String backData, int toolType) { code[0] = c; }
        });
        // The -1 and "" arguments are passed as they are; "qr-token" is the token sent for this
        // login.
        client.toolListHttpConnection(launch, ToolListCommandType.QRCodeLogin, -1, "", "qr-token");
        await(() -> code[0] == 1);
    }
}
