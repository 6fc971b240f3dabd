package com.gardedex.founderforum.database;

/**
 * Told on the main thread when a write to the local table has finished.
 */
public interface DatabaseCallback {

    void onComplete(boolean isSuccess);
}
