/*
 * Drives the logger plug-in's actions the way Unity does. Each test builds a JSON message holding
 * a uri, a transaction id and an optional payload, passes it to ToastUnityDispatcher.dispatch, and
 * checks the JSON answer's success flag and resultCode. setUp registers the action classes under
 * the name Logger and clears UnityPlayer.sent, so each test sees only the messages it caused.
 * Tests that check logs reaching Unity call listen first, which registers the callback method
 * names and initializes the logger. lastLog then reads the newest recorded line, checks which
 * callback it went to and returns its log object.
 */
package com.pridalio.android.unity.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.ToastUnityDispatcher;
import com.unity3d.player.UnityPlayer;
import com.zalvito.yhsh.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The logger plug-in's actions as Unity reaches them, through the dispatcher. */
@RunWith(RobolectricTestRunner.class)
public class LoggerPluginTest {
    /**
     * Joined to each simple class name in setUp to give the fully qualified action classes that
     * the dispatcher is initialized with.
     */
    private static final String ACTIONS = "com.pridalio.android.unity.logger.actions.";
    /**
     * The code expected when a required field is missing or empty, or the payload is absent;
     * missingParametersAreInvalid expects it for every action.
     */
    private static final int INVALID = CommonPluginResultCode.INVALID_PARAMETER.getCode();

    @Before
    public void setUp() {
        // Each test starts from a MainActivity taken through its full setup before any action is
        // dispatched.
        Robolectric.buildActivity(MainActivity.class).setup();
        String[] names = {"InitializeLoggerAction", "LogLoggerAction", "ExceptionLoggerAction",
                "SetUserFieldLoggerAction", "SetLoggerListenerLoggerAction", "InitializeInstanceLoggerAction",
                "LogInstanceLoggerAction", "SetUserFieldInstanceLoggerAction"};
        // Rewrites the array in place, so "LogLoggerAction" becomes
        // "com.pridalio.android.unity.logger.actions.LogLoggerAction".
        for (int i = 0; i < names.length; i++) {
            names[i] = ACTIONS + names[i];
        }
        ToastUnityDispatcher.initialize("Logger", names);
        // Cleared after initialization, so lastLog's read of the last element reflects only this
        // test's calls.
        UnityPlayer.sent.clear();
    }

    private static JSONObject call(String uri, String payload) throws Exception {
        String message = "{\"uri\":\"" + uri + "\",\"transactionId\":\"t-" + uri.length() + "\""
                + (payload == null ? "" : ",\"payload\":" + payload) + "}";
        return new JSONObject(ToastUnityDispatcher.dispatch(message));
    }

    /**
     * The whole answer is the assertion message, so a failure shows every field the dispatcher
     * returned.
     */
    private static void assertAnswer(JSONObject answer, boolean success, int code) throws Exception {
        assertEquals(answer.toString(), success, answer.getBoolean("success"));
        assertEquals(answer.toString(), code, answer.getInt("resultCode"));
    }

    /** The last message Unity received, checked for its method, and its "log". */
    private static JSONObject lastLog(String method) throws Exception {
        // Fails with an index error if nothing was sent. A matching line looks like
        // "UnitySendMessage Logger OnSuccess {...}", and the JSON after the prefix must hold
        // payload.log.
        String line = UnityPlayer.sent.get(UnityPlayer.sent.size() - 1);
        String prefix = "UnitySendMessage Logger " + method + " ";
        assertTrue(line, line.startsWith(prefix));
        return new JSONObject(line.substring(prefix.length())).getJSONObject("payload").getJSONObject("log");
    }

    /**
     * Registers all four callback names, then initializes the logger with a project key and zone;
     * both calls must answer success with code 0. lastLog later matches against these callback
     * names.
     */
    private static void listen() throws Exception {
        assertAnswer(call("toast://logger/setLoggerListener",
                "{\"success\":\"OnSuccess\",\"filter\":\"OnFilter\",\"save\":\"OnSave\",\"error\":\"OnError\"}"), true, 0);
        assertAnswer(call("toast://logger/initialize", "{\"projectKey\":\"key1\",\"serviceZone\":\"ALPHA\"}"), true, 0);
    }

    /**
     * A user field set beforehand ("server") and one given with the log ("map") both appear in the
     * reported userFields. The level "info" comes back as "INFO", and the type, which is not
     * given, comes back as "NORMAL".
     */
    @Test
    public void logReachesListenerWithUserFields() throws Exception {
        listen();
        assertAnswer(call("toast://logger/setUserField", "{\"key\":\"server\",\"value\":\"s1\"}"), true, 0);
        JSONObject answer = call("toast://logger/log", "{\"level\":\"info\",\"message\":\"hello\",\"userFields\":{\"map\":\"m2\"}}");
        assertEquals("toast://logger/log", answer.getString("uri"));
        assertAnswer(answer, true, 0);

        JSONObject log = lastLog("OnSuccess");
        assertEquals("INFO", log.getString("level"));
        assertEquals("NORMAL", log.getString("type"));
        assertEquals("hello", log.getString("message"));
        assertEquals("s1", log.getJSONObject("userFields").getString("server"));
        assertEquals("m2", log.getJSONObject("userFields").getString("map"));
    }

    /**
     * logLevel and logType pass through to the reported log. An unrecognized level such as "LOUD"
     * still answers success, but the log goes to OnFilter with the level "NONE".
     */
    @Test
    public void exceptionIsReportedAndUnknownLevelFiltered() throws Exception {
        listen();
        String report = "{\"logLevel\":\"%s\",\"logType\":\"CRASH\",\"message\":\"boom\",\"dmpData\":\"at Foo.Bar()\"}";
        assertAnswer(call("toast://logger/exception", String.format(report, "ERROR")), true, 0);
        JSONObject log = lastLog("OnSuccess");
        assertEquals("ERROR", log.getString("level"));
        assertEquals("CRASH", log.getString("type"));

        assertAnswer(call("toast://logger/exception", String.format(report, "LOUD")), true, 0);
        assertEquals("NONE", lastLog("OnFilter").getString("level"));
    }

    /**
     * Logger calls under the instance segment inst1 answer NOT_INITIALIZE until that instance's
     * own initialize succeeds.
     */
    @Test
    public void instanceLoggerNeedsItsInitialize() throws Exception {
        String log = "{\"type\":\"GAME\",\"level\":\"warn\",\"message\":\"m\",\"userFields\":{\"n\":1}}";
        String field = "{\"key\":\"k\",\"value\":\"v\"}";
        assertAnswer(call("toast://logger/inst1/log", log), false, LoggerPluginResultCode.NOT_INITIALIZE.getCode());
        assertAnswer(call("toast://logger/inst1/setUserField", field), false, LoggerPluginResultCode.NOT_INITIALIZE.getCode());

        String init = "{\"projectKey\":\"inst1\",\"serviceZone\":\"REAL\",\"setting\":\"CONSOLE\"}";
        assertAnswer(call("toast://logger/inst1/initialize", init), true, 0);
        assertAnswer(call("toast://logger/inst1/setUserField", field), true, 0);
        JSONObject answer = call("toast://logger/inst1/log", log);
        assertEquals("toast://logger/inst1/log", answer.getString("uri"));
        assertAnswer(answer, true, 0);
        // Once made, the key cannot be initialized again.
        assertAnswer(call("toast://logger/inst1/initialize", init),
                false, CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode());
    }

    /**
     * Each payload lacks or empties one field: projectKey, message, dmpData, value, the listener's
     * other callbacks, serviceZone, the whole payload, and value. inst2 is never initialized, yet
     * INVALID_PARAMETER is expected there rather than NOT_INITIALIZE.
     */
    @Test
    public void missingParametersAreInvalid() throws Exception {
        assertAnswer(call("toast://logger/initialize", "{\"serviceZone\":\"REAL\"}"), false, INVALID);
        assertAnswer(call("toast://logger/log", "{\"level\":\"info\"}"), false, INVALID);
        assertAnswer(call("toast://logger/exception", "{\"logLevel\":\"ERROR\",\"logType\":\"T\",\"message\":\"m\",\"dmpData\":\"\"}"), false, INVALID);
        assertAnswer(call("toast://logger/setUserField", "{\"key\":\"k\",\"value\":\"\"}"), false, INVALID);
        assertAnswer(call("toast://logger/setLoggerListener", "{\"success\":\"OnSuccess\"}"), false, INVALID);
        assertAnswer(call("toast://logger/inst2/initialize", "{\"projectKey\":\"inst2\",\"setting\":\"DEFAULT\"}"), false, INVALID);
        assertAnswer(call("toast://logger/inst2/log", null), false, INVALID);
        assertAnswer(call("toast://logger/inst2/setUserField", "{\"key\":\"k\"}"), false, INVALID);
    }
}
