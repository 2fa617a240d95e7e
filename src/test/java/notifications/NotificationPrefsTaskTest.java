/*
 * Tests NotificationPrefsTask against Backend. load fetches the user's notification history into
 * task.notifications and reports through onNotificationsLoaded. save marks one notification read
 * and reports through onSettingsUpdated. Both answer asynchronously, so each test waits with
 * Replies.await on the fields its callback sets. A user the backend does not know leaves
 * notifications null, and the parsed reply is flagged as an expired session.
 */
package notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.provider.ApiResponse;
import app.response.JsonListParser;
import model.UserEntity;
import network.NetworkResult;
import notification.Notification;
import standin.Backend;
import support.Replies;

@RunWith(RobolectricTestRunner.class)
public class NotificationPrefsTaskTest {
    private Backend backend;
    private NotificationPrefsTask task;
    private NetworkResult loaded;
    private JsonListParser history;
    private NetworkResult updated;
    private ApiResponse update;

    @Before
    public void setUp() {
        backend = Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        UserEntity anna = new UserEntity();
        // A user the backend knows, with one unread notification in its history.
        anna.guid = "3f6c1d2e-0000-4000-8000-000000000101";
        task = new NotificationPrefsTask(context, new NetworkResult(context), anna);
        // Each callback keeps its result and parsed reply in fields, which the awaits below poll.
        task.callback = new TripCallback() {
            @Override
            public void onNotificationsLoaded(NetworkResult result, JsonListParser response, String tag) {
                loaded = result;
                history = response;
            }

            @Override
            public void onSettingsUpdated(NetworkResult result, ApiResponse response, String tag) {
                updated = result;
                update = response;
            }
        };
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void historyIsLoadedAndANotificationMarkedRead() {
        task.load();
        Replies.await(() -> loaded != null);
        assertFalse(loaded.error);
        assertEquals(1, task.notifications.size());
        Notification first = task.notifications.get(0);
        // A null readOn means the notification is unread.
        assertEquals(null, first.readOn);

        // Marks it read. Success is judged by update.success, and the next load shows readOn set.
        task.save(first, null);
        Replies.await(() -> updated != null);
        assertTrue(update.success);
        // Clears the old result so the await below waits for the second load and does not pass on
        // the first one.
        loaded = null;
        task.load();
        Replies.await(() -> loaded != null);
        assertNotNull(task.notifications.get(0).readOn);
    }

    @Test
    public void unknownUserIsAskedToLogInAgain() {
        // A guid the backend does not know makes load report an expired session instead of a
        // history.
        task.userEntity.guid = "nobody";
        task.load();
        Replies.await(() -> loaded != null);
        assertTrue(history.sessionExpired);
        assertTrue(task.notifications == null);
    }
}
