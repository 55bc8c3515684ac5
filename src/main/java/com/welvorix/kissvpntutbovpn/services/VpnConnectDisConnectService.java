/*
 * Runs a VpnService that, once started, builds a VPN interface on a background thread and holds it
 * open until that thread is interrupted. Separately, a Timer started in onCreate ticks once a
 * second; each tick posts to the main thread, which formats the time since creation as HH:MM:SS
 * and broadcasts it on broadcastAction. onCreate also arms a repeating alarm that re-sends a start
 * intent to this service every minute, and startVpn returns early while its thread is alive. A
 * stop action tears everything down, and onDestroy cancels the alarm only when the stored
 * activekey is deactive.
 */
package com.welvorix.kissvpntutbovpn.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.welvorix.kissvpntutbovpn.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("WrongConstant")
public class VpnConnectDisConnectService extends VpnService {
    /**
     * Receivers listen for this action to get the elapsed-time string under the extra key time.
     */
    public static String broadcastAction = "com.countdowntimerservice.receiver";
    private static final String CHANNEL_ID = "CHANNEL_ID_ACTIVITY";

    AlarmManager alarmManager;
    private PendingIntent restartIntent;
    SharedPreferences prefs;
    /**
     * Static, so the open interface is reachable outside this instance. Both the VPN thread's
     * finally block and closeVpnInterface close it and reset it to null, so a second close is
     * skipped.
     */
    public static ParcelFileDescriptor vpnInterface;
    private Thread vpnThread;

    /**
     * Created when the service object is constructed, so it posts to that thread's looper; Timer
     * callbacks hop onto it.
     */
    Handler mainHandler = new Handler();
    Timer timer = null;

    Intent timerIntent;
    long startTime = 0;
    /**
     * Added to the time measured since startTime.
     */
    long elapsedOffset = 0;

    private void startVpn() {
        // A repeat start keeps the running thread and its interface.
        if (vpnThread != null && vpnThread.isAlive()) return;
        // Runs off the main thread; the finally block releases the interface and the channel
        // however the loop ends.
        vpnThread = new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramChannel tunnel = null;
                try {
                    // Each name is checked with PackageManager first, because
                    // addAllowedApplication throws for an uninstalled package; missing ones land
                    // in the NameNotFoundException catch and are skipped.
                    String[] packageNames = {"com.android.chrome", "com.google.android.youtube", "com.example.a.missing.app"};

                    // 建立 VPN Builder 物件
                    Builder builder = new Builder();

                    PackageManager pm = getPackageManager();
                    for (String name : packageNames) {
                        try {
                            // 檢查 app 是否存在
                            pm.getPackageInfo(name, 0);
                            // addAllowedApplication exists only from API 21.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                builder.addAllowedApplication(name);
                        } catch (PackageManager.NameNotFoundException e) {
                            // Ignore app 不存在
                        }
                    }

                    // vpn network configuration
                    vpnInterface = builder.addAddress("2001:db8::1", 64)
                            .addRoute("192.168.1.0", 24)
                            .addRoute("192.168.10.0", 24)
                            .addDnsServer("192.168.1.1")
                            .addAllowedApplication("com.android.chrome")
                            .allowBypass()
                            .establish();

                    // establish() returns null if VPN permission has not been granted. In that
                    // case getFileDescriptor throws here, and the catch and finally end the
                    // thread.
                    FileInputStream in = new FileInputStream(vpnInterface.getFileDescriptor());
                    FileOutputStream out = new FileOutputStream(vpnInterface.getFileDescriptor());
                    // The channel to the local port is passed to protect, so its own traffic
                    // leaves outside the VPN instead of looping back into it.
                    tunnel = DatagramChannel.open();
                    tunnel.connect(new InetSocketAddress("127.0.0.1", 8087));
                    protect(tunnel.socket());
                    // Holds the interface open. An interrupt from onDestroy makes sleep throw
                    // InterruptedException, which the catch absorbs before finally closes
                    // everything.
                    while (true) {
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Clearing the static field lets closeVpnInterface and later starts see
                        // that no interface is open.
                        if (vpnInterface != null) {
                            vpnInterface.close();
                            vpnInterface = null;
                        }
                        if (tunnel != null) tunnel.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "MyVpnRunnable");

        vpnThread.start();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // uptimeMillis pauses during deep sleep, so the displayed time counts only awake time
        // since creation.
        startTime = SystemClock.uptimeMillis();
        timer = new Timer();
        // Schedule a task for repeated fixed-rate execution after a specific delay
        timer.scheduleAtFixedRate(new ElapsedTimeTask(), 5, 1000);
        timerIntent = new Intent(broadcastAction);

        // prefs is read in onDestroy, so it is set here as well as in onStartCommand.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        scheduleRestartAlarm();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void broadcastTime(String time) {
        timerIntent.putExtra("time", time);
        sendBroadcast(timerIntent);
    }

    public String updateElapsedTime() {
        String displayStr = "";
        try {
            // Example: 3725000 ms gives 3725 s, shown as 01:02:05. Hours are not wrapped, so 100
            // hours shows as 100:00:00.
            long elapsedMillis = SystemClock.uptimeMillis() - startTime;
            elapsedMillis = elapsedOffset + elapsedMillis;
            final int seconds = (int) (elapsedMillis / 1000);

            displayStr =  String.format("%02d", (seconds / 3600)) + ":" + String.format("%02d", ((seconds / 60) % 60)) +
                    ":" + String.format("%02d",(seconds % 60));

            broadcastTime(displayStr);
        } catch (Exception e) {
            // Any failure while formatting or broadcasting stops the timer for good.
            timer.cancel();
            timer.purge();
        }
        return "";
    }

    class ElapsedTimeTask extends TimerTask {
        public void run() {
            // TimerTask runs on the Timer thread; posting moves the update and the broadcast onto
            // mainHandler's thread.
            mainHandler.post(
                    new Runnable() {
                        public void run() {
                            updateElapsedTime();
                        }});
        }
    }


    /**
     * Request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
     * setRepeating replaces the earlier alarm instead of adding another. The alarm first fires 5 s
     * after scheduling, then every 60 s, and ELAPSED_REALTIME does not wake the device.
     */
    private void scheduleRestartAlarm() {
        Intent alarmintent = new Intent(this, getClass());
        // onStartCommand reads only the action, which this intent lacks, so the restart falls
        // through to startVpn.
        alarmintent.putExtra("RestartService", "LockScreen_Service_Restart");
        alarmintent.setPackage(getPackageName());
        restartIntent = PendingIntent.getService(getApplicationContext(), 1, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 5000, 60000, restartIntent);
    }
/**
 * Used by the stop action and by onDestroy when the service is deactivated.
 */
private void stopServiceCompletely() {
    closeVpnInterface();
    stopForeground(true);
    stopSelf();
}
    @Override
    public void onDestroy() {
        // Interrupting ends the sleep loop, so the thread's finally block also releases the
        // interface.
        if (vpnThread != null) {
            vpnThread.interrupt();
        }
        closeVpnInterface();

        try {
            // Stops the once-a-second broadcasts.
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The restart alarm stays armed unless the stored activekey is exactly deactive. A missing
        // key reads as an empty string and leaves it running.
        if ((alarmManager != null) && (prefs.getString("activekey", "").equals("deactive"))) {
            alarmManager.cancel(restartIntent);
            stopServiceCompletely();
        }
        super.onDestroy();
    }

    public void closeVpnInterface() {
        try {
            if (vpnInterface != null) {
                vpnInterface.close();
                vpnInterface = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    /**
     * START_STICKY lets the system recreate the service after it is killed, possibly with a null
     * intent, which the action check below tolerates.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String action = intent != null ? intent.getAction() : null;
        // Stopping returns START_NOT_STICKY, so the system does not bring the service back.
        if ("stopForeGroundService".equals(action)) {
            stopServiceCompletely();
            return START_NOT_STICKY;
        }
        // Only this action moves the service to the foreground; alarm restarts and other starts go
        // straight to startVpn.
        if ("startForeGroundService".equals(action)) {
            startInForeground();
        }
        startVpn();
        return START_STICKY;
    }

    private void startInForeground() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, and creation is skipped if the channel
        // already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // The notification id is fixed at 1, so a repeated start action updates the same
        // notification.
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.message_start_surfing))
                .setSmallIcon(R.drawable.icon)
                .build());
    }
}
