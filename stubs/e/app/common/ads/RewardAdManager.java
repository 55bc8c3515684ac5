package e.app.common.ads;

import android.app.Activity;

import lib.ads.custom.core.CustomInterstitial;

/**
 * Stand-in for the ad library's reward ad: it loads the first of its unit ids that is not empty.
 */
public class RewardAdManager {
    public interface RewardAdListener extends ExitAdManager.ExitAdListener {
    }

    private final CustomInterstitial ad;

    public RewardAdManager(Activity activity, String rewardId, String rewardBackupId, String backupAdId) {
        ad = new CustomInterstitial(activity);
        ad.load(!rewardId.isEmpty() ? rewardId : !rewardBackupId.isEmpty() ? rewardBackupId : backupAdId, "RewardAdManager");
    }

    public void setAdListener(RewardAdListener listener) {
        ad.setListener(listener);
    }

    public void show() {
        ad.show();
    }
}
