/*
 * Checks the interstitial built by InterstitialAdLoader.load: closing it runs the runnable set on
 * its MyAdListener and loads another ad, and a failed load is retried on no fill but not on a
 * network error. Both tests start from cargar, which loads with the application context and the
 * test device id, and reach the listener through getAdListener.
 */
package com.torvetro.admob;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torvetro.colorlink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdLoaderTest {
    /**
     * Set by the close runnable of the first test to show that it ran.
     */
    private boolean cerrado;

    @Test
    public void alCerrarloSigueElJuegoYRecarga() {
        InterstitialAd anuncio = cargar();
        assertTrue(anuncio.isLoaded());
        InterstitialAdLoader.MyAdListener listener = InterstitialAdLoader.getAdListener(anuncio);
        assertSame(anuncio.getAdListener(), listener);
        listener.setOnAdClosedRunnable(() -> cerrado = true); // as JuegoActivity does
        anuncio.show();
        // Under the test runner show reaches the close callback at once, so the runnable has run
        // and a new ad is loaded by the time show returns.
        assertTrue(cerrado);
        assertTrue(anuncio.isLoaded());
    }

    @Test
    public void reintentaSinAnuncioPeroNoSinRed() {
        InterstitialAd anuncio = cargar();
        InterstitialAdLoader.MyAdListener listener = InterstitialAdLoader.getAdListener(anuncio);
        // With the listener detached, show cannot trigger a reload, so only the onAdFailedToLoad
        // calls below decide whether the ad is loaded again.
        anuncio.setAdListener(null);
        anuncio.show(); // shown with no listener: closed and not reloaded
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        assertFalse(anuncio.isLoaded());
        // A no-fill failure reloads, and the ad is loaded again by the time the call returns.
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertTrue(anuncio.isLoaded());
    }

    private InterstitialAd cargar() {
        return InterstitialAdLoader.load(RuntimeEnvironment.getApplication(), R.string.interstitial_ad_id,
                R.string.test_device_id);
    }
}
