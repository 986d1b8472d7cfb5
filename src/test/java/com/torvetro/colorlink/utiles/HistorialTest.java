/*
 * Drives Historial with small 1x3, one-colour boards and checks by identity that atras and
 * adelante move through the boards added. atras never goes before the first entry, adelante gives
 * null past the newest, adding after going back drops the boards that could have been redone, and
 * reset empties it.
 */
package com.torvetro.colorlink.utiles;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torvetro.colorlink.logica.Tablero;

import org.junit.Test;

/** Undo/redo as JuegoActivity uses it: the first entry is the starting board. */
public class HistorialTest {
    /**
     * A new instance on each call, so assertSame tells boards apart even though their contents are
     * equal.
     */
    private static Tablero tablero() {
        return new Tablero(1, 3, 1, new int[]{0, 0, 0});
    }

    @Test
    public void deshacerYRehacer() {
        Historial historial = new Historial();
        Tablero a = tablero(), b = tablero(), c = tablero(), d = tablero();
        historial.add(a);
        historial.add(b);
        historial.add(c);
        assertNull("nothing to redo at the newest board", historial.adelante());
        // atras gives the board before the current one: from c it returns b.
        assertSame(b, historial.atras());
        assertSame(a, historial.atras());
        assertSame("undo stops at the first board", a, historial.atras());
        assertSame(b, historial.adelante());

        // After going back to b, adding d puts d after b.
        historial.add(d);  // c can no longer be redone
        assertNull(historial.adelante());
        assertSame(b, historial.atras());
        assertSame(d, historial.adelante());
    }

    @Test
    public void resetVaciaElHistorial() {
        Historial historial = new Historial();
        historial.add(tablero());
        historial.add(tablero());
        historial.reset();
        // After reset both directions give null.
        assertNull(historial.atras());
        assertNull(historial.adelante());

        Tablero a = tablero(), b = tablero();
        historial.add(a);
        historial.add(b);
        assertSame(a, historial.atras());
        assertSame("the boards before reset are gone", a, historial.atras());
    }
}
