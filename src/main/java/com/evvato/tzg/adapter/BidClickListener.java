/*
 * Handles a tap on a bid row's remind button. With a stored token it marks the row's BidProduct as
 * joined and asks the adapter to send the bid reminder; otherwise it opens a login screen and
 * closes the product list activity.
 */
package com.evvato.tzg.adapter;

import android.content.Intent;
import android.view.View;

import com.evvato.tzg.models.BidProduct;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.myaccount.LoginOrRegistrationActivity;
import com.evvato.tzg.utils.CommonUtils;

class BidClickListener implements View.OnClickListener {
    final FinancialProductAdapter2 adapter;
    final int position;
    final int productId;

    BidClickListener(final FinancialProductAdapter2 adapter, final int position, final int productId) {
        this.adapter = adapter;
        this.position = position;
        this.productId = productId;
    }

    @Override
	public void onClick(final View view) {
        // The token decides the path. A stored userName without a token sends the user to
        // LoginActivity, and having neither sends them to LoginOrRegistrationActivity.
        if (CommonUtils.getString2("token", null) != null) {
            ((BidProduct) this.adapter.getItem(this.position)).setJoinedFlag(1);
            // The joined flag is set before the request is sent, so any later getView draws the
            // disabled already_add button whatever the server replies.
            this.adapter.remindBid(view, this.productId);
        } else if (CommonUtils.getString2("userName", null) != null) {
            final Intent intent = new Intent(FinancialProductAdapter2.activity, LoginActivity.class);
            // Both login branches pass fromId 3 and then finish the list activity.
            intent.putExtra("fromId", 3);
            FinancialProductAdapter2.activity.startActivity(intent);
            FinancialProductAdapter2.activity.finish();
        } else {
            final Intent intent = new Intent(FinancialProductAdapter2.activity, LoginOrRegistrationActivity.class);
            intent.putExtra("fromId", 3);
            FinancialProductAdapter2.activity.startActivity(intent);
            FinancialProductAdapter2.activity.finish();
        }
    }
}
