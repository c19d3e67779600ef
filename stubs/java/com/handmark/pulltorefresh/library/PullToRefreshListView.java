// Stand-in for Android-PullToRefresh's PullToRefreshListView: a real ListView with a pull
// indicator as its first row (so item positions count one header, as in the library) and as its
// last row.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView headerText;
	private TextView footerText;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		headerText = indicator(context, "正在刷新…");
		footerText = indicator(context, "正在加载…");
		listView.addHeaderView(wrap(headerText), null, false);
		listView.addFooterView(wrap(footerText), null, false);
		return listView;
	}

	private static TextView indicator(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, padding, 0, padding);
		view.setVisibility(GONE);
		return view;
	}

	/** A list row keeps its space even when GONE, so the indicator sits in a frame that shrinks to nothing. */
	private static FrameLayout wrap(TextView indicator) {
		FrameLayout frame = new FrameLayout(indicator.getContext());
		frame.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return frame;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		// The indicator row is empty while idle, so the first item at the top counts as the top.
		return listView.getFirstVisiblePosition() <= listView.getHeaderViewsCount()
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int count = listView.getChildCount();
		if (count == 0) {
			return true;
		}
		return listView.getLastVisiblePosition() >= listView.getCount() - 1 - listView.getFooterViewsCount()
				&& listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	protected void showRefreshingIndicator(boolean atStart, boolean visible) {
		(atStart ? headerText : footerText).setVisibility(visible ? VISIBLE : GONE);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
