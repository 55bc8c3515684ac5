package app.ads.common.core;

/**
 * Stand-in for the ad library's unit ids of the guide.
 */
public class AdConfig {
    public static final String TOP_BANNER_ID = "guide_top_banner";
    public static final String BOTTOM_BANNER_ID = "guide_bottom_banner";
    public static final String BANNER_UNIT_ID = "guide_banner";
    public static final String BANNER_FALLBACK_ID = "guide_banner_fallback";
    public static final String INTERSTITIAL_ID = "guide_interstitial";
    public static final String INTERSTITIAL_FALLBACK_ID = "guide_interstitial_fallback";
}
