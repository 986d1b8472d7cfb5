/*
 * Writes into a JUnit TemporaryFolder, which is removed after the test, and checks that write
 * creates the missing folders a/b, returns true and stores bytes that read gives back unchanged,
 * and that read of a missing file gives null.
 */
package com.torvetro.utiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class FileManagerTest {
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Test
    public void escribeCreandoCarpetasYLeeLoEscrito() {
        File fichero = new File(carpeta.getRoot(), "a/b/datos.bin");
        // -4 checks that a negative byte survives the round trip.
        assertTrue(FileManager.write(fichero, new byte[]{1, 2, 3, -4}));
        assertArrayEquals(new byte[]{1, 2, 3, -4}, FileManager.read(fichero));
        // Rewriting an existing file replaces its whole content.
        assertTrue(FileManager.write(fichero, new byte[]{9}));
        assertArrayEquals(new byte[]{9}, FileManager.read(fichero));
        assertNull(FileManager.read(new File(carpeta.getRoot(), "no/existe.bin")));
    }
}
