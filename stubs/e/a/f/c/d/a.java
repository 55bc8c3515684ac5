package e.a.f.c.d;

/**
 * Stand-in for the VPN backend's login method; a() is the anonymous one.
 */
public class a {
    public static a a() {
        return new a();
    }
}
