/*
 * Stand-in for the game's auth server: one path, the AuthCommandType code in the form field
 * "Command". Guest accounts and their tokens live in memory.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AuthEndpoints {

    /** NPUid -> account (NPGameUid, Token, Account, BindingChannel...) */
    static final Map<String, JsonObject> accounts = new LinkedHashMap<>();

    static void register() {
        StubServer.handle("/api/Auth/Command", AuthEndpoints::command);
    }

    static void command(HttpExchange ex) throws Exception {
        Map<String, String> f = StubServer.form(ex);
        JsonObject conf = StubServer.data("auth");
        JsonObject out = new JsonObject();
        String cmd = f.getOrDefault("Command", "");
        StubServer.log(ex, "Command=" + cmd + " UID=" + f.getOrDefault("UID", ""));
        if (!conf.get("appId").getAsString().equals(f.get("AppID"))) {
            out.addProperty("Status", -3);
            out.addProperty("Message", "AppID unknown");
            StubServer.reply(ex, out);
            return;
        }
        switch (cmd) {
            case "1": { // GuestLogin: the account of UID, or a new one; a new token each time
                JsonObject acc;
                synchronized (accounts) {
                    acc = accounts.get(f.getOrDefault("UID", ""));
                    if (acc == null) {
                        int n = conf.get("firstGameUid").getAsInt() + accounts.size();
                        acc = new JsonObject();
                        acc.addProperty("NPUid", "NP" + n);
                        acc.addProperty("NPGameUid", String.valueOf(n));
                        acc.addProperty("Account", "guest" + n);
                        acc.addProperty("BindingChannel", "[]");
                        accounts.put("NP" + n, acc);
                    }
                    acc.addProperty("Token", UUID.randomUUID().toString().replace("-", ""));
                }
                out = acc.deepCopy();
                out.addProperty("Status", 1);
                out.addProperty("IsGooglePlayBinding", acc.has("OpenID"));
                out.addProperty("MemberURL", conf.get("memberUrl").getAsString());
                out.addProperty("PrivacyURL", conf.get("privacyUrl").getAsString());
                break;
            }
            case "25": // FBFanPage
                out.addProperty("Status", 1);
                out.addProperty("Url", conf.get("fbFanPage").getAsString());
                break;
            case "26": // NaverPage
                out.addProperty("Status", 1);
                out.addProperty("Url", conf.get("naverPage").getAsString());
                break;
            default:
                if (AccountEndpoints.command(cmd, f, out)) break;
                out.addProperty("Status", -1);
                out.addProperty("Message", "unknown command " + cmd);
        }
        StubServer.reply(ex, out);
    }
}
