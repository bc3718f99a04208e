/*
 * Builds the chat room's attachment menu as pages of a ViewPager and acts on a tap on any of its
 * cells. Each page is a grid built in code. The number of columns and cells per page is worked out
 * again each time a page is created, so a rotation followed by a refresh gives a new grid. The
 * item list and the page indicator must be set before the pager asks for pages. A tap on a cell is
 * routed by the tapped item's index field. It opens a gallery, camera dialog, map, contact picker,
 * file picker or cloud-box screen, or asks the drawer manager to open the voice-record panel.
 */
package kr.co.rensafen.hug.ui;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.data.HugAlbumData;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.hug.ui.widget.vas.VasItem;
import kr.co.rensafen.hug.ui.youtube.YoutubeActivity;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.RecordUtils;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.map.TicTocMapActivity;
import kr.co.rensafen.plugin.DropboxActivity;
import kr.co.rensafen.plugin.FileSearchActivity;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.dialog.LocationAgreementDialog;
import kr.co.rensafen.ui.filebox.TictocBoxActivity;

public class HugAttachPagerAdapter extends PagerAdapter implements View.OnClickListener {

	private LinkedList<VasItem> items;
	/**
	 * Cells per page; it is set to 10 whenever updateColumnCount sees landscape.
	 */
	int pageSize = 6;
	ChatRoomHugActivity activity;
	int columnCount = 3;
	HugDrawerManager2 manager;
	LayoutInflater inflater;

	public HugAttachPagerAdapter(ChatRoomHugActivity activity, HugDrawerManager2 manager) {
		this.activity = activity;
		this.manager = manager;
		updateColumnCount();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The first cell on a page is pageSize * position. For example, page 1 with 6 cells starts at
	 * item 6. Cells are filled row by row and left to right.
	 */
	@Override
	public Object instantiateItem(ViewGroup view, int position) {

		// 패널 크기가 바뀔 경우 항목 개수도 변경해준다
		updateColumnCount();

		// 항목 배치를 위한 각종 정보 계산
		int bottomOffset = activity.bottomOffset;
		int screenWidth = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		// With 6 cells and 3 columns (phone, portrait) this gives 2 rows. With 10 cells and 5
		// columns (phone, landscape) it also gives 2. A tablet gives 1 row in either orientation.
		int rowNum = pageSize / columnCount;
		int bottomPadding = ViewUtils.dpToPx(view.getContext(), 15);
		// Needs setIndicator to have been called first, or this throws a NullPointerException.
		indicator.setBottomPadding(bottomPadding);

		// 최상위 레이아웃 생성
		FrameLayout frame = (FrameLayout) inflater.inflate(R.layout.chatroom_attach_hug_page_laytout,
				view, false);

		// 내용 레이아웃 생성 : 상위레이아웃 안에 생성
		LinearLayout contentLayout = (LinearLayout) frame.findViewById(R.id.content_layout);
		// Each row is added with weight 1, so a weight sum equal to the row count splits the page
		// height evenly between rows.
		contentLayout.setWeightSum(rowNum);

		int index = pageSize * position;
		int listSize = items.size();

		// 가로 라인 생성, 각 가로 라인마다 세로 항목 생성
		for (int lineIndex = 0; lineIndex < rowNum; lineIndex++) {

			LinearLayout lineLayout = (LinearLayout) inflater.inflate(
					R.layout.chatroom_attach_hug_page_line, null);
			lineLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
			lineLayout.setWeightSum(columnCount);

			// 각 라인마다 세로 항목 생성
			for (int colIndex = 0; colIndex < columnCount; colIndex++) {

				// 각 항목 레이아웃 생성
				RelativeLayout layout = (RelativeLayout) inflater.inflate(
						R.layout.chatroom_attach_hug_item, null);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,
						1.0f);
				layout.setLayoutParams(layoutParams);
				layout.setClickable(true);

				RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

				// 각 항목의 텍스트부분 레이아웃 생성
				TextView text = (TextView) layout.findViewById(R.id.hug_item_text);
				text.setLayoutParams(textLayoutParams);
				text.setClickable(false);

				// 각 항목의 이미지부분 레이아웃 생성
				ImageView imageView = (ImageView) layout.findViewById(R.id.hug_item_image);
				imageView.setLayoutParams(imageLayoutParams);
				imageView.setClickable(false);

				View verivalView = layout.findViewById(R.id.chat_hug_vertical_divder);
				View horizontalView = layout.findViewById(R.id.chat_hug_horizonatl_divder);

				// Dividers are hidden on the first column and the first row, so lines appear only
				// between cells and never on the outer edge.
				if (colIndex == 0) {
					verivalView.setVisibility(View.INVISIBLE);
				} else {
					verivalView.setVisibility(View.VISIBLE);
				}

				if (lineIndex == 0) {
					horizontalView.setVisibility(View.INVISIBLE);
				} else {
					horizontalView.setVisibility(View.VISIBLE);
				}

				// 데이터 항목의 내용대로 각 레이아웃을 구성
				if (index < listSize) {

					VasItem item = items.get(index);

					// The item's count field is used as the image resource and its id field as the
					// label text. onClick reads the tag set here.
					imageView.setImageResource(item.count);
					text.setText(item.id);
					layout.setTag(item);
					layout.setOnClickListener(this);

					text.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.VISIBLE);

				} else {

					layout.setBackgroundDrawable(null);
					layout.setBackgroundResource(0);
					text.setVisibility(View.INVISIBLE);
					imageView.setVisibility(View.INVISIBLE);
				}
				lineLayout.addView(layout);
				index++;
			}
			contentLayout.addView(lineLayout);
		}
		((ViewPager) view).addView(frame);
		return frame;
	}

	@Override
	public int getCount() {

		// Integer division plus one. For example, the 9 menu items at 6 per page give 9 / 6 + 1 =
		// 2 pages.
		return items.size() / pageSize + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	// 항상 페이지를 다시 만들도록 한다
	@Override
	public int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE. notifyDataSetChanged, called from the manager's
		// refresh, therefore throws away every page and rebuilds it with the current column count.
		return -2;
	}

	@Override
	public void destroyItem(View group, int position, Object object) {

		View frame = (View) object;

		((ViewPager) group).removeView(frame);
	}

	public void setItems(LinkedList<VasItem> items) {
		this.items = items;
	}

	ViewPagerIndicator indicator;

	public void setIndicator(ViewPagerIndicator indicator) {
		this.indicator = indicator;
	}

	/**
	 * Portrait gives 6 columns on a tablet and 3 on a phone. Landscape gives 10 or 5 and also sets
	 * 10 cells per page.
	 */
	private void updateColumnCount() {
		if (CommonUtils.isPortrait(activity)) {
			if (CommonUtils.isTablet()) {
				columnCount = 6;
			} else {
				columnCount = 3;
			}
		} else {
			if (CommonUtils.isTablet()) {
				columnCount = 10;
			} else {
				columnCount = 5;
			}
			pageSize = 10;
		}
	}

	@Override
	public void onClick(View view) {

		// While the activity reports input as locked, taps on the menu are ignored.
		if (activity.isInputLocked())
			return;

		int id = -1;
		VasItem item = (VasItem) view.getTag();
		// The item's index holds one of the hug_svc_id resource ids, so the switch compares it
		// against those ids, not against the tapped view's own id.
		id = item.index;
		Intent intent;
		switch (id) {
			case R.id.hug_svc_id_album:
            intent = new Intent(view.getContext(), ChatRoomHugAttachmentGallery.class);
            intent.putExtra("selectedMediaType", 1);
            intent.putExtra("sendChatRoom", true);
            intent.putExtra("albumType", HugAlbumData.GalleryType.PHOTO);
            // Photo and video albums open the same gallery screen, told apart only by the
            // albumType extra. Both use request code 0.
            activity.startActivityForResult(intent, 0);
            break;
			case R.id.hug_svc_id_video_album:
            intent = new Intent(view.getContext(), ChatRoomHugAttachmentGallery.class);
            intent.putExtra("selectedMediaType", 1);
            intent.putExtra("sendChatRoom", true);
            intent.putExtra("albumType", HugAlbumData.GalleryType.VIDEO);
            activity.startActivityForResult(intent, 0);
            break;
			case R.id.hug_svc_id_facebook:
            intent = new Intent(view.getContext(), ChatRoomHugAttachmentEtc.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("service", "facebook");
            activity.startActivity(intent);
            break;
			case R.id.hug_svc_id_youtube:
            intent = new Intent(view.getContext(), YoutubeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("service", "youtube");
            activity.startActivity(intent);
            break;
			case R.id.hug_svc_id_map:
			// The map opens directly only after the location agreement has been stored. Otherwise
			// the agreement dialog is shown, and its accept button stores the flag and opens the
			// map.
			if (PrefManager.getInstance().getBoolean2(view.getContext(), "agreement.location.dialog", false)) {
				try {
					intent = new Intent(view.getContext(), TicTocMapActivity.class);
					intent = intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("fromMessengerMain", true);
					intent.putExtra("currentRoomID", AlarmNotifier.currentRoomId);
					intent.putExtra("from", "chatroom");
					activity.startActivity(intent);
				} catch (final NoClassDefFoundError e) {
					e.printStackTrace();
					showUnsupportedDialog(view.getContext());
				} catch (final Exception e) {
					e.printStackTrace();
					showUnsupportedDialog(view.getContext());
				}
			} else {
				showLocationAgreeDialog(view.getContext());
			}
            break;
			case R.id.hug_svc_id_contact:
            intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // Request codes 212, 209, 210 and 211 tell the activity's result handler which picker
            // is returning.
            activity.startActivityForResult(intent, 212);
			break;
			case R.id.hug_svc_id_record:
			// A tap while a recording is in progress does not toggle the record panel.
			if (!RecordUtils.getInstance().isRecording()) {
				manager.toggleRecordPanel();
			}
			break;
			case R.id.hug_svc_id_tictocbox:
			intent = new Intent(activity, TictocBoxActivity.class);
			intent.putExtra("mode", 1001);
			activity.startActivityForResult(intent, 209);
			break;
			case R.id.hug_svc_id_video:
			activity.showDialog(100);
			break;
			case R.id.hug_svc_id_dropbox:
			intent = new Intent(activity, DropboxActivity.class);
			activity.startActivityForResult(intent, 210);
			break;
			case R.id.hug_svc_id_select_file:
			intent = new Intent(activity, FileSearchActivity.class);
			activity.startActivityForResult(intent, 211);
			break;
		}

	}

	/**
	 * Both buttons dismiss the dialog. Only the positive one stores the agreement and launches the
	 * map.
	 */
	private void showLocationAgreeDialog(final Context context) {

		final LocationAgreementDialog dialog = new LocationAgreementDialog();
		dialog.setPositiveButton(R.string.agreement_location_dialog_ok_button, new HugLocationAgreeListener(this, context, dialog));
		dialog.setNegativeButton(R.string.button_cancel, new HugLocationCancelListener(this, dialog));
		dialog.show(activity.getSupportFragmentManager(), "locationAgreeDlg");

	}

	/**
	 * Package-visible so the location-agree listener can reuse it when the map cannot be started.
	 */
	final void showUnsupportedDialog(final Context context) {
		final MessageDialog dialog = new MessageDialog(context);
		dialog.setMessage(context.getString(R.string.devide_not_support_feature));
		dialog.setPositiveButton(context.getString(R.string.ok), new HugUnsupportedDialogListener(this, dialog));
		dialog.show();
	}
}
