/*
 * Turns this EditText into the host of a custom keyboard. When the view is touched, it hides the
 * system soft input and shows a KeyboardView, built from a layout named in styled attributes, in a
 * full-width popup at the bottom of the Activity window. Key callbacks edit this view's own text
 * at the cursor, and the delete key removes the character before it. Opening the popup can
 * reshuffle the digit keys, and it scrolls the Activity content up when this view would sit under
 * the keyboard. onAttachedToWindow must run before the popup opens because it supplies the window;
 * a receiver for the close-system-dialogs broadcast is registered on construction, dropped on
 * detach and registered again on attach.
 */
package com.evvato.tzg.keyboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evvato.tzg.R;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class MyKeyboard extends EditText implements KeyboardView.OnKeyboardActionListener {
	// SCREEN METRICS
	public static int screenWidth = -1;
	/**
	 * Written by initScreenMetrics on every construction and shared by all instances; showKeyboard
	 * reads usableHeight for its scroll offset.
	 */
	public static int screenHeight = -1;
	public static int realHeight = -1;
	public static int usableHeight = -1;
	public static float density = 1.0f;
	public static int densityDpi = 160;

	PopupWindow popupWindow;
	private KeyboardView keyboardView;
	private Keyboard keyboard;
	private Window window;
	private View decorView;
	View contentView;
	/**
	 * 键盘是否可用，默认为true
	 */
	private boolean keyboardEnabled = true;
	/**
	 * 键盘数字随机，默认为false
	 */
	private boolean shuffleOnShow = false;

	int scrollOffset = 0;

	/**
	 * 接受系统广播关闭键盘
	 */
	private BroadcastReceiver closeReceiver = new EditCloseReceiver(this);
	/**
	 * True while closeReceiver is registered; it keeps attach from registering twice and detach
	 * from unregistering twice.
	 */
	private boolean receiverRegistered;

	public MyKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setupView runs first, so the screen metrics and edit settings are in place before the
		// popup is built.
		setupView(context);
		initAttributes(context, attrs);
		// The receiver is registered on the constructing Context and unregistered on detach.
		context.registerReceiver(closeReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
		receiverRegistered = true;
	}

	public MyKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupView(context);
		initAttributes(context, attrs);
		context.registerReceiver(closeReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
		receiverRegistered = true;
	}

	@SuppressLint("InflateParams")
	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.keyboard);
		// index 0: keyboard layout resource, index 1: shuffle flag
		if (a.hasValue(0)) {
			keyboardEnabled = true;
			int index = a.getResourceId(0, 0);
			keyboard = new Keyboard(context, index);
			keyboardView = (KeyboardView)LayoutInflater.from(context).inflate(R.layout.keyboard_view, null);

			if (a.hasValue(1)) {
				shuffleOnShow = a.getBoolean(1, false);
				if (shuffleOnShow) {
					// Randomizes the first arrangement; showKeyboard shuffles the same Keyboard
					// again before every showing.
					shuffleKeys(keyboard);
				}
			}
			keyboardView.setKeyboard(keyboard);
			keyboardView.setEnabled(true);
			keyboardView.setPreviewEnabled(false);
			keyboardView.setOnKeyboardActionListener(this);
			keyboardView.setFocusableInTouchMode(true);
			keyboardView.setOnKeyListener(new KeyboardKeyListener(MyKeyboard.this));

			popupWindow = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setOnDismissListener(new KeyboardDismissListener(this));
		} else {
			keyboardEnabled = false;
		}
		a.recycle();
	}

	/**
	 * It shows the softkeyboard on the screen.
	 */
	private void showKeyboard() {

		// popupWindow is null without a layout attribute; the call then does nothing.
		if (popupWindow != null && !(popupWindow.isShowing())) {
			// onTouchEvent calls this on every touch event; the isShowing check keeps a single
			// gesture from reshuffling or scrolling again.
			if (shuffleOnShow) {
				shuffleKeys(keyboard);
			}
			keyboardView.setKeyboard(keyboard);
			popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style2);

			//弹出键盘
			if (decorView == null) {
				// window is only set in onAttachedToWindow, so this relies on the view being
				// attached; after detach both fields are null.
				decorView = window.getDecorView();
			}
			popupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
			popupWindow.update();

			if (decorView != null && contentView != null) {
				// Compares the bottom of this view, measured from the top of the visible frame,
				// with the room left above a 240 dp block. Example: density 2 gives 480 px; with
				// usableHeight 1800, rect.top 50, location[1] 1500 and height 100, the offset is
				// 1600 - 50 - 1320 = 230 and the content scrolls up 230 px; with location[1] 900
				// it is -370 and nothing moves.
				int[] location = new int[2];
				//获取当前的视图坐标
				getLocationOnScreen(location);
				//先获取键盘上边的view高度加上键盘的高度
				float upViewHeight = dpToPx(getContext(), 240);
				//获取decorView的可视区域
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				//如果当前视图的最低点的坐标大于(键盘上边的view高度+键盘的高度)，就需要移动了
				scrollOffset = (int) (location[1] + getMeasuredHeight() - rect.top - (usableHeight - upViewHeight ));
				//让内容滑动
				if (scrollOffset > 0) {
					contentView.scrollBy(0, scrollOffset);
				}
			}
		}
	}

	/**
	 * It hides the softkeyboard and keyboardView from the screen.
	 */
	public void hideKeyboard() {

		// Exceptions from the Activity cast or from dismiss reach the caller, and the popup is
		// left up while the Activity is finishing.
		if (popupWindow != null && popupWindow.isShowing()) {
			if (((Activity) getContext()) != null && !(((Activity) getContext()).isFinishing())) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * It hides the softkeyboard from the screen.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void hideSoftInput() {

		if (getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Upon tabbing the edittext view, it intercepts the default behaviour and shows the keyboard.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch event, so all events of a gesture reach this method.
		super.onTouchEvent(event);
		this.requestFocus();
		this.requestFocusFromTouch();

		if (keyboardEnabled) {
			//点击时，要显示自定义键盘，通过EditText方式隐藏掉系统默认键盘，父类的super.onTouchEvent(event)方法会调用系统键盘显示，
			//因此调用完父类的super.onTouchEvent(event)然后再调用隐藏系统键盘的hideSoftInput()方法
			hideSoftInput();
			showKeyboard();
		}
		return true;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		//获取Activity实例，并获取window和decorView，然后获取contentView
		Activity act = (Activity) getContext();
		// The context must be an Activity, or the cast throws ClassCastException; these three
		// fields are cleared again on detach.
		window = act.getWindow();
		decorView = window.getDecorView();
		contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
		hideSoftInput();
		// Registers again only if a detach removed the receiver.
		if (!receiverRegistered) {
			getContext().registerReceiver(closeReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
			receiverRegistered = true;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dismisses the popup whether or not the Activity is finishing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (receiverRegistered) {
			getContext().unregisterReceiver(closeReceiver);
			receiverRegistered = false;
		}
		// The keyboard objects are built only in the constructor, so they are kept for a later
		// attach.
		decorView = null;
		contentView = null;
		window = null;
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	/**
	 * It handles all the keys of the custom keyboard and edits the text of this view.
	 */
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		Editable editable = getText();
		int start = getSelectionStart();
		// KEYCODE_CANCEL and KEYCODE_DELETE are negative, so they come before the range checks,
		// and other negative codes are ignored. Example: code 55 inserts "7"; above 127 the label
		// of the first key with that primary code is inserted, which must exist.
		if (primaryCode == Keyboard.KEYCODE_CANCEL) {
			hideKeyboard();
		} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
			// Removes the one character before the cursor; nothing happens with empty text or with
			// the cursor at 0. Example: "1234" with the cursor at 4 becomes "123".
			if (editable != null && editable.length() > 0) {
				if (start > 0) {
					editable.delete(start - 1, start);
				}
			}
		} else if (primaryCode >= 0 && primaryCode <= 127) {
			// ASCII key codes are inserted as characters
			editable.insert(start, Character.toString((char) primaryCode));
		} else if (primaryCode > 127) {
			// Other keys insert their label
			editable.insert(start, findKeyByCode(primaryCode).label);
		}
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}

	private Key findKeyByCode(int key) {
		if (keyboard != null) {
			List<Key> keys = keyboard.getKeys();
			for (int i = 0, size = keys.size(); i < size; i++) {
				Keyboard.Key vkey = keys.get(i);
				if (vkey.codes[0] == key) {
					return vkey;
				}
			}
		}
		return null;
	}

	public static int dpToPx(Context context, float dipValue) 
	{  
	    // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
	    // 0.5 = 5 px.
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    int pix = (int) (dipValue * scale + 0.5f);  
	    return pix;
	} 

	/**
	 * Initializes the screen metrics and configures this edit view.
	 */
	private void setupView(Context context) {
		initScreenMetrics(context);

		// Long press is turned off here and selection menus in setupActionMode;
		// IME_FLAG_NO_EXTRACT_UI keeps an IME out of its full-screen extract view.
		setLongClickable(false);
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		setupActionMode();

		//Move the cursor to the end of the text
		if (getText() != null) {
			// The cursor starts after any initial text, so onKey's inserts append.
			setSelection(getText().length());
		}
		setOnFocusChangeListener(new KeyboardFocusChangeListener(this));
	}
	/**
	 * 禁用长按等功能
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionMode() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			//disable longpress
			setCustomSelectionActionModeCallback(new EditActionModeCallback(MyKeyboard.this));
		}
	}

	/**
	 * It randomly shuffles the numbers and arranges the numbers in the
	 * SoftKeyPadInputLayout.
	 */
	@SuppressLint("TrulyRandom")
	private void shuffleKeys(Keyboard keyboard) {

		// Collects keys whose label passes isDigitString in layout order, then gives them a random
		// permutation of the labels "0" up to one below their count, with code 48 + i for label i.
		// Example: ten digit keys receive "0" to "9" in random order.
		if (keyboard != null) {
			List<Keyboard.Key> keys = keyboard.getKeys();
			List<Key> theNumbers = new ArrayList<Keyboard.Key>();
			for (int i = 0, size = keys.size(); i < size; i++) {
				Keyboard.Key vkey = (Key) keys.get(i);
				if ((vkey.label != null) && isDigitString(vkey.label.toString())) {
					theNumbers.add(vkey);
				}
			}

			int _size = theNumbers.size();
			// Array List To Hold The Numbers.
			List<KeyLabelPair> mNumbers = new ArrayList<KeyLabelPair>();

			LinkedList<KeyLabelPair> linkedList = new LinkedList<KeyLabelPair>();
			for (int i = 0; i < _size; i++) {
				linkedList.add(new KeyLabelPair(i + 48, i + ""));
			}

			// Shuffling The Numbers For Random Password
			Random mRandom = new SecureRandom();
			// Selecting A Random Number For Shuffling.
			for (int number = 0; number < _size; number++) {

				// Drawing a random index among the remaining entries and then removing it samples
				// without replacement, so every permutation can occur.
				int nextInt = mRandom.nextInt((_size - number));
				KeyLabelPair x = linkedList.get(nextInt);
				mNumbers.add(new KeyLabelPair(x.getCode(), x.getLabel()));
				linkedList.remove(nextInt);
			}
			for (int j = 0, _j = theNumbers.size(); j < _j; j++) {
				KeyLabelPair x = mNumbers.get(j);
				Key key = theNumbers.get(j);
				key.label = x.getLabel();
				// Code 48 + i is the character of digit i, so onKey's ASCII branch inserts the
				// label the key shows.
				key.codes[0] = x.getCode();
			}
		}
	}

	private boolean isDigitString(String string) {

		String _DIGITS = "0123456789";
		// True when the string occurs anywhere in "0123456789": every single digit, but also
		// ascending runs such as "345", while "54" is false.
		return (_DIGITS.indexOf(string) > -1);
	}

	/**
	 * The KeyLabelPair class pairs the integer code of a key with its label.
	 *
	 */
	class KeyLabelPair {
		private Integer code;
		private String label;

		public KeyLabelPair(Integer code, String label) {
			this.code = code;
			this.label = label;
		}

		public Integer getCode() {
			return code;
		}

		public void setCode(Integer code) {
			this.code = code;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}

	/**
	 * 初始化屏幕参数
	 */
	private void initScreenMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = windowManager.getDefaultDisplay();
		defaultDisplay.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		densityDpi = dm.densityDpi;
		realHeight = screenHeight;

		// 获取RealHeight参数
		int sdkInt = Build.VERSION.SDK_INT;
		// heightPixels is the fallback; on API 13 getRealHeight, and above it getRawHeight, is
		// invoked by reflection, and any failure silently keeps the fallback.
		if (sdkInt == 13) {
			try {
				Method mGetRawH = defaultDisplay.getClass().getMethod("getRealHeight");
				realHeight = (Integer) mGetRawH.invoke(defaultDisplay);
			} catch (Exception e) {
			}
		} else if (sdkInt > 13) {
			try {
				Method mGetRawH = defaultDisplay.getClass().getMethod("getRawHeight");
				realHeight = (Integer) mGetRawH.invoke(defaultDisplay);
			} catch (Exception e) {
			}
		}
		// Example: realHeight 1920 and a 72 px status bar give usableHeight 1848; an unreadable
		// status bar counts as 0.
		usableHeight = realHeight - getStatusBarHeight(context);
	}

	/**
	 * 获得状态栏的高度
	 */
	public static int getStatusBarHeight(Context context) {

		int statusHeight = 0;
		try {
			// Looks up the id of the platform's internal status_bar_height dimension by reflection
			// and resolves it in pixels; any failure is printed and yields 0.
			Class<?> classType = Class.forName("com.android.internal.R$dimen");
			Object object = classType.newInstance();
			int height = Integer.parseInt(classType.getField("status_bar_height").get(object)
					.toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

}
