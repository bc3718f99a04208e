/*
 * Shows a month-paged calendar above an expandable event list and keeps both supplied from paged
 * server requests. loadEvents starts a request guarded by the loading flag. EventLoadCallback and
 * EventResultTask gather the returned months into pendingMonthKeys and pendingMonthEvents, merge
 * them into monthKeys and monthEvents, and call showEvents, which gives the same key list and map
 * to both adapters and positions the pager and the list. Paging the pager to either end, or
 * scrolling the list to either end through EventScrollListener, clears the pending buffers and
 * starts the next range load. Months are keyed as year times 100 plus the zero-based Calendar
 * month, and request times are in seconds.
 */
package kr.co.rensafen.social.ui.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.adapter.CalendarPagerAdapter;
import kr.co.rensafen.social.ui.adapter.ClubEventAdapter;
import kr.co.rensafen.social.ui.data.DateSection;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.sticker.image.StickerSettings;
import kr.co.rensafen.ui.SocialMain;
import kr.co.rensafen.ui.widget.ContentWrappedViewPager;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class EventCalendarFragment extends SocialMainFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, CalendarFragment.OnDateSelectedListener {

	/**
	 * Published events: each month key maps to that month's day sections. showEvents hands this
	 * map by reference to both the pager adapter and the list adapter.
	 */
	protected HashMap<Integer, LinkedList<DateSection>> monthEvents;

	ImageButton slideButton;
	/**
	 * True while the list sits below the pager; btn_slide reads it to choose between sliding up
	 * and sliding down.
	 */
	protected boolean listExpanded = false;

	boolean initialized;
	private ExpandableListView eventListView;
	/**
	 * Set while an edge-of-range load runs so that onPageSelected does not move the list;
	 * EventResultTask clears it when it publishes.
	 */
	protected boolean skipScrollLoad;
	private ClubEventAdapter listAdapter;

	private TextView todayText;
	private Calendar today;
	FrameLayout progressLayout;
	private Calendar calendarCursor;
	/**
	 * These flags are set by EventScrollListener.onScroll when the list reaches its last or first
	 * row, and are acted on only when scrolling goes idle.
	 */
	protected boolean needNextLoad;
	protected boolean needPrevLoad;
	/**
	 * Guards loadEvents against overlapping requests. It is cleared by showEvents, by
	 * EventLoadCallback on status -10000, and by EventResultTask before it chains the next page.
	 */
	boolean loading;
	ContentWrappedViewPager monthPager;
	CalendarPagerAdapter pagerAdapter;
	
	/**
	 * Published month keys, kept in ascending order by the sort in showEvents.
	 */
	ArrayList<Integer> monthKeys;
	protected long requestedStart;
	protected long requestedEnd;
	protected boolean pendingReset;
	/**
	 * First-of-month timestamps in milliseconds, built by initMonthList.
	 */
	private ArrayList<Long> monthList;
	private int currentIndex;
	/**
	 * One-shot flag: the next onPageSelected leaves the list where it is, because the list itself
	 * moved the pager.
	 */
	protected boolean skipNextSelect;
	protected boolean scrollLoadPending;
	private TextView dateText;
	private ImageView leftArrow;
	private ImageView rightArrow;
	LinearLayout eventListLayout;
	LinearLayout dayOfWeekLayout;
	RelativeLayout controllerLayout;
	int loadCount = 0;
	/**
	 * Months gathered from the pages of the current load. They are merged into monthEvents and
	 * monthKeys only when the load publishes, and clearPendingMonths empties them before each new
	 * load.
	 */
	HashMap<Integer, LinkedList<DateSection>> pendingMonthEvents = new HashMap<Integer, LinkedList<DateSection>>();
	ArrayList<Integer> pendingMonthKeys = new ArrayList<Integer>();

	public EventCalendarFragment() {}

	public EventCalendarFragment(int type, boolean active) {
		this.type = type;
		this.active = active;
	}

	public static SocialMainFragment create(SocialMainFragment.Tab tab, int type, boolean active) {
		EventCalendarFragment fragment = new EventCalendarFragment(type, active);
		fragment.setTab(tab);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_socialmain_event, null);
		initUi();
		return rootView;
	}

	private void initUi() {
		// setListeners needs the views that bindViews finds, so bindViews must run first.
		initMonthList();
		bindViews();
		setListeners();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (SessionManager.isAvailableToNetwork()) {
			main.hideProgress();
		} else {
			main.showProgressBar();
		}
		super.onActivityCreated(savedInstanceState);
	}

	private void initMonthList() {
		initialized = true;

		today = Calendar.getInstance(Locale.getDefault());

		monthKeys = new ArrayList<Integer>();

		monthEvents = new HashMap<Integer, LinkedList<DateSection>>();

		calendarCursor = Calendar.getInstance(Locale.getDefault());
		// Moves the cursor to day 1 of the current month and keeps the current time of day.
		calendarCursor.set(calendarCursor.get(Calendar.YEAR), calendarCursor.get(Calendar.MONTH), 1);

		monthList = new ArrayList<Long>();
		// With cnt 1 the list becomes previous, current and next month. The first loop inserts the
		// previous month at index 0, the cursor steps back to the current month at index 1
		// (currentIndex), and the second loop appends the following month.
		int cnt = 1;
		for (int i = 0; i < cnt; i++) {
			calendarCursor.add(Calendar.MONTH, -1);
			monthList.add(0, calendarCursor.getTime().getTime());
		}
		calendarCursor.add(Calendar.MONTH, 1);
		monthList.add(calendarCursor.getTime().getTime());
		currentIndex = monthList.size()-1;

		for (int i = 0; i < cnt; i++) {
			calendarCursor.add(Calendar.MONTH, 1);
			monthList.add(calendarCursor.getTime().getTime());
		}
	}

	private void bindViews() {
		monthPager = (ContentWrappedViewPager)rootView.findViewById(R.id.pager);
		monthPager.setOffscreenPageLimit(1);
		
		eventListView = (ExpandableListView)rootView.findViewById(R.id.elv_list);
		controllerLayout = (RelativeLayout)rootView.findViewById(R.id.ct_controller);
		dateText = (TextView)rootView.findViewById(R.id.txt_date);
		todayText = (TextView)rootView.findViewById(R.id.txt_today);
		leftArrow = (ImageView)rootView.findViewById(R.id.img_left);
		rightArrow = (ImageView)rootView.findViewById(R.id.img_right);
		slideButton = (ImageButton)rootView.findViewById(R.id.btn_slide);

		dayOfWeekLayout = (LinearLayout)rootView.findViewById(R.id.ct_dayofweek);

		eventListLayout = (LinearLayout)rootView.findViewById(R.id.ct_event_list);

		progressLayout = (FrameLayout)rootView.findViewById(R.id.ct_progress_bottom);

		String[] titleStrings = new String[] { getString(R.string.club_str_sun), getString(R.string.club_str_Mon), getString(R.string.club_str_Tue), getString(R.string.club_str_Wed), getString(R.string.club_str_Tur), getString(R.string.club_str_Fri), getString(R.string.club_str_Sat) };
		// Assumes at most seven children, one per title. Children 0 and 6, which hold the sun and
		// Sat strings, get the lighter color.
		for (int i = 0; i < dayOfWeekLayout.getChildCount(); i++) {
			((TextView) dayOfWeekLayout.getChildAt(i)).setText(titleStrings[i]);
			if (i == 0 || i == 6) {
				((TextView) dayOfWeekLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.c_9ea1a4));
			} else {
				((TextView) dayOfWeekLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.gray_33));
			}
		}
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		// Month key: year times 100 plus the zero-based month, so the last two digits run from 00
		// to 11.
		int currentMonth = (calendar.get(Calendar.YEAR) * 100) + calendar.get(Calendar.MONTH);
		showMonthTitle(currentMonth);
	}

	private void setListeners() {
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		slideButton.setOnClickListener(this);
		monthPager.setOnPageChangeListener(this);
		eventListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		eventListView.setOnScrollListener(new EventScrollListener(this));
		todayText.setOnClickListener(this);
		initialized = true;
	}

	/**
	 * synchronized together with the loading flag turns a call made during a running request into
	 * a silent no-op; that range is dropped, not queued. Only startTime goes into the request,
	 * with 0 as its end, ascending order and a page size of 200. endTime travels only in the
	 * callback, where it bounds the months that EventResultTask fills.
	 */
	synchronized void loadEvents(final int action, final int actionMode, final int key, final long startTime, long endTime) {
		if (!loading) {
			loading = true;
			DebugLog.info("jorvi.club.event", "load event.." + startTime);


			SocialTaskQueue.getEventList(type, startTime, 0L, "asc", 200, new EventLoadCallback(this, action, startTime, endTime, actionMode, key));


		}
	}

	final void setProgressVisibility(int visibility) {
		// Posted to the UI thread so it can be called from any thread; the fragment must still be
		// attached to an activity.
		getActivity().runOnUiThread(new ProgressVisibilityTask(this, visibility));
	}

	void updateLayoutVisibility(boolean async, boolean layoutVisibility) {
		// layoutVisibility becomes the task's showLayout, and async becomes its refresh flag,
		// which picks notifyMainLoadMore (true) or notifyMainRefresh (false).
		getActivity().runOnUiThread(new LayoutVisibilityTask(this, layoutVisibility, async));
	}

	protected void showEvents(int action, int actionMode, int key) {

		// EventResultTask inserts pending keys at the front, so this sort restores ascending month
		// order before the adapters index by it.
		Collections.sort(monthKeys);
		if (pagerAdapter == null) {
			pagerAdapter = new CalendarPagerAdapter(getChildFragmentManager(), monthKeys, monthEvents);

			pagerAdapter.setListener(this);
			
			pagerAdapter.setData(monthKeys, monthEvents);
			DebugLog.info("asdfsf", "loadView");
			monthPager.setAdapter(pagerAdapter);
		} else {
			pagerAdapter.setData(monthKeys, monthEvents);	
			DebugLog.info("asdfsf", "loadView");
			DebugLog.debug("jorvi.sc", "" + monthKeys.size());
			// Action 9246 sets the adapter on the pager again, so the pager rebuilds its pages.
			if (action == 9246) {
				monthPager.setAdapter(pagerAdapter);
			}
		}
		pagerAdapter.notifyDataSetChanged();

		if	(listAdapter == null) {
			listAdapter = new ClubEventAdapter(getActivity(), type);
			listAdapter.setData(monthKeys, monthEvents);
			DebugLog.debug("asdfsf", "loadView");
			eventListView.setAdapter(listAdapter);
		} else {
			listAdapter.setData(monthKeys, monthEvents);
			DebugLog.debug("asdfsf", "loadView");
		}
		listAdapter.notifyDataSetChanged();
		
		for(int i=0;i<listAdapter.getGroupCount();i++) {
			eventListView.expandGroup(i);
		}
		// Action 9245 moves the pager and the list, without animation, to the month key the load
		// was started for.
		if (action == 9245) {
			monthPager.setCurrentItem(pagerAdapter.indexOfMonth(key), false);
			eventListView.setSelection(listAdapter.getFlatPositionOfGroup(key));
		}
		
		// Mode 1451, which the pager-edge loads in onPageSelected use, scrolls the pager to the
		// key's month with animation.
		if (actionMode == 1451) {
			monthPager.setCurrentItem(pagerAdapter.findMonthIndex(key));
		}

		// Action 9246 puts the pager on item 12 and scrolls the list to the current month's group.
		if (action == 9246) {
			Calendar calendar = Calendar.getInstance();
			monthPager.setCurrentItem(12, false);
			eventListView.setSelection(listAdapter.getFlatPositionOfGroup((calendar.get(Calendar.YEAR) * 100) + calendar.get(Calendar.MONTH)));
		}
		updateLayoutVisibility(true, true);
		// Loading is cleared last, so loadEvents accepts a new request only after this publish has
		// finished.
		loading = false;
	}

	private void showMonthTitle(int indexMonth) {
		// For example, a key ending in 11 gives month 12. The Korean locale shows the year first;
		// every other locale shows the month first.
		int year = indexMonth / 100;
		int month = (indexMonth % 100) + 1;
		if (Locale.getDefault().equals(Locale.KOREA)) {
			dateText.setText(year + ". " + month);
		} else {
			dateText.setText(month + ". " + year);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.txt_today) {
			// Restores the look of the previously selected cell. A today cell gets the c_6a6f74
			// fill and white text; any other cell loses its background and gets the lighter color
			// for getWeekday 1 or 7, otherwise gray_33. A null tag only deselects.
			if (CalendarFragment.selectedCell != null) {
				ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.c_6a6f74));
				DateSection taskObj = ((DateSection)CalendarFragment.selectedDateView.getTag());
				if (taskObj != null) {
					if (taskObj.isToday()) {
						((RoundedImageView)CalendarFragment.selectedCell.findViewById(R.id.img_back)).setImageDrawable(cd);
						((TextView)CalendarFragment.selectedCell.findViewById(R.id.txt_date)).setTextColor(Color.WHITE);
					} else {
						CalendarFragment.selectedCell.findViewById(R.id.img_back).setVisibility(View.INVISIBLE);
						if (taskObj.getWeekday() == 1 || taskObj.getWeekday() == 7) {
							((TextView)CalendarFragment.selectedCell.findViewById(R.id.txt_date)).setTextColor(getResources().getColor(R.color.c_9ea1a4));
						} else {
							((TextView)CalendarFragment.selectedCell.findViewById(R.id.txt_date)).setTextColor(getResources().getColor(R.color.gray_33));
						}
					}
				}
				CalendarFragment.selectedCell.setSelected(false);
			}
			
			SocialDataStore.lastGalleryIndex = -1;
			// Before the first publish there is no adapter and nothing to scroll to.
			if (pagerAdapter == null) {
				return;
			}
			monthPager.setCurrentItem(pagerAdapter.getCurrentMonthIndex(), false);
			Calendar calendar = Calendar.getInstance(Locale.getDefault());
			int currentMonth = (calendar.get(Calendar.YEAR) * 100) + calendar.get(Calendar.MONTH);
			eventListView.setSelection(listAdapter.getFlatPositionOfGroup(currentMonth));	
			DebugLog.info("asdfsf", "onclick");
			pagerAdapter.notifyDataSetChanged();
		} else if (view.getId() == R.id.img_left) {
			// Steps one page without animation, and onPageSelected handles the rest. ViewPager
			// clamps an index past either end.
			monthPager.setCurrentItem(monthPager.getCurrentItem()-1, false);
		} else if (view.getId() == R.id.img_right) {
			monthPager.setCurrentItem(monthPager.getCurrentItem()+1, false);
		} else if (view.getId() == R.id.btn_slide) {
			// With animations disabled, the list moves through its top margin instead of
			// translationY.
			if (listExpanded) {
				if (StickerSettings.animationEnabled) {
					slideListUp();
				} else {
					resetListPosition();
				}
			} else {
				if (StickerSettings.animationEnabled) {
					slideListDown();
				} else {
					placeListBelowPager();
				}
			}
		}
	}

	private void slideListUp() {
		listExpanded = !listExpanded;
		// The slide runs from 24 dp (3 × 8 dp) below the bottom of the pager's first child back up
		// to the list's own top, using the default duration.
		float fromDist = monthPager.getChildAt(0).getBottom() + (ViewUtils.dpToPx(getActivity(), 8)*3);

		float toDist = eventListView.getTop();
		com.nineoldandroids.animation.ObjectAnimator anim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(eventListLayout, "translationY", fromDist, toDist);

		anim.start();
		// The listener is added after start() and shows the close arrow when the animation ends.
		anim.addListener(new ArrowCloseListener(this));
	}

	private void resetListPosition() {
		listExpanded = !listExpanded;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)eventListLayout.getLayoutParams();
		params.topMargin = 0;
		eventListLayout.setLayoutParams(params);
	}

	private void slideListDown() {
		listExpanded = !listExpanded;
		float fromDist = eventListView.getTop();
		// The reverse of slideListUp: from the list's top down to the pager child's bottom plus 24
		// dp, over 400 ms.
		float toDist = monthPager.getChildAt(0).getBottom() + (ViewUtils.dpToPx(getActivity(), 8)*3);

		com.nineoldandroids.animation.ObjectAnimator anim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(eventListLayout, "translationY", fromDist, toDist);

		anim.setDuration(400L);
		anim.addListener(new ArrowOpenListener(this));
		anim.start();
		listExpanded = true;
	}

	private void placeListBelowPager()
	{	
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)eventListLayout.getLayoutParams();
		// Places the list below the weekday row and the pager, with an 8 dp gap.
		params.topMargin = dayOfWeekLayout.getHeight() + monthPager.getHeight() + (ViewUtils.dpToPx(getActivity(), 8));
		eventListLayout.setLayoutParams(params);
		listExpanded = true;
	}

	@Override
	public void onFragmentEvent(int event, Bundle bundle) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position) {
		int indexMonth = pagerAdapter.getMonthAt(position);
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.set(Calendar.YEAR, indexMonth / 1000);
		cal.set(Calendar.MONTH, indexMonth % 1000);
		

		showMonthTitle(indexMonth);
		// Posted to the pager's queue, so it runs after the current pass rather than inside it.
		monthPager.post(new HeaderMarginUpdater(this));

		// During an edge load the list stays where it is. Otherwise the list jumps to the month's
		// group unless skipNextSelect is set, and that flag is reset only on this path.
		if (!skipScrollLoad) {
			if (!skipNextSelect) {
				eventListView.setSelection(listAdapter.getFlatPositionOfGroup(indexMonth));
				scrollLoadPending = true;
			}
			skipNextSelect = false;
		}

		int month = pagerAdapter.getMonthAt(position);
		// The first page loads backward. computeMonthStart(9245) gives day 1 of the same month one
		// year earlier, and computeMonthEnd(9245) gives the last day of the previous month, so the
		// range is the twelve months before this one.
		if (position == 0) {
			skipScrollLoad = true;
			updateLayoutVisibility(false, true);
			clearPendingMonths();
			loadEvents(9245, 1451, month, computeMonthStart(9245, month), computeMonthEnd(9245, month));
		} else if (position == pagerAdapter.getCount() - 1) {
			skipScrollLoad = true;
			updateLayoutVisibility(false, true);
			clearPendingMonths();
			loadEvents(9247, 1451, month, computeMonthStart(9247, month), computeMonthEnd(9247, month));			
		}
			
	}

	/**
	 * Must run before each new load, so months from an earlier, unpublished load are not merged
	 * into the next publish.
	 */
	final void clearPendingMonths() {
		pendingMonthKeys.clear();
		pendingMonthEvents.clear();
	}

	/**
	 * Returns epoch seconds for day 1 of the keyed month at hour 0 and minute 0. Direction 9245
	 * moves it one year back and 9247 one month forward; for example, month index 11 with 9247
	 * gives day 1 of month index 0 of the next year.
	 */
	long computeMonthStart(int direction, int key) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, key / 100);
		cal.set(Calendar.MONTH, key % 100);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		if (direction == 9245) {
			cal.add(Calendar.YEAR, -1);
		} else if (direction == 9247) {
			cal.add(Calendar.MONTH, 1);
		}
		return cal.getTimeInMillis() / 1000;
	}

	final long computeMonthEnd(int direction, int key) {
		Calendar cal = Calendar.getInstance();
		// Day 1 is set before the month is resolved, so getActualMaximum measures the keyed month
		// and not a month rolled over from today's day number.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, key / 100);
		cal.set(Calendar.MONTH, key % 100);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		
		if (direction == 9245) {
			// Day 0 resolves leniently to the last day of the month before the key.
			cal.set(Calendar.DAY_OF_MONTH, 0);
		} else if (direction == 9247) {
			// Moves the end 13 months forward; add clamps the day when the target month is
			// shorter.
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.YEAR, 1);
		}
		return cal.getTimeInMillis() / 1000;
	}

	@Override
	public void refreshData() {
		initialized = true;
		// With showLayout false the task leaves visibility as it is and only calls
		// notifyMainRefresh.
		updateLayoutVisibility(false, false);
		CalendarFragment.selectedCell = null;
		((SocialMain)getActivity()).hideProgress();
		clearPendingMonths();
		final Handler handler = new Handler();
		// The Handler is bound to the calling thread's Looper, and MonthRangeLoader runs after 400
		// ms.
		handler.postDelayed(new MonthRangeLoader(this), 400);
	}

	@Override
	public void onDestroy() {
		// The selected cell lives in a static field of CalendarFragment, so its look is restored
		// and the reference dropped before the fragment goes.
		clearSelectedEvent();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void clearData() {
		clearSelectedEvent();
	}

	private void clearSelectedEvent() {
		if (CalendarFragment.selectedCell != null) {
			CalendarFragment.selectedCell.findViewById(R.id.img_back).setVisibility(View.INVISIBLE);
			DateSection taskObj = (DateSection)CalendarFragment.selectedCell.findViewById(R.id.txt_date).getTag();
			// Weekday values 1 and 7 get c_9ea1a4, like the outer columns of the weekday header; a
			// missing tag falls back to gray_33.
			if (taskObj != null && (taskObj.getWeekday() == 1 || taskObj.getWeekday() == 7)) {
				((TextView)CalendarFragment.selectedCell.findViewById(R.id.txt_date)).setTextColor(getResources().getColor(R.color.c_9ea1a4));
			} else {
				((TextView)CalendarFragment.selectedCell.findViewById(R.id.txt_date)).setTextColor(getResources().getColor(R.color.gray_33));
			}

			CalendarFragment.selectedCell.findViewById(R.id.txt_date).setTag(null);
			CalendarFragment.selectedCell.setSelected(false);
		}
		CalendarFragment.selectedCell = null;
		SocialDataStore.lastGalleryIndex = 0;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int mode) {
	}

	@Override
	public void onDateSelected(int position) {
		// Scrolls only the list, to the flat position of the chosen calendar date.
		int flatPosition = listAdapter.getFlatPositionOfEvent(position);
		eventListView.setSelection(flatPosition);
	}
}
