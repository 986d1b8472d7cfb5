/*
 * Replaces Robolectric's SoundPool shadow with SoundPoolContado, which counts load and release
 * calls and makes loading one chosen resource fail. The first test traces how nested reload and
 * release calls reach the pool; the second checks that a sound whose load failed is not tried
 * again. The counters are static, so each test resets the ones it reads.
 */
package com.torvetro.sonido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.media.SoundPool;

import com.torvetro.colorlink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundManagerTest.SoundPoolContado.class)
public class SoundManagerTest {
    /** Robolectric's SoundPool, counting the samples loaded and the pools released. */
    @Implements(SoundPool.class)
    public static class SoundPoolContado extends ShadowSoundPool {
        /**
         * Static, so shared by every pool and every test; fallido at 0 names no resource, so no
         * load fails.
         */
        static int cargas, liberados, fallido;

        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            cargas++;
            // The resource fallido fails to load, as SoundPlayer reads a failure.
            return resId == fallido ? -1 : super.load(context, resId, priority);
        }

        @Implementation
        protected void release() {
            // Counts only; Robolectric's release is not called.
            liberados++;
        }
    }

    @Test
    public void soloElUltimoReleaseLiberaYElPrimerReloadRecarga() {
        // Reset here because the static counts persist from other tests.
        SoundPoolContado.cargas = SoundPoolContado.liberados = 0;
        SoundManager manager = new SoundManager(2);
        // The first load makes cargas 1.
        manager.loadSound(RuntimeEnvironment.getApplication(), R.raw.click);
        // Two activities: the second starts before the first stops, as BaseActivity does.
        manager.reload();
        manager.reload();
        manager.release();
        assertEquals(2, SoundPoolContado.cargas);
        assertEquals(0, SoundPoolContado.liberados);
        // The second release matches the first reload and frees the pool once.
        manager.release();
        assertEquals(1, SoundPoolContado.liberados);
        // After the pool was freed, the next reload loads the sample again (cargas 3).
        manager.reload();
        assertEquals(3, SoundPoolContado.cargas);
    }

    @Test
    public void unSonidoQueNoCargaNoSeRecarga() {
        SoundPoolContado.cargas = 0;
        // R.raw.la is made to fail.
        SoundPoolContado.fallido = R.raw.la;
        try {
            SoundManager manager = new SoundManager(2);
            // loadSound returns null when the pool reports -1.
            assertNull(manager.loadSound(RuntimeEnvironment.getApplication(), R.raw.la));
            manager.loadSound(RuntimeEnvironment.getApplication(), R.raw.click);
            manager.reload();
            // Three loads: the failed la, click, and click again on reload; la is not tried again.
            assertEquals(3, SoundPoolContado.cargas);
        } finally {
            // Restored in finally so a failed assertion can't leave la failing for other tests.
            SoundPoolContado.fallido = 0;
        }
    }
}
