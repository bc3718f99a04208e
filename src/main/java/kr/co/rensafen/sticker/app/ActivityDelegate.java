/*
 * Keeps the pages in a list whose last entry is the top page. The resumed flag mirrors the
 * activity, so pages pushed or closed while it runs still get paired onPause and onResume calls.
 * The state passed to restoreState goes to the next page started, once.
 */
package kr.co.rensafen.sticker.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

/**
 * The stack of pages of an AbstractStickerActivity. Events go to the top page; closing the last
 * page finishes the activity with that page's result.
 */
class ActivityDelegate {
	private final AbstractStickerActivity activity;
	private final ArrayList<StickerPageBase> pages = new ArrayList<StickerPageBase>();
	private Bundle restoredState;
	private boolean resumed = false;

	ActivityDelegate(AbstractStickerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Keeps the state saved before the activity was recreated for the next page started.
	 */
	void restoreState(Bundle savedInstanceState) {
		restoredState = savedInstanceState;
	}

	void startPage(Class<? extends StickerPageBase> pageClass, int requestCode, Bundle data) {
		StickerPageBase page;
		try {
			// The page class needs a no-argument constructor. Any failure to create it is turned
			// into an AssertionError.
			page = pageClass.newInstance();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// The old top is paused only when the activity is resumed, because an unresumed page was
		// never resumed.
		if (!pages.isEmpty() && resumed) {
			top().onPause();
		}
		page.requestCode = requestCode;
		page.attach(activity, data);
		pages.add(page);
		Bundle saved = restoredState;
		// The state is used once: only the first page started after restoreState gets it, and
		// later pages get null.
		restoredState = null;
		page.onViewCreated(data, saved);
		page.setupTitleBar();
		if (resumed) {
			page.onResume();
		}
	}

	StickerPageBase top() {
		return pages.isEmpty() ? null : pages.get(pages.size() - 1);
	}

	void close(StickerPageBase page) {
		// A page not in the stack is ignored, so closing the same page twice does nothing.
		if (!pages.remove(page)) {
			return;
		}
		if (resumed) {
			page.onPause();
		}
		page.onDestroy();
		if (pages.isEmpty()) {
			// When the last page closes, its result becomes the activity's result.
			activity.setResult(page.resultCode, page.resultData);
			activity.finish();
		} else if (resumed) {
			top().onResume();
		}
	}

	/** The GL surface came back: the top page attaches its renderer again. */
	void update() {
		if (top() != null) {
			top().onSurfaceRestored();
		}
	}

	void onSaveInstanceState(Bundle outState) {
		if (top() != null) {
			top().onSaveState(outState);
		}
	}

	void onConfigurationChanged(Configuration config) {
		if (top() != null) {
			top().onConfigurationChanged(config);
		}
	}

	boolean onCreateOptionsMenu(Menu menu) {
		return top() != null && top().onCreateOptionsMenu(menu);
	}

	boolean onPrepareOptionsMenu(Menu menu) {
		return top() != null && top().onPrepareOptionsMenu(menu);
	}

	boolean onOptionsItemSelected(MenuItem item) {
		return top() != null && top().onOptionsItemSelected(item);
	}

	void onResume() {
		resumed = true;
		if (top() != null) {
			top().onResume();
		}
	}

	void onPause() {
		resumed = false;
		if (top() != null) {
			top().onPause();
		}
	}

	void onDestroy() {
		// Pages are destroyed from the top down, with no onPause call.
		while (!pages.isEmpty()) {
			pages.remove(pages.size() - 1).onDestroy();
		}
	}

	void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (top() != null) {
			top().onActivityResult(requestCode, resultCode, data);
		}
	}

	void onBackPressed() {
		if (top() != null) {
			top().onBackPressed();
		} else {
			// With no pages left, back finishes the activity directly.
			activity.finish();
		}
	}

	void onKeyboardToggled(boolean visible) {
		if (top() != null) {
			top().onKeyboardToggled(visible);
		}
	}
}
