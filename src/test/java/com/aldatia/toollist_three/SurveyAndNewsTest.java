/*
 * Tests the survey window, its pre-registration page and the news pop-up that LaunchActivity opens
 * after guest sign-in, all against StubServer. signIn builds LaunchActivity, cancels the sign-in
 * screen and keeps the news intent it starts next. openSurvey and openNews build their activity
 * from the intent LaunchActivity starts and set act, which the view helpers search. The helpers
 * collect only shown views and identify art by the resource a background was made from. They drive
 * the ViewPager with fake drags and timed looper steps, because the carousel settles by scrolling
 * over frames. waitFor mixes looper steps with real sleeps because server replies arrive on other
 * threads.
 */
package com.aldatia.toollist_three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.LocaleList;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aldatia.auth.util.NPHttpPost;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.authclient_three.R;
import com.aldatia.news_three.NPNewsActivity;
import com.aldatia.sdk.android.LaunchActivity;
import com.aldatia.toollist_three.main.NPSurveyActivity;
import com.aldatia.vip_three.NPVIPProgressDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;
import server.ToolListEndpoints;

/** The survey banners and their pre-registration page, and the news pop-up, from LaunchActivity. */
@RunWith(RobolectricTestRunner.class)
public class SurveyAndNewsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LaunchActivity launch;
    private Activity act;
    private Intent news;
    /**
     * Captured at construction so restoreLocale can put back what a zh_TW survey changes.
     */
    private final LocaleList locales = LocaleList.getDefault();

    /** Launch: Google's sign-in screen is cancelled, the SDK signs in as a guest and opens the news. */
    @Before
    public void signIn() throws Exception {
        StubServer.start();
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity.IntentForResult r = shadowOf(launch).getNextStartedActivityForResult();
        shadowOf(launch).getNextStartedActivity();
        shadowOf(launch).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        // After the guest sign-in LaunchActivity starts the news pop-up; its intent is kept for
        // the news tests.
        news = started();
    }

    /** The zh_TW survey changes the default locale, which outlives the test. */
    @After
    public void restoreLocale() {
        LocaleList.setDefault(locales);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of a 16 ms looper step and a 10 ms real sleep, at least 4 s of wall
        // time, so posted UI work and replies from other threads can both arrive; the final check
        // fails with "timed out".
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private Intent started() throws InterruptedException {
        // peek leaves the intent queued, so the get below returns that same one.
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        return shadowOf(launch).getNextStartedActivity();
    }

    private List<View> shown(Class<?> cls) {
        List<View> out = new ArrayList<>();
        collect(act.getWindow().getDecorView(), cls, out);
        return out;
    }

    private static void collect(View v, Class<?> cls, List<View> out) {
        // A view that is not shown hides its whole subtree, so the walk stops there.
        if (!v.isShown()) return;
        if (cls.isInstance(v)) out.add(v);
        // Depth-first in child order, so results follow layout order, which the index-based picks
        // such as get(0) and the last two buttons rely on.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
    }

    private View text(String s) {
        for (View v : shown(TextView.class)) if (((TextView) v).getText().toString().equals(s)) return v;
        return null;
    }

    private void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The name of the app's art behind a view ("" for none). */
    private static String art(View v) {
        // A background not inflated from a resource reports no id above 0 and is treated as having
        // no art.
        int id = v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
        return id > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) : "";
    }

    private ViewPager pager() {
        return (ViewPager) shown(ViewPager.class).get(0);
    }

    /** The page the pager shows. */
    private View page() {
        ViewPager p = pager();
        // Pages lie side by side at multiples of the width; the one whose left edge equals the
        // scroll offset is in view.
        for (int i = 0; i < p.getChildCount(); i++) if (p.getChildAt(i).getLeft() == p.getScrollX()) return p.getChildAt(i);
        throw new AssertionError("no page at " + p.getScrollX());
    }

    /** The user drags the pager towards its next page and lets go; it settles as it is drawn. */
    private void swipeLeft() {
        ViewPager p = pager();
        p.beginFakeDrag();
        // Three drags of a fifth of the width each, three fifths in all, take the pager past the
        // halfway point towards the next page.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            p.fakeDragBy(-p.getWidth() / 5f);
        }
        p.endFakeDrag();
        // Sixty 16 ms frames, about 960 ms of looper time, with computeScroll on each, let the
        // settle animation finish.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            p.computeScroll();
        }
    }

    /** The game signs in in its language and opens the survey: the banners are fetched and shown in the survey window. */
    private void openSurvey(String gameLanguage) throws InterruptedException {
        // The game signs in with its language first, so the survey request that follows is made in
        // that language.
        launch.nsNewClient_Auth("GameMgr", "OnAuth", gameLanguage);
        launch.nsNewClient_AldaTiaSurvey();
        Intent survey = started();
        assertEquals(NPSurveyActivity.class.getName(), survey.getComponent().getClassName());
        act = Robolectric.buildActivity(NPSurveyActivity.class, survey).setup().get();
        // 100 ms of looper time lets the UI work of the banner fetch run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private AlertDialog browserDialog() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog is identified by its message; the tests then press its negative or positive
        // button.
        assertEquals("Open this page in the browser?", shadowOf(d).getMessage().toString());
        return d;
    }

    @Test
    public void surveyBannersOpenTheBrowserAfterAskingOrTheirPageInPlace() throws Exception {
        openSurvey("eng");
        // Checks the state the survey fetch left in NPPlayGameSDK.
        assertEquals("Survey", NPPlayGameSDK.npBookMarkDataList.get(0).getBookmarkTitle());
        assertEquals("Carousel", NPPlayGameSDK.memo);
        // three banners, the last one's copy in front for the carousel's wrap
        waitFor(() -> pager().getAdapter() != null && pager().getAdapter().getCount() == 4);
        // Item 1 is the first real banner, since item 0 holds the copy in front.
        assertEquals(1, pager().getCurrentItem());

        click(page()); // LinkType 1
        click(browserDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        // Cancelling the dialog starts nothing.
        assertNull(shadowOf(act).getNextStartedActivity());
        click(page());
        click(browserDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent browser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://api.gameportal.example/events/anniversary", browser.getDataString());

        swipeLeft();
        click(page()); // LinkType 2: the page opens over the banners
        WebView web = (WebView) shown(WebView.class).get(0);
        assertEquals("https://api.gameportal.example/survey/summer", shadowOf(web).getLastLoadedUrl());
        // the page's alert is an AppCompat dialog (the survey window's theme)
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "Thanks for answering!", new JsResult(r -> { }));
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Thanks for answering!", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aSingleBrowserBannerOnlyAsksBeforeOpeningTheBrowser() throws Exception {
        // the first survey after the game's "cht" asks in zh_TW: that set has one browser link, written without its scheme
        openSurvey("cht");
        click(browserDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        // Even after a refusal the window closes, since it had no banners to show.
        assertTrue(act.isFinishing());
        assertNull(shadowOf(act).getNextStartedActivity());

        openSurvey("cht");
        click(browserDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(act.isFinishing());
        assertEquals("http://api.gameportal.example/tw/anniversary", shadowOf(act).getNextStartedActivity().getDataString());
    }

    private void openPreRegistration() throws InterruptedException {
        openSurvey("eng");
        waitFor(() -> pager().getAdapter() != null);
        // Jumps without animation to item 3, the third real banner, which is the pre-registration
        // one.
        pager().setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(page()); // LinkType 4
    }

    private static boolean toasted(String s) {
        return s.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The gift page's two buttons open their pages. */
    private void checkGiftPage() throws InterruptedException {
        // The gift page's heading appearing marks that the page has loaded.
        waitFor(() -> text("You are pre-registered") != null);
        assertNotNull(text("Your launch gift waits for you on release day."));
        List<View> buttons = shown(Button.class);
        // The last two shown buttons in layout order are the gift page's two buttons, told apart
        // by their art.
        View play = buttons.get(buttons.size() - 2), line = buttons.get(buttons.size() - 1);
        assertEquals("gp_en", art(play));
        assertEquals("line_en", art(line));
        click(play);
        assertEquals("https://play.google.com/store/apps/details?id=com.aldatia.nextgame.example", shadowOf(act).getNextStartedActivity().getDataString());
        click(line);
        assertEquals("https://line.me/R/ti/p/@aldatia.example", shadowOf(act).getNextStartedActivity().getDataString());
    }

    @Test
    public void preRegistrationBindsThePhoneThenShowsTheGiftPage() throws Exception {
        openPreRegistration();
        waitFor(() -> text("Pre-register for Next Game") != null);
        // In layout order, the first shown edit text takes the phone number and the second takes
        // the code.
        EditText phone = (EditText) shown(EditText.class).get(0), code = (EditText) shown(EditText.class).get(1);
        click(text("Send code"));
        // Sending with an empty number is refused with a toast.
        waitFor(() -> toasted("Please enter a valid phone number."));

        ((Spinner) shown(Spinner.class).get(0)).setSelection(1); // Japan +81
        // Drains the looper so the selection's callback has run before the number is typed.
        shadowOf(Looper.getMainLooper()).idle();
        phone.setText("9012345678");
        click(text("Send code"));
        // The full number is the country code 81 followed by 9012345678, giving 819012345678, the
        // key ToolListEndpoints.smsCodes holds the code under.
        waitFor(() -> toasted("The code was sent to 819012345678."));
        code.setText(ToolListEndpoints.smsCodes.get("819012345678"));
        click(text("Bind"));
        // Bind is refused until the terms box is ticked.
        assertTrue(toasted("Please agree to the Terms of Service and the Privacy Policy first."));

        ((CheckBox) shown(CheckBox.class).get(0)).setChecked(true);
        click(text("Bind"));
        waitFor(() -> toasted("Your phone is bound."));
        checkGiftPage();
    }

    @Test
    public void aBindThatFailsClosesItsProgressDialog() throws Exception {
        openPreRegistration();
        waitFor(() -> text("Pre-register for Next Game") != null);
        ((Spinner) shown(Spinner.class).get(0)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) shown(EditText.class).get(0)).setText("9012345678");
        click(text("Send code"));
        waitFor(() -> toasted("The code was sent to 819012345678."));
        ((CheckBox) shown(CheckBox.class).get(0)).setChecked(true);
        // With the server stopped the bind request fails; the wait checks that the progress dialog
        // it showed is dismissed.
        StubServer.stop();
        click(text("Bind"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof NPVIPProgressDialog);
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void aPlayerWithABoundPhoneGetsTheGiftPageAtOnce() throws Exception {
        // Binds a phone for this guest over HTTP before the page opens, so the server already
        // knows the phone.
        String uid = LocalData.getNPUid(app, true), host = "http://api.gameplatform.example/API/PhoneMemberBind/";
        Map<String, String> form = new HashMap<>();
        form.put("UID", uid);
        form.put("PhoneNumber", "886912345678");
        new NPHttpPost().send(host + "CheckVerifyCode", form, 5000);
        form.put("Code", ToolListEndpoints.smsCodes.get("886912345678"));
        new NPHttpPost().send(host + "BindPhoneAccount", form, 5000);

        openPreRegistration();
        checkGiftPage();
        // The phone form is not shown at all.
        assertNull(text("Send code"));
    }

    @Test
    public void forAPlayerTheServerDoesNotKnowTheSurveyDoesNotOpen() throws Exception {
        // A uid the server does not know.
        LocalData.saveNPUid(app, "NP999");
        launch.nsNewClient_AldaTiaSurvey();
        // A fixed 800 ms sleep lets the request come back before the looper is drained; no started
        // activity means the survey window was not opened.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    private void openNews(Intent intent) throws InterruptedException {
        assertEquals(NPNewsActivity.class.getName(), intent.getComponent().getClassName());
        act = Robolectric.buildActivity(NPNewsActivity.class, intent).setup().get();
        waitFor(() -> pager().getAdapter() != null);
    }

    private String dots() {
        StringBuilder s = new StringBuilder();
        // One character per shown dot in layout order, "o" for dot_black and "." for any other dot
        // art; "o.." means the first of three pages is current.
        for (View v : shown(View.class)) if (art(v).startsWith("dot_")) s.append(art(v).equals("dot_black") ? 'o' : '.');
        return s.toString();
    }

    private boolean showsGo() {
        for (View v : shown(ImageButton.class)) if (art(v).equals("btn_go")) return true;
        return false;
    }

    @Test
    public void newsPopUpPagesItsBannersInOrderAndGoesToAPage() throws Exception {
        openNews(news);
        // the server lists Index 2, 1, 3: shown by Index, only pages with a Url have "go"
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals("o..", dots());
        assertTrue(showsGo());
        swipeLeft();
        assertEquals(".o.", dots());
        // The second page shown has no Url, so no "go" button appears there.
        assertFalse(showsGo());
        swipeLeft();
        assertEquals("..o", dots());
        assertTrue(showsGo());

        // Clicks the "go" button shown on the third page, which opens its page in a web view.
        for (View v : shown(ImageButton.class)) if (art(v).equals("btn_go")) click(v);
        WebView web = (WebView) shown(WebView.class).get(0);
        assertEquals("https://api.gameportal.example/news/shop", shadowOf(web).getLastLoadedUrl());
    }

    /** Closes the pop-up with or without "not again today", then the SDK signs in again (a refresh). */
    private void closeNewsAndSignInAgain(boolean notToday) throws InterruptedException {
        openNews(news);
        List<View> bar = shown(ImageButton.class);
        // The bar's last two image buttons are the "not again today" tick and the close button.
        View tick = bar.get(bar.size() - 2), close = bar.get(bar.size() - 1);
        if (notToday) click(tick);
        // Ticking swaps the tick's art from btn_confirm to btn_confirm2.
        assertEquals(notToday ? "btn_confirm2" : "btn_confirm", art(tick));
        click(close);
        assertTrue(act.isFinishing());
        // Kept so the wait can tell when the refresh has issued a new token; draining the looper
        // afterwards lets any news start be queued.
        String token = AuthHttpClient.TOKEN_ID;
        launch.nsNewClient_RefreshToken();
        waitFor(() -> !AuthHttpClient.TOKEN_ID.equals(token));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newsOpensAfterTheRunsFirstSignInOnly() throws Exception {
        closeNewsAndSignInAgain(false);
        // A second sign-in in the same run starts no news pop-up.
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void newsTickedNotAgainTodayKeepsThatDay() throws Exception {
        closeNewsAndSignInAgain(true);
        // Ticking the box stores today's date as the news date.
        assertEquals(LocalDate.now().toString(), LocalData.getNewsDate(app, true));
    }
}
