/*
 * Supplies one banner image view per BankInfo and loads each picture from
 * AppConstants.sImageUrlPrefix plus the item's image path. Each view is tagged with its position,
 * followed by its jump link when one exists. onClick parses that tag back to log an analytics
 * event. When a link is present, it also opens EventActivity with the link and finishes the
 * hosting activity.
 */
package com.evvato.tzg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.evvato.tzg.event.EventActivity;
import com.evvato.tzg.models.BankInfo;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.ResizableImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BannerAdapter extends BaseAdapter implements View.OnClickListener {
    private List<BankInfo> items;
    private Context context;
    private com.lidroid.xutils.BitmapUtils bitmapUtils;// xUtils框架的图片加载
    private BitmapDisplayConfig displayConfig;// 实例化显示图片的设置

    public BannerAdapter(List<BankInfo> items, Context context) {
        this.items = items;
        this.context = context;
        if (bitmapUtils == null)
            this.bitmapUtils = new com.lidroid.xutils.BitmapUtils(this.context);
        this.displayConfig = new BitmapDisplayConfig();
        this.displayConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);
        bitmapUtils.configDefaultConnectTimeout(30000);// 超时时间
    }

    /**
     * This is an identity mapping; every position in getView passes through it, so a different
     * mapping only needs to change here.
     */
    private int mapPosition(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        try {
            position = mapPosition(position);
            BankInfo adInfo = items.get(position);
            ResizableImageView imageView = new ResizableImageView(context);// 实例化如何使自己的图片可以实现等比拉伸的ImageView
            bitmapUtils.display(imageView, AppConstants.sImageUrlPrefix + adInfo.getVcUrl(), this.displayConfig, new ImageLoadCallback(BannerAdapter.this));// 加载图片
            // A link that is null, empty or the literal text "null" counts as absent. For example,
            // position 2 with link "/a" gets the tag "2/a", while position 2 with no link gets the
            // Integer 2.
            if (adInfo.getVcJumpUrl() != null && !adInfo.getVcJumpUrl().equals("null") && adInfo.getVcJumpUrl().length() > 0) {
                imageView.setTag(position + adInfo.getVcJumpUrl());
            } else {
                imageView.setTag(position);// 顺便绑定控件。
            }
            imageView.setOnClickListener(this);
            view = imageView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;// 返回当前的成员所显示的视图
    }

    @Override
    public void onClick(View v) {/* 响应Item的点击事件 */
        try {
            // The leading tag digits are read as the position, and adding 1 picks the event
            // name, so tag "1…" logs "banner2". Positions 3 and up log nothing.
            String tag = v.getTag().toString();
            int digits = 0;
            while (digits < tag.length() && Character.isDigit(tag.charAt(digits))) digits++;
            // getView always puts the position first, so at least one digit is found here.
            int count = Integer.parseInt(tag.substring(0, digits)) + 1;
            switch (count) {
                case 1:
                    MobclickAgent.onEvent(context, "banner1");
                    break;
                case 2:
                    MobclickAgent.onEvent(context, "banner2");
                    break;
                case 3:
                    MobclickAgent.onEvent(context, "banner3");
                    break;
            }
            // A tag of digits only is a bare position, so no page is opened.
            if (tag.length() == digits) {
                // 暂不响应
            } else {
                // 传递Url地址
                Intent intent = new Intent(context, EventActivity.class);
                // substring(digits) drops the position digits, leaving the link.
                intent.putExtra("url", tag.substring(digits));
                // The cast below needs the adapter to have been built with an Activity context; a
                // failed cast is caught and printed.
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
