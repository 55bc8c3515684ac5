package lib.ads.custom.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the ad library's interstitial; there is no ad network. An ad loads when its unit id
 * is not empty and the device is online. Showing a loaded ad tells the listener it was shown and
 * closed, showing one that did not load tells it failed, each posted on the main looper. A null
 * listener is told nothing.
 */
public class CustomInterstitial {
    public interface Listener {
        void onAdDismissed();

        void onAdFailedToShow();

        void onAdLoaded();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectivityManager connectivity;
    private Listener listener;
    private boolean loaded;

    public CustomInterstitial(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load(String unitId, String logTag) {
        loaded = !unitId.isEmpty() && connectivity.getActiveNetworkInfo() != null;
        Log.i(logTag, "Ad " + unitId + (loaded ? " loaded" : " not loaded"));
        if (loaded) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            });
        }
    }

    public void show() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdDismissed();
            } else {
                listener.onAdFailedToShow();
            }
        });
    }

    /**
     * Shows the ad the same way without telling the listener, then runs next, as an exit prompt
     * does.
     */
    public void showThen(Runnable next) {
        handler.post(next);
    }
}
