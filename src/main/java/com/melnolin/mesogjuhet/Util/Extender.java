package com.melnolin.mesogjuhet.Util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Extender {

    /** Runs the task on the main thread after the delay in milliseconds. */
    public static void executeAfterDelay(Runnable task, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delay);
    }

    /** The view takes no clicks for the given milliseconds. */
    public static void blockClick(View view, long time) {
        view.setEnabled(false);
        executeAfterDelay(() -> view.setEnabled(true), time);
    }
}
