/*
 * Builds the full-screen popup shown over RolloutActivity after a transfer out. It shows the
 * amount and the expected arrival text, both read from fields the activity filled earlier. The
 * close icon is hidden, so the confirm button is the only click handler. That button moves to
 * CurrentBaoDetailActivity and finishes RolloutActivity.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvato.tzg.R;
import com.evvato.tzg.utils.CommonUtils;

/**
 * 类说明：零钱宝转出成功界面
 */
public class RolloutResultPopup extends PopupWindow implements View.OnClickListener {

    // 底部触边布局
    private RelativeLayout bottomLayout;
    // 标题文字
    private TextView titleView;
    // 成功图标
    private ImageView successIcon;
    // 提示文字
    private TextView tipView;
    // 日期文字
    private TextView dateView;
    // 关联界面
    private RolloutActivity activity;

    /**
     * 构造函数
     *
     * @param activity 上下文
     */
    public RolloutResultPopup(Activity activity) {
        super(activity);
        // This cast must run before initView, which reads popupHeight, rolloutAmount and
        // resultInfo from the host.
        this.activity = (RolloutActivity) activity;
        initView(activity);
    }

    /**
     * 实例化布局文件
     *
     * @param context 上下文
     */
    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // 实例化布局文件
        View view = LayoutInflater.from(context).inflate(
                R.layout.popup_tongqian_success, null);

        // 隐藏关闭图标
        view.findViewById(R.id.ivDismiss).setVisibility(View.GONE);

        // 绑定点击事件
        view.findViewById(R.id.btConfirm).setOnClickListener(this);

        // 底部触边布局
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);

        // 重置布局高度
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        // Uses the shared popupHeight so the bottom area matches the other popups of this flow.
        layoutParams.height = activity.popupHeight;
        bottomLayout.setLayoutParams(layoutParams);

        // 实例并设置标题文字
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText(activity.getResources().getString(R.string.rollout_success));

        // 实例并设置成功图标
        successIcon = (ImageView) view.findViewById(R.id.ivSuccess);
        successIcon.setImageResource(R.drawable.icon_exchange_success);

        // 实例并设置提示文字
        tipView = (TextView) view.findViewById(R.id.tvTip);
        // Any "￥" is removed from the formatted amount before "元" is appended, so a formatted
        // ￥50.00 gives the tip 转出金额  50.00元.
        String tip = "转出金额  "
                + CommonUtils.formatCurrency(activity.rolloutAmount).replace("￥", "")
                + "元";
        // 创建SpannableStringBuilder对象
        SpannableStringBuilder style = new SpannableStringBuilder(tip);
        // 设置颜色
        style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.black2)),
                0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first span covers indexes 0 to 4, the four-character label. The second runs from 4
        // to the end, so the two spaces, the amount and the unit are drawn with red1.
        style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.red1)),
                4, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(style);

        // 实例并设置日期文字
        dateView = (TextView) view.findViewById(R.id.tvDate);
        // resultInfo is inserted as it is. If it is null, the text reads "预计null前到账".
        dateView.setText("预计"
                + activity.resultInfo + "前到账");

        // 添加布局文件
        setContentView(view);
        // 设置弹出窗口特征
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btConfirm:
                // 取消遮罩层
                activity.maskLayer.setVisibility(View.GONE);
                // 关闭界面
                this.dismiss();
                // 零钱宝详情界面
                Intent intent = new Intent(activity,
                        CurrentBaoDetailActivity.class);
                // Because finish runs after startActivity, RolloutActivity leaves the back stack,
                // and going back from the detail screen does not return to it.
                intent.putExtra("fromId", activity.fromId);
                activity.startActivity(intent);
                // 关闭界面
                activity.finish();
                break;

            default:
                break;
        }
    }
}
