/*
 * Folds an angle in degrees into one turn, e.g. -90 becomes 270.
 */
package com.torvetro.utiles;

public class Matematicas {
    public static float normalizarAnguloGrados(float angulo) {
        angulo %= 360;
        if ( ! (angulo >= 0)) {
            angulo += 360;
        }
        return angulo;
    }
}
