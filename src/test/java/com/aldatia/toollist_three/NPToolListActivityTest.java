package com.aldatia.toollist_three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatia.auth.util.NPHttpPost;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.toollist_three.main.NPToolListActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NPToolListActivityTest {
    private Activity act;

    @Before
    public void signIn() throws Exception {
        StubServer.start();
        AuthHttpClient.AppID = "10001";
        AuthHttpClient.AppKey = "key";
        Map<String, String> form = new HashMap<>();
        form.put("Command", "1");
        form.put("AppID", "10001");
        JSONObject acc = new JSONObject(new NPHttpPost().send("http://api-sdk.gameplatform.example/api/Auth/Command", form, 5000)[1]);
        LocalData.saveNPUid(RuntimeEnvironment.getApplication(), acc.getString("NPUid"));
        LocalData.saveNPLanuage(RuntimeEnvironment.getApplication(), "0");
        System.out.println("acc " + acc + " uid=" + LocalData.getNPUid(RuntimeEnvironment.getApplication(), true));
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? safeName(v) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "" + v.getId(); }
    }

    @Test
    public void explore() throws Exception {
        act = Robolectric.buildActivity(NPToolListActivity.class).setup().get();
        waitFor(() -> act.findViewById(com.aldatia.authclient_three.R.id.member_loading_rl) != null
                && act.findViewById(com.aldatia.authclient_three.R.id.member_loading_rl).getVisibility() == View.GONE);
        Thread.sleep(500);
        waitFor(() -> false);
        dump(act.getWindow().getDecorView(), "");
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
    }
}
