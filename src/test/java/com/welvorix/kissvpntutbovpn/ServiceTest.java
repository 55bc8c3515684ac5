/*
 * Starts VpnConnectDisConnectService with each action it handles and checks the foreground
 * notification, self-stop and restart alarm that follow.
 */
package com.welvorix.kissvpntutbovpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.welvorix.kissvpntutbovpn.services.VpnConnectDisConnectService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class ServiceTest extends AppTestBase {

    private ServiceController<VpnConnectDisConnectService> startService(String action) {
        Intent intent = new Intent(app, VpnConnectDisConnectService.class).setAction(action);
        // This runs create, then startCommand with flags 0 and start id 1, as for a first start
        // from the system.
        return Robolectric.buildService(VpnConnectDisConnectService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void startActionRunsTheServiceInTheForeground() {
        VpnConnectDisConnectService service = startService("startForeGroundService").get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // The notification and the registered channel must both use CHANNEL_ID_ACTIVITY.
        assertEquals("CHANNEL_ID_ACTIVITY", notification.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("CHANNEL_ID_ACTIVITY"));
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stopActionStopsTheService() {
        VpnConnectDisConnectService service = startService("stopForeGroundService").get();
        // The stop action must stop the service without it ever showing a foreground notification.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void plainStartSchedulesTheRestartAlarmThatADeactivatedDestroyCancels() {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // A null action is a plain start, which is expected to schedule an alarm and keep the
        // service running.
        ServiceController<VpnConnectDisConnectService> controller = startService(null);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        // commit, not apply, stores the deactive value before destroy runs; only after that is the
        // alarm expected to be gone.
        prefs().edit().putString("activekey", "deactive").commit();
        controller.destroy();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
