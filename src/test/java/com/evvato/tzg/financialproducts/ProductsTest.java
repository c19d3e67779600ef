/*
 * Drives the Products tab and the category screens under Robolectric against the test backend.
 * Each test waits for a screen's adapter and item list, clicks rows, and checks the Intent each
 * click starts. The tab's items mix product objects with string group markers such as "investing"
 * or "waiting". List positions sit one past their item index because the pull-to-refresh list
 * carries a header row. Category pages are chosen by the financialCategoryId extra; one test grows
 * the server's subject list to force a second page, and another logs in and subscribes a reminder
 * from an upcoming row.
 */
package com.evvato.tzg.financialproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evvato.tzg.BackendTestCase;
import com.evvato.tzg.R;
import com.evvato.tzg.models.BidProduct;
import com.evvato.tzg.models.CurrentBaoProject;
import com.evvato.tzg.myaccount.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Products tab and a category page (subject/list/v3, subject/list/more, fixedBao/project/list). */
public class ProductsTest extends BackendTestCase {

	@Test
	public void productsTabListsCurrentBaoFirstThenGroupsAndOpensRows() throws Exception {
		FinancialPproductsActivity tab = Robolectric.buildActivity(FinancialPproductsActivity.class).setup().get();
		// More than three items guarantees data for the checks below: the first item and the three
		// group markers.
		waitFor(() -> tab.productList.getRefreshableView().getAdapter() != null && tab.items.size() > 3);
		assertTrue(tab.items.get(0) instanceof CurrentBaoProject);
		assertTrue(tab.items.contains("investing") && tab.items.contains("fixedbao") && tab.items.contains("repay"));

		// The current-bao row asks for a login first; a subject row opens its detail.
		ListView list = tab.productList.getRefreshableView();
		// Position 1 maps to items.get(0), the current-bao row, since position 0 is the list
		// header; logged out, that row starts login with fromId 11 instead of a detail page.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(11, next.getIntExtra("fromId", 0));

		FinancialPproductsActivity again = Robolectric.buildActivity(FinancialPproductsActivity.class).setup().get();
		waitFor(() -> again.productList.getRefreshableView().getAdapter() != null && again.items.size() > 3);
		// Scans for the first BidProduct; the click uses row + 1 to skip the header, and the
		// started Intent must carry that product's id as subjectId.
		int row = 0;
		while (!(again.items.get(row) instanceof BidProduct)) {
			row++;
		}
		again.productList.getRefreshableView().performItemClick(null, row + 1, 0);
		next = shadowOf(again).getNextStartedActivity();
		assertEquals(SubjectDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(((BidProduct) again.items.get(row)).getId(), next.getIntExtra("subjectId", -1));
	}

	@Test
	public void categoryPagesListTheirProducts() throws Exception {
		FinancialCategoryActivity investing = Robolectric.buildActivity(FinancialCategoryActivity.class,
				new Intent().putExtra("financialCategoryId", 1)).setup().get();
		// Category 1 needs at least two rows, and its title bar shows the category's name.
		waitFor(() -> investing.adapter != null && investing.items.size() >= 2);
		assertEquals("投资中", ((TextView) investing.findViewById(R.id.tvTitle)).getText().toString());

		FinancialCategoryActivity fixed = Robolectric.buildActivity(FinancialCategoryActivity.class,
				new Intent().putExtra("financialCategoryId", 6)).setup().get();
		// Category 6 holds a single fixed-bao row; clicking it opens the fixed-bao detail and
		// passes the same category id on.
		waitFor(() -> fixed.adapter != null && fixed.items.size() == 1);
		fixed.productListView.getRefreshableView().performItemClick(null, 1, 0);
		Intent next = shadowOf(fixed).getNextStartedActivity();
		assertEquals(FixedBaoDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(6, next.getIntExtra("financialCategoryId", 0));
	}

	@Test
	public void categoryLoadsTheNextPageWhenPulledUp() throws Exception {
		// Appends 11 copies of the third subject record with ids 3001 through 3011, so category 5
		// has more rows than one page holds.
		java.util.List<java.util.Map<String, Object>> subjects = server.list("subjects");
		java.util.Map<String, Object> repaying = subjects.get(2);
		for (int i = 1; i <= 11; i++) {
			java.util.Map<String, Object> copy = com.evvato.tzg.server.Json.copy(repaying);
			copy.put("id", 3000 + i);
			subjects.add(copy);
		}
		FinancialCategoryActivity category = Robolectric.buildActivity(FinancialCategoryActivity.class,
				new Intent().putExtra("financialCategoryId", 5)).setup().get();
		// The first page stops at 10 rows; after the pull-up the list holds 12, and index 11 is
		// the last copy, id 3000 + 11 = 3011.
		waitFor(() -> category.adapter != null && category.items.size() == 10);
		// What the list's pull-up gesture calls (FinancialCategoryActivity registers this listener).
		new FinancialCategoryRefreshListener(category).onPullUpToRefresh(category.productListView);
		waitFor(() -> category.items.size() == 12);
		assertEquals(3011, ((BidProduct) category.items.get(11)).getSubjectId());
	}

	@Test
	public void remindMeOnAnUpcomingRowSubscribes() throws Exception {
		// Logs in so the subscription lands on PHONE's server record, which is read at the end.
		login();
		FinancialPproductsActivity tab = Robolectric.buildActivity(FinancialPproductsActivity.class).setup().get();
		waitFor(() -> tab.productList.getRefreshableView().getAdapter() != null && tab.items.contains("waiting"));
		// The wrapped adapter has no header row, so indexOf("waiting") + 1 is the item just after
		// the waiting marker; getView builds that row directly, without scrolling.
		int row = tab.items.indexOf("waiting") + 1;
		android.view.View upcoming = ((android.widget.HeaderViewListAdapter) tab.productList.getRefreshableView().getAdapter()).getWrappedAdapter().getView(row, null, tab.productList.getRefreshableView());
		// The row counts down to its start against the server's time (systemCurrentTimeMillis).
		waitFor(() -> ((TextView) upcoming.findViewById(R.id.tvTime)).getText().toString().contains("小时"));
		android.view.View warn = upcoming.findViewById(R.id.btWarn);
		// For an upcoming row it is the button's parent container that is made visible.
		assertEquals(android.view.View.VISIBLE, ((android.view.View) warn.getParent()).getVisibility());
		warn.performClick();
		waitFor(() -> server.findUser(PHONE).get("notifications") != null);
		// List.contains uses equals, so the stored id must be a Long to match 2002L; an Integer
		// 2002 would not.
		assertTrue(((java.util.List<?>) server.findUser(PHONE).get("notifications")).contains(2002L));
	}
}
