/*
 * Receives push messages and turns their JSON payload into notifications. onMessageReceived passes
 * on only messages that carry a jsonMessage entry. handleMessage parses that entry and does
 * nothing more than log when parsing fails. A draw payload is stored in the local database and can
 * raise a draw notification when the user has chosen statistics. A message payload with a title
 * raises a message notification instead. onNewToken registers each refreshed token with the
 * server.
 */
package com.jallevo.lottocanada649;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DateUtils;
import com.jallevo.educatednumbers.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.MessageFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService
{
    private static void handleMessage( Context cntx, String action_name, String json_message )
    {
        JSONObject jObj ;
        // The arrival time is taken before any database work and passed to the draw notification.
        long t = System.currentTimeMillis();
        try
	    {
		    jObj = new JSONObject(json_message);
	    }
	    catch (JSONException e)
	    {
            jObj = null;
		    CommonUtils.log( "MyFcmListenerService JSONException", e.toString() ) ;
	    }

        if( jObj != null )
        {
            boolean isDraw = jObj.optBoolean("isDraw");
            boolean isMessage = jObj.optBoolean("isMessage");
            jObj.optBoolean("isRequestUpdateUserData");

            SharedPreferences settings = CommonUtils.getPreferences(cntx);
            // The else-if means a message notification appears only when this draw branch is not
            // taken. For example, a payload with isDraw and isMessage both true shows a message
            // when the statistics preference is off.
            if ( settings.getBoolean("usrChooseStats",true) && isDraw )
            {
                // Store the new draw, retrying up to 5 times on database errors
                int countRetry = 0;
                boolean isOK = false;
                // The post-increment compares the old value, so attempts run with countRetry 0 to
                // 4, which gives five attempts at most. The loop ends early once a pass completes.
                while(!isOK && countRetry++ < 5)
                {
	                try
	                {
		                String defString = cntx.getString(R.string.newDrawMessageGCM);
		                String msg = defString +	" " + DateUtils.formatDrawDate(jObj.optString("drawDate"));

		                SQLiteDatabase db = CommonUtils.openDatabase(cntx, MainActivityFragment.screen, "jallevo.lottocanada649.db");
		                DrawStore drawSaver = new DrawStore(db);
		                DrawStore.DrawRecord drawData;
		                // Closed before the notification is built, and when the insert fails.
		                try
		                {
			                drawData = drawSaver.insertDraw(jObj);
		                }
		                finally
		                {
			                db.close() ;
		                }

		                if(jObj.optBoolean("generateNotification"))
		                {
			                String numList = "";
			                // Each number is added with a leading comma, and substring(1) then
			                // drops the first one; for example, 3, 17 and 42 become ",3,17,42" and
			                // then "3,17,42".
			                for (int x = 0; x < drawData.numbers.length; x++)
			                {
				                numList += "," + drawData.numbers[x];
			                }
                            // Takes the first word of the title string as the label. {0} receives
                            // the number list and {1} the extra number.
                            String defMsgFormat = msg + "\n" + cntx.getString(R.string.userChosenNumbersTitle).split(" ")[0] + ": {0}\n" + cntx.getString(R.string.extraNumber) + ": {1}";
			                String notificationMsg = MessageFormat.format(defMsgFormat, numList.substring(1), drawData.extraNumber);
			                NotificationHelper.showDrawNotification(cntx, MainActivityFragment.class, action_name, json_message, notificationMsg, msg, R.drawable.logo_smal_notificationl, t);
		                }
		                isOK = true;
	                }
	                catch( SQLiteException ex )
	                {
		                isOK = false;
		                CommonUtils.log("MyFcmListenerService generateNotification SQLiteException", ex.toString());
		                CommonUtils.sendWidgetAction(700, null, null);
	                }
                }
            }
            else if( isMessage )
            {
                String msgTitle = jObj.optString("messageTitle");
                String msgBody = jObj.optString("messageBody");
                String msgURL = jObj.optString("messageURL");
                // optString gives an empty string for a missing key, so a payload without a title
                // produces no notification.
                if(msgTitle.length() > 0)
                    NotificationHelper.showMessageNotification(cntx, MainActivityFragment.class, action_name, json_message, msgTitle, msgBody, msgURL, R.drawable.logo_smal_notificationl);
            }
        }
    }

    @Override
    public void onMessageReceived( RemoteMessage message )
    {
        Map<String,String> messageData = message.getData();
	    if( messageData.containsKey("jsonMessage"))
	    {
            MyFcmListenerService.handleMessage(getApplicationContext(), "com.jallevo.lottocanada649.DISPLAY_MESSAGE", messageData.get("jsonMessage"));
	    }
    }

    @Override
    public void onNewToken( String token )
    {
        super.onNewToken(token ) ;
        CommonUtils.log( "GCM", "Refreshed token" ) ;

	    // Sends the new token to the server together with a false flag.
	    NotificationHelper.registerToken(this.getApplication().getApplicationContext(), token, "https://draws.example", false );
    }
}
