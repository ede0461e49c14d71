/*
 * Callback run once a new user list has been saved.
 */
package com.melnolin.mesogjuhet.Interfaces;

public interface Insert {
    void onInsertComplete();
}
