/*
 * Holds shared string constants; ERROR_TAG is the tag that AssetsFileReader and FileManager pass
 * to Log.e when an asset or file operation fails.
 */
package com.torvetro.utiles;

public class Constantes {

    // Constantes Globales
    static final public String ERROR_TAG = "error";

    // MARKET
    static final public String TORVETRO_MARKET = "market://search?q=pub:ExampleDev";
    // HTTP
    static final public String TORVETRO_HTTP_ES = "https://play.google.com/store/apps/developer?id=ExampleDev&hl=es";
    static final public String TORVETRO_HTTP_EN= "https://play.google.com/store/apps/developer?id=ExampleDev&hl=en";
}
