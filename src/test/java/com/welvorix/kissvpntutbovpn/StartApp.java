/*
 * Walks the app's screens the way a user launch would, starting from the launch intent and
 * printing each screen's visible texts and each service it starts. Activities started by a screen
 * are opened next, ahead of those already queued, so the walk goes depth first. Services are
 * created and given a start command as soon as they are found.
 */
package com.welvorix.kissvpntutbovpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app with Robolectric as its Android host: mvn -q test -Dtest=StartApp
 * It opens the manifest's launcher activity, then each activity and service that the app asks
 * for, runs the main looper for ten seconds a screen, and prints each screen with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        Deque<Intent> screens = new ArrayDeque<>();
        screens.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The cap of 20 ends the walk when screens keep starting each other, e.g. a back arrow
        // that reopens a parent.
        for (int opened = 0; !screens.isEmpty() && opened < 20; opened++) {
            Intent intent = screens.poll();
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            StringBuilder texts = new StringBuilder();
            // Texts are gathered right after setup and before the looper runs, so they show each
            // screen's first state.
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("Screen " + activity.getClass().getSimpleName() + texts);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Services are drained before activities, so a service started by a screen has run its
            // start command before the next screen opens.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
                System.out.println("Service " + service.getComponent().getShortClassName() + " " + service.getAction());
            }
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                // An intent without a component, e.g. an implicit system request, can't be built
                // from a class name and is skipped.
                if (next.getComponent() != null) {
                    screens.addFirst(next);
                }
            }
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Buttons count too, since they extend TextView; hidden views and empty texts are left
        // out, and children are visited depth first in order.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
