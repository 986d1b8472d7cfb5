/*
 * Manages an optional banner ad view for subclass activities. Each setContentView override looks
 * up the view with id banner, then updateBannerState shows or hides it depending on
 * AdsConfig.areAdsEnabled. The adLoaded flag records whether showBanner's one-time setup has run
 * since the last hide. Pause, resume and destroy are forwarded to the view when it exists.
 */
package com.torvetro.colorlink.activities;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.app.AppCompatActivity;

import com.torvetro.colorlink.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.f;
import com.google.android.gms.ads.g;

import shared.ads.config.AdsConfig;

public class AdMobBannerActivity extends AppCompatActivity {

    /**
     * Stays null when the current layout has no banner view; every method then returns without
     * doing anything.
     */
    private AdView adView;
    private boolean adLoaded = false;

    protected void showBanner() {
        if (adView == null) {
            return;
        }
        if (!adLoaded) {
            // Request the ad once and reserve the banner's height
            adView.b(new f.a().c());
            // The parent is asked to re-layout because visibility changed, so the reserved space
            // appears or collapses.
            adView.setMinimumHeight(g.o.b(this));
            adLoaded = true;
        }
        adView.setVisibility(View.VISIBLE);
        ViewParent viewParent = adView.getParent();
        if (viewParent != null) {
            viewParent.requestLayout();
        }
    }

    protected void hideBanner() {
        if (adView == null) {
            return;
        }
        adView.setVisibility(View.GONE);
        ViewParent viewParent = adView.getParent();
        if (viewParent != null) {
            viewParent.requestLayout();
        }
        // Clearing the flag makes the next showBanner repeat the request and the height setup.
        adLoaded = false;
    }

    public boolean isBannerAllowed() {
        return AdsConfig.areAdsEnabled(this);
    }

    protected void updateBannerState() {
        if (adView == null) {
            return;
        }
        if (isBannerAllowed()) {
            showBanner();
        } else {
            hideBanner();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.a();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.c();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.d();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up again on every content change, so the field matches the current layout before
        // updateBannerState uses it.
        adView = findViewById(R.id.banner);
        updateBannerState();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        adView = findViewById(R.id.banner);
        updateBannerState();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        adView = findViewById(R.id.banner);
        updateBannerState();
    }
}
