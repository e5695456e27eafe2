/*
 * Stand-in for the log server (/api/Log/SetLog): prints each posted line (the SDK's debug logs and
 * the events AldaTiaEvent sends) and answers Status 1.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogEndpoints {

    /** Every line posted so far (its form fields). */
    public static final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    static void register() {
        StubServer.handle("/api/Log/SetLog", LogEndpoints::setLog);
    }

    static void setLog(HttpExchange ex) throws Exception {
        Map<String, String> f = StubServer.form(ex);
        received.add(f);
        StubServer.log(ex, f.get("projectname") + " " + f.get("features") + " " + f.get("functionname")
                + " uid=" + f.get("uid") + " key1=" + f.get("key1") + " status=" + f.get("status")
                + " message=" + f.get("message"));
        JsonObject out = new JsonObject();
        out.addProperty("Status", 1);
        StubServer.reply(ex, out);
    }
}
