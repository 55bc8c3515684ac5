package e.a.l.n;

/**
 * Stand-in for the VPN SDK's network exception.
 */
public class i_2 extends o {
    public i_2(String message) {
        super(message);
    }
}
