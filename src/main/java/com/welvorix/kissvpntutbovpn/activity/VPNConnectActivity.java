/*
 * Drives a VPN connect screen: the user grants VPN permission, confirms, watches a reward ad and
 * then connects, or picks a server after an interstitial ad, or disconnects through a dialog. The
 * int pendingAction is set just before an ad is shown, and the ad listeners read it to choose
 * between connecting and opening the server list. Connection state is kept in three places: the
 * "activekey" and "sign_up" preference strings, the static connectionState flag, and the static
 * views. Broadcasts from VpnConnectDisConnectService update the timer only while connectionState
 * is 1.
 */
package com.welvorix.kissvpntutbovpn.activity;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.anchorfree.sdk.NotificationConfig;
import com.anchorfree.sdk.SessionConfig;
import com.anchorfree.sdk.exceptions.PartnerApiException;
import com.welvorix.kissvpntutbovpn.R;
import com.welvorix.kissvpntutbovpn.customads.CustomBanner;
import com.welvorix.kissvpntutbovpn.services.VpnConnectDisConnectService;

import e.a.i.p6;
import e.a.i.y6;
import e.a.l.l.b;
import e.a.l.l.c_2;
import e.a.l.l.i_2;
import e.a.l.n.o;
import e.a.l.n.p;
import e.a.l.n.r;
import e.a.l.t.j;
import e.a.l.w.r2;
import e.app.common.ads.AdUnitIds;
import e.app.common.ads.ExitAdManager;
import e.app.common.ads.RewardAdManager;
import e.app.common.dialogs.NoConnectionDialog;
import e.app.common.utils.NetworkChecker;
import e.app.common.utils.SelectedRegion;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Implements i_2 by sending L0 to showConnectionNotification and M0 to showErrorMessage.
 */
public class VPNConnectActivity extends AppCompatActivity implements i_2 {

    /**
     * The same id is used when the channel is created and when the notification is configured, so
     * the two must stay equal.
     */
    private final String CHANNEL_ID = "CHANNEL_ID_ACTIVITY";
    /**
     * The codes are only compared for equality. connectIfPending reacts to ACTION_START_CONNECTION
     * and openServerListIfPending reacts to ACTION_OPEN_SERVER_LIST.
     */
    private static final int ACTION_NOTHING = 0;
    private static final int ACTION_START_CONNECTION = 102;
    private static final int ACTION_OPEN_SERVER_LIST = 103;

    /**
     * Holds the result of VpnService.prepare, which is null when the VPN permission is already
     * granted.
     */
    public Intent prepareIntent;
    public BroadcastReceiver statusReceiver;
    /**
     * These static views are assigned in bindViews and then used by the receiver, the dialogs and
     * the session callbacks.
     */
    public static ImageView countryFlagImage;
    public static ImageView connectImage;
    public TextView timerText;
    public static TextView countryNameText;
    public SharedPreferences preferences;
    public ImageView settingsImage;
    /**
     * Set to 1 by markConnectedState and to 0 by resetUiDisconnected. The status receiver writes
     * the broadcast time only while this is 1.
     */
    public static int connectionState = 0;
    public static Button disconnectButton;
    public static Button connectButton;
    public static TextView connectionInfoText;
    public RewardAdManager rewardAds;
    public ExitAdManager interstitialAds;
    /**
     * Tells the shared ad listeners what to do after an ad closes or fails to load.
     */
    public int pendingAction = ACTION_NOTHING;

    /*
     * After creation we can update UI and restore connection state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_vpnconnect);

        // bindViews must run first, because restoreConnectionState inside initState and the click
        // listeners both touch the bound views.
        bindViews();
        initState();
        setupClickListeners();
        showConnectionNotification();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Undone in onResume, so the timer broadcasts reach the screen only while it is in the
            // foreground.
            unregisterReceiver(statusReceiver);
            statusReceiver = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check registers the receiver only once per resume. onPause and the disconnect
        // dialog reset the field to null.
        if (statusReceiver == null) {
            statusReceiver = createStatusReceiver();
            registerReceiver(statusReceiver, new IntentFilter(VpnConnectDisConnectService.broadcastAction));
        }

        // The banners and both ad managers are rebuilt on every resume, so each one replaces the
        // instance from the previous resume.
        setupTopBanner();
        setupBottomBanner();
        setupInterstitialAds();
        setupRewardAds();
    }

    @Override
    public void onStart() {
        super.onStart();
        p6.a(this);
    }

    private void initState() {
        // Stored in the field before restoreConnectionState runs, although that method reads its
        // own local copy of the preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        restoreConnectionState();

        if (NetworkChecker.isNetworkAvailable(VPNConnectActivity.this)) {
            // Login is only attempted when a network is available. Otherwise the no-connection
            // dialog is shown and no login is made.
            loginAnonymously();
        } else {
            showNoConnectionDialog();
        }

    }

    @Override
    public void L0(r2 vpnState) {
        // Any reported state change re-runs the notification check.
        showConnectionNotification();
    }

    @Override
    public void M0(o e) {
        showErrorMessage(e);
    }

    public final void setupClickListeners() {
        settingsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                Intent intent = new Intent(VPNConnectActivity.this,
                        SettingActivity.class);
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in a new task.
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        });

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prepare returns an intent when the user must still grant VPN permission, and
                // null when permission is already held. It is called before the network check.
                prepareIntent = VpnService.prepare(VPNConnectActivity.this);

                if (!NetworkChecker.isNetworkAvailable(VPNConnectActivity.this)) {
                    showNoConnectionDialog();
                } else {
                    if (prepareIntent != null) {
                        startActivityForResult(prepareIntent, 0);
                    } else {
                        // Calls onActivityResult directly with RESULT_OK, so both the granted path
                        // and the already-granted path reach showConfirmDialog.
                        onActivityResult(0, RESULT_OK, null);
                    }
                }
            }
        });

        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDisconnectDialog();
            }
        });

        countryFlagImage.setOnClickListener(view -> onCountryFlagClicked());
    }

    /*
     * Init all UI references
     */
    public final void bindViews() {
        settingsImage = findViewById(R.id.ivSetting);
        connectButton = findViewById(R.id.btnconnect);
        disconnectButton = findViewById(R.id.btndisconnect);
        connectImage = findViewById(R.id.ivConnect);
        countryFlagImage = findViewById(R.id.ic_select_country);
        timerText = findViewById(R.id.tv_timer);
        connectionInfoText = findViewById(R.id.txtConnectionInfo);
        countryNameText = findViewById(R.id.connectCountryName);
    }

    /*
     * Open server list on button click
     */
    public void onCountryFlagClicked() {

        if (!NetworkChecker.isNetworkAvailable(VPNConnectActivity.this)) {
            showNoConnectionDialog();
        } else {
            // The check reads the displayed status text, not connectionState. After
            // resetAfterFailedStart the text is state_disconnecting, so the server list is allowed
            // again.
            if (connectionInfoText.getText().equals(this.getResources().getString(R.string.state_connected))) {
                Toast.makeText(this, "VPN already connected, please disconnect it first", Toast.LENGTH_SHORT).show();
            } else {
                // Set before show, so the interstitial listener's onAdClosed or onAdFailed opens
                // the server list.
                pendingAction = ACTION_OPEN_SERVER_LIST;
                interstitialAds.show(AdUnitIds.serverListAdId, AdUnitIds.serverListBackupId);
            }
        }
    }

    /*
     * Utility method for checking active tunneling
     */
    public final boolean isTunnelUp() {
        // Only the names of interfaces that are up are collected.
        List<String> names = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The result is true only if an interface named exactly "tun0" is up. If the
                // enumeration throws, including when it returns null and Collections.list fails,
                // the list stays partial or empty and the result is false.
                if (networkInterface.isUp())
                    names.add(networkInterface.getName());
            }
        } catch (Exception ignored) {
        }

        return names.contains("tun0");
    }

    /*
     * Show confirm dialog window before connection
     */
    public void showConfirmDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        // Because the dialog cannot be cancelled, it closes only through its Cancel or Connect
        // buttons.
        dialog.setCancelable(false);
        // The transparent window background lets the layout draw its own shape.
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
                dialog.dismiss();
                // Set before showing the reward ad. The connection starts in onAdClosed, or in
                // onAdFailed when no ad can be shown.
                pendingAction = ACTION_START_CONNECTION;
                rewardAds.show();
            }
        });

        dialog.show();
    }

    /*
     * Show the selected country and start a VPN session
     */
    public void initCountryAndSession() {
        // A Locale built from an empty language and a region code gives the country name in the
        // device locale, for example "DE" becomes "Germany" on an English device. An unknown code
        // gives an empty string.
        countryNameText.setText(new Locale("", SelectedRegion.countryCode).getDisplayCountry());

        checkSessionState(new b<Boolean>() {
            @Override
            public void a(o e) {
                // On failure the error is shown first, and then the optimistic connected UI from
                // startConnection is rolled back.
                showErrorMessage(e);
                resetAfterFailedStart();
            }

            @Override
            public void b(Boolean ready) {
                // False means the session is not ready: a toast is shown, no session is started and
                // the screen goes back to disconnected.
                if (ready) {
                    // A new list of two wildcard host patterns is built on each call and passed to
                    // builder.o.
                    LinkedList<String> excludedDomains = new LinkedList<>();
                    excludedDomains.add("*facebook.com");
                    excludedDomains.add("*wtfismyip.com");

                    y6 session = p6.b().a();

                    SessionConfig.b builder = new SessionConfig.b();
                    // "m_ui" is the same string that disconnectSession passes when it ends the
                    // session, so change both together.
                    builder.t("m_ui");
                    // Reads SelectedRegion.countryCode when the callback runs, not when
                    // startConnection was called.
                    builder.v(SelectedRegion.countryCode);
                    builder.u("hydra");
                    builder.o(e.a.i.i7.a.c_2.a().b(excludedDomains));

                    session.a(builder.p(), new c_2() {
                        @Override
                        public void a() {

                        }

                        @Override
                        public void b(o e) {
                            // Success is not handled here. The UI was already switched to
                            // connected in startConnection, so a failure switches it back.
                            showToast("Error: " + e.getMessage());
                            resetAfterFailedStart();
                        }
                    });
                } else {
                    showToast(getResources().getString(R.string.message_getting_ready));
                    resetAfterFailedStart();
                }
            }
        });
    }

    /**
     * Undoes what startConnection did ahead of the session's answer: service, saved state, timer
     * and buttons go back to disconnected, as after a disconnect.
     */
    public final void resetAfterFailedStart() {
        disconnectVpn();
        resetUiDisconnected();
        // Setting state_disconnecting last replaces any connected text, which onCountryFlagClicked
        // checks.
        connectionInfoText.setText(getResources().getString(R.string.state_disconnecting));
    }

    /**
     * The UI is switched to connected and ConnectedActivity is opened without waiting for the
     * session callback in initCountryAndSession, which switches back if no session starts.
     */
    public final void startConnection(Context context) {
        // The service is started here and again inside startVpnService and startServiceCompat.
        context.startService(new Intent(context, VpnConnectDisConnectService.class));
        disconnectButton.setVisibility(View.VISIBLE);
        connectButton.setVisibility(View.GONE);
        connectImage.setImageResource(R.drawable.round_circle_connect);
        // Writes "activekey" = "active" before the session is known to work, so
        // restoreConnectionState shows the connected buttons on the next launch.
        startVpnService(context);
        isTunnelUp();
        // The session result comes back later. In the meantime the lines below already mark the
        // screen as connected and open ConnectedActivity.
        initCountryAndSession();
        // Sets connectionState to 1, so timer broadcasts start filling timerText.
        markConnectedState();
        connectionInfoText.setText(context.getResources().getString(R.string.state_connected));
        context.startActivity(new Intent(context, ConnectedActivity.class));

        // The Locale is built once, so the runnable uses the region that was current at this
        // point.
        Locale locale = new Locale("", SelectedRegion.countryCode);

        /*
         * When connected we update UI in UIThread
         */
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int drawableResourceId = -1;

            /*
            Starting checking if critical resource is null
             */
                if (SelectedRegion.countryCode != null) {
                    // Looks up a drawable named after the lowercase code, for example "US" becomes
                    // "drawable/us". getIdentifier returns 0 when no such drawable exists.
                    drawableResourceId =
                            context.getResources().getIdentifier("drawable/" + SelectedRegion.countryCode.toLowerCase(),
                                    null,
                                    context.getPackageName());

                    // A result of 0, or a null code, falls back to R.drawable.bulb.
                    drawableResourceId = drawableResourceId == 0 ?
                            R.drawable.bulb : drawableResourceId;
                } else {
                    drawableResourceId = R.drawable.bulb;
                }

                // In either branch the flag finally shows drawableResourceId, because the
                // setImageResource below runs last.
                if (locale.getDisplayCountry() != null && !locale.getDisplayCountry().equals("")) {
                    countryNameText.setText(locale.getDisplayCountry());
                } else {
                    countryNameText.setText(R.string.placeholder_auto_select);
                    countryFlagImage.setImageResource(R.drawable.bulb);
                }
                countryFlagImage.setImageResource(drawableResourceId);
            }
        });
    }

    /*
     * Receiving info from service about connection timer
     */
    public final BroadcastReceiver createStatusReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "time" extra may be null. setText then shows an empty timer.
                String duration = intent.getStringExtra("time");
                // While connected, each broadcast redraws the whole connected UI, not just the
                // timer. For example, time "00:01:05" with connectionState 1 is displayed, but
                // with 0 the timer stays "00:00:00".
                if (connectionState == 1) {
                    timerText.setText(duration);
                    disconnectButton.setVisibility(View.VISIBLE);
                    connectButton.setVisibility(View.GONE);
                    connectImage.setImageResource(R.drawable.round_circle_connect);
                    connectionInfoText.setText(VPNConnectActivity.this.getResources().getString(R.string.state_connected));
                    Locale locale = new Locale("", SelectedRegion.countryCode);
                    // onReceive already runs on the main thread for a receiver registered without
                    // a handler, so this runnable runs at once.
                    VPNConnectActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (locale.getDisplayCountry() != null && !locale.getDisplayCountry().equals("")) {
                                countryNameText.setText(locale.getDisplayCountry());
                            } else {
                                countryNameText.setText(R.string.placeholder_auto_select);
                                countryFlagImage.setImageResource(R.drawable.bulb);
                            }
                        }
                    });

                } else {
                    timerText.setText("00:00:00");
                }
            }
        };
    }


    /*
     * Create channel for notification
     */
    public void createNotificationChannel() {
        // Channels exist only from API 26. Creating a channel with an id that already exists does
        // not duplicate it, so calling this on every notification refresh is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.app_name);
            String description = getResources().getString(R.string.message_start_surfing);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /*
     * Dialog when disconnect is called
     */
    public void showDisconnectDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_disconnect);
        // The dialog cannot be cancelled. The only ways out are its Cancel and Disconnect buttons.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // The static interface is closed and cleared before the service is stopped, so
                    // the service field no longer refers to a closed interface.
                    if (VpnConnectDisConnectService.vpnInterface != null) {
                        VpnConnectDisConnectService.vpnInterface.close();
                        VpnConnectDisConnectService.vpnInterface = null;
                    }
                    disconnectVpn();
                    // Ends the session asynchronously. The UI reset below does not wait for it.
                    disconnectSession();
                    resetUiDisconnected();
                    connectionInfoText.setText(VPNConnectActivity.this.getResources().getString(R.string.state_disconnecting));
                    try {
                        // The receiver is unregistered so that late timer broadcasts cannot redraw
                        // the disconnected screen. onResume registers a new one.
                        unregisterReceiver(statusReceiver);
                        statusReceiver = null;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dialog.show();
    }

    public void disconnectSession() {
        // The country name is cleared before the session-end callback arrives.
        countryNameText.setText("");
        // Both outcomes refresh the notification check, and a failure also shows its error.
        p6.b().a().b("m_ui", new c_2() {
            @Override
            public void a() {
                showConnectionNotification();
            }

            @Override
            public void b(o e) {
                showConnectionNotification();
                showErrorMessage(e);
            }
        });
    }

    /*
     * Disconnect vpn and clear some pref
     */
    public final void disconnectVpn() {
        stopService(new Intent(getApplicationContext(), VpnConnectDisConnectService.class));
        disconnectButton.setVisibility(View.GONE);
        connectButton.setVisibility(View.VISIBLE);
        connectImage.setImageResource(R.drawable.round_circle_disconnect);

        // The preferences are re-read here, so this method works even if initState has not stored
        // them.
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("activekey", "deactive");
        // "sign_up" = "false" stops restoreConnectionState from starting the service on the next
        // launch. It does that only while the key is missing and the default "null" is read.
        editor.putString("sign_up", "false");
        // commit writes synchronously, so a relaunch right after a disconnect reads "deactive".
        editor.commit();
        // On API 26 and higher, this delivers a "stopForeGroundService" action through
        // startService after the stopService above.
        stopServiceCompat();
    }

    /*
     * Turn on vpnService when start connection again
     */
    public void startVpnService(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The service is started, then "activekey" is marked "active", then the action-tagged
        // start is made in startServiceCompat.
        context.startService(new Intent(context, VpnConnectDisConnectService.class));

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("activekey", "active");
        editor.commit();
        startServiceCompat(context);
    }

    /*
     * Turn off vpnService when disconnect occurred
     */
    public void resetUiDisconnected() {
        connectImage.setImageResource(R.drawable.round_circle_disconnect);

        // The stop is wrapped in a try, so a failure there still lets connectionState and the
        // timer reset.
        try {
            stopService(new Intent(this.getApplicationContext(), VpnConnectDisConnectService.class));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // With 0, the status receiver shows "00:00:00" for every later broadcast.
        connectionState = 0;
        timerText.setText("00:00:00");
    }

    public void showErrorMessage(Throwable throwable) {

        String message;
        // Checks run top-down. r, p and j are tested only when the throwable is also an o, so the
        // order decides which message appears.
        if (throwable instanceof e.a.l.n.i_2) {
            message = "Check internet connection";
        } else if (throwable instanceof o) {
            if (throwable instanceof r) {
                message = "User revoked freevpn permissions";
            } else if (throwable instanceof p) {
                message = "User canceled to grant freevpn permissions";
            } else if (throwable instanceof j) {

                j vpnTransportException = (j) throwable;

                // The two transport codes get their own messages. Any other code gets the generic
                // transport message.
                if (vpnTransportException.getCode() == 181) {
                    message = "Connection with freevpn server was lost";
                } else if (vpnTransportException.getCode() == 191) {
                    message = "Client traffic exceeded";
                } else {
                    message = "Error in VPN transport";
                }

            } else {
                message = "Error in VPN Service";
            }
        } else if (throwable instanceof PartnerApiException) {
            String content = ((PartnerApiException) throwable).getContent();
            // Only two content values get their own text. Every other value falls to the default
            // message.
            switch (content) {
                case "TRAFFIC_EXCEED":
                    message = "Server unavailable";
                    break;
                case "NOT_AUTHORIZED":
                    message = "User unauthorized";
                    break;
                default:
                    message = "Other error. Check PartnerApiException constants";
                    break;
            }
        } else {
            // A throwable that matches none of the types, null included, returns without a toast.
            return;
        }

        showToast(message);
    }

    public final void restoreConnectionState() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        // The default "null" means the key was never written. Only then is the service started
        // here, and disconnectVpn later writes "false".
        String status = preferences.getString("sign_up", "null");
        if (status.equals("null")) {
            startService(new Intent(VPNConnectActivity.this, VpnConnectDisConnectService.class));
        }

        String activeKey = preferences.getString("activekey", "null");

        // Only the exact value "active" restores the connected buttons and restarts the service.
        // Any other value, or a missing key, stops the service and is normalized to "deactive"
        // below.
        if (activeKey.equals("active")) {
            startVpnService(this);
            disconnectButton.setVisibility(View.VISIBLE);
            connectButton.setVisibility(View.GONE);
            connectImage.setImageResource(R.drawable.round_circle_connect);

        } else {
            stopService(new Intent(getApplicationContext(), VpnConnectDisConnectService.class));
            disconnectButton.setVisibility(View.GONE);
            connectButton.setVisibility(View.VISIBLE);
            connectImage.setImageResource(R.drawable.round_circle_disconnect);
            activeKey = "deactive";
        }
        SharedPreferences.Editor editor = preferences.edit();
        // The value is written back in both branches, so after this call the key always holds
        // either "active" or "deactive".
        editor.putString("activekey", activeKey);
        editor.commit();
    }

    public final void setupBottomBanner() {
        CustomBanner customAd = this.findViewById(R.id.customBottomBanner);
        // Each banner gets its own first id. The secondary and tertiary ids are shared with the
        // top banner.
        customAd.loadBanner(this, AdUnitIds.bottomBannerId, AdUnitIds.bannerSecondaryId, AdUnitIds.bannerTertiaryId);
    }

    public final void setupTopBanner() {
        CustomBanner customAd = this.findViewById(R.id.customTopBanner);
        customAd.loadBanner(this, AdUnitIds.topBannerId, AdUnitIds.bannerSecondaryId, AdUnitIds.bannerTertiaryId);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // A cancelled permission request does nothing. The direct call from the connect button
        // passes null data.
        if (result == RESULT_OK) {
            showConfirmDialog(this);
        }
        super.onActivityResult(request, result, data);
    }

    public final void checkSessionState(b<Boolean> booleanVpnCallback) {
        // Used only by initCountryAndSession, whose handlers receive the result.
        p6.b().b().b(booleanVpnCallback);
    }

    public void loginAnonymously() {
        // Failure shows a toast. The success handler is empty, so nothing is stored from the login
        // result.
        p6.b().b().e(e.a.f.c.d.a.a(), new b<e.a.f.c.i.e_2>() {
            @Override
            public void a(o e) {
                Toast.makeText(VPNConnectActivity.this, "Login Error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void b(e.a.f.c.i.e_2 e) {
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The exit listener is set on every back press, on the interstitial manager from the
        // latest resume.
        interstitialAds.setExitPromptListener(new ExitAdManager.ExitPromptListener() {
            @Override
            public void onExit() {
                // HomeActivity is opened before this activity finishes, so the back press returns
                // there instead of closing the task.
                startActivity(new Intent(VPNConnectActivity.this, HomeActivity.class));
                finish();
            }
        });
        interstitialAds.showExitPrompt();
    }

    public final void setupInterstitialAds() {
        interstitialAds = new ExitAdManager(this);
        interstitialAds.load(AdUnitIds.interstitialId, AdUnitIds.backupAdId);

        // A close and a failed load are both routed to openServerListIfPending, so the server list
        // opens even when no ad can be shown.
        interstitialAds.setAdListener(new ExitAdManager.ExitAdListener() {
            @Override
            public void onAdClosed() {
                VPNConnectActivity.this.openServerListIfPending();
            }

            @Override
            public void onAdFailed() {
                openServerListIfPending();
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    public final void connectIfPending() {
        // Only ACTION_START_CONNECTION connects. A reward ad that closes while another code is
        // pending does nothing here.
        if (pendingAction == ACTION_START_CONNECTION) {
            startConnection(this);
        }
    }

    // Show activity when ad is closed
    public final void openServerListIfPending() {
        // Only ACTION_OPEN_SERVER_LIST opens the list. Any other pending code leaves the screen as
        // it is.
        if (pendingAction == ACTION_OPEN_SERVER_LIST) {
            this.startActivity(new Intent(this, VPNServerListActivity.class));
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public final void setupRewardAds() {
        // A fresh manager with the primary, backup and shared backup ids is built on each resume.
        rewardAds = new RewardAdManager(this, AdUnitIds.rewardId, AdUnitIds.rewardBackupId, AdUnitIds.backupAdId);
        // A close and a failure both call connectIfPending, so the connection starts even when the
        // reward ad cannot load.
        rewardAds.setAdListener(new RewardAdManager.RewardAdListener() {
            @Override
            public void onAdClosed() {
                connectIfPending();
            }

            @Override
            public void onAdFailed() {
                connectIfPending();
            }

            @Override
            public void onAdLoaded() {

            }
        });
    }

    public void showNoConnectionDialog() {
        FragmentManager fm = this.getSupportFragmentManager();
        DialogFragment fragment = NoConnectionDialog.newInstance();
        // The fragment tag is "No_Connection_Dialog".
        fragment.show(fm, "No_Connection_Dialog");
        // setCancelable is applied after show. The dialog cannot be dismissed by back or outside
        // taps.
        fragment.setCancelable(false);
    }

    public void markConnectedState() {
        connectImage.setImageResource(R.drawable.round_circle_connect);
        // Setting 1 lets the status receiver start showing the broadcast time.
        connectionState = 1;
    }

    public final void startServiceCompat(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent serviceIntent = new Intent(context, VpnConnectDisConnectService.class);
            // On API 26 and higher the start carries the "startForeGroundService" action. Below
            // that a plain start is sent through the application context.
            serviceIntent.setAction("startForeGroundService");
            context.startService(serviceIntent);
        } else {
            startService(new Intent(getApplicationContext(), VpnConnectDisConnectService.class));
        }
    }

    public final void stopServiceCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent serviceIntent = new Intent(VPNConnectActivity.this, VpnConnectDisConnectService.class);
            // On API 26 and higher the stop is sent as a start with the "stopForeGroundService"
            // action. Below that the service is stopped directly.
            serviceIntent.setAction("stopForeGroundService");
            startService(serviceIntent);
        } else {
            stopService(new Intent(getApplicationContext(), VpnConnectDisConnectService.class));
        }
    }

    public final void showConnectionNotification() {
        p6.f(new b<r2>() {
            @Override
            public void a(o e) {
            }

            @Override
            public void b(r2 vpnState) {
                // The notification is configured only for the CONNECTING_VPN and CONNECTED values.
                // Every other state, and the empty failure handler, leaves it unchanged.
                if (vpnState == r2.CONNECTING_VPN || vpnState == r2.CONNECTED) {
                    createNotificationChannel();
                    p6.g(
                            NotificationConfig.newBuilder()
                                    .title(getResources().getString(R.string.app_name))
                                    .inConnected(getResources().getString(R.string.app_name), getResources().getString(R.string.message_start_surfing))
                                    .smallIconId(R.drawable.icon)
                                    .channelId(CHANNEL_ID)
                                    .build()
                    );
                }
            }
        });
    }
}
