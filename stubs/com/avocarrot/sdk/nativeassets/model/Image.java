// Stand-in for the Avocarrot SDK's prefetched image.
package com.avocarrot.sdk.nativeassets.model;

import android.graphics.drawable.Drawable;

public class Image {
	private final Drawable drawable;
	private final int width;
	private final int height;

	public Image(Drawable drawable, int width, int height) {
		this.drawable = drawable;
		this.width = width;
		this.height = height;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
