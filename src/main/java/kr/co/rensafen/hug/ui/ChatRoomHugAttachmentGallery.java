/*
 * Lets the user check images or videos from the device albums in a grid and send them to the
 * current chat room. On creation it reads the caller's counts and album type from the intent,
 * builds the grid and the bottom control bar, and asks ChatJobQueue to load album items through
 * callbacks bound to this activity. Checked state lives in HugAlbumData, so after each tap the
 * count text, the preview and edit buttons and the send menu are all recomputed from it. Sending
 * the checked items, or the single image returned by the editor, hands a list to a background task
 * with the room id and then finishes the activity.
 */
package kr.co.rensafen.hug.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ResultCallback;
import kr.co.rensafen.hug.data.AlbumFolderAdapter;
import kr.co.rensafen.hug.data.HugAlbumData;
import kr.co.rensafen.hug.ui.widget.SourcePickerMenu;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.ListDialog;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.social.album.GalleryActivity;
import kr.co.rensafen.social.ui.dialog.DialogHelper;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.ImageEditActivity;

/**
 * 채팅방의 이미지 첨부
 */
public class ChatRoomHugAttachmentGallery extends TTBaseActionBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SourcePickerMenu.PickerMenuListener {

    /**
     * Only used here as the denominator of the count text, e.g. "3/20".
     */
    public static int maxSelectionCount = 20;
    /**
     * Static, so the values chosen in initViews are shared by every instance and reused by
     * onConfigurationChanged.
     */
    private static int landscapeColumns = 5;
    public static int portraitColumns = 3;

    /**
     * The activity itself, handed to DialogHelper when the camera menu is prepared.
     */
    Context activityContext = this;
    /**
     * Both counts come from the launching intent and default to 0 when the extra is absent.
     */
    int selectedCount = 0;
    int selectedMediaType = 0;
    /**
     * Overwritten in readIntentExtras by the "albumType" extra, which yields null when the caller
     * did not supply it.
     */
    HugAlbumData.GalleryType galleryType = HugAlbumData.GalleryType.ALL;
    /**
     * Stays at MAX_VALUE until changeAlbum stores a folder position; updateTitle passes it to
     * HugAlbumData.getFolderTitle.
     */
    int currentAlbumIndex = Integer.MAX_VALUE;
    TextView titleView;
    GridView gridView;
    ViewGroup emptyView;
    HugFragmentLeft_MyAlbum_Adapter albumAdapter;
    private View sourcePanelView;

    /**
     * The checked list captured by editSingleItem or sendSelected; the three arrays below are
     * parallel to it and are filled by prepareEditPaths for the image editor.
     */
    private GalleryItemList selectedItems;
    private String[] selectedPaths;
    private String[] selectedServerNames;
    private String[] selectedOriginalNames;

    private View controllerView;
    private View previewButton;
    private View editButton;
    private TextView selectedCountText;
    private View divider;
    /**
     * Set by loadAlbum and not cleared anywhere in this class; while true, grid taps are ignored
     * and further loads are skipped.
     */
    boolean isLoading = false;
    /**
     * Shown while IntentDataTask handles the data returned for request 202.
     */
    WaitDialog progressDialog = null;
    String sourceTag = null;

    private enum GalleryType {
        PHOTO,
        VIDEO,
        ALL
    };

    /**
     * The first callback receives the initial album load, the second receives a folder switch from
     * changeAlbum; both hold this activity.
     */
    private ResultCallback<GalleryItemList, Object> albumListCallback = new GalleryLoadCallback(this);
    ResultCallback<GalleryItemList, Object> albumItemCallback = new GalleryResultCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.init(this);
        // The content view must be set before initViews looks up the stub and control bar, and
        // loadAlbum runs last so the grid and adapter already exist when results come back.
        setContentView(R.layout.chat_room_hug_gallery_attach);
        sourceTag = AlarmNotifier.currentRoomId;
        readIntentExtras();
        initViews();
        loadAlbum();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and every listener set in initViews so the views stop referencing
        // this activity; any failure during this teardown is only printed.
        try {
            if (gridView != null) {
                gridView.setAdapter(null);
                gridView.setOnItemClickListener(null);
            }
            if (albumAdapter != null) {
                albumAdapter.setPickerListener(null);
                albumAdapter.release();
            }
            if (previewButton != null) {
                previewButton.setOnClickListener(null);
            }
            if (editButton != null) {
                editButton.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        selectedCount = intent.getIntExtra("selectedCount", 0);
        selectedMediaType = intent.getIntExtra("selectedMediaType", 0);
        galleryType = (HugAlbumData.GalleryType) getIntent().getSerializableExtra("albumType");
        if (galleryType == HugAlbumData.GalleryType.VIDEO) {
            titleView.setText(R.string.chat_room_hug_video);
        }
    }

    private void initViews() {
        // A ViewStub can be inflated only once, so initViews must run once per activity.
        sourcePanelView = ((ViewStub) findViewById(R.id.source_pannel_my_album_layout_stub)).inflate();
        gridView = (GridView) sourcePanelView.findViewById(R.id.hug_left_grid_myalbum);
        emptyView = (ViewGroup) sourcePanelView.findViewById(R.id.my_album_empty);
        albumAdapter = new HugFragmentLeft_MyAlbum_Adapter(getLayoutInflater());
        gridView.setAdapter(albumAdapter);
        // No camera cell is shown in this grid.
        albumAdapter.setHasCamera(false);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(new GalleryLongClickListener(this));
        controllerView = findViewById(R.id.controllerForGallery);
        controllerView.setVisibility(View.VISIBLE);
        previewButton = controllerView.findViewById(R.id.btn_gallery_preview);
        previewButton.setOnClickListener(this);
        editButton = controllerView.findViewById(R.id.btn_gallery_edit);
        editButton.setOnClickListener(this);
        selectedCountText = (TextView) controllerView.findViewById(R.id.text_gallery_selected_count);
        divider = controllerView.findViewById(R.id.view_gallery_divider);

        // Small screens use 3 columns in portrait and 5 in landscape, others 5 and 8; the adapter
        // is always told the same count as the grid.
        if (CommonUtils.isSmallScreen(this)) {
            portraitColumns = 3;
            landscapeColumns = 5;
        } else {
            portraitColumns = 5;
            landscapeColumns = 8;
        }
        if (CommonUtils.isLandscape()) {
            gridView.setNumColumns(landscapeColumns);
            albumAdapter.setColumnCount(landscapeColumns);
        } else {
            gridView.setNumColumns(portraitColumns);
            albumAdapter.setColumnCount(portraitColumns);
        }
    }

    private void loadAlbum() {
        // Guards against starting a second load while one is already marked as running.
        if (isLoading == false) {
            isLoading = true;
            ChatJobQueue.loadAlbumItems(albumListCallback, galleryType);
        }
    }

    /**
     * Stores the folder position, clears the checks of the current folder, requests that folder's
     * items and disables the menu until something is checked again.
     */
    public void changeAlbum(int position) {
        currentAlbumIndex = position;
        HugAlbumData.uncheckCurrent();
        ChatJobQueue.loadAlbumFolder(currentAlbumIndex, albumItemCallback);
        setMenuItemsEnabled(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // After toggling the tapped cell, the count text, edit button, preview button and menu are
        // rebuilt in that order; with nothing checked, updateActionState disables the menu and so
        // hides preview and edit again.
        if (isLoading == false) {
            albumAdapter.toggleCheck(view, position, id);
            updateSelectedCountText();
            updateEditVisibility();
            // For videos, preview is offered only with at most one item checked, because
            // previewSelected plays a single video and its multi-item path forwards image paths
            // only.
            if (galleryType == HugAlbumData.GalleryType.VIDEO) {
                if (HugAlbumData.countChecked() <= 1) {
                    previewButton.setVisibility(View.VISIBLE);
                } else {
                    previewButton.setVisibility(View.GONE);
                }
            } else {
                previewButton.setVisibility(View.VISIBLE);
            }
            updateActionState();
        }
    }

    final void updateTitle() {
        String title = HugAlbumData.getFolderTitle(currentAlbumIndex);
        titleView.setText(title);
    }

    /**
     * 카운트 표시
     */
    final void updateSelectedCountText() {

        // For example 3 checked gives "3/20" and 0 gives "0/20"; a negative count leaves the
        // string empty and clears the text.
        int count = HugAlbumData.countChecked();

        String selectedCountString = "";
        if (count > 0) {
            selectedCountString = new StringBuilder().append(count).append("/").append(maxSelectionCount).toString();
        } else if (count == 0) {
            selectedCountString = "0/" + maxSelectionCount;
        }

        if (!org.apache.commons.lang3.StringUtils.isEmpty(selectedCountString)) {
            selectedCountText.setText(selectedCountString);
        } else {
            selectedCountText.setText("");
        }
    }

    private void updateActionState() {
        if (HugAlbumData.countChecked() > 0) {
            setMenuItemsEnabled(true);
        } else {
            setMenuItemsEnabled(false);
        }
    }

    private void updateEditVisibility() {
        // Edit stays visible only when at most one item is checked and it is not a video; more
        // than one item or a single video hides it and its divider.
        GalleryItemList items = HugAlbumData.getCheckedCurrent();
        // 미디어 타입 6: 동영상
        if (items.size() > 1 || (items.size() == 1 && items.get(0).getMediaType() == 6)) {
            editButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the two control-bar buttons.
        if (v == previewButton) {
            previewSelected();
        } else if (v == editButton) {
            editSingleItem();
        }
    }

    private void previewSelected() {
        GalleryItemList selectedItems = HugAlbumData.getCheckedCurrent();
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }
        // A single video is played by an external viewer; for a video the root path alone is used
        // as the file, whereas images join root path and file name. Nothing happens if that file
        // is missing.
        if (selectedItems.size() == 1 && selectedItems.get(0).getMediaType() == 6) {
            File previewFile = new File(selectedItems.get(0).getRootPath());
            if (previewFile.exists()) {
                Intent preview = new Intent(Intent.ACTION_VIEW);
                preview.setDataAndType(Uri.fromFile(previewFile), "video/*");
                startActivity(preview);
            }
        } else {
            // Only images are collected, so a mix of 2 images and 1 video yields 2 paths for the
            // preview screen.
            ArrayList<String> paths = new ArrayList<String>();
            for (GalleryItem one : selectedItems) {
                // 미디어 타입 1: 이미지
                if (one.getMediaType() == 1) {
                    paths.add(new StringBuilder().append(one.getRootPath()).append(one.getFileName()).toString());
                }
            }
            String[] pathStrings = paths.toArray(new String[paths.size()]);

            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("albumType", 4);
            intent.putExtra("title", getString(R.string.preview));
            intent.putExtra("paths", pathStrings);
            startActivity(intent);
        }
    }

    private void editSingleItem() {
        selectedItems = HugAlbumData.getCheckedCurrent();
        // Editing requires exactly one checked item, and it must be an image.
        if (selectedItems.size() == 0 || selectedItems.size() != 1) {
            return;
        }
        if (selectedItems.get(0).getMediaType() != 1) {
            return;
        }
        prepareEditPaths();
        startImageEdit();
    }

    /**
     * Builds the path, original-name and server-name arrays for the editor from selectedItems, so
     * it must follow an assignment of that list.
     */
    private void prepareEditPaths() {
        int size = selectedItems.size();
        if (size == 0) {
            return;
        }
        selectedPaths = new String[size];
        selectedServerNames = new String[size];
        selectedOriginalNames = new String[size];
        // Each item gets a key created from a successive number starting at the account id, e.g.
        // account 1000 with two items gives keys from "1000" and "1001", so keys within one batch
        // differ.
        long lid = Long.valueOf(KeyUtil.getAccountId());
        for (int i = 0; i < size; i++) {
            GalleryItem item = selectedItems.get(i);
            selectedPaths[i] = new StringBuilder().append(item.getRootPath()).append(item.getFileName()).toString();
            selectedOriginalNames[i] = item.getFileName();
            selectedServerNames[i] = TransferItem.createKey(String.valueOf(lid));
            lid++;
        }
    }

    private void startImageEdit() {
        Intent intent = new Intent(this, ImageEditActivity.class);
        intent.putExtra("from", "social");
        intent.putExtra("paths", selectedPaths);
        intent.putExtra("servername", selectedServerNames);
        intent.putExtra("originalname", selectedOriginalNames);
        // The result arrives in onActivityResult under 203, which shares its handling with 201.
        startActivityForResult(intent, 203);
    }

    /**
     * sendItems finishes the activity, so nothing happens after a successful send; with nothing
     * checked the activity stays open.
     */
    final void sendSelected() {
        selectedItems = HugAlbumData.getCheckedCurrent();
        if (selectedItems.size() > 0) {
            sendItems(selectedItems);
        }
    }

    @Override
    public void onPick(SourcePickerMenu.PickerMenu action) {
        showDialog(34);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // With managed dialogs each id is created once and reused; onPrepareDialog rewires the
        // listeners every time the dialog is shown.
        Dialog dialog;
        switch (id) {
        case 17: // 앨범 선택
            dialog = new ListDialog(this);
            break;
        case 34: // 카메라 메뉴
            dialog = new MenuDialog(this);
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
        case 34:
            // A new GalleryChoiceListener bound to the returned menu is attached on every showing.
            MenuDialog md = DialogHelper.showCameraMenu(activityContext, dialog);
            md.setItemSelectListener(new GalleryChoiceListener(this, md));
            break;
        case 17:
            ListDialog listDialog = (ListDialog) dialog;
            listDialog.setTitle(getString(R.string.select_album));
            // A new folder adapter is created on every showing of the album list.
            AlbumFolderAdapter adapter = new AlbumFolderAdapter(this);
            listDialog.setListAdapter(adapter);
            listDialog.setCanceledOnTouchOutside(true);
            listDialog.setItemClickCallback(new GalleryPositionCallback(this, listDialog));
            break;
        }
    }

    final void clearSelection() {
        // Clears checks in HugAlbumData, disables the menu and redraws the grid so no cell stays
        // drawn as checked.
        HugAlbumData.uncheckEverything();
        updateActionState();
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, and super is not called for them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 203:
            case 201:
                if (data == null) {
                    Toast.makeText(getApplicationContext(), R.string.social_post_attachment_media_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first returned path is used: "/sdcard/DCIM/a.jpg" splits at the last
                // slash into "/sdcard/DCIM/" and "a.jpg", which become one image item with id -1
                // that is sent at once.
                String[] result = data.getExtras().getStringArray("filePaths");
                GalleryItemList editedItems = new GalleryItemList();
                String path = result[0].substring(0, result[0].lastIndexOf("/") + 1);
                String fileName = result[0].substring(result[0].lastIndexOf("/") + 1, result[0].length());
                GalleryItem item = new GalleryItem(path, -1L, fileName, 1);
                editedItems.add(item);
                sendItems(editedItems);
                break;
            case 202:
                // The returned data is processed on a named background thread while the wait
                // dialog is shown.
                progressDialog = new WaitDialog(this);
                progressDialog.show();
                Thread thread = new Thread(new IntentDataTask(this, data), "sendVideoAtBCM");
                thread.start();
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPostsUpdated(String posterId) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation reuses the static column counts picked in initViews; a null grid means the
        // views were never built.
        if (gridView != null) {
            switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                gridView.setNumColumns(portraitColumns);
                albumAdapter.setColumnCount(portraitColumns);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                gridView.setNumColumns(landscapeColumns);
                albumAdapter.setColumnCount(landscapeColumns);
                break;
            }
        }
    }

    private void sendItems(GalleryItemList items) {
        // The room id is read at send time from AlarmNotifier rather than from sourceTag.
        String roomId = AlarmNotifier.currentRoomId;
        // The task runs on its own thread and the activity finishes right after starting it,
        // without waiting for it.
        Thread thread = new Thread(new GalleryItemsTask(this, items, roomId));
        thread.start();
        finish();
    }

    void openGalleryItem(GalleryItem item) {
        // Images open through a MediaStore content URI built from the item id, videos through a
        // file URI of the root path, and other media types do nothing; a failure to start the
        // viewer is only printed.
        switch (item.getMediaType()) {
        case 1:
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(item.getId()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            break;
        case 6:

            Intent preview = new Intent(Intent.ACTION_VIEW);
            preview.setDataAndType(Uri.fromFile(new File(item.getRootPath())), "video/*");
            try {
                startActivity(preview);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        }
    }

    @Override
    public void onRetry() {
        // Replaces the action bar title with a custom view whose title button gets
        // AlbumClickListener and whose home view gets FinishClickListener; it also assigns
        // titleView with the default photo title.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        // A mask of DISPLAY_SHOW_TITLE with value 0 clears only the title flag and leaves the
        // other display options as they were.
        actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayShowCustomEnabled(true);

        View actionBarView = getLayoutInflater().inflate(R.layout.grid_gallery_actionbar_title, null);
        titleView = (TextView) actionBarView.findViewById(R.id.actionbar_title);
        actionBarView.findViewById(R.id.actionbar_title_button).setOnClickListener(new AlbumClickListener(this));
        actionBarView.findViewById(android.R.id.home).setOnClickListener(new FinishClickListener(this));
        actionBar.setCustomView(actionBarView);
        titleView.setText(R.string.chat_room_hug_photo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_chat_attach_menu, menu);
        // Keeps the menu so setMenuItemsEnabled can toggle it; items start disabled until
        // something is checked.
        optionsMenu = menu;
        setMenuItemsEnabled(false);
        return true;
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_send:
            // A video send over a mobile network shows a data-charge warning while the preference
            // is on (default on); in that case the send is not started here and the dialog's
            // listeners take over.
            if (galleryType == HugAlbumData.GalleryType.VIDEO && CommonUtils.isMobileNetwork()
                    && PrefManager.getInstance().getBoolean2(this, "pref.charge.network.show", true)) {
                MessageDialog md = new MessageDialog(this);
                md.setMessage(getString(R.string.tictocbox_alert_datanetwork2));
                md.setPositiveButton(getString(R.string.do_not_show_again), new ChargeNetworkConfirmListener(this, md));
                md.setNegativeButton(getString(R.string._confirm), new DialogCancelListener(this, md));
                md.show();
                break;
            }
            sendSelected();
            break;
        }
        // Returns true for every item, including ids this switch does not handle.
        return true;
    }

    /**
     * Null until the menu is created; until then setMenuItemsEnabled does nothing at all.
     */
    private Menu optionsMenu = null;

    /**
     * Enables or disables every menu item; disabling also hides the edit, divider and preview
     * views, while enabling leaves their visibility to the caller.
     */
    private void setMenuItemsEnabled(boolean enabled) {
        if (optionsMenu != null) {
            int i, size;
            MenuItem item;
            for (i = 0, size = optionsMenu.size(); i < size; i++) {
                item = optionsMenu.getItem(i);
                item.setEnabled(enabled);
            }
            if (enabled == false) {
                editButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                previewButton.setVisibility(View.GONE);
            }
        }
    }

}
