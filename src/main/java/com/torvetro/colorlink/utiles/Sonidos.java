/*
 * Builds one shared SoundManager the first time getManager is called and loads the note, click and
 * end-of-level sounds into the public static fields. Those fields stay null until getManager has
 * run at least once.
 */
package com.torvetro.colorlink.utiles;

import android.content.Context;

import com.torvetro.colorlink.R;
import com.torvetro.sonido.SoundManager;
import com.torvetro.sonido.SoundPlayer;

public class Sonidos {
    public static SoundPlayer.Sound MI, DO, SI, LA, RE, FA, SOL, SI2, LA2, DO2, CLICK, FIN_5, FIN_6,
            FIN_7, FIN_8, FIN_9, FIN_10;
    /**
     * Passed to the SoundManager constructor as its stream limit.
     */
    private static final int MAX_STREAMS = 10;
    private static SoundManager sManager = null;

    public static SoundManager getManager(Context context) {
        if (sManager == null) {
            // Only the Context from the first call is used; later calls return the same manager.
            createSonido(context);
        }
        return sManager;
    }

    private static void createSonido(Context context) {
        sManager = new SoundManager(MAX_STREAMS);
        LA = sManager.loadSound(context, R.raw.la);
        SI = sManager.loadSound(context, R.raw.si);
        DO = sManager.loadSound(context, R.raw.do_);
        RE = sManager.loadSound(context, R.raw.re);
        MI = sManager.loadSound(context, R.raw.mi);
        FA = sManager.loadSound(context, R.raw.fa);
        SOL = sManager.loadSound(context, R.raw.sol);
        LA2 = sManager.loadSound(context, R.raw.la2);
        SI2 = sManager.loadSound(context, R.raw.si2);
        DO2 = sManager.loadSound(context, R.raw.do2);
        CLICK = sManager.loadSound(context, R.raw.click);
        FIN_5 = sManager.loadSound(context, R.raw.fin_5);
        FIN_6 = sManager.loadSound(context, R.raw.fin_6);
        FIN_7 = sManager.loadSound(context, R.raw.fin_7);
        FIN_8 = sManager.loadSound(context, R.raw.fin_8);
        FIN_9 = sManager.loadSound(context, R.raw.fin_9);
        FIN_10 = sManager.loadSound(context, R.raw.fin_10);
    }
}
