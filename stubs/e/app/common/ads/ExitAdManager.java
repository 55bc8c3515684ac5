package e.app.common.ads;

import android.app.Activity;

import lib.ads.custom.core.CustomInterstitial;

/**
 * Stand-in for the ad library's interstitial with an exit prompt, as the VPN screen uses it. The
 * exit prompt shows the ad and then calls only the prompt listener.
 */
public class ExitAdManager {
    public interface ExitAdListener extends CustomInterstitial.Listener {
        void onAdClosed();

        void onAdFailed();

        @Override
        default void onAdDismissed() {
            onAdClosed();
        }

        @Override
        default void onAdFailedToShow() {
            onAdFailed();
        }
    }

    public interface ExitPromptListener {
        void onExit();
    }

    private final CustomInterstitial ad;
    private ExitPromptListener exitPromptListener;

    public ExitAdManager(Activity activity) {
        ad = new CustomInterstitial(activity);
    }

    public void load(String unitId, String backupId) {
        ad.load(unitId.isEmpty() ? backupId : unitId, "ExitAdManager");
    }

    public void setAdListener(ExitAdListener listener) {
        ad.setListener(listener);
    }

    public void show(String unitId, String backupId) {
        load(unitId, backupId);
        ad.show();
    }

    public void setExitPromptListener(ExitPromptListener listener) {
        exitPromptListener = listener;
    }

    public void showExitPrompt() {
        ad.showThen(exitPromptListener::onExit);
    }
}
