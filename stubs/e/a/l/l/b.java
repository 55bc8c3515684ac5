package e.a.l.l;

import e.a.l.n.o;

/**
 * Stand-in for the VPN SDK's result callback: b gets the result, a the failure.
 */
public interface b<T> {
    void b(T result);

    void a(o error);
}
