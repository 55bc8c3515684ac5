package app.core.common.ads;

/**
 * Stand-in for the ad library's unit ids of the server list.
 */
public class AdUnitIds {
    public static final String TOP_BANNER_ID = "server_list_top_banner";
    public static final String BOTTOM_BANNER_ID = "server_list_bottom_banner";
    public static final String BANNER_SECOND_ID = "server_list_banner_second";
    public static final String BANNER_THIRD_ID = "server_list_banner_third";
    public static final String INTERSTITIAL_FIRST_ID = "server_list_interstitial";
    public static final String INTERSTITIAL_SECOND_ID = "server_list_interstitial_second";
}
