/*
 * Clears the static sManager field of Sonidos by reflection before and after each test, so each
 * test starts without a manager. getManager loads the sounds; every public field of type
 * SoundPlayer.Sound is then collected by reflection and must be non-null and distinct. A second
 * getManager call must return the same manager and leave CLICK as it was.
 */
package com.torvetro.colorlink.utiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.torvetro.sonido.SoundManager;
import com.torvetro.sonido.SoundPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SonidosTest {
    @Before
    @After
    public void olvidarElManager() {
        // Runs both before and after each test, so a manager made here never reaches another test
        // class.
        ReflectionHelpers.setStaticField(Sonidos.class, "sManager", null);
    }

    @Test
    public void cargaCadaSonidoUnaSolaVez() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SoundManager manager = Sonidos.getManager(context);
        List<Object> sonidos = new ArrayList<>();
        for (Field campo : Sonidos.class.getFields()) {
            // getFields lists public fields only, and the type must be exactly SoundPlayer.Sound.
            if (campo.getType() == SoundPlayer.Sound.class) {
                sonidos.add(campo.get(null));
            }
        }
        assertFalse(sonidos.contains(null));
        // Duplicates collapse in the HashSet, so 17 means no two fields hold the same Sound.
        assertEquals(17, new HashSet<>(sonidos).size());

        SoundPlayer.Sound click = Sonidos.CLICK;
        // A second call with the same context returns the cached manager, and CLICK keeps the
        // Sound it had.
        assertSame(manager, Sonidos.getManager(context));
        assertSame(click, Sonidos.CLICK);
    }
}
