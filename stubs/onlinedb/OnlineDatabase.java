package onlinedb;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

/**
 * Stand-in for the online database (its SDK is not served here), kept in this process's memory.
 * Values are written under slash-separated paths; a read of a path gives back every value below
 * it, keyed by the rest of its path. Answers arrive on the main thread.
 */
public class OnlineDatabase {

    private static final OnlineDatabase INSTANCE = new OnlineDatabase();
    private final Map<String, Object> values = new TreeMap<>();

    public static OnlineDatabase getInstance() {
        return INSTANCE;
    }

    public synchronized void setValue(String path, Object value) {
        values.put(path, value);
    }

    public synchronized void read(String path, Consumer<Map<String, Object>> onResult) {
        Map<String, Object> below = new TreeMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getKey().startsWith(path + "/")) {
                below.put(entry.getKey().substring(path.length() + 1), entry.getValue());
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> onResult.accept(below));
    }
}
