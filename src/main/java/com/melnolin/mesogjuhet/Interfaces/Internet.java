/*
 * Callback the no-internet dialog runs when a retry finds a connection.
 */
package com.melnolin.mesogjuhet.Interfaces;

public interface Internet {
    void hasInternet();
}
