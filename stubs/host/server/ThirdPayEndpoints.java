/*
 * Stand-in for the third-party payment servers: the payment URL (ToolList/ThirdPayUrl_Get,
 * production and test host alike) for a player holding the web password that
 * MemberV3/GetWebAccountLogin (ToolListEndpoints) gave out, and the vendor's payment page that URL
 * points at. Trades live in memory; the page takes no payment.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class ThirdPayEndpoints {

    /** TradeID -> trade (UID, Role, Server, ItemPrice, Status) */
    static final Map<String, JsonObject> trades = new LinkedHashMap<>();

    static void register() {
        StubServer.handle("/api/ToolList/ThirdPayUrl_Get", ThirdPayEndpoints::thirdPayUrl);
        StubServer.handle("/ThirdPay/Pay", ThirdPayEndpoints::payPage);
    }

    /** JSON POST; Sign = MD5(AppID + key + Timestamp + salt + key). Code 1 with the payment page's Url. */
    static void thirdPayUrl(HttpExchange ex) throws Exception {
        JsonObject in = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject conf = StubServer.data("thirdpay");
        String key = conf.get("apiKey").getAsString();
        StubServer.log(ex, "UID=" + text(in, "UID") + " Role=" + text(in, "Role") + " Server=" + text(in, "Server")
                + " ItemPrice=" + text(in, "ItemPrice") + " Account=" + text(in, "Account"));
        JsonObject out = new JsonObject();
        String password;
        synchronized (ToolListEndpoints.webPasswords) {
            password = ToolListEndpoints.webPasswords.get(text(in, "UID"));
        }
        if (!appId().equals(text(in, "AppID"))) {
            out.addProperty("Code", -3);
        } else if (!md5(text(in, "AppID") + key + text(in, "Timestamp") + "SIGN_SALT_PLACEHOLDER" + key).equalsIgnoreCase(text(in, "Sign"))) {
            out.addProperty("Code", -2);
        } else if (password == null || !password.equals(text(in, "Password"))) {
            out.addProperty("Code", -4);
        } else if (!"35".equals(text(in, "BillingType")) || !text(in, "ItemPrice").matches("\\d+(\\.\\d+)?")) {
            out.addProperty("Code", -5);
        } else {
            JsonObject trade = new JsonObject();
            for (String k : new String[]{"UID", "Role", "Server", "ItemPrice", "Language"}) trade.addProperty(k, text(in, k));
            trade.addProperty("Status", "unpaid");
            String tradeId;
            synchronized (trades) {
                tradeId = "TP" + (trades.size() + 1);
                trades.put(tradeId, trade);
            }
            out.addProperty("Code", 1);
            out.addProperty("Url", conf.get("payPage").getAsString() + "?TradeID=" + tradeId);
        }
        StubServer.reply(ex, out);
    }

    /** The vendor's page for one trade: shows the order; no payment is taken here. */
    static void payPage(HttpExchange ex) throws Exception {
        String tradeId = StubServer.form(ex).getOrDefault("TradeID", "");
        JsonObject trade;
        synchronized (trades) {
            trade = trades.get(tradeId);
        }
        StubServer.log(ex, "TradeID=" + tradeId + (trade == null ? " unknown" : ""));
        String body = trade == null ? "<html><body><p>Unknown trade</p></body></html>"
                : "<html><body><h3>Order " + tradeId + "</h3><p>Price: " + text(trade, "ItemPrice") + "</p><p>Role "
                + text(trade, "Role") + " on server " + text(trade, "Server") + "</p><p>Status: "
                + text(trade, "Status") + " (stand-in page: no payment is taken)</p></body></html>";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(trade == null ? 404 : 200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** the game's id, as the auth stand-in knows it */
    private static String appId() {
        return StubServer.data("auth").get("appId").getAsString();
    }

    private static String text(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** MD5 hex of the text's low bytes, as the client's NPUtil.MD5 makes it. */
    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1));
        return String.format("%032x", new BigInteger(1, d));
    }
}
