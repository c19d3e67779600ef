/*
 * Lists promotions in a pull-to-refresh list, requested ten per page. onCreate wires the list for
 * both pull directions and, when the network is up, requests page 1; the response goes to
 * SalesPromotionCallback. parseItems appends entries to items, and bindList pushes them into the
 * adapter. Pull-down clears the list and reloads from page 1, pull-up fetches the next page while
 * pageIndex is below pageCount, and tapping a row opens its jump URL in EventActivity.
 */
package com.evvato.tzg.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.PromotionAdapter;
import com.evvato.tzg.models.Promotion;
import com.evvato.tzg.event.EventActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONArray;
import org.json.JSONObject;

public class SalesPromotionActivity extends BaseActivity implements
		OnItemClickListener, OnRefreshListener2<ListView> {

	@ViewInject(R.id.lvSalesProducts)
	PullToRefreshListView listView;

	/**
	 * pageIndex is the 1-based page last requested; pageCount starts at 0, so pull-up loads
	 * nothing until pageCount is raised above pageIndex.
	 */
	int pageCount = 0;
	int pageIndex = 1;

	@OnClick(R.id.llBack)
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 当前Activity被创建时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_promotion);
		ViewUtils.inject(this);
		listView.setShowViewWhileRefreshing(true);
		// Mode.BOTH enables pull-down for refresh and pull-up for the next page.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);

		if (isNetworkAvailable(this)) {
			showLoadingDialog(R.string.loading);
			loadPromotions();
		}
	}

	/**
	 * 回退键监控函数
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * items is the single list that every page appends to, and the adapter is built over it, so
	 * later notifyDataSetChanged calls see the new rows.
	 */
	private PromotionAdapter adapter = null;
	private List<Promotion> items = new ArrayList<Promotion>();

	/**
	 * 请求活动列表数据
	 */
	private void loadPromotions() {
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null)
			AppConstants.sCookieStore = new BasicCookieStore();
		httpUtils.configCookieStore(AppConstants.sCookieStore);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("plat", "android");
			// pageSize stays 10 and only pageIndex changes between requests; for example, the
			// third pull-up after a fresh load asks for pageIndex 4.
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", 10);
			final RequestParams configRequestParams = CommonUtils
					.buildRequestParams(jsonObject, this);
			httpUtils.send(HttpMethod.POST,
					"https://rest.invest.example/discovery/activelist", configRequestParams,
					new SalesPromotionCallback(this));
		} catch (Exception e) {
			// If the request cannot be built or sent, any items already held are still bound, and
			// the dialog is closed.
			bindList();
			dismissLoading();
			e.printStackTrace();
		}
	}

	/**
	 * 加载数据
	 */
	void parseItems(JSONArray jsonArray) {
		try {
			// Entries are appended, not replaced; a non-object entry throws, which stops the loop
			// and keeps the entries added before it.
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				Promotion promotion = new Promotion();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				promotion.setId(jsonObject.optInt("id"));
				promotion.setName(jsonObject.optString("vcName"));
				promotion.setImageUrl(jsonObject.optString("vcUrl"));
				promotion.setJumpUrl(jsonObject.optString("vcJumpUrl"));
				promotion.setStatus(jsonObject.optInt("istate"));
				items.add(promotion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 刷新列表
	 */
	final void bindList() {
		// An empty list leaves the list view unchanged, so no adapter is set until the first rows
		// arrive.
		if (items != null && items.size() > 0) {
			if (adapter == null) {
				adapter = new PromotionAdapter(this, items);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 返回发现页面
	 */
	final void goBack() {
		Intent intent = new Intent(this, FindActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 显示对话框
	 */
	public void showLoadingDialog(int msgId) {
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setTitle(null);
			helper.setHintText(getResources().getString(msgId));
			helper.setCancelable(false);
			helper.setOnKeyListener(new SalesPromotionKeyListener(this));
			if (!this.isFinishing())
				helper.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对话框消失
	 */
	public void dismissLoading() {
		try {
			if (helper != null) {
				helper.dismiss();
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is read by position through the list's own adapter, and EventActivity receives
		// fromId 5 plus the promotion's name as its title.
		Promotion promotion = (Promotion) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, EventActivity.class);
		intent.putExtra("url", promotion.getJumpUrl());
		intent.putExtra("fromId", 5);
		intent.putExtra("title", promotion.getName());
		startActivity(intent);
		finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (items != null) {
			// The same list object is cleared, not replaced, so the adapter still bound to the
			// list view sees it empty after notifyDataSetChanged.
			items.clear();
		} else {
			items = new ArrayList<Promotion>();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// Dropping the adapter makes the next bindList create a fresh one and set it on the
			// list.
			adapter = null;
		}
		if (isNetworkAvailable(this)) {
			showLoadingDialog(R.string.loading);
			pageIndex = 1;
			loadPromotions();
		} else {
			// Without a network, no request is sent, but the refresh indicator is still stopped
			// through the inherited finishRefreshDelayed.
			finishRefreshDelayed(listView);
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (pageIndex < pageCount) {
			if (isNetworkAvailable(this)) {
				// pageIndex is raised before the request and is not lowered here if the request
				// fails, so the next pull-up asks for the page after it.
				pageIndex++;
				showLoadingDialog(R.string.loading);
				loadPromotions();
			} else {
				finishRefreshDelayed(listView);
			}
		} else {
			finishRefreshDelayed(listView);
		}
	}

}
