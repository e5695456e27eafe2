/*
 * Robolectric tests that sign in as a guest against StubServer and drive two VIP screens: the
 * dialog opened through LaunchActivity, and the VIP tab of the tool list that customer service
 * opens. signIn runs before every test: it starts the server, empties UnityPlayer.sent so each
 * test counts only its own messages, and keeps the guest's uid. The tests find shown views by
 * their text, click them, and then drain the main looper or await a condition. They check the
 * outcome through toasts, whether dialogs are showing, started intents and the UnitySendMessage
 * lines recorded in UnityPlayer.sent.
 */
package com.aldatia.vip_three;

import static com.aldatia.sdk.android.LaunchActivityTest.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldatia.auth.util.NPHttpPost;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.sdk.android.LaunchActivity;
import com.aldatia.sdk.android.LaunchActivityTest;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;
import server.ToolListEndpoints;

/** The VIP dialog and the tool list's VIP tab, as a signed-in guest on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VIPTest {
    /**
     * Set fresh by every signIn; the native entry points the tests call (the VIP dialog, customer
     * service) live on it.
     */
    private LaunchActivity launch;
    /**
     * Only assigned by openVIPTab, so only tests that opened the tab may read its started
     * activities.
     */
    private Activity toolList;
    private String uid;

    @Before
    public void signIn() throws Exception {
        // The server is started before every test but stopped only once after the class.
        StubServer.start();
        UnityPlayer.sent.clear();
        launch = LaunchActivityTest.launchSignedInAsGuest();
        // Read after sign-in because the guest's uid exists only then; bindOnServer posts it as
        // UID.
        uid = LocalData.getNPUid(launch, true);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Binds a phone to the guest on the server, as a binding page elsewhere does. */
    private void bindOnServer() throws Exception {
        // A different number from the one fillForm types, so a binding made here never shares an
        // SMS code with the form's.
        String phone = "886987654321";
        Map<String, String> form = new HashMap<>();
        form.put("UID", uid);
        form.put("PhoneNumber", phone);
        new NPHttpPost().send("http://api.gameplatform.example/API/PhoneMemberBind/CheckVerifyCode", form, 5000);
        // Looked up only after the first post, which is the step that gives the server a code for
        // this phone.
        form.put("Code", ToolListEndpoints.smsCodes.get(phone));
        new NPHttpPost().send("http://api.gameplatform.example/API/PhoneMemberBind/BindPhoneAccount", form, 5000);
    }

    /**
     * Depth-first search that skips any hidden subtree, so views on closed pages never match.
     * Children are visited from last to first, so when two shown views carry the same text the
     * later-drawn one wins, such as a label on a page pushed over the list.
     */
    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Collects shown views of the class in drawing order, parent before children, and skips hidden
     * subtrees. It returns the same list it was given.
     */
    private static <T extends View> List<T> all(View v, Class<T> cls, List<T> out) {
        if (!v.isShown()) return out;
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), cls, out);
        }
        return out;
    }

    /** The shown view of that class in the window, the n-th from the end (0 = the last). */
    private static <T extends View> T last(View root, Class<T> cls, int n) {
        List<T> list = all(root, cls, new ArrayList<>());
        // With three shown matches and n = 1, this picks index 3 - 1 - 1 = 1, the middle one; an
        // empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1 - n);
    }

    /**
     * The text is the assertion message, so a failure names the missing label.
     */
    private static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Labels often sit inside a clickable row, so the loop climbs to the nearest ancestor with
        // a listener. If no ancestor has one, the climb reaches a non-View parent and the cast
        // throws.
        v.performClick();
        // Runs the work the click posted to the main thread before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean toasted(String text) {
        // Only the latest toast counts, and with no toast at all the result is simply false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private Dialog openVIPDialog(int orientation) throws InterruptedException {
        // "obj" and "func" come back as the target object and method of the dialog's
        // UnitySendMessage answer, which the tests compare verbatim.
        launch.nsNewClient_VIPDialog("obj", "func", orientation);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking the type guards against picking up some other dialog left over from the
        // activity.
        assertTrue(dialog instanceof NPVIPDialog && dialog.isShowing());
        return dialog;
    }

    /** Fills the binding form in that window: a Taiwan number, its SMS code, the privacy box. */
    private void fillForm(View root, boolean rightCode) throws InterruptedException {
        // The form loads asynchronously; the "Send code" button shows that it is ready.
        await(() -> find(root, "Send code") != null);
        // In drawing order the first EditText is the phone field and the second is the SMS code.
        all(root, EditText.class, new ArrayList<>()).get(0).setText("912345678");
        click(root, "Send code");
        // The toast shows the full number the server received, 886 followed by the typed digits;
        // the code is read from that same key below.
        await(() -> toasted("The code was sent to 886912345678."));
        String code = ToolListEndpoints.smsCodes.get("886912345678");
        // A wrong code that always differs from the real one: "000000", unless the real code
        // happens to be "000000", in which case "000001".
        all(root, EditText.class, new ArrayList<>()).get(1).setText(rightCode ? code : code.equals("000000") ? "000001" : "000000");
        all(root, android.widget.CheckBox.class, new ArrayList<>()).get(0).setChecked(true);
    }

    /** The tool list opens from customer service; its VIP tab lists the server's rows. */
    private View openVIPTab() throws InterruptedException {
        launch.nsNewClient_StartSupportCenter("s1", "r1");
        shadowOf(Looper.getMainLooper()).idle();
        // The start call only queues an intent; popping it here lets the tool list be built from
        // that same intent, and setup drives it up to resumed.
        Intent started = shadowOf(launch).getNextStartedActivity();
        toolList = Robolectric.buildActivity(com.aldatia.toollist_three.main.NPToolListActivity.class, started).setup().get();
        View root = toolList.getWindow().getDecorView();
        click(root, "VIP centre");
        // The "VIP news" row shows that the tab's list has arrived from the server.
        await(() -> find(root, "VIP news") != null);
        return root;
    }

    private static List<String> rows(View root) {
        List<String> titles = new ArrayList<>();
        // The list is the last shown NPChildClickableLinearLayout. Each row's first child must be
        // a TextView holding the title; any other layout makes the casts throw.
        ViewGroup list = last(root, com.aldatia.toollist_three.tool.NPChildClickableLinearLayout.class, 0);
        for (int i = 0; i < list.getChildCount(); i++) titles.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
        return titles;
    }

    @Test
    public void vipDialogBindingAnswersTheGameThenSendsTheReward() throws Exception {
        Dialog dialog = openVIPDialog(NPVIPDialog.NP_LANDSCAPE_ORIENTATION);
        fillForm(dialog.getWindow().getDecorView(), true);
        click(dialog.getWindow().getDecorView(), "Bind");
        await(() -> !dialog.isShowing());
        // Exactly two messages: the answer to the game's obj/func callback, then the reward
        // callback to _AldaTiaRuntime carrying reward_id 9.
        assertEquals(2, UnityPlayer.sent.size());
        assertEquals("UnitySendMessage obj func {\"code\":1,\"info\":\"Your phone is bound.\"}", UnityPlayer.sent.get(0));
        assertEquals("UnitySendMessage _AldaTiaRuntime NsSDKCallBackReward {\"Info\":\"Your phone is bound.\",\"code\":1,\"reward_id\":9}",
                UnityPlayer.sent.get(1));
    }

    @Test
    public void vipDialogClosedByItsButtonOrBackAnswersZeroOnce() throws Exception {
        Dialog dialog = openVIPDialog(NPVIPDialog.NP_PORTRAIT_ORIENTATION);
        await(() -> find(dialog.getWindow().getDecorView(), "Bind") != null);
        // The last shown ImageButton in the dialog is taken as its close button.
        last(dialog.getWindow().getDecorView(), android.widget.ImageButton.class, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        Dialog again = openVIPDialog(NPVIPDialog.NP_PORTRAIT_ORIENTATION);
        again.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        // Each close, by button or by back, answers the game once with code 0, so two dialogs give
        // two identical lines.
        assertEquals(2, UnityPlayer.sent.size());
        assertEquals("UnitySendMessage obj func {\"code\":0,\"info\":\"close windows\"}", UnityPlayer.sent.get(0));
        assertEquals(UnityPlayer.sent.get(0), UnityPlayer.sent.get(1));
    }

    @Test
    public void bindingNeedsThePrivacyBoxASentCodeAndTheRightCode() throws Exception {
        Dialog dialog = openVIPDialog(NPVIPDialog.NP_LANDSCAPE_ORIENTATION);
        View root = dialog.getWindow().getDecorView();
        await(() -> find(root, "Bind") != null);
        // The checks run in a fixed order: the privacy box first, then whether a code was sent,
        // and only then the code itself.
        click(root, "Bind");
        assertTrue(toasted("Please agree to the terms first."));
        all(root, android.widget.CheckBox.class, new ArrayList<>()).get(0).setChecked(true);
        click(root, "Bind");
        assertTrue(toasted("Please send the SMS code first."));
        // The phone field is still empty here, so sending is refused as an invalid number.
        click(root, "Send code");
        await(() -> toasted("Please enter a valid phone number."));

        fillForm(root, false);
        click(root, "Bind");
        await(() -> toasted("The code is wrong."));
        assertTrue(dialog.isShowing());
        // A wrong code leaves the dialog open and sends nothing to the game.
        assertTrue(UnityPlayer.sent.isEmpty());
    }

    @Test
    public void vipTabRowsFollowSortAndReloadAfterBindingOnItsPage() throws Exception {
        View root = openVIPTab();
        // Before binding, the first row offers binding; the other three rows keep the order the
        // server sorts them in.
        assertEquals(List.of("Bind your phone", "VIP news", "Gift codes", "VIP store"), rows(root));

        click(root, "Bind your phone");
        fillForm(root, true);
        click(root, "Bind");
        // After binding on its page the tab reloads, and the first row is replaced by "My phone".
        await(() -> find(root, "My phone") != null);
        assertEquals(List.of("My phone", "VIP news", "Gift codes", "VIP store"), rows(root));
        // Index 0 because signIn emptied the list and binding from the tab sends only the reward
        // callback.
        assertEquals("UnitySendMessage _AldaTiaRuntime NsSDKCallBackReward {\"Info\":\"Your phone is bound.\",\"code\":1,\"reward_id\":9}",
                UnityPlayer.sent.get(0));

        click(root, "My phone");
        // Once bound, the row opens a notice instead of the form.
        await(() -> find(root, "Your phone is already bound.") != null);
    }

    @Test
    public void pullToRefreshReloadsTheRows() throws Exception {
        View root = openVIPTab();
        // The binding is made behind the screen's back, so only a refresh can bring "My phone"
        // into the rows.
        bindOnServer();
        SwipeRefreshLayout swipe = last(root, SwipeRefreshLayout.class, 0);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1, 0));
        // A synthetic drag: down at y=1, ten moves 100 px apart, then up at y=1000. Times
        // t+1..t+10 and t+20 keep the events ordered, and the distance pulls well past the point
        // that starts a refresh.
        for (int i = 1; i <= 10; i++) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, 100 * i, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 1000, 0));
        // Robolectric ends the spinner's animation without the View.onAnimationEnd of a drawn frame
        View spinner = swipe.getChildAt(0).getAnimation() != null ? swipe.getChildAt(0) : swipe.getChildAt(1);
        assertNotNull(spinner.getAnimation());
        // Lets the spinner's timed animation run out before its end is delivered by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // onAnimationEnd is not public, so reflection calls it; this is the step that lets the
        // refresh go on to reload the rows.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
        await(() -> find(root, "My phone") != null);
        // The reload replaces the tab's content instead of stacking a second refreshable list over
        // it.
        assertEquals(1, all(root, SwipeRefreshLayout.class, new ArrayList<>()).size());
    }

    @Test
    public void newsPageShowsTheHtmlItemsWithTheirDates() throws Exception {
        View root = openVIPTab();
        click(root, "VIP news");
        // The dates are plain TextViews, so their appearance shows the news page has loaded.
        await(() -> find(root, "2024-05-03") != null);
        List<WebView> items = all(root, WebView.class, new ArrayList<>());
        assertEquals(2, items.size());
        // Items are loaded as HTML data, so the markup stays inside the loaded string rather than
        // in a URL.
        assertTrue(shadowOf(items.get(0)).getLastLoadDataWithBaseURL().data.contains("<b>Double points</b>"));
        assertNotNull(find(root, "2024-05-10"));
        last(root, android.widget.ImageButton.class, 0).performClick();
        // Closing with the last ImageButton hides the page, and find skips hidden views, so the
        // date is gone.
        assertNull(find(root, "2024-05-10"));
    }

    @Test
    public void giftCodesAreEmptyUntilBoundThenOpenTheirPage() throws Exception {
        View root = openVIPTab();
        click(root, "Gift codes");
        await(() -> find(root, "How to get it") != null);
        // The header "Gift" must be rendered with a real text size even when the list is empty.
        assertTrue(((TextView) find(root, "Gift")).getTextSize() > 0);
        // An unbound guest gets an empty gift list, then the page is closed so the tab can be used
        // again.
        assertEquals(0, last(root, com.aldatia.toollist_three.tool.NPChildClickableLinearLayout.class, 0).getChildCount());
        last(root, android.widget.ImageButton.class, 0).performClick();

        // The phone is bound on the server between the two visits, so the second visit fetches a
        // fresh list.
        bindOnServer();
        click(root, "Gift codes");
        await(() -> find(root, "Monthly gift") != null);
        click(root, "Welcome gift");
        WebView page = last(root, WebView.class, 0);
        // The gift's code is passed to the page as the code query parameter.
        assertEquals("https://api.gameportal.example/vip/gift?code=VIP-WELCOME", page.getUrl());
    }

    @Test
    public void vipStoreOpensOnlyAfterItsConfirmDialog() throws Exception {
        View root = openVIPTab();
        click(root, "VIP store");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The cancel button's click is posted, so the looper is drained before checking that
        // nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(toolList).getNextStartedActivity());

        click(root, "VIP store");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The store intent is started asynchronously after confirming, hence the wait.
        await(() -> shadowOf(toolList).peekNextStartedActivity() != null);
        Intent store = shadowOf(toolList).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link carries the game uid, which is not the NP uid used by bindOnServer.
        assertEquals("https://store.gameportal.example/vip?uid=" + LocalData.getNPGameUid(launch, true), store.getDataString());
    }
}
