package e.a.l.t;

import e.a.l.n.s;

/**
 * Stand-in for the VPN SDK's transport exception.
 */
public class j extends s {
    public j(String message, int code) {
        super(message, code);
    }
}
