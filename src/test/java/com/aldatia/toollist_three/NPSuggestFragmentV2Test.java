/*
 * Exercises the tool list's customer-service tab against StubServer, as a guest signed in through
 * LaunchActivityTest. Each test opens the tab from LaunchActivity's support-center call. It
 * reaches the report form only after bind() has stored a Google Play binding and bound a phone
 * over HTTP. It then walks spinners, forms, picture pickers and dialogs through helpers that click
 * by id or by visible text and then drain the main looper. Results are checked on screen, in
 * toasts, and in CustomerServiceEndpoints.cases, where onlyCase finds the one case for this uid.
 * Real spinner selection is switched on for the whole class.
 */
package com.aldatia.toollist_three;

import static com.aldatia.sdk.android.LaunchActivityTest.await;
import static com.aldatia.sdk.android.LaunchActivityTest.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldatia.auth.util.NPHttpPost;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.R;
import com.aldatia.sdk.android.LaunchActivity;
import com.aldatia.sdk.android.LaunchActivityTest;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPConfirmDialog;
import com.aldatia.toollist_three.tool.NPImageDialog;
import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import server.CustomerServiceEndpoints;
import server.StubServer;
import server.ToolListEndpoints;

/** The customer-service tab of the tool list against the server stand-in, as a signed-in guest. */
@RunWith(RobolectricTestRunner.class)
public class NPSuggestFragmentV2Test {
    private final Application app = RuntimeEnvironment.getApplication();
    private LaunchActivity launch;
    private Activity act;
    /**
     * The guest's uid, read after sign-in; bind() sends it to the server and onlyCase matches
     * cases on it.
     */
    private String uid;

    @BeforeClass
    public static void androidSpinners() {
        // as on Android, a spinner tells of a new selection after its layout, with the new item's view
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void stop() {
        // Cleared so later test classes get Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        StubServer.stop();
    }

    @Before
    public void signIn() throws Exception {
        StubServer.start();
        // Android starts the manifest's FacebookInitProvider with the app; a device without Google Play services
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        FacebookSdk.sdkInitialize(app);
        launch = LaunchActivityTest.launchSignedInAsGuest();
        // Taken after sign-in so it is the uid the server issued to this guest.
        uid = LocalData.getNPUid(app, true);
    }

    /** What the account dialogs and the phone binding leave: a Google Play binding, a bound phone. */
    private void bind() throws Exception {
        // Stores a Google Play binding in local data; without it the tab only asks the player to
        // link an account.
        LocalData.saveBindingChannel(app, "[\"GooglePlay\"]");
        Map<String, String> form = new HashMap<>();
        form.put("UID", uid);
        form.put("PhoneNumber", "886912345678");
        String host = "http://api.gameplatform.example/API/PhoneMemberBind/";
        // CheckVerifyCode makes the server issue a code for the number, which
        // ToolListEndpoints.smsCodes holds; sending that code to BindPhoneAccount binds the phone
        // to uid.
        new NPHttpPost().send(host + "CheckVerifyCode", form, 5000);
        form.put("Code", ToolListEndpoints.smsCodes.get("886912345678"));
        new NPHttpPost().send(host + "BindPhoneAccount", form, 5000);
    }

    /** The game opens customer service; the tool list's customer-service tab. */
    private void openTab() throws Exception {
        launch.nsNewClient_StartSupportCenter("s1", "r1");
        // Drains the main looper so LaunchActivity has started the tool list before its intent is
        // read.
        idle();
        Intent started = shadowOf(launch).getNextStartedActivity();
        act = Robolectric.buildActivity(NPToolListActivity.class, started).setup().get();
        // The customer-service tab is chosen by its label, since the tool list may open on another
        // tab.
        clickText("Customer service");
    }

    private void openReportPage() throws Exception {
        bind();
        openTab();
        // The device spinner showing its prompt marks that the report page has loaded.
        await(() -> shownText(R.id.report_device_sp, "Select device"));
    }

    /** The report form's cascade down to a question detail. */
    private void chooseDetail(String type, String detail) throws Exception {
        // Each choice loads the next spinner's items, so the three steps must run in this order.
        choose(R.id.report_device_sp, "Android phone");
        choose(R.id.report_question_type_sp, type);
        choose(R.id.report_question_detail_sp, detail);
    }

    /** The form of "Lost my account", its texts filled in. */
    private void openLostAccountForm() throws Exception {
        openReportPage();
        chooseDetail("Account", "Lost my account");
        await(() -> view(R.id.input_question_form_ll).isShown());
        type(R.id.no_answer_email_et, "ann@mail.example");
        type(R.id.no_answer_ask_content_et, "I cannot find my old account.");
        // The form's extra field with view id 3001 takes the role name here.
        type(3001, "Knight01");
    }

    private void choose(int spinner, String item) throws Exception {
        // Waits for the adapter to list the item at an index above 0; position returns -1 while
        // the items are not loaded or the item is absent.
        await(() -> position((Spinner) view(spinner), item) > 0);
        ((Spinner) view(spinner)).setSelection(position((Spinner) view(spinner), item));
        // With real spinner selection the new item's view appears only after layout, so the wait
        // is on the text the spinner shows.
        await(() -> shownText(spinner, item));
    }

    private static int position(Spinner s, String item) {
        // Checks the adapter on each pass because it can still be null while items load, and
        // returns the first matching index.
        for (int i = 0; s.getAdapter() != null && i < s.getCount(); i++) if (item.equals(s.getItemAtPosition(i))) return i;
        return -1;
    }

    private boolean shownText(int spinner, String item) {
        Spinner s = (Spinner) view(spinner);
        // Child 0 is the view of the selected item; with no child yet, nothing counts as shown.
        return s.getChildCount() > 0 && item.equals(((TextView) s.getChildAt(0)).getText().toString());
    }

    /** Picks a PNG of that size for the upload area, the prompt for the photos permission answered first when it shows. */
    private void pickPicture(int addButton, int w, int h, Boolean grant) throws Exception {
        click(addButton);
        // null means the permission is already settled and no prompt appears; true or false is the
        // answer given to the prompt.
        if (grant != null) {
            // "Next" on the app's explanation dialog leads to the system permission request
            // checked below.
            clickText("Next");
            Intent asked = shadowOf(act).getNextStartedActivityForResult().intent;
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
            if (grant) shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            // Built as the platform answers a permission request: a names array and a results
            // array, 0 (PERMISSION_GRANTED) or PERMISSION_DENIED.
            shadowOf(act).receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant ? 0 : PackageManager.PERMISSION_DENIED}));
            idle();
            // After a refusal no picker is started, so there is nothing more to answer.
            if (!grant) return;
        }
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real PNG of the given size is written so the app can decode it as the picked image;
        // its file Uri is returned as the picker's data.
        File png = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
    }

    private JsonObject onlyCase() {
        JsonObject found = null;
        for (JsonObject c : CustomerServiceEndpoints.cases.values()) {
            // Fails if this uid has two cases, so a duplicate submission cannot pass unnoticed;
            // null means nothing was sent.
            if (c.get("UID").getAsString().equals(uid)) {
                assertEquals(null, found);
                found = c;
            }
        }
        return found;
    }

    @Test
    public void tabAsksForAnOpenIdThenOffersThePhoneBindingThenShowsTheReportPage() throws Exception {
        openTab();
        assertEquals("Link your game account to Google Play or Facebook to use customer service.", text(R.id.need_bind_tv));
        assertEquals("Please link your game account to Google Play or Facebook first (Bind or switch account).",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // With the binding stored, reopening the tab moves on to the next requirement, the phone.
        LocalData.saveBindingChannel(app, "[\"GooglePlay\"]");
        clickText("Customer service");
        await(() -> view(R.id.bind_phone_bt).isShown());
        assertEquals("Bind your phone to use customer service.", text(R.id.need_bind_tv));
        ViewGroup base = (ViewGroup) view(R.id.suggest_v2_base_fl);
        // The phone-binding button adds exactly one view over the tab's base layout, so the child
        // count rises by one.
        int children = base.getChildCount();
        click(R.id.bind_phone_bt);
        assertEquals(children + 1, base.getChildCount());

        bind();
        // With the phone bound, reopening the tab shows the report page.
        clickText("Customer service");
        // the game's server and role are chosen for the player
        await(() -> shownText(R.id.report_role_sp, "Knight01"));
        assertTrue(shownText(R.id.report_server_sp, "Server 1 (Asia)"));
        assertTrue(view(R.id.report_record_ll).isShown());
    }

    @Test
    public void storedAnswerNotHelpfulSendsACaseWithAPicturePickedThroughThePrompt() throws Exception {
        openReportPage();
        chooseDetail("Payment", "How do I get a refund?");
        await(() -> view(R.id.question_answer_tv).isShown());
        assertTrue(text(R.id.question_answer_tv).startsWith("Refunds of Google Play purchases are made by Google"));
        // its link asks before it opens the browser
        TextView answer = (TextView) view(R.id.question_answer_tv);
        ((Spanned) answer.getText()).getSpans(0, answer.length(), ClickableSpan.class)[0].onClick(answer);
        // Runs the span's click so the confirmation dialog is shown before it is answered.
        idle();
        clickText("Open");
        assertEquals("https://play.google.com/store/account/orderhistory", shadowOf(act).getNextStartedActivity().getDataString());
        // "No" marks the stored answer as unhelpful and shows the follow-up form filled in below.
        clickText("No");
        type(R.id.question_not_resolve_email_et, "ann@mail.example");
        type(R.id.question_not_resolve_ask_content_et, "The refund page does not open.");
        // Passing true means the permission prompt appears and is granted.
        pickPicture(R.id.add_more_question_image_iv, 120, 90, true);
        assertEquals(1, ((LinearLayout) view(R.id.upload_more_question_image_rl)).getChildCount());
        click(R.id.send_more_question_bt);
        await(() -> view(R.id.report_finish_ll).isShown());

        // The case holds the text as its first reply, with the picture as image1 and image2 empty.
        JsonObject sent = onlyCase();
        assertEquals("r1", sent.get("RoleId").getAsString());
        JsonObject first = sent.getAsJsonArray("replyList").get(0).getAsJsonObject();
        assertEquals("The refund page does not open.", first.get("replyContent").getAsString());
        assertTrue(first.get("image1").getAsString().endsWith(".jpg"));
        assertEquals("", first.get("image2").getAsString());
        // The upload area is cleared once the case is sent.
        assertEquals(0, ((LinearLayout) view(R.id.upload_more_question_image_rl)).getChildCount());
    }

    @Test
    public void formNeedsItsTextAnswerThenTheCaseIsListedByType() throws Exception {
        openReportPage();
        chooseDetail("Payment", "Gems not received");
        await(() -> view(R.id.input_question_form_ll).isShown());
        type(R.id.no_answer_email_et, "ann@mail.example");
        type(R.id.no_answer_ask_content_et, "300 gems were paid but not given.");
        clickText("Google Play");
        clickText("Gems");
        clickText("Gift pack");
        click(R.id.suggest_form_submit_bt);
        // The order-number field is still empty, so submitting is refused and no case reaches the
        // server.
        assertTrue(toasted("Please fill in every required field."));
        assertEquals(null, onlyCase());

        // View id 3001 is the order-number field in this form; filling it lets the submission go
        // through.
        type(3001, "GPA.3301-2211");
        click(R.id.suggest_form_submit_bt);
        await(() -> view(R.id.report_finish_ll).isShown());
        // One reply text reaches the server: the content, then "<br>" plus question, ": " and
        // choice for each answer, one entry per ticked choice, so two picks give two "What is
        // missing?" entries.
        assertEquals("300 gems were paid but not given.<br>Order number: GPA.3301-2211<br>Where did you pay?: Google Play"
                        + "<br>What is missing?: Gems<br>What is missing?: Gift pack",
                onlyCase().getAsJsonArray("replyList").get(0).getAsJsonObject().get("replyContent").getAsString());

        click(R.id.go_report_list_bt);
        await(() -> find(view(R.id.report_case_rv), "Case " + onlyCase().get("caseID").getAsString()) != null);
        assertNotNull(find(view(R.id.report_case_rv), "Type: Payment / Gems not received"));
        // The progress spinner filters the list; the new case is open, so "Closed" shows no rows
        // and "Open" shows one.
        choose(R.id.report_progress_sp, "Closed");
        await(() -> ((ViewGroup) view(R.id.report_case_rv)).getChildCount() == 0);
        choose(R.id.report_progress_sp, "Open");
        await(() -> ((ViewGroup) view(R.id.report_case_rv)).getChildCount() == 1);
    }

    @Test
    public void caseShowsRepliesAndPicturesTakesAFollowUpAndClosesThroughTheSurvey() throws Exception {
        openLostAccountForm();
        // Answers the form's choice question; the last test shows that a form without it is
        // refused.
        clickText("Guest");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission is granted ahead of time, so no prompt appears and null is passed.
        pickPicture(R.id.add_question_no_answer_image_iv, 64, 48, null);
        click(R.id.suggest_form_submit_bt);
        await(() -> view(R.id.report_finish_ll).isShown());
        String id = onlyCase().get("caseID").getAsString();

        click(R.id.go_report_list_bt);
        await(() -> find(view(R.id.report_case_rv), "Case " + id) != null);
        clickText("Case " + id);
        await(() -> view(R.id.send_more_question_ll).isShown());
        assertEquals("Case number: " + id, text(R.id.report_detail_number_tv));
        // the player's picture, loaded from the server; tapped, it shows enlarged
        View picture = ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) view(R.id.report_detail_ll)).getChildAt(0)).getChildAt(1)).getChildAt(0)).getChildAt(0);
        // The drawable arrives after a download from the server, so the test waits for it.
        await(() -> ((android.widget.ImageView) picture).getDrawable() != null);
        picture.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NPImageDialog);
        ShadowDialog.getLatestDialog().dismiss();

        type(R.id.reply_content_et, "My old player was on server 1.");
        click(R.id.submit_reply_bt);
        // The follow-up becomes the case's second reply.
        await(() -> onlyCase().getAsJsonArray("replyList").size() == 2);
        // The agent's reply is added on the server's side; the list shows "Replied" for the case
        // once it reloads.
        CustomerServiceEndpoints.agentReply(id, "Your account is back.");
        await(() -> find(view(R.id.report_case_rv), "Replied") != null);
        clickText("Case " + id);
        await(() -> view(R.id.report_solve_answer_ll).isShown());
        assertNotNull(find(view(R.id.report_detail_ll), "Your account is back."));
        // Answering that the reply solved the problem leads to the satisfaction survey.
        click(R.id.report_solve_answer_yes_bt);
        await(() -> text(R.id.report_question_first_tv).equals("1.How fast was our reply?"));
        click(R.id.report_question_first_five_rb);
        // Only one of the three required ratings is set, so submitting is refused with a toast.
        click(R.id.report_question_bt);
        assertTrue(toasted("Please answer the first three questions."));
        click(R.id.report_question_second_four_rb);
        click(R.id.report_question_third_four_rb);
        click(R.id.report_question_bt);
        await(() -> ShadowDialog.getLatestDialog() instanceof NPConfirmDialog);
        assertEquals("Closed", onlyCase().get("statusName").getAsString());
        // The rating as the server stores it: one entry per question with its TitleID and
        // OptionID; the fourth question, left unanswered, is sent with OptionID 0 and an empty
        // Answer.
        assertEquals("[{\"TitleID\":\"31\",\"OptionID\":\"315\"},{\"TitleID\":\"32\",\"OptionID\":\"324\"},{\"TitleID\":\"33\",\"OptionID\":\"334\"},"
                + "{\"TitleID\":\"34\",\"OptionID\":\"0\",\"Answer\":\"\"}]", onlyCase().get("rating").toString());
        clickText("OK");
        // back on the report form
        await(() -> shownText(R.id.report_device_sp, "Select device"));
    }

    @Test
    public void unansweredChoiceTooManyPicturesAndRefusedPhotosSendNothing() throws Exception {
        openLostAccountForm();
        // No choice has been made on the form, so submitting is refused.
        click(R.id.suggest_form_submit_bt);
        assertTrue(toasted("Please fill in every required field."));

        // Passing false refuses the prompt, which brings up the app's dialog pointing to the
        // settings.
        pickPicture(R.id.add_question_no_answer_image_iv, 8, 8, false);
        assertEquals("Reading photos is not allowed. You can allow it in the app's settings.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.permission_content));
        clickText("Settings");
        // "Settings" opens the app's details screen in the system settings.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(act).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the permission granted, three pictures are picked without prompts; the fourth tap
        // is refused with a toast and three thumbnails remain.
        for (int i = 0; i < 3; i++) pickPicture(R.id.add_question_no_answer_image_iv, 8, 8, null);
        click(R.id.add_question_no_answer_image_iv);
        assertTrue(toasted("You can attach up to 3 pictures."));
        assertEquals(3, ((LinearLayout) view(R.id.upload_question_no_answer_image_rl)).getChildCount());
        // None of these steps sends a case.
        assertEquals(null, onlyCase());
    }

    // ---- helpers ----

    private static void idle() {
        // Runs every task due on the main looper, where clicks and server replies queue their
        // follow-up work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean toasted(String text) {
        // Compares with the latest toast only, so an earlier toast with the same text no longer
        // counts once another has shown.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private View view(int id) {
        return act.findViewById(id);
    }

    private String text(int id) {
        return text(act.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // Drains the looper after each click so dialogs and fragment changes are in place before
        // the next step.
        view(id).performClick();
        idle();
    }

    private void type(int id, String s) {
        ((EditText) view(id)).setText(s);
    }

    /** Clicks the shown view with that text in the top dialog, else in the activity, through its nearest clickable parent. */
    private void clickText(String s) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The top showing dialog is searched first, so its button wins over the same text on the
        // screen behind it.
        View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), s) : null;
        if (v == null) v = find(act.getWindow().getDecorView(), s);
        // Labels are often plain text views, so the loop below climbs to the nearest parent that
        // is clickable or has a click listener.
        assertNotNull(s, v);
        while (!v.isClickable() && !v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }
}
