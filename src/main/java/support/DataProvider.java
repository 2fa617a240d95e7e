/*
 * Keeps one cache-state object and saves it to a file in the app's storage by Java serialization;
 * the constructor loads it at once.
 */
package support;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.provider.CacheState;
import network.NetworkResult;

/** The state of the app's downloaded data set, saved in the app's files. */
public class DataProvider {
    private final File file;
    public Object cacheState;

    public DataProvider(Context context) {
        // The same file is used for reading and writing, so each save replaces the previous one.
        this.file = new File(context.getFilesDir(), "ctpiCacheState.ser");
        load();
    }

    /** Reads the state back from storage; a new state when there is none. */
    public void load() {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // Any failure, such as no file yet, a damaged file or an incompatible stored class,
            // gives a fresh CacheState instead of an error.
            cacheState = (CacheState) in.readObject();
        } catch (Exception e) {
            cacheState = new CacheState();
        }
    }

    /** Saves the state, e.g. after the urban / extra-urban tab changed. */
    public void update(NetworkResult result) {
        // Failures are reported in the given result, which must not be null; the object must be
        // serializable, or writing fails.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(cacheState);
        } catch (Exception e) {
            result.error = true;
            result.errorMessage = "Impossibile salvare i dati.";
            result.exception = e;
        }
    }
}
