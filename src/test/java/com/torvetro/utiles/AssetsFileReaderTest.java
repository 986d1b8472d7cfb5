package com.torvetro.utiles;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Reads src/test/assets/textos, which pom.xml packs into the tests' resource apk. */
@RunWith(RobolectricTestRunner.class)
public class AssetsFileReaderTest {
    @Test
    public void leeLosFicherosDeAssets() {
        Context context = RuntimeEnvironment.getApplication();
        String[] ficheros = AssetsFileReader.readFiles(context, "textos", null);
        Arrays.sort(ficheros);
        assertArrayEquals(new String[]{"dos.txt", "uno.txt"}, ficheros);
        assertArrayEquals("hola\r\nmundo\n".getBytes(UTF_8), AssetsFileReader.read(context, "textos/uno.txt"));
        assertEquals("hola\nmundo", AssetsFileReader.readTextFile(context.getAssets(), "textos/uno.txt"));
        assertNull(AssetsFileReader.read(context, "textos/falta.txt"));
        assertNull(AssetsFileReader.readTextFile(context.getAssets(), "textos/falta.txt"));
    }
}
