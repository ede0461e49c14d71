/*
 * Single callback method with no arguments and no result.
 */
package com.melnolin.mesogjuhet.Interfaces;

public interface PopupDismissListener {
    void onDissmissPopup();
}
