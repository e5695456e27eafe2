/*
 * Stand-in for the customer-service server (api.cs-portal.example, /api/CustomerV2/...): the report
 * form's lists (servers, roles, devices, question types and details, with their answers or forms,
 * from "customerservice" in stubs/server-data.json), and the players' cases, kept in memory with
 * their replies and pictures (served back under /CustomerV2/Image/). The service's side of a case is
 * played from the console: server.CustomerServiceEndpoints.agentReply("<caseID>", "<text>").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomerServiceEndpoints {
    private static final String IMAGE_URL = "https://api.cs-portal.example/CustomerV2/Image/";
    /** caseID -> case (caseID, UID, questionType, createDate, status, replyList, and what was sent) */
    public static final Map<String, JsonObject> cases = new LinkedHashMap<>();
    /** picture number -> its bytes */
    static final List<byte[]> images = new ArrayList<>();
    private static int nextCase = 10001;

    static void register() {
        String p = "/api/CustomerV2/";
        StubServer.handle(p + "NeedServerRole_GET", ex -> {
            JsonObject need = new JsonObject();
            need.add("needServ", conf().get("needServ"));
            need.add("needRole", conf().get("needRole"));
            list(ex, "", one(need));
        });
        StubServer.handle(p + "ServerInfo_Get", ex -> list(ex, "", conf().getAsJsonArray("servers")));
        StubServer.handle(p + "GetRoleInfo_Get", ex -> {
            String server = ToolListEndpoints.fields(ex).getOrDefault("ServerID", "");
            JsonArray roles = conf().getAsJsonObject("roles").getAsJsonArray(server);
            list(ex, "ServerID=" + server, roles == null ? new JsonArray() : roles);
        });
        StubServer.handle(p + "Combobox_Get", CustomerServiceEndpoints::combobox);
        StubServer.handle(p + "Question_Get", CustomerServiceEndpoints::question);
        StubServer.handle(p + "CsToolsSubmit", CustomerServiceEndpoints::submit);
        StubServer.handle(p + "ReportType_GetV2", ex -> {
            JsonArray types = new JsonArray();
            for (JsonElement e : conf().getAsJsonArray("reportTypes")) types.add(pick(e.getAsJsonObject(), "name", "typeValue"));
            list(ex, "", types);
        });
        StubServer.handle(p + "UserCustomerList_GetV2", CustomerServiceEndpoints::caseList);
        StubServer.handle(p + "AnsDetailSubmit", CustomerServiceEndpoints::reply);
        StubServer.handle(p + "CSTools_UserCustomer_UpdateV2", CustomerServiceEndpoints::endCase);
        StubServer.handle(p + "CustomerQuestion_Get", CustomerServiceEndpoints::questionnaire);
        StubServer.handle(p + "Question_Answer_Add", CustomerServiceEndpoints::rate);
        StubServer.handle("/CustomerV2/Image/", CustomerServiceEndpoints::image);
    }

    static JsonObject conf() {
        return StubServer.data("customerservice");
    }

    static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    /** code 1 with ResultObj */
    static void list(HttpExchange ex, String what, JsonArray items) throws Exception {
        StubServer.log(ex, what + (what.isEmpty() ? "" : " ") + "-> " + items.size());
        JsonObject out = ToolListEndpoints.result(1, "ok");
        out.add("ResultObj", items);
        StubServer.reply(ex, out);
    }

    static void fail(HttpExchange ex, int code, String msg) throws Exception {
        StubServer.log(ex, "-> " + code + " " + msg);
        StubServer.reply(ex, ToolListEndpoints.result(code, msg));
    }

    static JsonObject byId(String list, String key, String id) {
        for (JsonElement e : conf().getAsJsonArray(list)) if (e.getAsJsonObject().get(key).getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** comboboxType 1: the devices; 2: the question types of device comboboxId; 3: the details of type comboboxId */
    static void combobox(HttpExchange ex) throws Exception {
        Map<String, String> f = ToolListEndpoints.fields(ex);
        String type = f.getOrDefault("comboboxType", ""), id = f.getOrDefault("comboboxId", "");
        JsonArray out = new JsonArray();
        if (type.equals("1")) {
            for (JsonElement e : conf().getAsJsonArray("devices")) out.add(pick(e.getAsJsonObject(), "deviceName", "deviceID"));
        } else {
            JsonObject parent = type.equals("2") ? byId("devices", "deviceID", id) : byId("questionTypes", "questionTypeID", id);
            if (parent == null) {
                fail(ex, -1, "unknown comboboxType " + type + " / comboboxId " + id);
                return;
            }
            for (JsonElement e : parent.getAsJsonArray(type.equals("2") ? "questionTypes" : "details")) {
                out.add(type.equals("2") ? pick(byId("questionTypes", "questionTypeID", e.getAsString()), "questionTypeName", "questionTypeID")
                        : pick(byId("details", "detailID", e.getAsString()), "detailID", "detailName", "isAnswer"));
            }
        }
        list(ex, "comboboxType=" + type + " comboboxId=" + id, out);
    }

    /** a detail's stored answer, or the prompts and questions of its form */
    static void question(HttpExchange ex) throws Exception {
        String id = ToolListEndpoints.fields(ex).getOrDefault("detailId", "");
        JsonObject d = byId("details", "detailID", id);
        if (d == null) {
            fail(ex, -1, "unknown detailId " + id);
            return;
        }
        if (d.has("answer")) {
            JsonObject a = new JsonObject();
            a.add("promptName", d.get("answer"));
            list(ex, "detailId=" + id + " answer", one(a));
        } else {
            list(ex, "detailId=" + id + " form", d.getAsJsonArray("prompts"));
        }
    }

    /** the account of an NPUid or of an NPGameUid: its NPUid, or null */
    static String player(String uid) {
        synchronized (AuthEndpoints.accounts) {
            for (JsonObject a : AuthEndpoints.accounts.values()) {
                if (uid.equals(a.get("NPUid").getAsString()) || uid.equals(a.get("NPGameUid").getAsString())) return a.get("NPUid").getAsString();
            }
        }
        return null;
    }

    /** A JSON body's fields. */
    static JsonObject body(HttpExchange ex) throws Exception {
        return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    /** A reply: its text and the pictures Pic1..Pic3 (Base64), which get URLs here. */
    static JsonObject replyOf(int replyType, String content, JsonObject f) {
        JsonObject r = new JsonObject();
        r.addProperty("replyType", replyType);
        r.addProperty("replyContent", content);
        for (int i = 1; i <= 3; i++) {
            String pic = text(f, "Pic" + i), url = "";
            if (!pic.isEmpty()) {
                synchronized (images) {
                    images.add(Base64.getMimeDecoder().decode(pic));
                    url = IMAGE_URL + images.size() + ".jpg";
                }
            }
            r.addProperty("image" + i, url);
        }
        return r;
    }

    static String title(JsonObject detail, String titleId) {
        for (JsonElement p : detail.getAsJsonArray("prompts")) {
            for (JsonElement t : p.getAsJsonObject().getAsJsonArray("titleData")) {
                if (t.getAsJsonObject().get("titleID").getAsString().equals(titleId)) return t.getAsJsonObject().get("titleName").getAsString();
            }
        }
        return "#" + titleId;
    }

    static void setStatus(JsonObject c, int status) {
        JsonElement name = conf().getAsJsonObject("statusNames").get(String.valueOf(status));
        c.addProperty("status", status);
        c.addProperty("statusName", name == null ? String.valueOf(status) : name.getAsString());
    }

    /** A new case: the question, the form's answers and the memo become its first reply. */
    static void submit(HttpExchange ex) throws Exception {
        JsonObject f = body(ex);
        String uid = player(text(f, "UID"));
        JsonObject detail = byId("details", "detailID", text(f, "DetailID"));
        JsonObject type = byId("questionTypes", "questionTypeID", text(f, "QuestionTypeID"));
        if (uid == null) {
            fail(ex, -99, "unknown player " + text(f, "UID"));
            return;
        }
        if (detail == null || type == null) {
            fail(ex, -1, "Please choose your question.");
            return;
        }
        StringBuilder content = new StringBuilder(html(text(f, "AskContent")));
        if (f.has("ReplyData") && f.get("ReplyData").isJsonArray()) {
            for (JsonElement e : f.getAsJsonArray("ReplyData")) {
                JsonObject a = e.getAsJsonObject();
                content.append("<br>").append(html(title(detail, text(a, "TitleID")))).append(": ").append(html(text(a, "ReplyData")));
            }
        }
        if (!text(f, "Memo").isEmpty()) content.append("<br>").append(html(text(f, "Memo")));
        JsonObject c = new JsonObject();
        synchronized (cases) {
            c.addProperty("caseID", "CS" + nextCase++);
            c.addProperty("UID", uid);
            c.addProperty("questionType", type.get("questionTypeName").getAsString() + " / " + detail.get("detailName").getAsString());
            c.addProperty("createDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            setStatus(c, 1);
            for (String k : new String[]{"Email", "ServerId", "RoleId", "DeviceID", "isAnswer"}) c.add(k, f.get(k));
            JsonArray replies = new JsonArray();
            replies.add(replyOf(1, content.toString(), f));
            c.add("replyList", replies);
            cases.put(c.get("caseID").getAsString(), c);
        }
        StubServer.log(ex, "UID=" + uid + " ServerId=" + text(f, "ServerId") + " RoleId=" + text(f, "RoleId") + " DetailID=" + text(f, "DetailID")
                + " -> " + c.get("caseID").getAsString() + ": " + content + pictures(c));
        StubServer.reply(ex, ToolListEndpoints.result(1, "Your case " + c.get("caseID").getAsString() + " was sent."));
    }

    static String pictures(JsonObject c) {
        JsonArray replies = c.getAsJsonArray("replyList");
        JsonObject last = replies.get(replies.size() - 1).getAsJsonObject();
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 3; i++) if (!text(last, "image" + i).isEmpty()) sb.append(" ").append(text(last, "image" + i));
        return sb.toString();
    }

    /** The player's cases of a report type ("0": all) made between sdate and edate, or the case caseId. */
    static void caseList(HttpExchange ex) throws Exception {
        Map<String, String> f = ToolListEndpoints.fields(ex);
        String uid = player(f.getOrDefault("uid", "")), type = f.getOrDefault("typeValue", "");
        String from = f.getOrDefault("sdate", ""), to = f.getOrDefault("edate", "\uffff"), id = f.getOrDefault("caseId", "");
        JsonArray statuses = null;
        for (JsonElement e : conf().getAsJsonArray("reportTypes")) {
            if (e.getAsJsonObject().get("typeValue").getAsString().equals(type)) statuses = e.getAsJsonObject().getAsJsonArray("statuses");
        }
        if (uid == null || statuses == null && !type.equals("0")) {
            fail(ex, -1, uid == null ? "unknown player" : "unknown typeValue " + type);
            return;
        }
        JsonArray out = new JsonArray();
        synchronized (cases) {
            for (JsonObject c : cases.values()) {
                String day = c.get("createDate").getAsString().substring(0, 10);
                if (!c.get("UID").getAsString().equals(uid) || !id.isEmpty() && !id.equals(c.get("caseID").getAsString())
                        || statuses != null && !statuses.contains(c.get("status")) || day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
                out.add(pick(c, "caseID", "questionType", "statusName", "createDate", "status", "replyList"));
            }
        }
        list(ex, "uid=" + f.get("uid") + " typeValue=" + type + " " + from + ".." + f.getOrDefault("edate", "") + (id.isEmpty() ? "" : " caseId=" + id), out);
    }

    static JsonObject caseOf(String id, String uid) {
        synchronized (cases) {
            JsonObject c = cases.get(id);
            return c != null && (uid == null || c.get("UID").getAsString().equals(uid)) ? c : null;
        }
    }

    /** The player's follow-up: a reply on the case, which then waits for the service again. */
    static void reply(HttpExchange ex) throws Exception {
        JsonObject f = body(ex);
        JsonObject c = caseOf(text(f, "CaseID"), player(text(f, "UID")));
        if (c == null || c.get("status").getAsInt() >= 5 && c.get("status").getAsInt() != 8) {
            fail(ex, -1, c == null ? "No such case." : "This case is closed.");
            return;
        }
        synchronized (cases) {
            c.getAsJsonArray("replyList").add(replyOf(1, html(text(f, "ReplyContent")), f));
            setStatus(c, 2);
        }
        StubServer.log(ex, c.get("caseID").getAsString() + ": " + text(f, "ReplyContent") + pictures(c));
        StubServer.reply(ex, ToolListEndpoints.result(1, "ok"));
    }

    /** The player ends the case (solved, or no more questions): it waits for the rating. */
    static void endCase(HttpExchange ex) throws Exception {
        JsonObject c = caseOf(ToolListEndpoints.fields(ex).getOrDefault("caseId", ""), null);
        if (c == null) {
            fail(ex, -1, "No such case.");
            return;
        }
        synchronized (cases) {
            setStatus(c, 5);
        }
        StubServer.log(ex, c.get("caseID").getAsString() + " -> " + c.get("statusName").getAsString());
        StubServer.reply(ex, ToolListEndpoints.result(1, "ok"));
    }

    static void questionnaire(HttpExchange ex) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : conf().getAsJsonArray("questionnaire")) {
            JsonObject q = e.getAsJsonObject(), item = new JsonObject();
            item.add("questionnaireID", conf().get("questionnaireTypeID"));
            item.add("questionnaireTypeID", conf().get("questionnaireTypeID"));
            item.add("titleID", q.get("titleID"));
            item.add("titleText", q.get("titleText"));
            item.addProperty("selectType", q.has("options") ? "1" : "2");
            item.addProperty("promptText", text(q, "promptText"));
            if (q.has("options")) {
                JsonArray options = new JsonArray();
                for (int i = 0; i < q.getAsJsonArray("options").size(); i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("OptionID", q.get("titleID").getAsInt() * 10 + i + 1);
                    o.add("TitleID", q.get("titleID"));
                    o.add("Text", q.getAsJsonArray("options").get(i));
                    o.addProperty("Status", 1);
                    o.addProperty("Score", i + 1);
                    options.add(o);
                }
                item.add("optionData", options);
            }
            out.add(item);
        }
        list(ex, "", out);
    }

    /** The rating of an ended case, which closes it. */
    static void rate(HttpExchange ex) throws Exception {
        JsonObject f = body(ex);
        JsonObject c = caseOf(text(f, "TriggerID"), player(text(f, "UID")));
        if (c == null || c.get("status").getAsInt() != 5) {
            fail(ex, -1, c == null ? "No such case." : "This case is not waiting for a rating.");
            return;
        }
        synchronized (cases) {
            c.add("rating", f.get("Answerdata"));
            setStatus(c, 6);
        }
        StubServer.log(ex, c.get("caseID").getAsString() + " rated " + f.get("Answerdata") + " -> " + c.get("statusName").getAsString());
        StubServer.reply(ex, ToolListEndpoints.result(1, "ok"));
    }

    static void image(HttpExchange ex) throws Exception {
        String name = ex.getRequestURI().getPath().replaceAll(".*/", "").replace(".jpg", "");
        byte[] bytes;
        synchronized (images) {
            int n = name.matches("\\d+") ? Integer.parseInt(name) : 0;
            bytes = n >= 1 && n <= images.size() ? images.get(n - 1) : null;
        }
        StubServer.log(ex, bytes == null ? "-> 404" : bytes.length + " bytes");
        if (bytes == null) {
            StubServer.reply(ex, 404, "");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The service answers a case (from the console): the reply shows to the player, who is asked whether it is solved. */
    public static String agentReply(String caseId, String text) {
        JsonObject c = caseOf(caseId, null);
        if (c == null) return "no case " + caseId;
        synchronized (cases) {
            c.getAsJsonArray("replyList").add(replyOf(2, html(text), new JsonObject()));
            setStatus(c, 8);
        }
        return caseId + " " + c.get("statusName").getAsString();
    }
}
