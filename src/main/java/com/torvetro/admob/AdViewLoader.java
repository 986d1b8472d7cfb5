/*
 * Finds a banner AdView in an activity's current layout and loads an ad into it. The request
 * always marks the emulator as a test device, plus one device id when one is given. Both public
 * crearAdView overloads lead to load(adView, list, ms), which attaches a retry listener and then
 * issues the first request. On internal, network or no-fill errors, the listener posts a delayed
 * reload that uses the same test-device list. If the view id is not found, null is returned and
 * nothing is loaded.
 */
package com.torvetro.admob;

import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class AdViewLoader {
    /**
     * Default retry delay in milliseconds. The field is public and not final, so changing it
     * affects every later call to the three-argument overload.
     */
    public static int RELOAD_TIME_AD_LISTENER = 5000;

    public static AdView crearAdView(AppCompatActivity activity, @IdRes int bannerViewId, @StringRes int testDevice) {
        return crearAdView(activity, bannerViewId, testDevice, RELOAD_TIME_AD_LISTENER);
    }

    /***
     * Inicia el AdView
     * @return El objeto AdView ya iniciado.
     */
    public static AdView crearAdView(AppCompatActivity activity, @IdRes int bannerViewId, @StringRes int testDevice, int reloadMilliseconds) {
        // findViewById only searches the content view that is already set, so this must run after
        // setContentView; otherwise the result is null.
        AdView adView = activity.findViewById(bannerViewId);
        if (adView == null) {
            return null;
        } else {
            ArrayList<String> testDevicesList = new ArrayList<>();
            testDevicesList.add(AdRequest.DEVICE_ID_EMULATOR); //Emulador
            // Valid resource ids are positive, so 0 means "no device": crearAdView(a, id, 0) sends
            // a request that lists only the emulator.
            if(testDevice > 0) {
                testDevicesList.add(activity.getString(testDevice)); //ID Celular
            }
            load(adView, testDevicesList, reloadMilliseconds);
            return adView;
        }
    }

    /***
     * Inicia el AdView
     * @return El objeto AdView ya iniciado.
     */
    @Deprecated
    public static AdView crearAdView(AppCompatActivity activity, @IdRes int bannerViewId, String testDevice, int reloadMilliseconds) {
        AdView adView = activity.findViewById(bannerViewId);
        if (adView == null) {
            return null;
        } else {
            ArrayList<String> testDevicesList = new ArrayList<>();
            testDevicesList.add(AdRequest.DEVICE_ID_EMULATOR); //Emulador
            // A null id is skipped the same way, leaving the emulator as the only test device.
            if(testDevice != null) {
                testDevicesList.add(testDevice); //ID Celular
            }
            load(adView, testDevicesList, reloadMilliseconds);
            return adView;
        }
    }


    /**
     * Builds a fresh AdRequest on every call, including each retry. A null list produces a request
     * with no test devices.
     */
    private static void load(AdView adView, ArrayList<String> testDevicesList) {
        AdRequest.Builder adRequest = new AdRequest.Builder();
        if(testDevicesList != null) {
            for (String testDevice : testDevicesList) {
                adRequest.addTestDevice(testDevice);
            }
        }
        adView.loadAd(adRequest.build());
    }

    private static void load(AdView adView, final ArrayList<String> testDevicesList, final int reloadMilliseconds) {
        // The listener is set before the first loadAd, so a failure of the very first request also
        // schedules a retry.
        setDefaultReloadOnFailListener(adView, testDevicesList, reloadMilliseconds);
        load(adView, testDevicesList);
    }


    private static void setDefaultReloadOnFailListener(final AdView adView,  final ArrayList<String> testDevicesList, final int reloadMilliseconds) {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Any other failure code, such as an invalid request, falls through without a
                // retry, because retrying would fail the same way.
                switch (i) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    case AdRequest.ERROR_CODE_NO_FILL:
                        // Posting on the view runs the retry on the UI thread. The same listener
                        // stays attached, so retries repeat every reloadMilliseconds with no upper
                        // limit.
                        adView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                load(adView, testDevicesList);
                            }
                        }, reloadMilliseconds);
                        break;
                }
            }
        });
    }
}
