package com.melnolin.mesogjuhet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import adnetwork.InterstitialAd;

/**
 * The ad counter. Each screen opened or closed counts one; once the count, kept in preferences
 * across screens, reaches NUMRI_HAPJEVE an ad is due. Closing the ad resets the count and opens
 * the screen kept by cancel_add_x, if any.
 */
public class ReklamatPopupat {

    static final int NUMRI_HAPJEVE = 5;

    private final Activity activity;
    private final SharedPreferences counter_share;
    private InterstitialAd reklama;
    private Intent intent;

    public ReklamatPopupat(Activity activity) {
        this.activity = activity;
        this.counter_share = activity.getSharedPreferences("Reklamat", Context.MODE_PRIVATE);
        loadAd();
    }

    private void loadAd() {
        InterstitialAd.load(activity, ad -> reklama = ad);
    }

    private void addCount() {
        counter_share.edit().putInt("counter", counter_share.getInt("counter", 0) + 1).apply();
    }

    public void back_click(Activity activity) {
        intent = null;
        addCount();
    }

    public void cancel_add_x(Intent intent) {
        this.intent = intent;
        addCount();
    }

    public boolean isReadyToShow() {
        return counter_share.getInt("counter", 0) >= NUMRI_HAPJEVE;
    }

    public boolean popupi_gatshem() {
        return reklama != null;
    }

    public void show_popup() {
        InterstitialAd ad = reklama;
        reklama = null;
        ad.show(activity, () -> {
            resetCounter();
            if (intent != null) {
                activity.startActivity(intent);
            }
            loadAd();
        });
    }

    public void resetCounter() {
        counter_share.edit().putInt("counter", 0).apply();
    }
}
