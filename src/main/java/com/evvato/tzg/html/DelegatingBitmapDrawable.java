package com.evvato.tzg.html;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

// Placeholder that draws the delegate once it has been loaded
public class DelegatingBitmapDrawable extends BitmapDrawable
{
	protected Drawable delegate;

	@Override
	public void draw(Canvas canvas)
	{
		// Draws nothing until a delegate is assigned. The caller sets the bounds.
		if (delegate != null)
			delegate.draw(canvas);
	}
}
