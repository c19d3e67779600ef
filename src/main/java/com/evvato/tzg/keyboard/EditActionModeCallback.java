/*
 * Keeps the text-selection action bar from appearing: onCreateActionMode returns false, which
 * cancels the action mode, so no copy or paste items are offered.
 */
package com.evvato.tzg.keyboard;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * 禁用输入框的复制、粘贴菜单。
 */
class EditActionModeCallback implements ActionMode.Callback {
	EditActionModeCallback(MyKeyboard keyboard) {
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}
}
