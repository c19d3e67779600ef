/*
 * Checks the second entry of a new fast-pay password, typed on SwitchAmountPopup's keyboard,
 * against the first entry stored in the activity's tipText. A match submits the password; a
 * mismatch sends the user back to enter both again.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView;

class TransactionPasswordListener2 implements GridPasswordView.OnPasswordChangedListener {
    final SwitchAmountPopup owner;

    TransactionPasswordListener2(SwitchAmountPopup switchamountpopup) {
        owner = switchamountpopup;
    }

    @Override
    public void onTextChanged(String pwd) {

    }

    @Override
    public void onInputFinish(String pwd) {
        // 获取首次设置的支付密码
        String firstPassword = owner.activity.tipText;
        // A null tipText counts as a mismatch. For example, a first entry 123456 and a second
        // entry 123465 clear tipText and reopen TransactionPasswordPopup2.
        if (!pwd.equals(firstPassword)) {// 密码不一致
            // 清空首次设置的支付密码
            owner.activity.tipText = "";
            // 显示密码不匹配提示
            owner.activity.showToast(owner.activity.getResources().getString(R.string.password_not_match2));
            // 重新设置支付密码
            owner.activity.passwordPopup = new TransactionPasswordPopup2(owner.activity);
            owner.activity
                    .passwordPopup.setAnimationStyle(R.style.mypopwindow_anim_style);// 指定窗口动画
            owner.activity.passwordPopup.showAtLocation(owner.activity
                            .getWindow().getDecorView(),
                    Gravity.BOTTOM, 0, 0);
            // 自动关闭界面
            this.owner.dismiss();
        } else {
            // 提交零钱宝设置支付密码
            owner.submitFastPayPassword();
        }
    }
}
