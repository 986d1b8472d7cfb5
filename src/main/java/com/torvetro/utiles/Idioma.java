package com.torvetro.utiles;

import java.util.Locale;
import java.util.MissingResourceException;

public class Idioma {

    // Constantes del idioma
    static final public String ESP_ISO3 = "spa";
    /**
     * Returned by getIdioma instead of a three-letter code when the lookup fails.
     */
    static final public String ERROR = "err";

    /**
     * Obtiene el idioma del sistema en versión ISO3.
     *
     * @return devuelve un String con las 3 letras del idioma ISO3, ERROR si no se pudo obtener.
     */
    public static String getIdioma() {
        String idioma;
        try {
            // getISO3Language throws MissingResourceException when no three-letter code exists for
            // the locale.
            idioma =  Locale.getDefault().getISO3Language();
        } catch (MissingResourceException e) {
            e.printStackTrace();
            idioma = ERROR;
        }
        return idioma;
    }
}
