/*
 * Lets the user replace an open social room's cover image and rename the room, then saves both
 * through a file upload and a room update. A cover comes from one of ten bundled drawables picked
 * in the horizontal list, or from a photo taken or chosen and cropped in ImageEditActivity. Either
 * way the bitmap is written to the temp directory under phoneKey and wrapped in a TransferItem. On
 * confirm, saveRoom sends that item, and uploadListener passes the result to finishUpload. On
 * success finishUpload asks SocialTaskQueue to update the room, and roomCallback then closes the
 * screen. The dirty, titleChanged, saving, selectedCover and uploadTask fields carry this state
 * across the UI, worker and callback threads.
 */
package kr.co.rensafen.social.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.HorizontalListView;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.library.ImageSizes;
import kr.co.rensafen.social.library.SocialImageLoader;
import kr.co.rensafen.social.ui.adapter.RoomImageAdapter;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.ImageEditActivity;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;

public class SocialRoomInfoImageChangeActivity extends TTBaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private PositionedImageView roomImageView;
	private View cameraButton;
	private EditText titleEdit;
	private HorizontalListView coverListView;
	private RoomImageAdapter coverAdapter;

	private int socialId;
	private DataSocialRoom socialRoom;

	private long roomId;
	/**
	 * Thumbnails shown in the cover list; entry i pairs with entry i of coverImageIds, the full
	 * image shown when item i is tapped.
	 */
	private ArrayList<Integer> clubPhotoIds = new ArrayList<Integer>();
	ArrayList<Integer> coverImageIds = new ArrayList<Integer>();
	/**
	 * Index into coverImageIds of the chosen bundled cover, or -1 while the cover is the room's
	 * existing image or a user photo.
	 */
	int selectedCover = -1;

	TextView titleCountView;
	/**
	 * Set by createPhoneKey and reused as the temp file name, as the TransferItem title that
	 * cancelPendingUpload matches on, and as the image name sent in the room update.
	 */
	String phoneKey;
	/**
	 * For a user photo this is built when the editor returns and sent only on confirm; tapping a
	 * bundled cover sets it to null so that photo is not sent.
	 */
	TransferItem uploadTask = null;
	Bitmap photoBitmap = null;

	/**
	 * Set when an upload save starts; cleared only by finishUpload(false) or by roomCallback on
	 * success.
	 */
	boolean saving = false;

	/**
	 * Set by submitTitle when the text differs from the stored name; nothing in this class sets it
	 * back to false.
	 */
	private boolean titleChanged = false;
	/**
	 * True once a new cover or photo is chosen; editing the title alone never sets it.
	 */
	boolean dirty = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		lockOrientation();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_room_info_image_change);

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			if (clubPhotoIds != null) {
				clubPhotoIds.clear();
			}

			if (coverImageIds != null) {
				coverImageIds.clear();
			}
			
			if(cameraButton != null){
				cameraButton.setOnClickListener(null);
			}

			if (coverAdapter != null) {
				coverAdapter.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		loadRoomData();
		// The activity is already finishing when the room could not be found
		if (socialRoom == null) {
			return;
		}
		initViews();
	}

	private void loadRoomData() {
		// -1 when the extra is missing; if getOpenRoom returns null, the activity finishes before
		// any view is built.
		socialId = getIntent().getIntExtra("extra.social.id", -1);
		socialRoom = SocialDataStore.getOpenRoom(socialId);
		if (socialRoom == null) {
			finish();
			return;
		}

		// Both lists hold ten entries in matching order, since onItemClick uses the adapter
		// position to index coverImageIds.
		clubPhotoIds.add(R.drawable.club_photo_btn_01);
		clubPhotoIds.add(R.drawable.club_photo_btn_02);
		clubPhotoIds.add(R.drawable.club_photo_btn_03);
		clubPhotoIds.add(R.drawable.club_photo_btn_04);
		clubPhotoIds.add(R.drawable.club_photo_btn_05);
		clubPhotoIds.add(R.drawable.club_photo_btn_06);
		clubPhotoIds.add(R.drawable.club_photo_btn_07);
		clubPhotoIds.add(R.drawable.club_photo_btn_08);
		clubPhotoIds.add(R.drawable.club_photo_btn_09);
		clubPhotoIds.add(R.drawable.club_photo_btn_10);

		coverImageIds.add(R.drawable.img_comm_cov01);
		coverImageIds.add(R.drawable.img_comm_cov02);
		coverImageIds.add(R.drawable.img_comm_cov03);
		coverImageIds.add(R.drawable.img_comm_cov04);
		coverImageIds.add(R.drawable.img_comm_cov05);
		coverImageIds.add(R.drawable.img_comm_cov06);
		coverImageIds.add(R.drawable.img_comm_cov07);
		coverImageIds.add(R.drawable.img_comm_cov08);
		coverImageIds.add(R.drawable.img_comm_cov09);
		coverImageIds.add(R.drawable.img_comm_cov10);
	}

	private void initViews() {
		setTitle(getString(R.string.club_title_edit_cover));

		roomImageView = (PositionedImageView) findViewById(R.id.social_create_room_image);
		roomImageView.setPosition(0);
		cameraButton = findViewById(R.id.img_camera);
		cameraButton.setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.social_create_room_title);
		titleCountView = (TextView) findViewById(R.id.social_create_room_title_count);
		coverListView = (HorizontalListView) findViewById(R.id.social_create_room_image_list);

		coverAdapter = new RoomImageAdapter(getLayoutInflater(), clubPhotoIds);
		coverListView.setAdapter(coverAdapter);
		coverListView.setOnItemClickListener(this);

		// Must run after coverAdapter exists, because loadCoverImage also clears the adapter's
		// selection.
		loadCoverImage(socialRoom.getMedia());

		titleEdit.setText(socialRoom.getRoomName());
		// The counter reads length/40, e.g. a room named "Hiking" shows 6/40; the watcher below
		// keeps it current.
		titleCountView.setText(socialRoom.getRoomName().length() + "/40");
		// Places the cursor after the existing name.
		titleEdit.setSelection(TextUtils.isEmpty(titleEdit.getText().toString()) ? 0 : titleEdit.getText().toString().length());
		titleEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				titleCountView.setText(s.length() + "/40");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Passes the current dirty flag back unchanged, so a title edit re-checks the
				// confirm button through isTitleChanged without marking the cover as changed.
				updateSaveState(dirty);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == cameraButton) {
			// Dialog 100 is the take-or-choose photo menu filled in by onPrepareDialog.
			showDialog(100);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		try {
			roomImageView.setImageResource(coverImageIds.get(position));
			selectedCover = position;
			coverAdapter.setSelectedPosition(selectedCover);
			coverAdapter.notifyDataSetChanged();
			// Dropping uploadTask makes saveRoom take the bundled-cover path instead of sending an
			// earlier user photo.
			uploadTask = null;
			updateSaveState(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void updateSaveState(boolean dirty) {
		this.dirty = dirty;
		// Confirm is enabled while a new cover is pending or the text differs from the room name;
		// e.g. with dirty false and the original name typed back, it is disabled.
		setMenuItemEnabled(dirty || isTitleChanged());
	}

	final boolean isTitleChanged() {
		// Compares the raw text, so added spaces count as a change here.
		return !titleEdit.getText().toString().equals(socialRoom.getRoomName());
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 100:
			dialog = new MenuDialog(this);
			break;
		case 101:
			dialog = new WaitDialog(this, 7000);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 100:
			ArrayList<String> items = new ArrayList<String>();
			items.add(getString(R.string.take_photo));
			items.add(getString(R.string.choose_photo));

			MenuDialog menuDialog = (MenuDialog) dialog;
			menuDialog.setTitle(R.string.moim_picture);
			menuDialog.setItems(items, new MenuDialog.MenuItemSelectListener() {

				@Override
				public void onItemSelected(int position) {
					new ImageSourceSelectListener(SocialRoomInfoImageChangeActivity.this, menuDialog).onItemSelected(position);
				}
			});
			break;
		case 101:
			WaitDialog wait = (WaitDialog) dialog;
			// Cancelling the wait dialog with Back stops the queued upload; a touch outside does
			// not cancel it.
			wait.setCancelable(true);
			wait.setCanceledOnTouchOutside(false);
			wait.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelPendingUpload();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Calls createPhoneKey here so that phoneKey names the cropped file before the result comes
	 * back to onActivityResult under request code 200.
	 */
	void startImageEdit(int passReqCode) {
		Intent i = new Intent(this, ImageEditActivity.class);
		i.putExtra("from", "social");
		i.putExtra("useRatio", true);
		i.putExtra("forcedCrop", true);
		i.putExtra("ratio", ImageSizes.getSmallAspectRatio());
		i.putExtra("servername", new String[] { createPhoneKey() });
		i.putExtra("passReqCode", passReqCode);
		startActivityForResult(i, 200);
	}

	final String createPhoneKey() {
		DataContact myInfo = DataContainer.getMyInfo();
		phoneKey = KeyUtil.buildRegionKey(myInfo == null ? "" : myInfo.getSubPhoneNumber(4));
		return phoneKey;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request code, and super.onActivityResult is not
		// called for them.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 200:
			if (data == null) {
				showNetworkError();
				return;
			}

			// A false "send" means the editor closed without a file, and the method returns
			// quietly.
			boolean isSend = data.getExtras().getBoolean("send");
			if (isSend) {
				final String[] paths = data.getStringArrayExtra("filePaths");

				if (paths == null || paths.length < 1) {
					showNetworkError();
				} else {
					// Decoding and writing the file run off the UI thread; only the adapter and
					// menu updates are posted back.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								photoBitmap = BitmapFactory.decodeFile(paths[0]);
								savePhotoToFile();
								// Only builds uploadTask; the file is sent when confirm runs
								// saveRoom.
								startUpload(paths[0]);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// -1 marks the cover as a user photo, so saveRoom sends
										// this uploadTask rather than decoding a bundled drawable.
										selectedCover = -1;
										coverAdapter.setSelectedPosition(selectedCover);
										coverAdapter.notifyDataSetChanged();
										updateSaveState(true);
									}
								});
							} catch (IOException e) {
								e.printStackTrace();
								showNetworkError();
							}
						}
					}).start();
					// Leaves the switch so super.onActivityResult still runs; the other
					// request-200 outcomes return before it.
					break;
				}
			}
			return;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadCoverImage(String imageUrl) {
		// Null or empty media leaves the layout's default image and the list selection as they
		// are.
		if (imageUrl == null || "".equals(imageUrl)) {
			return;
		}
		SocialImageLoader.loadRoomListImage(imageUrl, roomImageView, roomImageView.getPosition(), 2);

		selectedCover = -1;
		coverAdapter.setSelectedPosition(selectedCover);
		coverAdapter.notifyDataSetChanged();
	}

	private void saveRoom() {
		// The empty strings and -1 arguments pass no image to updateRoom, and saving is not set on
		// this path.
		if (!dirty && titleChanged) {
			// Only the title changed, no image has to be uploaded; the wait shows until roomCallback hides it
			showProgress();
			SocialTaskQueue.updateRoom(socialRoom, titleEdit.getText().toString(), "", -1, "", -1, roomCallback);
		} else {
			// While saving is true, a second confirm tap does nothing.
			if (!saving) {
				saving = true;
				showProgress();
				// A user photo from the editor is already written and wrapped, so it is sent as it
				// is.
				if (selectedCover == -1 && uploadTask != null) {
					ThreadDownloadManager.sendFile(uploadTask);
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Decodes the tapped bundled cover, gives it a fresh phoneKey,
								// writes it to temp and uploads the temp copy. If selectedCover is
								// -1 here, get(-1) throws and the catch reports a failed upload.
								photoBitmap = BitmapFactory.decodeResource(getResources(), coverImageIds.get(selectedCover));
								createPhoneKey();
								savePhotoToFile();
								startUpload(StorageDirectories.getTempDirectory() + phoneKey);
								ThreadDownloadManager.sendFile(uploadTask);
							} catch (Exception e) {
								e.printStackTrace();
								finishUpload(false);
							}
						}
					}).start();
				}
			}
		}
	}

	private ResultCallback roomCallback = new ResultCallback() {
		@Override
		public void onResult(int resultCode, Object result, Object extra) {
			try {
				// A refused or failed save ends as a failed upload does: the screen stays open.
				if (resultCode != 0) {
					finishUpload(false);
					return;
				}
				hideProgress();
				MessageDispatcher.showToastRes(R.string.social_room_image_java_end, Toast.LENGTH_SHORT);
				saving = false;
				// The club task queue answers on its own thread; the screen closes on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onBackPressed();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void startUpload(String path) {
		uploadTask = new TransferItem();
		// body keeps the source path and token the temp copy under phoneKey; title carries
		// phoneKey so that ThreadDownloadManager.setJobState can find this job.
		uploadTask.status = 2;
		uploadTask.timestamp = roomId;
		uploadTask.title = phoneKey;
		uploadTask.type = 2;
		uploadTask.body = path;
		uploadTask.token = StorageDirectories.getTempDirectory() + phoneKey;
		uploadTask.addListener(uploadListener);
	}

	/**
	 * phoneKey must be set first, by startImageEdit or by createPhoneKey in saveRoom. After the
	 * bitmap is saved, the temp file named "O_" plus phoneKey is copied onto the plain phoneKey
	 * name, which is the path startUpload stores as token.
	 */
	final void savePhotoToFile() throws IOException {
		MediaManager.saveBitmapToDir(photoBitmap, StorageDirectories.getTempDirectory(), phoneKey, true);
		FileManager.copyFile(StorageDirectories.getTempDirectory() + "O_" + phoneKey, StorageDirectories.getTempDirectory() + phoneKey);
	}

	/**
	 * The Handler is created while the activity is constructed, so completion and failure messages
	 * are handled on the main looper; any other message kind is ignored.
	 */
	private MessageStateCallback uploadListener = ListenerFactory.createSocketHandler(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageStateCallback.MSG_COMPLETED:
				finishUpload(true);
				break;
			case MessageStateCallback.MSG_ON_FAILED:
				finishUpload(false);
				break;
			default:
				break;
			}
		}
	});

	/**
	 * On success the room is updated with phoneKey as the image name, and with the title only if
	 * submitTitle marked it changed (otherwise an empty string); roomCallback then closes the
	 * screen. On failure the wait dialog is hidden, a toast is shown, and saving is cleared so
	 * confirm can be tried again.
	 */
	void finishUpload(boolean success) {
		if (success) {
			SocialTaskQueue.updateRoom(socialRoom, titleChanged ? titleEdit.getText().toString() : "", "", -1, phoneKey, 1, roomCallback);
		} else {
			hideProgress();
			MessageDispatcher.showToastRes(R.string.error_network_please_wait, Toast.LENGTH_SHORT);
			saving = false;
		}
	}

	final void cancelPendingUpload() {
		if (uploadTask != null) {
			// Flags the job keyed by uploadTask.title; if no upload was built, nothing happens.
			ThreadDownloadManager.setJobState(true, uploadTask.title);
		}
	}

	final void showNetworkError() {
		MessageDispatcher.showToastRes(R.string.error_network_please_wait, Toast.LENGTH_SHORT);
	}

	final void showProgress() {
		// Posted to the UI thread because the save paths call it from worker and callback threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialog(101);
			}
		});
	}

	final void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog(101);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// A successful save also ends here through roomCallback, so any job still keyed by
		// uploadTask.title is flagged before leaving.
		cancelPendingUpload();
		super.onBackPressed();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_common_confirm, menu);

		// Kept in the inherited menuItem field so setMenuItemEnabled can toggle it; each time the
		// menu is prepared it starts disabled until updateSaveState runs.
		menuItem = menu.findItem(R.id.action_confirm);
		setMenuItemEnabled(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			cancelPendingUpload();
			finish();
			break;
		case R.id.action_confirm:
			submitTitle();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void submitTitle() {
		String newTitle = titleEdit.getText().toString();
		// A name of only spaces is refused with a toast, and nothing is saved.
		if (newTitle.trim().length() == 0) {
			MessageDispatcher.showToastRes(R.string.social_room_info_change_empty_name, Toast.LENGTH_SHORT);
		} else {
			if (!socialRoom.getRoomName().equals(newTitle)) {
				titleChanged = true;
			}
			saveRoom();
		}
	}

	@Override
	public void onPostsUpdated(String roomId) {
	}

	@Override
	public void onRetry() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}
}
