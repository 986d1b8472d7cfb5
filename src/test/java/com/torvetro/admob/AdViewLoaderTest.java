/*
 * Checks in Robolectric that AdViewLoader.crearAdView finds a banner by id and loads it, that a
 * failed load is retried after RELOAD_TIME_AD_LISTENER on a network error but not on other codes,
 * and that the banner of MainActivity follows its activity's pause, resume and destroy. The first
 * test counts loadAd calls through an anonymous AdView subclass, calls the listener the loader
 * installed by hand and advances the main looper's clock to see when the retry runs.
 */
package com.torvetro.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torvetro.colorlink.R;
import com.torvetro.colorlink.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdViewLoaderTest {
    /**
     * Number of loadAd calls seen by the banner subclass of the first test; a field so the
     * anonymous class can raise it.
     */
    private int cargas;

    @Test
    public void reintentaTrasUnErrorDeRedPeroNoTrasOtro() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With no view of that id in the layout yet, crearAdView returns null and nothing is
        // loaded.
        assertNull(AdViewLoader.crearAdView(activity, R.id.banner, R.string.test_device_id));
        AdView banner = new AdView(activity) {
            @Override
            public void loadAd(AdRequest adRequest) {
                cargas++;
                super.loadAd(adRequest);
            }
        };
        banner.setId(R.id.banner);
        activity.setContentView(banner);

        // The loader hands back the very view found by id and has already asked it for one load.
        assertSame(banner, AdViewLoader.crearAdView(activity, R.id.banner, R.string.test_device_id));
        assertEquals(1, cargas);
        AdListener listener = banner.getAdListener();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        // One millisecond short of RELOAD_TIME_AD_LISTENER the count is still 1 and the next
        // millisecond brings it to 2, so the retry runs after exactly that delay.
        looper.idleFor(Duration.ofMillis(AdViewLoader.RELOAD_TIME_AD_LISTENER - 1));
        assertEquals(1, cargas);
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(2, cargas);
        listener.onAdFailedToLoad(1); // invalid request
        // A full delay passes after the second failure and the count stays at 2, so only the
        // network error code leads to a retry.
        looper.idleFor(Duration.ofMillis(AdViewLoader.RELOAD_TIME_AD_LISTENER));
        assertEquals(2, cargas);
    }

    @Test
    public void elBannerSigueLaVidaDeLaActividad() {
        ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).setup();
        AdView banner = controlador.get().findViewById(R.id.banner);
        // After setup the banner is loading, after pause it is not, and resume starts it again.
        assertTrue(banner.isLoading());
        controlador.pause();
        assertFalse(banner.isLoading());
        controlador.resume();
        assertTrue(banner.isLoading());
        controlador.pause().stop().destroy();
        // Only a destroyed banner has no request left to resume.
        banner.resume();
        assertFalse(banner.isLoading());
    }
}
