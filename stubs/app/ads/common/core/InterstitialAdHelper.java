package app.ads.common.core;

import android.app.Activity;

import lib.ads.custom.core.CustomInterstitial;

/**
 * Stand-in for the ad library's interstitial, as the guide uses it: showAdOnBack shows the ad and
 * then calls only the back listener.
 */
public class InterstitialAdHelper {
    public interface AdListener extends CustomInterstitial.Listener {
        void onAdClosed();

        void onAdFailed();

        void onAdShown();

        @Override
        default void onAdDismissed() {
            onAdShown();
            onAdClosed();
        }

        @Override
        default void onAdFailedToShow() {
            onAdFailed();
        }

        @Override
        default void onAdLoaded() {
        }
    }

    public interface OnBackListener {
        void onBack();
    }

    private final CustomInterstitial ad;
    private OnBackListener onBackListener;

    public InterstitialAdHelper(Activity activity) {
        ad = new CustomInterstitial(activity);
    }

    public void loadAd(String unitId, String fallbackId) {
        ad.load(unitId.isEmpty() ? fallbackId : unitId, "InterstitialAdHelper");
    }

    public void setAdListener(AdListener listener) {
        ad.setListener(listener);
    }

    public void showAd() {
        ad.show();
    }

    public void setOnBackListener(OnBackListener listener) {
        onBackListener = listener;
    }

    public void showAdOnBack() {
        ad.showThen(onBackListener::onBack);
    }
}
