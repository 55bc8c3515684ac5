/*
 * Tests the server list screen: its rows, a connect from a tapped row, a failing connect, a failed
 * country load and the back arrow. Where the vpn.servers system property is set, it points the
 * server data at a temporary file, and each test clears it in finally so later tests run without
 * it.
 */
package com.welvorix.kissvpntutbovpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvorix.kissvpntutbovpn.activity.ConnectedActivity;
import com.welvorix.kissvpntutbovpn.activity.VPNConnectActivity;
import com.welvorix.kissvpntutbovpn.activity.VPNServerListActivity;

import e.a.i.p6;
import e.a.l.w.r2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class ServerListTest extends AppTestBase {

    /**
     * Sets p6's loggedIn field to true before the screen is built, then lets two frames pass
     * before the caller inspects the list.
     */
    private VPNServerListActivity openServerList() throws Exception {
        sdkField("loggedIn").set(null, true);
        VPNServerListActivity activity = Robolectric.buildActivity(VPNServerListActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * The row must already be bound: findViewHolderForAdapterPosition returns null for a row that
     * isn't laid out.
     */
    private String rowTitle(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.region_title)).getText().toString();
    }

    @Test
    public void listsAutoSelectFirstThenEachCountryAndATapConnectsThere() throws Exception {
        VPNServerListActivity activity = openServerList();
        RecyclerView list = activity.findViewById(R.id.rvCountryList);
        // Five rows are expected: auto select at 0, then one per country, e.g. United States at 1
        // and Germany at 2.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.placeholder_auto_select), rowTitle(list, 0));
        assertEquals("United States", rowTitle(list, 1));
        assertEquals("Germany", rowTitle(list, 2));

        // Tapping Germany opens a dialog whose connect view starts the session; the session
        // location is expected as the code DE.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConnect).performClick();
        idle();

        assertEquals("DE", p6.b().a().session.location);
        assertEquals(r2.CONNECTED, sdkField("state").get(null));
        assertEquals("active", prefs().getString("activekey", null));
        assertEquals(Arrays.asList(ConnectedActivity.class.getName()), startedActivities());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStartThatFailsLeavesTheVpnInactive() throws Exception {
        File servers = File.createTempFile("servers", ".txt");
        Files.write(servers.toPath(), "DE 8\n".getBytes());
        System.setProperty("vpn.servers", servers.getPath());
        try {
            RecyclerView list = openServerList().findViewById(R.id.rvCountryList);
            // The list was built while the file held only DE, so row 1 is Germany; rewriting the
            // file to US only before the tap makes the start fail.
            Files.write(servers.toPath(), "US 12\n".getBytes()); // the backend drops Germany
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConnect).performClick();
            idle();
        } finally {
            System.clearProperty("vpn.servers");
            servers.delete();
        }
        assertEquals("Error: No server in DE", ShadowToast.getTextOfLatestToast());
        assertEquals("deactive", prefs().getString("activekey", null));
    }

    @Test
    public void closesWhenTheCountriesFailToLoad() throws Exception {
        // A file name that doesn't exist makes the country load fail, and a toast and finishing
        // are expected.
        System.setProperty("vpn.servers", "no-such-servers.txt");
        try {
            VPNServerListActivity activity = openServerList();
            assertEquals("Check internet connection", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        } finally {
            System.clearProperty("vpn.servers");
        }
    }

    @Test
    public void backGoesToTheVpnScreenThroughTheExitPrompt() throws Exception {
        VPNServerListActivity activity = openServerList();
        activity.findViewById(R.id.ivBack).performClick();
        idle();
        assertEquals(Arrays.asList(VPNConnectActivity.class.getName()), startedActivities());
        // The VPN screen is started, but this screen is not expected to finish.
        assertFalse(activity.isFinishing());
    }
}
