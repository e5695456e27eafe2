/*
 * Stand-in for the game's auth server, its account commands (AuthEndpoints hands them on): the
 * Google Play / Facebook player bound to each account, and account transfer codes. Their data is
 * "account" in stubs/server-data.json; bindings and codes live in memory, on AuthEndpoints' accounts.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AccountEndpoints {

    /** transfer code -> NPUid, PlayerID, Level, Expire (millis) */
    static final Map<String, JsonObject> transferCodes = new LinkedHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    /** Answers an account command into out; false when cmd is not one of them. */
    static boolean command(String cmd, Map<String, String> f, JsonObject out) {
        synchronized (AuthEndpoints.accounts) {
            switch (cmd) {
                case "2":  // QueryOpenID: the account the Google player is bound to ("" when none)
                case "14": // QueryFBConnection: the same for a Facebook user
                    JsonObject holder = holder(cmd.equals("2") ? "OpenID" : "FBOpenID", f);
                    out.addProperty("Status", 1);
                    out.addProperty("NPGameUid", holder == null ? "" : holder.get("NPGameUid").getAsString());
                    return true;
                case "3":  // BindingOpenID
                    bind("OpenID", "GooglePlay", f, out);
                    return true;
                case "15": // FBBinding
                    bind("FBOpenID", "FB", f, out);
                    return true;
                case "9":  // SwitchOpenID: signs in to the account the player is bound to
                case "16": // FBSwitch
                    JsonObject to = holder(cmd.equals("9") ? "OpenID" : "FBOpenID", f);
                    if (to == null) {
                        fail(out, -4, "no account is bound to this player");
                    } else {
                        signIn(to, out);
                    }
                    return true;
                case "4":  // GetAccTransferToken: the account's valid code, or a new one
                    transferCode(f, out);
                    return true;
                case "5": { // TransferTokenQuery: whose code it is
                    JsonObject code = validCode(f.get("TransferToken"));
                    if (code == null) {
                        fail(out, -6, "transfer code not valid");
                    } else {
                        out.addProperty("Status", 1);
                        out.addProperty("NPGameUid", AuthEndpoints.accounts.get(code.get("NPUid").getAsString()).get("NPGameUid").getAsString());
                        out.add("PlayerID", code.get("PlayerID"));
                        out.add("Level", code.get("Level"));
                        out.addProperty("ExpireTime", time(code.get("Expire").getAsLong()));
                    }
                    return true;
                }
                case "7": { // UseAccountMigrate: signs in to the code's account; the code is used up
                    JsonObject code = validCode(f.get("TransferToken"));
                    if (code == null) {
                        fail(out, -6, "transfer code not valid");
                    } else {
                        transferCodes.remove(f.get("TransferToken"));
                        signIn(AuthEndpoints.accounts.get(code.get("NPUid").getAsString()), out);
                    }
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    /** The account the player (f's OpenID or FBOpenID) is bound to, or null. */
    private static JsonObject holder(String key, Map<String, String> f) {
        String id = f.getOrDefault(key, "");
        for (JsonObject acc : AuthEndpoints.accounts.values()) {
            if (!id.isEmpty() && acc.has(key) && acc.get(key).getAsString().equals(id)) return acc;
        }
        return null;
    }

    private static void bind(String key, String channel, Map<String, String> f, JsonObject out) {
        JsonObject acc = AuthEndpoints.accounts.get(f.getOrDefault("UID", ""));
        if (acc == null) {
            fail(out, -2, "account unknown");
        } else if (holder(key, f) != null) {
            fail(out, -4, "player already bound to an account");
        } else if (acc.has(key)) {
            fail(out, -5, "account already bound to another player");
        } else {
            acc.addProperty(key, f.get(key));
            JsonArray channels = JsonParser.parseString(acc.get("BindingChannel").getAsString()).getAsJsonArray();
            channels.add(channel);
            acc.addProperty("BindingChannel", channels.toString());
            account(acc, out);
        }
    }

    private static void signIn(JsonObject acc, JsonObject out) {
        acc.addProperty("Token", UUID.randomUUID().toString().replace("-", ""));
        account(acc, out);
    }

    /** Status 1 and the account, as GuestLogin answers it. */
    private static void account(JsonObject acc, JsonObject out) {
        for (Map.Entry<String, JsonElement> e : acc.entrySet()) out.add(e.getKey(), e.getValue());
        out.addProperty("Status", 1);
        out.addProperty("IsGooglePlayBinding", acc.has("OpenID"));
    }

    private static void transferCode(Map<String, String> f, JsonObject out) {
        String uid = f.getOrDefault("UID", "");
        if (!AuthEndpoints.accounts.containsKey(uid)) {
            fail(out, -2, "account unknown");
            return;
        }
        String token = null;
        for (Map.Entry<String, JsonObject> e : transferCodes.entrySet()) {
            if (e.getValue().get("NPUid").getAsString().equals(uid) && validCode(e.getKey()) != null) token = e.getKey();
        }
        if (token == null) {
            String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 12; i++) sb.append(letters.charAt(random.nextInt(letters.length())));
            token = sb.toString();
            JsonObject code = new JsonObject();
            code.addProperty("NPUid", uid);
            code.addProperty("PlayerID", f.getOrDefault("PlayerID", ""));
            code.addProperty("Level", f.getOrDefault("Level", ""));
            code.addProperty("Expire", System.currentTimeMillis()
                    + StubServer.data("account").get("transferCodeHours").getAsLong() * 3600_000L);
            transferCodes.put(token, code);
        }
        out.addProperty("Status", 1);
        out.addProperty("TransferToken", token);
        out.addProperty("ExpireTime", time(transferCodes.get(token).get("Expire").getAsLong()));
    }

    private static JsonObject validCode(String token) {
        JsonObject code = token == null ? null : transferCodes.get(token);
        return code != null && code.get("Expire").getAsLong() > System.currentTimeMillis() ? code : null;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private static void fail(JsonObject out, int status, String message) {
        out.addProperty("Status", status);
        out.addProperty("Message", message);
    }
}
