/*
 * Receives push data messages, fills in defaults for empty fields, and turns each one into a
 * notification that opens MainActivity with the sort and address values as extras. Before
 * notifying, it reads the stored badge count from default shared preferences, adds one, broadcasts
 * the new count to the launcher and saves it back. The broadcast needs this app's launcher
 * activity, found by scanning the launcher activities. After posting, it vibrates or plays the
 * default notification sound depending on the ringer mode.
 */
package com.torvotia.apps;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    String sort_link;
    boolean statuss, statusv;
    String Ring;

    private static final String TAG = "MyFirebaseMsgService";
    int bmIcon;
    private Bitmap bmLargeIcon = null;
    /**
     * Reloaded from preferences on every message, so the stored value, not this field, carries the
     * count from one message to the next.
     */
    int badgeCount = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        String sort = remoteMessage.getData().get("sort");
        String address = remoteMessage.getData().get("address");

        // Only an empty string is replaced; a missing key yields null, which is passed on
        // unchanged.
        if ("".equals(title)) {
            title = "새소식";
        }
        if ("".equals(message)) {
            message = "여기를 눌러주세요";
        }
        if ("".equals(sort)) {
            sort = "link";
        }
        if ("".equals(address)) {
            address = "";
        }
        Noti(title, message, sort, address);
    }

    /**
     * Broadcasts the count for this app's launcher activity, and does nothing when no launcher
     * activity of this package is found.
     */
    public static void setBadge(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * Returns the first launcher activity whose package matches this app, compared
     * case-insensitively, or null if none matches.
     */
    public static String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    private void Noti(String title, String msg, String sort, String address) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The count is stored as a string, and a non-numeric stored value makes parseInt throw
        // NumberFormatException. For example, a stored "3" leads to a broadcast of 4 and a saved
        // value of "4".
        badgeCount = Integer.parseInt(prefs.getString("badge", "0"));
    	
        bmIcon = R.drawable.ic_stat_gcm;
        Intent intent = new Intent(this, MainActivity.class);
        int newBadgeCount = badgeCount + 1;
        setBadge(this, newBadgeCount);
        String badge = Integer.toString(newBadgeCount);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("badge", badge);
        // commit writes synchronously, so the new count is stored before the notification is
        // built.
        editor.commit();
        intent.putExtra("sort", sort);
        intent.putExtra("address", address);
        // If MainActivity is already in the task, the activities above it are cleared so that it
        // receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        Random random = new Random();
        // A random request code from 0 to 543253 keeps each PendingIntent distinct, so one
        // message's extras are not shared with an earlier pending notification.
        int dummyuniqueInt = random.nextInt(543254);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, dummyuniqueInt, intent, PendingIntent.FLAG_ONE_SHOT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder.setContentTitle(title).setContentText(msg).setSmallIcon(bmIcon).setLargeIcon(bmLargeIcon).setTicker(title).setContentIntent(pendingIntent).setAutoCancel(true);
            // Notification id 0 is used for every message, so each new notification replaces the
            // previous one.
            notificationManager.notify(0, notificationBuilder.build());
        } else {
            notificationBuilder.setContentTitle(title).setContentText(msg).setSmallIcon(bmIcon).setLargeIcon(bmLargeIcon).setTicker(title).setContentIntent(pendingIntent).setAutoCancel(true);
            notificationManager.notify(0, notificationBuilder.build());
        }
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Silent mode does nothing, vibrate mode vibrates for 500 ms, and normal mode plays the
        // default notification sound once.
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Vibrator v = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
                v.vibrate(500);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                Uri sound_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone my_Ringtone = RingtoneManager.getRingtone(getApplicationContext(), sound_uri);
                my_Ringtone.play();
                break;
        }
    }
}
