/*
 * The example host: does the uni-app runtime's part under Robolectric and no more. It records the
 * privacy consent, reads the plugins' descriptor, calls each hooksClass's onCreate, makes one page
 * (an Activity and one instance object) and runs the script of JS calls given by -Dscript=FILE.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

@RunWith(RobolectricTestRunner.class)
public class UniHost {
    /**
     * Resolved against the working directory of the test JVM; init reads it once and fails with an
     * exception if it is absent.
     */
    public static final String DESCRIPTOR = "src/main/assets/dcloud_uniplugins.json";

    public Application app;
    /**
     * The controller that the host steps pause, resume, stop and destroy; init builds it through
     * resume.
     */
    public ActivityController<Activity> page;
    public Activity activity;
    /**
     * The one instance that target hands to every module and that each component is built with;
     * its fireEvent prints each event instead of sending it to JS.
     */
    public UniSDKInstance instance;
    /** Every line the host printed, in order. */
    public final List<String> printed = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled lazily by target on a module's first call, keyed by its registered name; insertion
     * order is the order in which destroy and permission results reach the modules.
     */
    private final Map<String, Object> modules = new LinkedHashMap<>();
    /**
     * Filled only by the host "component" step; target looks here before it looks at modules, so a
     * component shadows a module of the same name.
     */
    private final Map<String, UniComponent<?>> components = new LinkedHashMap<>();
    /**
     * Robolectric keeps returning the last permission request, so this remembers the one already
     * answered and a second grant or deny step does not deliver its result again.
     */
    private ShadowActivity.PermissionsRequest answeredRequest;
    /**
     * Pre-incremented by callback, so the first callback is numbered 1; the number tags its
     * printed lines.
     */
    private int callbackCount;

    /**
     * Each non-blank line of the script that does not start with # is a JSON array, such as
     * ["host","gps",39.9,116.4] or ["map","getZoom"]; without -Dscript the test prints a hint and
     * passes.
     */
    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        if (script == null) {
            System.out.println("no script: give one with -Dscript=FILE");
            return;
        }
        init();
        // A script file that cannot be read, or a line that is not a JSON array, throws out of run
        // and fails the test; a failing step only prints.
        for (String line : Files.readAllLines(Paths.get(script))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                step(JSON.parseArray(line));
            }
        }
    }

    /** The runtime's start, for tests: a host with its page made. */
    public static UniHost start() throws Exception {
        // Unlike run, this needs no -Dscript; the caller drives the host with step, call and host.
        UniHost host = new UniHost();
        host.init();
        return host;
    }

    private void init() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The device's shared storage, which Android's all-files access check looks at.
        ShadowEnvironment.addExternalDir("external");
        // The consent dialog is the host app's part.
        MapsInitializer.updatePrivacyShow(app, true, true);
        // Show and agree are set for the map, location and search SDKs before any descriptor class
        // is loaded or hook runs, so the flags are already set when those run.
        MapsInitializer.updatePrivacyAgree(app, true);
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        ServiceSettings.updatePrivacyShow(app, true, true);
        ServiceSettings.updatePrivacyAgree(app, true);

        // The registries are static, so without clearing them a second host in the same JVM, as
        // several start calls make, would keep the earlier registrations.
        UniSDKEngine.MODULES.clear();
        UniSDKEngine.COMPONENTS.clear();
        // Expected shape is
        // {"nativePlugins":[{"plugins":[{"type","name","class"}],"hooksClass"?}]}; any type other
        // than "component", a missing one included, is registered as a module, and an unknown
        // class makes Class.forName throw out of init.
        JSONObject descriptor = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DESCRIPTOR)), "UTF-8"));
        for (Object entry : descriptor.getJSONArray("nativePlugins")) {
            JSONObject plugin = (JSONObject) entry;
            for (Object item : plugin.getJSONArray("plugins")) {
                JSONObject registration = (JSONObject) item;
                Class<?> type = Class.forName(registration.getString("class"));
                if ("component".equals(registration.getString("type"))) {
                    UniSDKEngine.registerUniComponent(registration.getString("name"), type);
                } else {
                    UniSDKEngine.registerUniModule(registration.getString("name"), type);
                }
            }
            // Hooks run before the activity is built below, so activity lifecycle callbacks they
            // register on the application see its create, start and resume.
            if (plugin.containsKey("hooksClass")) {
                UniAppHookProxy hook = (UniAppHookProxy) Class.forName(plugin.getString("hooksClass"))
                        .getDeclaredConstructor().newInstance();
                hook.onCreate(app);
            }
        }

        // The window is not made visible: the map's native renderer is absent here, so no drawing
        // surface is handed to it.
        page = Robolectric.buildActivity(Activity.class).create().start().postCreate(null).resume();
        activity = page.get();
        // Events are printed as "event <name>: <type>", with the name found by nameOf.
        instance = new UniSDKInstance(activity) {
            @Override
            public void fireEvent(Object component, String type) {
                print("event " + nameOf(component) + ": " + type);
            }
        };
        // Runs what init and the activity's start posted to the main looper before the first step.
        idle();
    }

    /** One script step; what comes back is printed. */
    public void step(JSONArray step) {
        // A step needs at least two elements; these reads sit outside the try, so they are not
        // turned into a printed line.
        String name = step.getString(0);
        String what = step.getString(1);
        try {
            if ("host".equals(name)) {
                host(what, step.subList(2, step.size()));
            } else {
                Object[] args = new Object[step.size() - 2];
                for (int i = 0; i < args.length; i++) {
                    Object arg = step.get(i + 2);
                    // The string "callback" becomes a fresh Callback, so
                    // ["geo","start",{},"callback"] passes a JSONObject and Callback n; that
                    // literal string itself cannot be passed as an argument.
                    args[i] = "callback".equals(arg) ? callback() : arg;
                }
                Object target = target(name);
                Method method = find(target, what, args.length);
                Object result = invoke(target, method, args);
                // Void methods print nothing; any other result prints, for example "map.getZoom ->
                // 15.0", with null printed as null.
                if (method.getReturnType() != void.class) {
                    print(name + "." + what + " -> " + json(result));
                }
            }
        } catch (Throwable t) {
            // Any failure, the called method's own exception included since invoke unwraps it, is
            // printed as class and message and the script goes on.
            print(t.getClass().getName() + ": " + t.getMessage());
        }
        // Idles even after a failure, so work the call posted to the main thread runs before the
        // next step.
        idle();
    }

    /** Calls a JS method of a module or of a component made before, as page JS does. */
    public Object call(String name, String method, Object... args) throws Throwable {
        // Same lookup and conversion as step, but no "callback" substitution, failures are thrown
        // rather than printed, and the raw result is returned.
        Object target = target(name);
        Object result = invoke(target, find(target, method, args.length), args);
        idle();
        return result;
    }

    /** The component made under that name. */
    public UniComponent<?> component(String name) {
        // Null when no host "component" step made that name.
        return components.get(name);
    }

    /** A JS callback; it prints every call and keeps what it was given. */
    public Callback callback() {
        return new Callback(++callbackCount);
    }

    /** The host's own steps: components, the activity's lifecycle, permissions, GPS and the clock. */
    public void host(String what, List<Object> args) throws Exception {
        ShadowActivity shadowActivity = shadowOf(activity);
        switch (what) {
            case "component":
                String name = (String) args.get(0);
                // The component is built with no parent container and no component data; a name
                // not in COMPONENTS has no class to build, and the resulting exception is printed
                // by step.
                UniComponent<?> component = (UniComponent<?>) UniSDKEngine.COMPONENTS.get(name)
                        .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                        .newInstance(instance, null, null);
                // Kept before its view is made, then createViewImpl must run before getHostView so
                // there is a view to add under the content frame.
                components.put(name, component);
                component.createViewImpl();
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(component.getHostView());
                break;
            case "pause":
                page.pause();
                break;
            case "resume":
                page.resume();
                break;
            case "stop":
                // From Android P on, the state is saved after onStop.
                page.stop().saveInstanceState(new Bundle());
                break;
            // Components and then modules get onActivityDestroy before the activity's own
            // onDestroy; both maps keep their entries afterwards.
            case "destroy":
                for (UniComponent<?> each : components.values()) {
                    each.onActivityDestroy();
                }
                for (Object module : modules.values()) {
                    ((WXModule) module).onActivityDestroy();
                }
                page.destroy();
                break;
            case "grant":
            case "deny":
                boolean grant = "grant".equals(what);
                // With permission names as arguments, the step only passes them to
                // grantPermissions on the application and answers nothing pending.
                if (!args.isEmpty()) {
                    shadowOf(app).grantPermissions(args.toArray(new String[0]));
                    break;
                }
                // Without arguments, the latest runtime permission request is answered once, and
                // its results go to every module made so far, not to the activity.
                ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
                if (request != null && request != answeredRequest) {
                    answeredRequest = request;
                    int[] results = answer(request.requestedPermissions, grant);
                    for (Object module : modules.values()) {
                        ((WXModule) module).onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    }
                }
                ShadowActivity.IntentForResult screen;
                // Drains every settings screen started for a result; on grant the matching setting
                // is switched on first, so a check made while handling the result sees it enabled.
                while ((screen = shadowActivity.getNextStartedActivityForResult()) != null) {
                    if (grant) {
                        turnOn(screen.intent.getAction());
                    }
                    String[] names = screen.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                    if (names == null) {
                        // A screen started without permission names still gets RESULT_OK with
                        // empty name and result arrays.
                        names = new String[0];
                    }
                    Intent data = new Intent()
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answer(names, grant));
                    shadowActivity.receiveResult(screen.intent, Activity.RESULT_OK, data);
                }
                break;
            case "gps":
                LocationManager locationManager = app.getSystemService(LocationManager.class);
                shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                // A GPS fix with an accuracy of 5 metres, stamped now on both the wall clock and
                // the elapsed-realtime clock; the provider is enabled first.
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(((Number) args.get(0)).doubleValue());
                location.setLongitude(((Number) args.get(1)).doubleValue());
                location.setAccuracy(5);
                location.setTime(System.currentTimeMillis());
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(locationManager).simulateLocation(location);
                break;
            case "wait":
                // The script's number is milliseconds, as in ["host","wait",1000].
                waitFor(((Number) args.get(0)).longValue());
                break;
            default:
                throw new IllegalArgumentException("no host step " + what);
        }
    }

    /** Advances Android's clock by ms, letting background threads run alongside it. */
    public void waitFor(long ms) throws InterruptedException {
        // Works in slices of at most 50 ms, so 120 becomes 50, 50 and 20; each slice advances the
        // looper's clock and then really sleeps, so delayed main-thread tasks and background
        // threads progress together, and 0 or less only idles.
        for (long done = 0; done < ms; done += 50) {
            ShadowLooper.idleMainLooper(Math.min(50, ms - done), TimeUnit.MILLISECONDS);
            Thread.sleep(Math.min(50, ms - done));
        }
        idle();
    }

    /** What a person does on a settings screen that lets the app do something. */
    private void turnOn(String screen) {
        // Each settings action maps to the Robolectric state that Android's check for it reads; an
        // action not listed changes nothing but is still answered.
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        int uid = app.getApplicationInfo().uid;
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(screen)) {
            ShadowSettings.setCanDrawOverlays(true);
        } else if (Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(screen)) {
            shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        } else if (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(screen)) {
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        } else if (Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(screen)) {
            shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        } else if (Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(screen)) {
            shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        }
    }

    /**
     * Granted results stay 0, which is PERMISSION_GRANTED; the application's permission state is
     * also changed, so a later permission check agrees with the result delivered.
     */
    private int[] answer(String[] permissions, boolean grant) {
        int[] results = new int[permissions.length];
        if (grant) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        return results;
    }

    /**
     * Components first, then a cached module, else a new one from the registry by its no-arg
     * constructor with the instance set before first use; a registered class that is not a
     * WXModule fails at the cast.
     */
    private Object target(String name) throws Exception {
        if (components.containsKey(name)) {
            return components.get(name);
        }
        Object module = modules.get(name);
        if (module == null) {
            Class<?> type = UniSDKEngine.MODULES.get(name);
            if (type == null) {
                throw new IllegalArgumentException("nothing is registered as " + name);
            }
            module = type.getDeclaredConstructor().newInstance();
            ((WXModule) module).mWXSDKInstance = instance;
            if (module instanceof UniModule) {
                ((UniModule) module).mUniSDKInstance = instance;
            }
            modules.put(name, module);
        }
        return module;
    }

    private static Method find(Object target, String name, int count) throws NoSuchMethodException {
        // getMethods includes inherited public methods and has no set order, so if two annotated
        // overloads share a name and argument count, either one may be chosen.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == count
                    && (method.isAnnotationPresent(UniJSMethod.class) || method.isAnnotationPresent(JSMethod.class))) {
                return method;
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name + " with " + count + " arguments");
    }

    private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Callbacks pass unchanged because Callback implements both callback interfaces; other
            // values are cast by fastjson to the declared generic parameter type, so a JSON 15
            // fills a float parameter and a JSON object a typed bean.
            values[i] = args[i] instanceof Callback ? args[i]
                    : TypeUtils.cast(args[i], method.getGenericParameterTypes()[i], ParserConfig.getGlobalInstance());
        }
        try {
            return method.invoke(target, values);
        } catch (InvocationTargetException e) {
            // Rethrows the method's own exception so callers and the printed line show it rather
            // than the reflection wrapper.
            throw e.getCause();
        }
    }

    /**
     * Matched by identity; an object not made by a host step prints through String.valueOf, so
     * null prints as "null".
     */
    private String nameOf(Object component) {
        for (Map.Entry<String, UniComponent<?>> entry : components.entrySet()) {
            if (entry.getValue() == component) {
                return entry.getKey();
            }
        }
        return String.valueOf(component);
    }

    private void idle() {
        // Runs every task already due on the main looper without moving its clock; waitFor is what
        // advances time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print(String line) {
        // printed is a synchronized list, so adds from callbacks on other threads are serialized
        // with the test reading it.
        printed.add(line);
        System.out.println(line);
    }

    private static String json(Object value) {
        // WriteMapNullValue keeps null-valued keys, so {"a":null} prints as such rather than {}.
        return JSON.toJSONString(value, SerializerFeature.WriteMapNullValue);
    }

    /** A JS function: every call is printed and kept. */
    public class Callback implements UniJSCallback, JSCallback {
        private final int number;
        public final List<Object> values = Collections.synchronizedList(new ArrayList<>());

        Callback(int number) {
            this.number = number;
        }

        @Override
        public void invoke(Object data) {
            values.add(data);
            print("callback " + number + ": " + json(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            values.add(data);
            // Marked keepAlive in the output so a script's log tells repeated deliveries from a
            // one-time invoke.
            print("callback " + number + " keepAlive: " + json(data));
        }
    }
}
