/*
 * Base activity for the app's screens. It keeps non-sw600dp devices in portrait, routes the volume
 * keys to the music stream, and loads a banner ad after each setContentView. It forwards pause,
 * resume and destroy to that banner when one was found. The sound manager is reloaded in onStart
 * and released in onStop. The mute state is copied from preferences on resume, when the menu is
 * built and when the sound item is toggled. The options menu handles share, more games and the
 * sound toggle; subclasses may override the first two.
 */
package com.torvetro.colorlink.activities;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.torvetro.admob.AdViewLoader;
import com.torvetro.colorlink.R;
import com.torvetro.colorlink.utiles.Preferencias;
import com.torvetro.colorlink.utiles.Sonidos;
import com.torvetro.utiles.Compartir;
import com.torvetro.utiles.MasJuegosTorvetro;
import com.google.android.gms.ads.AdView;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
	private AdView mBannerAdView;
	private MenuItem mMenuItemSonido;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Runs before super.onCreate. It forces portrait only when the is_sw600dp resource is
		// false.
		controlarOrientacion();
		super.onCreate(savedInstanceState);
		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		//Anuncios
	   	mBannerAdView = AdViewLoader.crearAdView(this, R.id.banner, R.string.test_device_id);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mBannerAdView != null) {
			mBannerAdView.pause();
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mBannerAdView != null) {
			mBannerAdView.resume();
		}

		// Re-applied on every resume, so a sound change made while another screen was in front
		// takes effect here too.
		actualizarSonido();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with release in onStop, so the manager holds its resources only while the
		// activity is visible.
		Sonidos.getManager(this).reload();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Sonidos.getManager(this).release();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mBannerAdView != null) {
			mBannerAdView.destroy();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		mMenuItemSonido = menu.findItem(R.id.sonido);
		// The menu item exists only from this point on. Earlier calls to actualizarSonido update
		// the mute state but skip the icon.
		actualizarSonido();
		return true;
	}


	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if(menu != null) {
			Sonidos.CLICK.play();
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items not matched below are delegated to the superclass, and its result is returned.
		boolean eventoManejado = true;
		switch (item.getItemId()) {
			case R.id.compartir:
				onClickCompartir();
				break;
			case R.id.mas_juegos:
				onClickMasJuegos();
				break;
			case R.id.sonido:
				onClickSonido();
				break;
			default:
				eventoManejado = super.onOptionsItemSelected(item);
				break;
		}
		return eventoManejado;
	}


	protected void onClickCompartir() {
		Sonidos.CLICK.play();
		Compartir.compartir(this, R.string.enlace_web, R.string.compartir_titulo_chooser);
	}

	protected void onClickMasJuegos() {
		Sonidos.CLICK.play();
		MasJuegosTorvetro.mostrar(this);
	}

	private void onClickSonido() {
		// Writes the inverse of the stored flag, then re-reads it through actualizarSonido, so the
		// player and the icon follow the saved value.
		Preferencias.setSonidoIsOn(this, !Preferencias.getSonidoIsOn(this));
		actualizarSonido();
		Sonidos.CLICK.play();
	}
	
	private void actualizarSonido() {
		boolean sonidoIsOn = Preferencias.getSonidoIsOn(this);
		// The player is muted exactly when the preference says sound is off.
		Sonidos.getManager(this).getSoundPlayer().setMute(!sonidoIsOn);
		if(mMenuItemSonido != null) {
			if (Preferencias.getSonidoIsOn(this)) {
				mMenuItemSonido.setIcon(R.drawable.ic_volume_up_white_24dp);
				mMenuItemSonido.setTitle(R.string.sonido_on);
			} else {
				mMenuItemSonido.setIcon(R.drawable.ic_volume_off_white_24dp);
				mMenuItemSonido.setTitle(R.string.sonido_off);
			}
		}
	}
	
	
	private void controlarOrientacion() {
		if(!getResources().getBoolean(R.bool.is_sw600dp)) {
			// The orientation is set only when it differs, so no request is repeated when it is
			// already portrait.
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

}
