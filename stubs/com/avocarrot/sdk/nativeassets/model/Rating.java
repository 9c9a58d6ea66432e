// Stand-in for the Avocarrot SDK's star rating.
package com.avocarrot.sdk.nativeassets.model;

public class Rating {
	private final double value;

	public Rating(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}
}
