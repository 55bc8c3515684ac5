package com.welvorix.kissvpntutbovpn.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welvorix.kissvpntutbovpn.R;
import com.welvorix.kissvpntutbovpn.introslider.HowToUseVPNActivity;

/**
 * The hub that the splash, the guide and the VPN screen's back button return to.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        findViewById(R.id.btnVpn).setOnClickListener(view -> startActivity(new Intent(this, VPNConnectActivity.class)));
        findViewById(R.id.btnHowToUse).setOnClickListener(view -> startActivity(new Intent(this, HowToUseVPNActivity.class)));
    }
}
