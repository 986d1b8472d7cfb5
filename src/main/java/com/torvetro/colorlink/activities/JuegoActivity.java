/*
 * Runs one level of the puzzle: it loads every board of a level file from a raw resource and picks
 * one level, taken either from an instance saved earlier or from the intent extras. It hands that
 * board to TableroView, which calls back into colorCerrado, cambioEnTablero and finPartida as the
 * player plays. Each change stores a snapshot in Historial, and the history's size and index
 * decide which undo, redo and restart icons can be used. A win plays a sound and shows a dialog
 * after a short delay. Any rating prompt or interstitial ad runs next, before moving on to the
 * next unsolved level or closing. Hints use up a stored counter and run the solver while input is
 * blocked.
 */
package com.torvetro.colorlink.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.torvetro.admob.InterstitialAdLoader;
import com.torvetro.colorlink.R;
import com.torvetro.colorlink.dialogos.DialogoAyuda;
import com.torvetro.colorlink.dialogos.DialogoConfirmarSalida;
import com.torvetro.colorlink.dialogos.DialogoGanar;
import com.torvetro.colorlink.dialogos.DialogoMasAyudas;
import com.torvetro.colorlink.logica.Tablero;
import com.torvetro.colorlink.utiles.Historial;
import com.torvetro.colorlink.utiles.NombreTableros;
import com.torvetro.colorlink.utiles.Preferencias;
import com.torvetro.colorlink.utiles.Resolvedor;
import com.torvetro.colorlink.utiles.Sonidos;
import com.torvetro.colorlink.views.tableroView.TableroView;
import com.torvetro.sonido.SoundPlayer;
import com.torvetro.utiles.PedirPuntuacion;
import com.google.android.gms.ads.InterstitialAd;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JuegoActivity extends BaseActivity {
    /**
     * Defaults used when the intent carries no extras; levels are counted from 1, not 0.
     */
    private static final int DEFAULT_INTENT_NIVEL = 1;
    private static final int DEFAULT_INTENT_ARCHIVO_RAW = R.raw.tableros_5x5x5_100;

    /**
     * Este Intent String da el nivel que hay que cargar.
     *
     * @see JuegoActivity#INTENT_ARCHIVO_RAW
     * @see JuegoActivity#DEFAULT_INTENT_NIVEL
     */
    public static final String INTENT_NIVEL = "com.torvetro.colorlinik.nivel";

    /**
     * Este Intent String indica que fichero se ha de leer.
     *
     * @see JuegoActivity#INTENT_NIVEL
     * @see JuegoActivity#DEFAULT_INTENT_ARCHIVO_RAW
     */
    public static final String INTENT_ARCHIVO_RAW = "com.torvetro.colorlink.archivo_raw";

    /**
     * Tiempo de espera antes del sonido del FIN y el diálogo de ganar.
     */
    private static final long TIEMPO_ESPERA_SONIDO_FINAL = 500;

    /**
     * Número de Ayudas Iniciales
     */
    public static final int NUM_AYUDAS_DEFAULT = 5;

    /**
     * Número de ayudas que se dan al pedir más ayudas.
     */
    public static final int NUM_AYUDAS_REWARD = 5;

    /**
     * Cota en la que surge un anuncio.
     *
     * Cota = Cantidad de partidas ganadas sin que salga el anuncio.
     */
    private static final int COTA_ANUNCIO_INTERSTICIAL = 2;

    /**
     * Cota en la que surge el "pedir puntuación" para este juego.
     */
    private static final int COTA_PEDIR_PUNTUACION = 9;

    /**
     * Alpha que ponemos a los iconos cuando no se pueden pulsar.
     */
    private static final float ALPHA_BOTON_DISABLED = 0.5f;

    /**
     * Clave usada para guardar la cota del anuncio en las SharedPreferences.
     */
    private static final String PREFERENCES_KEY_COTA_ANUNCIO = "com.torvetro.color_link.juego_activity.cota_anuncio";


    /**
     * Referencia a la vista de la actividad que tiene el Tablero.
     */
    private TableroView mTableroView;

    /**
     * Lista de tableros a jugar -> con ella se puede ir al siguiente nivel.
     */
    private ArrayList<Tablero> mListaTableros;

    /**
     * tablero de juego actual.
     */
    private Tablero mTablero;

    /**
     * Historial de tableros.
     */
    private Historial mHistorial;

    /**
     * Icono de atrás en el historial.
     */
    private AppCompatImageView mImageViewAtras;

    /**
     * Icono de adelante en el historial.
     */
    private AppCompatImageView mImageViewAdelante;

    /**
     * Icono de reiniciar el tablero.
     */
    private AppCompatImageView mImageViewReiniciar;

    /**
     * Icono de la ayuda.
     */
    private AppCompatImageView mImageViewAyuda;

    /**
     * Nivel en el que estamos jugando.
     */
    private int mNivel;

    /**
     * Contiene el archivo raw de los niveles que estamos resolviendo.
     */
    private int mArchivoRaw;

    /**
     * Resolvedor de tableros.
     */
    private Resolvedor mResolvedor;

    /**
     * Notes played as colours close, indexed by closing order minus one; there are ten, so an
     * eleventh closing plays nothing.
     */
    private SoundPlayer.Sound[] mSonidoColor;
    /**
     * End-of-game sound for each level file; a file with no entry plays no sound.
     */
    private Map<Integer, SoundPlayer.Sound> mSonidosFin;

    /**
     * Set in onPause and read by the delayed win runnable, so no sound or dialog starts while the
     * activity is paused.
     */
    private boolean mIsOnPause;

    /**
     * Solved flag per level of the current file, at index level minus one; used to find the next
     * unsolved level.
     */
    private boolean[] mIsNivelResuelto;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juego);

        // Restore path: the flag tells us a saved instance exists. A null load closes the activity
        // at once, before any view is set up.
        if (Preferencias.getLoadFromInstanceFile(this)) {
            Preferencias.Instance instance = Preferencias.loadInstance(this);
            if (instance != null) {
                mArchivoRaw = instance.archivoRaw;
                mNivel = instance.nivel;
                mTablero = instance.tablero;

                // The full list is still loaded so that "next level" works after a restored game.
                cargarTableros(mArchivoRaw);
            } else {
                finish();
                return;
            }
        } else {
            Intent intent = getIntent();
            mArchivoRaw = intent.getIntExtra(INTENT_ARCHIVO_RAW, DEFAULT_INTENT_ARCHIVO_RAW);
            mNivel = intent.getIntExtra(INTENT_NIVEL, DEFAULT_INTENT_NIVEL);

            cargarTableros(mArchivoRaw);
            // Levels are 1-based, so level 1 is index 0 of the list.
            mTablero = mListaTableros.get(mNivel - 1);
        }

        setActionBar(mArchivoRaw, mNivel);

        mTableroView = findViewById(R.id.tableroView);
        mTableroView.setActivity(this);
        mTableroView.setTablero(mTablero, true);

        mHistorial = new Historial();
        // The history starts with one state, a new Tablero built from the starting board.
        mHistorial.add(new Tablero(mTablero));

        mImageViewAtras = findViewById(R.id.izquierda);
        mImageViewAdelante = findViewById(R.id.derecha);
        mImageViewReiniciar = findViewById(R.id.reiniciar);
        mImageViewAyuda = findViewById(R.id.ayuda);
        // With a single history state this leaves back, forward and restart disabled.
        actualizarBotones();
        ponerListeners();

        // Loaded at creation so the ad has time to be ready by the time a game is won.
        mInterstitialAd = InterstitialAdLoader.load(this, R.string.interstitial_ad_id, R.string.test_device_id);

        mResolvedor = new Resolvedor(this);
        // Array sized to the fixed level count, then filled from stored data for this file.
        mIsNivelResuelto = new boolean[Preferencias.NUM_NIVELES];
        Preferencias.cargarIsResuelto(this, mArchivoRaw, mIsNivelResuelto);
        // Cleared so that onStart builds both sound tables.
        mSonidosFin = null;
        mSonidoColor = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the activity; the null checks make sure the tables are
        // built only once.
        if (mSonidoColor == null) {
            mSonidoColor = new SoundPlayer.Sound[]{Sonidos.LA, Sonidos.SI, Sonidos.DO, Sonidos.RE, Sonidos.MI, Sonidos.FA, Sonidos.SOL, Sonidos.LA2, Sonidos.SI2, Sonidos.DO2};
        }

        if (mSonidosFin == null) {
            // An anonymous HashMap filled in its initializer, then wrapped so it cannot be
            // changed.
            mSonidosFin = Collections.unmodifiableMap(new HashMap<Integer, SoundPlayer.Sound>() {{
                put(R.raw.tableros_5x5x5_100, Sonidos.FIN_5);
                put(R.raw.tableros_6x6x6_100, Sonidos.FIN_6);
                put(R.raw.tableros_7x7x7_100, Sonidos.FIN_7);
                put(R.raw.tableros_8x8x8_100, Sonidos.FIN_8);
                put(R.raw.tableros_9x9x9_100, Sonidos.FIN_9);
                put(R.raw.tableros_10x10x10_100, Sonidos.FIN_10);
            }});
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsOnPause = true;
        // The solver follows the activity lifecycle, so a hint in progress stops while paused.
        mResolvedor.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsOnPause = false;
        mResolvedor.resume();
        // The saved instance is removed each time the activity is resumed, so it is read only
        // after a restart; onSaveInstanceState writes it again.
        Preferencias.deleteInstanceFile(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed may only open a confirmation dialog; the call to super then still returns
        // the usual result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // A solved board leaves at once. Otherwise the confirm runnable calls the superclass
        // method directly, so it skips this override and does not open the dialog a second time.
        if (mTablero.isResuelto()) {
            super.onBackPressed();
        } else {
            DialogoConfirmarSalida.mostrar(this, new Runnable() {
                @Override
                public void run() {
                    JuegoActivity.super.onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State goes to Preferencias rather than the Bundle; onCreate reads it back through the
        // instance-file flag.
        Preferencias.saveInstance(this, mArchivoRaw, mNivel, mTablero);
    }

    /**
     * Marks the level solved in storage right away. The sound and win dialog wait 500 ms and are
     * skipped entirely if the activity is paused when the delay ends.
     */
    public void finPartida() {
        Preferencias.setNivelResuelto(this, mArchivoRaw, mNivel);
        mTableroView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsOnPause) {
                    SoundPlayer.Sound sonidoFin = mSonidosFin.get(mArchivoRaw);
                    if (sonidoFin != null) {
                        sonidoFin.play();
                    }

                    dialogoGanar();
                }
            }
        }, TIEMPO_ESPERA_SONIDO_FINAL);
    }

    /**
     * ordenCierre counts closed colours starting at 1; e.g. 3 plays mSonidoColor[2], the DO note,
     * while 0 or anything above 10 plays nothing.
     */
    public void colorCerrado(int ordenCierre) {
        if (ordenCierre > 0 && ordenCierre <= mSonidoColor.length) {
            mSonidoColor[ordenCierre - 1].play();
        }
    }

    /**
     * Called after every board change, and after a hint finishes: it appends a snapshot and
     * refreshes the icons.
     */
    public void cambioEnTablero() {
        mHistorial.add(new Tablero(mTablero));
        actualizarBotones();
    }

    private void ponerListeners() {
        mImageViewAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sonidos.CLICK.play();
                atras();
            }
        });
        mImageViewAdelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sonidos.CLICK.play();
                adelante();
            }
        });
        mImageViewReiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sonidos.CLICK.play();
                reiniciar();
            }
        });
        mImageViewAyuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sonidos.CLICK.play();
                ayuda();
            }
        });
    }

    /**
     * Read errors are printed rather than thrown; the stream is closed in finally in every case.
     */
    private void cargarTableros(int idArchivo) {
        DataInputStream archivo = new DataInputStream(getResources().openRawResource(idArchivo));
        try {
            cargarTableros(archivo);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                archivo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Format: an int board count, then for each board three bytes (rows, columns, colours)
     * followed by rows×columns cell bytes. For example, a 5×5 board takes 3 + 25 = 28 bytes. The
     * 400-cell buffer is reused for every board and holds up to 20×20.
     */
    private void cargarTableros(DataInputStream archivo) throws IOException {
        int numTableros = archivo.readInt();
        mListaTableros = new ArrayList<>(numTableros);

        int i;
        int tablero[] = new int[400];
        for (i = 0; i < numTableros; ++i) {
            int numFilas = archivo.readByte();
            int numColumnas = archivo.readByte();
            int numColores = archivo.readByte();

            for (int celda = 0; celda < numFilas * numColumnas; ++celda) {
                tablero[celda] = archivo.readByte();
            }

            mListaTableros.add(new Tablero(numFilas, numColumnas, numColores, tablero));
        }
    }

    private void setActionBar(int idArchivo, int nivelActual) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            // The title is the file's name from NombreTableros, then " - ", then the level string
            // from resources, then the level number.
            String titulo = NombreTableros.MAPA.get(idArchivo) + " - ";
            bar.setTitle(titulo.concat(getString(R.string.nivel)).concat(String.valueOf(nivelActual)));
        }
    }

    private void dialogoGanar() {
        DialogoGanar.mostrar(this, new DialogoGanar.IntConsumer() {
            @Override
            public void accept(int boton) {
                onDialogoGanar(boton);
            }
        });
    }

    /**
     * One state disables all three icons. Otherwise forward depends on whether there is a later
     * state, and back and restart depend on whether there is an earlier one. Example: with 4
     * states at index 3, forward is off and back is on; at index 0, forward is on and back and
     * restart are off.
     */
    private void actualizarBotones() {
        final int numEstados = mHistorial.size();
        final int estadoActual = mHistorial.getIndice();

        if (numEstados <= 1) {
            mImageViewAtras.setAlpha(ALPHA_BOTON_DISABLED);
            mImageViewAdelante.setAlpha(ALPHA_BOTON_DISABLED);
            mImageViewReiniciar.setAlpha(ALPHA_BOTON_DISABLED);

            mImageViewAtras.setEnabled(false);
            mImageViewAdelante.setEnabled(false);
            mImageViewReiniciar.setEnabled(false);
        } else {
            if (estadoActual < numEstados - 1) {
                mImageViewAdelante.setAlpha(1f);
                mImageViewAdelante.setEnabled(true);
            } else {
                mImageViewAdelante.setAlpha(ALPHA_BOTON_DISABLED);
                mImageViewAdelante.setEnabled(false);
            }

            if (estadoActual > 0) {
                mImageViewAtras.setAlpha(1f);
                mImageViewReiniciar.setAlpha(1f);

                mImageViewAtras.setEnabled(true);
                mImageViewReiniciar.setEnabled(true);
            } else {
                mImageViewAtras.setAlpha(ALPHA_BOTON_DISABLED);
                mImageViewReiniciar.setAlpha(ALPHA_BOTON_DISABLED);

                mImageViewAtras.setEnabled(false);
                mImageViewReiniciar.setEnabled(false);
            }
        }
    }

    /**
     * The history returns null at its start. When it returns a state, the live board becomes a new
     * Tablero built from that state and is given to the view.
     */
    private void atras() {
        Tablero tablero = mHistorial.atras();
        if (tablero != null) {
            mTablero = new Tablero(tablero);
            mTableroView.setTablero(mTablero, false);
            mTableroView.invalidate();
            actualizarBotones();
        }
    }

    private void adelante() {
        Tablero tablero = mHistorial.adelante();
        if (tablero != null) {
            mTablero = new Tablero(tablero);
            mTableroView.setTablero(mTablero, false);
            mTableroView.invalidate();
            actualizarBotones();
        }
    }

    /**
     * Resets the board in place and restarts the history with the reset board as its only state,
     * which disables all three icons.
     */
    private void reiniciar() {
        mTablero.reset();
        mTableroView.invalidate();
        mHistorial.reset();
        mHistorial.add(new Tablero(mTablero));
        actualizarBotones();
    }

    /**
     * A count of zero or less opens the offer for more hints. Otherwise the dialog lists the
     * colours, and -1 means nothing was chosen. Input is blocked while the solver works. The count
     * read before the dialog is the one decremented when the solver finishes.
     */
    private void ayuda() {
        final int numAyudas = Preferencias.getNumAyudas(JuegoActivity.this);

        if (numAyudas <= 0) {
            dialogoMasAyudas();
        } else {
            final DialogoAyuda dialogoAyuda = new DialogoAyuda(JuegoActivity.this, mTablero.getNumColores(), numAyudas);
            dialogoAyuda.mostrar(new Runnable() {
                @Override
                public void run() {
                    int elegido = dialogoAyuda.getItemElegido();
                    if (elegido != -1) {
                        setTouchable(false);
                        mResolvedor.resolverColor(mTableroView, mTablero, elegido, new Runnable() {
                            @Override
                            public void run() {
                                Preferencias.setNumAyudas(JuegoActivity.this, numAyudas - 1);

                                // UI work after the solver is posted with runOnUiThread, since the
                                // completion callback is not assumed to run on the UI thread.
                                JuegoActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cambioEnTablero();
                                        setTouchable(true);

                                        // A hint follows the same path as a manual move: the
                                        // closing note plays, and a solved board ends the game.
                                        int numColoresCerrados = mTablero.getNumColoresCerrados();
                                        colorCerrado(numColoresCerrados);
                                        if (mTablero.isResuelto()) {
                                            finPartida();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * If the rating prompt is shown, its callback carries the flow on and nothing else runs here.
     * Otherwise a stored count of wins without an ad decides: with the ad loaded and the count at
     * 2 or more, the ad shows, the count resets to 0, and the flow continues after the ad closes.
     * In any other case the count goes up by one and the flow continues at once. For example,
     * counts 0 and 1 step up to 2, and the next win with a loaded ad shows one.
     */
    private void onDialogoGanar(final int boton) {
        if (PedirPuntuacion.mostrar(this, COTA_PEDIR_PUNTUACION, R.string.enlace_market,
                R.string.enlace_web, R.string.idioma_pedir_puntuacion, new PedirPuntuacion.Callback() {
                    @Override
                    public void resultado(PedirPuntuacion.Resultado res) {
                        onDialogoGanarTrasPedirPuntuacionOAnuncio(boton);
                    }
                })) {
            return;
        }

        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        int cota = sharedPreferences.getInt(PREFERENCES_KEY_COTA_ANUNCIO, 0);
        if (mInterstitialAd.isLoaded() && cota >= COTA_ANUNCIO_INTERSTICIAL) {
            sharedPreferences.edit().putInt(PREFERENCES_KEY_COTA_ANUNCIO, 0).apply();

            InterstitialAdLoader.MyAdListener listener = InterstitialAdLoader.getAdListener(mInterstitialAd);
            if (listener != null) {
                listener.setOnAdClosedRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onDialogoGanarTrasPedirPuntuacionOAnuncio(boton);
                    }
                });
            }

            mInterstitialAd.show();
        } else {
            sharedPreferences.edit().putInt(PREFERENCES_KEY_COTA_ANUNCIO, cota + 1).apply();
            onDialogoGanarTrasPedirPuntuacionOAnuncio(boton);
        }
    }

    /**
     * The positive button marks the current level solved in memory, then moves forward, wrapping
     * around with (n % length) + 1. For example, with 100 levels, level 100 goes to 1. It stops at
     * the first unsolved level; if it comes back to the starting level, all are solved and the
     * activity closes. The negative button closes; any other button does nothing.
     */
    private void onDialogoGanarTrasPedirPuntuacionOAnuncio(final int boton) {
        switch (boton) {
            case DialogInterface.BUTTON_POSITIVE: //Siguiente nivel.

                mIsNivelResuelto[mNivel - 1] = true;

                int primerNivelQueSeJuega = mNivel;
                mNivel = (mNivel % mIsNivelResuelto.length) + 1;
                while (mNivel != primerNivelQueSeJuega && mIsNivelResuelto[mNivel - 1]) {
                    mNivel = (mNivel % mIsNivelResuelto.length) + 1;
                }
                if (mNivel == primerNivelQueSeJuega) {
                    finish();
                } else {
                    // The title is updated before the board so the bar shows the new level number.
                    setActionBar(mArchivoRaw, mNivel);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The live board becomes the list's stored Tablero for the new level.
                            mTableroView.setTablero(mTablero = mListaTableros.get(mNivel - 1),
                                    true);
                        }
                    });
                    mTableroView.invalidate();
                    // The new level starts with a history holding only its starting board.
                    mHistorial.reset();
                    mHistorial.add(new Tablero(mTablero));
                    actualizarBotones();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE: //Salir.
                finish();
                break;
        }
    }

    /**
     * This uses setClickable, not setEnabled, so the enabled state and alpha set by
     * actualizarBotones are left untouched while input is blocked.
     */
    private void setTouchable(boolean touchable) {
        mTableroView.setTouchable(touchable);
        mImageViewReiniciar.setClickable(touchable);
        mImageViewAtras.setClickable(touchable);
        mImageViewAdelante.setClickable(touchable);
        mImageViewAyuda.setClickable(touchable);
    }

    /**
     * When the reward is earned, the count is set to NUM_AYUDAS_REWARD, replacing the old value
     * rather than adding to it. The hint flow then starts again and now finds hints available.
     */
    private void dialogoMasAyudas() {
        new DialogoMasAyudas(this, new Runnable() {
            @Override
            public void run() {
                Preferencias.setNumAyudas(JuegoActivity.this, NUM_AYUDAS_REWARD);
                ayuda();
            }
        }).mostrar();
    }
}
