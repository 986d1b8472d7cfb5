/*
 * Caches the twenty colors color_0 to color_19 in a static array the first time getColor runs,
 * then serves every lookup by index from that array.
 */
package com.torvetro.colorlink.utiles;

import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;

import com.torvetro.colorlink.R;

public class Colores {
    /**
     * Size of the cache; cargarColores fills exactly indices 0 to 19, so getColor with an index
     * outside 0..NUM_COLORES-1 throws ArrayIndexOutOfBoundsException.
     */
    public static final int NUM_COLORES = 20;
    /**
     * Stays null until the first getColor call and is never reloaded after that, so Resources
     * passed on later calls are not used.
     */
    private static int[] sColores = null;

    /** Para obtener de forma sencilla el color de un indice. */
    public static int getColor(Resources res, int indice) {
        if (sColores == null) {
            cargarColores(res);
        }
        return sColores[indice];
    }

    /**
     * Carga todos los colores en el array.
     */
    private static void cargarColores(Resources res) {
        // Slot i holds R.color.color_i, so index 3 in getColor returns color_3; the null theme
        // makes ResourcesCompat resolve each color without a theme.
        sColores = new int[NUM_COLORES];
        sColores[0] = ResourcesCompat.getColor(res, R.color.color_0, null);
        sColores[1] = ResourcesCompat.getColor(res, R.color.color_1, null);
        sColores[2] = ResourcesCompat.getColor(res, R.color.color_2, null);
        sColores[3] = ResourcesCompat.getColor(res, R.color.color_3, null);
        sColores[4] = ResourcesCompat.getColor(res, R.color.color_4, null);
        sColores[5] = ResourcesCompat.getColor(res, R.color.color_5, null);
        sColores[6] = ResourcesCompat.getColor(res, R.color.color_6, null);
        sColores[7] = ResourcesCompat.getColor(res, R.color.color_7, null);
        sColores[8] = ResourcesCompat.getColor(res, R.color.color_8, null);
        sColores[9] = ResourcesCompat.getColor(res, R.color.color_9, null);
        sColores[10] = ResourcesCompat.getColor(res, R.color.color_10, null);
        sColores[11] = ResourcesCompat.getColor(res, R.color.color_11, null);
        sColores[12] = ResourcesCompat.getColor(res, R.color.color_12, null);
        sColores[13] = ResourcesCompat.getColor(res, R.color.color_13, null);
        sColores[14] = ResourcesCompat.getColor(res, R.color.color_14, null);
        sColores[15] = ResourcesCompat.getColor(res, R.color.color_15, null);
        sColores[16] = ResourcesCompat.getColor(res, R.color.color_16, null);
        sColores[17] = ResourcesCompat.getColor(res, R.color.color_17, null);
        sColores[18] = ResourcesCompat.getColor(res, R.color.color_18, null);
        sColores[19] = ResourcesCompat.getColor(res, R.color.color_19, null);
    }
}
