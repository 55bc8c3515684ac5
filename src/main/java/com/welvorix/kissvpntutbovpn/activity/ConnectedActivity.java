/*
 * Fills the location and flag views from SelectedRegion.countryCode when the screen is created,
 * and falls back to the auto-select text and a default image when the code yields nothing.
 */
package com.welvorix.kissvpntutbovpn.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvorix.kissvpntutbovpn.R;

import e.app.common.utils.SelectedRegion;

import java.util.Locale;

/**
 * Shown right after a connection starts: the connected state and the chosen location.
 */
public class ConnectedActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected);

        TextView locationText = findViewById(R.id.tvLocation);
        ImageView flagImage = findViewById(R.id.ivFlag);
        // This gives the display name for the region, e.g. "JP" gives "Japan"; an empty code gives
        // "", which the check below catches.
        String countryName = new Locale("", SelectedRegion.countryCode).getDisplayCountry();
        // This is 0 when no drawable is named after the lower-cased code, e.g. "JP" finds jp; a 0
        // selects bulb below.
        int flagId = getResources().getIdentifier("drawable/" + SelectedRegion.countryCode.toLowerCase(), null, getPackageName());

        if (countryName.isEmpty()) {
            locationText.setText(R.string.placeholder_auto_select);
        } else {
            locationText.setText(countryName);
        }
        flagImage.setImageResource(flagId == 0 ? R.drawable.bulb : flagId);
    }
}
