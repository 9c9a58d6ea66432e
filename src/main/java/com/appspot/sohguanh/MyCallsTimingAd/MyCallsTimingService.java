/*
 * Background service that keeps the current period's call and SMS totals in atomic counters and
 * handles the actions MyCallsTimingReceiver forwards. init loads the totals for the current month
 * and day from the store, then swaps the month key for the store's start-day-adjusted key; deinit
 * clears everything on destroy. Call actions rewrite the current period's stored entry. SMS
 * actions hand a CallNode to MyRunnable on a new thread, and MyRunnable receives this service as
 * well.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCallsTimingService extends Service
{
	private static String TAG = "MyCallsTimingService";
	protected AtomicReference<String> m_currKey;
	protected MyCallsTimingStore m_prefs = null;
	protected AtomicLong m_totalCallIn = null;
	protected AtomicLong m_totalCallOut = null;
	protected AtomicLong m_totalSmsIn = null;
	protected AtomicLong m_totalSmsOut = null;
    protected List<CallNode> m_linkedList = null;
	
    private String m_lastPhoneState = null;
    
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returns null, so the service cannot be bound and runs only through startService.
		return null;
	}

	private void showNotification()
	{
	}
	
	/**
	 * Loads the four counters from the JSON stored for the key and day: a counter that already
	 * exists is overwritten, otherwise it is created. If parsing fails, counters still null start
	 * at 0 and the others keep their values, including any set before the field that failed.
	 */
	protected void initAtomicLongCallInOut(AtomicReference<String> key, String dayOfMonth)
	{
		try
    	{
			JSONObject jsonObj = new JSONObject(m_prefs.getScore(key.get(), dayOfMonth));
			
	    	if (m_totalCallIn == null)
	    	{
	    		m_totalCallIn = new AtomicLong(jsonObj.getLong(MyCallsTimingStore.CALL_IN));
	    	}
	    	else
	    	{
	    		m_totalCallIn.set(jsonObj.getLong(MyCallsTimingStore.CALL_IN));
	    	}
	    	
	    	if (m_totalCallOut == null)
	    	{
	    		m_totalCallOut = new AtomicLong(jsonObj.getLong(MyCallsTimingStore.CALL_OUT));
	    	}
	    	else
	    	{
	    		m_totalCallOut.set(jsonObj.getLong(MyCallsTimingStore.CALL_OUT));
	    	}
	    	
	    	if (m_totalSmsIn == null)
	    	{
	    		m_totalSmsIn = new AtomicLong(jsonObj.getLong(MyCallsTimingStore.SMS_IN));
	    	}
	    	else
	    	{
	    		m_totalSmsIn.set(jsonObj.getLong(MyCallsTimingStore.SMS_IN));
	    	}
	    	
	    	if (m_totalSmsOut == null)
	    	{
	    		m_totalSmsOut = new AtomicLong(jsonObj.getLong(MyCallsTimingStore.SMS_OUT));
	    	}
	    	else
	    	{
	    		m_totalSmsOut.set(jsonObj.getLong(MyCallsTimingStore.SMS_OUT));
	    	}
		}
		catch (JSONException ex)
		{
			if (m_totalCallIn == null)
			{
				m_totalCallIn = new AtomicLong(0);
			}
			if (m_totalCallOut == null)
			{
				m_totalCallOut = new AtomicLong(0);
			}
			if (m_totalSmsIn == null)
			{
				m_totalSmsIn = new AtomicLong(0);
			}
			if (m_totalSmsOut == null)
			{
				m_totalSmsOut = new AtomicLong(0);
			}

		}		
	}
	
	//current date as yyyyMMdd
	protected String getYearMonthDayKey()
	{
		// The result is eight characters, yyyyMMdd: substring(0,6) is the yyyyMM key and
		// substring(6,8) the two-digit day.
		Calendar c = Calendar.getInstance(Locale.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());		
		return formatter.format(c.getTime());
	}
	
	private void init()
	{
		// Collections.synchronizedList locks each single call, but iterating the list still needs
		// the list's own lock.
		m_linkedList = Collections.synchronizedList(new LinkedList<CallNode>());
		m_prefs = new MyCallsTimingStore(getSharedPreferences(MyCallsTiming.TAG, MODE_PRIVATE));
		String yearMonthDay = getYearMonthDayKey();
		m_currKey = new AtomicReference<String>(yearMonthDay.substring(0, 6));//first 6 characters is yyyymm
		initAtomicLongCallInOut(m_currKey, yearMonthDay.substring(6, 8));		
		// From here on m_currKey holds the start-day-adjusted period, which MyRunnable compares.
		m_currKey.set(m_prefs.getActualKey(m_currKey.get(), yearMonthDay.substring(6, 8)));
	}
	
	/**
	 * Drops all state so that a later onCreate rebuilds it from the store; the null checks only
	 * skip fields that are already cleared.
	 */
	private void deinit()
	{
		if(m_linkedList != null)
		{
	        m_linkedList.clear();
			m_linkedList = null;
		}
		
		if (m_prefs != null)
		{
			m_prefs = null;
		}
		
		if (m_currKey != null)
		{
			m_currKey = null;
		}
		
		if (m_totalCallIn != null)
		{
			m_totalCallIn = null;
		}	
		
		if (m_totalCallOut != null)
		{
			m_totalCallOut = null;
		}	
		
		if (m_totalSmsIn != null)
		{
			m_totalSmsIn = null;
		}	
		
		if (m_totalSmsOut != null)
		{
			m_totalSmsOut = null;
		}	
	}
	
	@Override
	public void onCreate()
	{
		init();
		
		Toast.makeText(this, "Service started", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy()
	{
		Toast.makeText(this, "Service stopped", Toast.LENGTH_SHORT).show();
		
		deinit();
	}
	
	/**
	 * Makes the current period's entry: its stored totals (zeros when there are none yet) are
	 * written back under the same period. Nothing is written if the stored value isn't valid JSON.
	 */
	private void createEntryIntoPreferences()
	{	
		String yearMonthDay = getYearMonthDayKey();
		String[] key = new String[]{yearMonthDay.substring(0, 6), yearMonthDay.substring(6, 8)};
		try
    	{
			JSONObject jsonObj = new JSONObject(m_prefs.getScore(key[0], key[1]));
			m_prefs.putNewScore(key[0], key[1], jsonObj.toString());
		}
		catch (JSONException ex)
		{
			//do nothing
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, final int startId)
	{
		String action = null;
		
		if (intent!=null)
		{
			action =intent.getAction();
		}
		
		if (action != null)
		{
			Toast.makeText(this, action, Toast.LENGTH_SHORT).show();
			
			if (action.equalsIgnoreCase(MyCallsTiming.CUSTOM_CALL_OUT))
			{
				// Both call actions only rewrite the period entry; the chart reads call durations
				// from the call log, not from these totals.
				createEntryIntoPreferences();
			}
			else if (action.equalsIgnoreCase(MyCallsTiming.CUSTOM_CALL_IN))
			{
				createEntryIntoPreferences();
			}
			else if (action.equalsIgnoreCase(MyCallsTiming.CUSTOM_ACTION))
			{
				//nothing to do
			}
			else if (action.equalsIgnoreCase(MyCallsTiming.CUSTOM_SMS_IN))
			{
				// Each SMS action gets its own thread running MyRunnable with a CallNode for that
				// SMS type and value 0. The threads are neither joined nor tracked.
				Runnable r = new MyRunnable(this, new CallNode(MyCallsTimingStore.SMS_IN, 0));
				Thread thread =  new Thread(r);
				thread.start();				
			}
			else if (action.equalsIgnoreCase(MyCallsTiming.CUSTOM_SMS_OUT))
			{
				Runnable r = new MyRunnable(this, new CallNode(MyCallsTimingStore.SMS_OUT, 0));
				Thread thread =  new Thread(r);
				thread.start();				
			}			
		}
		
		// START_STICKY lets the system recreate the service after killing it and then call this
		// method with a null intent, which the null check above handles.
		return START_STICKY;
	}
}
