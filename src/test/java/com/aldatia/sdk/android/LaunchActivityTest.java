/*
 * Checks LaunchActivity's sign-in, Auth replies, token refresh, Google Play achievements, fan
 * pages, event logging and small helpers, driving it through Robolectric as Unity and Android
 * would. Each test builds a fresh activity against the running stub server. The launch starts
 * Google's sign-in activity for a result, and finishGoogleSignIn or signIn answers it. The SDK
 * then signs in on the auth server, and tests wait for AuthHttpClient.TOKEN_ID to change. Unity
 * replies are read from UnityPlayer.sent by index and log events from LogEndpoints.received, while
 * passMinutes moves the main looper clock to run timed refreshes.
 */
package com.aldatia.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.games.AchievementsClient;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.LogEndpoints;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Kept so a test can take the activity through pause, stop and destroy, then relaunch.
     */
    private ActivityController<LaunchActivity> controller;
    private LaunchActivity activity;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.start();
        // Cleared so auth() indexes only this test's replies.
        UnityPlayer.sent.clear();
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Started again because some tests stop the server partway; the player is cleared for the
        // next test.
        StubServer.start();
        GoogleSignIn.setPlayer(null, null);
    }

    /** Android's part: Google's sign-in screen (stand-in) returns its result to the activity. */
    private void finishGoogleSignIn(int resultCode, Intent data) {
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        // The request must be the sign-in activity. The next plain started activity is then taken
        // off its queue so later checks start after it.
        assertEquals(SignInActivity.class.getName(), r.intent.getComponent().getClassName());
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(r.intent, resultCode, data);
    }

    /** The SDK then signs in on the auth server by itself: wait for its new token. */
    private void signIn(int resultCode, Intent data) {
        String token = AuthHttpClient.TOKEN_ID;
        finishGoogleSignIn(resultCode, data);
        // Answering the sign-in triggers the auth-server sign-in, and the token change shows that
        // it finished.
        await(() -> !AuthHttpClient.TOKEN_ID.equals(token));
        shadowOf(activity).getNextStartedActivity(); // the news pop-up that a sign-in opens
    }

    private void signInAsGuest() {
        signIn(Activity.RESULT_CANCELED, null);
    }

    /** Launch as the app starts: Google's sign-in (stand-in) is cancelled, the SDK signs in as a guest. */
    public static LaunchActivity launchSignedInAsGuest() {
        // Repeats the steps of signInAsGuest on a new activity, without checking which activity
        // was started, and returns it signed in.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        String token = AuthHttpClient.TOKEN_ID;
        ShadowActivity.IntentForResult r = shadowOf(launch).getNextStartedActivityForResult();
        shadowOf(launch).getNextStartedActivity();
        shadowOf(launch).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        await(() -> !AuthHttpClient.TOKEN_ID.equals(token));
        shadowOf(launch).getNextStartedActivity(); // the news pop-up that a sign-in opens
        return launch;
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before each pass and the timeout before each idle. Each pass
        // idles the main looper and sleeps 20 ms, for at most 15 seconds.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The shown text view with that text under v, first in drawing order. */
    public static View find(View v, String s) {
        // Views that are not shown, and everything under them, are skipped.
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first: the first match in child order wins.
                View f = find(((ViewGroup) v).getChildAt(i), s);
                if (f != null) return f;
            }
        }
        return null;
    }

    private JSONObject auth(String language) throws Exception {
        // The size is taken before the call, so the line at that index is this call's reply even
        // if more lines arrive after it.
        int before = UnityPlayer.sent.size();
        activity.nsNewClient_Auth("obj", "func", language);
        await(() -> UnityPlayer.sent.size() > before);
        String line = UnityPlayer.sent.get(before);
        assertTrue(line, line.startsWith("UnitySendMessage obj func "));
        return new JSONObject(line.substring("UnitySendMessage obj func ".length()));
    }

    private static void passMinutes(int minutes) {
        // idleFor advances the main looper's clock by that many minutes and runs tasks that come
        // due within it, such as a timed refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @Test
    public void authAnswersTheGuestSignInAndRefreshesAfterThreeMinutes() throws Exception {
        signInAsGuest();
        // The language passed is stored as a code: "cht" stores "1", "CHS" stores "2", and "eng"
        // below stores "0".
        JSONObject first = auth("cht");
        assertEquals(1, first.getInt("code"));
        assertEquals(LocalData.getNPGameUid(activity, true), first.getString("uid"));
        assertFalse(first.getString("token").isEmpty());
        // The first reply has no binding field; after the refresh it is present and false.
        assertFalse(first.has("binding"));
        assertEquals("1", LocalData.getNPLanuage(activity, true));

        // After three minutes, Auth gives the same uid with a new token.
        passMinutes(3);
        JSONObject refreshed = auth("CHS");
        assertEquals(1, refreshed.getInt("code"));
        assertEquals(first.getString("uid"), refreshed.getString("uid"));
        assertNotEquals(first.getString("token"), refreshed.getString("token"));
        assertFalse(refreshed.getBoolean("binding"));
        assertEquals("2", LocalData.getNPLanuage(activity, true));

        // the same account signs in again on the next launch
        controller.pause().stop().destroy();
        String uid = first.getString("uid");
        setUp();
        signInAsGuest();
        assertEquals(uid, auth("eng").getString("uid"));
        assertEquals("0", LocalData.getNPLanuage(activity, true));
    }

    @Test
    public void authAnswersLoginErrorWithTheServerStopped() throws Exception {
        // The server is stopped before the sign-in is answered, so the auth-server sign-in fails
        // and Auth answers Login Error.
        StubServer.stop();
        finishGoogleSignIn(Activity.RESULT_CANCELED, null);
        assertEquals("{\"code\":-1,\"info\":\"Login Error\"}", auth("cht").toString());

        StubServer.start();
        String token = AuthHttpClient.TOKEN_ID;
        // After a restart, a refresh signs in and Auth answers code 1.
        activity.nsNewClient_RefreshToken();
        await(() -> !AuthHttpClient.TOKEN_ID.equals(token));
        assertEquals(1, auth("cht").getInt("code"));

        // The three-minute refresh runs with the server stopped, so Auth answers Login Error.
        passMinutes(3);
        StubServer.stop();
        assertEquals("{\"code\":-1,\"info\":\"Login Error\"}", auth("cht").toString());
        // failed sign-in: purchases and achievements are refused, the next Auth tries again
        assertEquals("{\"code\":-1,\"info\":\"Login Error\"}", auth("cht").toString());
    }

    @Test
    public void refreshTokenRenewsTheTokenWithoutAReply() throws Exception {
        signInAsGuest();
        String token = auth("cht").getString("token");
        int sent = UnityPlayer.sent.size();
        activity.nsNewClient_RefreshToken();
        // signed out until the new sign-in arrives
        assertEquals("{\"code\":-1,\"info\":\"Login Error\"}", auth("cht").toString());
        await(() -> !AuthHttpClient.TOKEN_ID.equals(token));
        // Exactly one new line since the refresh, the Login Error reply of the Auth call above, so
        // the refresh itself sent nothing to Unity.
        assertEquals(sent + 1, UnityPlayer.sent.size());
        JSONObject after = auth("cht");
        assertEquals(AuthHttpClient.TOKEN_ID, after.getString("token"));
        assertNotEquals(token, after.getString("token"));
    }

    @Test
    public void googlePlayerNameReachesAuthAndAchievementsAreKeptAfterSignIn() throws Exception {
        // Unlocked before any Google player has signed in, so it is not kept.
        activity.nsNewClient_AchievementUnlock("achievements_level_1001", -1);
        Intent player = new Intent()
                .putExtra(SignInActivity.EXTRA_ID, "g-4711")
                .putExtra(SignInActivity.EXTRA_NAME, "Player One");
        // RESULT_OK with id and name extras makes this a Google player sign-in.
        signIn(Activity.RESULT_OK, player);
        assertEquals("Player One", LocalData.getPlayGameName(activity, true));

        activity.nsNewClient_AchievementUnlock("achievements_level_2001", -1);
        activity.nsNewClient_AchievementUnlock("achievements_level_3001", 2);
        activity.nsNewClient_AchievementUnlock("achievements_level_3001", 3);
        Map<String, String> kept = AchievementsClient.achievements.get("g-4711");
        assertEquals("unlocked", kept.get("achievements_level_2001"));
        // The calls with 2 and 3 add up to "5", while calls with -1 are stored as "unlocked"; all
        // are kept under the player id "g-4711".
        assertEquals("5", kept.get("achievements_level_3001"));
        assertFalse(kept.containsKey("achievements_level_1001"));

        // After the three-minute refresh, Auth's name is the Google player's name.
        passMinutes(3);
        assertEquals("Player One", auth("cht").getString("name"));
    }

    @Test
    public void aGooglePlayerWithoutANameStillGetsTheRefreshedSignIn() throws Exception {
        // With no name extra, the refreshed Auth still answers code 1, with an empty name.
        signIn(Activity.RESULT_OK, new Intent().putExtra(SignInActivity.EXTRA_ID, "g-4712"));
        passMinutes(3);
        JSONObject refreshed = auth("cht");
        assertEquals(1, refreshed.getInt("code"));
        assertEquals("", refreshed.getString("name"));
    }

    @Test
    public void fanPagesOpenTheServersAddressInTheBrowser() {
        signInAsGuest();
        activity.CallFBFanPage();
        // The browser intent starts after a server round trip, so the test waits for it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent fb = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fb.getAction());
        // The page address comes from the stub server's auth data.
        assertEquals(StubServer.data("auth").get("fbFanPage").getAsString(), fb.getDataString());

        activity.CallNaverpage();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(StubServer.data("auth").get("naverPage").getAsString(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // an app id the server does not know: no page
        activity.nsNewClient_SetToolListInfo("Unknown", "key");
        activity.CallFBFanPage();
        // Waits for the request to end, then idles so any launch it posted would be visible before
        // checking that none started.
        await(() -> !AuthHttpClient.isNetWorking);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private Map<String, String> lastEvent(String name, int before) {
        // The newest entry, once the count grows, is taken as the event.
        await(() -> LogEndpoints.received.size() > before);
        Map<String, String> f = LogEndpoints.received.get(LogEndpoints.received.size() - 1);
        assertEquals("Event", f.get("projectname"));
        assertEquals(name, f.get("functionname"));
        return f;
    }

    @Test
    public void eventsReachTheLogServerWithTheirKeys() throws Exception {
        signInAsGuest();
        String uid = LocalData.getNPGameUid(activity, true);
        auth("cht");

        int n = LogEndpoints.received.size();
        activity.nsNewClient_AldaTiaEventLog("GAME_START", new String[]{"s1", "r1"});
        JSONObject start = new JSONObject(lastEvent("EventGameStart", n).get("message"));
        assertEquals("s1", start.getString("ServerID"));
        assertEquals("r1", start.getString("RoleID"));
        assertEquals(uid, start.getString("UID"));
        // The uid field of the first new log entry is the signed-in uid too.
        assertEquals(uid, LogEndpoints.received.get(n).get("uid"));

        n = LogEndpoints.received.size();
        activity.nsNewClient_AldaTiaEventLog("STORE_COIN", new String[]{"3", "60"});
        Map<String, String> coin = lastEvent("EventGetStoreCoin", n);
        // With two arguments, key1 is "0.0" and the currency is TWD. With four, the third and
        // fourth give the currency and key1: "USD" and "1.99".
        assertEquals("0.0", coin.get("key1"));
        assertEquals("TWD", new JSONObject(coin.get("message")).getString("Currency"));

        n = LogEndpoints.received.size();
        activity.nsNewClient_AldaTiaEventLog("STORE_COIN", new String[]{"1", "60", "USD", "1.99"});
        coin = lastEvent("EventGetStoreCoin", n);
        assertEquals("1.99", coin.get("key1"));
        assertEquals("USD", new JSONObject(coin.get("message")).getString("Currency"));

        n = LogEndpoints.received.size();
        activity.nsNewClient_AldaTiaEventLog("LEVEL_UP", new String[]{"c1", "12", "Knight"});
        Map<String, String> level = lastEvent("EventLevelUp", n);
        assertEquals("true", level.get("status"));
        // The message key includes a trailing semicolon, as the server received it.
        assertEquals("Knight", new JSONObject(level.get("message")).getString("LevelName;"));

        n = LogEndpoints.received.size();
        activity.nsNewClient_AldaTiaEventLog("GAME_QUIT", new String[]{"x"});
        // GAME_QUIT sends an empty JSON message whatever the arguments.
        assertEquals("{}", lastEvent("EventGameQuit", n).get("message"));

        try {
            // MISSION with one argument throws an index exception out of the call.
            activity.nsNewClient_AldaTiaEventLog("MISSION", new String[]{"1"});
            fail("too few args");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void drawableIdsAndFirebaseToken() {
        // A known drawable name gives a nonzero id, an unknown one 0, and an empty name -1.
        assertTrue(activity.getIDFromDrawable("app_icon") != 0);
        assertEquals(0, activity.getIDFromDrawable("no_such_art"));
        assertEquals(-1, activity.getIDFromDrawable(""));
        // no Google Play services and no Firebase backend here: no token yet
        assertNull(LaunchActivity.GetFirebaseToken());
    }
}
