package e.a.l.l;

import e.a.l.n.o;
import e.a.l.w.r2;

/**
 * Stand-in for the VPN SDK's state listener: L0 on each state change, M0 on an error.
 */
public interface i_2 {
    void L0(r2 state);

    void M0(o error);
}
