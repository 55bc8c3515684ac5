package com.welvorix.kissvpntutbovpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.welvorix.kissvpntutbovpn.activity.VPNConnectActivity;

import e.a.i.p6;
import e.a.l.w.r2;
import e.app.common.utils.SelectedRegion;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The app keeps its state and the VPN SDK stand-in's in static fields, which outlive a test:
 * each test starts from a fresh, logged-out, idle state. Frames are drawn only as the clock moves,
 * since the splash animates without end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetStaticState() throws ReflectiveOperationException {
        ShadowChoreographer.setPaused(true);
        SelectedRegion.countryCode = "";
        VPNConnectActivity.connectionState = 0;
        p6.b().a().session = null;
        sdkField("loggedIn").set(null, false);
        sdkField("state").set(null, r2.IDLE);
        sdkField("notificationConfig").set(null, null);
        ((Set<?>) sdkField("listeners").get(null)).clear();
    }

    protected static Field sdkField(String name) throws NoSuchFieldException {
        Field field = p6.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper through the next two frames: a posted answer may wait for a frame. */
    protected static void idle() {
        for (int frame = 0; frame < 2; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** The class names of the activities started since the last call, in order. */
    protected List<String> startedActivities() {
        List<String> names = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            names.add(0, intent.getComponent().getClassName()); // Robolectric gives the newest first
        }
        return names;
    }

    /** The actions of the services started since the last call, "" for a plain start. */
    protected List<String> startedServiceActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            actions.add(intent.getAction() == null ? "" : intent.getAction());
        }
        return actions;
    }
}
