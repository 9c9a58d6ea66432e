package com.appspot.sohguanh.MyCallsTimingAd;

import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one call or SMS event. It updates the service's shared counters and saves the period's
 * totals.
 */
class MyRunnable implements Runnable {
	
	private List<CallNode> m_linkedList;
	private AtomicLong m_totalCallIn;
	private AtomicLong m_totalCallOut;
	private AtomicLong m_totalSmsIn;
	private AtomicLong m_totalSmsOut;			
	private MyCallsTimingStore m_prefs;
	private AtomicReference<String> m_currKey;	
	private Context m_context;
	private CallNode m_callNode;
	
	/**
	 * Copies references, not values, so updates reach the service's own counters and list. The
	 * context must be a MyCallsTimingService.
	 */
	public MyRunnable( Context context, CallNode callNode ) 
	{
		//used to get all the parameters to evaluate the thread
		m_context = context;
		m_linkedList = ((MyCallsTimingService)m_context).m_linkedList;
		m_totalCallIn = ((MyCallsTimingService)m_context).m_totalCallIn;
		m_totalCallOut = ((MyCallsTimingService)m_context).m_totalCallOut;
		m_totalSmsIn = ((MyCallsTimingService)m_context).m_totalSmsIn;
		m_totalSmsOut = ((MyCallsTimingService)m_context).m_totalSmsOut;		
		m_prefs = ((MyCallsTimingService)m_context).m_prefs;
		m_currKey = ((MyCallsTimingService)m_context).m_currKey;
		m_callNode = callNode;
	}
		
	private String[] checkKeyChange()
	{
		//key check, take care month, year transition
		String yearMonthDay = ((MyCallsTimingService)m_context).getYearMonthDayKey();
		// Expects "YYYYMMDD": characters 0-6 give the period and 6-8 give the day.
		String key = yearMonthDay.substring(0, 6);
		String day = yearMonthDay.substring(6, 8);
				     
        String actualKey = m_prefs.getActualKey( key, day);
        // When the start-day-adjusted period differs from the current one, the counters are
        // reloaded before anything is added. m_currKey keeps the adjusted period; the load takes
        // the unadjusted one, because getScore applies getActualKey itself.
        if ( !actualKey.equalsIgnoreCase(m_currKey.get()) )
        {
        	m_currKey.set(actualKey);
        	((MyCallsTimingService)m_context).initAtomicLongCallInOut(new AtomicReference<String>(key), day);
		}

		// Returns the unadjusted period, because putNewScore applies getActualKey itself.
		return new String[]{key,day};
	}
	
	public void run() 
	{			
		if ( m_callNode.m_callType.equalsIgnoreCase(MyCallsTimingStore.CALL_OUT) || m_callNode.m_callType.equalsIgnoreCase(MyCallsTimingStore.CALL_IN) )
		{
			if ( m_linkedList != null )
				m_linkedList.add( m_callNode );
		}			
		else if (m_callNode.m_callType.equalsIgnoreCase(MyCallsTimingStore.CALL_HANGUP) )
		{			
			// A hangup pairs with the oldest pending start. With none pending, it is ignored.
			if ( !m_linkedList.isEmpty() )
			{
				CallNode callNode = m_linkedList.remove(0);
				//time taken to make that call in secs
				//rounded down to whole seconds, minus 2 secs
				long timeTakenInSecs = (long)(Math.floor( (m_callNode.m_callTimeIn - callNode.m_callTimeIn)/1000 )) -2;
				
				if ( (callNode.m_callType.equalsIgnoreCase(MyCallsTimingStore.CALL_OUT) || callNode.m_callType.equalsIgnoreCase(MyCallsTimingStore.CALL_IN)) && timeTakenInSecs > 0 )
				{
					//key check, take care month, year transition
					String yearMonthDay[] = checkKeyChange();

					//format { "CI" : OO, "CO" : OO, "SI" : OO, "SO" : OO}		
					try
					{
						// All four totals are written every time, so the stored JSON is a full
						// snapshot. Only the matching counter grows.
						JSONObject myJSONObj = new JSONObject();		
						if ( callNode.m_callType.equalsIgnoreCase(MyCallsTimingStore.CALL_OUT) )
						{
							myJSONObj.put( MyCallsTimingStore.CALL_OUT, m_totalCallOut.addAndGet(timeTakenInSecs) );
							myJSONObj.put( MyCallsTimingStore.CALL_IN,  m_totalCallIn.get() );
							myJSONObj.put( MyCallsTimingStore.SMS_OUT,  m_totalSmsOut.get() );
							myJSONObj.put( MyCallsTimingStore.SMS_IN,   m_totalSmsIn.get() );
						}
						else if ( callNode.m_callType.equalsIgnoreCase(MyCallsTimingStore.CALL_IN) )
						{
							myJSONObj.put( MyCallsTimingStore.CALL_OUT, m_totalCallOut.get() );
							myJSONObj.put( MyCallsTimingStore.CALL_IN,  m_totalCallIn.addAndGet(timeTakenInSecs) );
							myJSONObj.put( MyCallsTimingStore.SMS_OUT,  m_totalSmsOut.get() );
							myJSONObj.put( MyCallsTimingStore.SMS_IN,   m_totalSmsIn.get() );
						}

						m_prefs.putNewScore(yearMonthDay[0], yearMonthDay[1], myJSONObj.toString());
					}
					catch(JSONException je)
					{}
				}
			}								
		}			
		else if ( m_callNode.m_callType.equalsIgnoreCase(MyCallsTimingStore.SMS_IN) || m_callNode.m_callType.equalsIgnoreCase(MyCallsTimingStore.SMS_OUT) )
		{
			//key check, take care month, year transition
			String yearMonthDay[] = checkKeyChange();
				    				    				    			    					    			
			//format { "CI" : OO, "CO" : OO, "SI" : OO, "SO" : OO}			    
			try
			{	
				// Each SMS adds exactly 1 to its counter. The call totals are copied unchanged.
				JSONObject myJSONObj = new JSONObject();
					
				myJSONObj.put( MyCallsTimingStore.CALL_OUT, m_totalCallOut.get() );
				myJSONObj.put( MyCallsTimingStore.CALL_IN,  m_totalCallIn.get() );
					
				if ( m_callNode.m_callType.equalsIgnoreCase(MyCallsTimingStore.SMS_IN) )
				{
					myJSONObj.put( MyCallsTimingStore.SMS_OUT,  m_totalSmsOut.get() );
					myJSONObj.put( MyCallsTimingStore.SMS_IN,   m_totalSmsIn.addAndGet(1) );
				}
				else if ( m_callNode.m_callType.equalsIgnoreCase(MyCallsTimingStore.SMS_OUT) )
				{
					myJSONObj.put( MyCallsTimingStore.SMS_OUT,  m_totalSmsOut.addAndGet(1) );
					myJSONObj.put( MyCallsTimingStore.SMS_IN,   m_totalSmsIn.get() );
				}

				m_prefs.putNewScore(yearMonthDay[0], yearMonthDay[1], myJSONObj.toString());
			}
			catch(JSONException je)
			{}
		}
	}
}
