/*
 * Shows the chat room list tab: a ListView backed by RoomListAdapter, plus an empty-state panel
 * added next to it whose button opens a contact picker to start a new chat. View creation, resume
 * and tab arguments post a RoomListRefresher, which redraws the adapter and chooses between the
 * list and the empty panel. Tapping a room, or picking an entry from its long-press menu, opens
 * the room, makes a shortcut or shows an exit dialog. The exit dialog's listeners delete the room
 * and then call back into updateEmptyState. The adapter field is package-visible because those
 * helper classes read it directly.
 */
package kr.co.rensafen.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import kr.co.rensafen.PerformanceTimer;
import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.invite.InviteHandler;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.DateFormats;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessengerMain;
import kr.co.rensafen.ui.adapter.RoomListAdapter;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.group.ContactPickerActivity;

public class ChatFragmentFactory extends FragmentMain implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Package-visible so RoomListRefresher and ExitRoomConfirmListener can notify it; it is null
     * before setupListView runs and after release.
     */
    RoomListAdapter adapter;

    private ListView listView;
    private View emptyView;

    /**
     * The last context menu built for a room, kept so the next long-press can clear it and
     * onTabHidden can close it.
     */
    private ContextMenu contextMenu = null;

    /*
     * empty constructor
     */
    public ChatFragmentFactory() {

    }

    /*
     * constructor with tab
     */
    public ChatFragmentFactory(FragmentMain.Tab tab) {
        this.tab = tab;
    }

    public static ChatFragmentFactory newInstance(FragmentMain.Tab tab) {
        return new ChatFragmentFactory(tab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        // Inflated with no parent; setupEmptyView later casts this root to LinearLayout and
        // appends the empty panel to it, so the layout's root must stay a LinearLayout.
        contentView  = inflater.inflate(R.layout.attach_mainpage_tab_roomlist, null);
        initUi();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Paging is turned off only while the host is still running; the cast requires the host to
        // be MessengerMain.
        if(getActivity()!= null && !getActivity().isFinishing()) {
            ((MessengerMain)getActivity()).setPagingEnabled(false);
        }
        // This callback runs on the UI thread, so runOnUiThread runs the refresher at once instead
        // of queuing it.
        refreshOnUiThread();
        // Same reset as onTabShown: the message store loses its listener and its contents each
        // time this list view is built.
        ChatMessageStore.getInstance().setListener(null);
        ChatMessageStore.getInstance().clearAll();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onTabShown() {
        ChatMessageStore.getInstance().setListener(null);
        ChatMessageStore.getInstance().clearAll();
    }

    /**
     * Detaches the click listener and adapter from the list before releasing the adapter, then
     * nulls both; calling it again does nothing because each block checks for null.
     */
    public void release() {
        if (listView != null) {
            listView.setOnItemClickListener(null);
            listView.setAdapter(null);
            listView = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    private void setupEmptyView() {
        // listView is assigned here, not in setupListView, so this method must run first.
        listView = (ListView) contentView.findViewById(R.id.chatfriendlist);
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.view_list_empty, null);
        emptyView.findViewById(R.id.buttonEmpty).setOnClickListener(this);
        ((ImageView) emptyView.findViewById(R.id.iconInvite)).setImageResource(R.drawable.icon_empty_chat);
        // 2 equals Configuration.ORIENTATION_LANDSCAPE; the invite icon is hidden in landscape, as
        // onConfigurationChanged also does.
        if(getResources().getConfiguration().orientation == 2) {
            ((ImageView) emptyView.findViewById(R.id.iconInvite)).setVisibility(View.GONE);
        }

        ((TextView) emptyView.findViewById(R.id.textEmptyTitle)).setText(R.string.start_to_new_chat_induce);
        ((TextView) emptyView.findViewById(R.id.textEmptyDetail)).setText(R.string.start_to_new_chat_induce_detail);
        ((Button) emptyView.findViewById(R.id.buttonEmpty)).setText(R.string.start_to_new_chat);

        // The panel fills the parent and is appended after the list inside the root LinearLayout;
        // only one of the two is made visible at a time.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((LinearLayout) contentView).addView(emptyView, params);
    }

    private void setupListView() {
        adapter = new RoomListAdapter(getActivity().getApplicationContext(), getActivity().getLayoutInflater(), false, 9999);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Long-presses on rows now reach onCreateContextMenu below.
        registerForContextMenu(listView);

        updateEmptyState();
    }

    /**
     * Shows exactly one of the list and the empty panel, based on adapter.isEmpty();
     * ExitRoomConfirmListener calls it after deleting a room.
     */
    final void updateEmptyState() {
        if (adapter.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void initUi() {
        // Order matters: setupEmptyView assigns listView and emptyView, and setupListView and
        // updateEmptyState both use them.
        setupEmptyView();
        setupListView();
        SoraEngineDriver.getInstance().init();
    }

    @Override
    public void onTabArguments(int key, Bundle args) {

        // Only key 1 triggers a refresh; every other key is ignored.
        switch (key) {
        case 1:
            refreshOnUiThread();
            break;

        default:
            break;
        }
    }

    private void refreshOnUiThread() {
        // Skipped when detached; the refresher checks the activity again when it runs.
        if(getActivity() != null)
            getActivity().runOnUiThread(new RoomListRefresher(this));
    }

    /**
     * Used by RoomListRefresher, which picks between this and showEmptyView by adapter.getCount()
     * after notifying the adapter.
     */
    final void showList() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    final void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long rowId) {
        // The AdapterView parameter shadows the field, hence this.adapter; a row with no room does
        // nothing.
        DataRoom room = this.adapter.getRoom(position);
        
        if(room != null){
        	// Rooms in anybody mode open through a separate navigator call and all others enter
        	// normally; onContextItemSelected makes the same choice for item 1.
        	if(room.isAnyBodyMode()){
        		ChatNavigator.getInstance().openChatRoomAsAnybody(getActivity(),	room.getRoomID());
        	}else{
        		ChatNavigator.getInstance().enterChatRoom(getActivity(), room.getRoomID());
        	}
            
            PerformanceTimer.logTiming(1, "");
        }
    }

    /**
     * Builds a confirm/cancel dialog for leaving the room. The checkbox view is attached only to
     * plain rooms, but it is created in every case because ExitRoomConfirmListener always reads
     * it.
     */
    public void showExitRoomDialog(final DataRoom room) {
        Resources r = getResources();
        final MessageDialog dialog = new MessageDialog(getActivity());

        dialog.setTitle(R.string.exit_room);
        dialog.setMessage(r.getString(R.string.exit_room_detail));

        final CheckBox checkBox;

        /* init check box */
        {
            LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_chatroom_exit_alert, null);
 
            checkBox = (CheckBox) view.findViewById(R.id.chk_exit_room);
            // Tapping this button toggles the checkbox through ExitCheckToggleListener.
            view.findViewById(R.id.btn_exit_room).setOnClickListener(new ExitCheckToggleListener(this, checkBox));
 
            if(!room.isAnyBodyMode() && !room.isBrandBuddyBodyMode() && !room.isClickToChatMode())
            	dialog.setCustomView(view);
        }

        // Confirm deletes the room and refreshes the list; cancel only dismisses the dialog.
        dialog.setPositiveButton(r.getString(R.string.dialog_exit_room_button_confirm), new ExitRoomConfirmListener(this, room, checkBox, dialog));
        dialog.setNegativeButton(r.getString(R.string.dialog_exit_room_button_cancel), new ExitDialogCancelListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        DateFormats.refreshTimeFormat();
        refreshOnUiThread();
        updateBadgeCount();
    }

    /**
     * Sets the total badge to the sum of every room's notification count. For example, rooms with
     * 2, 0 and 5 unread give 7, which is stored only if it differs from the current total. A null
     * list, or any exception while fetching it, leaves the total unchanged.
     */
    private void updateBadgeCount() {
        List<DataRoom> roomList;
        try {
            roomList = DataContainer.getRoomList();
            if(roomList == null) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        int unreadCount = 0;
        for(DataRoom r : roomList) {
            unreadCount += r.getNotificationCount();
        }

        if(DataContainer.getTotalBadgeCount() != unreadCount) {
            DataContainer.setTotalBadgeCount(unreadCount);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonEmpty:
                openContactPicker();
                break;

            default:
                break;
        }
    }

    /**
     * Request code 203 is matched in onActivityResult, which passes the picked contacts to
     * InviteHandler.
     */
    private void openContactPicker() {
        Intent intent = new Intent(getActivity(), ContactPickerActivity.class);
        intent.putExtra("title", getString(R.string.choose_friend));
        intent.putExtra("role", 100);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 203);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only adapter-backed menus are handled, and a position with no room builds no menu.
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            int position = info.position;

            final DataRoom room = adapter.findRoomAt(position);
            if (room == null) {
                return;
            }

            // Clears the previous menu and drops its reference before this one is filled.
            if (contextMenu != null) {
                contextMenu.clear();
                contextMenu = null;
            }

            // item ids: 1 = chat, 2 = exit room, 3 = shortcut
            menu.clear();
            menu.setHeaderTitle(room.getTitle());
			// Brand-buddy rooms get a different label for item 1 but keep id 1, so selecting it
			// still opens the chat.
			if (room.isBrandBuddyBodyMode()) {
				menu.add(0, 1, 0,
						R.string.brandbuddy_participate);
			} else {
				menu.add(0, 1, 0, R.string.do_chat);
			}
            menu.add(0, 2, 0, R.string.exit_room);

            // A type 0 room gets the shortcut item only if its first member has state 1; an empty
            // member list gives no shortcut. Every other type always gets it.
            if (room.getType() == 0) {
                List<DataContact> members = room.getMembers();
                if (members.size() > 0) {
                    DataContact member = members.get(0);
                    if (member.hasState(1)) {
                        menu.add(0, 3, 0, R.string.make_shortcut);
                    }
                }
            } else {
                menu.add(0, 3, 0, R.string.make_shortcut);
            }

            // onContextItemSelected reads the room back from this tag.
            listView.setTag(room);
            contextMenu = menu;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A null tag means no action; the method returns false in every case.
        final DataRoom room = (DataRoom) listView.getTag();
        if (room != null) {
            switch (item.getItemId()) {
            case 1:
                if (room.isAnyBodyMode()) {
                    ChatNavigator.getInstance().openChatRoomAsAnybody(getActivity(), room.getRoomID());
                } else {
                    ChatNavigator.getInstance().enterChatRoom(getActivity(), room.getRoomID());
                }
                break;

            case 2:
                showExitRoomDialog(room);
                break;

            case 3:
                CommonUtils.createShortcut(getActivity(), room.getTitle(), room.getRoomID());
                break;
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Icon visibility changes only while the empty panel is shown: landscape hides it and any
        // other orientation shows it.
        if(emptyView.getVisibility() == View.VISIBLE ) {
            if( configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                ((ImageView) emptyView.findViewById(R.id.iconInvite)).setVisibility(View.GONE);
            } else {
                ((ImageView) emptyView.findViewById(R.id.iconInvite)).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_club_chat:
            openContactPicker();
            break;

        default:
            break;
        }

        // This menu action opens the same contact picker as the empty panel's button, then falls
        // through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabHidden() {
        // Closes a context menu left open when the user switches away from the tab.
        if(contextMenu != null) {
            contextMenu.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are neither handled nor passed to super.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 203:
                    InviteHandler.handleInvite(getActivity(), data);
                    AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.ChatsLabel, StatLabels.CreateLabel, StatLabels.CreatedChatEvent, 0L);
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
