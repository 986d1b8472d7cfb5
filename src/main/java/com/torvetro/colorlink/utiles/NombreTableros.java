package com.torvetro.colorlink.utiles;

import com.torvetro.colorlink.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Mapa donde se asocia el numero del archivo de tablero
 * con el nombre que mostrara al usuario por pantalla.
 */
public class NombreTableros {

    /**
     * Keys are raw board resource ids. Preferencias also uses the value, such as "5x5", as the
     * name of the progress file.
     */
    public static final Map<Integer,String> MAPA;
    static {
        Map<Integer,String> mapaHelper = new HashMap<>();

        mapaHelper.put(R.raw.tableros_5x5x5_100, "5x5");
        mapaHelper.put(R.raw.tableros_6x6x6_100, "6x6");
        mapaHelper.put(R.raw.tableros_7x7x7_100, "7x7");
        mapaHelper.put(R.raw.tableros_8x8x8_100, "8x8");
        mapaHelper.put(R.raw.tableros_9x9x9_100, "9x9");
        mapaHelper.put(R.raw.tableros_10x10x10_100, "10x10");

        // Read-only after class load, so a new board file must be added here.
        MAPA = Collections.unmodifiableMap(mapaHelper);
    }

}
