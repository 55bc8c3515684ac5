package e.a.i;

import com.anchorfree.sdk.NotificationConfig;

import e.a.l.l.b;
import e.a.l.l.i_2;
import e.a.l.w.r2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the VPN SDK's entry point, a VPN backend and tunnel that is not rebuilt here: it
 * keeps the login, the VPN state and its listeners, and builds no tunnel.
 */
public class p6 {
    private static final VpnSdk sdk = new VpnSdk();
    private static final Set<i_2> listeners = new LinkedHashSet<>();
    static boolean loggedIn;
    static r2 state = r2.IDLE;
    static NotificationConfig notificationConfig;

    public static VpnSdk b() {
        return sdk;
    }

    public static void a(i_2 listener) {
        listeners.add(listener);
    }

    public static void f(b<r2> callback) {
        callback.b(state);
    }

    public static void g(NotificationConfig config) {
        notificationConfig = config;
    }

    static void changeState(r2 newState) {
        state = newState;
        for (i_2 listener : new ArrayList<>(listeners)) {
            listener.L0(newState);
        }
    }
}
