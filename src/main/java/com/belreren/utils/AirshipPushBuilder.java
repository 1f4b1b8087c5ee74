package com.belreren.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.belreren.activities.SplashActivity;
import com.obrirel.apps.cnet.R;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushNotificationBuilder;

import java.util.Map;

/**
 * Builds the notification shown for each received push; tapping it opens SplashActivity.
 */
public class AirshipPushBuilder implements PushNotificationBuilder {
	private Context context;
		
	public AirshipPushBuilder(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns the same id for every message, whatever the message or data.
	 */
	public int getNextId(String message, Map<String, String> data) {
		return 111;
	}

	public Notification buildNotification(String message, Map<String, String> data) {

	        //need to create and set the correct intent to launch when the user clicks on the received push notification.
	        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
	        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from outside any
	        // existing activity.
	        notificationIntent.setClass(UAirship.shared().getApplicationContext(), SplashActivity.class );
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
	 
	        //now we have to wrap our intent into a PendingIntent, allowing Android to fire it
	        //on our schedule, not necessarily right away.
	        PendingIntent pendingIntent = PendingIntent.getActivity( context, 444, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT );
	        
	        // The app name serves as the title for both the collapsed and the expanded view.
	        String messageTitle = context.getString(R.string.app_name);
	        
	        //here we built the lines that show up on the notification bar, etc.
	        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
	        style.setBigContentTitle(messageTitle);
	        style.bigText(message);
	        
	        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
	 
	        notificationBuilder.setStyle(style);
	 
	        notificationBuilder.setSmallIcon(R.drawable.cnet_launcher);
	       
	        notificationBuilder.setContentTitle(messageTitle);
	        notificationBuilder.setContentText(message);
	 
	        //it's important to setAutoCancel to true, or the notification will stick around forever
	        notificationBuilder.setAutoCancel(true);
	 
	        notificationBuilder.setDefaults( Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
	 
	        notificationBuilder.setContentIntent(pendingIntent);
	        // The action button fires the same PendingIntent as tapping the notification itself.
	        notificationBuilder.addAction(android.R.drawable.stat_notify_more, "Launch CNET", pendingIntent);

	        //finally, build the notification object and have it be the retval for this method.
	        return notificationBuilder.build();
	}

}
