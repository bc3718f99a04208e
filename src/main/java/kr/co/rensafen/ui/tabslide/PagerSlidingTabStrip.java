/*
 * Builds one FrameLayout tab per adapter page inside a horizontal LinearLayout, each tab holding a
 * centred title TextView as child 0 and a hidden badge TextView as child 1, and draws a sliding
 * underline under them. setViewPager must be called first. It installs an inner listener on the
 * pager that records the current page and scroll offset, restyles the tabs, scrolls the strip and
 * passes every event on to the listener from setOnPageChangeListener or setOnPageCallback. A tap
 * on a tab goes through setCurrentTabSmooth, which moves the pager and resets the offset so onDraw
 * puts the underline under the chosen tab.
 */
package kr.co.rensafen.ui.tabslide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab a page (title, or the icon of a TitleProvider adapter), an
 * underline under the current tab and a badge a tab (chat count, club and contact marks).
 * A locked page is not selected by a tap; the TabCallback hears onLockedTabClick instead.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** Adapters that give an icon for a tab instead of its title; -1 means none. */
	public interface TitleProvider {
		/**
		 * Only a value above 0 is used, as a drawable above the title; the page title is still set
		 * when the adapter returns one.
		 */
		int getTabIconResource(int position);
	}

	/** Page events and tab taps for the picker screens. */
	public interface TabCallback extends ViewPager.OnPageChangeListener {
		void onSettingsTabClick(int position);

		/**
		 * Called with the pager's current page before a tap on another, unlocked tab moves away
		 * from it; a tap on the tab that is already current does not call it.
		 */
		void onPageLeaving(int position);

		/**
		 * Called in place of selecting when the locked page's tab is tapped; the pager does not
		 * move.
		 */
		void onLockedTabClick();
	}

	/**
	 * Holds the tabs in adapter order, so child i is page i; badgeAt and onDraw both depend on
	 * that.
	 */
	private final LinearLayout tabsContainer;
	private final Paint underlinePaint = new Paint();
	private ViewPager pager;
	/**
	 * Receives each event the inner listener forwards; setOnPageCallback also overwrites it, so
	 * whichever of the two setters ran last wins.
	 */
	private ViewPager.OnPageChangeListener pageListener;
	private TabCallback tabCallback;
	/**
	 * Set on the pager by setViewPager with setOnPageChangeListener, which replaces any listener
	 * put there directly, so outside code must listen through this strip.
	 */
	private final ViewPager.OnPageChangeListener innerListener = new PageListener();

	private boolean shouldExpand = false;
	/**
	 * Read only while tabs are built, so change it before setViewPager or notifyDataSetChanged.
	 */
	private boolean allCaps = true;
	/**
	 * Whether tapped tabs animate the pager; setCurrentTab always jumps without animation.
	 */
	private boolean usePagingAnimation = true;
	private int tabStyle = 0;
	private int underLinePadding = 0;
	private int lockPage = -1;
	private int currentPosition = 0;
	/**
	 * Fraction from 0 to 1 scrolled from currentPosition toward the next page; onDraw blends the
	 * underline between those two tabs.
	 */
	private float currentOffset = 0f;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this the underline would never be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		underlinePaint.setAntiAlias(true);
		underlinePaint.setColor(Color.DKGRAY);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The tabs are built from the adapter in notifyDataSetChanged, so a pager without one is
		// rejected here.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.setOnPageChangeListener(innerListener);
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds every tab from scratch after the adapter's count or titles change; the new badges
	 * start hidden, so badge states must be set again afterwards.
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			addTab(i, adapter);
		}
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void addTab(final int position, PagerAdapter adapter) {
		FrameLayout tab = new FrameLayout(getContext());
		TextView title = new TextView(getContext());
		title.setGravity(Gravity.CENTER);
		title.setSingleLine();
		int icon = (adapter instanceof TitleProvider) ? ((TitleProvider) adapter).getTabIconResource(position) : -1;
		if (icon > 0) {
			title.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		}
		CharSequence text = adapter.getPageTitle(position);
		if (text != null) {
			title.setText(allCaps ? text.toString().toUpperCase() : text);
		}
		tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		TextView badge = new TextView(getContext());
		badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		badge.setVisibility(View.GONE);
		tab.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		// 10 dp of side padding turned into pixels, for example 20 px at a display density of 2.0.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		tab.setPadding(padding, 0, padding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the locked page's tab returns before the pager is touched.
				if (position == lockPage) {
					if (tabCallback != null) {
						tabCallback.onLockedTabClick();
					}
					return;
				}
				if (tabCallback != null && position != pager.getCurrentItem()) {
					tabCallback.onPageLeaving(pager.getCurrentItem());
				}
				setCurrentTabSmooth(position, usePagingAnimation);
			}
		});
		LinearLayout.LayoutParams params = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Inserting at position keeps child index equal to page index.
		tabsContainer.addView(tab, position, params);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			// setSelected on the tab also reaches its title and badge, so selector-based colours
			// follow the current page.
			tab.setSelected(i == currentPosition);
			// Gives tabs that already exist the equal weights, so setShouldExpand(true) takes
			// effect without a rebuild.
			if (shouldExpand) {
				tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
			}
		}
	}

	private TextView badgeAt(int position) {
		if (position < 0 || position >= tabsContainer.getChildCount()) {
			return null;
		}
		// Index 1 is the badge, since addTab adds the title first and the badge second.
		return (TextView) ((FrameLayout) tabsContainer.getChildAt(position)).getChildAt(1);
	}

	/** Number of unread chat rooms on tab 1; 0 hides the badge. */
	public void setChatCount(int count) {
		TextView badge = badgeAt(1);
		if (badge != null) {
			// A count above 99 is capped in the text, for example 150 shows "99+".
			badge.setText(count > 99 ? "99+" : String.valueOf(count));
			badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** Visibility (View.VISIBLE or View.GONE) of the new-activity mark on the club tab. */
	public void setClubCount(int visibility) {
		TextView badge = badgeAt(2);
		if (badge != null) {
			badge.setText("N");
			badge.setVisibility(visibility);
		}
	}

	/** Shows or hides the new-friend mark on the contact tab. */
	public void setContactVisibility(boolean visible) {
		TextView badge = badgeAt(0);
		if (badge != null) {
			badge.setText("N");
			badge.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setCurrentTab(int position) {
		setCurrentTabSmooth(position, false);
	}

	public void setCurrentTabSmooth(int position, boolean smooth) {
		if (pager == null) {
			return;
		}
		pager.setCurrentItem(position, smooth);
		// The page and offset are set here at once so the underline lands on the target tab before
		// any scroll callbacks arrive.
		currentPosition = position;
		currentOffset = 0f;
		updateTabStyles();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageListener = listener;
	}

	public void setOnPageCallback(TabCallback callback) {
		this.tabCallback = callback;
		this.pageListener = callback;
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Before setViewPager there are no tabs to restyle.
		if (pager != null) {
			updateTabStyles();
		}
	}

	public void setAllCaps(boolean allCaps) {
		this.allCaps = allCaps;
	}

	public void setTabStyle(int style) {
		this.tabStyle = style;
	}

	public void setUnderLinePadding(int padding) {
		this.underLinePadding = padding;
	}

	public void setUsePagingAnimation(boolean use) {
		this.usePagingAnimation = use;
	}

	/** Taps on this page's tab no longer select it; -1 unlocks. */
	public void setLockPage(int position) {
		this.lockPage = position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabsContainer.getChildCount() == 0) {
			return;
		}
		// getChildAt returns null for a position past the last tab, for example while pages are
		// being rebuilt.
		View current = tabsContainer.getChildAt(currentPosition);
		if (current == null) {
			return;
		}
		float left = current.getLeft();
		float right = current.getRight();
		// Example: offset 0.25, current tab from 0 to 100, next tab from 100 to 250, gives left
		// 0.25*100 + 0.75*0 = 25 and right 0.25*250 + 0.75*100 = 137.5.
		if (currentOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
			right = currentOffset * next.getRight() + (1f - currentOffset) * right;
		}
		int height = getHeight();
		// The underline is 3 dp high and sits on the bottom edge of the strip.
		float lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		canvas.drawRect(left + underLinePadding, height - lineHeight, right - underLinePadding, height, underlinePaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// ViewPager reports the page at the left of the view, so while scrolling back toward
			// page 2 from page 3 this is 2 with an offset near 1.
			currentPosition = position;
			currentOffset = positionOffset;
			invalidate();
			if (pageListener != null) {
				pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			updateTabStyles();
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Brings the selected tab's left edge to the start of the strip; the scroll view
				// clamps this near the end.
				smoothScrollTo(tab.getLeft(), 0);
			}
			if (pageListener != null) {
				pageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageListener != null) {
				pageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
