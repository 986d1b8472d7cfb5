/*
 * Sets the JVM-wide default Locale and checks that Idioma.getIdioma gives the three-letter code
 * "spa" for Spanish and Idioma.ERROR when no code exists, restoring the previous default in
 * finally.
 */
package com.torvetro.utiles;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class IdiomaTest {
    @Test
    public void daElCodigoDeTresLetras() {
        Locale anterior = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("es", "ES"));
            assertEquals("spa", Idioma.getIdioma());
            // No three-letter code exists for "xx".
            Locale.setDefault(new Locale("xx"));
            assertEquals(Idioma.ERROR, Idioma.getIdioma());
        } finally {
            Locale.setDefault(anterior);
        }
    }
}
