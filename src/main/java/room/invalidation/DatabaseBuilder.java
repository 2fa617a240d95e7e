/*
 * Collects the settings for building a Room database: context and name, migrations, callbacks,
 * type converters, executors, open-helper factories and flags. addMigrations does two things with
 * its arguments. It records every start and end version in migrationVersions, and it registers a
 * copy of the given array with the MigrationContainer. Fixed values set one thread, an auto-close
 * timeout of -1 and enabled set to true.
 */
package room.invalidation;

import android.content.Context;

import app.transport.backend.CallbackAdapter;

import androidx.room.migration.Migration;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.concurrent.Executor;

public final class DatabaseBuilder {
    public CallbackAdapter openHelperFactory;
    public boolean multiInstanceInvalidation;
    public boolean allowDestructiveMigration;
    public HashSet migrationVersions;
    public final Context context;
    public final String name;
    public final ArrayList callbacks = new ArrayList();

    public final void addMigrations(Migration... migrations) {
        // The version set is created on the first call, so it stays null until some migration is
        // added.
        if (this.migrationVersions == null) {
            this.migrationVersions = new HashSet();
        }
        for (Migration migration : migrations) {
            HashSet hashSet = this.migrationVersions;
            // Both ends of each migration are recorded, and duplicates collapse. For example,
            // migrations 1→2 and 2→3 leave the set {1, 2, 3}.
            hashSet.add(Integer.valueOf(migration.startVersion));
            HashSet hashSet2 = this.migrationVersions;
            hashSet2.add(Integer.valueOf(migration.endVersion));
        }
        // Arrays.copyOf makes a shallow copy: the container gets its own array, but the Migration
        // objects themselves are shared.
        Migration[] copy = Arrays.copyOf(migrations, migrations.length);
        this.migrationContainer.addMigrations(copy);
    }

    public DatabaseBuilder(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public final ArrayList typeConverters = new ArrayList();
    public final ArrayList migrationSpecs = new ArrayList();
    public Executor queryExecutor;
    public Executor transactionExecutor;
    public final int threadCount = 1;
    public boolean enabled = true;
    public final long autoCloseTimeout = -1;
    public final RoomDatabase.MigrationContainer migrationContainer = new RoomDatabase.MigrationContainer();
    /**
     * LinkedHashSet keeps factories in the order they were added and drops repeats.
     */
    public final LinkedHashSet openHelperFactories = new LinkedHashSet();
}
