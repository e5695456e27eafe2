/*
 * Stand-in for the game's Google Play billing server: creates trades (/IAP/MobileCreate), verifies
 * receipts against them (/IAP/MobileReceipt) and takes reports of owned, unconsumed purchases
 * (/api/Google/Purchase). The items it sells are under "billing" in stubs/server-data.json; the
 * trades live in memory. It checks the signs the client makes, not Google's receipt signature.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingEndpoints {

    /** TradeID -> trade (ItemID, GameUID, AppID, ServerID, RoleID, GameOrder, state, billingorder) */
    public static final Map<String, JsonObject> trades = new LinkedHashMap<>();

    static void register() {
        StubServer.handle("/IAP/MobileCreate", BillingEndpoints::create);
        StubServer.handle("/IAP/MobileReceipt", BillingEndpoints::receipt);
        StubServer.handle("/api/Google/Purchase", BillingEndpoints::purchase);
    }

    static void create(HttpExchange ex) throws Exception {
        Map<String, String> f = StubServer.form(ex);
        String uid = f.get("GameUID"), item = f.get("ItemID");
        String sign = md5(uid + "GOOGLE" + f.get("PackageName") + item + f.get("ts") + f.get("AppID"));
        JsonObject out = new JsonObject();
        int status;
        if (!sign.equals(f.get("sign"))) status = -1;            // bad sign
        else if (!StubServer.data("auth").get("appId").getAsString().equals(f.get("AppID"))) status = -3;
        else if (!sells(item)) status = -2;                      // unknown item
        else if (!knownUser(uid)) status = -4;
        else {
            status = 1;
            JsonObject t = new JsonObject();
            for (String k : new String[]{"ItemID", "GameUID", "AppID", "ServerID", "RoleID", "GameOrder"}) {
                t.addProperty(k, f.get(k));
            }
            t.addProperty("state", "created");
            String id;
            synchronized (trades) {
                id = StubServer.data("billing").get("tradeIdPrefix").getAsString() + (100001 + trades.size());
                trades.put(id, t);
            }
            out.addProperty("TradeID", id);
        }
        StubServer.log(ex, "ItemID=" + item + " GameUID=" + uid + " -> Status " + status
                + (out.has("TradeID") ? " TradeID=" + out.get("TradeID").getAsString() : ""));
        out.addProperty("Status", status);
        StubServer.reply(ex, out);
    }

    static void receipt(HttpExchange ex) throws Exception {
        Map<String, String> f = StubServer.form(ex);
        String id = f.get("tradeid");
        JsonObject t = trades.get(id);
        int status;
        if (!md5(id + f.get("ts") + "buy").equals(f.get("sign"))) status = -1;
        else if (t == null) status = -411;                       // no such trade
        else if (!t.get("ItemID").getAsString().equals(productOf(f.get("ordernote")))) status = -412;
        else synchronized (t) {
            if (t.get("state").getAsString().equals("verified")) status = -410;   // already verified
            else {
                status = 1;
                t.addProperty("state", "verified");
                t.addProperty("billingorder", f.get("billingorder"));
            }
        }
        StubServer.log(ex, "tradeid=" + id + " billingorder=" + f.get("billingorder") + " -> Status " + status);
        JsonObject out = new JsonObject();
        out.addProperty("Status", status);
        StubServer.reply(ex, out);
    }

    static void purchase(HttpExchange ex) throws Exception {
        Map<String, String> f = StubServer.form(ex);
        JsonObject t = trades.get(f.get("developerPayload"));
        int code = t != null && t.get("ItemID").getAsString().equals(f.get("productId")) ? 1 : 0;
        if (code == 1) synchronized (t) {
            if (t.get("state").getAsString().equals("created")) t.addProperty("state", "owned");
        }
        StubServer.log(ex, "orderId=" + f.get("orderId") + " tradeid=" + f.get("developerPayload") + " -> code " + code);
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        StubServer.reply(ex, out);
    }

    private static boolean sells(String item) {
        for (JsonElement e : StubServer.data("billing").getAsJsonArray("items")) {
            if (e.getAsString().equals(item)) return true;
        }
        return false;
    }

    private static boolean knownUser(String gameUid) {
        synchronized (AuthEndpoints.accounts) {
            for (JsonObject a : AuthEndpoints.accounts.values()) {
                if (a.get("NPGameUid").getAsString().equals(gameUid)) return true;
            }
        }
        return false;
    }

    /** The product of a Google purchase's JSON (ordernote). */
    private static String productOf(String ordernote) {
        try {
            JsonObject o = JsonParser.parseString(ordernote).getAsJsonObject();
            if (o.has("productId")) return o.get("productId").getAsString();
            return o.getAsJsonArray("productIds").get(0).getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    /** MD5 hex of the text's low bytes, as the client signs. */
    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.ISO_8859_1))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
