// Stand-in for firebase-common's HeartBeatInfoStorage (package-private), used by
// metrics.PushHelper through K2.c_2: the heart-beat dates in shared preferences (a); the global
// heart beat is due once a day.
package K2;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class g_2 {
    public final SharedPreferences a;

    public g_2(Context context, String persistenceKey) {
        a = context.getSharedPreferences("FirebaseHeartBeat" + persistenceKey, Context.MODE_PRIVATE);
    }

    /** True when no global heart beat was sent on the day of millis; records that day. */
    public synchronized boolean g(long millis) {
        String day = d(millis);
        if (day.equals(a.getString("fire-global", null))) {
            return false;
        }
        a.edit().putString("fire-global", day).commit();
        return true;
    }

    /** The UTC day of millis as yyyy-MM-dd. */
    public synchronized String d(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** Drops the day from every stored set of heart-beat days. */
    @SuppressWarnings("unchecked")
    public synchronized void f(String day) {
        SharedPreferences.Editor editor = a.edit();
        for (Map.Entry<String, ?> entry : a.getAll().entrySet()) {
            if (entry.getValue() instanceof Set && ((Set<String>) entry.getValue()).contains(day)) {
                Set<String> days = new HashSet<>((Set<String>) entry.getValue());
                days.remove(day);
                if (days.isEmpty()) {
                    editor.remove(entry.getKey());
                } else {
                    editor.putStringSet(entry.getKey(), days);
                }
            }
        }
        editor.commit();
    }
}
