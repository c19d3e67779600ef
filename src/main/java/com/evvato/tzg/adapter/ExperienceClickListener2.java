/*
 * Handles a tap on an experience row's remind button. A user with a stored token gets the row
 * marked as joined and an experience reminder request; anyone else is sent to a login screen while
 * the product list activity is closed.
 */
package com.evvato.tzg.adapter;

import android.content.Intent;
import android.view.View;

import com.evvato.tzg.models.ExperienceProduct;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.myaccount.LoginOrRegistrationActivity;
import com.evvato.tzg.utils.CommonUtils;

class ExperienceClickListener2 implements View.OnClickListener {
    final FinancialProductAdapter2 adapter;
    final int position;
    final int productId;

    ExperienceClickListener2(final FinancialProductAdapter2 adapter, final int position, final int productId) {
        this.adapter = adapter;
        this.position = position;
        this.productId = productId;
    }

    @Override
	public void onClick(final View view) {
        // Unlike the bid listener, the returning-user test here is a stored userType preference
        // other than -1 rather than a stored userName.
        if (CommonUtils.getString2("token", null) != null) {
            ((ExperienceProduct) this.adapter.getItem(this.position)).setJoinedFlag(1);
            this.adapter.remindExperience(view, this.productId);
        } else if (CommonUtils.getIntPreference("userType", -1) != -1) {
            final Intent intent = new Intent(FinancialProductAdapter2.activity, LoginActivity.class);
            intent.putExtra("fromId", 3);
            FinancialProductAdapter2.activity.startActivity(intent);
            FinancialProductAdapter2.activity.finish();
        } else {
            final Intent intent = new Intent(FinancialProductAdapter2.activity,
                    LoginOrRegistrationActivity.class);
            intent.putExtra("fromId", 3);
            FinancialProductAdapter2.activity.startActivity(intent);
            FinancialProductAdapter2.activity.finish();
        }
    }
}
