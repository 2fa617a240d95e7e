/*
 * Static helpers used around the map and network code. They cover blocking waits on Play services
 * tasks, Firebase library-version components, index and radix checks, themed resource lookups,
 * AndroidKeyStore key retrieval, Volley queue setup and version-aware extras. They also read a
 * metadata block from a memory-mapped binary table file. The only shared state is the pair
 * rendererType and rendererInitialized, which initializeRenderer writes once under the class lock.
 * await and awaitWithTimeout both end in getResult, so they report success, cancellation and
 * failure the same way.
 */
package app.map;

import com.google.firebase.components.Component;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import kotlin.jvm.internal.Intrinsics;

import J1.l_2;
import J1.n_2;
import J1.r_2;
import J1.t_2;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.Task;

import K0.s_2;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.activity.ViewTreeOnBackPressedDispatcherOwner;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.maps.MapsInitializer;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import com.google.android.gms.common.internal.Preconditions;

import network.NetworkResult;

import com.google.android.material.shape.ShapePath;

import kotlin.ranges.IntRange;

public abstract class MapUtils {

    /**
     * 1 stands for the legacy renderer and 2 for the latest one, as the renderer callback and log
     * in initializeRenderer map them.
     */
    public static int rendererType = 1;

    /**
     * Becomes true only after MapsInitializer reports success, and stays true for the life of the
     * process.
     */
    public static boolean rendererInitialized = false;

    /**
     * Passing the same throwable twice is ignored, because Throwable.addSuppressed rejects
     * self-suppression. When A5.a_2.a is null or at least 19 the platform method is used,
     * otherwise the reflective method in z5.a_2.a is called if present. Any failure is rethrown
     * unchecked.
     */
    public static void addSuppressed(Throwable throwable, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(throwable, "<this>");
            Intrinsics.checkNotNullParameter(exception, "exception");
            if (throwable != exception) {
                Integer sdkVersion = A5.a_2.a;
                if (sdkVersion == null || sdkVersion.intValue() >= 19) {
                    throwable.addSuppressed(exception);
                } else {
                    Method method = z5.a_2.a;
                    if (method != null) {
                        method.invoke(throwable, exception);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Encodes a nullable Boolean in one byte: null gives -1, true gives 1, false gives 0.
     */
    public static byte booleanToByte(Boolean value) {
        if(value==null)
            return -1;
        else
            return (byte) (value ? 1 : 0);
    }

    /**
     * Reverses booleanToByte; every byte other than 0 or 1, including -1, maps to null.
     */
    public static Boolean byteToBoolean(byte b) {
        if (b == 0)
            return false;
        else if (b==1)
            return true;
        else
            return null;
    }

    public abstract void moveCamera(ShapePath target, float value, float zoomLevel);

    /**
     * Only valid on a finished task. Success returns the result, a t_2 with d set throws
     * CancellationException, and anything else throws ExecutionException wrapping the task's
     * exception.
     */
    public static Object getResult(Task task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        t_2 taskImpl = (t_2) task;
        if (taskImpl.d) {
            throw new CancellationException("Task is already canceled");
        }
        throw new ExecutionException(task.getException());
    }

    /**
     * Blocks the calling thread until the task finishes, then reports through getResult. An
     * already complete task returns at once without registering listeners.
     */
    public static Object await(Task task) {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw new IllegalStateException("Must not be called on the main application thread");
            }
            Preconditions.checkNotMainThread();
            Preconditions.checkNotNull(task, "Task must not be null");
            if (task.isComplete()) {
                return getResult(task);
            }
            // The wrapper is registered as the success, failure and cancel listener, dispatched
            // through l_2.b. Its latch in field i is what the wait below blocks on.
            V2.c_2 wrapper = new V2.c_2(10);
            r_2 successListener = l_2.b;
            task.addOnSuccessListener(successListener, wrapper);
            task.addOnFailureListener(successListener, wrapper);
            t_2 taskImpl = (t_2) task;
            n_2 notifier = new n_2(successListener, (OnCanceledListener) wrapper);
            taskImpl.b.c(notifier);
            taskImpl.q();
            ((CountDownLatch) wrapper.i).await();
            return getResult(task);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Bounded version of await. On timeout the task is left running and untouched.
     */
    public static Object awaitWithTimeout(t_2 taskImpl, long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("Must not be called on the main application thread");
        }
        Preconditions.checkNotMainThread();
        Preconditions.checkNotNull(taskImpl, "Task must not be null");
        Preconditions.checkNotNull(timeUnit, "TimeUnit must not be null");
        boolean complete = taskImpl.isComplete();
        if (complete) {
            return getResult(taskImpl);
        }
        V2.c_2 wrapper = new V2.c_2(10);
        r_2 successListener = l_2.b;
        taskImpl.addOnSuccessListener(successListener, wrapper);
        taskImpl.addOnFailureListener(successListener, wrapper);
        n_2 notifier = new n_2(successListener, (OnCanceledListener) wrapper);
        taskImpl.b.c(notifier);
        taskImpl.q();
        // A false result from the latch means the timeout elapsed first. For example, a timeout of
        // 0 on an unfinished task throws right away.
        if (!((CountDownLatch) wrapper.i).await(timeout, timeUnit)) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        return getResult(taskImpl);
    }

    // Rethrows any throwable without declaring it
    private final static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged.
        // Callers write throw rethrow(t) so the compiler sees the method end.
        throw (T) th;
    }

    public static Component buildComponent(String name, String version) {
        return LibraryVersionComponent.create(name, version);
    }

    public static t_2 forResult(Object obj) {
        t_2 task = new t_2();
        task.n(obj);
        return task;
    }

    public static Component buildRegistrarComponent(String libraryName, LibraryVersionComponent.VersionExtractor extractor) {
        return LibraryVersionComponent.fromContext(libraryName, extractor);
    }

    /**
     * toIndex may equal size. For example, toIndex 5 with size 5 passes, while 6 with size 5
     * throws.
     */
    public static void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    /**
     * The range is inclusive. Radix 2 and 36 pass, and 37 throws with the range printed in the
     * message.
     */
    public static void checkRadix(int radix) {
        IntRange range = new IntRange(2, 36);
        if (!range.contains(radix)) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + range);
        }
    }

    /**
     * 1.3 counts as large. The default scale of 1.0 returns false.
     */
    public static boolean isFontScaleLarge(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    /**
     * A referenced resource is loaded through AppCompatResources so compat drawables resolve. If
     * there is no id, or the load returns null, the typed array's own lookup is used, which may
     * also be null.
     */
    public static Drawable getDrawable(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null)
                    return drawable;
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * For example, 42 is returned as "42". A larger id missing from resources also falls back to
     * its decimal string instead of throwing.
     */
    public static String getResourceNameOrId(Context context, int resId) {
        Intrinsics.checkNotNullParameter(context, "context");
        String name;
        // values without a package part are not resource ids
        if (resId <= 16777215) {
            name = String.valueOf(resId);
        } else {
            try {
                name = context.getResources().getResourceName(resId);
            } catch (Resources.NotFoundException notFound) {
                name = String.valueOf(resId);
            }
            Intrinsics.checkNotNullExpressionValue(name, "try {\n                co\u2026.toString()\n            }");
        }
        return name;
    }

    public static void setOnBackPressedDispatcher(View view, OnBackPressedDispatcherOwner owner) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        ViewTreeOnBackPressedDispatcherOwner.set(view, owner);
    }

    /**
     * Same lookup order as getDrawable, using ContextCompat for the referenced list before the
     * typed array's fallback.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList c = ContextCompat.getColorStateList(context, resourceId);
                if (c != null)
                    return c;
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Same lookup order as getColorStateList. The resource id is read from the wrapped array, and
     * the fallback goes through the TintTypedArray itself.
     */
    public static ColorStateList getColorStateListFromStyle(Context context, TintTypedArray styledAttributes, int index) {
        TypedArray typedArray = styledAttributes.getWrappedTypeArray();
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList c = ContextCompat.getColorStateList(context, resourceId);
                if (c != null)
                    return c;
            }
        }
        return styledAttributes.getColorStateList(index);
    }

    /**
     * Returns the AES key stored under one fixed alias, creating it for encrypt and decrypt with
     * CBC and PKCS7 on first use. Any exception, including an entry of another type, sets the
     * error fields on result and returns null.
     */
    public static SecretKey getSecretKey(NetworkResult result) {
        SecretKey secretKey = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore needs no input stream, so load is called with null before
            // entries are read.
            keyStore.load(null);
            // Busca una chiave esistente nell'AndroidKeyStore con l'alias specificato
            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry("myAliasUser", null);
            if (entry != null) {
                secretKey = entry.getSecretKey();
            } else {
                // Genera la chiave di sicurezza
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                KeyGenParameterSpec parameterSpec =
                        new KeyGenParameterSpec.Builder("myAliasUser",
                                android.security.keystore.KeyProperties.PURPOSE_ENCRYPT |
                                        android.security.keystore.KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(android.security.keystore.KeyProperties.BLOCK_MODE_CBC)
                                .setEncryptionPaddings(android.security.keystore.KeyProperties.ENCRYPTION_PADDING_PKCS7)
                                .build();
                keyGenerator.init(parameterSpec);
                secretKey = keyGenerator.generateKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.error = true;
            result.errorMessage = "Errore durante il recupero della chiave di sicurezza.";
        }
        return secretKey;
    }

    /**
     * Synchronized so concurrent first calls cannot both run MapsInitializer. A nonzero status
     * from it is returned unchanged, and 0 means ready or already initialized.
     */
    public static synchronized int initializeRenderer(Context context) {
        Preconditions.checkNotNull(context, "Context is null");
        // No preferred renderer is passed to MapsInitializer, so the preference is logged as
        // "null".
        Log.d("b", "preferredRenderer: ".concat("null"));
        if (!rendererInitialized) {
            // The maps SDK loads the renderer and reports which one it is; on failure the flag
            // stays false so a later call retries.
            int result = MapsInitializer.initialize(context, null, loaded -> rendererType = loaded == MapsInitializer.Renderer.LATEST ? 2 : 1);
            if (result != 0) {
                return result;
            }
            rendererInitialized = true;
            int renderer;
            renderer = rendererType;
            String latest = "LATEST";
            // 1 logs LEGACY, 2 logs LATEST and any other value logs "null".
            Log.d("b", "loadedRenderer: ".concat(renderer != 1 ? renderer != 2 ? "null" : latest : "LEGACY"));
        }

        return 0;
    }

    /**
     * The disk cache is built from the application context, not the caller's context. The queue is
     * started before it is returned, so requests can be added at once.
     */
    public static RequestQueue newRequestQueue(Context context) {
        BasicNetwork network = new BasicNetwork(new HurlStack());
        DiskBasedCache cache = new DiskBasedCache(new s_2(context.getApplicationContext(), 6));
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        return requestQueue;
    }

    /**
     * A value that points at a theme attribute is resolved through the context's theme. Plain
     * values, or a missing index, go straight to getDimensionPixelSize with defaultValue.
     */
    public static int getDimensionPixelSize(Context context, TypedArray typedArray, int index, int defaultValue) {
        TypedValue typedValue = new TypedValue();
        boolean found = typedArray.getValue(index, typedValue);
        if (!found || typedValue.type != TypedValue.TYPE_ATTRIBUTE) {
            return typedArray.getDimensionPixelSize(index, defaultValue);
        }
        TypedArray attributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
        int dimensionPixelSize = attributes.getDimensionPixelSize(0, defaultValue);
        // The temporary styled array is recycled before returning its value.
        attributes.recycle();
        return dimensionPixelSize;
    }

    /**
     * Returns the task at once. The work runs later on the executor through a B0.n_2 that holds
     * both the task and the callable.
     */
    public static t_2 call(Executor executor, Callable callable) {
        Preconditions.checkNotNull(executor, "Executor must not be null");
        t_2 task = new t_2();
        executor.execute(new B0.n_2(task, 16, callable));
        return task;
    }

    /**
     * From API 33 the typed platform lookup is used. Before that, a value of the wrong type
     * becomes null, except that a Boolean is kept for boolean.class because a primitive class
     * never matches a boxed value in isInstance.
     */
    public static Serializable getSerializableExtra(Intent intent, String name, Class clazz) {
        Intrinsics.checkNotNullParameter(intent, "<this>");
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Serializable serializableExtra;
        if (Build.VERSION.SDK_INT >= 33) {
            serializableExtra = intent.getSerializableExtra(name, clazz);
        } else {
            serializableExtra = intent.getSerializableExtra(name);
            if (clazz.isInstance(serializableExtra)) {
                serializableExtra = (Serializable) clazz.cast(serializableExtra);
            } else if (!(serializableExtra instanceof Boolean) || !clazz.equals(boolean.class)) {
                serializableExtra = null;
            }
        }
        return serializableExtra;
    }

    /**
     * Before API 33 a value of the wrong type throws ClassCastException rather than returning
     * null, unlike getSerializableExtra.
     */
    public static Serializable getSerializable(Bundle bundle, String key, Class clazz) {
        Intrinsics.checkNotNullParameter(bundle, "<this>");
        return Build.VERSION.SDK_INT >= 33 ? bundle.getSerializable(key, clazz)
                : (Serializable) clazz.cast(bundle.getSerializable(key));
    }

    public static b0.b_2 readMetadata(MappedByteBuffer mappedBuffer) throws IOException {
        // Works on a duplicate so the caller's buffer keeps its own position and byte order.
        ByteBuffer buffer = mappedBuffer.duplicate();
        buffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).position(buffer.position() + 4);
        // The table count is read unsigned after a 4-byte skip, and more than 100 is rejected.
        int tableCount = buffer.getShort() & 0xffff;
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        ((Buffer) buffer).position(buffer.position() + 6);
        int mapIndex = 0;
        int tableIndex = 0;
        long metaOffset;
        while (true) {
            if (tableIndex >= tableCount) {
                // -1 marks that no matching table was found, which ends in the IOException at the
                // bottom.
                metaOffset = -1L;
                break;
            }
            // Each directory record is 16 bytes: a tag, 4 skipped bytes, an unsigned offset and 4
            // more skipped bytes.
            int tag = buffer.getInt();
            ((Buffer) buffer).position(buffer.position() + 4);
            metaOffset = buffer.getInt() & 0xffffffffL;
            ((Buffer) buffer).position(buffer.position() + 4);
            // table tag "meta"
            if (1835365473 == tag) {
                break;
            }
            tableIndex++;
        }
        if (metaOffset != -1L) {
            // The offset is absolute, so the move is made relative to the current position to land
            // on the table start.
            int skip = (int) (metaOffset - buffer.position());
            ((Buffer) buffer).position(buffer.position() + skip);
            ((Buffer) buffer).position(buffer.position() + 12);
            // The count is read as unsigned after skipping 12 bytes of the table header.
            long mapCount = buffer.getInt() & 0xffffffffL;
            while (mapIndex < mapCount) {
                // Each map record is 12 bytes: a tag, a data offset relative to the table start,
                // and an ignored int.
                int tag = buffer.getInt();
                long dataOffset = buffer.getInt() & 0xffffffffL;
                buffer.getInt();
                // data tags "Emji" and "emji"
                if (1164798569 != tag && 1701669481 != tag) {
                    mapIndex++;
                    continue;
                }
                ((Buffer) buffer).position((int) (dataOffset + metaOffset));
                b0.b_2 metadata = new b0.b_2();
                // The payload is little-endian. Its first int is the offset from there to the root
                // table.
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                int rootOffset = buffer.getInt(buffer.position());
                int tablePosition = buffer.position() + rootOffset;
                metadata.d = buffer;
                metadata.a = tablePosition;
                // The signed int stored at the table position is subtracted from it to find a
                // second position, and the short stored there goes into c.
                int vtablePosition = metadata.b = tablePosition - buffer.getInt(tablePosition);
                metadata.c = ((ByteBuffer) metadata.d).getShort(vtablePosition);
                return metadata;
            }
        }
        // Reached when there is no matching table, or the table holds no record with either data
        // tag.
        throw new IOException("Cannot read metadata.");
    }

}
