/*
 * Returning false from onCreateActionMode stops the selection action mode from being created, so
 * the remaining three methods have nothing to act on and simply return false or do nothing.
 */
package com.evvato.tzg.keyboard;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * 禁止长按弹出复制粘贴菜单
 */
class KeyboardActionModeCallback implements ActionMode.Callback {
	KeyboardActionModeCallback(MyGridviewKeyboard paramKeyboard) {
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
