package e.a.i;

/**
 * Stand-in for the VPN SDK instance: a() controls the VPN, b() is the backend.
 */
public class VpnSdk {
    private final y6 vpn = new y6();
    private final VpnBackend backend = new VpnBackend();

    public y6 a() {
        return vpn;
    }

    public VpnBackend b() {
        return backend;
    }
}
