/*
 * Shows a three-page how-to-use walkthrough in a ViewPager with a row of dot indicators, framed by
 * top and bottom banner ads. onCreate loads the banners and an interstitial, then binds views,
 * builds the pages and attaches click listeners. The page-change listener redraws the dots and
 * switches the Next/Start and Skip buttons. Skip opens HomeActivity directly, Start on the last
 * page goes there through the interstitial's close or fail callbacks, and Back hands off to the
 * helper's showAdOnBack, whose onBack callback opens HomeActivity.
 */
package com.welvorix.kissvpntutbovpn.introslider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvorix.kissvpntutbovpn.R;
import com.welvorix.kissvpntutbovpn.activity.HomeActivity;
import com.welvorix.kissvpntutbovpn.customads.CustomBanner;

import app.ads.common.core.AdConfig;
import app.ads.common.core.InterstitialAdHelper;

public class HowToUseVPNActivity extends AppCompatActivity {

    private ImageView backButton;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private Button skipButton;
    private Button nextButton;

    /**
     * One bullet TextView per step, rebuilt from scratch on every page change by addBottomDots.
     */
    private TextView[] dots;
    /**
     * Layout resources for the steps; its length drives the page count, the dot count and the
     * last-page checks in both the Next button and onPageSelected.
     */
    private int[] stepLayouts;
    private StepPagerAdapter pagerAdapter;

    /**
     * Created in setupInterstitialAds during onCreate; the Next button and onBackPressed rely on
     * it being non-null.
     */
    private InterstitialAdHelper interstitialAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use_vpn);

        // setContentView must already have run, because the banner views are looked up by id.
        showTopBanner();
        showBottomBanner();
        setupInterstitialAds();

        // initializeViews must run before setupSteps, which uses viewPager and dotsLayout.
        initializeViews();
        setupSteps();
        setUpListeners();

    }

    private void initializeViews() {
        backButton = findViewById(R.id.ivBack);
        viewPager = findViewById(R.id.vpHowtoUse);
        dotsLayout = findViewById(R.id.layoutDots);
        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);
    }

    private void setupSteps() {
        stepLayouts = new int[]{
                R.layout.howtouse_step1,
                R.layout.howtouse_step2,
                R.layout.howtouse_step3
        };

        // adding bottom dots
        addBottomDots(0);

        // stepLayouts is assigned before the adapter is created, because getCount reads its
        // length.
        pagerAdapter = new StepPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // From here on, every page change refreshes the dots and the buttons through
        // pageChangeListener.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void setUpListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the on-screen back arrow through the same ad-on-back flow as the system
                // back key.
                onBackPressed();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // on the last page show the interstitial ad, else go to the next page
                int current = getItem(+1);
                // getItem(+1) is the index after the current page. With three steps, pages 0 and 1
                // give 1 and 2 and advance. Page 2 gives 3, which is not below the length, so the
                // ad is shown instead.
                if (current < stepLayouts.length) {
                    // move to next step page
                    viewPager.setCurrentItem(current);
                } else {
                    // Navigation to HomeActivity then happens in the ad listener, on close or on
                    // failure, not here.
                    interstitialAds.showAd();
                }
            }
        });
    }

    /**
     * Adds one bullet per step. Every dot takes the inactive color at index currentPage, and the
     * selected dot takes the active color at that index, so both color arrays need at least as
     * many entries as there are steps.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[stepLayouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        // Removing the old dots first keeps repeated calls from piling up extra bullets.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Guards the indexing when there are no steps.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Offset from the current page; a result equal to the page count means the last page has been
     * passed.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * finish() removes the walkthrough, so Back from home does not return to it.
     */
    private void launchHomeScreen() {
        startActivity(new Intent(HowToUseVPNActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * Shared target of both interstitial callbacks, so the user reaches home whether or not the ad
     * appears.
     */
    private void continueAfterAd() {
        launchHomeScreen();
    }

    /***
     * triggers when page is changed in viewpager
     * used to update the dots and the buttons
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageSelected(int position) {
            // changing the dots and the next button text
            addBottomDots(position);
            // The last index is length minus one, 2 for three steps. Here the button becomes Start
            // and Skip is hidden, since Next will now end the walkthrough.
            if (position == stepLayouts.length - 1) {
                // setting the start text on the last page
                nextButton.setText(getString(R.string.start));
                skipButton.setVisibility(View.GONE);
            } else {
                // setting the button text to NEXT
                nextButton.setText(getString(R.string.next));
                // Restoring Skip covers swiping back from the last page.
                skipButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Non-static inner adapter: it reads stepLayouts and getSystemService from the enclosing
     * activity.
     */
    public class StepPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public StepPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // attachToRoot is false, so inflate returns the step view itself, which is then added
            // by hand. That view doubles as the page key returned to ViewPager.
            View view = inflater.inflate(stepLayouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return stepLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Matches because instantiateItem returns the view itself as the key.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast holds because every key handed out by instantiateItem is a View.
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Both banners use the same unit and fallback ids and differ only in the placement id and the
     * view they load into.
     */
    private void showTopBanner() {
        CustomBanner customBanner = findViewById(R.id.customTopBanner);
        customBanner.loadBanner(HowToUseVPNActivity.this,
                AdConfig.TOP_BANNER_ID,
                AdConfig.BANNER_UNIT_ID,
                AdConfig.BANNER_FALLBACK_ID);
    }

    private void showBottomBanner() {
        CustomBanner customBanner = findViewById(R.id.customBottomBanner);
        customBanner.loadBanner(HowToUseVPNActivity.this,
                AdConfig.BOTTOM_BANNER_ID,
                AdConfig.BANNER_UNIT_ID,
                AdConfig.BANNER_FALLBACK_ID);
    }

    private void setupInterstitialAds() {
        interstitialAds = new InterstitialAdHelper(HowToUseVPNActivity.this);
        interstitialAds.loadAd(AdConfig.INTERSTITIAL_ID,
                AdConfig.INTERSTITIAL_FALLBACK_ID);
        // Both closing and failing continue to home; onAdShown is empty, so the screen stays put
        // while the ad is up.
        interstitialAds.setAdListener(new InterstitialAdHelper.AdListener() {
            @Override
            public void onAdClosed() {
                continueAfterAd();
            }

            @Override
            public void onAdFailed() {
                continueAfterAd();
            }

            @Override
            public void onAdShown() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The listener is set again on each press before showAdOnBack. Its onBack opens
        // HomeActivity and finishes, the same steps as launchHomeScreen. super.onBackPressed is
        // not called, so the activity closes only through that callback.
        interstitialAds.setOnBackListener(new InterstitialAdHelper.OnBackListener() {
            @Override
            public void onBack() {
                startActivity(new Intent(HowToUseVPNActivity.this, HomeActivity.class));
                finish();
            }
        });
        interstitialAds.showAdOnBack();
    }
}
