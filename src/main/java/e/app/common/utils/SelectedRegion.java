package e.app.common.utils;

/**
 * The region the user picked in the server list, read by the VPN screen. "" means auto select.
 */
public class SelectedRegion {
    public static String countryCode = "";
}
