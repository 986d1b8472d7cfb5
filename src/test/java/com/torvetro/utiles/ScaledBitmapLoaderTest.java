/*
 * Checks, under Robolectric, that ScaledBitmapLoader keeps a decoded PNG's aspect ratio when
 * fitting a requested width or height, even one above the source size.
 */
package com.torvetro.utiles;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScaledBitmapLoaderTest {
    @Test
    public void escalaAlAnchoOAlAltoPedido() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 200x100 PNG, so each expected size follows from its 2:1 ratio.
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] datos = png.toByteArray();

        Bitmap bitmap = ScaledBitmapLoader.loadScalingWidth(datos, 30);
        assertEquals(30, bitmap.getWidth());
        // The height follows the width factor: 100 * 30 / 200 = 15.
        assertEquals(15, bitmap.getHeight());
        bitmap = ScaledBitmapLoader.loadScalingHeight(datos, 40);
        // Going from 100 to 40 is a factor of 0.4, so the width of 200 becomes 80.
        assertEquals(80, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
        // Larger than the image: no sampling, only scaling up.
        assertEquals(300, ScaledBitmapLoader.loadScalingWidth(datos, 300).getWidth());
    }
}
