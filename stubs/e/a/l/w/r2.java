package e.a.l.w;

/**
 * Stand-in for the VPN SDK's VPN states.
 */
public enum r2 {
    IDLE,
    CONNECTING_VPN,
    CONNECTED
}
