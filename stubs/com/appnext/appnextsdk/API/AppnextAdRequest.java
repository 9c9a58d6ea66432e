// Stand-in for the Appnext SDK's ad request: how many ads a load asks for.
package com.appnext.appnextsdk.API;

public class AppnextAdRequest {
	private int count = 1;

	public AppnextAdRequest setCount(int count) {
		this.count = count;
		return this;
	}

	int getCount() {
		return count;
	}
}
