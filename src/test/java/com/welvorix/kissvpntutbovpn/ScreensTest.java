/*
 * Drives the splash, home, guide, settings and connected screens through Robolectric and checks
 * which activity each action starts and what each screen shows. Every test relies on AppTestBase
 * resetting shared static state, and on startedActivities draining the started-activity queue, so
 * each assertion sees only the starts made since the previous call. Time is advanced with idle()
 * for the next frames, or with idleFor when a fixed delay must fully elapse.
 */
package com.welvorix.kissvpntutbovpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvorix.kissvpntutbovpn.activity.ConnectedActivity;
import com.welvorix.kissvpntutbovpn.activity.HomeActivity;
import com.welvorix.kissvpntutbovpn.activity.SettingActivity;
import com.welvorix.kissvpntutbovpn.activity.SplashActivity;
import com.welvorix.kissvpntutbovpn.activity.VPNConnectActivity;
import com.welvorix.kissvpntutbovpn.introslider.HowToUseVPNActivity;

import e.app.common.utils.SelectedRegion;

import lib.ads.custom.core.AdsConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

public class ScreensTest extends AppTestBase {

    @Test
    public void launchShowsTheSplashThenHome() {
        // setup() runs create, start and resume, so the splash image is already visible when it is
        // checked.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivImg1).getVisibility());
        // Two frames are enough for the splash to hand over to Home; the list must hold exactly
        // one entry, so no second start may be queued.
        idle();
        assertEquals(Arrays.asList(HomeActivity.class.getName()), startedActivities());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensHomeOnceAfterAPauseAndNotAfterTheUserLeft() {
        // Pausing and resuming mid-splash must not schedule a second Home start: after ten seconds
        // exactly one start is expected.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList(HomeActivity.class.getName()), startedActivities());

        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the remote config answers
        // The splash is destroyed before its delay ends, so no start may follow even after ten
        // more seconds.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList(), startedActivities());
    }

    @Test
    public void splashIntervalComesFromRemoteConfigElseFromTheStoredPreference() throws Exception {
        // Seeds the stored interval in the custom_ads preferences; with no remote.config property
        // set, getAdConfigValue must return this stored value.
        app.getSharedPreferences("custom_ads", Context.MODE_PRIVATE).edit().putString(AdsConfig.SPLASH_Interval, "3000").commit();
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals("3000", offline.getAdConfigValue(AdsConfig.SPLASH_Interval));

        File config = File.createTempFile("remote-config", ".properties");
        // The test points the remote.config system property at this one-line file and expects its
        // 1500 to be written into the stored preference.
        Files.write(config.toPath(), (AdsConfig.SPLASH_Interval + "=1500\n").getBytes());
        System.setProperty("remote.config", config.getPath());
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            idle();
        } finally {
            // The property is cleared in finally so that a failed setup can't leave the file in
            // effect for later tests.
            System.clearProperty("remote.config");
            config.delete();
        }
        assertEquals("1500", app.getSharedPreferences("custom_ads", Context.MODE_PRIVATE).getString(AdsConfig.SPLASH_Interval, null));
    }

    @Test
    public void homeOpensTheVpnScreenAndTheGuide() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnVpn).performClick();
        home.findViewById(R.id.btnHowToUse).performClick();
        // The two starts are expected in click order.
        assertEquals(Arrays.asList(VPNConnectActivity.class.getName(), HowToUseVPNActivity.class.getName()), startedActivities());
    }

    @Test
    public void guideStepsThroughThreePagesAndStartSkipAndBackGoHome() {
        HowToUseVPNActivity guide = Robolectric.buildActivity(HowToUseVPNActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vpHowtoUse);
        Button next = guide.findViewById(R.id.btn_next);
        // Three pages and three dots are expected, one dot per page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) guide.findViewById(R.id.layoutDots)).getChildCount());

        // Two taps from page 0 reach page 2, the last, where the button reads start and skip is
        // hidden; a third tap leaves for Home.
        next.performClick();
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(guide.getString(R.string.start), next.getText().toString());
        assertEquals(View.GONE, guide.findViewById(R.id.btn_skip).getVisibility());
        next.performClick();
        idle();
        assertEquals(Arrays.asList(HomeActivity.class.getName()), startedActivities());
        assertTrue(guide.isFinishing());

        HowToUseVPNActivity skipped = Robolectric.buildActivity(HowToUseVPNActivity.class).setup().get();
        // Skip and back must each start Home and finish their own guide, which gives two Home
        // entries in one drained list.
        skipped.findViewById(R.id.btn_skip).performClick();
        HowToUseVPNActivity backed = Robolectric.buildActivity(HowToUseVPNActivity.class).setup().get();
        backed.findViewById(R.id.ivBack).performClick();
        idle();
        assertEquals(Arrays.asList(HomeActivity.class.getName(), HomeActivity.class.getName()), startedActivities());
        assertTrue(skipped.isFinishing() && backed.isFinishing());
    }

    @Test
    public void settingsShowTheVersionAndBackCloses() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The expected "Version 1.0" comes from the versionName of the package under test.
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());
        settings.findViewById(R.id.ivBack).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void connectedScreenShowsTheChosenLocationOrAutoSelect() {
        // JP must resolve to the display name Japan and the jp drawable; the empty code that
        // follows falls back to the auto-select text and bulb.
        SelectedRegion.countryCode = "JP";
        ConnectedActivity japan = Robolectric.buildActivity(ConnectedActivity.class).setup().get();
        assertEquals("Japan", ((TextView) japan.findViewById(R.id.tvLocation)).getText().toString());
        assertEquals(R.drawable.jp, shadowOf(((ImageView) japan.findViewById(R.id.ivFlag)).getDrawable()).getCreatedFromResId());

        SelectedRegion.countryCode = "";
        ConnectedActivity auto = Robolectric.buildActivity(ConnectedActivity.class).setup().get();
        assertEquals(auto.getString(R.string.placeholder_auto_select), ((TextView) auto.findViewById(R.id.tvLocation)).getText().toString());
        assertEquals(R.drawable.bulb, shadowOf(((ImageView) auto.findViewById(R.id.ivFlag)).getDrawable()).getCreatedFromResId());
    }
}
