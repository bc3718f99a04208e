/*
 * Lets the user check pictures from the device's albums and returns them to the caller. onCreate
 * reads the caller's limits and the already-attached items from the intent. It then sets
 * isLoading, which makes onItemClick drop taps, and queues an album load whose type follows
 * limitType and sendChatRoom. onItemClick keeps to the photo/video mix and the ten-photo cap, and
 * updateControls refreshes the count label on the UI thread. onActionClick either sends the
 * checked items to chat rooms on a background thread behind a WaitDialog, or packs them into a
 * result intent. Camera and recorder results come back through onActivityResult and are passed
 * straight on.
 */
package kr.co.rensafen.social.ui.editor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ResultCallback;
import kr.co.rensafen.hug.data.AlbumFolderAdapter;
import kr.co.rensafen.hug.data.HugAlbumData;
import kr.co.rensafen.library.ListDialog;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.social.ui.data.DataSocialSimpleGalleryItem;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;

/**
 * Photo and video picker of the post editor (request 204 of SocialPostActivity), also used by the
 * broadcast dialog to send pictures straight to chat rooms ("sendChatRoom" with
 * "currentRoomIDList"). Up to 10 photos, or one video, are picked from the device's albums; the
 * camera and video recorder are offered through the "+" menu.
 */
public class SocialPostAttachmentGallery extends TTBaseActionBarActivity implements AdapterView.OnItemClickListener {
	/**
	 * The cap on checked photos. The one-video cap is kept separately, in updateControls and
	 * onItemClick.
	 */
	static final int MAX_PHOTOS = 10;

	Context context = this;
	/** 0: photos and videos may be taken. */
	int galleryType = 0;
	/** Type of the media already in the post: 1 photo, 3 video, 4 location, 0 none. */
	int limitType = 0;
	/**
	 * The album shown in the grid. Integer.MAX_VALUE stands for all pictures, which is what the
	 * title check in refreshItems tests for.
	 */
	int selectedPosition = Integer.MAX_VALUE;
	/**
	 * While this is true, onItemClick returns at once.
	 */
	boolean isLoading = false;
	/**
	 * Room ids from "currentRoomIDList". They go to the send task when sendChatRoom is set.
	 */
	ArrayList<String> chatIds = new ArrayList<String>();
	private boolean sendChatRoom;
	/**
	 * The count of media already in the post ("selectedCount"). A new camera photo takes it as its
	 * order, so the photo follows the existing ones: with 3 attached, its order is 3.
	 */
	private int alreadySelected;
	/**
	 * Pictures already in the post. refreshItems checks each grid item whose gallery id matches
	 * one of them. This is never null after onCreate.
	 */
	ArrayList<DataSocialSimpleGalleryItem> selectedItems;

	TextView titleText;
	TextView countText;
	View selectionPanel;
	GridView gridView;
	PickerAdapter adapter;
	/**
	 * The grid's current items. adapter.refresh shares this same list object, and checkedItems
	 * walks it.
	 */
	GalleryItemList items = new GalleryItemList();
	WaitDialog progressDialog;

	ResultCallback<GalleryItemList, Object> albumLoadCallback = new GalleryLoadCallback(this);
	ResultCallback<GalleryItemList, Object> restoreCallback = new GalleryRestoreCallback(this);
	MessageStateCallback transferListener = new GalleryUploadCallbacks(this);

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_post_attachment_gallery);
		Intent intent = getIntent();
		// 0 when the extra is absent, meaning nothing is attached yet, so every media type is
		// offered.
		limitType = intent.getIntExtra("selectedMediaType", 0);
		alreadySelected = intent.getIntExtra("selectedCount", 0);
		sendChatRoom = intent.getBooleanExtra("sendChatRoom", false);
		if (intent.getStringArrayListExtra("currentRoomIDList") != null) {
			chatIds.addAll(intent.getStringArrayListExtra("currentRoomIDList"));
		}
		// Unchecked cast of the serialized list. A missing extra falls back to an empty list, so
		// later loops need no null checks.
		selectedItems = (ArrayList<DataSocialSimpleGalleryItem>) intent.getSerializableExtra("s.selected.list");
		if (selectedItems == null) {
			selectedItems = new ArrayList<DataSocialSimpleGalleryItem>();
		}

		titleText = (TextView) findViewById(R.id.social_gallery_title);
		titleText.setOnClickListener(new AlbumPickClickListener(this));
		countText = (TextView) findViewById(R.id.social_gallery_count);
		selectionPanel = findViewById(R.id.social_gallery_selection);
		findViewById(R.id.social_gallery_attach).setOnClickListener(new GalleryActionClickListener(this));
		// Each tap on the camera button builds a new MenuDialog from the
		// social_gallery_picker_menu array, and the chosen entry goes to
		// GalleryPickerOptionListener.
		findViewById(R.id.social_gallery_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuDialog menu = new MenuDialog(SocialPostAttachmentGallery.this);
				menu.setItems(getResources().getStringArray(R.array.social_gallery_picker_menu),
						new GalleryPickerOptionListener(SocialPostAttachmentGallery.this, menu));
				menu.show();
			}
		});
		gridView = (GridView) findViewById(R.id.social_gallery_grid);
		adapter = new PickerAdapter(getLayoutInflater());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// Runs before any items exist, so the label starts at "0/10", or at "0/1" when limitType
		// is 3.
		updateControls();

		// Set before the load is queued, so taps are ignored from this point while it stays true.
		isLoading = true;
		// Only photos when the post holds photos or when sending to chat; only videos when it
		// holds a video; otherwise everything. For example, limitType 3 with sendChatRoom gives
		// PHOTO, because that test comes first.
		HugAlbumData.GalleryType type = limitType == 1 || sendChatRoom ? HugAlbumData.GalleryType.PHOTO
				: limitType == 3 ? HugAlbumData.GalleryType.VIDEO : HugAlbumData.GalleryType.ALL;
		ChatJobQueue.loadAlbumItems(albumLoadCallback, type);
	}

	@Override
	public void onRetry() {
		// actionBar may still be null here. When it exists, it shows the up arrow without the home
		// icon.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
		}
	}

	@Override
	public void onPostsUpdated(String contactId) {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 17 is the album chooser: a ListDialog over AlbumFolderAdapter, with item clicks going
		// to GalleryItemSelectCallback. Other ids fall through to the base class.
		if (id == 17) {
			ListDialog dialog = new ListDialog(this);
			dialog.setTitle(getString(R.string.social_gallery_albums));
			dialog.setListAdapter(new AlbumFolderAdapter(this));
			dialog.setItemClickCallback(new GalleryItemSelectCallback(this, dialog));
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Shows one album: Integer.MAX_VALUE (or a position without a folder) is all pictures.
	 */
	void setAllSelect(int position) {
		// selectedPosition takes whatever selectFolder returns. refreshItems then reads the
		// current folder from HugAlbumData, so selectFolder must run first.
		selectedPosition = HugAlbumData.selectFolder(position);
		refreshItems();
	}

	/**
	 * Reloads the grid's items from the selected album and marks the pictures already in the post.
	 */
	void refreshItems() {
		// A fresh list, so items from the previously shown album are not mixed in.
		items = new GalleryItemList();
		int count = HugAlbumData.getCurrentCount();
		for (int i = 0; i < count; i++) {
			GalleryItem item = HugAlbumData.getCurrentItem(i);
			// Null entries from HugAlbumData are skipped, so grid positions count only the
			// non-null items.
			if (item != null) {
				// Matching is by gallery id alone, and this loop only ever sets checked; it never
				// clears it.
				for (DataSocialSimpleGalleryItem selected : selectedItems) {
					if (selected.getId() == item.getId()) {
						item.setChecked(true);
					}
				}
				items.add(item);
			}
		}
		// The adapter now holds this same list object, which onItemClick and checkedItems read.
		adapter.refresh(items);
		titleText.setText(selectedPosition == Integer.MAX_VALUE ? getString(R.string.social_gallery_all)
				: HugAlbumData.getFolderTitle(selectedPosition));
	}

	/**
	 * Count label and selection panel follow the checked pictures.
	 */
	void updateControls() {
		// The label reads checked over the cap, e.g. two photos gives "2/10". runOnUiThread runs
		// it at once on the UI thread, or posts it from any other thread.
		int checked = checkedItems().size();
		runOnUiThread(new GalleryCountRunnable(this, checked + "/" + (limitType == 3 ? 1 : MAX_PHOTOS), checked));
	}

	/**
	 * Returns a new list in grid order, which onActionClick uses for the "order" extra.
	 */
	GalleryItemList checkedItems() {
		GalleryItemList checked = new GalleryItemList();
		for (GalleryItem item : items) {
			if (item.isChecked()) {
				checked.add(item);
			}
		}
		return checked;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isLoading) {
			return;
		}
		GalleryItem item = items.get(position);
		boolean video = item.getMediaType() == GalleryItem.MEDIA_TYPE_VIDEO;
		GalleryItemList checked = checkedItems();
		// The limits apply only when checking an item; unchecking is always allowed.
		if (!item.isChecked()) {
			// A video goes alone; photos go up to ten, counting those already in the post.
			if (video && (checked.size() > 0 || limitType == 1)
					|| !video && (limitType == 3 || hasVideo(checked))) {
				// Reached when a video is tapped with anything checked or in a photo post, or when
				// a photo is tapped in a video post or beside a checked video. Example: one photo
				// checked and a video tapped gives size 1 > 0, so the toast shows.
				Toast.makeText(this, R.string.social_post_attachment_gallery_limit, Toast.LENGTH_SHORT).show();
				return;
			}
			// Only checked grid items count here: with ten checked, an eleventh photo is refused.
			if (!video && checked.size() >= MAX_PHOTOS) {
				Toast.makeText(this, R.string.social_post_attachment_allow_limit, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Toggle, then redraw the check marks and the count.
		item.setChecked(!item.isChecked());
		adapter.notifyDataSetChanged();
		updateControls();
	}

	private static boolean hasVideo(GalleryItemList list) {
		for (GalleryItem item : list) {
			if (item.getMediaType() == GalleryItem.MEDIA_TYPE_VIDEO) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The attach button: sends the checked pictures to the chat rooms, or hands them back to the
	 * post editor (photos as path arrays, a video as its GalleryItem).
	 */
	void onActionClick() {
		GalleryItemList checked = checkedItems();
		// With nothing checked, the button does nothing.
		if (checked.size() == 0) {
			return;
		}
		// Chat mode stores the WaitDialog in progressDialog and hands the checked list and room
		// ids to a new thread. The activity is not finished here.
		if (sendChatRoom) {
			progressDialog = new WaitDialog(this);
			progressDialog.show();
			new Thread(new GalleryMediaSendTask(this, checked, chatIds)).start();
			return;
		}
		Intent data = new Intent();
		// The first checked item decides the result. If it is a video, only that item goes back,
		// as the whole GalleryItem under "mediaItem".
		if (checked.get(0).getMediaType() == GalleryItem.MEDIA_TYPE_VIDEO) {
			data.putExtra("mediaType", 3);
			data.putExtra("mediaItem", checked.get(0));
		} else {
			// Parallel arrays, all of length n and filled at the same index.
			int n = checked.size();
			String[] paths = new String[n];
			String[] names = new String[n];
			String[] originals = new String[n];
			long[] sizes = new long[n];
			long[] ids = new long[n];
			long[] order = new long[n];
			// Never assigned in the loop, so it stays all false, as Java zero-fills a new boolean
			// array.
			boolean[] edited = new boolean[n];
			for (int i = 0; i < n; i++) {
				GalleryItem item = checked.get(i);
				// the picture's file, and a name of its own for the temp copy and the file server, as the file box gives
				paths[i] = item.getRootPath() + item.getFileName();
				names[i] = TransferItem.createSessionKey();
				originals[i] = item.getFileName();
				sizes[i] = item.getFileLength();
				ids[i] = item.getId();
				// Position among the checked items: three photos give 0, 1 and 2, whatever
				// alreadySelected is.
				order[i] = i;
			}
			data.putExtra("mediaType", 1);
			data.putExtra("send", true);
			data.putExtra("filePaths", paths);
			data.putExtra("fileNames", names);
			data.putExtra("ofn", originals);
			data.putExtra("fileSizes", sizes);
			data.putExtra("s.id.media", ids);
			data.putExtra("order", order);
			data.putExtra("edited", edited);
		}
		// The result is set before finish so it reaches the caller.
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 201: a photo from the camera and image editor, passed on as one new capture (negative id).
	 * 202: a recorded video, passed on with its uri.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result is ignored, and the picker stays open.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// The camera's result intent is reused as the reply, with the photo extras the editor
		// reads added on. Its order is alreadySelected and edited is true.
		if (requestCode == 201) {
			data.putExtra("mediaType", 1);
			data.putExtra("send", true);
			data.putExtra("s.id.media", new long[] { -1 });
			data.putExtra("order", new long[] { alreadySelected });
			data.putExtra("edited", new boolean[] { true });
			setResult(RESULT_OK, data);
			finish();
		} else if (requestCode == 202) {
			// The recorder's intent goes back marked as a capture. Other request codes fall
			// through, leaving the picker open.
			data.putExtra("mediaType", 3);
			data.putExtra("capture", true);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Grid of the album's pictures; a checked picture is drawn with its check mark.
	 */
	static class PickerAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private GalleryItemList list = new GalleryItemList();

		PickerAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		/**
		 * Shares the caller's list rather than copying it, so later changes to checked show after
		 * notifyDataSetChanged.
		 */
		void refresh(GalleryItemList items) {
			list = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return list.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given. The thumbnail and the check mark are both reset on
			// every bind, so a recycled view shows nothing of its old item.
			View v = convertView != null ? convertView
					: inflater.inflate(R.layout.social_post_attachment_gallery_item, parent, false);
			GalleryItem item = list.get(position);
			ImageView thumb = (ImageView) v.findViewById(R.id.social_gallery_item_thumbnail);
			// Images are decoded synchronously inside getView on every bind. Videos get a null
			// image.
			thumb.setImageBitmap(item.getMediaType() == GalleryItem.MEDIA_TYPE_IMAGE
					? decodeThumbnail(item.getRootPath() + item.getFileName()) : null);
			v.findViewById(R.id.social_gallery_item_check).setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
			return v;
		}

		private static Bitmap decodeThumbnail(String path) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// The first pass reads only the dimensions. For an unreadable file, outWidth and
			// outHeight are -1, so the loop stops at 1 and the second decode returns null.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);
			int sample = 1;
			// Doubles until both sides fit in 256. For example, 4000x3000 goes through 8 (500x375)
			// to 16 (250x187).
			while (opt.outWidth / sample > 256 || opt.outHeight / sample > 256) {
				sample *= 2;
			}
			// New options, so inJustDecodeBounds is off for the real decode.
			opt = new BitmapFactory.Options();
			opt.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, opt);
		}
	}
}
