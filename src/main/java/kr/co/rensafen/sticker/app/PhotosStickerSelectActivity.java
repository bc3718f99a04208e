/*
 * Lets the user pick photos for a self sticker from the gallery or the camera. Intent extras
 * choose among three flows: a load-one pick that returns the image URI to the caller, a single
 * pick sent to SelfStickerCutActivity, and, for subtype 'A' without load-one, a multi-select sent
 * to PhotosStickerEditActivity. The gallery is loaded once, on the first resume. The camera always
 * writes to the same temp file, and results from the cropper (18) and the editor (19) are passed
 * back unchanged before this activity finishes.
 */
package kr.co.rensafen.sticker.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ResultCallback;
import kr.co.rensafen.hug.data.HugAlbumData;
import kr.co.rensafen.hug.ui.HugFragmentLeft_MyAlbum_Adapter;
import kr.co.rensafen.hug.ui.widget.SourcePickerMenu;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.sticker.model2.StickerStore;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class PhotosStickerSelectActivity  extends TTBaseActivity implements AdapterView.OnItemClickListener, SourcePickerMenu.PickerMenuListener {

	static int noLimit = Integer.MAX_VALUE;
	LayoutInflater inflater;
	GridView gridView;
	HugFragmentLeft_MyAlbum_Adapter albumAdapter;
	
	private boolean firstResume = true;
	char subtype = 'S';
	boolean loadOne = false;
	boolean multiSelect = false;
	/**
	 * The item chosen in single mode, which onUnlinked checks before opening the cropper for
	 * subtype 'S'.
	 */
	GalleryItem selectedItem = null;
	int selectedPosition = Integer.MAX_VALUE;
	
	private boolean captured = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		lockPortrait();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_photo_select_activity);

		gridView = (GridView)findViewById(R.id.gridView);
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Intent i = getIntent();
		subtype = i.getCharExtra("selfsticker_subtype", 'S');
		loadOne = i.getBooleanExtra("selfsticker.load.one", false);
		// Multi-select is on only for subtype 'A' without load-one, and it drops the camera cell
		// and numbers the selection.
		multiSelect = (!loadOne) && (subtype == 'A');

		albumAdapter = new HugFragmentLeft_MyAlbum_Adapter(inflater);
		albumAdapter.setCameraOptions(true, true);
		if( multiSelect ) {
			albumAdapter.setSelectMode(HugFragmentLeft_MyAlbum_Adapter.SelectMode.Numberic);
			albumAdapter.setHasCamera(false);
		} else {
			// In single mode the adapter reports camera picks back through onPick.
			albumAdapter.setPickerListener(this);
		}
		albumAdapter.setPhotoOnly();
		gridView.setAdapter(albumAdapter);
		gridView.setOnItemClickListener(this);

		setupTitleBar();
		TextView desc = (TextView)findViewById(R.id.textDesc);
		if( loadOne ) {
			desc.setText(R.string.ss_photo_select_desc_load_one);
		} else if (subtype == 'A') {
			desc.setText(R.string.ss_photo_select_desc2);
		}
	}	 
	private void setupTitleBar() {
		View titleLayer = findViewById(R.id.titleLayer);
		TextView title = (TextView)titleLayer.findViewById(R.id.textTitle);
		ImageButton nextButton = (ImageButton)titleLayer.findViewById(R.id.buttonR);
		ImageButton backButton = (ImageButton)titleLayer.findViewById(R.id.buttonL);

		title.setText(R.string.ss_choose_photo);
		backButton.setVisibility(View.VISIBLE);
		backButton.setImageResource(R.drawable.title_button_back_dark);

		if( multiSelect ) {
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setImageResource(R.drawable.title_button_next_dark);
		}
		// Both listeners are attached in every mode, but the next button is made visible only in
		// multi-select.
		nextButton.setOnClickListener(new SelectClickListener(this));
		backButton.setOnClickListener(new CancelSelectListener(this));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Guarded so that returning from the camera, cropper or editor does not reload the
		// gallery.
		if ( firstResume ) {
			firstResume = false;
			ChatJobQueue.loadGallery(loadListener, HugAlbumData.GalleryType.PHOTO);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	

	protected void onUnlinked() {
		// Multi-select needs at least two checked photos; with one or none, a warning toast is
		// shown instead.
		if(multiSelect ) {
			List<GalleryItem> selectedItems = albumAdapter.getSelectedItems();
			int counts = selectedItems.size();
			
			if( counts > 1 ){
				openEditor(selectedItems);
			} else {	
				Toast.makeText(getApplicationContext(), R.string.sticker_warning_least_2,Toast.LENGTH_SHORT).show();
			}
			return;
		} else {
			// In single mode only subtype 'S' acts here, and it needs a checked selected item;
			// other subtypes do nothing.
			if ( subtype == 'S') {
				if ( selectedItem != null && selectedItem.isChecked() ) {
					String url = selectedItem.getRootPath() + selectedItem.getFileName();
					openCropper(url);		
				}
				else
					Toast.makeText(this, R.string.selfsticker_select_photo_or_pick,Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onPick(SourcePickerMenu.PickerMenu menuType) {
		Intent itCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to a fixed temp path, which is read again when result 17 arrives.
		String path = StorageDirectories.getTempDirectory() + "tempCaptured";
		File file = new File(path);
		itCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(itCamera, 17);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On cancel or failure the grid is only refreshed, so check marks shown by the adapter are
		// redrawn.
		if(resultCode != RESULT_OK ) {
			albumAdapter.notifyDataSetChanged();
			return;
		}
		switch ( requestCode ) {
		case 17 : {
			String path = StorageDirectories.getTempDirectory() + "tempCaptured";
			// The next cropper launch reports the photo as captured.
			captured = true;
			if ( loadOne ) {
				Intent intent = new Intent();
				// In load-one mode the capture path is returned as the result data, the same way a
				// gallery pick is returned.
				intent.setData(Uri.parse(path));
				setResult(RESULT_OK, intent);
				finish();
			} else {
				openCropper(path);
			}
			break;
		}
		// 18 is the cropper and 19 is the editor; either result is forwarded to the caller as-is.
		case 18: {
			setResult(RESULT_OK, data);
			finish();
			break;
		}
		case 19: {
			setResult(RESULT_OK, data);
			finish();
			break;
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if( multiSelect == false ) {
			// Position 0 is the camera cell, so taking a picture is started instead of reading a
			// gallery item.
			if(position > 0){
				GalleryItem item = (GalleryItem)albumAdapter.getItem(position);
				// Only items of media type 1 are accepted; any other item shows a warning toast.
				if ( item.getMediaType() == 1 ) {
					String url = item.getRootPath() + item.getFileName();
					if ( loadOne ) {
						Intent intent = new Intent();
						intent.setData(Uri.parse(url));
						setResult(RESULT_OK, intent);
						finish();
					} else
						openCropper(url);
				}
				else
					Toast.makeText(this, R.string.select_only_photo, Toast.LENGTH_SHORT).show();
			}else{
				Intent itCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String path = StorageDirectories.getTempDirectory() + "tempCaptured";
				File file = new File(path);
				itCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(itCamera, 17);
			}
		} else {
			// In multi-select the adapter handles the tap itself, toggling the item's numbered
			// selection.
			albumAdapter.onItemClick(view, position, id);			
		}
	}
	private void openCropper(String url) {
		Intent intent = new Intent(this,SelfStickerCutActivity.class);
		intent.putExtra("selfsticker_photo_url", url);
		intent.putExtra("selfsticker_forward_editor", true);
		// The flag is cleared right after it is read, so only the cropper launch that follows a
		// camera capture sees true.
		intent.putExtra("selfsticker_isCaptured", captured);	
		captured = false;
		startActivityForResult(intent, 18);
	}
	private void openEditor(List<GalleryItem> selected) {
		// The store's source is set before the launch, so the editor's onCreate finds the
		// selection when it queries StickerStore.
		StickerStore.currentSource = StickerStore.createGallerySource(selected);
		Intent intent = new Intent(getApplicationContext(), PhotosStickerEditActivity.class);
		// Format 0 makes the editor save frames as JPEG.
		intent.putExtra("selfsticker_format", 0);
		startActivityForResult(intent, 19);
		// The selection is cleared as soon as the editor is launched, so the grid starts unchecked
		// if the user returns.
		albumAdapter.clearSelection();
		HugAlbumData.uncheckAll();
	}

	@Override
	public void onContactIdReceived(String ctn) {

	}

	private ResultCallback<GalleryItemList, Object> loadListener = new GalleryReloadCallback(this);
	ResultCallback<GalleryItemList, Object> albumListener = new GallerySelectCallback(this);
}
