/*
 * Stores game progress in the app's files directory and settings in SharedPreferences. For each
 * board file there is a progress file, named by NombreTableros.MAPA, with one byte per level (1
 * solved, 0 pending). setNivelResuelto reads that file through cargarIsResuelto, marks one level
 * and rewrites all NUM_NIVELES bytes. A single instance file holds the game in progress: one byte
 * for the board file index, one byte for the level, then the board's bytes. loadInstance reads it
 * back in that same order.
 */
package com.torvetro.colorlink.utiles;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.torvetro.colorlink.R;
import com.torvetro.colorlink.activities.JuegoActivity;
import com.torvetro.colorlink.logica.Tablero;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class Preferencias {

    /**
     * Levels per board file; setNivelResuelto always writes exactly this many bytes to a progress
     * file.
     */
    public static final int NUM_NIVELES = 100;

    private static final String ARCHIVO = "com.torvetro.colorlink.preferencias";
    private static final String KEY_SONIDO = ARCHIVO + ".sonido";
    private static final String KEY_AYUDAS = ARCHIVO + ".num_ayudas";
    /**
     * The saved game lives in its own file, apart from the per-board progress files and from the
     * SharedPreferences file ARCHIVO.
     */
    private static final String ARCHIVO_INSTANCIA =
            "com.torvetro.colorlink.prefrencias.arhivo_instancia";

    private static final boolean SONIDO_DEFAULT = true;

    /**
     * Carga los valores de resuelto (true si resuelto y false si pendiente). Si no existe el
     * archivo, todo queda a false.
     * @param archivo el raw del archivo de tableros.
     */
    public static void cargarIsResuelto(Context context, int archivo, boolean[] mapa) {
        // archivo must be a key of MAPA; for example R.raw.tableros_7x7x7_100 reads the file
        // "7x7". An id missing from the map gives a null name, and the File constructor then
        // throws NullPointerException.
        String nombreArchivoLeer = NombreTableros.MAPA.get(archivo);
        File archivoLeer = new File(context.getFilesDir(), nombreArchivoLeer);
        if (!archivoLeer.exists()) {
            // With no saved progress, every level is reported pending, and whatever the caller's
            // array held is overwritten.
            Arrays.fill(mapa, false);
            return;
        }
        try {
            FileInputStream in = new FileInputStream(archivoLeer);
            try {
                for (int i = 0; i < mapa.length; i++) {
                    // Only as many bytes as mapa has are read, in level order. Past the end of
                    // the file, read() gives -1 and the level stays unsolved.
                    mapa[i] = (in.read()>0);
                }
            } catch (IOException e) {
                // After a read error, entries already read keep their values and the rest keep the
                // array's previous contents.
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Covers a file that disappears between the exists() check and the open.
            Arrays.fill(mapa, false);
        }
    }

    /**
     * El metodo carga los niveles resueltos correspondientes al archivo con los tableros y
     * añade el nivel correspondiente como resuelto.
     * @param archivo el raw del archivo de tableros.
     * @param nivel el nivel a cambiar y establecer como true (resuelto) si no lo esta.
     */
    public static void setNivelResuelto(Context context, int archivo, int nivel) {
        // Cargar el mapa
        boolean[] mapa = new boolean[NUM_NIVELES];
        // Reading first keeps the other levels' flags, because the write below replaces the whole
        // file.
        cargarIsResuelto(context, archivo, mapa);

        // Cambiar el nivel
        String nombreArchivoEscribir = NombreTableros.MAPA.get(archivo);
        File archivoEscribir = new File(context.getFilesDir(), nombreArchivoEscribir);
        // nivel is 1-based: level 1 sets mapa[0]. A level of 0 or above NUM_NIVELES throws
        // ArrayIndexOutOfBoundsException before any write.
        mapa[nivel-1] = true;

        // Guardar el mapa
        try {
            // Opening the stream creates the file or truncates an existing one.
            FileOutputStream out = new FileOutputStream(archivoEscribir);
            try {
                for (boolean b : mapa) {
                    // Bytes go out in level order, so the i-th read in cargarIsResuelto matches
                    // level i+1.
                    out.write(b ? 1 : 0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static int getNumAyudas(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(ARCHIVO, Context.MODE_PRIVATE);
        // With no stored value, the player starts with NUM_AYUDAS_DEFAULT hints.
        return prefs.getInt(KEY_AYUDAS, JuegoActivity.NUM_AYUDAS_DEFAULT);
    }

    public static void setNumAyudas(Activity activity, int numAyudas) {
        SharedPreferences prefs = activity.getSharedPreferences(ARCHIVO, Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so getNumAyudas sees the new value right away.
        prefs.edit().putInt(KEY_AYUDAS, numAyudas).apply();
    }

    public static boolean getSonidoIsOn(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(ARCHIVO, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_SONIDO, SONIDO_DEFAULT);
    }

    public static void setSonidoIsOn(Activity activity, boolean isOn) {
        SharedPreferences prefs = activity.getSharedPreferences(ARCHIVO, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_SONIDO, isOn).apply();
    }

    public static boolean getLoadFromInstanceFile(Context context) {
        // Only the file's existence is checked; a corrupt or empty file still counts as a saved
        // game.
        return new File(context.getFilesDir(), ARCHIVO_INSTANCIA).exists();
    }

    public static void deleteInstanceFile(Context context) {
        File file = new File(context.getFilesDir(), ARCHIVO_INSTANCIA);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void saveInstance(Context context, int archivo, int nivel,
                                    Tablero tablero) {
        File instanceFile = new File(context.getFilesDir(), ARCHIVO_INSTANCIA);
        try {
            FileOutputStream out = new FileOutputStream(instanceFile);
            try {
                // write(int) keeps only the low 8 bits: indices 0 to 5 fit, and an unknown id
                // gives -1, stored as 255, which getArchivoRawDeInt maps back to -1.
                out.write(getIntDeArchivoRaw(archivo));
                // Also a single byte, so levels up to 255 come back unchanged; NUM_NIVELES levels
                // fit.
                out.write(nivel);
                // The board bytes have no length prefix; loadInstance takes everything up to end
                // of file as the board.
                out.write(tablero.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Instance loadInstance(Context context) {
        File instanceFile = new File(context.getFilesDir(), ARCHIVO_INSTANCIA);
        if (!instanceFile.exists()) {
            return null;
        }
        Instance instance = new Instance();
        try {
            FileInputStream in = new FileInputStream(instanceFile);
            try {
                // read() gives 0..255, or -1 on an empty file; any value outside 0..5 becomes -1.
                instance.archivoRaw = getArchivoRawDeInt(in.read());
                instance.nivel = in.read();

                // available() only sizes the buffer; the loop below still reads until end of file.
                ByteArrayOutputStream out = new ByteArrayOutputStream(in.available());
                for (int aux = in.read(); aux != -1; aux = in.read()) {
                    out.write(aux);
                }
                // The board is built from exactly the bytes after the two header bytes.
                instance.tablero = new Tablero(out.toByteArray());
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On failure the caller gets null, the same result as having no saved game.
            instance = null;
        } catch (IOException e) {
            e.printStackTrace();
            instance = null;
        }
        return instance;
    }

    public static class Instance {
        public int archivoRaw;
        public int nivel;
        public Tablero tablero;
    }

    /**
     * Turns a raw id into the one-byte index saved in the instance file. It must stay the inverse
     * of getArchivoRawDeInt, and a new board file needs a case in both methods.
     */
    private static int getIntDeArchivoRaw(int archivoRaw) {
        int indice;
        switch (archivoRaw) {
            case R.raw.tableros_5x5x5_100:
                indice = 0;
                break;
            case R.raw.tableros_6x6x6_100:
                indice = 1;
                break;
            case R.raw.tableros_7x7x7_100:
                indice = 2;
                break;
            case R.raw.tableros_8x8x8_100:
                indice = 3;
                break;
            case R.raw.tableros_9x9x9_100:
                indice = 4;
                break;
            case R.raw.tableros_10x10x10_100:
                indice = 5;
                break;
            default:
                indice = -1;
        }
        return indice;
    }

    private static int getArchivoRawDeInt(int indice) {
        switch (indice) {
            case 0:
                return R.raw.tableros_5x5x5_100;
            case 1:
                return R.raw.tableros_6x6x6_100;
            case 2:
                return R.raw.tableros_7x7x7_100;
            case 3:
                return R.raw.tableros_8x8x8_100;
            case 4:
                return R.raw.tableros_9x9x9_100;
            case 5:
                return R.raw.tableros_10x10x10_100;
            default:
                return -1;
        }
    }

}
