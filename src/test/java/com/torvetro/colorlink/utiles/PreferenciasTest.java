/*
 * Runs under Robolectric with the application context; borrarArchivos deletes every file in its
 * files directory after each test, so saved progress and games don't carry over. The tests check
 * the per-board-file map of solved levels, saving, loading and deleting the one saved game for
 * each board file, and the default and changed values of the help count and the sound switch.
 */
package com.torvetro.colorlink.utiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.torvetro.colorlink.R;
import com.torvetro.colorlink.logica.Casilla;
import com.torvetro.colorlink.logica.Tablero;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Saved progress, the saved game and the settings. */
@RunWith(RobolectricTestRunner.class)
public class PreferenciasTest {
    /**
     * The files directory of this context is where Preferencias stores files and where
     * borrarArchivos cleans up.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void borrarArchivos() {
        File[] archivos = context.getFilesDir().listFiles();
        // listFiles gives null when the directory does not exist.
        if (archivos != null)
            for (File archivo : archivos)
                archivo.delete();
    }

    @Test
    public void nivelesResueltosPorArchivoDeTableros() {
        boolean[] mapa = new boolean[Preferencias.NUM_NIVELES];
        // Filled with true so the load must write every entry, not just set solved ones.
        java.util.Arrays.fill(mapa, true);
        Preferencias.cargarIsResuelto(context, R.raw.tableros_5x5x5_100, mapa);
        assertArrayEquals("no progress file", new boolean[Preferencias.NUM_NIVELES], mapa);

        // Levels are numbered from 1: level 1 maps to index 0 and level 100 to index 99, and level
        // 3 of the 6x6 file maps to index 2.
        Preferencias.setNivelResuelto(context, R.raw.tableros_5x5x5_100, 1);
        Preferencias.setNivelResuelto(context, R.raw.tableros_6x6x6_100, 3);
        Preferencias.setNivelResuelto(context, R.raw.tableros_5x5x5_100, 100);

        boolean[] esperado = new boolean[Preferencias.NUM_NIVELES];
        esperado[0] = esperado[99] = true;
        Preferencias.cargarIsResuelto(context, R.raw.tableros_5x5x5_100, mapa);
        assertArrayEquals(esperado, mapa);

        esperado = new boolean[Preferencias.NUM_NIVELES];
        esperado[2] = true;
        // Progress is kept per board file: the 6x6 file sees only its own level 3.
        Preferencias.cargarIsResuelto(context, R.raw.tableros_6x6x6_100, mapa);
        assertArrayEquals(esperado, mapa);
    }

    @Test
    public void partidaGuardadaSeRecuperaYSeBorra() {
        assertFalse(Preferencias.getLoadFromInstanceFile(context));
        assertNull(Preferencias.loadInstance(context));

        // Two steps drawn, so the saved board holds path state, not just the solution.
        Tablero tablero = new Tablero(1, 4, 1, new int[]{0, 0, 0, 0});
        tablero.setNuevoPasoColor(0, new Casilla(0, 0));
        tablero.setNuevoPasoColor(0, new Casilla(0, 1));
        // Each board file is stored as an index; all six must come back as the same R.raw id.
        for (int archivoRaw : NombreTableros.MAPA.keySet()) {
            // Each save replaces the previous one and is read back at once.
            Preferencias.saveInstance(context, archivoRaw, 100, tablero);
            assertTrue(Preferencias.getLoadFromInstanceFile(context));
            Preferencias.Instance instancia = Preferencias.loadInstance(context);
            // The failure message is the board file's name from NombreTableros.MAPA.
            assertEquals(NombreTableros.MAPA.get(archivoRaw), archivoRaw, instancia.archivoRaw);
            assertEquals(100, instancia.nivel);
            // The loaded Tablero is a new object, so boards are compared through their bytes.
            assertArrayEquals(tablero.getBytes(), instancia.tablero.getBytes());
        }

        Preferencias.deleteInstanceFile(context);
        assertFalse(Preferencias.getLoadFromInstanceFile(context));
        assertNull(Preferencias.loadInstance(context));
    }

    @Test
    public void ayudasYSonido() {
        // Settings are read through an Activity rather than the application context.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Five helps by default.
        assertEquals(5, Preferencias.getNumAyudas(activity));
        Preferencias.setNumAyudas(activity, 2);
        assertEquals(2, Preferencias.getNumAyudas(activity));

        // Sound is on by default.
        assertTrue(Preferencias.getSonidoIsOn(activity));
        Preferencias.setSonidoIsOn(activity, false);
        assertFalse(Preferencias.getSonidoIsOn(activity));
    }
}
