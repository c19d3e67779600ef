package com.evvato.tzg.adapter;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {

	// The active view inside the list will trigger the recycler
	private View[] activeViews = new View[0];
	private int[] activeViewPositions = new int[0];

	private int viewTypeCount;
	private SparseArray<View> defaultScrapViews;
	private SparseArray<View>[] scrapViewsByType;

	/**
	 * Sets the number of view types; each view type gets its own scrap list.
	 * 
	 * @param viewTypeCount
	 */
	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException(
					"Can't have a viewTypeCount < 1");
		}

		SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			scrapViews[i] = new SparseArray<View>();
		}
		this.viewTypeCount = viewTypeCount;

		defaultScrapViews = scrapViews[0];
		scrapViewsByType = scrapViews;
	}

	protected boolean shouldRecycleViewType(int viewType) {
		return viewType >= 0;
	}

	/**
	 * Get the corresponding view type view recycler
	 * 
	 * @param position
	 *            Position
	 * @param viewType
	 *            view Type
	 */
	View getScrapView(int position, int viewType) {
		if (viewTypeCount == 1) {
			// When only one view type, call retrieveScrapView directly
			return retrieveScrapView(defaultScrapViews, position);
		} else {
			// Fetch the view of the corresponding view type
			if (viewType < 0 || viewType >= scrapViewsByType.length) {
				return null;
			}
			return retrieveScrapView(scrapViewsByType[viewType], position);
		}
	}

	/**
	 * Add a view to the recycler
	 * 
	 * @param scrap
	 *            View
	 * @param position
	 *            Position
	 * @param viewType
	 *            view Type
	 */
	void addScrapView(View scrap, int position, int viewType) {

		if (viewTypeCount == 1) {
			// When only one view type, use the default scrap list
			defaultScrapViews.put(position, scrap);
		} else {
			scrapViewsByType[viewType].put(position, scrap);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (scrap != null) {
				scrap.setAccessibilityDelegate(null);
			}
		}
	}

	/**
	 * Move the active view to the recycler
	 */
	void moveActiveToScrap() {
		View[] activeViews = this.activeViews;
		int[] activeViewPositions = this.activeViewPositions;
		final boolean multipleScraps = viewTypeCount > 1;
		SparseArray<View> scrapViews = defaultScrapViews;
		for (int i = activeViews.length - 1; i >= 0; i--) {
			final View victim = activeViews[i];
			if (victim != null) {
				int whichScrap = activeViewPositions[i];
				activeViews[i] = null;
				activeViewPositions[i] = -1;
				if (shouldRecycleViewType(whichScrap)) {
					if (multipleScraps) {
						scrapViews = scrapViewsByType[whichScrap];
					}
					scrapViews.put(i, victim);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						victim.setAccessibilityDelegate(null);
					}

				}
			}
		}
		trimScrapViews();
	}

	/**
	 * Trims each scrap list so it holds no more views than there are active
	 * views
	 */
	private void trimScrapViews() {
		final int length = activeViews.length;
		final int scrapCount = viewTypeCount;
		final SparseArray<View>[] scrapViewsByType = this.scrapViewsByType;
		for (int i = 0; i < scrapCount; i++) {
			final SparseArray<View> scrap = scrapViewsByType[i];
			final int scrapSize = scrap.size();
			final int excess = scrapSize - length;
			int last = scrapSize - 1;
			for (int j = 0; j < excess; j++) {
				scrap.remove(scrap.keyAt(last));
				last--;
			}
		}
	}

	/**
	 * Recycled view fetch
	 */
	static View retrieveScrapView(SparseArray<View> scrapViews, int position) {
		final int size = scrapViews.size();
		if (size > 0) {
			// See if we still have a view for this position.
			for (int i = 0; i < size; i++) {
				int fromPosition = scrapViews.keyAt(i);
				View view = scrapViews.get(fromPosition);
				if (fromPosition == position) {
					scrapViews.remove(fromPosition);
					return view;
				}
			}
			int index = size - 1;
			View r = scrapViews.valueAt(index);
			scrapViews.remove(scrapViews.keyAt(index));
			return r;
		} else {
			return null;
		}
	}

}
