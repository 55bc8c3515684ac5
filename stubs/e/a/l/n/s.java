package e.a.l.n;

/**
 * Stand-in for the VPN SDK's exception that carries an error code.
 */
public class s extends o {
    private final int code;

    public s(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
