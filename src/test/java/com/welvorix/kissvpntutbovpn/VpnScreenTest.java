/*
 * Tests the VPN screen under Robolectric: login and the no-connection dialog, connecting and
 * disconnecting with the service, the timer, notification setup, restoring the stored active flag,
 * navigation and error toasts. Tests read p6's private fields through sdkField, along with the
 * activekey and sign_up entries of the default preferences. Before acting, they call
 * startedActivities or startedServiceActions once to discard what opening the screen queued.
 * Offline runs set the active network info to null and put the saved info back afterwards.
 */
package com.welvorix.kissvpntutbovpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.anchorfree.sdk.NotificationConfig;
import com.anchorfree.sdk.exceptions.PartnerApiException;
import com.welvorix.kissvpntutbovpn.activity.ConnectedActivity;
import com.welvorix.kissvpntutbovpn.activity.HomeActivity;
import com.welvorix.kissvpntutbovpn.activity.SettingActivity;
import com.welvorix.kissvpntutbovpn.activity.VPNConnectActivity;
import com.welvorix.kissvpntutbovpn.activity.VPNServerListActivity;
import com.welvorix.kissvpntutbovpn.services.VpnConnectDisConnectService;

import e.a.i.p6;
import e.a.l.n.o;
import e.a.l.n.p;
import e.a.l.n.r;
import e.a.l.t.j;
import e.a.l.w.r2;
import e.app.common.utils.SelectedRegion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class VpnScreenTest extends AppTestBase {

    /**
     * Two frames after setup let posted answers reach the screen before the test inspects it.
     */
    private VPNConnectActivity openVpnScreen() {
        VPNConnectActivity activity = Robolectric.buildActivity(VPNConnectActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * receiveResult returns RESULT_OK for the intent the connect click started, and only after
     * that is the dialog's connect view tapped.
     */
    private void connect(VPNConnectActivity activity) {
        activity.findViewById(R.id.btnconnect).performClick();
        // The user allows the VPN.
        shadowOf(activity).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConnect).performClick();
        idle();
    }

    private String text(VPNConnectActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensLoggedInOnlineAndWithTheNoConnectionDialogOffline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the tagged dialog is expected and loggedIn must stay false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        VPNConnectActivity offline = openVpnScreen();
        assertNotNull(offline.getSupportFragmentManager().findFragmentByTag("No_Connection_Dialog"));
        assertEquals(false, sdkField("loggedIn").get(null));

        // Restoring the saved info brings back a connected network, and a second screen must then
        // log in without the dialog.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        VPNConnectActivity online = openVpnScreen();
        assertNull(online.getSupportFragmentManager().findFragmentByTag("No_Connection_Dialog"));
        assertEquals(true, sdkField("loggedIn").get(null));
    }

    @Test
    public void connectStartsTheServiceAndASessionInTheSelectedRegionThenOpensConnected() throws Exception {
        SelectedRegion.countryCode = "DE";
        VPNConnectActivity activity = openVpnScreen();
        // These calls drain the starts queued by opening the screen, so the checks below see only
        // those caused by connect.
        startedActivities();
        startedServiceActions();

        connect(activity);

        assertEquals("active", prefs().getString("activekey", null));
        assertTrue(startedServiceActions().contains("startForeGroundService"));
        // The session is expected in the region set above, DE, and the country name must show as
        // Germany.
        assertEquals("DE", p6.b().a().session.location);
        assertEquals(r2.CONNECTED, sdkField("state").get(null));
        assertEquals(Arrays.asList(ConnectedActivity.class.getName()), startedActivities());
        assertEquals(activity.getString(R.string.state_connected), text(activity, R.id.txtConnectionInfo));
        assertEquals("Germany", text(activity, R.id.connectCountryName));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btndisconnect).getVisibility());
    }

    @Test
    public void aConnectWithoutAdOrSessionIsTriedAndLeavesTheScreenDisconnected() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        VPNConnectActivity activity = openVpnScreen(); // offline: no reward ad and no login
        // The network comes back before connect, so only the missing ad and session remain.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        startedActivities();

        connect(activity);

        // The Connected screen still opens, but the stored flag, connectionState 0, the connect
        // button and the disconnecting text all show that the attempt did not hold.
        assertEquals(activity.getString(R.string.message_getting_ready), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(ConnectedActivity.class.getName()), startedActivities());
        assertEquals("deactive", prefs().getString("activekey", null));
        assertEquals(0, VPNConnectActivity.connectionState);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnconnect).getVisibility());
        assertEquals(activity.getString(R.string.state_disconnecting), text(activity, R.id.txtConnectionInfo));
    }

    @Test
    public void timerShowsTheServiceElapsedTimeOnlyWhileConnected() {
        VPNConnectActivity activity = openVpnScreen();
        // The service is created before the clock moves, and the screen is expected to count the
        // next 65 s as elapsed: 65 s is 1 min 5 s, shown as 00:01:05.
        VpnConnectDisConnectService service = Robolectric.buildService(VpnConnectDisConnectService.class).create().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));

        VPNConnectActivity.connectionState = 1;
        service.updateElapsedTime();
        idle();
        assertEquals("00:01:05", text(activity, R.id.tv_timer));

        // With connectionState 0, the same call must show 00:00:00 instead of the elapsed time.
        VPNConnectActivity.connectionState = 0;
        service.updateElapsedTime();
        idle();
        assertEquals("00:00:00", text(activity, R.id.tv_timer));
    }

    @Test
    public void disconnectStopsTheServiceAndTheSessionAndResetsTheScreen() throws Exception {
        VPNConnectActivity activity = openVpnScreen();
        connect(activity);
        // This drains the service starts made while connecting, so only those of the disconnect
        // are checked.
        startedServiceActions();

        activity.findViewById(R.id.btndisconnect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.disconnect).performClick();
        idle();

        // A stop of the service and a start with stopForeGroundService are both expected, followed
        // by a null session, the IDLE state and a reset screen.
        assertEquals(VpnConnectDisConnectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(startedServiceActions().contains("stopForeGroundService"));
        assertNull(p6.b().a().session);
        assertEquals(r2.IDLE, sdkField("state").get(null));
        assertEquals("deactive", prefs().getString("activekey", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnconnect).getVisibility());
        assertEquals("00:00:00", text(activity, R.id.tv_timer));
        assertEquals(activity.getString(R.string.state_disconnecting), text(activity, R.id.txtConnectionInfo));
    }

    @Test
    public void connectingStateCreatesTheNotificationChannelAndHandsItsConfigToTheSdk() throws Exception {
        VPNConnectActivity activity = openVpnScreen();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        // IDLE must not create the channel; only after CONNECTING_VPN, with p6's state field set
        // to match first, are the channel and a notification config naming it expected.
        activity.L0(r2.IDLE);
        assertNull(notifications.getNotificationChannel("CHANNEL_ID_ACTIVITY"));

        sdkField("state").set(null, r2.CONNECTING_VPN);
        activity.L0(r2.CONNECTING_VPN);
        assertNotNull(notifications.getNotificationChannel("CHANNEL_ID_ACTIVITY"));
        assertEquals("CHANNEL_ID_ACTIVITY", ((NotificationConfig) sdkField("notificationConfig").get(null)).channelId);
    }

    @Test
    public void restoresTheSavedStateAndStartsTheServiceOnAFirstRun() {
        openVpnScreen();
        // With empty preferences, one plain start is expected and activekey is written as
        // deactive.
        assertEquals(Arrays.asList(""), startedServiceActions());
        assertEquals("deactive", prefs().getString("activekey", null));

        // A stored active flag with sign_up false adds a start with the foreground action and
        // shows disconnect; with deactive after that, no service start is expected at all.
        prefs().edit().putString("sign_up", "false").putString("activekey", "active").commit();
        VPNConnectActivity active = openVpnScreen();
        assertEquals(Arrays.asList("", "startForeGroundService"), startedServiceActions());
        assertEquals(View.VISIBLE, active.findViewById(R.id.btndisconnect).getVisibility());
        assertEquals("active", prefs().getString("activekey", null));

        prefs().edit().putString("activekey", "deactive").commit();
        VPNConnectActivity inactive = openVpnScreen();
        assertEquals(Arrays.asList(), startedServiceActions());
        assertEquals(View.VISIBLE, inactive.findViewById(R.id.btnconnect).getVisibility());
    }

    @Test
    public void flagOpensTheServerListUnlessAlreadyConnected() {
        VPNConnectActivity activity = openVpnScreen();
        startedActivities();
        // While disconnected, the flag opens the server list; after connect, the same tap must
        // show a toast and start nothing.
        activity.findViewById(R.id.ic_select_country).performClick();
        idle();
        assertEquals(Arrays.asList(VPNServerListActivity.class.getName()), startedActivities());

        connect(activity);
        startedActivities();
        activity.findViewById(R.id.ic_select_country).performClick();
        idle();
        assertEquals("VPN already connected, please disconnect it first", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), startedActivities());
    }

    @Test
    public void gearOpensSettingsAndBackGoesHomeThroughTheExitPrompt() {
        VPNConnectActivity activity = openVpnScreen();
        startedActivities();
        activity.findViewById(R.id.ivSetting).performClick();
        assertEquals(Arrays.asList(SettingActivity.class.getName()), startedActivities());

        // Back goes through an exit prompt, and two frames let it reach starting Home and
        // finishing.
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList(HomeActivity.class.getName()), startedActivities());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorsOfBothScreensBecomeToasts() {
        // LinkedHashMap keeps the cases in insertion order, so both screens are checked in the
        // same sequence.
        Map<Throwable, String> messages = new LinkedHashMap<>();
        messages.put(new e.a.l.n.i_2("offline"), "Check internet connection");
        messages.put(new r("revoked"), "User revoked freevpn permissions");
        messages.put(new p("cancelled"), "User canceled to grant freevpn permissions");
        // Only j's second argument changes among these three: 181 and 191 each get their own
        // message, and 1 gets the general transport one.
        messages.put(new j("lost", 181), "Connection with freevpn server was lost");
        messages.put(new j("traffic", 191), "Client traffic exceeded");
        messages.put(new j("other", 1), "Error in VPN transport");
        messages.put(new o("vpn"), "Error in VPN Service");
        // PartnerApiException is told apart by its message: the two named ones map to their own
        // texts, and OTHER maps to the fallback.
        messages.put(new PartnerApiException("TRAFFIC_EXCEED"), "Server unavailable");
        messages.put(new PartnerApiException("NOT_AUTHORIZED"), "User unauthorized");
        messages.put(new PartnerApiException("OTHER"), "Other error. Check PartnerApiException constants");
        // An unrecognised exception is expected to show no toast, which reads back as null.
        messages.put(new IllegalStateException("unknown"), null);

        VPNConnectActivity vpnScreen = openVpnScreen();
        VPNServerListActivity serverList = Robolectric.buildActivity(VPNServerListActivity.class).setup().get();
        // Both screens must map every case to the same text.
        for (Consumer<Throwable> showError : Arrays.<Consumer<Throwable>>asList(vpnScreen::showErrorMessage, serverList::showError)) {
            for (Map.Entry<Throwable, String> entry : messages.entrySet()) {
                // Resetting before each case makes a missing toast read as null rather than as the
                // previous case's text.
                ShadowToast.reset();
                showError.accept(entry.getKey());
                assertEquals(entry.getValue(), ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
