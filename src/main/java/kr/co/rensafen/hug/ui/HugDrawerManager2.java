/*
 * Manages the chat room's attachment drawer. The drawer shows either the paged grid of attachment
 * menus or, in its place, the voice-record panel. Set the activity first with setActivity. Then
 * bind views with bindViews, and then call setupPager, which builds the menu list and wires up the
 * adapter and page indicator. toggleRecordPanel swaps between the two panels by hiding one and
 * showing the other. The record layout is inflated from a stub and the record controller is
 * created on first use. onPause, onRecordsSent and release close the record panel, discard unsent
 * recordings or let the record controller go with the room.
 */
package kr.co.rensafen.hug.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.hug.ui.widget.SourcePannelRecord;
import kr.co.rensafen.hug.ui.widget.vas.VasItem;

public class HugDrawerManager2 implements View.OnClickListener, HugRecordPanel.RecordCallback {
	HugAttachPagerAdapter adapter;
	ViewPagerIndicator pageIndicator;
	Activity activity;
	ChatRoomHugActivity chatRoomActivity;
	View attachPanel;
	ViewPager pager;
	LayoutInflater inflater;
	ChatRoomHugInputBarHelper inputBarHelper;
	HugRecordPanel recordController = null;
	ViewStub recordStub;
	private FrameLayout recordLayout;
	private SourcePannelRecord recordPanel;

	private Rect bounds = new Rect();

	private boolean enabled = true;

	boolean inputOpen = false;

	boolean initialized = false;
	/**
	 * Updated by HugPageChangeListener whenever the pager settles on a page.
	 */
	int currentPage = 0;

	public void bindViews(ViewGroup rootView, LayoutInflater inflater) {

		this.attachPanel = rootView.findViewById(R.id.hug_attach_panel);
		this.pager = (ViewPager) rootView.findViewById(R.id.chat_room_hug_pager);
		this.inflater = inflater;

		pageIndicator = (ViewPagerIndicator) rootView.findViewById(R.id.page_indicator);
		pageIndicator.setViewPager(this.pager);

		recordStub = (ViewStub) rootView.findViewById(R.id.chatroom_hug_record_stub);
		// The record panel stays hidden until it is first opened. ensureRecordLayout inflates the
		// stub only at that point.
		recordStub.setVisibility(View.GONE);
	}

	/**
	 * Does nothing if bindViews has not run or release has cleared the pager. chatRoomActivity
	 * must already be set, because the adapter keeps it for launching screens.
	 */
	public void setupPager() {
		if (pager != null) {
			LinkedList<VasItem> items = buildMenuItems();
			adapter = new HugAttachPagerAdapter(chatRoomActivity, this);
			adapter.setItems(items);
			adapter.setIndicator(pageIndicator);
			pager.setAdapter(adapter);
			pageIndicator.refreshIndicators();
			pageIndicator.setOnPageChangeListener(new HugPageChangeListener(this));
		}
	}

	/**
	 * Menu order here is the order of cells in the grid. The nine items fill one portrait phone
	 * page of 6 and then 3 cells on the next.
	 */
	private LinkedList<VasItem> buildMenuItems() {
		LinkedList<VasItem> items = new LinkedList<VasItem>();
		int icon = 0;

		icon = R.drawable.category_chat_menu_01;
		addMenuItem(items, R.string.chat_room_hug_photo, "false", icon, R.id.hug_svc_id_album);

		icon = R.drawable.category_chat_menu_02;
		addMenuItem(items, R.string.chat_room_hug_video, "false", icon, R.id.hug_svc_id_video_album);

		icon = R.drawable.category_chat_menu_03;
		addMenuItem(items, R.string.chat_room_hug_camera, "false", icon, R.id.hug_svc_id_video);

		icon = R.drawable.category_chat_menu_04;
		addMenuItem(items, R.string.chat_room_hug_location, "false", icon, R.id.hug_svc_id_map);

		icon = R.drawable.category_chat_menu_05;
		addMenuItem(items, R.string.chat_room_hug_contact, "false", icon, R.id.hug_svc_id_contact);

		icon = R.drawable.category_chat_menu_06;
		addMenuItem(items, R.string.chat_room_hug_tictoc_box, "false", icon, R.id.hug_svc_id_tictocbox);

		icon = R.drawable.category_chat_menu_07;
		addMenuItem(items, R.string.chat_room_hug_voice_message, "false", icon, R.id.hug_svc_id_record);

		icon = R.drawable.category_chat_menu_11;
		addMenuItem(items, R.string.chat_room_hug_select_file, "false", icon, R.id.hug_svc_id_select_file);

		icon = R.drawable.category_chat_menu_08;
		addMenuItem(items, R.string.chat_room_hug_dropbox, "false", icon, R.id.hug_svc_id_dropbox);

		return items;
	}

	private void addMenuItem(LinkedList<VasItem> menuList, int textId, String remainCount, int iconId,
			int id) {
		// An item with a zero icon or zero id is skipped rather than added.
		if (iconId != 0 && id != 0) {
			VasItem item = new VasItem(textId, remainCount, iconId, id);
			menuList.add(item);
		}
	}

	/**
	 * Refreshing rebuilds the pages for the new orientation's column count, and the record panel
	 * gets the new configuration too.
	 */
	public void onConfigChanged(Configuration newConfig) {
		refresh();
		if (recordController != null)
			recordController.onConfigChanged(newConfig);
	}

	public void onShow() {
	}

	public void onPause() {

		// If the record panel is open, its source panel is shown again and the recordings are
		// cancelled before the drawer is switched back to the menu grid.
		if (recordController != null && recordLayout != null && recordLayout.getVisibility() == View.VISIBLE) {
			recordController.resumeRecording();
			recordController.cancelRecording();
		}

		hideRecordPanel();
	}

	public void release() {
		try {
			if (recordController != null)
				recordController.release();
			recordPanel = null;
			// With the pager cleared, later calls to setupPager and to the pager part of refresh
			// do nothing.
			pager = null;
			chatRoomActivity = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the record panel was visible and has now been closed, so a caller can
	 * tell whether anything was hidden.
	 */
	public boolean hideRecordPanel() {
		boolean r = false;
		if (recordLayout != null && recordLayout.getVisibility() == View.VISIBLE) {
			toggleRecordPanel();
			r = true;
		}
		return r;
	}

	public void setActivity(ChatRoomHugActivity chatRoomHugActivity) {
		this.activity = chatRoomHugActivity;
		this.chatRoomActivity = chatRoomHugActivity;
	}

	public ChatRoomHugActivity getActivity() {
		return chatRoomActivity;
	}

	public void initInputBar(View iconv) {
		inputBarHelper = new ChatRoomHugInputBarHelper();
		inputBarHelper.bindViews(iconv);
	}

	public void setInputOpen(boolean inputOpen, ChatRoomHugInputBarHelper.OpenMode mode) {
		this.inputOpen = inputOpen;
		inputBarHelper.setOpenMode(mode);
	}

	public void onDestroy() {}

	/**
	 * A ViewStub can be inflated only once, so the inflated layout is kept and reused on every
	 * later toggle.
	 */
	private void ensureRecordLayout() {
		if (recordLayout == null) {
			recordLayout = (FrameLayout) recordStub.inflate();
		}
	}

	/**
	 * Opening creates the controller on first use. Closing cancels and deletes unsent recordings
	 * and keeps the controller for the next open; release() releases it with the room.
	 */
	public void toggleRecordPanel() {

		ensureRecordLayout();

		// The visibility of the attachment grid decides the direction: a visible grid means the
		// record panel is being opened.
		if (attachPanel.getVisibility() == View.VISIBLE) {
			if (recordController == null) {
				recordController = new HugRecordPanel();
				recordController.attach(recordLayout, inflater, this);
			}
			recordLayout.setVisibility(View.VISIBLE);
			recordController.pauseRecording();
			attachPanel.setVisibility(View.GONE);
		} else {
			recordLayout.setVisibility(View.GONE);
			recordController.cancelRecording();
			attachPanel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRecordsSent() {
		hideRecordPanel();
	}

	void setCurrentPage(int position) {
		this.currentPage = position;
		if (adapter != null) {
			int count = adapter.getCount();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int count = adapter.getCount();
	}

	/**
	 * Either step is skipped when the adapter or pager is missing, such as before setupPager or
	 * after release.
	 */
	public void refresh() {

		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (pager != null)
			pager.invalidate();
	}

}
