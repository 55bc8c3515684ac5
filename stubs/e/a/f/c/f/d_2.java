package e.a.f.c.f;

/**
 * Stand-in for the VPN backend's country: its code and how many servers it has.
 */
public class d_2 {
    private final String code;
    private final int servers;

    public d_2(String code) {
        this(code, 0);
    }

    public d_2(String code, int servers) {
        this.code = code;
        this.servers = servers;
    }

    public String a() {
        return code;
    }

    public int b() {
        return servers;
    }
}
