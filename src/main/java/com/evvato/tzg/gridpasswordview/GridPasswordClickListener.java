/*
 * Forwards each click on the attached view to GridPasswordView.handleClick.
 */
package com.evvato.tzg.gridpasswordview;

import android.view.View;

class GridPasswordClickListener implements View.OnClickListener {
    final GridPasswordView gridPasswordView;

    GridPasswordClickListener(GridPasswordView gridPasswordView){
        this.gridPasswordView = gridPasswordView;
    }

    @Override
    public void onClick(View v) {
        this.gridPasswordView.handleClick();
    }
}
