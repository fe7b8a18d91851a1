/*
 * Gives the tests a bindable engine and recording listeners. register() maps ServiceBinder's bind
 * intent to a new EngineServiceStandIn through Robolectric's application shadow and clears the
 * ServiceBinder singleton, so the next getInstance() binds to that engine. runLooper() must then
 * run the main looper before the connection is complete. recorder() builds listener proxies that
 * append each call to a shared list in the order it happens.
 */
package cn.talvizo.cioosdk.program;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cn.talvizo.cioosdk.program.binder.ServiceBinder;

import enginestub.EngineServiceStandIn;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part in the tests: the engine stand-in answers ServiceBinder's bind intent, and
 * listeners record each call as "name[args]".
 */
public final class EngineHost {
    private EngineHost() {
    }

    /** Registers a new stand-in for the bind intent and drops the ServiceBinder of an earlier test. */
    public static EngineServiceStandIn register() {
        EngineServiceStandIn engine = new EngineServiceStandIn();
        Intent intent = new Intent("cn.talvizo.cioosdk.CiooEngineService").setPackage("cn.talvizo.cioosdk");
        shadowOf(application()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("cn.talvizo.cioosdk", "CiooEngineService"), engine);
        // Without this, a ServiceBinder left over from an earlier test would keep its connection
        // to that test's engine.
        ServiceBinder.instance = null;
        return engine;
    }

    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    public static void runLooper() {
        // Runs only tasks already due without moving the clock, which delivers the bind connection
        // but no delayed ticks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                // Identity-based equals and hashCode let listener lists find and remove the proxy,
                // so removal tests work.
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return type.getSimpleName();
                default:
                    // A call such as onHeartRateData(1, 72) records "onHeartRateData[1, 72]"; the
                    // proxied interface's methods must return void, since the null result cannot
                    // be unboxed to a primitive.
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
            }
        });
    }
}
