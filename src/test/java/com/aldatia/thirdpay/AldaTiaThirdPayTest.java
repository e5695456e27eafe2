/*
 * Drives the third-party payment flow from start to end under Robolectric. Each test signs in as a
 * guest through LaunchActivity and asks it to buy a product. It then builds AldaTiaThirdPay from
 * the intent LaunchActivity started for a result, hands that activity's result code and intent
 * back to LaunchActivity, and parses the JSON line it adds to UnityPlayer.sent. buy must run
 * before result or assertResult, because they read the started and pay fields it sets. StubServer
 * is started before and after each test, since one test stops it to cause a connection failure.
 */
package com.aldatia.thirdpay;

import static com.aldatia.sdk.android.LaunchActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.sdk.android.LaunchActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

/** Third-party payment as Unity starts it: LaunchActivity, signed in as a guest, opens AldaTiaThirdPay. */
@RunWith(RobolectricTestRunner.class)
public class AldaTiaThirdPayTest {

    private LaunchActivity launch;
    /**
     * Set by buy; result() passes its intent back to LaunchActivity, and receiveResult uses it to
     * match the request code checked in buy.
     */
    private ShadowActivity.IntentForResult started;
    private AldaTiaThirdPay pay;

    @Before
    public void signInAsGuest() {
        StubServer.start();
        UnityPlayer.sent.clear();
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Google's sign-in screen (stand-in) is cancelled: the SDK signs in as a guest
        ShadowActivity.IntentForResult signIn = shadowOf(launch).getNextStartedActivityForResult();
        // Takes the plain started intent off the queue, so it is not read later in place of one
        // the tests look for.
        shadowOf(launch).getNextStartedActivity();
        // Kept so the wait below can tell when guest sign-in has replaced the token.
        String token = AuthHttpClient.TOKEN_ID;
        shadowOf(launch).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        // Guest sign-in finishes off the main thread, so the setup waits for
        // AuthHttpClient.TOKEN_ID to hold a new value.
        await(() -> !AuthHttpClient.TOKEN_ID.equals(token));
        launch.nsNewClient_Auth("obj", "func", "cht");
        // The auth call's first message to UnityPlayer.sent marks that the sign-in has been
        // reported before any purchase.
        await(() -> !UnityPlayer.sent.isEmpty());
    }

    @After
    public void serverBack() {
        // Starts the server again after a test that stopped it.
        StubServer.start();
    }

    /** Unity's call; the payment activity runs until it finishes or shows its page. */
    private void buy(String price) {
        launch.nsNewClient_BuyProductThirdPay("obj", "func", "s1", "r1", price);
        // Runs queued main-thread work so LaunchActivity has started the payment activity before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(launch).getNextStartedActivityForResult();
        assertEquals(AldaTiaThirdPay.ThirdPayBilling_REQUEST, started.requestCode);
        pay = Robolectric.buildActivity(AldaTiaThirdPay.class, started.intent).setup().get();
        // Either outcome ends the wait: the activity finishing early on a refused request, or the
        // payment view showing its close button.
        await(() -> pay.isFinishing() || pay.findViewById(android.R.id.closeButton) != null);
    }

    /** The payment activity's result goes back to LaunchActivity, which tells Unity. */
    private JSONObject result() throws Exception {
        // Only a finished activity has a final result code and intent to hand back.
        assertTrue(pay.isFinishing());
        // Sign-in has already added lines, so the count taken first picks out the message this
        // result produces.
        int before = UnityPlayer.sent.size();
        shadowOf(launch).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        await(() -> UnityPlayer.sent.size() > before);
        // Each line is the prefix with the object and method names from buy, then a JSON payload;
        // for example "UnitySendMessage obj func {"code":2,"info":"Close ThirdPay Payment"}"
        // yields code 2.
        String line = UnityPlayer.sent.get(before);
        assertTrue(line, line.startsWith("UnitySendMessage obj func "));
        return new JSONObject(line.substring("UnitySendMessage obj func ".length()));
    }

    private void assertResult(int code, String info) throws Exception {
        JSONObject r = result();
        assertEquals(code, r.getInt("code"));
        assertEquals(info, r.getString("info"));
    }

    @Test
    public void paymentPageOpensAndClosingItReturnsCodeTwo() throws Exception {
        buy("30");
        // The close button's parent is the payment view, which exposes its web view and its image
        // button.
        AldaTiaThirdPayView view = (AldaTiaThirdPayView) pay.findViewById(android.R.id.closeButton).getParent();
        String url = shadowOf(view.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api-sdk.payments.example/ThirdPay/Pay?TradeID="));
        view.imageButton.performClick();
        assertResult(2, "Close ThirdPay Payment");

        // A second purchase checks that the back key ends with the same code and text as the close
        // button.
        buy("30");
        pay.onBackPressed();
        assertResult(2, "Close ThirdPay Payment");
    }

    @Test
    public void emptyPriceAndNoBindingChannelEndWithTheirCodes() throws Exception {
        buy("");
        assertResult(-10, "ItemPriceis null or empty");

        // An empty binding channel ends a valid-price purchase with -11 and the Google Play
        // sign-in message.
        LocalData.saveBindingChannel(launch, "");
        buy("30");
        assertResult(-11, "Google Play Not Logined");
    }

    @Test
    public void serverRefusalsEndWithTheirCodes() throws Exception {
        // ThirdPayUrl_Get refuses a price that is no number: its Code is not 1
        buy("abc");
        assertResult(-12, "AldaTia TradeId Info Create Fail : -5");

        // With the server down the trade-ID request cannot connect, so the code is -13 and not the
        // -12 of a refusal.
        StubServer.stop();
        buy("30");
        assertResult(-13, "AldaTia TradeId Info Create Fail : connect error");
    }
}
