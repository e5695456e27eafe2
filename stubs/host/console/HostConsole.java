package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Host console (stand-in for Android and Unity as hosts): runs the app under Robolectric, starts the
 * server stand-in, and plays Unity's and the user's part from standard input, one command a line:
 * <pre>
 *   start &lt;Activity class&gt;                    open an activity
 *   activity.&lt;method&gt;(&lt;JSON args&gt;)        call a public method of the current activity
 *   &lt;package.Class&gt;.&lt;method&gt;(&lt;JSON args&gt;)  call a public static method
 *       (a Context or Activity parameter takes the current activity and is not written)
 *   screen | click &lt;id-name or text (or art=)&gt; | type &lt;id-name&gt; &lt;text&gt; | back
 *       (click Class:n: the n-th shown view of that class; click ViewPager:n: the page it shows)
 *   swipe left|right   drag the topmost pager to its next / previous page
 *   scroll &lt;id-name or Class:n&gt;   swipe that view's content up by its height
 *   time &lt;seconds&gt;   let that much device time pass (alarms and timers fire)
 *   wait &lt;seconds&gt;   wait that long in real time for background work
 *   server stop | server start | quit
 *   network off|on   the device's connectivity, as Android reports it
 *   grant|deny &lt;permission&gt;   the user's answer in Settings, or to the app's permission prompt
 *   photo &lt;name&gt; [w h]   a PNG of that size in the device's Pictures folder
 *   pick &lt;name or path&gt; | pick cancel   the user's choice in the picture picker
 * </pre>
 * Between commands it lets the main looper and background tasks run until idle.
 */
@RunWith(RobolectricTestRunner.class)
// the device clock that `time` moves is the one the Unity helpers read (System.currentTimeMillis)
@Config(instrumentedPackages = "com.zalvito")
public class HostConsole {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** the activity that started each one for a result (null: none), which gets its result, as on Android */
    private final List<Activity> callers = new ArrayList<>();
    /** started for a result and answered by no activity of the app (picker, permission prompt): pick, grant, deny */
    private final List<Intent> asked = new ArrayList<>();
    private int toastsSeen;
    private NetworkInfo onlineNetwork;
    private Application app;

    public static void main(String[] args) {
        // a system property, since the test runs in Robolectric's own class loader
        if (args.length > 0) System.setProperty("console.activity", args[0]);
        // as on Android, a spinner tells of a new selection after its layout, with the new item's view
        // (Robolectric's own spinner tells at once, with the old view)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Result r = new JUnitCore().run(Request.method(HostConsole.class, "run"));
        for (org.junit.runner.notification.Failure f : r.getFailures()) {
            System.out.println("console failed: " + f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.err;
        // the device's Play Store app (Google Play purchases look for it); it has no billing service here
        shadowOf(app.getPackageManager()).addPackage("com.android.vending");
        // installed: the manifest's network permissions (normal ones) are granted, as Android does at install
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        // the device's storage is this machine's disk: the figures of the disk that holds the app's data and its external storage
        for (File dir : new File[] {app.getFilesDir().getParentFile(), Environment.getExternalStorageDirectory()}) {
            dir.mkdirs();
            ShadowStatFs.registerStats(dir, (int) (dir.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                    (int) (dir.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (dir.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        }
        // the device's Android id is in Settings.Secure; Android answers Settings.System's "android_id" from there,
        // Robolectric's System table doesn't, so it holds the same id
        String androidId = String.format("%016x", new SecureRandom().nextLong());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        Settings.System.putString(app.getContentResolver(), "android_id", androidId);
        // no Google Play services on this device: their ad-id service can't be bound (Facebook's start asks for it)
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // the manifest's content providers start with the app, as on Android (Robolectric starts none)
        android.content.pm.ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers;
        for (int i = 0; providers != null && i < providers.length; i++) {
            Robolectric.setupContentProvider(Class.forName(providers[i].name).asSubclass(android.content.ContentProvider.class), providers[i].authority);
        }
        server("start");
        String launch = System.getProperty("console.activity");
        if (launch == null) {
            Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launch = main.getComponent().getClassName();
        }
        execute("start " + launch);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            System.out.println("> " + line);
            try {
                execute(line);
            } catch (Throwable t) {
                Throwable c = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
                System.out.println("error: " + c);
            }
        }
        server("stop");
        System.out.flush();
    }

    private void execute(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "start":
                launch(new Intent(app, Class.forName(w[1])), -1, null);
                break;
            case "screen":
                screen();
                break;
            case "click":
                click(line.substring(6).trim());
                break;
            case "type":
                View v = find(w[1]);
                if (v == null) throw new IllegalArgumentException("no view " + w[1]);
                ((EditText) v).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                back();
                break;
            case "swipe":
                swipe(w[1].equals("left") ? -1 : 1);
                break;
            case "scroll":
                View list = find(w[1]);
                if (list == null) throw new IllegalArgumentException("no view " + w[1]);
                list.scrollBy(0, list.getHeight());
                break;
            case "pull":
                pull(line.substring(4).trim());
                break;
            case "time":
                passTime(Long.parseLong(w[1]) * 1000);
                break;
            case "wait":
                settle(Long.parseLong(w[1]) * 1000);
                break;
            case "server":
                server(w[1]);
                break;
            case "network":
                network(w[1].equals("on"));
                break;
            case "grant":
            case "deny":
                permission(w[0].equals("grant"), w[1]);
                break;
            case "photo":
                photo(w[1], line.split("\\s+"));
                break;
            case "pick":
                pick(w[1]);
                break;
            default:
                call(line);
        }
        settle(300);
    }

    // ---- calls as Unity makes them ----

    private void call(String line) throws Exception {
        int open = line.indexOf('(');
        if (open < 0 || !line.endsWith(")")) throw new IllegalArgumentException("unknown command: " + line);
        String target = line.substring(0, open).trim();
        int dot = target.lastIndexOf('.');
        String owner = target.substring(0, dot), name = target.substring(dot + 1);
        JSONArray args = new JSONArray("[" + line.substring(open + 1, line.length() - 1) + "]");
        if (owner.equals("activity")) {
            // Unity calls its own activity, also while one that the plug-ins opened is on top
            if (invoke(current(), current().getClass(), name, args)
                    || UnityPlayer.currentActivity != null && invoke(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getClass(), name, args)) return;
        } else if (invoke(null, Class.forName(owner), name, args)) return;
        throw new NoSuchMethodException(target + " taking " + args.length() + " arguments");
    }

    private boolean invoke(Object self, Class<?> cls, String name, JSONArray args) throws Exception {
        // as through JNI, an activity's protected methods are reached too
        List<Method> methods = new ArrayList<>(java.util.Arrays.asList(cls.getMethods()));
        for (Class<?> c = cls; self != null && c != null; c = c.getSuperclass()) methods.addAll(java.util.Arrays.asList(c.getDeclaredMethods()));
        // first a JSON string goes only to a String parameter; then a number or boolean may go there as text
        for (int pass = 0; pass < 2; pass++) for (Method m : methods) {
            if (!m.getName().equals(name) || (self == null) != Modifier.isStatic(m.getModifiers())) continue;
            Object[] values = convert(m.getParameterTypes(), args, pass == 0);
            if (values == null) continue;
            m.setAccessible(true);
            Object ret = m.invoke(self, values);
            if (m.getReturnType() != void.class) System.out.println("return: " + ret);
            return true;
        }
        return false;
    }

    private Object[] convert(Class<?>[] types, JSONArray args, boolean strict) throws Exception {
        Object[] values = new Object[types.length];
        int a = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (Context.class.isAssignableFrom(t)) {
                values[i] = current();
                continue;
            }
            if (a >= args.length()) return null;
            Object v = args.get(a++);
            if (v == org.json.JSONObject.NULL) values[i] = null;
            else if (t == String.class && (v instanceof String || !strict)) values[i] = String.valueOf(v);
            else if ((t == int.class || t == Integer.class) && v instanceof Number) values[i] = ((Number) v).intValue();
            else if ((t == long.class || t == Long.class) && v instanceof Number) values[i] = ((Number) v).longValue();
            else if ((t == float.class || t == Float.class) && v instanceof Number) values[i] = ((Number) v).floatValue();
            else if ((t == double.class || t == Double.class) && v instanceof Number) values[i] = ((Number) v).doubleValue();
            else if ((t == boolean.class || t == Boolean.class) && v instanceof Boolean) values[i] = v;
            else if (t == String[].class && v instanceof JSONArray) {
                JSONArray arr = (JSONArray) v;
                String[] s = new String[arr.length()];
                for (int k = 0; k < s.length; k++) s[k] = arr.getString(k);
                values[i] = s;
            } else if (t == int[].class && v instanceof JSONArray) {
                int[] n = new int[((JSONArray) v).length()];
                for (int k = 0; k < n.length; k++) n[k] = ((JSONArray) v).getInt(k);
                values[i] = n;
            } else return null;
        }
        return a == args.length() ? values : null;
    }

    // ---- activities ----

    private Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void launch(Intent intent, int requestCode, Activity caller) {
        // The old top is paused and stopped before the new activity is created. On Android its
        // onStop comes only after the new one has resumed.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        // started for a result: it knows its caller, as on Android
        if (caller != null) shadowOf(c.get()).setCallingActivity(caller.getComponentName());
        stack.add(c);
        requestCodes.add(requestCode);
        callers.add(caller);
        c.setup();
        System.out.println("activity: " + cls.getName());
    }

    /** Follows what the app started: its own activities open, other intents are printed. */
    private boolean followIntents() {
        boolean any = false;
        while (true) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) break;
            // Robolectric logs each start twice: here and, with its request code, in a second list
            ShadowActivity.IntentForResult r = current() == null ? null : shadowOf(current()).getNextStartedActivityForResult();
            int requestCode = r != null && r.intent == intent ? r.requestCode : -1;
            Activity caller = requestCode >= 0 ? caller() : null;
            any = true;
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())
                    || ri != null && ri.activityInfo != null && app.getPackageName().equals(ri.activityInfo.packageName)) {
                if (intent.getComponent() == null) intent.setClassName(app, ri.activityInfo.name);
                // An activity started for a result is placed on top here; the caller found by
                // caller() gets its result later, when that activity finishes.
                launch(intent, requestCode, caller);
            } else {
                System.out.println("started: " + describe(intent));
                if (requestCode >= 0) asked.add(intent);
            }
        }
        // finished activities go, and the one below comes back
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) continue;
            ActivityController<? extends Activity> c = stack.remove(i);
            int requestCode = requestCodes.remove(i);
            Activity caller = callers.remove(i);
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already on its way down
            }
            boolean result = requestCode >= 0 && caller != null && !caller.isDestroyed();
            System.out.println("finished: " + a.getClass().getName() + (result ? ", result to " + caller.getClass().getName() : ""));
            any = true;
            // its result goes to the activity that asked for it, whatever lies on top
            if (result) shadowOf(caller).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            // The finished activity is destroyed before the one below starts and resumes. On
            // Android the one below resumes first, and the finished one is stopped and destroyed
            // after that.
            if (i == stack.size() && !stack.isEmpty()) stack.get(stack.size() - 1).start().resume();
        }
        return any;
    }

    /** The activity that has just started one for a result: Android's Activity marks itself (mStartedActivity). */
    private Activity caller() {
        try {
            Field started = Activity.class.getDeclaredField("mStartedActivity");
            started.setAccessible(true);
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (!started.getBoolean(stack.get(i).get())) continue;
                started.setBoolean(stack.get(i).get(), false);
                return stack.get(i).get();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // a permission prompt, which marks none: the activity on top
        return current();
    }

    private static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) sb.append(' ').append(intent.getData());
        if (intent.getComponent() != null) sb.append(' ').append(intent.getComponent().flattenToShortString());
        Bundle extras = intent.getExtras();
        if (extras != null) for (String k : extras.keySet()) {
            Object v = extras.get(k);
            sb.append(' ').append(k).append('=').append(v instanceof String[] ? java.util.Arrays.toString((String[]) v) : v);
        }
        return sb.toString();
    }

    // ---- time ----

    /** Runs the main looper, following started activities and new toasts, until idle for a while. */
    private void settle(long minMillis) {
        long start = System.nanoTime(), quietSince = start;
        while (true) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            boolean busy = !looper.isIdle();
            looper.idle();
            busy |= followIntents();
            busy |= printToasts();
            busy |= backgroundBusy();
            long now = System.nanoTime();
            if (busy) quietSince = now;
            long ran = (now - start) / 1_000_000, quiet = (now - quietSince) / 1_000_000;
            if (ran >= minMillis && quiet >= 300 || ran > minMillis + 15000) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean backgroundBusy() {
        java.util.concurrent.Executor e = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        return e instanceof ThreadPoolExecutor && ((ThreadPoolExecutor) e).getActiveCount() > 0;
    }

    /** Lets device time pass: due alarms fire in order, then delayed tasks run. */
    private void passTime(long millis) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager sam = shadowOf(am);
        long end = ShadowSystem.currentTimeMillis() + millis;
        while (true) {
            ShadowAlarmManager.ScheduledAlarm next = null;
            for (ShadowAlarmManager.ScheduledAlarm a : sam.getScheduledAlarms()) {
                if (next == null || a.getTriggerAtMs() < next.getTriggerAtMs()) next = a;
            }
            if (next == null || next.getTriggerAtMs() > end) break;
            advance(Math.max(0, next.getTriggerAtMs() - ShadowSystem.currentTimeMillis()));
            PendingIntent op = next.operation;
            am.cancel(op);
            if (next.getIntervalMs() > 0) {
                am.setRepeating(next.getType(), next.getTriggerAtMs() + next.getIntervalMs(), next.getIntervalMs(), op);
            }
            fire(op);
        }
        advance(Math.max(0, end - ShadowSystem.currentTimeMillis()));
    }

    private void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void fire(PendingIntent op) {
        System.out.println("alarm: " + describe(shadowOf(op).getSavedIntent()));
        try {
            op.send();
        } catch (PendingIntent.CanceledException e) {
            System.out.println("alarm cancelled");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- screen ----

    @SuppressWarnings("unchecked")
    private List<View> windows() {
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()));
            views.removeIf(v -> !v.isShown());
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get() != current()) views.remove(c.get().getWindow().peekDecorView());
            }
            return views;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void screen() {
        for (View root : windows()) {
            CharSequence title = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle() : "";
            System.out.println("window: " + title);
            dump(root, "  ");
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Bundle e = n.extras;
            System.out.println("notification: title=" + e.getCharSequence(Notification.EXTRA_TITLE)
                    + " text=" + e.getCharSequence(Notification.EXTRA_TEXT) + " icon=" + app.getResources().getResourceEntryName(n.icon));
        }
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) sb.append(" #").append(id);
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) sb.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            CharSequence hint = ((TextView) v).getHint();
            if ((text == null || text.length() == 0) && hint != null) sb.append(" hint=\"").append(hint).append('"');
            if (v instanceof android.widget.Checkable) sb.append(((android.widget.Checkable) v).isChecked() ? " [x]" : " [ ]");
        }
        if (v instanceof android.webkit.WebView) sb.append(" url=").append(((android.webkit.WebView) v).getUrl());
        if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            sb.append(" page ").append(((ViewPager) v).getCurrentItem() + 1).append('/').append(((ViewPager) v).getAdapter().getCount());
        }
        String art = art(v);
        if (art != null) sb.append(" art=").append(art);
        if (!v.isEnabled()) sb.append(" (disabled)");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    /** A view with neither id nor text: the name of the drawable it shows (a button, a dot), else null. */
    private static String art(View v) {
        // a generated id (a number) names nothing
        if (idName(v) != null && !idName(v).matches("\\d+") || v.getBackground() == null
                || v instanceof TextView && ((TextView) v).getText().length() > 0) return null;
        int res = shadowOf(v.getBackground()).getCreatedFromResId();
        return res > 0 && !"android".equals(v.getResources().getResourcePackageName(res)) ? v.getResources().getResourceEntryName(res) : null;
    }

    /** The view with that id name, or else with that text (or art), in the topmost window that has one. */
    private View find(String key) {
        List<View> roots = windows();
        // "Class:n": the n-th shown view of that class (1 first), for views with neither id nor text
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(\\w+):(\\d+)").matcher(key);
        if (nth.matches()) {
            List<View> all = new ArrayList<>();
            for (View root : roots) collect(root, nth.group(1), all);
            int n = Integer.parseInt(nth.group(2));
            return n >= 1 && n <= all.size() ? all.get(n - 1) : null;
        }
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), key, true);
            if (v == null) v = find(roots.get(i), key, false);
            if (v != null) return v;
        }
        return null;
    }

    private static void collect(View v, String cls, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getClass().getSimpleName().equals(cls)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
        }
    }

    private View find(View v, String key, boolean byId) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (byId ? key.equals(idName(v))
                : v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText())) || key.equals(art(v))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), key, byId);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void click(String key) {
        View v = find(key);
        if (v == null) throw new IllegalArgumentException("no view " + key);
        // a pager: the page it shows
        for (int i = 0; v instanceof ViewPager && i < ((ViewPager) v).getChildCount(); i++) {
            if (((ViewPager) v).getChildAt(i).getLeft() == v.getScrollX()) v = ((ViewPager) v).getChildAt(i);
        }
        // an item of a list is clicked through its list; a plain view through its nearest clickable parent
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                if (list instanceof AbsListView || list.getOnItemClickListener() != null) {
                    list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                    return;
                }
            }
            if (c.isClickable() || c.hasOnClickListeners()) {
                // as a user's tap: a disabled view takes none
                if (!c.isEnabled()) throw new IllegalStateException(key + " is disabled");
                c.performClick();
                return;
            }
        }
        v.performClick();
    }

    /** Drags the topmost shown pager by 3/5 of its width and lets go: -1 towards its next page, 1 towards the one before. */
    private void swipe(int way) {
        List<View> pagers = new ArrayList<>();
        for (View root : windows()) collect(root, "ViewPager", pagers);
        if (pagers.isEmpty()) throw new IllegalArgumentException("no pager shown");
        ViewPager pager = (ViewPager) pagers.get(pagers.size() - 1);
        pager.beginFakeDrag();
        for (int i = 0; i < 3; i++) {
            advance(16);
            pager.fakeDragBy(way * pager.getWidth() / 5f);
        }
        pager.endFakeDrag();
        // the display's frames: the pager settles on the page as it is drawn
        for (int i = 0; i < 60; i++) {
            advance(16);
            pager.computeScroll();
        }
    }

    /** A finger drags down from the view's top (pull to refresh), then the animations run out. */
    private void pull(String key) throws ReflectiveOperationException {
        View v = find(key);
        if (!(v instanceof ViewGroup)) throw new IllegalArgumentException("no view group " + key);
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, dist = 300 * v.getResources().getDisplayMetrics().density;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 1, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16 * i, android.view.MotionEvent.ACTION_MOVE, x, 1 + dist * i / 10, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, 1 + dist, 0));
        // Robolectric runs a view's animation but not the View.onAnimationEnd that a drawn frame
        // calls at its end (the refresh spinner waits for it): it is called here
        List<View> animated = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            if (((ViewGroup) v).getChildAt(i).getAnimation() != null) animated.add(((ViewGroup) v).getChildAt(i));
        }
        advance(1000);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (View a : animated) end.invoke(a);
    }

    private void back() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                shown.get(i).onBackPressed();
                return;
            }
        }
        Activity top = current();
        if (top != null) top.onBackPressed();
    }

    private boolean printToasts() {
        int count = ShadowToast.shownToastCount();
        if (count == toastsSeen) return false;
        toastsSeen = count;
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        return true;
    }

    // ---- the user's answers to the system's screens ----

    private Intent askedFor(String action) {
        for (int i = asked.size() - 1; i >= 0; i--) if (action.equals(asked.get(i).getAction())) return asked.remove(i);
        return null;
    }

    private void answer(Intent request, int resultCode, Intent data) {
        System.out.println("answered: " + describe(request) + (resultCode == Activity.RESULT_OK ? " -> ok" : " -> cancelled"));
        shadowOf(current()).receiveResult(request, resultCode, data);
    }

    /** Grants or denies a permission; a pending prompt of the app's gets that answer. */
    private void permission(boolean grant, String name) {
        String p = name.contains(".") ? name : "android.permission." + name;
        if (grant) shadowOf(app).grantPermissions(p);
        else shadowOf(app).denyPermissions(p);
        Intent request = askedFor("android.content.pm.action.REQUEST_PERMISSIONS");
        if (request == null) return;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) results[i] = app.checkSelfPermission(names[i]);
        answer(request, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private java.io.File picture(String name) {
        java.io.File f = new java.io.File(name);
        return f.isAbsolute() ? f : new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), name);
    }

    /** photo name [w h]: a PNG of one colour (from its name) in the device's Pictures folder. */
    private void photo(String name, String[] w) throws Exception {
        int width = w.length > 3 ? Integer.parseInt(w[2]) : 64, height = w.length > 3 ? Integer.parseInt(w[3]) : 48;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) img.setRGB(x, y, name.hashCode() & 0xFFFFFF);
        java.io.File f = picture(name);
        f.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(img, "png", f);
        System.out.println("photo: " + f + " " + width + "x" + height + ", " + f.length() + " bytes");
    }

    /** The picture picker's answer: that picture's file, or cancel. */
    private void pick(String name) {
        Intent request = askedFor(Intent.ACTION_PICK);
        if (request == null) throw new IllegalStateException("no picture picker is open");
        if (name.equals("cancel")) answer(request, Activity.RESULT_CANCELED, null);
        else answer(request, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture(name))));
    }

    /** The device goes offline (no active network) or back online with the network it had. */
    private void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (onlineNetwork == null) onlineNetwork = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? onlineNetwork : null);
        System.out.println("network: " + (on ? "on" : "off"));
    }

    // ---- the server stand-in ----

    private static void server(String what) {
        try {
            Class<?> s = Class.forName("server.StubServer");
            s.getMethod(what).invoke(null);
            System.out.println("server: " + what);
        } catch (ClassNotFoundException e) {
            // no server stand-in in this build
        } catch (ReflectiveOperationException e) {
            System.out.println("server: " + what + " failed: " + e.getCause());
        }
    }
}
