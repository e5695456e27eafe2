/*
 * Robolectric tests that call the plug-in classes the way Unity does, through
 * UnityMessageReceiver's static getSync and getAsync with JSON requests. setUp builds
 * GamebaseMainActivity, registers every plug-in class by name, empties UnityPlayer.sent and
 * initializes with app-1, so index 0 of sent holds that initialize reply. Synchronous calls return
 * their answer as a string. Asynchronous calls answer with UnitySendMessage lines, which reply
 * parses back into JSON. An absent gamebaseError means code 0, and each test checks results
 * through these codes and through the data returned.
 */
package com.pridalio.android.gamebase.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.aldatia.authclient_three.R;
import com.pridalio.android.gamebase.GamebaseWebViewActivity;
import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.unityplugin.communicator.UnityMessageReceiver;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Unity's part played through UnityMessageReceiver, as the game calls it: every plug-in class
 * registered, then each scheme called with getSync/getAsync and its reply read back.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebasePluginTest {
    /**
     * Each entry is placed between a fixed prefix and "Plugin": "" gives ...GamebasePlugin and
     * "Auth" gives ...GamebaseAuthPlugin.
     */
    private static final String[] PLUGINS = {"", "Auth", "Analytics", "Contact", "Launching", "Network", "Purchase", "Push", "Util", "Webview"};
    private GamebaseMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The activity is created and resumed first; tests later read the intents it starts and
        // call its permission callback.
        activity = Robolectric.buildActivity(GamebaseMainActivity.class).setup().get();
        for (String plugin : PLUGINS) {
            UnityMessageReceiver.initialize("com.pridalio.android.gamebase.unityplugin.Gamebase" + plugin + "Plugin");
        }
        UnityPlayer.sent.clear();
        // async returns null when no reply arrives, so this line also fails if initialize sends no
        // reply at all.
        assertNull(async("initialize", "{\"appID\":\"app-1\",\"appVersion\":\"1.0\",\"zoneType\":\"alpha\",\"storeCode\":\"GG\"}").opt("gamebaseError"));
    }

    private static String request(String scheme, String jsonData, String extraData) throws Exception {
        // putOpt leaves out null values, so a null jsonData or extraData sends no key at all.
        // Handle 7 and the GO/OnReply target come back in every reply.
        return new JSONObject().put("scheme", "gamebase://" + scheme).put("handle", 7).put("gameObjectName", "GO")
                .put("responseMethodName", "OnReply").putOpt("jsonData", jsonData).putOpt("extraData", extraData).toString();
    }

    private static String sync(String scheme, String jsonData) throws Exception {
        // No looper idling: a synchronous answer is taken straight from the return value.
        return UnityMessageReceiver.getSync(request(scheme, jsonData, null));
    }

    /** The reply the call sent to Unity, or null when it sent none. */
    private static JSONObject async(String scheme, String jsonData) throws Exception {
        // Recording the size first lets the reply be found even when earlier messages are still in
        // the list.
        int before = UnityPlayer.sent.size();
        UnityMessageReceiver.getAsync(request(scheme, jsonData, null));
        // Runs any work the call posted to the main thread so its reply is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first new message, not the last; any further messages the call sent are left
        // for the test to read.
        return UnityPlayer.sent.size() == before ? null : reply(before);
    }

    private static JSONObject reply(int index) throws Exception {
        // A limit of 4 keeps spaces inside the JSON intact: "UnitySendMessage GO OnReply {...}"
        // splits into the prefix, "GO", "OnReply" and the whole payload.
        String[] line = UnityPlayer.sent.get(index).split(" ", 4);
        assertEquals("GO", line[1]);
        assertEquals("OnReply", line[2]);
        return new JSONObject(line[3]);
    }

    private static int code(JSONObject reply) throws Exception {
        // gamebaseError holds a JSON string that has to be parsed a second time to reach its code.
        return reply.has("gamebaseError") ? new JSONObject(reply.getString("gamebaseError")).getInt("code") : 0;
    }

    private static JSONObject data(JSONObject reply) throws Exception {
        // A failed call fails here with its code visible, before jsonData is read.
        assertEquals(0, code(reply));
        return new JSONObject(reply.getString("jsonData"));
    }

    private static String login(String provider) throws Exception {
        return data(async("login", "{\"providerName\":\"" + provider + "\"}")).getString("userId");
    }

    @Test
    public void initializeAnswersLaunchingInfoAndTellsObservers() throws Exception {
        // With an observer added, initialize sends two messages: its own reply first, then a
        // launching notice whose scheme is addObserver.
        assertEquals("", sync("addObserver", null));
        JSONObject reply = async("initialize", "{\"appID\":\"app-2\",\"appVersion\":\"2.0\"}");
        assertEquals("gamebase://initialize", reply.getString("scheme"));
        assertEquals(7, reply.getInt("handle"));
        assertEquals("app-2", data(reply).getJSONObject("app").getString("appID"));
        assertEquals("UNITY", data(reply).getJSONObject("app").getString("gameEngine"));
        assertEquals("gamebase://addObserver", reply(UnityPlayer.sent.size() - 1).getString("scheme"));
        assertEquals("launching", new JSONObject(reply(UnityPlayer.sent.size() - 1).getString("jsonData")).getString("type"));
        // After initialize the launching status reads back as "200", and the app info holds the
        // latest appID, app-2.
        assertEquals("200", sync("getLaunchingStatus", null));
        assertEquals("app-2", new JSONObject(sync("getLaunchingInformations", null)).getJSONObject("app").getString("appID"));

        assertEquals("", sync("removeObserver", null));
        UnityPlayer.sent.clear();
        async("initialize", "{\"appID\":\"app-1\"}");
        // Once the observer is removed, initialize sends only its own reply.
        assertEquals(1, UnityPlayer.sent.size());
        assertEquals("", sync("addServerPushEvent", null));
        assertEquals("", sync("removeServerPushEvent", null));
    }

    @Test
    public void malformedJsonDataAnswersCode4AndAThrowingCallAnswers12001() throws Exception {
        // Text that is not JSON answers code 4, and the error's domain names the plug-in class
        // that handled it.
        JSONObject reply = async("login", "not json");
        assertEquals(4, code(reply));
        assertEquals("com.pridalio.gamebase.androidplugin.GamebaseAuthPlugin", new JSONObject(reply.getString("gamebaseError")).getString("domain"));
        // An array where an object is expected is malformed as well, while objects the call cannot
        // act on answer 12001.
        assertEquals(4, code(async("initialize", "[1]")));
        assertEquals(12001, code(async("initialize", "{\"appVersion\":\"1.0\"}")));
        assertEquals(12001, code(async("showWebView", "{\"url\":\"https://a.example/\"}")));
        // A lowercase renewal mode still answers 4 rather than 12001.
        assertEquals(4, code(async("renewTransferAccount", "{\"renewalModeType\":\"manual\"}")));
    }

    @Test
    public void unknownPluginClassIsOnlyLogged() {
        // Registering an unknown class must not throw; it only logs under the tag "Unity".
        UnityMessageReceiver.initialize("com.pridalio.android.gamebase.unityplugin.NoSuchPlugin");
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.contains("Not supported className(com.pridalio.android.gamebase.unityplugin.NoSuchPlugin)")));
    }

    @Test
    public void gettersAnswerFromTheDevice() throws Exception {
        assertFalse(sync("getSDKVersion", null).isEmpty());
        // Robolectric's default locale is en-US, which gives the language and country answers
        // below.
        assertEquals("en", sync("getDeviceLanguageCode", null));
        assertEquals("en", sync("getDisplayLanguageCode", null));
        assertEquals("", sync("setDisplayLanguageCode", "ko"));
        // Setting the display language changes only that value; the device language stays "en".
        assertEquals("ko", sync("getDisplayLanguageCode", null));
        assertEquals("US", sync("getCountryCode", null));
        assertEquals("US", sync("getCountryCodeOfDevice", null));
        // The emulated device has no SIM, so the USIM country and the carrier answer empty
        // strings.
        assertEquals("", sync("getCountryCodeOfUSIM", null));
        assertEquals("", sync("getCarrierName", null));
        assertEquals("", sync("getCarrierCode", null));
        assertTrue(new JSONObject(sync("isSandbox", null)).getBoolean("isSandbox"));
        assertTrue(new JSONObject(sync("isConnected", null)).getBoolean("isConnected"));
        assertEquals("0", sync("getType", null));
        assertEquals("MOBILE", sync("getTypeName", null));
    }

    @Test
    public void loginLogoutAndLastProvider() throws Exception {
        String userId = login("guest");
        assertEquals(userId, sync("getUserID", null));
        assertFalse(sync("getAccessToken", null).isEmpty());
        assertEquals("guest", sync("getLastLoggedInProvider", null));
        assertEquals("[\"guest\"]", sync("getAuthMappingList", null));
        assertFalse(sync("getAuthProviderUserID", "guest").isEmpty());
        assertFalse(sync("getAuthProviderAccessToken", "guest").isEmpty());
        assertEquals("guest", new JSONObject(sync("getAuthProviderProfile", "guest")).getString("providerName"));
        assertEquals("", sync("getBanInfo", null));

        // Logging out clears the user id; a second logout with nobody logged in answers 2.
        assertEquals(0, code(async("logout", null)));
        assertEquals("", sync("getUserID", null));
        assertEquals(2, code(async("logout", null)));
        // The last provider survives logout, so this logs back into the same member.
        assertEquals(userId, data(async("loginForLastLoggedInProvider", null)).getString("userId"));

        String other = data(async("loginWithCredentialInfo", "{\"providerName\":\"google\",\"accessToken\":\"t1\"}")).getString("userId");
        assertNotEquals(userId, other);
        JSONObject info = data(async("loginWithAdditionalInfo", "{\"providerName\":\"google\",\"additionalInfo\":{\"k\":1}}"));
        assertEquals("google", info.getString("providerName"));
        // A login request without providerName answers 3.
        assertEquals(3, code(async("login", "{}")));
    }

    @Test
    public void mappingMovesOnlyWithTheForcingKey() throws Exception {
        String guest = login("m-guest");
        // Each add variant maps a further provider to the logged-in member, and the list keeps the
        // order in which they were added.
        assertEquals(0, code(async("addMapping", "{\"providerName\":\"m-facebook\"}")));
        assertEquals(0, code(async("addMappingWithAdditionalInfo", "{\"providerName\":\"m-line\",\"additionalInfo\":{}}")));
        assertEquals(0, code(async("addMappingWithCredentialInfo", "{\"providerName\":\"m-apple\",\"accessToken\":\"a\"}")));
        assertEquals("[\"m-guest\",\"m-facebook\",\"m-line\",\"m-apple\"]", sync("getAuthMappingList", null));
        assertEquals(0, code(async("removeMapping", "{\"providerName\":\"m-facebook\"}")));
        // Removing a provider that is no longer mapped answers 3104; removing the one used to log
        // in answers 3105.
        assertEquals(3104, code(async("removeMapping", "{\"providerName\":\"m-facebook\"}")));
        assertEquals(3105, code(async("removeMapping", "{\"providerName\":\"m-guest\"}")));

        String other = login("m-twitter");
        assertNotEquals(guest, other);
        // m-guest already belongs to another member, so plain mapping is refused with 3102 and the
        // error text names the owner's userId.
        JSONObject refused = async("addMapping", "{\"providerName\":\"m-guest\"}");
        assertEquals(3102, code(refused));
        assertTrue(refused.getString("gamebaseError").contains(guest));
        // A forcing key that is not the owner's userId answers 3103; with the real one the mapping
        // moves to the current member.
        assertEquals(3103, code(async("addMappingForcibly", "{\"providerName\":\"m-guest\",\"forcingMappingKey\":\"x\"}")));
        assertEquals(other, data(async("addMappingForciblyWithAdditionalInfo",
                "{\"providerName\":\"m-guest\",\"forcingMappingKey\":\"" + guest + "\",\"additionalInfo\":{}}")).getString("userId"));
        // In the credential variant the provider sits inside credentialInfo, next to the forcing
        // key.
        assertEquals(0, code(async("addMappingForciblyWithCredentialInfo",
                "{\"credentialInfo\":{\"providerName\":\"m-apple\",\"accessToken\":\"a\"},\"forcingMappingKey\":\"" + guest + "\"}")));
        // Logging in with the moved provider now reaches the member it was forced onto.
        assertEquals(other, login("m-guest"));
    }

    @Test
    public void withdrawals() throws Exception {
        String userId = login("withdrawer");
        long grace = data(async("requestTemporaryWithdrawal", null)).getLong("gracePeriodDate");
        // The grace period ends in the future, and logging in during it reports the same date.
        assertTrue(grace > System.currentTimeMillis());
        assertEquals(grace, data(async("login", "{\"providerName\":\"withdrawer\"}")).getJSONObject("temporaryWithdrawal").getLong("gracePeriodDate"));
        assertEquals(0, code(async("cancelTemporaryWithdrawal", null)));
        // A second cancel, with no withdrawal pending, answers 3201.
        assertEquals(3201, code(async("cancelTemporaryWithdrawal", null)));
        assertEquals(0, code(async("withdraw", null)));
        assertEquals("", sync("getUserID", null));
        // After withdraw, the same provider creates a new member with a different userId.
        assertNotEquals(userId, login("withdrawer"));
        assertEquals(0, code(async("withdrawImmediately", null)));
        // withdrawImmediately also logs out, so the following withdraw answers 2, as logout does.
        assertEquals(2, code(async("withdraw", null)));
    }

    @Test
    public void transferAccountLogsIntoItsMember() throws Exception {
        String userId = login("transfer");
        // Withdrawing and logging in again gives a new member with no transfer account, so the
        // query answers 3302.
        async("withdraw", null);
        userId = login("transfer");
        assertEquals(3302, code(async("queryTransferAccount", null)));
        JSONObject issued = data(async("issueTransferAccount", null));
        // Issuing a second account answers 3301, and the query returns exactly what was issued.
        assertEquals(3301, code(async("issueTransferAccount", null)));
        assertEquals(issued.toString(), data(async("queryTransferAccount", null)).toString());

        // AUTO renewal with target 1 issues a new accountId.
        JSONObject renewed = data(async("renewTransferAccount", "{\"renewalModeType\":\"AUTO\",\"renewalTargetType\":1}"));
        assertNotEquals(issued.getString("accountId"), renewed.getString("accountId"));
        // MANUAL renewal sets the given password, and with target 1 and an accountId it also
        // replaces the id; target 2 answers 3.
        renewed = data(async("renewTransferAccount", "{\"renewalModeType\":\"MANUAL\",\"accountPassword\":\"pw\"}"));
        assertEquals("pw", renewed.getString("accountPassword"));
        renewed = data(async("renewTransferAccount", "{\"renewalModeType\":\"MANUAL\",\"renewalTargetType\":1,\"accountId\":\"ID1\",\"accountPassword\":\"pw2\"}"));
        assertEquals("ID1", renewed.getString("accountId"));
        assertEquals(3, code(async("renewTransferAccount", "{\"renewalModeType\":\"MANUAL\",\"renewalTargetType\":2}")));

        login("someone-else");
        // Logging in from another member, the replaced password answers 3304, while the current
        // pair switches back to the transfer member.
        assertEquals(3304, code(async("transferAccountWithIdPLogin", "{\"accountId\":\"ID1\",\"accountPassword\":\"pw\"}")));
        assertEquals(userId, data(async("transferAccountWithIdPLogin", "{\"accountId\":\"ID1\",\"accountPassword\":\"pw2\"}")).getString("userId"));
        assertEquals(userId, sync("getUserID", null));
    }

    @Test
    public void purchaseAnswersStoreNotAvailable() throws Exception {
        // "GG" is the store code that setUp passed to initialize.
        assertEquals("GG", sync("getStoreCode", null));
        for (String scheme : new String[]{"requestPurchaseSeq", "requestItemListOfNotConsumed", "requestRetryTransaction",
                "requestItemListPurchasable", "requestItemListAtIAPConsole", "requestActivatedPurchases"}) {
            JSONObject reply = async(scheme, "{\"itemSeq\":3}");
            // With no store available, every purchase scheme answers 4001 with an empty jsonData.
            assertEquals(4001, code(reply));
            assertEquals("", reply.getString("jsonData"));
        }
        assertEquals("", sync("setStoreCode", "ONESTORE"));
        assertEquals("ONESTORE", sync("getStoreCode", null));
        // Malformed JSON is checked even here and answers 4, not 4001.
        assertEquals(4, code(async("requestPurchaseSeq", "{")));
    }

    @Test
    public void pushIsKeptPerMember() throws Exception {
        login("pusher");
        assertEquals(0, code(async("registerPush", "{\"pushEnabled\":true,\"adAgreement\":false}")));
        assertTrue(data(async("queryPush", null)).getBoolean("pushEnabled"));
        assertEquals(4, code(async("registerPush", "[")));
        login("pusher-2");
        // Push settings belong to the member that registered them; a member who never registered
        // answers 5001.
        assertEquals(5001, code(async("queryPush", null)));
    }

    @Test
    public void analyticsReachesThePlatformWithoutReply() throws Exception {
        // Analytics calls never reply, even for malformed data such as "bad".
        assertNull(async("setDebugMode", "{\"isDebugMode\":true}"));
        assertNull(async("setGameUserData", "{\"userLevel\":3,\"channelId\":\"c\",\"characterId\":\"x\",\"characterClassId\":\"k\"}"));
        assertNull(async("traceLevelUp", "{\"userLevel\":4,\"levelUpTime\":1000}"));
        assertNull(async("traceLevelUp", "bad"));
        async("setDebugMode", "{\"isDebugMode\":false}");
        String logs = ShadowLog.getLogsForTag("Gamebase").toString();
        // While debug mode is on, calls are logged under "Gamebase"; characterClassId shows up in
        // the log as classId.
        assertTrue(logs, logs.contains("setGameUserData {\"userLevel\":3,\"channelId\":\"c\",\"characterId\":\"x\",\"classId\":\"k\"}"));
        assertTrue(logs, logs.contains("traceLevelUp {\"userLevel\":4,\"levelUpTime\":1000}"));
    }

    @Test
    public void permissionResultOfRequest100() throws Exception {
        String camera = "android.permission.CAMERA";
        // Only request code 100 is answered: granted gives true, denied gives false, and denied
        // with a rationale to show gives true again.
        activity.onRequestPermissionsResult(100, new String[]{camera}, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(100, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        activity.onRequestPermissionsResult(100, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1, new String[]{camera}, new int[]{PackageManager.PERMISSION_GRANTED});
        String message = "UnitySendMessage ZalviToSDK OnMessageReceived {\"op\":\"requestPermissionResult\",\"op_result\":";
        // Index 0 is setUp's initialize reply, and request code 1 sends nothing, which keeps the
        // list at four lines.
        assertEquals(Arrays.asList(message + "true}", message + "false}", message + "true}"), UnityPlayer.sent.subList(1, 4));
        assertEquals(4, UnityPlayer.sent.size());
    }

    @Test
    public void toastAndAlerts() throws Exception {
        assertNull(async("showToastWithType", "{\"message\":\"hello\",\"duration\":1}"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // showAlert sends no reply; showAlertEvent replies only once its dialog is dismissed.
        assertNull(async("showAlert", "{\"title\":\"T\",\"message\":\"M\"}"));
        assertNull(async("showAlertEvent", "{\"title\":\"T2\",\"message\":\"M2\"}"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog is the showAlertEvent one, so its positive button produces the reply
        // read below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject reply = reply(UnityPlayer.sent.size() - 1);
        assertEquals("gamebase://showAlertEvent", reply.getString("scheme"));
        assertFalse(reply.has("gamebaseError"));
        assertEquals(4, code(async("showAlertEvent", "x")));
    }

    @Test
    public void browserAndContact() throws Exception {
        // For openWebBrowser the jsonData is the bare URL, not a JSON object.
        assertNull(async("openWebBrowser", "https://www.example.com/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/", browser.getDataString());

        assertNull(async("openContact", null));
        ActivityController<GamebaseWebViewActivity> contact = startedWebView();
        contact.get().findViewById(R.id.gamebase_webview_close).performClick();
        // The openContact reply is sent once the web view screen has been torn down.
        contact.pause().stop().destroy();
        assertEquals("gamebase://openContact", reply(UnityPlayer.sent.size() - 1).getString("scheme"));
    }

    @Test
    public void webViewReportsSchemesAndClosing() throws Exception {
        String extra = "{\"schemeEvent\":9,\"schemeList\":[\"mygame://\"]}";
        // schemeEvent 9 in extraData becomes the handle of scheme events, and only URLs starting
        // with a listed scheme are reported.
        UnityMessageReceiver.getAsync(request("showWebView", "{\"url\":\"https://www.example.com/\",\"configuration\":{\"title\":\"News\",\"colorA\":255}}", extra));
        ActivityController<GamebaseWebViewActivity> screen = startedWebView();
        EditText address = screen.get().findViewById(R.id.gamebase_webview_url);
        assertEquals("https://www.example.com/", address.getText().toString());
        address.setText("mygame://reward?id=1");
        // Loading a listed scheme sends a schemeEvent message with the URL as its data instead of
        // opening the page.
        screen.get().findViewById(R.id.gamebase_webview_go).performClick();
        JSONObject event = reply(UnityPlayer.sent.size() - 1);
        assertEquals("gamebase://schemeEvent", event.getString("scheme"));
        assertEquals(9, event.getInt("handle"));
        assertEquals("mygame://reward?id=1", event.getString("jsonData"));

        assertNull(async("closeWebView", null));
        // closeWebView finishes the screen without replying itself; the showWebView reply, with
        // extraData "9", follows on destroy.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        JSONObject closed = reply(UnityPlayer.sent.size() - 1);
        assertEquals("gamebase://showWebView", closed.getString("scheme"));
        assertEquals("9", closed.getString("extraData"));
    }

    private ActivityController<GamebaseWebViewActivity> startedWebView() {
        // Pops the intent the activity started last, checks that it targets the web view screen,
        // and builds that screen from the same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GamebaseWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GamebaseWebViewActivity.class, intent).setup();
    }
}
