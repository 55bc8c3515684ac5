package e.a.i;

import com.anchorfree.sdk.SessionConfig;

import e.a.f.c.f.d_2;
import e.a.l.l.c_2;
import e.a.l.n.i_2;
import e.a.l.n.o;
import e.a.l.w.r2;

/**
 * Stand-in for the VPN SDK's VPN control: starts and stops a session and tells the state listeners.
 */
public class y6 {
    /**
     * The running session, null when stopped.
     */
    public SessionConfig session;

    public void a(SessionConfig config, c_2 callback) {
        if (!p6.loggedIn) {
            callback.b(new o("Not logged in"));
            return;
        }
        if (!config.location.isEmpty()) {
            boolean served = false;
            try {
                for (d_2 country : VpnBackend.countries()) {
                    served |= country.a().equals(config.location);
                }
            } catch (i_2 e) {
                callback.b(e);
                return;
            }
            if (!served) {
                callback.b(new o("No server in " + config.location));
                return;
            }
        }
        session = config;
        p6.changeState(r2.CONNECTING_VPN);
        p6.changeState(r2.CONNECTED);
        callback.a();
    }

    public void b(String reason, c_2 callback) {
        session = null;
        p6.changeState(r2.IDLE);
        callback.a();
    }
}
