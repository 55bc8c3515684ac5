package e.a.f.c.i;

/**
 * Stand-in for the VPN backend's user, the answer to a login.
 */
public class e_2 {
}
