package com.melnolin.mesogjuhet.Translator;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.melnolin.mesogjuhet.Interfaces.TranslationCallback;
import com.melnolin.mesogjuhet.R;

import translation.Translator;

/**
 * Translates between the native language (Albanian) and the foreign one, whose code is the speech
 * locale emri_gjuhes_text_speach. A model is prepared before its first translation.
 */
public class FirebaseCustomTranslator {

    Activity activity;
    Translator fromNative;
    Translator fromForeign;

    public FirebaseCustomTranslator(Activity activity) {
        this.activity = activity;
        String foreign = activity.getString(R.string.emri_gjuhes_text_speach);
        fromNative = new Translator("sq", foreign);
        fromForeign = new Translator(foreign, "sq");
    }

    public boolean isDataDownloaded() {
        return fromNative.isModelDownloaded() && fromForeign.isModelDownloaded();
    }

    public void translateTextFromNativeLanguage(String text, TranslationCallback callback) {
        translate(fromNative, text, callback);
    }

    public void translateTextFromForeignLanguage(String text, TranslationCallback callback) {
        translate(fromForeign, text, callback);
    }

    private void translate(Translator translator, String text, TranslationCallback callback) {
        translator.downloadModelIfNeeded(() -> translator.translate(text, callback::onTranslationComplete));
    }

    /** Shows the foreign text and its translation in a popup. */
    public void translateTextPopup(String text) {
        translateTextFromForeignLanguage(text, result -> new AlertDialog.Builder(activity)
                .setTitle(text)
                .setMessage(result)
                .setPositiveButton("OK", null)
                .show());
    }
}
