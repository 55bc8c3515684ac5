package e.a.l.n;

/**
 * Stand-in for the VPN SDK's exception for a VPN permission the user did not grant.
 */
public class p extends o {
    public p(String message) {
        super(message);
    }
}
