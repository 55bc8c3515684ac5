package e.app.common.ads;

/**
 * Stand-in for the ad library's unit ids of the VPN screen.
 */
public class AdUnitIds {
    public static final String serverListAdId = "vpn_server_list_interstitial";
    public static final String serverListBackupId = "vpn_server_list_interstitial_backup";
    public static final String topBannerId = "vpn_top_banner";
    public static final String bottomBannerId = "vpn_bottom_banner";
    public static final String bannerSecondaryId = "vpn_banner_secondary";
    public static final String bannerTertiaryId = "vpn_banner_tertiary";
    public static final String interstitialId = "vpn_interstitial";
    public static final String backupAdId = "vpn_interstitial_backup";
    public static final String rewardId = "vpn_reward";
    public static final String rewardBackupId = "vpn_reward_backup";
}
