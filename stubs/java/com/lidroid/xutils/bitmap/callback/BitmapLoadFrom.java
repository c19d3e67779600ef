// Stands in for xUtils 2's BitmapLoadFrom: where BitmapUtils found an image.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}
