/*
 * Hands out one shared Random, created on the first call and returned again by every later call.
 */
package com.torvetro.utiles;

import java.util.Random;

public class Aleatorio {

    private static Random sInstancia = null;

    /** Recupera la instancia del generador aleatorio
     */
    public static Random getInstancia() {
        if (sInstancia == null) {
            sInstancia = new Random();
        }
        return sInstancia;
    }
}
