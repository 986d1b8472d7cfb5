/*
 * Reads the textos asset folder: listing its file names, reading raw bytes, reading text, and
 * getting null for a missing file. The second test installs AssetsEnTrozos, which gives at most
 * three bytes per native read and reports at most four remaining bytes, so the reader has to keep
 * reading to the end rather than rely on one read or on available().
 */
package com.torvetro.utiles;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.Arrays;

/** Reads src/test/assets/textos, which pom.xml packs into the tests' resource apk. */
@RunWith(RobolectricTestRunner.class)
public class AssetsFileReaderTest {
    @Test
    public void leeLosFicherosDeAssets() {
        Context context = RuntimeEnvironment.getApplication();
        String[] ficheros = AssetsFileReader.readFiles(context, "textos", null);
        // The listing order is not fixed, so it is sorted first.
        Arrays.sort(ficheros);
        assertArrayEquals(new String[]{"dos.txt", "uno.txt"}, ficheros);
        // read returns the exact bytes, with the carriage return kept.
        assertArrayEquals("hola\r\nmundo\n".getBytes(UTF_8), AssetsFileReader.read(context, "textos/uno.txt"));
        // readTextFile yields "hola\nmundo": the "\r\n" becomes one newline and the trailing
        // newline is dropped.
        assertEquals("hola\nmundo", AssetsFileReader.readTextFile(context.getAssets(), "textos/uno.txt"));
        // A missing asset gives null, not an exception.
        assertNull(AssetsFileReader.read(context, "textos/falta.txt"));
        assertNull(AssetsFileReader.readTextFile(context.getAssets(), "textos/falta.txt"));
    }

    /** Robolectric's assets, with available() short of the size and reads of three bytes at most. */
    @Implements(AssetManager.class)
    public static class AssetsEnTrozos extends ShadowArscAssetManager14 {
        @Implementation
        protected static int nativeAssetRead(long asset, byte[] b, int off, int len) throws IOException {
            // Calls Robolectric's own read with the length capped at 3, so the 12-byte uno.txt
            // needs four reads.
            return ShadowArscAssetManager10.nativeAssetRead(asset, b, off, Math.min(len, 3));
        }

        @Implementation
        protected static long nativeAssetGetRemainingLength(long asset) {
            // Caps the remaining length at 4, so a reader that sized its buffer from available()
            // would get 4 of the 12 bytes.
            return Math.min(4, ShadowArscAssetManager10.nativeAssetGetRemainingLength(asset));
        }
    }

    @Test
    @Config(shadows = AssetsEnTrozos.class)
    public void leeTodoAunqueLlegueEnTrozos() {
        assertArrayEquals("hola\r\nmundo\n".getBytes(UTF_8),
                AssetsFileReader.read(RuntimeEnvironment.getApplication(), "textos/uno.txt"));
    }
}
