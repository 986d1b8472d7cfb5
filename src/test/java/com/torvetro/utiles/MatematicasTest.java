/*
 * Checks that normalizarAnguloGrados maps angles into 0 up to but not including 360: -30 gives
 * 330, 750 less 720 gives 30, and 360 gives 0, all exactly.
 */
package com.torvetro.utiles;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatematicasTest {
    @Test
    public void normalizaEnCeroATrescientosSesenta() {
        assertEquals(330f, Matematicas.normalizarAnguloGrados(-30f), 0f);
        assertEquals(30f, Matematicas.normalizarAnguloGrados(750f), 0f);
        assertEquals(0f, Matematicas.normalizarAnguloGrados(360f), 0f);
    }
}
