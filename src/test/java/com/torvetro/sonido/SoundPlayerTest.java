/*
 * Plays a real click through a SoundPlayer under Robolectric and checks that play gives
 * SoundPlayer.INVALID_STREAM_ID only while the player is muted, and that unmuting plays again. The
 * player is released at the end.
 */
package com.torvetro.sonido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.torvetro.colorlink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {
    @Test
    public void silenciadoNoSuena() {
        SoundPlayer player = new SoundPlayer(1);
        SoundPlayer.Sound click = player.createSound(RuntimeEnvironment.getApplication(), R.raw.click);
        assertNotEquals(SoundPlayer.INVALID_STREAM_ID, click.play());
        player.setMute(true);
        // While muted, play returns the invalid stream id instead of a stream.
        assertEquals(SoundPlayer.INVALID_STREAM_ID, click.play());
        player.setMute(false);
        assertNotEquals(SoundPlayer.INVALID_STREAM_ID, click.play());
        player.release();
    }
}
