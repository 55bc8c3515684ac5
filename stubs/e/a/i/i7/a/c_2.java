package e.a.i.i7.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VPN SDK's traffic rule: the domains in it bypass the VPN.
 */
public class c_2 {
    public final List<String> bypassDomains = new ArrayList<>();

    public static c_2 a() {
        return new c_2();
    }

    public c_2 b(List<String> domains) {
        bypassDomains.addAll(domains);
        return this;
    }
}
