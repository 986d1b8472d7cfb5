/*
 * Opens the launcher activity at 360x640 dp and xhdpi with native graphics, checks that the level
 * pager has six pages and that its first page shows the 5x5 size, and draws the whole window into
 * a PNG. Titles are printed to standard output so the run shows what the image should contain.
 */
package com.torvetro.colorlink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.torvetro.colorlink.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: the launcher activity at a phone size, its window written to target/inicio.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InicioTest {
    @Test
    public void arrancaConSeisTamanos() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work posted during setup, so the pager has created its
        // first page before it is searched.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager's first child holds the size title of the first page, read through its
        // nivel_size view.
        TextView titulo = pager.getChildAt(0).findViewById(R.id.nivel_size);
        System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
        System.out.println("Page 1: " + titulo.getText());
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("Tamaño: 5x5", titulo.getText().toString());

        android.view.View ventana = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view: 360 dp by 640 dp at xhdpi's factor
        // of 2 gives 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
        ventana.draw(new Canvas(bitmap));
        // FileOutputStream needs the target directory to exist and throws FileNotFoundException
        // otherwise; try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/inicio.png")) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
