/*
 * Pairs a call type string with a long time value.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

class CallNode {
	public String m_callType;
	public long m_callTimeIn;

	public CallNode(String callType, long callTimeIn) {
		m_callType = callType;
		m_callTimeIn = callTimeIn;
	}
}
