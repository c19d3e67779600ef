/*
 * Draws every key of the attached keyboard in its own onDraw, without calling the KeyboardView
 * drawing. For each key it draws a bottom and a right border line in one color, then a background
 * drawable chosen by primary code, then the label or, failing that, the icon. Both drawables and
 * the border color are loaded once in the constructors through loadResources.
 */
package com.evvato.tzg.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.evvato.tzg.R;

public class MyKeyboardView  extends KeyboardView {

	private Resources resources;
	/**
	 * 普通按钮
	 */
	private Drawable keyDrawable;
	/**
	 * 操作按钮
	 */
	private Drawable opKeyDrawable;
	/**
	 * 按钮边框
	 */
	private int lineColor;

	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadResources(context);
	}

	public MyKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadResources(context);
	}

	private void loadResources(Context context) {
		resources = context.getResources();
		keyDrawable = resources.getDrawable(R.drawable.btn_keyboard_key);
		opKeyDrawable = resources.getDrawable(R.drawable.btn_keyboard_opkey);
		lineColor = resources.getColor(R.color.gray7);
	}

	@Override
	public void onDraw(Canvas canvas) {
		for (Key key : getKeyboard().getKeys()) {
			// Each key is drawn between save and restore, so its clip does not limit the next key.
			canvas.save();
			//初始化偏移位置
			int offset = 0;
			// Keys in the top row start one pixel lower, for both the clip and the content.
			if (key.y == 0) {
				//第一排按钮加1个偏移量
				offset = 1;
			}
			//开始画
			Paint paint = new Paint();
			paint.setColor(lineColor);
			paint.setStrokeWidth(3);
			//画底线
			canvas.drawLine(key.x, key.y + key.height, key.x + key.width, key.y + key.height, paint);
			//画右边线
			canvas.drawLine(key.x + key.width, key.y, key.x + key.width, key.y + key.height, paint);
			Rect rect = new Rect(key.x, key.y + offset, key.x + key.width, key.y + key.height);

			// Clipping keeps the background drawable and the label within the key's rectangle.
			canvas.clipRect(rect);

			//画按钮
			//初始化keyCode
			int keyCode = -1;
			if (key.codes != null) {
				//第一个keyCode是primaryCode也就是code值
				if (key.codes.length != 0) {
					keyCode = key.codes[0];
				}
			}
			Drawable buttonDrawable = null;
			// Delete and code 46 get the operation background; keys with no codes or a primary
			// code of -1 get no background at all.
			if (keyCode == Keyboard.KEYCODE_DELETE || keyCode == 46) {
				buttonDrawable = opKeyDrawable;
			} else {
				//keyCode不等于-1表示普通按钮
				if (-1 != keyCode) {
					buttonDrawable = keyDrawable;
				}
			}
			if (buttonDrawable != null) {
				buttonDrawable.setState(key.getCurrentDrawableState());
				buttonDrawable.setBounds(rect);
				buttonDrawable.draw(canvas);
			}

			//画文字或图标
			Paint ptext = new Paint();
			ptext.setAntiAlias(true);
			ptext.setTextAlign(Align.CENTER);
			ptext.setTextSize(70f);
			ptext.setColor(resources.getColor(R.color.black2));

			if (key.label != null) {//绘制文字
				// The baseline is centered using text size minus descent: with height 160, offset
				// 0, size 70 and descent 15, it sits (160 + 70 - 15) / 2 = 107.5 px below key.y.
				canvas.drawText(key.label.toString(), key.x + key.width / 2, key.y + offset + (key.height + ptext.getTextSize() - ptext.descent()) / 2, ptext);
			} else if (key.icon != null) {
				//绘制图标
				int drawableX;
				int drawableY;
				int drawableWidth = key.icon.getIntrinsicWidth();
				int drawableHeight = key.icon.getIntrinsicHeight();
				// Centers the icon at its intrinsic size: a 200 px wide key with an 80 px icon
				// puts it 60 px in from key.x.
				drawableX = key.x + (key.width - drawableWidth) / 2;
				drawableY = key.y + offset + (key.height - drawableHeight) / 2;
				key.icon.setBounds(drawableX, drawableY, drawableX + drawableWidth, drawableY + drawableHeight);
				key.icon.draw(canvas);
			}
			canvas.restore();
		}
	}

}
