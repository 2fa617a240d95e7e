/*
 * Static helpers that each wrap one NotificationChannel, NotificationChannelGroup or Canvas call.
 * Apart from doNothing, each method either builds a channel or group or changes a single setting.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;

public abstract class NotificationChannels {

   public static NotificationChannel createRestoredChannel() {
      return new NotificationChannel("restored_OS_notifications", "Restored", NotificationManager.IMPORTANCE_LOW);
   }

   public static NotificationChannel createFallbackChannel() {
      return new NotificationChannel("fcm_fallback_notification_channel", "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT);
   }

   /**
    * Importance comes before name in this method but after it in the NotificationChannel
    * constructor, so the arguments are reordered here.
    */
   public static NotificationChannel createChannel(String id, int importance, String name) {
      return new NotificationChannel(id, name, importance);
   }

   public static NotificationChannelGroup createChannelGroup(String groupId, String groupName) {
      return new NotificationChannelGroup(groupId, groupName);
   }

   public static void enableVibration(NotificationChannel channel) {
      channel.enableVibration(true);
   }

   public static void enableLights(NotificationChannel channel) {
      channel.enableLights(true);
   }

   public static void silenceSound(NotificationChannel channel) {
      // Passing null for both the sound and the audio attributes leaves the channel without a
      // sound.
      channel.setSound(null, null);
   }

   public static void setSound(NotificationChannel channel, Uri uri) {
      channel.setSound(uri, null);
   }

   public static void clipOutRect(Canvas canvas, RectF rect) {
      canvas.clipOutRect(rect);
   }

   public static void doNothing() {
   }
}
