package translation;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Stand-in for the on-device translation engine (its SDK is not served, and no served package
 * translates these languages). Its "translation" is the text marked with the target language,
 * e.g. "[en] mirë". A language pair's model counts as downloaded once it was asked for. Answers
 * arrive on the main thread.
 */
public class Translator {

    private static final Set<String> downloaded = new HashSet<>();
    private final String source;
    private final String target;

    public Translator(String source, String target) {
        this.source = source;
        this.target = target;
    }

    public boolean isModelDownloaded() {
        synchronized (downloaded) {
            return downloaded.contains(source + target);
        }
    }

    public void downloadModelIfNeeded(Runnable onReady) {
        synchronized (downloaded) {
            downloaded.add(source + target);
        }
        new Handler(Looper.getMainLooper()).post(onReady);
    }

    public void translate(String text, Consumer<String> onResult) {
        new Handler(Looper.getMainLooper()).post(() -> onResult.accept("[" + target + "] " + text));
    }
}
