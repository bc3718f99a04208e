/*
 * Lets the user create a club by entering a title and choosing a cover, either one of ten built-in
 * images or a photo cropped in ImageEditActivity. onCreate calls onLogoutRequested, which reads
 * the intent extras, fills the thumbnail and cover lists, and then binds the views with a random
 * default cover. When Done is pressed, createRoom builds a DataSocialRoom. With a custom photo it
 * queues the prepared upload with ThreadDownloadManager; otherwise it starts
 * DefaultImageUploadRunnable on a new thread. onRoomCreated then submits the room through
 * SocialTaskQueue, and the creating flag blocks a second submission while one is running.
 */
package kr.co.rensafen.social.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.HorizontalListView;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.library.ImageSizes;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.adapter.RoomImageAdapter;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.ImageEditActivity;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;

public class SocialCreateRoomActivity extends TTBaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private ImageView roomImage;
    private View cameraButton;
    EditText titleEdit;
    TextView titleCount;
    private int createMode;
    String roomTitle;
    private long userSeq;
    String chatRoomId;
    private HorizontalListView imageList;
    private RoomImageAdapter imageListAdapter;
    /**
     * Thumbnails shown in the horizontal list, kept in the same order as coverResIds, so position
     * i in the list shows cover i.
     */
    private ArrayList<Integer> photoResIds = new ArrayList<Integer>();
    ArrayList<Integer> coverResIds = new ArrayList<Integer>();
    /**
     * Index into both resource lists; -1 means a custom bitmap cover is displayed instead.
     */
    int selectedIndex;
    DataSocialRoom socialRoom;
    private List<String> pendingPaths;
    /**
     * Prepared by uploadCover and dropped when a built-in cover is picked; createRoom queues it
     * only while selectedIndex is -1.
     */
    TransferItem uploadTask;
    boolean useAnimation;
    Bitmap coverBitmap;
    int groupId;
    boolean photoChanged;
    boolean inviteFailed;
    String subPhone;
    /**
     * Set when createRoom starts and reset only in onCreateFailed, so repeated Done presses do not
     * start a second creation.
     */
    boolean creating;
    private LinearLayout progressLayout;
    private MessageStateCallback uploadCallback;
    ResultCallback roomListener;
    private ResultCallback inviteListener;

    public SocialCreateRoomActivity() {
        this.selectedIndex = 0;
        this.socialRoom = null;
        this.pendingPaths = new ArrayList<String>();
        this.uploadTask = null;
        this.coverBitmap = null;
        this.groupId = 0;
        this.photoChanged = false;
        this.inviteFailed = false;
        this.creating = false;
        this.roomListener = new CreateRoomResultCallback(this);
        this.inviteListener = new UploadResultCallback(this);
        // The three callbacks are built once here. uploadCallback wraps CreateRoomCallback through
        // ListenerFactory and is attached to every task built in uploadCover.
        this.uploadCallback = ListenerFactory.createSocketHandler(new CreateRoomCallback(this));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        this.lockOrientation();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_social_create);
        // Must follow setContentView, because the call chain ends in bindViews, which looks up the
        // layout's views.
        this.onLogoutRequested();
    }

    private void onLoginRequested() {
        // Defaults to -1 when the creator passes no mode.
        this.createMode = this.getIntent().getIntExtra("extra.social.c.mode", -1);
        this.useAnimation = this.getIntent().getBooleanExtra("extra.social.u.animation", false);
        this.chatRoomId = this.getIntent().getStringExtra("extra.social.id.chatroom");
        this.roomTitle = this.getIntent().getStringExtra("extra.social.title");
        // Ten thumbnails followed by ten covers in matching order; index alignment between the two
        // lists is what onItemClick and showCover rely on.
        this.photoResIds.add(R.drawable.club_photo_btn_01);
        this.photoResIds.add(R.drawable.club_photo_btn_02);
        this.photoResIds.add(R.drawable.club_photo_btn_03);
        this.photoResIds.add(R.drawable.club_photo_btn_04);
        this.photoResIds.add(R.drawable.club_photo_btn_05);
        this.photoResIds.add(R.drawable.club_photo_btn_06);
        this.photoResIds.add(R.drawable.club_photo_btn_07);
        this.photoResIds.add(R.drawable.club_photo_btn_08);
        this.photoResIds.add(R.drawable.club_photo_btn_09);
        this.photoResIds.add(R.drawable.club_photo_btn_10);
        this.coverResIds.add(R.drawable.img_comm_cov01);
        this.coverResIds.add(R.drawable.img_comm_cov02);
        this.coverResIds.add(R.drawable.img_comm_cov03);
        this.coverResIds.add(R.drawable.img_comm_cov04);
        this.coverResIds.add(R.drawable.img_comm_cov05);
        this.coverResIds.add(R.drawable.img_comm_cov06);
        this.coverResIds.add(R.drawable.img_comm_cov07);
        this.coverResIds.add(R.drawable.img_comm_cov08);
        this.coverResIds.add(R.drawable.img_comm_cov09);
        this.coverResIds.add(R.drawable.img_comm_cov10);
    }

    private void onLogoutRequested() {
        // Extras and resource lists must be loaded first, because bindViews draws a random index
        // over photoResIds.size() and reads roomTitle and chatRoomId.
        this.onLoginRequested();
        this.setTitle(R.string.club_str_create);
        this.bindViews();
    }

    private void bindViews() {
        this.roomImage = (ImageView)this.findViewById(R.id.social_create_room_image);
        (this.cameraButton = this.findViewById(R.id.img_camera)).setOnClickListener(this);
        this.titleEdit = (EditText)this.findViewById(R.id.social_create_room_title);
        this.titleCount = (TextView)this.findViewById(R.id.social_create_room_title_count);
        this.imageList = (HorizontalListView)this.findViewById(R.id.social_create_room_image_list);
        (this.imageListAdapter = new RoomImageAdapter(this.getLayoutInflater(), this.photoResIds)).setSelectedPosition(this.selectedIndex = new Random().nextInt(this.photoResIds.size()));
        this.imageList.setAdapter(this.imageListAdapter);
        this.imageList.setOnItemClickListener(this);
        if (this.selectedIndex > 0) {
            // Scrolls by index × 78 dp minus 39 dp. For index 3 that is 234 − 39 = 195 dp,
            // converted to pixels. Index 0 needs no scroll.
            this.imageList.scrollToOffset(this.selectedIndex * CommonUtils.dpToPx(78) - CommonUtils.dpToPx(39));
        }
        this.titleEdit.addTextChangedListener(new NameTextWatcher(this));
        // A title passed in the intent wins; otherwise the default title of the chat room found by
        // chatRoomId is used. In either case the cursor is placed at the end of the text. Only the
        // room branch sets the "n/40" count label here.
        if (!TextUtils.isEmpty(this.roomTitle)) {
            this.titleEdit.setText(this.roomTitle);
            this.titleEdit.setSelection(TextUtils.isEmpty(this.titleEdit.getText().toString()) ? 0 : this.titleEdit.getText().toString().length());
        }
        else {
            final DataRoom room = DataContainer.findRoom(this.chatRoomId);
            if (room != null) {
                this.titleEdit.setText(CommonUtils.normalizeText(room.getDefaultTitleName()));
                this.titleEdit.setSelection(TextUtils.isEmpty(this.titleEdit.getText().toString()) ? 0 : this.titleEdit.getText().toString().length());
                this.titleCount.setText(String.valueOf(this.titleEdit.getText().toString().length()) + "/40");
            }
        }
        // A null bitmap makes showCover display the built-in cover at the randomly chosen index.
        this.showCover((Bitmap)null);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        super.onCreateDialog(id);
        Dialog dialog = null;
        // Ids 100 to 104 map to dialogs; any other id yields null.
        switch (id) {
            case 100: {
                return new WaitDialog(this, 7000);
            }
            case 101: {
                return new MenuDialog(this);
            }
            case 102:
            case 103:
            case 104: {
                return new MessageDialog(this);
            }
            default: {
                return dialog;
            }
        }
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 100: {
                final WaitDialog waitDialog = (WaitDialog)dialog;
                // Back can cancel the wait dialog but a touch outside cannot; cancelling goes to
                // CreateRoomCancelListener.
                waitDialog.setCancelable(true);
                waitDialog.setCanceledOnTouchOutside(false);
                waitDialog.setOnCancelListener(new CreateRoomCancelListener(this));
                break;
            }
            case 101: {
                // Take photo is item 0 and choose photo is item 1; DialogChoiceListener receives
                // the choice.
                final ArrayList<String> list = new ArrayList<String>();
                list.add(this.getString(R.string.take_photo));
                list.add(this.getString(R.string.choose_photo));
                final MenuDialog menuDialog = (MenuDialog)dialog;
                menuDialog.setTitle(this.getString(R.string.club_str_club_cover));
                menuDialog.setItems(list, new DialogChoiceListener(this, menuDialog));
                break;
            }
            case 102: {
                final MessageDialog messageDialog = (MessageDialog)dialog;
                // The same dialog reports either the invite failure or the completed creation,
                // depending on inviteFailed.
                messageDialog.setMessage(this.inviteFailed ? R.string.moim_invite_fail_message : R.string.create_moim_complete_message);
                messageDialog.setPositiveButton(R.string.ok, new InviteClickListener(this, messageDialog));
                messageDialog.setNegativeButton(R.string.cancel, new ConfirmClickListener(this, messageDialog));
                messageDialog.setOnCancelListener(new ConfirmCancelListener(this));
                break;
            }
            case 103: {
                final MessageDialog messageDialog = (MessageDialog)dialog;
                messageDialog.setMessage(R.string.moim_invite_complete_message);
                messageDialog.setPositiveButton(R.string.ok, new CreateRoomSubmitListener(this, messageDialog));
                messageDialog.setOnCancelListener(new SocialCreateRoomCancelListener(this));
                break;
            }
            case 104: {
                final MessageDialog messageDialog = (MessageDialog)dialog;
                messageDialog.setMessage(R.string.club_dlg_msg_group_invite);
                messageDialog.setPositiveButton(R.string.ok, new DialogDismissClickListener(this, messageDialog));
                messageDialog.setOnCancelListener(new DialogDismissCancelListener(this, messageDialog));
                break;
            }
        }
    }

    /**
     * Adds every member of the source chat room to the group in groupId; does nothing when the
     * room is not found.
     */
    final void inviteMembers() {
        final List<Integer> list = new ArrayList<Integer>();
        final DataRoom room = DataContainer.findRoom(this.chatRoomId);
        if (room != null) {
            final List<String> memberUsns = room.getMemberUsns();
            list.add(this.groupId);
            SocialTaskQueue.addRoomUsers(memberUsns, list, new RoomSaveCallback(this));
        }
    }

    /**
     * Builds a key from this user's sub phone number, using "" when there is no user info, and
     * caches it in subPhone. createRoom, uploadCover and saveCoverImage read that cached field
     * rather than calling this.
     */
    final String getSubPhone() {
        final DataContact myInfo = DataContainer.getMyInfo();
        final String subPhoneNumber = (myInfo == null) ? "" : myInfo.getSubPhoneNumber(4);
        this.subPhone = KeyUtil.buildRegionKey(subPhoneNumber);
        return this.subPhone;
    }

    /**
     * Whatever requestCode is given travels as passReqCode; the editor's result always comes back
     * under request 203.
     */
    void openImageEditor(final int requestCode) {
        final Intent intent = new Intent(this, ImageEditActivity.class);
        intent.putExtra("from", "social");
        intent.putExtra("useRatio", true);
        intent.putExtra("forcedCrop", true);
        intent.putExtra("ratio", ImageSizes.getSmallAspectRatio());
        intent.putExtra("servername", new String[] { this.getSubPhone() });
        intent.putExtra("passReqCode", requestCode);
        // The key computed in the line above is passed as the server-side file name.
        this.startActivityForResult(intent, 203);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Each reference is null-checked because destruction can happen before or without
            // every view and resource being set up.
            ViewUtils.releaseView(this.findViewById(R.id.socialCreateRoomLayout));
            if (this.progressLayout != null) {
                ViewUtils.releaseView(this.progressLayout);
            }
            if (this.pendingPaths != null) {
                this.pendingPaths.clear();
            }
            if (this.cameraButton != null) {
                this.cameraButton.setOnClickListener(null);
            }
            if (this.imageList != null) {
                this.imageList.setOnItemClickListener(null);
            }
            if (this.imageListAdapter != null) {
                this.imageListAdapter.clear();
            }
            if (this.photoResIds != null) {
                this.photoResIds.clear();
            }
            if (this.coverResIds != null) {
                this.coverResIds.clear();
            }
            if (this.roomImage != null) {
                ViewUtils.releaseView(this.roomImage);
            }
            if (this.coverBitmap != null) {
                // The cover bitmap is recycled after its view has been released.
                this.coverBitmap.recycle();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For request 202, a result other than RESULT_OK still reports the invite as finished
        // successfully, using the current title.
        if (resultCode != RESULT_OK) {
            if (202 == requestCode) {
                this.onInviteFinished(true, this.groupId, this.titleEdit.getText().toString(), this.photoChanged);
            }
        }
        else {
            // 201 finishes the screen, 202 shows a dialog on the UI thread, and 203 handles the
            // image editor result.
            switch (requestCode) {
                case 201: {
                    this.finish();
                    break;
                }
                case 202: {
                    this.runOnUiThread(new ShowDialogRunnable(this));
                    break;
                }
                case 203: {
                    if (intent == null) {
                        this.showPhotoFailToast();
                        return;
                    }
                    // Only a result flagged "send" with at least one file path starts an upload;
                    // an empty path array shows the failure toast.
                    if (intent.getExtras().getBoolean("send")) {
                        final String[] stringArrayExtra = intent.getStringArrayExtra("filePaths");
                        if (stringArrayExtra == null || stringArrayExtra.length < 1) {
                            this.showPhotoFailToast();
                            return;
                        }
                        // The upload runs on its own thread so file work stays off the UI thread.
                        new Thread(new MediaUploadTask(this, stringArrayExtra)).start();
                    }
                    break;
                }
            }
        }
    }

    /**
     * On success, the finishing step is posted to the UI thread with the group id, name and
     * photo-changed flag; otherwise a network failure toast is shown.
     */
    final void onInviteFinished(final boolean success, final int inviteGroupId, final String roomName, final boolean changed) {
        if (success) {
            this.runOnUiThread(new FinishWithResultRunnable(this, inviteGroupId, roomName, changed));
        }
        else {
            MessageDispatcher.showToastRes(R.string.create_moim_failed_reason_network, Toast.LENGTH_LONG);
        }
    }

    /**
     * Creation goes ahead only when the step succeeded and a room object has been built; both
     * failure cases go to onCreateFailed.
     */
    void onRoomCreated(final boolean success) {
        if (success) {
            if (this.socialRoom != null) {
                SocialTaskQueue.createRoom(this.socialRoom, this.roomListener);
            }
            else {
                this.onCreateFailed();
            }
        }
        else {
            this.onCreateFailed();
        }
    }

    private void onCreateFailed() {
        this.hideProgress();
        MessageDispatcher.showToastRes(R.string.create_moim_failed_reason_network, Toast.LENGTH_LONG);
        // Clearing the flag lets the user press Done again.
        this.creating = false;
    }

    final void showPhotoFailToast() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MessageDispatcher.showToastRes(R.string.social_room_change_photo_fail, Toast.LENGTH_SHORT);
        }
        else {
            MessageDispatcher.showToastRes(R.string.social_room_change_photo_fail, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Both progress helpers post to the UI thread so worker threads can call them.
     */
    final void showProgress() {
        this.runOnUiThread(new ShowLoadingRunnable(this));
    }

    final void hideProgress() {
        this.runOnUiThread(new HideLoadingRunnable(this));
    }

    @Override
    public void onClick(final View view) {
        if (view == this.cameraButton) {
            this.showDialog(101);
        }
    }

    final void cancelUpload() {
        if (this.uploadTask != null) {
            // Passes the pending upload's title to setJobState; nothing happens when no upload is
            // pending.
            ThreadDownloadManager.setJobState(true, this.uploadTask.title);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        try {
            // An out-of-range position throws and is printed instead of crashing. Dropping
            // uploadTask makes createRoom take the built-in image path.
            this.roomImage.setImageResource(this.coverResIds.get(position).intValue());
            this.selectedIndex = position;
            this.imageListAdapter.setSelectedPosition(position);
            this.imageListAdapter.notifyDataSetChanged();
            this.uploadTask = null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Caches are synced only when the activity is really finishing, not on every pause.
        if (this.isFinishing()) {
            SocialApi.getInstance().syncCaches(1);
        }
    }

    @Override
    public void onResume() {
        AnalyticsTracker.getInstance().trackView("Create New Club");
        super.onResume();
    }

    @Override
    public void onStart() {
        AnalyticsTracker.getInstance().startSession(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        AnalyticsTracker.getInstance().endSession(this);
        super.onStop();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            // Back cancels any pending upload before closing.
            this.cancelUpload();
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onPostsUpdated(final String text) {
    }

    void showCover(final Bitmap bitmap) {
        if (bitmap == null) {
            // With selectedIndex at -1 and no bitmap, the current image is left unchanged.
            if (this.selectedIndex >= 0) {
                this.roomImage.setImageResource(this.coverResIds.get(this.selectedIndex).intValue());
                this.roomImage.setTag(null);
            }
        }
        else {
            this.roomImage.setImageBitmap(bitmap);
            // The view tag is null for a built-in cover and an empty string for a custom bitmap.
            this.roomImage.setTag("");
            // Clearing the selection to -1 removes the highlight from the list and marks the cover
            // as custom for createRoom.
            this.imageListAdapter.setSelectedPosition(this.selectedIndex = -1);
            this.imageListAdapter.notifyDataSetChanged();
        }
    }

    void showCreateError(final int errorCode) {
        switch (errorCode) {
            // -2 gets the already-created message; every other code gets the network failure
            // message.
            case -2: {
                MessageDispatcher.showToastRes(R.string.club_msg_aleady_created, Toast.LENGTH_SHORT);
                break;
            }
            default: {
                MessageDispatcher.showToastRes(R.string.create_moim_failed_reason_network, Toast.LENGTH_LONG);
                break;
            }
        }
    }

    private void createRoom() {
        if (!this.creating) {
            this.creating = true;
            this.showProgress();
            (this.socialRoom = new DataSocialRoom()).setCreatorUsn(DataContainer.getMyInfo().getUsn());
            this.socialRoom.setRoomName(this.titleEdit.getText().toString());
            this.socialRoom.setChatroomId(this.chatRoomId);
            // Example: after cropping a photo, selectedIndex is -1 and uploadTask is set, so the
            // room's media becomes the key and the upload is queued. A built-in cover, or -1
            // without a task, takes the default-image thread instead.
            if (this.selectedIndex == -1 && this.uploadTask != null) {
                this.socialRoom.setMediaType(1);
                this.socialRoom.setMedia(this.subPhone);
                ThreadDownloadManager.addJob(this.uploadTask);
            }
            else {
                new Thread(new DefaultImageUploadRunnable(this)).start();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The menu is rebuilt on every prepare, and Done is enabled only while the title field is
        // non-empty.
        menu.clear();
        this.getMenuInflater().inflate(R.menu.menu_common_done, menu);
        this.menuItem = menu.findItem(R.id.action_done);
        this.setMenuItemEnabled(this.titleEdit != null && !TextUtils.isEmpty(this.titleEdit.getText().toString()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                // Cancels any upload, sets RESULT_CANCELED and finishes, then falls
                // through to default, which returns true.
                this.cancelUpload();
                this.setResult(RESULT_CANCELED);
                this.finish();
            }
            default: {
                return true;
            }
            case R.id.action_done: {
                // A title that is empty or only whitespace after normalizing, such as "   ", is
                // rejected with a hint toast.
                final String title = CommonUtils.normalizeText(this.titleEdit.getText().toString());
                if (title.length() == 0 || title.replaceAll("\\s", "").length() == 0) {
                    MessageDispatcher.showToastRes(R.string._hint_input_moim_name, Toast.LENGTH_SHORT);
                    return true;
                }
                this.createRoom();
                return true;
            }
        }
    }

    /**
     * Only prepares the transfer; nothing is sent until createRoom queues it. Its title and token
     * use the same cached key, and the token is that key's path in the temp directory.
     */
    void uploadCover(final String body) {
        (this.uploadTask = new TransferItem()).status = 2;
        this.uploadTask.timestamp = this.userSeq;
        this.uploadTask.title = this.subPhone;
        this.uploadTask.type = 2;
        this.uploadTask.body = body;
        this.uploadTask.token = String.valueOf(StorageDirectories.getTempDirectory()) + this.subPhone;
        this.uploadTask.addListener(this.uploadCallback);
    }

    final void saveCoverImage() throws IOException {
        MediaManager.saveBitmapToDir(this.coverBitmap, StorageDirectories.getTempDirectory(), this.subPhone, true);
        // Copies the temp file named "O_" plus the key over the file named by the key alone.
        FileManager.copyFile(String.valueOf(StorageDirectories.getTempDirectory()) + "O_" + this.subPhone, String.valueOf(StorageDirectories.getTempDirectory()) + this.subPhone);
    }

    @Override
    public void finish() {
        // Every finish, including the back and home paths, goes through finishWithAnim with the
        // useAnimation flag from the intent.
        super.finishWithAnim(this.useAnimation);
    }

    @Override
    public void onRetry() {
        this.actionBar.setDisplayShowHomeEnabled(false);
        this.actionBar.setDisplayShowTitleEnabled(true);
        this.actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
