/*
 * Shows the installed version name and closes on the back arrow.
 */
package com.welvorix.kissvpntutbovpn.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvorix.kissvpntutbovpn.R;

public class SettingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        TextView versionText = findViewById(R.id.tvVersion);
        try {
            // If the package lookup throws, the trace is printed and the text keeps its layout
            // value.
            versionText.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // onBackPressed finishes the activity, which the settings test checks with isFinishing.
        findViewById(R.id.ivBack).setOnClickListener(view -> onBackPressed());
    }
}
