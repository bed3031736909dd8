/*
 * Robolectric tests that feed MyFirebaseMessagingService data messages and check what it leaves
 * behind: the posted notification and the intent it opens when tapped, a badge count kept in
 * default shared preferences and broadcast to the launcher, and a sound or vibration chosen by the
 * ringer mode. Each test sets the ringer mode through the shared AudioManager before any message
 * arrives, because that mode decides which alert fires.
 */
package com.torvotia.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);

    /** Firebase's part: hands a data message to the service as Android creates it. */
    private void receive(String title, String sort, String address) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("message", "");
        data.putString("sort", sort);
        data.putString("address", address);
        // A new service is set up for every message, so anything that must carry over between
        // messages, such as the badge count, has to live outside the service object.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void messageBecomesTappableNotificationReplacingTheLast() {
        // Silent mode keeps the alert from vibrating, as the last test shows, so this test checks
        // only the notification.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // An empty title and empty sort still yield a fixed default title and text, and the tap
        // intent still gets "link" as its sort.
        receive("", "", "");
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("새소식", shadowOf(shown).getContentTitle());
        assertEquals("여기를 눌러주세요", shadowOf(shown).getContentText());
        assertEquals(R.drawable.ic_stat_gcm, shown.icon);
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals("link", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("sort"));
        receive("Sale", "notice", "http://shop.example/sale");
        // The second message replaces the first instead of adding to it, because both are posted
        // under notification id 0.
        assertEquals(1, shadowOf(manager).size());
        shown = shadowOf(manager).getNotification(0);
        assertEquals("Sale", shadowOf(shown).getContentTitle());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(app, MainActivity.class), tap.getComponent());
        // Sort and address pass through unchanged; MainActivity follows the address only when sort
        // is "link", so tapping this "notice" opens the home page.
        assertEquals("notice", tap.getStringExtra("sort"));
        assertEquals("http://shop.example/sale", tap.getStringExtra("address"));
    }

    @Test
    public void badgeCountsUpFromFreshInstallAndIsBroadcastToLauncher() {
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A fresh install has no "badge" key, so the count starts at 0 and the first message
        // stores "1" as a string.
        receive("a", "link", "");
        assertEquals("1", prefs.getString("badge", null));
        // commit writes synchronously, so the next message reads 3 and stores 3 + 1 = 4.
        prefs.edit().putString("badge", "3").commit();
        receive("a", "link", "");
        assertEquals("4", prefs.getString("badge", null));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the badge update, carrying the count as an int plus the package
        // and launcher activity names.
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(4, badge.getIntExtra("badge_count", 0));
        assertEquals("com.torvotia.apps", badge.getStringExtra("badge_count_package_name"));
        assertEquals(MainActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
        shadowOf(app).clearBroadcastIntents();
        // Once the package manager no longer knows MainActivity, no badge broadcast is sent at
        // all.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, MainActivity.class));
        receive("a", "link", "");
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void alertFollowsRingerMode() {
        // The device's part: a default notification sound and a ring volume above 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
        // A registered media source for the default notification URI and a ring volume of 5 let
        // the shadow player prepare and start.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the service creates, so the test can check whether a sound
        // was played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Vibrator vibrator = (Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE);

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        receive("a", "link", "");
        assertFalse(shadowOf(vibrator).isVibrating());
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        receive("a", "link", "");
        // Vibrate mode gives one 500 ms vibration and creates no player.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertTrue(players.isEmpty());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        receive("a", "link", "");
        // Normal mode plays the default notification sound through a started MediaPlayer.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
