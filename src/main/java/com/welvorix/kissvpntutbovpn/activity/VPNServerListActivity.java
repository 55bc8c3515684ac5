/*
 * Shows a list of VPN regions, lets the user pick one, and then starts a VPN session for it.
 * onCreate loads the two banners and the exit ad, binds views and starts loading the region list.
 * Tapping a row stores the region in SelectedRegion.countryCode and opens a confirm dialog. Its
 * Connect button calls exitAdManager.proceed(), and the ad listener's failure and close callbacks
 * run connectVpn. connectVpn starts the service, writes "activekey", builds the session in
 * startConnection and opens ConnectedActivity. Session failures write "deactive" back and show a
 * toast, and VPN state callbacks set up the notification and close the screen.
 */
package com.welvorix.kissvpntutbovpn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anchorfree.sdk.NotificationConfig;
import com.anchorfree.sdk.SessionConfig;
import com.anchorfree.sdk.exceptions.PartnerApiException;
import com.wang.avi.AVLoadingIndicatorView;
import com.welvorix.kissvpntutbovpn.R;
import com.welvorix.kissvpntutbovpn.customads.CustomBanner;
import com.welvorix.kissvpntutbovpn.services.VpnConnectDisConnectService;

import app.core.common.ads.AdUnitIds;
import app.core.common.ads.ExitAdManager;
import e.a.f.c.f.d_2;
import e.a.f.c.i.a;
import e.a.i.p6;
import e.a.i.y6;
import e.a.l.l.b;
import e.a.l.l.c_2;
import e.a.l.l.i_2;
import e.a.l.n.o;
import e.a.l.n.p;
import e.a.l.n.r;
import e.a.l.n.s;
import e.a.l.t.j;
import e.a.l.w.r2;
import e.app.common.utils.SelectedRegion;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class VPNServerListActivity extends AppCompatActivity implements i_2 {

    public RecyclerView serverList;
    public ServerListAdapter adapter;
    public RelativeLayout loaderContainer;
    public AVLoadingIndicatorView loader;
    public ImageView backButton;

    /**
     * Created in initExitAd during onCreate; showConfirmDialog and onBackPressed both use it, so
     * neither may run before onCreate.
     */
    public ExitAdManager exitAdManager;



    /**
     * The order matters: setContentView has to come before any findViewById in the banner and bind
     * steps. bindViews has to come before initServerList, because loadServers at once uses
     * loaderContainer, loader and serverList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_vpn_server_list);

        loadTopBanner();
        loadBottomBanner();
        initExitAd();

        bindViews();
        initServerList();
        setupBackButton();
    }

    @Override
    public void onStart() {
        super.onStart();
        p6.a(this);
    }



    /**
     * Every view used later is looked up here once; the other methods read these fields rather
     * than calling findViewById again.
     */
    public final void bindViews() {
        backButton = findViewById(R.id.ivBack);
        loader = findViewById(R.id.aviLoader);
        loaderContainer = findViewById(R.id.loaderContainer);
        serverList = findViewById(R.id.rvCountryList);
    }

    /**
     * The click listener is set before the adapter gets data, so every bound row can call it.
     */
    private void initServerList() {
        serverList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServerListAdapter(this);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped row has already stored its region in SelectedRegion.countryCode by the time
                // this runs.
                showConfirmDialog();
            }
        });
        serverList.setAdapter(adapter);
        loadServers();
    }

    /**
     * startConnection's only readiness check: it acts on the callback's b(Boolean) and treats a(o)
     * as failure.
     */
    public final void checkSessionReady(final b<Boolean> callback) {
        p6.b().b().b(callback);
    }

    /**
     * Passes one first ID plus the same second and third IDs that loadTopBanner uses.
     */
    public final void loadBottomBanner() {
        CustomBanner banner = findViewById(R.id.customBottomBanner);
        banner.loadBanner(VPNServerListActivity.this,
                AdUnitIds.BOTTOM_BANNER_ID,
                AdUnitIds.BANNER_SECOND_ID,
                AdUnitIds.BANNER_THIRD_ID);
    }

    /**
     * onAdLoaded does nothing here. A failed load and a closed ad both end in connectVpn, so the
     * Connect button leads to a connection whether or not an ad is shown.
     */
    public final void initExitAd() {
        exitAdManager = new ExitAdManager(this);
        exitAdManager.loadAds(
                AdUnitIds.INTERSTITIAL_FIRST_ID,
                AdUnitIds.INTERSTITIAL_SECOND_ID
        );
        exitAdManager.setAdListener(new ExitAdManager.ExitAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad() {
                connectVpn();
            }

            @Override
            public void onAdClosed() {
                connectVpn();
            }
        });
    }

    /**
     * The loader is shown before the request. On success the list is shown and filled from
     * item.a(); on failure the error toast is shown and the activity finishes.
     */
    public final void loadServers() {
        showLoader();
        p6.b().b().c(new b<a>() {
            @Override
            public void b(a item) {
                showServerList();
                adapter.setServers(item.a());

            }

            @Override
            public void a(o exception) {
                showError(exception);
                finish();
            }
        });
    }

    public final void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Collects the names of the interfaces that are up and checks for "tun0". If the enumeration
     * throws, only the names gathered before the exception are checked, so the result can be
     * false.
     */
    public final boolean isTunnelUp() {
        List<String> names = new ArrayList<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp()) {
                    names.add(ni.getName());
                }
            }
        } catch (Exception ignored) {
        }
        return names.contains("tun0");
    }

    /**
     * Same as loadBottomBanner, but with the top banner view and TOP_BANNER_ID as the first ID.
     */
    public final void loadTopBanner() {
        CustomBanner banner = findViewById(R.id.customTopBanner);
        banner.loadBanner(VPNServerListActivity.this,
                AdUnitIds.TOP_BANNER_ID,
                AdUnitIds.BANNER_SECOND_ID,
                AdUnitIds.BANNER_THIRD_ID);
    }

    /**
     * Opened from a row tap, after SelectedRegion.countryCode has been set.
     */
    public void showConfirmDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        // Since it cannot be cancelled, Cancel and Connect are the only ways to close the dialog.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tvConnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is gone before proceed() leads into
                // connectVpn and the switch to ConnectedActivity.
                dialog.dismiss();
                exitAdManager.proceed();
            }
        });
        dialog.show();
    }

    /**
     * An inner class, so its click handling can reach the outer activity's listener. servers stays
     * null until setServers runs.
     */
    public class ServerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final Activity activity;
        public List<d_2> servers;
        public View.OnClickListener clickListener;

        public ServerListAdapter(Activity activity) {
            this.activity = activity;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_vpn_server_list, parent, false);
            return new RegionViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Each row starts from the entry's country code, or from the null fallback. Then, for an
         * entry whose b() is 0, the loop replaces the title and flag with the auto-select text and
         * bulb icon and hides the signal icon.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            RegionViewHolder viewHolder = (RegionViewHolder) holder;
            final d_2 country = servers.get(position);
            if (country.a() != null) {
                // A Locale built with an empty language and the code as country gives a localized
                // country name through getDisplayCountry, for example "DE" gives Germany in an
                // English locale.
                final Locale locale = new Locale("", servers.get(position).a());
                viewHolder.titleView.setText(locale.getDisplayCountry());
                // The flag is looked up by name, for example code "DE" becomes "drawable/de";
                // getIdentifier returns 0 when no drawable has that name.
                viewHolder.flagView.setImageResource(activity.getResources().getIdentifier(
                        "drawable/" + servers.get(position).a().toLowerCase(),
                        null, activity.getPackageName()));
            } else {
                // A null code gets placeholder text and the bulb icon instead of a name and flag.
                viewHolder.titleView.setText("unknown(null)");
                viewHolder.flagView.setImageResource(R.drawable.bulb);
            }
            // Runs at most once: only for the prepended auto-select entry
            for (int count = country.b(); count == 0; count--) {
                viewHolder.titleView.setText(activity.getResources().getString(R.string.placeholder_auto_select));
                viewHolder.flagView.setImageResource(R.drawable.bulb);
                viewHolder.signalView.setVisibility(View.GONE);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Locale locale1 = new Locale("",  country.a());
                    // Must be set before the listener runs: startConnection later reads
                    // SelectedRegion.countryCode as the region for the session.
                    SelectedRegion.countryCode = country.a();

                    clickListener.onClick(view);
                }
            });
        }

        /**
         * Returns 0 until setServers has run, so an empty adapter can be attached early.
         */
        @Override
        public int getItemCount() {
            return servers != null ? servers.size() : 0;
        }

        /**
         * Builds a new list one longer than the input, with a freshly made d_2("") at index 0 and
         * input item i-1 at index i. For example, 3 servers give 4 rows, and row 2 shows input
         * item 1. An empty input still gives one row.
         */
        public void setServers(List<d_2> servers) {
            this.servers = new ArrayList<>();
            for (int i = 0; i <= servers.size(); i++) {
                if (i == 0) {
                    d_2 item = new d_2("");
                    this.servers.add(item);
                } else {
                    this.servers.add(servers.get(i - 1));
                }
            }
            notifyDataSetChanged();
        }

        public class RegionViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ImageView flagView;
            public ImageView signalView;

            public RegionViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.region_title);
                flagView = itemView.findViewById(R.id.region_image);
                signalView = itemView.findViewById(R.id.ic_signal);
            }
        }
    }

    /**
     * Runs when connectVpn has already written "active". Both the not-ready path and the failure
     * callbacks call markVpnInactive, so that flag does not stay "active" after a session that
     * never started.
     */
    public void startConnection() {
        checkSessionReady(new b<Boolean>() {
            @Override
            public void b(Boolean ready) {
                // When the session is not ready, the user sees a toast; nothing retries.
                if (ready) {
                    final List<String> excludedDomains = new LinkedList<>();
                    excludedDomains.add("*facebook.com");
                    excludedDomains.add("*wtfismyip.com");
                    y6 vpnSession = p6.b().a();
                    SessionConfig.b builder = new SessionConfig.b();
                    builder.t("m_ui");
                    builder.v(SelectedRegion.countryCode);
                    builder.u("hydra");
                    // These domain patterns, each starting with "*", go into the session config
                    // next to the region from SelectedRegion.countryCode.
                    builder.o(e.a.i.i7.a.c_2.a().b(excludedDomains));
                    // Success sets connectionState to 1 and does nothing else. The UI has already
                    // moved on, because connectVpn opens ConnectedActivity without waiting for
                    // this result.
                    vpnSession.a(builder.p(), new c_2() {
                        @Override
                        public void b(o e) {
                            // 0 marks a failed start and 1 a successful one. VPNConnectActivity
                            // reads this shared static field, and "activekey" on its next start.
                            VPNConnectActivity.connectionState = 0;
                            markVpnInactive();
                            showToast("Error: " + e.getMessage());
                        }

                        @Override
                        public void a() {
                            VPNConnectActivity.connectionState = 1;
                        }
                    });
                } else {
                    markVpnInactive();
                    showToast(getResources().getString(R.string.message_getting_ready));
                }
            }

            @Override
            public void a(o exception) {
                markVpnInactive();
                showError(exception);
            }
        });
    }

    /**
     * Runs only on Android O and above. The channel ID matches the one named in the notification
     * config built in observeVpnState. Creating a channel that already exists with the same ID is
     * allowed by the platform.
     */
    public void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.app_name);
            String description = getResources().getString(R.string.message_start_surfing);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("CHANNEL_ID_ACTIVITY", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Runs from the ad listener. The service is started here, and again inside markVpnActive. The
     * isTunnelUp result is not used.
     */
    public final void connectVpn() {
        startService(new Intent(getApplicationContext(), VpnConnectDisConnectService.class));
        markVpnActive(getApplicationContext());
        isTunnelUp();
        startConnection();
        // ConnectedActivity opens at once, while the session request from startConnection is still
        // pending.
        Intent intent = new Intent(VPNServerListActivity.this, ConnectedActivity.class);
        startActivity(intent);
    }

    /**
     * Starts the service, then stores "activekey" as "active" with commit. commit writes
     * synchronously, so the value is saved before startForegroundService sends its intent.
     */
    public void markVpnActive(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Intent intent = new Intent(context, VpnConnectDisConnectService.class);
        context.startService(intent);
        SharedPreferences.Editor e = settings.edit();
        e.putString("activekey", "active");
        e.commit();
        startForegroundService(context);
    }

    /**
     * Undoes markVpnActive when no session starts, so that VPNConnectActivity does not restore a
     * connection that never came up.
     */
    public void markVpnInactive() {
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("activekey", "deactive").commit();
    }

    /**
     * Asks the service to run in the foreground (Android O and above).
     */
    public final void startForegroundService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent serviceIntent = new Intent(context, VpnConnectDisConnectService.class);
            // Only the action string tells this intent apart from the plain start intent sent by
            // markVpnActive.
            serviceIntent.setAction("startForeGroundService");
            context.startService(serviceIntent);
        }
    }

    /**
     * The only reaction here is to register the state callback in observeVpnState.
     */
    @Override
    public void L0(r2 state) {
        observeVpnState();
    }

    @Override
    public void M0(o error) {
        showError(error);
    }

    /**
     * The callback ignores states other than CONNECTING_VPN and CONNECTED, and its error callback
     * is empty.
     */
    public final void observeVpnState() {
        p6.f(new b<r2>() {
            @Override
            public void b(r2 vpnState) {
                if (vpnState == r2.CONNECTING_VPN || vpnState == r2.CONNECTED) {
                    // The channel is created before the notification config that names
                    // "CHANNEL_ID_ACTIVITY", so the channel exists when that config is used.
                    createNotificationChannel();
                    p6.g(NotificationConfig.newBuilder()
                            .title(getResources().getString(R.string.app_name))
                            .inConnected(getResources().getString(R.string.app_name), getResources().getString(R.string.message_start_surfing))
                            .smallIconId(R.drawable.icon)
                            .channelId("CHANNEL_ID_ACTIVITY")
                            .build());
                    // Closes this screen once a connection is starting or up.
                    finish();
                }
            }

            @Override
            public void a(o exception) {
            }
        });
    }


    /**
     * Turns an error into a toast message by type, checking in order: e.a.l.n.i_2, then o and its
     * subtypes r, p and j, then PartnerApiException. Any other Throwable returns without a toast.
     */
    public void showError(Throwable error) {
        String message;
        if (error instanceof e.a.l.n.i_2) {
            message = "Check internet connection";
        } else if (error instanceof o) {
            if (error instanceof r) {
                message = "User revoked freevpn permissions";
            } else if (error instanceof p) {
                message = "User canceled to grant freevpn permissions";
            } else if (error instanceof j) {
                // j is used here as an s to read getCode(); any code other than 181 and 191 gets
                // the general transport message.
                s exception = (j) error;
                if (exception.getCode() == 181) {
                    message = "Connection with freevpn server was lost";
                } else if (exception.getCode() == 191) {
                    message = "Client traffic exceeded";
                } else {
                    message = "Error in VPN transport";
                }
            } else {
                message = "Error in VPN Service";
            }
        } else if (error instanceof PartnerApiException) {
            PartnerApiException exception = (PartnerApiException) error;
            // Matches only the two content strings shown; every other content gets the general
            // fallback message.
            switch (exception.getContent()) {
                case "NOT_AUTHORIZED":
                    message = "User unauthorized";
                    break;
                case "TRAFFIC_EXCEED":
                    message = "Server unavailable";
                    break;
                default:
                    message = "Other error. Check PartnerApiException constants";
            }
        } else {
            return;
        }
        showToast(message);
    }

    @SuppressLint("WrongConstant")
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the list while the loader is showing; showServerList does the reverse.
     */
    public final void showLoader() {
        loaderContainer.setVisibility(View.VISIBLE);
        loader.i();
        serverList.setVisibility(View.GONE);
    }

    public void showServerList() {
        loader.h();
        loaderContainer.setVisibility(View.GONE);
        serverList.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the exit prompt and then calls showAd. Only onExitConfirmed acts, opening
     * VPNConnectActivity, and it does not call finish.
     */
    @Override
    public void onBackPressed() {
        exitAdManager.showPrompt(new ExitAdManager.ExitPromptListener() {
            @Override
            public void onExitConfirmed() {
                startActivity(new Intent(VPNServerListActivity.this, VPNConnectActivity.class));
            }
        });
        exitAdManager.showAd();

    }
}
