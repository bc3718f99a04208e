/*
 * Sends one text, sticker, captured image, video or location to each contact whose id arrives in
 * the "usnList" extra, and shows those contacts in a list. InputBar supplies the text and sticker
 * and reports send and invite taps back here, while other screens return media through
 * onActivityResult. Location is sent on the UI thread. Images and videos go to worker threads
 * (CaptureSendTask, VideoSendTask) that read the shared contacts list, and wait dialog 100 stays
 * up until those workers or BroadCastMsgHandler dismiss it.
 */
package kr.co.rensafen.ui.broadcastmsg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.hug.message.HugAction.ContactUriHugAction;
import kr.co.rensafen.sticker.StickerPreView;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.adapter.ContactInviteAdapter;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

public class BroadCastMsgActivity extends TTBaseActionBarActivity implements
        AdapterView.OnItemClickListener, InputBar.OnInputBarClickListener {

    private InputBar inputBar;
    private StickerPreView stickerPreView;

    private ListView contactListView;
    private ContactInviteAdapter contactAdapter;
    /**
     * Package-visible because the worker tasks iterate it from their own threads; it is replaced
     * in loadContacts and cleared and nulled in onDestroy.
     */
    List<DataContact> contacts = new LinkedList<DataContact>();

    /**
     * Created with the activity on the UI thread, so messages that VideoSendTask posts from its
     * worker thread are handled on the UI thread.
     */
    Handler handler = new BroadCastMsgHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broadcast_msg_send_layout);


        // Also builds the views and attaches listeners, so no view field is set until this
        // returns.
        loadContacts();
    }

    /**
     * Needs the "usnList" extra; a missing extra or list throws here. Only contacts found in
     * DataContainer with INSTALLED state are kept, so the list can be shorter than the ids passed in.
     */
    private void loadContacts() {
        contacts = new LinkedList<DataContact>();
        ArrayList<String> usnList = (ArrayList<String>) getIntent()
                .getExtras().getSerializable("usnList");
        for (String usn : usnList) {
            DataContact contact = DataContainer.getContact(usn);
            if (contact != null && contact.hasState(DataContact.CONTACT_STATE_INSTALLED)) {
                contacts.add(contact);
            }
        }

        // Views are set up only after contacts is filled, because the adapter is built around this
        // list.
        initViews();
        bindListeners();
    }

    private void initViews() {
        inputBar = (InputBar) findViewById(R.id.broadcast_msg_input_bar);
        inputBar.setActionBar(getSupportActionBar());
        inputBar.requestFocus();

        contactListView = (ListView) findViewById(R.id.broadcast_msg_invited_contact_listView);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contactAdapter = new ContactInviteAdapter(inflater, contacts);
        contactListView.setAdapter(contactAdapter);

        stickerPreView = (StickerPreView) findViewById(R.id.broadcast_msg_sticker_preview);
    }

    private void bindListeners() {
        inputBar.setOnInputBarClickListener(this);
        inputBar.setStickerPreView(stickerPreView);
        contactListView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Each resource is null-checked before release and then nulled, so teardown still works if
        // setup stopped partway.
        if (inputBar != null) {
            inputBar.release();
            ViewUtils.recycle(inputBar);
            inputBar = null;
        }

        if (contactAdapter != null) {
            contactAdapter.release();
            contactAdapter = null;
        }

        if (stickerPreView != null) {
            stickerPreView.release();
            ViewUtils.recycle(stickerPreView);
            stickerPreView = null;
        }

        if (contacts != null) {
            contacts.clear();
            contacts = null;
        }

        if (contactListView != null) {
            ViewUtils.recycle(contactListView);
            contactListView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Hides the sticker panel before the activity leaves the foreground.
        inputBar.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        inputBar.pauseStickerPanel();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an intent are dropped, so the send helpers can
        // assume data is non-null.
        if (resultCode != RESULT_OK || data == null)
            return;

        // Request code 4 carries a location, 1 a captured image, and 3 and 5 a video; any other
        // code is ignored.
        switch (requestCode) {
            case 4:
                sendLocation(data);
                break;
            case 1:
                sendCapturedImage(data);
                break;

            case 3:
            case 5:
                sendVideo(data);
                break;
        }
    }

    private void sendVideo(Intent data) {
        // The wait dialog is shown before the worker starts; VideoSendTask ends by posting message
        // 3, which makes BroadCastMsgHandler dismiss it.
        showDialog(100);
        new Thread(new VideoSendTask(this, data), "sendVideoAtBCM").start();
    }

    private void sendLocation(Intent data) {
        // Runs on the UI thread, with one ContactUriHugAction per contact built from the same
        // returned URI and a single toast after the loop.
        for (DataContact contact : contacts) {
            ContactUriHugAction act = new ContactUriHugAction(data.getData(),
                    contact.getUsn());
            act.execute(true);
        }
        Toast.makeText(this,
                getString(R.string.broadcast_msg_dialog_contact_sent_toast),
                Toast.LENGTH_SHORT).show();
    }

    private void sendCapturedImage(Intent data) {
        Bundle bundle = data.getExtras();
        boolean send = bundle.getBoolean("send");
        // When "send" is false nothing is sent and no dialog appears.
        if (send) {
            showDialog(100);
            new Thread(new CaptureSendTask(this, data),
                    "sendCapturePictureInChatroom").start();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        switch (id) {
            // Only id 100 is handled here, as a WaitDialog; other ids fall to the base class.
            case 100: {
                dlg = new WaitDialog(this);
                break;
            }
            default:
                dlg = super.onCreateDialog(id);
                break;
        }

        return dlg;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 100: {
                WaitDialog dlg = (WaitDialog) dialog;
                // Runs each time the dialog is shown; with cancelling disabled the back key does
                // not close it, and if it is cancelled anyway the listener finishes the activity.
                dlg.setCancelable(false);
                dlg.setOnCancelListener(new FinishOnCancelListener(this));
                break;
            }
            default: {
                super.onPrepareDialog(id, dialog);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
            long arg3) {
        // Closes the sticker panel before the profile popup opens.
        inputBar.hideStickerPanelIfShown();

        ProfilePopupDialog.show(this,
                contactAdapter.getContact(position), null);
    }

    @Override
    public void onSendClick() {
        // When there is no connection nothing is sent and the input is kept.
        if (!MessageSender.isConnected(false)) {
            Toast.makeText(this, getString(R.string.error_network_try_again),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Each contact's id is used as its room id, so every contact gets a separate copy of the
        // same input.
        for (DataContact contact : contacts) {
            String message = inputBar.getText().toString();
            String roomId = contact.getUsn();

            boolean isTaggedMessage = false;
            // Link detection runs only on text longer than two characters, so shorter text is
            // never tagged.
            if (inputBar.getText().length() > 2)
                isTaggedMessage = CommonUtils.hasLink(message) ? true
                        : false;

            if (stickerPreView.isShown()) {
                // With a sticker previewed, text over 200 characters goes out as a sticker with an
                // empty caption followed by a separate chat message, and shorter text is sent as
                // the sticker's caption. A 250-character text therefore makes two sends per
                // contact, and a 50-character one makes one.
                if (inputBar.getText().length() > 200) {

                    StickerSource sticker = stickerPreView.getCurrentSticker();
                    ChatJobQueue.sendTaggedMessage(
                            roomId,
                            sticker.getName(),
                            StickerSource.StickerNameMapper.mapStickerName((sticker
                                    .getImageName())), "", isTaggedMessage,
                            sticker.getType());

                    ChatJobQueue.sendChatMessage(roomId, message,
                            isTaggedMessage, true);
                } else {
                    StickerSource sticker = stickerPreView.getCurrentSticker();
                    ChatJobQueue.sendTaggedMessage(
                            roomId,
                            sticker.getName(),
                            StickerSource.StickerNameMapper.mapStickerName((sticker
                                    .getImageName())), message,
                            isTaggedMessage, sticker.getType());
                }
            } else {
                ChatJobQueue.sendChatMessage(roomId, message, isTaggedMessage,
                        true);
            }
        }

        // Input is cleared once, after every contact has been sent to.
        inputBar.clearInput();

        Toast.makeText(this,
                getString(R.string.broadcast_msg_dialog_message_sent_toast),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInviteClick() {
        if (!MessageSender.isConnected(false)) {
            Toast.makeText(this, getString(R.string.error_network_try_again),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        BroadcastMsgDialog dialog = new BroadcastMsgDialog(this);
        // Passes the ids of the contacts kept by the filter in loadContacts, not the raw extra.
        ArrayList<String> usnList = new ArrayList<String>();
        for (DataContact contact : contacts) {
            usnList.add(contact.getUsn());
        }
        dialog.setRoomIds(usnList);
        dialog.show();
    }

    @Override
    public void onPostsUpdated(String usn) {
        // Redraws the contact rows; the usn argument is not used.
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sticker panel; only when none is open does the activity handle
        // it.
        if (!inputBar.hideStickerPanelIfShown()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRetry() {
        // Restores the up arrow, hides the home icon and resets the title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        setTitle(R.string.BroadCastMsgActivity_title);
    }
}
