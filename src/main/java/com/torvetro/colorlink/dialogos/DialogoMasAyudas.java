/*
 * Offers the player more helps in exchange for watching a rewarded video ad. The constructor
 * inflates the dialog view once and starts loading the ad, and the ad listener callbacks update
 * that view: a successful load enables the OK button and shows a loaded message, and a failure
 * shows an error message. mostrar wraps the same view in a new cancelable dialog, where OK closes
 * it and plays the ad if it has loaded, and the reward callback then runs the caller's runnable.
 * Closing the ad destroys it, and nothing here loads another one.
 */
package com.torvetro.colorlink.dialogos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.torvetro.colorlink.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class DialogoMasAyudas implements RewardedVideoAdListener {
    private Activity mActivity;
    private Runnable mOnRewardedRunnable;
    private View mView;

    private AppCompatButton mBotonOK;
    private AppCompatTextView mTextEstado;

    private RewardedVideoAd mRewardedAd;

    @SuppressLint("InflateParams") public DialogoMasAyudas(final Activity activity, final Runnable onRewardedRunnable) {
        mActivity = activity;
        mOnRewardedRunnable = onRewardedRunnable;
        mView = mActivity.getLayoutInflater().inflate(R.layout.dialogo_mas_ayudas, null);

        mBotonOK = mView.findViewById(R.id.boton_ok);
        mTextEstado = mView.findViewById(R.id.estado);

        // The ad object is obtained for the activity and reports its events to this class, which
        // implements the listener.
        mRewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedAd.setRewardedVideoAdListener(this);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(mActivity.getString(R.string.test_device_id))
                .build();
        // Loading is asynchronous, so OK pressed before it finishes only closes the dialog,
        // because isLoaded is still false.
        mRewardedAd.loadAd("ca-app-pub-3940256099942544/5224354917", adRequest);
    }

    public void mostrar() {
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).setCancelable(true)
                .setView(mView).create();

        mView.findViewById(R.id.boton_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (mRewardedAd.isLoaded()) {
                    mRewardedAd.show();
                }
            }
        });

        mView.findViewById(R.id.boton_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        mBotonOK.setEnabled(true);
        mTextEstado.setText(mActivity.getText(R.string.dialogo_mas_ayudas_cargado));
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        mRewardedAd.destroy(mActivity);
    }

    /**
     * Runs the caller's runnable on each reward event; the reward item's type and amount are not
     * used.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (mOnRewardedRunnable != null) {
            mOnRewardedRunnable.run();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        mTextEstado.setText(mActivity.getText(R.string.dialogo_mas_ayudas_fallo_carga));
    }
}
