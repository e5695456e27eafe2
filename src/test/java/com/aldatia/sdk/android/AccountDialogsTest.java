/*
 * Exercises the account dialogs that LaunchActivity opens for Unity: switch-and-bind with Google
 * Play and Facebook, transfer codes, and star rating. Every test starts from a guest sign-in made
 * in setUp and works through each dialog as a player would, finding views by their text or
 * background drawable and clicking them. waitFor idles the main looper and polls until a value
 * appears, so each step waits for the asynchronous server round trip behind it. Replies to Unity
 * are read oldest first from UnityPlayer.sent. The stub server and GoogleSignIn's player are the
 * shared state that tests change and tearDown resets.
 */
package com.aldatia.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import server.LogEndpoints;
import server.StubServer;

/** The account dialogs as Unity opens them from LaunchActivity and the player uses them. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    /**
     * The activity every dialog is opened from.
     */
    private LaunchActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
        // Cleared so reply() starts from this test's own replies.
        UnityPlayer.sent.clear();
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // no Google account on the device: the SDK signs in as a guest
        returnResult(Activity.RESULT_CANCELED);
        // Answering the launch's sign-in request with a cancel starts the guest sign-in; setUp
        // returns only once a game uid is stored.
        waitFor(() -> LocalData.getNPGameUid(activity, true).isEmpty() ? null : true);
    }

    @After
    public void tearDown() {
        // Started again because some tests stop the server partway. setPlayer(null, null) leaves
        // no Google player for the next test.
        StubServer.start();
        GoogleSignIn.setPlayer(null, null);
    }

    /** A fresh install: the next sign-in makes a new guest account. */
    private String freshInstall() {
        String token = AuthHttpClient.TOKEN_ID;
        // Emptying the saved uid before the refresh is what yields a different uid, which the
        // switch and transfer tests rely on.
        LocalData.saveNPUid(activity, "");
        activity.nsNewClient_RefreshToken();
        // Waits for the refresh's new token before reading the uid it stored.
        waitFor(() -> AuthHttpClient.TOKEN_ID.equals(token) ? null : true);
        return LocalData.getNPGameUid(activity, true);
    }

    private void returnResult(int resultCode) {
        // Answers the oldest unanswered start-for-result with the given code and no data.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, null);
    }

    /**
     * Returns the first non-null value; null means not ready yet. Each pass idles the main looper
     * so posted callbacks run, then sleeps 20 ms. After 15 seconds the test fails.
     */
    private static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private JSONObject reply() throws Exception {
        // Removes the oldest reply, so each call consumes exactly one and replies are read in the
        // order they were sent.
        String line = waitFor(() -> UnityPlayer.sent.isEmpty() ? null : UnityPlayer.sent.remove(0));
        // The dialogs here are opened with "obj" and "func", so every reply line starts with this
        // fixed prefix.
        return new JSONObject(line.substring("UnitySendMessage obj func ".length()));
    }

    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none, which lets waitFor hold out for the next one.
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Depth-first, each parent before its children.
     */
    private static void views(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The shown dialog's view with that text, or showing that drawable, once it is there. */
    private static View view(Object key) {
        // A String key matches a TextView's exact text. An Integer key matches a view whose
        // background was created from that drawable resource. The lookup waits until the shown
        // dialog has such a view.
        return waitFor(() -> {
            if (shown() == null) return null;
            List<View> all = new ArrayList<>();
            views(shown().getWindow().getDecorView(), all);
            for (View v : all) {
                if (v instanceof TextView && ((TextView) v).getText().toString().equals(key)) return v;
                if (v.getBackground() != null && key.equals(shadowOf(v.getBackground()).getCreatedFromResId())) return v;
            }
            return null;
        });
    }

    private static void click(Object key) {
        // view is looked up again for the click, and each lookup waits on the dialog showing at
        // that moment.
        assertTrue(key + " enabled", view(key).isEnabled());
        view(key).performClick();
    }

    private static String content() {
        List<View> all = new ArrayList<>();
        views(shown().getWindow().getDecorView(), all);
        StringBuilder sb = new StringBuilder();
        // Each TextView's text is followed by '|', so one text can be picked out between two bars.
        for (View v : all) if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        return sb.toString();
    }

    private void openSwitchAndBind() {
        activity.nsNewClient_switchAndBindAcc("obj", "func");
        // Waiting for the title makes sure the next click reaches this dialog.
        view("Bind or switch account");
    }

    @Test
    public void switchAndBindBindsThePlayerAndASecondInstallSwitchesToItsAccount() throws Exception {
        String uid = LocalData.getNPGameUid(activity, true);
        // Binding stores this player id as the open id and the channel list ["GooglePlay"],
        // replies Binding, and closes the dialog.
        GoogleSignIn.setPlayer("g-bind-1", "Ann");
        openSwitchAndBind();
        click("Google Play");
        view("Bind game account " + uid + " to the Google Play account Ann?");
        click("Bind");
        JSONObject bound = reply();
        assertEquals("Binding", bound.getString("type"));
        assertEquals(uid, bound.getString("uid"));
        assertTrue(bound.getBoolean("binding"));
        assertEquals("g-bind-1", LocalData.getOpenID(activity, true));
        assertEquals("[\"GooglePlay\"]", LocalData.getBindingChannel(activity, true));
        assertEquals(null, shown());

        // On a second install, a new guest uid is offered a switch back to the uid bound to the
        // same player.
        String guest = freshInstall();
        openSwitchAndBind();
        click("Google Play");
        view("This Google Play account is bound to game account " + uid + ". Switch to it and leave game account " + guest + "?");
        click("Switch");
        JSONObject switched = reply();
        assertEquals("Switch", switched.getString("type"));
        assertEquals(uid, switched.getString("uid"));
        // The switch reply carries the token now current in AuthHttpClient, and the stored uid
        // becomes the bound one again.
        assertEquals(AuthHttpClient.TOKEN_ID, switched.getString("token"));
        assertEquals(uid, LocalData.getNPGameUid(activity, true));

        // bound already: a note, and closing answers "Switch Failed"
        openSwitchAndBind();
        click("Google Play");
        // The already-bound note is dismissed with OK, then the dialog is closed.
        click("OK");
        click(R.drawable.btn_close);
        assertEquals("{\"code\":0,\"info\":\"Switch Failed\"}", reply().toString());
    }

    @Test
    public void switchAndBindWithoutPlayerAFailedSwitchAndARefusedBind() throws Exception {
        openSwitchAndBind();
        click("Google Play");
        // With no player set, Google sign-in opens, and cancelling it shows the not-signed-in
        // note.
        returnResult(Activity.RESULT_CANCELED);
        view("Not signed in to Google Play Games.");
        click("OK");
        // Leaving with back answers Switch Failed, as closing does.
        click(R.drawable.btn_back);
        assertEquals("{\"code\":0,\"info\":\"Switch Failed\"}", reply().toString());

        GoogleSignIn.setPlayer("g-fail-1", "Bo");
        openSwitchAndBind();
        click("Google Play");
        click("Bind");
        // The Binding reply is taken off the queue so the asserts below read only the switch
        // reply.
        reply();
        freshInstall();
        openSwitchAndBind();
        click("Google Play");
        view("Switch");
        // The server is stopped after the switch offer is shown, so only the switch request fails,
        // answering -1.
        StubServer.stop();
        click("Switch");
        assertEquals("{\"code\":-1,\"info\":\"Switch error\"}", reply().toString());

        // an account bound to one player refuses a second
        StubServer.start();
        // The uid signed in at this point, after the failed switch.
        String uid = LocalData.getNPGameUid(activity, true);
        GoogleSignIn.setPlayer("g-fail-2", "Cy");
        openSwitchAndBind();
        click("Google Play");
        click("Bind");
        assertEquals("Binding", reply().getString("type"));
        // A second player tries to bind the same uid. The refusal shows only in the dialog, and
        // nothing is sent to Unity.
        GoogleSignIn.setPlayer("g-fail-3", "Di");
        openSwitchAndBind();
        click("Google Play");
        click("Bind");
        view("Binding failed: game account " + uid + " is already bound to another Google Play account.");
        assertTrue(UnityPlayer.sent.isEmpty());
    }

    @Test
    public void facebookLinkDialogOpensFromSwitchAndBindAndItsCancelAnswers() throws Exception {
        openSwitchAndBind();
        click("Facebook");
        // The fragment is looked up by tag until it has been added. Its view is null until
        // created, so the login button is awaited too.
        DialogFragment fb = waitFor(() -> (DialogFragment) activity.getFragmentManager().findFragmentByTag("NPFBLogInDialogFragment"));
        TextView login = waitFor(() -> fb.getView() == null ? null : (TextView) fb.getView().findViewById(R.id.login_button2));
        assertEquals("Not linked", ((TextView) fb.getView().findViewById(R.id.FBstatus)).getText().toString());
        login.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Login starts the Facebook login activity for a result.
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        // the login screen closed without a login
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // A cancelled login answers Switch Failed and leaves no dialog showing.
        assertEquals("{\"code\":0,\"info\":\"Switch Failed\"}", reply().toString());
        assertEquals(null, shown());
    }

    @Test
    public void transferCodeMovesTheAccountToAFreshInstall() throws Exception {
        String uid = LocalData.getNPGameUid(activity, true);
        activity.nsNewClient_TransferAccount("obj", "func", "Knight01", "42");
        click("Get transfer code");
        view("Player Knight01, level 42");
        String shownText = content();
        // The bar-joined texts must include the validity line.
        assertTrue(shownText, shownText.contains("|Valid until: 20"));
        // (?s) lets .* run across line breaks, and the code is the 12 capital letters or digits
        // standing alone between two bars. With no match, replaceAll returns the whole text, which
        // the length check rejects.
        String code = shownText.replaceAll("(?s).*\\|([A-Z0-9]{12})\\|.*", "$1");
        assertEquals(12, code.length());
        // Closing after getting a code still answers Transfer Failed.
        click(R.drawable.btn_close);
        assertEquals("{\"code\":0,\"info\":\"Transfer Failed\"}", reply().toString());

        // The code is then used on a new guest account, as another device would use it.
        freshInstall();
        activity.nsNewClient_TransferAccount("obj", "func", "Rogue", "3");
        click("Enter transfer code");
        // 12 characters, not issued
        ((EditText) view(R.drawable.input)).setText("ABCDEFGHJKLM");
        // A well-formed but unissued code is refused.
        click(R.drawable.btn_confirm);
        view("This transfer code is not valid or has expired.");
        click("OK");
        ((EditText) view(R.drawable.input)).setText(code);
        click(R.drawable.btn_confirm);
        // The confirmation names the source uid and the player and level given when the code was
        // made, not this install's values.
        view("Move game account " + uid + " (player Knight01, level 42) to this device?");
        click("Transfer");
        JSONObject moved = reply();
        assertEquals("Transfer Success", moved.getString("info"));
        assertEquals(uid, moved.getString("uid"));
        // Success moves the source uid onto this install.
        assertEquals(uid, LocalData.getNPGameUid(activity, true));

        // the code is used up
        activity.nsNewClient_TransferAccount("obj", "func", "Rogue", "3");
        click("Enter transfer code");
        ((EditText) view(R.drawable.input)).setText(code);
        // Used a second time, the code is refused.
        click(R.drawable.btn_confirm);
        view("This transfer code is not valid or has expired.");
    }

    @Test
    public void starRatingRepliesWithStarsAndEmailAndLogsThem() throws Exception {
        activity.nsNewClient_NewStarRating("obj", "func", 0, "s1", "r1");
        // Send stays disabled until a star is picked.
        assertFalse(view("Send").isEnabled());
        click("4");
        ((EditText) shown().findViewById(R.id.np_rate_email)).setText("ann@mail.example");
        // The log count is taken before sending so the wait below picks up only the new event.
        int logged = LogEndpoints.received.size();
        click("Send");
        // The reply carries the stars as selection, the email as message, and code 1.
        assertEquals("{\"selection\":4,\"message\":\"ann@mail.example\",\"code\":1}", reply().toString());
        Map<String, String> event = waitFor(() -> LogEndpoints.received.size() > logged
                ? LogEndpoints.received.get(LogEndpoints.received.size() - 1) : null);
        assertEquals("EventFiveStarTrackBoard", event.get("functionname"));
        // key1 holds the stars as a decimal string: "4.0" for 4.
        assertEquals("4.0", event.get("key1"));
        JSONObject params = new JSONObject(event.get("message"));
        assertEquals("s1", params.getString("ServerID"));
        assertEquals("r1", params.getString("RoleID"));

        activity.nsNewClient_NewStarRating("obj", "func", 1, "s1", "r1");
        click("2");
        click("Send");
        // Without an email, the message is empty.
        assertEquals("{\"selection\":2,\"message\":\"\",\"code\":1}", reply().toString());

        activity.nsNewClient_NewStarRating("obj", "func", 1, "s1", "r1");
        click("5");
        // Closing discards the picked 5 and answers selection 0 with code 0.
        shown().findViewById(R.id.np_rate_close).performClick();
        assertEquals("{\"selection\":0,\"message\":\"\",\"code\":0}", reply().toString());
    }
}
