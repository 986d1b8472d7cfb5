/*
 * Tests the start activity with the Jugador helpers: tapping a level tile on a page of the pager
 * starts JuegoActivity at that size and level, solved levels are drawn filled with the page's
 * colour while others stay empty, and the buttons and menu share, open the store and switch the
 * sound. Level choice and tile colours are checked through raw touch events and pixels of the
 * drawn pager page, since the tiles are not separate views. The sound item is checked in all the
 * places it affects: the preference, the sound player's mute, and the item's title and icon.
 */
package com.torvetro.colorlink.activities;

import static com.torvetro.colorlink.activities.Jugador.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.torvetro.colorlink.R;
import com.torvetro.colorlink.utiles.Colores;
import com.torvetro.colorlink.utiles.Preferencias;
import com.torvetro.colorlink.utiles.Sonidos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {
    private static MainActivity abrirMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Each page of the pager is found by its index, used as its tag.
     */
    private static View niveles(MainActivity activity, int pagina) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return pager.findViewWithTag(pagina);
    }

    @Test
    public void elegirNivel() throws Exception {
        MainActivity activity = abrirMain();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Page 1 holds the 6x6 levels, as the title of the started game shows.
        pager.setCurrentItem(1);
        idle();
        View niveles = niveles(activity, 1);
        // Tile 7: second row, second column of five.
        float lado = niveles.getWidth() / 5f;
        long t = SystemClock.uptimeMillis();
        // 1.5 tile sides across and down is the centre of row index 1, column index 1 in a grid of
        // five, which is level 1 * 5 + 1 + 1 = 7.
        niveles.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1.5f * lado, 1.5f * lado, 0));
        niveles.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1.5f * lado, 1.5f * lado, 0));
        // The 400 ms idle lets any delayed reaction to the tap run before the started intent is
        // read.
        esperar(400);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        JuegoActivity juego = Robolectric.buildActivity(JuegoActivity.class, intent).setup().get();
        assertEquals("6x6 - Nivel 7", juego.getSupportActionBar().getTitle());
        // The game shows the up button in its action bar.
        assertTrue((juego.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(6, tablero(juego).getNumFilas());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nivelesResueltosRellenos() {
        // Only level 2 of the 6x6 file is marked solved, then the activity is recreated so the
        // pager reads it.
        Preferencias.setNivelResuelto(RuntimeEnvironment.getApplication(), R.raw.tableros_6x6x6_100, 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        idle();
        int color = Colores.getColor(controller.get().getResources(), 1);
        // The solved tile shows page 1's colour, an unsolved tile reads 0, that is fully
        // transparent, and level 2 of the 5x5 page stays empty.
        assertEquals(color, pixelEnFicha(niveles(controller.get(), 1), 2));
        assertEquals(0, pixelEnFicha(niveles(controller.get(), 1), 1));
        assertEquals("another size keeps its own progress", 0, pixelEnFicha(niveles(controller.get(), 0), 2));
    }

    /** A pixel near the top-left corner inside the tile of a level of the first row. */
    private static int pixelEnFicha(View niveles, int nivel) {
        Bitmap bitmap = Bitmap.createBitmap(niveles.getWidth(), niveles.getHeight(), Bitmap.Config.ARGB_8888);
        niveles.draw(new Canvas(bitmap));
        int margen = niveles.getResources().getDimensionPixelSize(R.dimen.nivel_margen);
        // The tile step is the width less one margin, over five, in integer pixels: a width of 720
        // and a margin of 20 give 140, so level 2 is sampled at x 195, y 55.
        int paso = (niveles.getWidth() - margen) / 5;
        return bitmap.getPixel(margen + (nivel - 1) * paso + paso / 4, margen + paso / 4);
    }

    @Test
    public void compartirMasJuegosYSonido() {
        MainActivity activity = abrirMain();
        // The share button starts a chooser titled compartir_titulo_chooser that wraps a send
        // intent whose text is the enlace_web string.
        activity.findViewById(R.id.boton_compartir).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.compartir_titulo_chooser), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.enlace_web), envio.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.boton_mas_juegos).performClick();
        // More games opens a link with the market scheme.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        RoboMenu menu = new RoboMenu(activity);
        // The menu is filled by the activity itself, so the sound item found below is the one it
        // manages.
        activity.onCreateOptionsMenu(menu);
        MenuItem sonido = menu.findItem(R.id.sonido);
        // Selecting the sound item turns sound off: the preference, the player's mute, the title
        // and the icon all change, and a second selection turns it back on.
        activity.onOptionsItemSelected(sonido);
        assertFalse(Preferencias.getSonidoIsOn(activity));
        assertTrue(Sonidos.getManager(activity).getSoundPlayer().getMute());
        assertEquals(activity.getString(R.string.sonido_off), sonido.getTitle());
        assertEquals(R.drawable.ic_volume_off_white_24dp, shadowOf(sonido.getIcon()).getCreatedFromResId());
        activity.onOptionsItemSelected(sonido);
        assertTrue(Preferencias.getSonidoIsOn(activity));
        assertFalse(Sonidos.getManager(activity).getSoundPlayer().getMute());
        assertEquals(activity.getString(R.string.sonido_on), sonido.getTitle());

        // The share item of the menu also opens a chooser.
        activity.onOptionsItemSelected(menu.findItem(R.id.compartir));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
