/*
 * Forwards telephony broadcasts to MyCallsTimingService: an outgoing call, a phone-state change
 * and an incoming SMS each start the service with the matching custom action. A null or unknown
 * action is ignored, and actions are matched without regard to case.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyCallsTimingReceiver extends BroadcastReceiver
{
	private static String TAG = "MyCallsTimingReceiver";
	
	public static String CALL_OUTGOING_ACTION = "android.intent.action.NEW_OUTGOING_CALL";
	public static String CALL_INCOMING_ACTION = "android.intent.action.PHONE_STATE";
	public static String SMS_INCOMING_ACTION  = "android.provider.Telephony.SMS_RECEIVED";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if(action != null)
		{
			if(action.equalsIgnoreCase(CALL_OUTGOING_ACTION) || action.equalsIgnoreCase(CALL_INCOMING_ACTION))
			{
				if(action.equalsIgnoreCase(CALL_OUTGOING_ACTION))//outgoing call
				{
					Intent msg = new Intent(MyCallsTiming.CUSTOM_CALL_OUT, null, context, MyCallsTimingService.class);
					context.startService(msg);
				}
				else if(action.equalsIgnoreCase(CALL_INCOMING_ACTION)) //incoming call
				{
					// The phone-state broadcast carries the call state in its "state" extra. It is
					// copied unchanged, possibly null, onto the service intent.
					String phoneState = intent.getStringExtra("state");
					Intent msg = new Intent(MyCallsTiming.CUSTOM_CALL_IN, null, context, MyCallsTimingService.class);
					msg.putExtra("state", phoneState);
					context.startService(msg);
				}
			}
			else if (action.equalsIgnoreCase(SMS_INCOMING_ACTION))
			{
				Intent msg = new Intent(MyCallsTiming.CUSTOM_SMS_IN, null, context, MyCallsTimingService.class);
				context.startService(msg);
				
			}
		}
	}	
}
