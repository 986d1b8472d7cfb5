/*
 * Builds a fresh 3x4, three-colour board before every test and changes it only through
 * setNuevoPasoColor and its undo, reverse and reset calls. dibujar lays down a prefix of a path
 * from its first cell, and the board is read back through casillas (the painted colour of each
 * cell), caminos (the steps of each colour) and estado (everything, for comparing two boards). The
 * tests cover which cells start painted, when a colour closes and the board is solved, the head,
 * previous-step and final-position queries, undoing steps, reset, reversing a path, the byte round
 * trip and the independence of a copy.
 */
package com.torvetro.colorlink.logica;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of a board, on a 3x4 solution (not square, so rows and columns can't be mixed up):
 * <pre>
 *   0 0 0 1
 *   2 2 2 1
 *   2 1 1 1
 * </pre>
 * Colour 0 runs (0,0)-(0,2), colour 1 (0,3)-(1,3)-(2,3)-(2,2)-(2,1), colour 2 (2,0)-(1,0)-(1,1)-(1,2).
 */
public class TableroTest {
    /**
     * Marker that getColor returns for an unpainted cell.
     */
    private static final int V = Tablero.CASILLA_VACIA;
    /**
     * Row-major: the cell (f, c) is at index f * 4 + c.
     */
    private static final int[] SOLUCION = {0, 0, 0, 1, 2, 2, 2, 1, 2, 1, 1, 1};
    /**
     * Each path runs from one endpoint to the other; dibujar starts at its first entry.
     */
    private static final int[][] CAMINO_0 = {{0, 0}, {0, 1}, {0, 2}};
    private static final int[][] CAMINO_1 = {{0, 3}, {1, 3}, {2, 3}, {2, 2}, {2, 1}};
    private static final int[][] CAMINO_2 = {{2, 0}, {1, 0}, {1, 1}, {1, 2}};

    /**
     * Replaced by crear before every test, so no test sees another's steps.
     */
    private Tablero tablero;

    @Before
    public void crear() {
        tablero = new Tablero(3, 4, 3, SOLUCION);
    }

    /** Draws the steps with one reused Casilla, as TableroViewToucher does with its finger cell. */
    private static void dibujar(Tablero t, int color, int[][] pasos, int numPasos) {
        // The same object is changed by set before each step, so a board that kept the Casilla
        // passed in rather than its row and column would see its earlier steps move.
        Casilla casilla = new Casilla();
        // numPasos draws only a prefix: with 1, only the starting endpoint is stepped on.
        for (int i = 0; i < numPasos; i++) {
            casilla.set(pasos[i][0], pasos[i][1]);
            t.setNuevoPasoColor(color, casilla);
        }
    }

    /**
     * With 4 columns, index 5 is (1, 1).
     */
    private static int[] casillas(Tablero t) {
        int[] casillas = new int[t.getNumFilas() * t.getNumColumnas()];
        for (int i = 0; i < casillas.length; i++)
            casillas[i] = t.getColor(i / t.getNumColumnas(), i % t.getNumColumnas());
        return casillas;
    }

    /**
     * Format is the colour, a colon, then "f,c " per step; one step of colour 0 at (0,0) and no
     * others gives "0:0,0 1:2:".
     */
    private static String caminos(Tablero t) {
        StringBuilder sb = new StringBuilder();
        Casilla casilla = new Casilla();
        for (int color = 0; color < t.getNumColores(); color++) {
            sb.append(color).append(':');
            for (int paso = 0; paso < t.getNumPasosCaminoColor(color); paso++) {
                // getPasoColor writes the step's coordinates into the Casilla given.
                t.getPasoColor(color, paso, casilla);
                sb.append(casilla.fila).append(',').append(casilla.columna).append(' ');
            }
        }
        return sb.toString();
    }

    /** Size, cells, solution, endpoints and paths of a board, to compare two boards. */
    private static String estado(Tablero t) {
        StringBuilder sb = new StringBuilder();
        sb.append(t.getNumFilas()).append('x').append(t.getNumColumnas()).append('x').append(t.getNumColores());
        for (int f = 0; f < t.getNumFilas(); f++)
            for (int c = 0; c < t.getNumColumnas(); c++)
                sb.append(' ').append(t.getColorSolucion(f, c)).append(t.isOrigenFinal(f, c) ? '*' : '.');
        return sb.append(' ').append(java.util.Arrays.toString(casillas(t))).append(' ').append(caminos(t)).toString();
    }

    @Test
    public void extremosSoloAlFinalDeCadaCaminoYSoloEllosPintados() {
        // Row-major flags for the first and last cell of each path: (0,0) and (0,2) for colour 0,
        // (0,3) and (2,1) for colour 1, (2,0) and (1,2) for colour 2.
        boolean[] extremos = {
                true, false, true, true,
                false, false, true, false,
                true, true, false, false};
        for (int i = 0; i < SOLUCION.length; i++) {
            int f = i / 4, c = i % 4;
            assertEquals("(" + f + "," + c + ")", extremos[i], tablero.isOrigenFinal(f, c));
            // At the start only endpoints show a colour; every other cell reads V.
            assertEquals("(" + f + "," + c + ")", extremos[i] ? SOLUCION[i] : V, tablero.getColor(f, c));
            assertEquals(SOLUCION[i], tablero.getColorSolucion(f, c));
        }
        assertEquals(0, tablero.getNumColoresCerrados());
        assertFalse(tablero.isResuelto());
    }

    @Test
    public void unCaminoDeExtremoAExtremoCierraElColor() {
        // Only the first cell (0,0) is stepped on.
        dibujar(tablero, 0, CAMINO_0, 1);
        assertFalse("one step is no path", tablero.isColorCerrado(0));
        // Four of five steps: the head stops at (2,2), beside the endpoint (2,1) but not on it.
        dibujar(tablero, 1, CAMINO_1, 4);
        assertFalse("head not at an endpoint", tablero.isColorCerrado(1));

        // Here each step gets its own Casilla, unlike in dibujar.
        tablero.setNuevoPasoColor(0, new Casilla(0, 1));
        tablero.setNuevoPasoColor(0, new Casilla(0, 2));
        assertTrue(tablero.isColorCerrado(0));
        // (0,1) is an inner cell, so it shows a colour only because it was drawn over.
        assertEquals(0, tablero.getColor(0, 1));
        assertEquals(1, tablero.getNumColoresCerrados());
        assertFalse(tablero.isResuelto());

        // The fifth step lands on the endpoint (2,1) and closes colour 1.
        tablero.setNuevoPasoColor(1, new Casilla(2, 1));
        dibujar(tablero, 2, CAMINO_2, 4);
        assertEquals(3, tablero.getNumColoresCerrados());
        assertTrue(tablero.isResuelto());
        // Once all three colours are closed, every cell shows its solution colour.
        assertArrayEquals(SOLUCION, casillas(tablero));
    }

    /** The checks TableroViewToucher makes while a finger drags colour 2 from (2,0). */
    @Test
    public void cabezaPasoAnteriorYPosicionFinalSiguenAlCamino() {
        // Before any step there is no head, so not even the endpoint counts as the final position.
        assertFalse("empty path", tablero.isEnPosicionFinal(2, new Casilla(2, 0)));
        assertFalse(tablero.isCabezaColor(2, new Casilla(2, 0)));

        dibujar(tablero, 2, CAMINO_2, 1);
        assertTrue(tablero.isCabezaColor(2, new Casilla(2, 0)));
        assertFalse("one step has no previous one", tablero.isCasillaPasoAnterior(2, new Casilla(2, 0)));
        // After the first step at (2,0), the final position is the other endpoint (1,2), not the
        // start or a cell inside the path.
        assertFalse("the first cell", tablero.isEnPosicionFinal(2, new Casilla(2, 0)));
        assertTrue("the other endpoint", tablero.isEnPosicionFinal(2, new Casilla(1, 2)));
        assertFalse("an inner cell", tablero.isEnPosicionFinal(2, new Casilla(1, 1)));

        tablero.setNuevoPasoColor(2, new Casilla(1, 0));
        tablero.setNuevoPasoColor(2, new Casilla(1, 1));
        assertTrue(tablero.isCabezaColor(2, new Casilla(1, 1)));
        assertFalse(tablero.isCabezaColor(2, new Casilla(1, 0)));
        // The previous step is the one just before the head: (1,0) when the head is (1,1).
        assertTrue(tablero.isCasillaPasoAnterior(2, new Casilla(1, 0)));
        assertFalse(tablero.isCasillaPasoAnterior(2, new Casilla(2, 0)));
        assertFalse(tablero.isCasillaPasoAnterior(2, new Casilla(1, 1)));
    }

    @Test
    public void borrarPasosVaciaLasCasillasInterioresYConservaLosExtremos() {
        // Removing the head (0,2) leaves two steps; (0,2) is an endpoint, so it stays painted.
        dibujar(tablero, 0, CAMINO_0, 3);
        tablero.eliminarUltimoPaso(0);
        assertEquals("endpoint keeps its colour", 0, tablero.getColor(0, 2));
        assertEquals(2, tablero.getNumPasosCaminoColor(0));
        assertFalse(tablero.isColorCerrado(0));
        // The next removal takes (0,1), an inner cell, which goes back to V.
        tablero.eliminarUltimoPaso(0);
        assertEquals(V, tablero.getColor(0, 1));

        dibujar(tablero, 1, CAMINO_1, 5);
        // All steps of colour 1 go; its endpoints (0,3) and (2,1) keep colour 1, its inner cells
        // go back to V.
        tablero.eliminarPasosColor(1);
        tablero.eliminarUltimoPaso(2);  // an empty path: nothing to undo
        assertArrayEquals(new int[]{0, V, 0, 1, V, V, 2, V, 2, 1, V, V}, casillas(tablero));
        // Colour 0 keeps only its first step; colours 1 and 2 have none.
        assertEquals("0:0,0 1:2:", caminos(tablero));
    }

    @Test
    public void resetVuelveAlTableroInicial() {
        // Snapshot taken before drawing: endpoints painted, no steps.
        String inicial = estado(tablero);
        dibujar(tablero, 0, CAMINO_0, 3);
        // Colour 1 is left open at three of five steps, so reset must also clear unfinished paths.
        dibujar(tablero, 1, CAMINO_1, 3);
        tablero.reset();
        assertEquals(inicial, estado(tablero));
    }

    /** Touching the far end of a closed path turns it round, so the finger can pull it back. */
    @Test
    public void invertirCaminoHaceCabezaDelOtroExtremo() {
        dibujar(tablero, 0, CAMINO_0, 3);
        tablero.invertirCamino(0);
        // The step order is reversed, so (0,0) is now the head.
        assertEquals("0:0,2 0,1 0,0 1:2:", caminos(tablero));
        assertTrue(tablero.isColorCerrado(0));
        assertTrue(tablero.isCabezaColor(0, new Casilla(0, 0)));
        // The old start (0,0) is now the final position and the old head (0,2) is not.
        assertTrue(tablero.isEnPosicionFinal(0, new Casilla(0, 0)));
        assertFalse(tablero.isEnPosicionFinal(0, new Casilla(0, 2)));
        assertTrue(tablero.isCasillaPasoAnterior(0, new Casilla(0, 1)));
    }

    @Test
    public void getBytesReconstruyeElMismoTablero() {
        // One closed colour and one open colour, so the byte form must keep both kinds of path.
        dibujar(tablero, 0, CAMINO_0, 3);
        dibujar(tablero, 2, CAMINO_2, 2);
        Tablero leido = new Tablero(tablero.getBytes());
        assertEquals(estado(tablero), estado(leido));
        assertTrue(leido.isColorCerrado(0));
    }

    @Test
    public void laCopiaNoCompartePasosConElOriginal() {
        dibujar(tablero, 0, CAMINO_0, 2);
        String antes = estado(tablero);
        // Copy constructor.
        Tablero copia = new Tablero(tablero);
        assertEquals(antes, estado(copia));

        // Removing a step of colour 0 and starting colour 2 on the copy must leave the original's
        // estado as it was.
        copia.eliminarUltimoPaso(0);
        copia.setNuevoPasoColor(2, new Casilla(2, 0));
        assertEquals(antes, estado(tablero));
    }
}
