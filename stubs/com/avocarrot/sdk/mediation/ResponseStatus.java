// Stand-in for the Avocarrot SDK's load result, given to onAdFailed.
package com.avocarrot.sdk.mediation;

public enum ResponseStatus {
	NO_FILL
}
