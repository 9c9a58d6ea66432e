/*
 * Keeps one JSON usage record per billing period in SharedPreferences, keyed by a YYYYMM string,
 * plus an int start day of month under SDOM. The constructor takes an editor and builds a list of
 * the stored records ordered newest first. putNewScore and getScore first pass the key through
 * getActualKey, which moves days before the start day into the previous period. Each write commits
 * at once, and the ordered list is rebuilt from the committed preferences whenever a new period
 * key is added.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyCallsTimingStore
{
	/**
	 * These codes are the field names inside each stored JSON record, and MyRunnable also uses
	 * them as event type tags.
	 */
	public static String CALL_OUT = "CO";
	public static String CALL_IN = "CI";
	public static String CALL_HANGUP = "CH";
	public static String SMS_OUT = "SO";
	public static String SMS_IN = "SI";	
	public static String START_DAY_OF_MONTH = "SDOM";

	private SharedPreferences m_highScores;
	private SharedPreferences.Editor m_hiScoresEditor;
	private Map<String,?> m_mapHighScores;
	private List<MyMapEntry> m_orderedScoreList;
	private static String TAG = "MyCallsTimingStore";	
	/**
	 * Maximum number of period records kept; adding a new period beyond this evicts the oldest.
	 */
	public static int NUM_OF_SCORES = 12;
	
	/**
	 * Rebuilds m_orderedScoreList from every stored entry, reusing the existing list when there is
	 * one; a NullPointerException from getAll leaves the list empty.
	 */
	private void initOrderedScoreList()
	{
		try
		{	
			m_mapHighScores = m_highScores.getAll();
		}
		catch(NullPointerException npe)
		{
			m_mapHighScores = null;
		}
				
		if ( m_orderedScoreList != null && !m_orderedScoreList.isEmpty() )
		{
			m_orderedScoreList.clear();
		}
		else
			m_orderedScoreList = new LinkedList<MyMapEntry>();
				
		if ( m_mapHighScores != null && !m_mapHighScores.isEmpty()  )
		{
			for ( Map.Entry<String, ?> entry : m_mapHighScores.entrySet() )
			{
				// SDOM holds an int, which would fail the String cast, and its key is not numeric,
				// so it is left out.
				if ( !entry.getKey().equalsIgnoreCase(START_DAY_OF_MONTH) )
					m_orderedScoreList.add( new MyMapEntry(entry.getKey(), (String)entry.getValue()) );
			}
	
			// Sorts by numeric key in descending order, so index 0 is the newest period and the
			// last element is the oldest, which putNewScore evicts.
			Collections.sort(m_orderedScoreList, new Comparator() {
			    public int compare(Object o1, Object o2) 
			    {
			    	MyMapEntry _o1 = (MyMapEntry)o1;
			    	MyMapEntry _o2 = (MyMapEntry)o2;
			    	
			    	int _int1 = Integer.parseInt((String)_o1.m_key);
			    	int _int2 = Integer.parseInt((String)_o2.m_key);
			    	
			        return _int1 < _int2 ? 1 : _int1 == _int2 ? 1 : -1;
			    }
			});		
		}	
	}
	
	public MyCallsTimingStore( SharedPreferences prefs )
	{
		m_highScores = prefs;
        m_hiScoresEditor = prefs.edit();		
        initOrderedScoreList();
	}
	
	public void dumpHiScores()
	{		
		try
		{
			m_mapHighScores = m_highScores.getAll();
		}
		catch( NullPointerException npe )
		{
			m_mapHighScores = null;
		}
				
		for ( Map.Entry<String, ?> entry : m_mapHighScores.entrySet() )
		{
			Log.i(TAG, "Map " + entry.getKey()+ " : " + entry.getValue());
		}
		
		for ( MyMapEntry entry : m_orderedScoreList )
		{
			Log.i(TAG, "List " +entry.m_key+ " : " + entry.m_value);
		}
	}
	
	public void writeToDisk()
	{
		m_hiScoresEditor.commit();
	}
	
	/**
	 * The start day is read before clearing because clear() also removes SDOM, and it is then
	 * written back.
	 */
	public void clearAllScores()
	{
		m_orderedScoreList.clear();
        int dayOfMonth = m_highScores.getInt(START_DAY_OF_MONTH, 1);
		m_hiScoresEditor.clear();
		writeToDisk();
		putNewDayOfMonth(dayOfMonth);
	}
	
	public List<MyMapEntry> getOrderedList()
	{
		return m_orderedScoreList;
	}
	
	public void putNewDayOfMonth( int day /*1-31*/ )
	{
		m_hiScoresEditor.putInt(START_DAY_OF_MONTH, day);
		writeToDisk();
	}
	
	public int getNewDayOfMonth() 
	{
		return m_highScores.getInt(START_DAY_OF_MONTH, 1);
	}
	
	/**
	 * When SDOM is set and the day is before it, the key moves back one month, wrapping January to
	 * December of the previous year. For example, with start day 15 and day 10, month 01 becomes
	 * month 12 of the year before.
	 */
	public String getActualKey( String key /*format YYYYMM*/, String day /*format DD*/)
	{
        // The -1 default means no start day was saved, and the key is returned unchanged.
        int dayOfMonth = m_highScores.getInt(START_DAY_OF_MONTH, -1);
        if ( dayOfMonth != -1 )
        {
        	int passedInYear = Integer.parseInt(key.substring(0, 4));
        	int passedInMonth = Integer.parseInt(key.substring(4,6));
        	int passedInDayOfMonth = Integer.parseInt(day);	        		        	
        		
    		if ( passedInDayOfMonth < dayOfMonth )
    		{
    			//perform the decrement on last month of yr key
    			//disregard current key, the decrement will act as the new key
				if ( passedInMonth == 1 )
				{
					passedInMonth = 12;
					--passedInYear;
				}
				else
					--passedInMonth;
				
				key = String.valueOf(passedInYear)+String.format("%02d", passedInMonth);
    		}        		      		
        }
				
		return key;
	}
		
	public synchronized void putNewScore( String key, String day, String jsonObj )
	{		
        key = getActualKey(key, day);	        	
		// A stored value equal to this sentinel is treated as a missing period, so a new key is
		// being added.
		String def = "{\"CO\":-1,\"CI\":-1,\"SO\":-1,\"SI\":-1}";
		if ( def.equalsIgnoreCase(m_highScores.getString(key, def)) )
		{
			if ( m_orderedScoreList.size() < NUM_OF_SCORES )
			{
				m_hiScoresEditor.putString(key,  jsonObj);
				writeToDisk();
				initOrderedScoreList();
			}
			else
			{
				// The list is sorted newest first, so its last entry is the oldest period, and it
				// is removed in the same commit as the new one.
				MyMapEntry lastEntry = m_orderedScoreList.get(m_orderedScoreList.size()-1);	
				
				m_hiScoresEditor.remove((String)lastEntry.m_key);
				m_hiScoresEditor.putString(key,  jsonObj);
				writeToDisk();
				initOrderedScoreList();
			}
		}
		else
		{
			//overwrite or append 
			m_hiScoresEditor.putString(key,  jsonObj);
			// An existing period is overwritten; the set of keys stays the same, so the ordered
			// list is not rebuilt.
			writeToDisk();
		}
	}
	
	public String getScore( String key, String day )
	{
        key = getActualKey(key, day);
		// A period that was never stored reads as all-zero totals.
		String def = "{\"CO\":0,\"CI\":0,\"SO\":0,\"SI\":0}";
		return m_highScores.getString(key, def);
	}
}
