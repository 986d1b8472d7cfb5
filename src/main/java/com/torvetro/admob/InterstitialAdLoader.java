/*
 * Creates an interstitial ad, sets its ad unit id and loads a request that marks the emulator and
 * one device as test devices. It then attaches a listener that loads the same request again after
 * the ad is closed, or after an internal-error or no-fill failure, so the object always has a next
 * ad on the way. The resource-id load uses MyAdListener; getAdListener can later fetch that
 * listener and replace its close callback. The String load builds an anonymous listener with the
 * same behaviour, so getAdListener returns null for ads created by it.
 */
package com.torvetro.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdLoader {

    /**
     * Returns null when no listener is set or when it is not a MyAdListener, for example on ads
     * created by the String overload.
     */
    public static MyAdListener getAdListener(InterstitialAd interstitialAd) {
        AdListener adListener = interstitialAd.getAdListener();
        return (adListener instanceof MyAdListener) ? (MyAdListener) adListener : null;
    }

    /***
     * Inicia el InterstitialAd
     * @return El objeto InterstitialAd ya iniciado.
     */
    public static InterstitialAd load(Context context, int adUnitIdResource, int testDeviceIdResource) {
        // With a null callback, closing the ad only triggers the reload.
        return load(context, adUnitIdResource, testDeviceIdResource, null);
    }


    /***
     * Inicia el InterstitialAd
     * @return El objeto InterstitialAd ya iniciado.
     */
    public static InterstitialAd load(Context context, int adUnitIdResource, int testDeviceIdResource, Runnable onAdCloseRunnable) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        // getString is called on both ids with no check, so each must name an existing string
        // resource or the lookup throws.
        interstitialAd.setAdUnitId(context.getString(adUnitIdResource));
        AdRequest adRequest  = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) //Emulador
                .addTestDevice(context.getString(testDeviceIdResource)) //ID Celular
                .build();
        interstitialAd.loadAd(adRequest);

        // The same AdRequest instance is kept and reused for every later reload.
        MyAdListener myAdListener = new MyAdListener(interstitialAd, adRequest);
        myAdListener.setOnAdClosedRunnable(onAdCloseRunnable);

        interstitialAd.setAdListener(myAdListener);
        return interstitialAd;
    }

    /***
     * Inicia el InterstitialAd
     * @return El objeto InterstitialAd ya iniciado.
     */
    @Deprecated
    public static InterstitialAd load(Context context, String adUnitIdString, String testDeviceIdString, final Runnable onAdCloseCallback) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitIdString);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR) //Emulador
                    .addTestDevice(testDeviceIdString); //ID Celular
        final AdRequest adRequest = adRequestBuilder.build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Unlike the banner loader, network errors are not retried here, and retries are
                // issued at once with no delay.
                switch (i) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    case AdRequest.ERROR_CODE_NO_FILL: interstitialAd.loadAd(adRequest);
                        break;
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The reload is started before the callback runs, so the next ad begins loading
                // even if the callback throws.
                interstitialAd.loadAd(adRequest);
                if(onAdCloseCallback != null) {
                    onAdCloseCallback.run();
                }
            }
        });
        return interstitialAd;
    }

    /**
     * Holds the ad and its request so each close or qualifying failure can call loadAd again with
     * the original request.
     */
    public static class MyAdListener extends AdListener {
        private InterstitialAd mInterstitialAd;
        private AdRequest mAdRequest;
        private Runnable mOnAdClosedRunnable;

        /**
         * The constructor is private, so instances come only from load.
         */
        private MyAdListener(InterstitialAd interstitialAd, AdRequest adRequest) {
            mInterstitialAd = interstitialAd;
            mAdRequest = adRequest;
        }

        /**
         * Can be replaced after loading, through getAdListener; null leaves close handling as a
         * reload only.
         */
        public void setOnAdClosedRunnable(Runnable onAdClosedRunnable) {
            mOnAdClosedRunnable = onAdClosedRunnable;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            mInterstitialAd.loadAd(mAdRequest);
            if(mOnAdClosedRunnable != null) {
                mOnAdClosedRunnable.run();
            }
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            // Same retry rule as the anonymous listener: internal error and no fill only, retried
            // immediately.
            if (i == AdRequest.ERROR_CODE_INTERNAL_ERROR || i == AdRequest.ERROR_CODE_NO_FILL) {
                mInterstitialAd.loadAd(mAdRequest);
            }
        }
    }
}
