package app.core.common.ads;

import android.app.Activity;

import lib.ads.custom.core.CustomInterstitial;

/**
 * Stand-in for the ad library's interstitial with an exit prompt, as the server list uses it:
 * proceed shows the ad to the ad listener, showAd after showPrompt calls only the prompt listener.
 */
public class ExitAdManager {
    public interface ExitAdListener extends CustomInterstitial.Listener {
        void onAdFailedToLoad();

        void onAdClosed();

        @Override
        default void onAdDismissed() {
            onAdClosed();
        }

        @Override
        default void onAdFailedToShow() {
            onAdFailedToLoad();
        }
    }

    public interface ExitPromptListener {
        void onExitConfirmed();
    }

    private final CustomInterstitial ad;
    private ExitPromptListener promptListener;

    public ExitAdManager(Activity activity) {
        ad = new CustomInterstitial(activity);
    }

    public void loadAds(String firstId, String secondId) {
        ad.load(firstId.isEmpty() ? secondId : firstId, "ExitAdManager");
    }

    public void setAdListener(ExitAdListener listener) {
        ad.setListener(listener);
    }

    public void proceed() {
        ad.show();
    }

    public void showPrompt(ExitPromptListener listener) {
        promptListener = listener;
    }

    public void showAd() {
        ad.showThen(promptListener::onExitConfirmed);
    }
}
