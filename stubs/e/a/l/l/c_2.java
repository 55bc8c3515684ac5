package e.a.l.l;

import e.a.l.n.o;

/**
 * Stand-in for the VPN SDK's completion callback: a when done, b on failure.
 */
public interface c_2 {
    void a();

    void b(o error);
}
