/*
 * Receives the translated string when an asynchronous translation completes.
 */
package com.melnolin.mesogjuhet.Interfaces;

public interface TranslationCallback {
    void onTranslationComplete(String result);
}
