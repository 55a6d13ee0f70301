/*
 * Schedules a daily repeating broadcast and turns a received broadcast into a status-bar
 * notification. setupAlarm derives a numeric id from an MD5 hash of the package name, puts it in
 * JSON in the intent extra, and registers the alarm. onReceive filters broadcasts through static
 * state shared by the process. generateNotification adds the first app suggestion to that JSON and
 * posts it under the same id.
 */
package com.sollanor.commons.receivers;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.sollanor.commons.BasicData;
import com.sollanor.commons.R;
import com.sollanor.commons.Utils;
import com.sollanor.commons.activities.NotificationActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Set once a notification has been attempted; nothing in this class resets it, so later
     * broadcasts in the same process are ignored until the process restarts.
     */
    public static boolean alarmRinged = false;
    /**
     * Time of the last attempted notification, used to skip broadcasts that arrive within an hour
     * of it.
     */
    public static DateTime lastRing = null;
    /**
     * Repeat interval passed to setRepeating in setupAlarm.
     */
    public static long ALARM_LIMIT = AlarmManager.INTERVAL_DAY; //Every day


    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Log.d("debug-log", "Received broadcast");
            // Example: last ring at 10:30 and now 11:00 gives a cutoff of 10:00; lastRing is after
            // it, so nothing is shown.
            if (!alarmRinged && (lastRing == null || !lastRing.isAfter(DateTime.now().minusHours(1)))) {
                String message = intent.getExtras().getString("alarm_message");
                generateNotification(context, message);
                // The state is updated only after generateNotification returns; that method
                // catches its own exceptions, so a failed notification still counts as a ring.
                lastRing = DateTime.now();
                alarmRinged = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void generateNotification(Context context, String messageJSON) {
        try {
            // The incoming JSON carries only the id; title, message and app are added below.
            JSONObject jsonMessage = new JSONObject(messageJSON);
            try {
                //Add title, message and the suggested app
                JSONObject app = BasicData.getAppSuggestions(context).getJSONObject(0);
                // If no suggestion can be read, title and message stay absent, and the getString
                // calls below throw into the outer catch, so no notification is posted.
                jsonMessage.put("title", app.getString("title"));
                jsonMessage.put("message", context.getString(R.string.notification_message));
                jsonMessage.put("app", app);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(jsonMessage.getString("title")).setSound(defaultSoundUri)
                    .setContentText(jsonMessage.getString("message"));
            Intent resultIntent = new Intent(context, NotificationActivity.class);
            resultIntent.putExtra("message", jsonMessage.toString());

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras with the latest message.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            // Using the id from setupAlarm means a new notification replaces the previous one
            // instead of stacking.
            int mNotificationId = jsonMessage.getInt("id");
            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(mNotificationId, mBuilder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setupAlarm(Context ctx) {

        //Setup notification id
        String PKG = Utils.getPackageID(ctx);
        // Fallback id, used only when MD5 is unavailable.
        int id = 13451;
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            md.update(PKG.getBytes());
            byte[] digest = md.digest();
            // Each run of letters in the hex digest is replaced with "1", so the string holds only
            // decimal digits. Its first five characters then parse as an int below 100000.
            id = Integer.parseInt(new BigInteger(1, digest).toString(16).replaceAll("[a-z@A-Z\\[]*", "1").substring(0, 5));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        //Alarm message
        JSONObject alarmMessage = new JSONObject();
        try {
            alarmMessage.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 1);

        Intent intentAlarm = new Intent(ctx, AlarmReceiver.class);
        intentAlarm.putExtra("alarm_message", alarmMessage.toString());
        // The same id is the request code, so calling setupAlarm again updates this alarm instead
        // of adding another.
        PendingIntent pIntent = PendingIntent.getBroadcast(ctx, id, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device; the first broadcast fires one minute from now, then once
        // per ALARM_LIMIT.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), ALARM_LIMIT, pIntent);
        Log.d("debug-log", "Setting Up Alarm every 10 seconds");
    }
}
