// Stand-in for the Avocarrot SDK's native ad config: nothing is fetched here, so the prefetch
// choices change nothing.
package com.avocarrot.sdk.nativeassets;

public class NativeAssetsConfig {
	public static class Builder {
		public Builder prefetchIcon(boolean prefetch) {
			return this;
		}

		public Builder prefetchImage(boolean prefetch) {
			return this;
		}

		public Builder prefetchAdChoiceIcon(boolean prefetch) {
			return this;
		}
	}
}
