/*
 * Stand-in for the game's tool-list servers (member info, phone binding, mail box, survey SSO,
 * web account login). Members, codes and mail boxes live in memory, keyed by the player's NPUid;
 * a new mail box is a copy of "toollist.mails" in stubs/server-data.json. Codes that the real
 * servers send by SMS or e-mail are printed as "server: ... sms"/"... mail" lines.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ToolListEndpoints {

    /** NPUid -> member (PhoneAccount, Name, Gender, Birthday, EMail, BindDate, isFirstEdit, VIPLevel, GiftCode) */
    static final Map<String, JsonObject> members = new LinkedHashMap<>();
    /** NPUid -> its mails */
    static final Map<String, JsonArray> mailBoxes = new HashMap<>();
    /** phone number -> SMS code sent to it */
    public static final Map<String, String> smsCodes = new HashMap<>();
    /** EncryptEmailVerifyCode -> [e-mail, code] */
    public static final Map<String, String[]> emailCodes = new HashMap<>();
    /** NPUid -> web password */
    static final Map<String, String> webPasswords = new HashMap<>();
    private static final Random random = new Random();
    private static int nextMailId = 1;

    static void register() {
        StubServer.handle("/API/PhoneMemberBind/CheckBinded", ToolListEndpoints::checkBinded);
        StubServer.handle("/API/PhoneMemberBind/CheckVerifyCode", ToolListEndpoints::checkVerifyCode);
        StubServer.handle("/API/PhoneMemberBind/BindPhoneAccount", ToolListEndpoints::bindPhoneAccount);
        StubServer.handle("/api/ToolList/GameToolsGameBindVIP", ToolListEndpoints::bindVipData);
        StubServer.handle("/api/VIPMember/PhoneMemberDetailInfo_Get", ToolListEndpoints::memberDetail);
        StubServer.handle("/api/VIPMember/SendEmailVerifyCode", ToolListEndpoints::sendEmailCode);
        StubServer.handle("/api/VIPMember/MemberInfo_edit", ToolListEndpoints::memberEdit);
        StubServer.handle("/api/MemberV3/GetWebAccountLogin", ToolListEndpoints::webAccountLogin);
        StubServer.handle("/api/ToolList/SSO", ToolListEndpoints::sso);
        StubServer.handle("/api/CustomerV2/IsRead_Get", ToolListEndpoints::isRead);
        StubServer.handle("/api/CustomerV2/Mail_Get", ToolListEndpoints::mailList);
        StubServer.handle("/api/CustomerV2/MailBox_Get", ToolListEndpoints::mailBody);
        StubServer.handle("/api/CustomerV2/MailBox_Update", ToolListEndpoints::mailDelete);
    }

    /** Form fields, or the fields of a JSON body. */
    static Map<String, String> fields(HttpExchange ex) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("json")) return StubServer.form(ex);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(body);
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body.toString(StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
            map.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        return map;
    }

    static JsonObject result(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return out;
    }

    static JsonObject member(String uid) {
        synchronized (members) {
            return members.computeIfAbsent(uid, k -> new JsonObject());
        }
    }

    static boolean bound(JsonObject m) {
        return m.has("PhoneAccount");
    }

    static String code6() {
        return String.format("%06d", random.nextInt(1000000));
    }

    static void checkBinded(HttpExchange ex) throws Exception {
        String uid = fields(ex).getOrDefault("UID", "");
        StubServer.log(ex, "UID=" + uid);
        StubServer.reply(ex, bound(member(uid)) ? result(-2, "phone already bound") : result(1, "phone not bound"));
    }

    static void checkVerifyCode(HttpExchange ex) throws Exception {
        Map<String, String> f = fields(ex);
        String phone = f.getOrDefault("PhoneNumber", "");
        if (!phone.matches("\\d{8,15}")) {
            StubServer.log(ex, "bad phone '" + phone + "'");
            StubServer.reply(ex, result(-1, "Please enter a valid phone number."));
            return;
        }
        String code = code6();
        synchronized (smsCodes) {
            smsCodes.put(phone, code);
        }
        StubServer.log(ex, "sms to " + phone + ": code " + code);
        StubServer.reply(ex, result(1, "The code was sent to " + phone + "."));
    }

    static void bindPhoneAccount(HttpExchange ex) throws Exception {
        Map<String, String> f = fields(ex);
        String phone = f.getOrDefault("PhoneNumber", ""), uid = f.getOrDefault("UID", "");
        String sent;
        synchronized (smsCodes) {
            sent = smsCodes.get(phone);
        }
        StubServer.log(ex, "UID=" + uid + " phone=" + phone + " BindType=" + f.get("BindType"));
        if (sent == null || !sent.equals(f.get("Code"))) {
            StubServer.reply(ex, result(-1, "The code is wrong."));
            return;
        }
        JsonObject m = member(uid);
        synchronized (members) {
            smsCodes.remove(phone);
            m.addProperty("PhoneAccount", phone);
            m.addProperty("BindDate", LocalDate.now().toString());
            m.addProperty("VIPLevel", StubServer.data("toollist").get("vipLevelOnBind").getAsInt());
            m.addProperty("isFirstEdit", 1);
            m.addProperty("Gender", 101);
            for (String k : new String[]{"Name", "EMail", "Birthday"}) m.addProperty(k, "");
        }
        StubServer.reply(ex, result(1, "Your phone is bound."));
    }

    static void bindVipData(HttpExchange ex) throws Exception {
        StubServer.log(ex, "");
        JsonObject out = new JsonObject();
        out.addProperty("Status", 1);
        out.add("AreaCode", StubServer.data("toollist").get("areaCodes"));
        StubServer.reply(ex, out);
    }

    /** "0912345678" -> "0912***678", "ann@mail.example" -> "a**@mail.example", "Ann" -> "A**" */
    static String cover(String s, boolean email) {
        if (s.isEmpty()) return "";
        if (email) {
            int at = Math.max(1, s.indexOf('@'));
            return s.charAt(0) + "*".repeat(at - 1) + s.substring(at);
        }
        if (s.matches("\\d+") && s.length() > 7) return s.substring(0, 4) + "***" + s.substring(s.length() - 3);
        return s.charAt(0) + "*".repeat(s.length() - 1);
    }

    static void memberDetail(HttpExchange ex) throws Exception {
        String uid = fields(ex).getOrDefault("UID", "");
        JsonObject m = member(uid);
        StubServer.log(ex, "UID=" + uid);
        JsonObject info;
        synchronized (members) {
            info = m.deepCopy();
        }
        boolean bound = bound(info);
        if (!bound) {
            // -103 carries what the player has so far: no phone, VIP level 0, gender unset (101), empty texts
            info.addProperty("VIPLevel", 0);
            info.addProperty("isFirstEdit", 1);
            info.addProperty("Gender", 101);
            for (String k : new String[]{"PhoneAccount", "Name", "EMail", "Birthday", "BindDate"}) info.addProperty(k, "");
        }
        info.remove("GiftCode");
        info.addProperty("PhoneAccount_cover", cover(info.get("PhoneAccount").getAsString(), false));
        info.addProperty("EMail_cover", cover(info.get("EMail").getAsString(), true));
        info.addProperty("Name_cover", cover(info.get("Name").getAsString(), false));
        JsonObject out = bound ? result(1, "ok") : result(-103, "Please bind your phone first.");
        JsonArray list = new JsonArray();
        list.add(info);
        out.add("ResultObj", list);
        StubServer.reply(ex, out);
    }

    static boolean emailTaken(String uid, String email) {
        synchronized (members) {
            for (Map.Entry<String, JsonObject> e : members.entrySet()) {
                if (!e.getKey().equals(uid) && e.getValue().has("EMail") && e.getValue().get("EMail").getAsString().equalsIgnoreCase(email)) return true;
            }
        }
        return false;
    }

    static void sendEmailCode(HttpExchange ex) throws Exception {
        Map<String, String> f = fields(ex);
        String uid = f.getOrDefault("UID", ""), email = f.getOrDefault("EMail", "");
        JsonObject out;
        if (!bound(member(uid))) out = result(-103, "Please bind your phone first.");
        else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) out = result(-201, "This is not an e-mail address.");
        else if (emailTaken(uid, email)) out = result(-204, "This e-mail is already registered.");
        else {
            String code = code6(), key = UUID.randomUUID().toString().replace("-", "");
            synchronized (emailCodes) {
                emailCodes.put(key, new String[]{email, code});
            }
            StubServer.log(ex, "mail to " + email + ": code " + code);
            out = result(1, "The code was sent to " + email + ".");
            JsonObject r = new JsonObject();
            r.addProperty("EncryptEmailVerifyCode", key);
            JsonArray list = new JsonArray();
            list.add(r);
            out.add("ResultObj", list);
            StubServer.reply(ex, out);
            return;
        }
        StubServer.log(ex, "UID=" + uid + " EMail=" + email + " -> " + out.get("code"));
        StubServer.reply(ex, out);
    }

    static void memberEdit(HttpExchange ex) throws Exception {
        Map<String, String> f = fields(ex);
        String uid = f.getOrDefault("UID", ""), email = f.getOrDefault("EMail", "");
        JsonObject m = member(uid);
        String[] sent;
        synchronized (emailCodes) {
            sent = emailCodes.get(f.getOrDefault("EncryptEmailVerifyCode", ""));
        }
        JsonObject out;
        if (!bound(m)) out = result(-103, "Please bind your phone first.");
        else if (sent == null || !sent[0].equalsIgnoreCase(email) || !sent[1].equals(f.get("EmailVerifyCode"))) out = result(-203, "The e-mail code is wrong.");
        else if (!validBirthday(f.getOrDefault("Birthday", ""))) out = result(-300, "The birthday is not a date.");
        else if (f.getOrDefault("Name", "").trim().isEmpty()) out = result(-1, "The name is empty.");
        else {
            JsonObject r = new JsonObject();
            synchronized (members) {
                m.addProperty("EMail", email);
                if (m.get("isFirstEdit").getAsInt() == 1) {
                    m.addProperty("Name", f.get("Name"));
                    m.addProperty("Birthday", f.get("Birthday"));
                    m.addProperty("Gender", Integer.parseInt(f.getOrDefault("Gender", "100")));
                    m.addProperty("isFirstEdit", 0);
                    m.addProperty("GiftCode", "GIFT-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase());
                }
                r.addProperty("GiftCode", m.has("GiftCode") ? m.get("GiftCode").getAsString() : "");
            }
            synchronized (emailCodes) {
                emailCodes.remove(f.get("EncryptEmailVerifyCode"));
            }
            out = result(1, "Your profile is saved.");
            JsonArray list = new JsonArray();
            list.add(r);
            out.add("ResultObj", list);
        }
        StubServer.log(ex, "UID=" + uid + " -> " + out.get("code"));
        StubServer.reply(ex, out);
    }

    static boolean validBirthday(String s) {
        try {
            String[] p = s.split("-");
            LocalDate d = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            return !d.isAfter(LocalDate.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The web login of the account of NPUID: its account name and a password made on first ask. */
    static void webAccountLogin(HttpExchange ex) throws Exception {
        Map<String, String> f = fields(ex);
        String uid = f.getOrDefault("NPUID", "");
        JsonObject acc;
        synchronized (AuthEndpoints.accounts) {
            acc = AuthEndpoints.accounts.get(uid);
            // the third-party payment sends the game uid (NPGameUid) as NPUID
            for (JsonObject a : AuthEndpoints.accounts.values()) if (acc == null && uid.equals(a.get("NPGameUid").getAsString())) acc = a;
        }
        JsonObject out = new JsonObject();
        if (acc == null) {
            out.addProperty("Status", -1);
            out.addProperty("Message", "unknown account");
        } else {
            String pwd;
            synchronized (webPasswords) {
                pwd = webPasswords.computeIfAbsent(uid, k -> UUID.randomUUID().toString().substring(0, 12));
            }
            out.addProperty("Status", 1);
            out.addProperty("Account", acc.get("Account").getAsString());
            out.addProperty("Password", pwd);
        }
        StubServer.log(ex, "NPUID=" + uid + " DeviceID=" + f.get("DeviceID") + " -> " + out.get("Status"));
        StubServer.reply(ex, out);
    }

    static void sso(HttpExchange ex) throws Exception {
        Map<String, String> f = fields(ex);
        String uid = f.getOrDefault("UID", "");
        String pwd;
        synchronized (webPasswords) {
            pwd = webPasswords.get(uid);
        }
        JsonObject out = new JsonObject();
        if (pwd == null || !pwd.equals(f.get("Password"))) {
            out.addProperty("Code", -1);
            out.addProperty("Message", "login failed");
        } else {
            out.addProperty("Code", 1);
            out.addProperty("Url", StubServer.data("toollist").get("surveyUrl").getAsString() + "?UrlType=" + f.get("UrlType") + "&uid=" + uid);
        }
        StubServer.log(ex, "UID=" + uid + " -> " + out.get("Code"));
        StubServer.reply(ex, out);
    }

    static JsonArray mails(String uid) {
        synchronized (mailBoxes) {
            return mailBoxes.computeIfAbsent(uid, k -> {
                JsonArray box = new JsonArray();
                for (JsonElement e : StubServer.data("toollist").getAsJsonArray("mails")) {
                    JsonObject mail = e.getAsJsonObject().deepCopy();
                    mail.addProperty("mailBoxID", String.valueOf(nextMailId++));
                    box.add(mail);
                }
                return box;
            });
        }
    }

    static JsonObject mail(String uid, String id) {
        for (JsonElement e : mails(uid)) {
            if (e.getAsJsonObject().get("mailBoxID").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static void isRead(HttpExchange ex) throws Exception {
        String uid = fields(ex).getOrDefault("UID", "");
        int unread = 0;
        synchronized (mailBoxes) {
            for (JsonElement e : mails(uid)) if (e.getAsJsonObject().get("isRead").getAsString().equals("0")) unread++;
        }
        StubServer.log(ex, "UID=" + uid + " unread=" + unread);
        JsonObject out = result(1, "ok"), r = new JsonObject();
        r.addProperty("isRead", String.valueOf(unread));
        JsonArray list = new JsonArray();
        list.add(r);
        out.add("ResultObj", list);
        StubServer.reply(ex, out);
    }

    static void mailList(HttpExchange ex) throws Exception {
        String uid = fields(ex).getOrDefault("UID", "");
        JsonArray list = new JsonArray();
        synchronized (mailBoxes) {
            for (JsonElement e : mails(uid)) {
                JsonObject m = new JsonObject();
                for (String k : new String[]{"mailBoxID", "mailTitle", "isRead", "sendDate"}) m.add(k, e.getAsJsonObject().get(k));
                list.add(m);
            }
        }
        StubServer.log(ex, "UID=" + uid + " mails=" + list.size());
        JsonObject out = list.size() == 0 ? result(-2, "no mail") : result(1, "ok");
        if (list.size() > 0) out.addProperty("ResultObj", list.toString());
        StubServer.reply(ex, out);
    }

    static void mailBody(HttpExchange ex) throws Exception {
        Map<String, String> f = fields(ex);
        String uid = f.getOrDefault("UID", ""), id = f.getOrDefault("MailBoxId", "");
        JsonObject out;
        synchronized (mailBoxes) {
            JsonObject m = mail(uid, id);
            if (m == null) out = result(-2, "no such mail");
            else {
                m.addProperty("isRead", "1");
                out = result(1, "ok");
                JsonObject r = new JsonObject();
                r.add("mailContent", m.get("mailContent"));
                r.add("endDate", m.get("endDate"));
                JsonArray list = new JsonArray();
                list.add(r);
                out.addProperty("ResultObj", list.toString());
            }
        }
        StubServer.log(ex, "UID=" + uid + " MailBoxId=" + id + " -> " + out.get("code"));
        StubServer.reply(ex, out);
    }

    static void mailDelete(HttpExchange ex) throws Exception {
        Map<String, String> f = fields(ex);
        String uid = f.getOrDefault("UID", ""), id = f.getOrDefault("MailBoxId", "");
        boolean removed;
        synchronized (mailBoxes) {
            JsonObject m = mail(uid, id);
            removed = m != null && mails(uid).remove(m);
        }
        StubServer.log(ex, "UID=" + uid + " MailBoxId=" + id + " deleted=" + removed);
        StubServer.reply(ex, removed ? result(1, "deleted") : result(-2, "no such mail"));
    }
}
