package e.a.l.n;

/**
 * Stand-in for the VPN SDK's exception for a VPN permission the user revoked.
 */
public class r extends o {
    public r(String message) {
        super(message);
    }
}
