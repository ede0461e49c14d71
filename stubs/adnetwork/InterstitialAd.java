package adnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * Stand-in for the ad network's full-screen ad (its SDK is not served here). load() hands on a
 * placeholder ad on the main thread; show() opens it as a plain dialog with a close button and
 * runs onClosed once it is closed. Each ad shows once, as a real one does.
 */
public class InterstitialAd {

    public static void load(Context context, Consumer<InterstitialAd> onLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> onLoaded.accept(new InterstitialAd()));
    }

    public void show(Activity activity, Runnable onClosed) {
        new AlertDialog.Builder(activity)
                .setMessage("Reklamë")
                .setCancelable(false)
                .setPositiveButton("X", (dialog, which) -> onClosed.run())
                .show();
    }
}
