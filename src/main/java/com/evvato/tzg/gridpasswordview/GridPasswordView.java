/*
 * Draws a password as a row of equally wide TextView boxes, while the typing itself goes into a
 * hidden ImeDelBugFixedEditText inflated from R.layout.gridpasswordview. initViews builds the
 * boxes and attaches a text watcher, a delete listener, a key listener and a click listener, each
 * handed this view. handleClick and dispatchPasswordChanged are package-private so those helpers
 * can call back into it. The passwords array holds the stored value, one character per slot, and
 * by default each box masks its slot with a PasswordMaskTransformation. A registered
 * OnPasswordChangedListener hears about each change and about completion.
 */
package com.evvato.tzg.gridpasswordview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvato.tzg.R;

/**
 * 格子密码输入控件。隐藏的inputEdit接收输入，各格子只显示已输入的位。
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

	/**
	 * Read in initViews to size both arrays and the number of boxes. Field initializers run before
	 * initViews in the constructor, so changing this afterwards would not resize anything.
	 */
	int passwordLength = 6;
	/**
	 * One single-character string per slot, null while the slot is empty; index i pairs with
	 * boxes[i].
	 */
	protected String[] passwords;
	protected TextView[] boxes;
	ImeDelBugFixedEditText inputEdit;
	ImeDelBugFixedEditText.DelKeyEventListener delListener;
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.gridpasswordview, this);
		passwords = new String[passwordLength];
		boxes = new TextView[passwordLength];
		// The cast requires the layout's inputView to be an ImeDelBugFixedEditText.
		inputEdit = (ImeDelBugFixedEditText) findViewById(R.id.inputView);
		for (int i = 0; i < passwordLength; i++) {
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			// Width 0 with weight 1 gives each box an equal share of the row's width.
			addView(box, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			boxes[i] = box;
		}
		for (TextView box : boxes) {
			box.setTransformationMethod(new PasswordMaskTransformation("●"));
		}
		inputEdit.addTextChangedListener(new GridPasswordTextWatcher(this));
		// The delete listener is kept in delListener so deleteLast can run the same handler as the
		// delete key.
		inputEdit.setDelKeyEventListener(delListener = new GridPasswordDelListener(this));
		inputEdit.setOnKeyListener(new GridPasswordKeyListener(this));
		setOnClickListener(new GridPasswordClickListener(this));
	}

	void handleClick() {
		// Making the input focusable first lets requestFocus succeed even if the layout left it
		// unfocusable; the soft keyboard is then requested with the implicit flag.
		inputEdit.setFocusable(true);
		inputEdit.setFocusableInTouchMode(true);
		inputEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * With the default length 6, typing the sixth character gives a 6-character string, so
	 * onTextChanged and then onInputFinish fire. After one deletion only onTextChanged fires.
	 * Nothing happens when no listener is set.
	 */
	void dispatchPasswordChanged() {
		if (listener == null) {
			return;
		}
		String password = getPassWord();
		listener.onTextChanged(password);
		if (password.length() == passwordLength) {
			listener.onInputFinish(password);
		}
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		// NUMBER maps to a numeric password, TEXTVISIBLE to visible text, TEXTWEB to a web
		// password, and any other value to an ordinary text password.
		int inputType = passwordType == PasswordType.NUMBER ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
				: passwordType == PasswordType.TEXTVISIBLE ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				: passwordType == PasswordType.TEXTWEB ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		inputEdit.setInputType(inputType);
		for (TextView box : boxes) {
			box.setInputType(inputType);
		}
	}

	@Override
	public String getPassWord() {
		StringBuilder sb = new StringBuilder();
		// Empty slots are skipped, so slots holding 1, null and 3 yield 13 rather than text
		// containing null.
		for (String digit : passwords) {
			if (digit != null) {
				sb.append(digit);
			}
		}
		return sb.toString();
	}

	@Override
	public void clearPassword() {
		// Resets both the stored slots and the displayed text; no listener is notified.
		for (int i = 0; i < passwordLength; i++) {
			passwords[i] = null;
			boxes[i].setText(null);
		}
	}

	@Override
	public void deleteLast() {
		// Goes through the same handler the delete key uses.
		delListener.onDelPressed();
	}

	@Override
	public void setPasswordVisibility(boolean visibility) {
		for (TextView box : boxes) {
			// null removes the mask so the characters show; hiding them again creates a new mask
			// instance.
			box.setTransformationMethod(visibility ? null : new PasswordMaskTransformation("●"));
		}
	}

	@Override
	public void setPassword(String password) {
		// Clearing first means a shorter value leaves no old characters behind. Example: 12345678
		// fills only the first 6 slots, and 12 fills slots 0 and 1. The listener is not called
		// here.
		clearPassword();
		for (int i = 0; i < password.length() && i < passwordLength; i++) {
			passwords[i] = password.substring(i, i + 1);
			boxes[i].setText(passwords[i]);
		}
	}

	/**
	 * 密码变化的回调：每次输入或删除时onTextChanged，输满passwordLength位时onInputFinish。
	 */
	public interface OnPasswordChangedListener {
		void onTextChanged(String psw);

		void onInputFinish(String psw);
	}
}
