/*
 * Drives the game activity's purchase and product-info calls the way Unity makes them, and checks
 * the JSON each call sends back through UnityPlayer.sent. Each test launches LaunchActivity
 * against the stub server and keeps the Google sign-in request the launch opens. signIn answers
 * that request so the SDK gets a guest token. buy starts a purchase and builds the billing
 * activity from the intent it launched. handBack returns that activity's result to the game as
 * Android would. FakePlay.on chooses between the fake billing service and the real library.
 */
package com.aldatia.niceplaygb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.R;
import com.aldatia.sdk.android.LaunchActivity;
import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import server.BillingEndpoints;
import server.StubServer;

/** Google Play purchase and product info, from Unity's calls on the game activity. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPurchaseTest {
    /**
     * googleSignIn is the request the launch starts; started is the billing request of the latest
     * buy.
     */
    private LaunchActivity game;
    private ShadowActivity.IntentForResult googleSignIn, started;

    @Before
    public void setUp() {
        StubServer.start();
        // Cleared so replies from earlier tests are not read as this test's.
        UnityPlayer.sent.clear();
        // the device's Play Store app; its billing service is absent here (the unpaid answer)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.android.vending");
        game = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Kept for signIn, which answers it to complete the guest sign-in.
        googleSignIn = shadowOf(game).getNextStartedActivityForResult();
    }

    @After
    public void tearDown() {
        // A static flag: left on, it would hand later tests the fake billing service.
        FakePlay.on = false;
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, including answers FakePlay posts
        // there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Google's sign-in (stand-in) is declined: the SDK signs in as a guest on the auth server. */
    private void signIn() throws Exception {
        // The token before sign-in; any other value marks the guest sign-in as done.
        String token = AuthHttpClient.TOKEN_ID;
        shadowOf(game).receiveResult(googleSignIn.intent, Activity.RESULT_CANCELED, null);
        // Polls for up to 15 seconds. Each pass idles the main looper and sleeps 20 ms so work off
        // the main thread can progress.
        long end = System.currentTimeMillis() + 15000;
        while (AuthHttpClient.TOKEN_ID.equals(token)) {
            assertTrue("signed in", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
        // One more idle so anything posted after the new token arrived has run.
        idle();
    }

    /** Unity's purchase call; returns the billing activity it opened (null if none). */
    private AldaTiaGBillingClient buy(String product, String order) {
        // Cleared so unity() can read only what this purchase sent.
        UnityPlayer.sent.clear();
        game.nsNewClient_BuyProduct("Shop", "OnBuy", product, order, "1", "30", "role-9", "PLAYKEY");
        // Lets the SDK either answer Unity or start the billing activity before the check below.
        idle();
        started = shadowOf(game).getNextStartedActivityForResult();
        // No billing activity started means the SDK answered Unity directly, as when nobody is
        // signed in.
        if (started == null) return null;
        assertEquals(AldaTiaGBillingClient.GBilling_REQUEST, started.requestCode);
        // setup() takes the billing activity through create, start and resume; the idle after it
        // runs what that work posts.
        AldaTiaGBillingClient billing = Robolectric.buildActivity(AldaTiaGBillingClient.class, started.intent).setup().get();
        idle();
        return billing;
    }

    /** The finished billing activity's result goes back to the game, as Android hands it; returns what Unity got. */
    private JSONObject handBack(AldaTiaGBillingClient billing) throws Exception {
        // The billing activity must have called finish before its result can be handed back.
        assertTrue(billing.isFinishing());
        // Delivers the result code and data the billing activity set, as the answer to the request
        // the game started.
        shadowOf(game).receiveResult(started.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        return unity();
    }

    private static JSONObject unity() throws Exception {
        assertFalse(UnityPlayer.sent.isEmpty());
        String line = UnityPlayer.sent.get(UnityPlayer.sent.size() - 1);
        // Each line carries a text prefix before the JSON, so parsing starts at the first '{'.
        return new JSONObject(line.substring(line.indexOf('{')));
    }

    private static String lastTrade() {
        String id = null;
        // Keeps the last key in the map's iteration order, or null when there are none; the tests
        // take it as the trade the latest purchase created.
        for (String k : BillingEndpoints.trades.keySet()) id = k;
        return id;
    }

    @Test
    public void buyProductAnswersUnpaidFromTheBillingService() throws Exception {
        // Before any sign-in the purchase opens nothing and Unity gets code 0.
        assertNull(buy("gem_60", "order-1"));
        assertEquals("{\"code\":0,\"info\":\"尚未登入\"}", unity().toString());

        signIn();
        AldaTiaGBillingClient billing = buy("gem_60", "order-1");
        // After sign-in, a trade for gem_60 exists on the server before billing starts.
        assertEquals("gem_60", BillingEndpoints.trades.get(lastTrade()).get("ItemID").getAsString());
        JSONObject got = handBack(billing);
        // The real library finds no billing service, so the result is -1 with the library's
        // response code 3 and its message.
        assertEquals(-1, got.getInt("code"));
        assertEquals("Billing client connect fail : 3 Billing service unavailable on device.", got.getString("info"));
    }

    @Test
    public void purchaseThatGoogleCompletesIsVerifiedOnceAndReturnsTheTrade() throws Exception {
        FakePlay.on = true;
        signIn();
        AldaTiaGBillingClient billing = buy("gem_60", "order-7");
        // FakePlay's launchBillingFlow returns OK without finishing anything, so the activity
        // waits for the purchase answer.
        assertFalse(billing.isFinishing());   // Google's purchase sheet is up
        String trade = lastTrade();
        // the test's own call: Google reports the purchase made
        Purchase bought = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.a.one.sts\",\"productId\":\"gem_60\","
                + "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"tok-1\",\"acknowledged\":false,"
                + "\"obfuscatedProfileId\":\"" + trade + "\"}", "sig-1");
        billing.onPurchasesUpdated(FakePlay.ok(), Collections.singletonList(bought));
        idle();

        JSONObject got = handBack(billing);
        // Code 1 returns both ids, and the server then holds the trade as verified.
        assertEquals(1, got.getInt("code"));
        assertEquals(trade, got.getString("tradeid"));
        assertEquals("order-7", got.getString("orderid"));
        assertEquals("verified", BillingEndpoints.trades.get(trade).get("state").getAsString());
    }

    @Test
    public void buyProductErrorsReturnTheirOwnCodes() throws Exception {
        signIn();
        // A null product id is refused with -10 before any trade is made.
        JSONObject got = handBack(buy(null, "order-2"));
        assertEquals(-10, got.getInt("code"));
        assertEquals("Item_ID is null or empty", got.getString("info"));

        got = handBack(buy("gem_999", "order-3"));   // an item the server does not sell
        assertEquals(-2, got.getInt("code"));
        assertEquals("create trade id from server failed (-2)", got.getString("info"));

        // The static URL is pointed at an address with no reply and restored in finally, because
        // every test reads the same field.
        String url = NPGBServerUtilitiesV3.TradeInfoUrl;
        NPGBServerUtilitiesV3.TradeInfoUrl = "https://api.billing.example/IAP/Gone";   // no reply
        try {
            AldaTiaGBillingClient billing = buy("gem_60", "order-4");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The failed trade request shows a dialog and keeps the billing activity open until
            // its confirm button is pressed.
            assertTrue(dialog.isShowing());
            assertFalse(billing.isFinishing());
            dialog.findViewById(R.id.btn_confirm).performClick();
            got = handBack(billing);
        } finally {
            NPGBServerUtilitiesV3.TradeInfoUrl = url;
        }
        assertEquals(-2, got.getInt("code"));
        // The failure text names the exception class.
        assertTrue(got.getString("info").startsWith("create trade id from server failed : org.json.JSONException"));

        // Without the Play Store package, a purchase is refused with -10.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.android.vending");
        got = handBack(buy("gem_60", "order-5"));
        assertEquals(-10, got.getInt("code"));
        assertEquals("Google Play App Not Installed", got.getString("info"));
    }

    @Test
    public void productInfoReportsTheUnavailableService() throws Exception {
        // Without FakePlay and with no products asked for, the reply is code 0 with an empty info
        // string.
        game.nsNewClient_GetProductInfo("Shop", "OnInfo", new String[0], "PLAYKEY");
        idle();
        assertEquals("{\"code\":0,\"info\":\"\"}", unity().toString());
    }

    @Test
    public void productInfoListsInappThenSubsWithThePriceSplit() throws Exception {
        FakePlay.on = true;
        // FakePlay answers one type per query, so getting both items means one INAPP and one SUBS
        // query; the reply lists gem_60 before vip_month.
        game.nsNewClient_GetProductInfo("Shop", "OnInfo", new String[]{"gem_60", "vip_month"}, "PLAYKEY");
        idle();
        JSONObject got = unity();
        assertEquals(1, got.getInt("code"));
        JSONArray items = new JSONArray(got.getString("info"));
        assertEquals(2, items.length());
        JSONObject gem = items.getJSONObject(0), vip = items.getJSONObject(1);
        // Each FakePlay price comes back split into symbol and amount: "NT$30.00" as "NT$" and
        // "30.00".
        assertEquals("gem_60 TWD NT$ 30.00", gem.getString("id") + " " + gem.getString("currencyCode") + " "
                + gem.getString("currencySymbol") + " " + gem.getString("price"));
        assertEquals("vip_month USD US$ 4.99", vip.getString("id") + " " + vip.getString("currencyCode") + " "
                + vip.getString("currencySymbol") + " " + vip.getString("price"));
    }
}
