/*
 * Lists promotion banners, each row an image loaded from the server plus a tag showing whether the
 * promotion is running or over. Rows are reused through a holder stored in the view tag. One image
 * loader and display config, set up in the constructor, serve every row; each display call gets a
 * new PromotionImageCallback that puts the loaded bitmap into the row's background image. Any
 * exception while binding is caught and the row is returned as it stands.
 */
package com.evvato.tzg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.evvato.tzg.R;
import com.evvato.tzg.models.Promotion;
import com.evvato.tzg.utils.AppConstants;

import java.util.List;

public class PromotionAdapter extends BaseAdapter implements View.OnClickListener {

	private List<Promotion> promotions;
	private Context context;

	private BitmapUtils imageLoader;// Picture loader
	private BitmapDisplayConfig displayConfig;

	public PromotionAdapter(Context context, List<Promotion> platforms) {
		this.promotions = platforms;
		this.context = context;
		if (imageLoader == null) {
			imageLoader = new BitmapUtils(this.context);
		}

		displayConfig = new BitmapDisplayConfig();
		// Banners use full ARGB_8888 quality, and banner_default shows while a banner is loading.
		displayConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);
		displayConfig
				.setLoadingDrawable(this.context.getResources().getDrawable(R.drawable.banner_default));
		// Connection timeout in milliseconds, so 30000 allows 30 seconds.
		imageLoader.configDefaultConnectTimeout(30000);

	}

	@Override
	public int getCount() {
		return promotions.size();
	}

	@Override
	public Object getItem(int position) {
		return promotions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PromotionViewHolder holder = null;
		try {
			if (convertView == null) {
				holder = new PromotionViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.sales_promotion_item, null);
				holder.background = (ImageView) convertView
						.findViewById(R.id.ivBackground);
				holder.progressTip = (TextView) convertView
						.findViewById(R.id.tvProgressTip);
				convertView.setTag(holder);
			} else {
				holder = (PromotionViewHolder) convertView.getTag();
			}
			Promotion promotion = (Promotion) getItem(position);

			// The image URL is the shared prefix followed by the promotion's image path.
			imageLoader.display(holder.background, AppConstants.sImageUrlPrefix
					+ promotion.getImageUrl(), displayConfig,
					new PromotionImageCallback(this));

			// activity status
			// 1 in progress, otherwise ended
			if (promotion.getStatus() == 1) {
				// Status 1 means running; every other value, including unknown ones, shows the
				// ended text and background.
				holder.progressTip.setText(context.getResources().getString(
						R.string.progressing));
				holder.progressTip
						.setBackgroundResource(R.drawable.icon_activity_progress);
			} else {
				holder.progressTip.setText(context.getResources().getString(
						R.string.repayment_end));
				holder.progressTip
						.setBackgroundResource(R.drawable.icon_activity_over);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {

	}

	private static class PromotionViewHolder {
		ImageView background;
		TextView progressTip;// Progress status
	}

}
