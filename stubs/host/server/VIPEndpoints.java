/*
 * Stand-in for the game's VIP servers: the VIP tab's rows, VIP news, the gift-code list and the VIP
 * store link, from "vip" in stubs/server-data.json. What a player sees follows the phone binding
 * that ToolListEndpoints keeps: a row's "for" ("bound"/"unbound") limits it to such players, and
 * only a bound player has gift codes.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public class VIPEndpoints {

    static void register() {
        StubServer.handle("/api/ToolList/GameToolsVVIPMainTitle", VIPEndpoints::mainTitle);
        StubServer.handle("/api/ToolList/GameToolsVVIPNewDiscountInfo", VIPEndpoints::news);
        StubServer.handle("/api/MemberV3/GetList", VIPEndpoints::giftList);
        StubServer.handle("/api/VIP/VIPStoreLink", VIPEndpoints::storeLink);
    }

    /** The NPUid of a game uid, or null for a player the auth server doesn't know. */
    static String npUid(String gameUid) {
        synchronized (AuthEndpoints.accounts) {
            for (JsonObject acc : AuthEndpoints.accounts.values()) {
                if (acc.get("NPGameUid").getAsString().equals(gameUid)) return acc.get("NPUid").getAsString();
            }
        }
        return null;
    }

    static boolean bound(String npUid) {
        synchronized (ToolListEndpoints.members) {
            return ToolListEndpoints.members.containsKey(npUid) && ToolListEndpoints.bound(ToolListEndpoints.members.get(npUid));
        }
    }

    static JsonObject status(int status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("Status", status);
        out.addProperty("Message", message);
        return out;
    }

    static void mainTitle(HttpExchange ex) throws Exception {
        String gameUid = StubServer.form(ex).getOrDefault("GameUid", ""), uid = npUid(gameUid);
        if (uid == null) {
            StubServer.log(ex, "GameUid=" + gameUid + " -> unknown");
            StubServer.reply(ex, status(-1, "unknown player"));
            return;
        }
        String state = bound(uid) ? "bound" : "unbound";
        JsonObject vip = StubServer.data("vip");
        JsonArray rows = new JsonArray();
        for (JsonElement e : vip.getAsJsonArray("mainTitle")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            if (row.has("for") && !row.remove("for").getAsString().equals(state)) continue;
            rows.add(row);
        }
        JsonObject out = status(1, "ok");
        out.add("LogDate", vip.get("logDate"));
        out.add("Data", rows);
        StubServer.log(ex, "GameUid=" + gameUid + " " + state + " rows=" + rows.size());
        StubServer.reply(ex, out);
    }

    static void news(HttpExchange ex) throws Exception {
        JsonArray news = StubServer.data("vip").getAsJsonArray("news");
        JsonObject out = status(1, "ok");
        out.add("Data", news);
        StubServer.log(ex, "items=" + news.size());
        StubServer.reply(ex, out);
    }

    static void giftList(HttpExchange ex) throws Exception {
        String uid = StubServer.form(ex).getOrDefault("UID", "");
        JsonArray codes = bound(uid) ? StubServer.data("vip").getAsJsonArray("giftCodes") : new JsonArray();
        JsonObject out = status(1, "ok");
        out.add("Data", codes);
        StubServer.log(ex, "UID=" + uid + " codes=" + codes.size());
        StubServer.reply(ex, out);
    }

    static void storeLink(HttpExchange ex) throws Exception {
        Map<String, String> f = StubServer.form(ex);
        String gameUid = f.getOrDefault("GameUID", "");
        JsonObject out;
        if (npUid(gameUid) == null) {
            out = status(-1, "unknown player");
        } else {
            out = status(1, "ok");
            JsonObject data = new JsonObject();
            data.addProperty("Url", StubServer.data("vip").get("storeUrl").getAsString() + "?uid=" + gameUid);
            out.add("Data", data);
        }
        StubServer.log(ex, "GameUID=" + gameUid + " -> " + out.get("Status"));
        StubServer.reply(ex, out);
    }
}
