/*
 * Holds one untyped key/value pair for the ordered store list.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

class MyMapEntry
{
	public Object m_key;
	public Object m_value;
	
	public MyMapEntry( Object key, Object value )
	{
		m_key = key;
		m_value = value;
	}
}
