/*
 * Home screen: a ViewPager filled by MainActivityViewPagerAdapter, plus share and more-games
 * buttons. It starts JuegoActivity with a file and level, or with no extras at all to resume a
 * saved game.
 */
package com.torvetro.colorlink.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torvetro.colorlink.R;
import com.torvetro.colorlink.adapters.MainActivityViewPagerAdapter;
import com.torvetro.colorlink.utiles.Preferencias;
import com.torvetro.colorlink.utiles.Sonidos;

public class MainActivity extends BaseActivity {
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mViewPager = findViewById(R.id.view_pager);
        configurarViewPager();

        ponerListeners();

        // When a saved instance is flagged, the game opens straight away with no extras;
        // JuegoActivity then reads the saved state instead of the intent.
        if (Preferencias.getLoadFromInstanceFile(this)) {
            startActivity(new Intent(this, JuegoActivity.class));
        }
    }

    /**
     * Passes the raw file id and the 1-based level as the two extras JuegoActivity reads in
     * onCreate.
     */
    public void jugarNivel(int idArchivoRaw, int nivel) {
        Sonidos.CLICK.play();

        Intent intent =
                new Intent(MainActivity.this, JuegoActivity.class).putExtra(JuegoActivity.INTENT_ARCHIVO_RAW, idArchivoRaw)
                        .putExtra(JuegoActivity.INTENT_NIVEL, nivel);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Para que se redibuje la página visible.
        View vista = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
        // The page is found by a tag equal to its position; if no such view exists, nothing is
        // redrawn.
        if (vista != null) {
            vista.invalidate();
        }
    }

    /**
     * Unlike jugarNivel, these buttons play no click sound here.
     */
    private void ponerListeners() {
        findViewById(R.id.boton_compartir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCompartir();
            }
        });
        findViewById(R.id.boton_mas_juegos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMasJuegos();
            }
        });
    }

    private void configurarViewPager() {
        MainActivityViewPagerAdapter viewPagerAdapter = new MainActivityViewPagerAdapter(this);
        mViewPager.setAdapter(viewPagerAdapter);
        // Turning off clipping to padding lets neighbouring pages show inside the pager's padding.
        mViewPager.setClipToPadding(false);
    }
}
