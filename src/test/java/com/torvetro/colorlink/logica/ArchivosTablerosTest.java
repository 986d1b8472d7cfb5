/*
 * Checks every board file shipped for sizes 5 to 10: each must start with a count of 100, hold 100
 * distinct boards whose three header bytes all equal the size n, and end right after the last
 * board. Each board is rebuilt as a Tablero and handed to comprobarCaminos, which counts cells,
 * endpoints and same-colour contacts per colour, then asks alcanzables for a flood fill to prove
 * the colour is one piece. The paths are relative, so the test must run from the project root.
 */
package com.torvetro.colorlink.logica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Set;

/** Each shipped board file holds 100 distinct boards whose colours are induced paths. */
public class ArchivosTablerosTest {
    /**
     * Row and column offsets of the four orthogonal neighbours; diagonal cells never count as
     * touching.
     */
    private static final int[][] VECINOS = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};

    @Test
    public void cadaArchivoTieneCienTablerosValidos() throws Exception {
        for (int n = 5; n <= 10; n++) {
            // For n = 7 this is src/main/res/raw/tableros_7x7x7_100.
            String nombre = "src/main/res/raw/tableros_" + n + "x" + n + "x" + n + "_100";
            try (DataInputStream in = new DataInputStream(new FileInputStream(nombre))) {
                // readInt takes the first four bytes as a big-endian count.
                assertEquals(nombre, 100, in.readInt());
                Set<String> distintos = new HashSet<>();
                for (int t = 0; t < 100; t++) {
                    // Each board is three single bytes followed by filas * columnas colour bytes
                    // in row-major order; readByte is signed, so a stored byte above 127 reads as
                    // negative and fails the range check below.
                    int filas = in.readByte(), columnas = in.readByte(), colores = in.readByte();
                    assertEquals(n, filas);
                    assertEquals(n, columnas);
                    assertEquals(n, colores);
                    int[] solucion = new int[filas * columnas];
                    for (int i = 0; i < solucion.length; i++) {
                        solucion[i] = in.readByte();
                        assertTrue(solucion[i] >= 0 && solucion[i] < colores);
                    }
                    // HashSet.add returns false for a solution already seen, so the message names
                    // the first repeated board.
                    assertTrue(nombre + " repeats board " + t, distintos.add(java.util.Arrays.toString(solucion)));
                    comprobarCaminos(new Tablero(filas, columnas, colores, solucion), nombre + " #" + t);
                }
                // read returns -1 only at end of stream, so any trailing byte fails.
                assertEquals(-1, in.read());
            }
        }
    }

    /** Each colour: at least three cells, two endpoints for Tablero, connected, no extra contact. */
    private void comprobarCaminos(Tablero tablero, String donde) {
        int filas = tablero.getNumFilas(), columnas = tablero.getNumColumnas();
        for (int color = 0; color < tablero.getNumColores(); color++) {
            // inicio ends as the last cell of the colour met in the scan, which is enough as a
            // flood-fill seed; if the colour has no cell, the celdas check fails before inicio is
            // used.
            int celdas = 0, extremos = 0, contactos = 0, inicio = -1;
            for (int f = 0; f < filas; f++) {
                for (int c = 0; c < columnas; c++) {
                    if (tablero.getColorSolucion(f, c) != color) continue;
                    celdas++;
                    inicio = f * columnas + c;
                    if (tablero.isOrigenFinal(f, c)) extremos++;
                    for (int[] v : VECINOS) {
                        int f2 = f + v[0], c2 = c + v[1];
                        // Each ordered pair is counted from both of its cells, so one adjacency
                        // adds 2.
                        if (f2 >= 0 && f2 < filas && c2 >= 0 && c2 < columnas && tablero.getColorSolucion(f2, c2) == color) contactos++;
                    }
                }
            }
            assertTrue(donde + " colour " + color, celdas >= 3);
            assertEquals(donde + " colour " + color + " endpoints", 2, extremos);
            // A simple path of k cells has k - 1 adjacencies, each counted twice.
            assertEquals(donde + " colour " + color + " is no induced path", 2 * (celdas - 1), contactos);
            assertEquals(donde + " colour " + color + " is split", celdas, alcanzables(tablero, color, inicio));
        }
    }

    /**
     * Breadth-first search over same-colour neighbours from inicio, returning how many cells it
     * reaches; cells are row-major indexes, decoded as celda / columnas and celda % columnas.
     */
    private int alcanzables(Tablero tablero, int color, int inicio) {
        int columnas = tablero.getNumColumnas();
        Set<Integer> vistos = new HashSet<>();
        java.util.ArrayDeque<Integer> pendientes = new java.util.ArrayDeque<>();
        pendientes.add(inicio);
        vistos.add(inicio);
        while (!pendientes.isEmpty()) {
            int celda = pendientes.poll();
            for (int[] v : VECINOS) {
                int f = celda / columnas + v[0], c = celda % columnas + v[1];
                if (f >= 0 && f < tablero.getNumFilas() && c >= 0 && c < columnas
                        && tablero.getColorSolucion(f, c) == color && vistos.add(f * columnas + c)) {
                    pendientes.add(f * columnas + c);
                }
            }
        }
        return vistos.size();
    }
}
