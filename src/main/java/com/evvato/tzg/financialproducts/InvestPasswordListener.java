/*
 * Reacts to a complete password in SwitchConfirmPopup's grid keyboard. It stores the password on
 * the popup, then either rejects it because the protocol box is unchecked or shows the loading
 * dialog and submits the transfer.
 */
package com.evvato.tzg.financialproducts;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView;

class InvestPasswordListener implements GridPasswordView.OnPasswordChangedListener {
    final SwitchConfirmPopup owner;

    InvestPasswordListener(SwitchConfirmPopup switchconfirmpopup) {
        owner = switchconfirmpopup;
    }

    @Override
    public void onTextChanged(String pwd) {

    }

    @Override
    public void onInputFinish(String pwd) {
        // 获取交易密码
        owner.payPassword = pwd;

        // payPassword is set before this check, so a rejected entry keeps its value there until
        // the next finished entry.
        if (!owner.protocolCheck.isChecked()) {
            owner.activity.showToast(this.owner.activity.getResources().getString(R.string.agree_auto_invest_protocol));// 提示转入协议
            owner.handler.post(new ClearPasswordTask(this));
        } else {
            // 检查网络状态
            if (owner.activity.isNetworkAvailable(owner.activity)) {
                // 显示提示框
                owner.activity.showLoadingDialog(R.string.loading);
                // 提交转入请求
                owner.submitInvest();
            }
        }
    }
}
