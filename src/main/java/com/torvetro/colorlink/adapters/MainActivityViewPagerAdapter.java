/*
 * Supplies a ViewPager with one page per board size, each inflated from the niveles layout. A
 * page's position picks both the raw board resource in ARCHIVOS and the size label in TAMANOS, so
 * the two arrays must stay the same length and in the same order, while getCount reads only
 * ARCHIVOS. instantiateItem adds the page to the container and returns the page itself as the key,
 * which isViewFromObject compares by identity and destroyItem removes.
 */
package com.torvetro.colorlink.adapters;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import com.torvetro.colorlink.R;
import com.torvetro.colorlink.activities.MainActivity;
import com.torvetro.colorlink.utiles.Colores;
import com.torvetro.colorlink.views.NivelesView;

public class MainActivityViewPagerAdapter extends PagerAdapter {
    /**
     * Indexed by page position alongside TAMANOS: position 0 pairs with "5x5" and position 5 with
     * "10x10".
     */
    private static final int[] ARCHIVOS = {R.raw.tableros_5x5x5_100, R.raw.tableros_6x6x6_100, R.raw.tableros_7x7x7_100,
            R.raw.tableros_8x8x8_100, R.raw.tableros_9x9x9_100, R.raw.tableros_10x10x10_100};
    private static final String[] TAMANOS = {"5x5", "6x6", "7x7", "8x8", "9x9", "10x10"};

    private MainActivity mActivity;

    public MainActivityViewPagerAdapter(MainActivity activity) {
        mActivity = activity;

    }

    @Override
    public int getCount() {
        return ARCHIVOS.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = mActivity.getLayoutInflater().inflate(R.layout.niveles, null);
        container.addView(page);
        NivelesView nivelesView = page.findViewById(R.id.niveles_view);
        if (nivelesView != null) {
            nivelesView.setArchivoTableros(ARCHIVOS[position]);
            nivelesView.setActivity(mActivity);
            nivelesView.setTag(position);
        }

        AppCompatTextView tamano = page.findViewById(R.id.nivel_size);
        if (tamano != null) {
            // The label colour comes from Colores by page position, so page 2 uses colour index 2.
            tamano.setTextColor(Colores.getColor(mActivity.getResources(), position));
            // The label is the tamano_tablero string with the size appended, so position 3 appends
            // "8x8".
            String texto = mActivity.getString(R.string.tamano_tablero).concat(TAMANOS[position]);
            tamano.setText(texto);
        }

        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}
