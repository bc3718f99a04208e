/*
 * Lets the user pick Facebook friends and send them an app request. onCreate checks for a stored
 * token. With a session that already holds a token, it opens the session and starts loading.
 * Otherwise AccountManager2 opens a session from the stored token, and with no token at all the
 * login-required dialog appears. Loading runs InvitePostRunnable on a background thread behind a
 * progress dialog, and SessionStatusCallback starts the same load once a session opens. Taps
 * toggle ids in selectedIds, which ContactAdapter also reads to draw check marks, and the
 * action-bar item sends the chosen ids to the apprequests WebDialog.
 */
package kr.co.rensafen.facebook;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.c.imageloader.DownloadDrawable;
import com.c.imageloader.ImageTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.facebook.FacebookManager.FacebookFriend;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.widget.TTEditText;

public class InviteFacebookFriendActivity extends TTBaseActionBarActivity implements OnItemClickListener {
    private static final int INITIAL_PROGRESS_DIALOG = 1;
    
    /**
     * Request code handed to AccountManager2.openSocialSession when no usable session exists.
     */
    private static final int REQUEST_CODE_CONNECT_FACEBOOK = 100; 
    
    private static final int DIALOG_ID_LOGIN_REQUIRED = 2;
    
    ContactAdapter adapter;
    
    private ListView listView;

    /**
     * ContactAdapter holds this same list object, not a copy, so changes to it show after the
     * adapter is notified.
     */
    ArrayList<FacebookFriend> friends = new ArrayList<FacebookFriend>();
    ArrayList<FacebookFriend> visibleFriends = new ArrayList<FacebookFriend>();
    
    /**
     * Key and value are both the friend id, so the map works as a set; its values are joined into
     * the request's "to" field.
     */
    private HashMap<String, String> selectedIds = new HashMap<String, String>();
    
    /**
     * Request text from the "content" intent extra; stays empty when the extra is absent.
     */
    private String message = "";
    
    TextView noResultView;
    
    private TTEditText searchBox;
    
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		
		setContentView(R.layout.activity_invite_facebook_friend);
		
		adapter = new ContactAdapter(LayoutInflater.from(this), friends, selectedIds);
		
		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(false);
		listView.setDivider(new ColorDrawable(0x00000000));
		listView.setSelector(new ColorDrawable(0x00000000));
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0x00000000);
		listView.setBackgroundResource(R.color.main_background);
		listView.setOnItemClickListener(this);

		// Setup caption content
		if(getIntent().hasExtra("content")) message = getIntent().getStringExtra("content");
		
		Session session = FacebookManager.getInstance().getActiveSession();
        // A session saved in the instance-state bundle is restored only when the SDK has no active
        // session.
        if (session == null) {
            if (b != null) {
                session = Session.restoreSession(this, null, statusCallback, b);
            }
        }
        
        // With a stored token, a session that holds a token is opened and loading starts at once.
        // Otherwise AccountManager2 opens one with the stored token, and loading waits for
        // statusCallback to report it opened.
        if(AccountManager2.hasFacebookAccessToken()) {
        	if(session != null && !TextUtils.isEmpty(session.getAccessToken())) {
        		FacebookManager.getInstance().openSession(this, statusCallback, null);
        		onLoginRequested();
        	} else {
        		AccountManager2.openSocialSession(this, REQUEST_CODE_CONNECT_FACEBOOK, FacebookManager.getInstance().getAccessToken(), statusCallback);
        	}
        } else {
        	showDialog(DIALOG_ID_LOGIN_REQUIRED, null);
        }
        
        // Setup search box
        noResultView = (TextView) findViewById(R.id.searchNoResult);
        searchBox = (TTEditText) findViewById(R.id.searchBox);
        searchBox.setHint(R.string.common_search);
        // Search filtering is left to FriendSearchWatcher, which receives this activity.
        searchBox.addTextWatcher(new FriendSearchWatcher(this));

	}
	
	/**
	 * friends and the adapter's list are the same object, so after the clears and releaseContacts
	 * the adapter reports zero rows.
	 */
	@Override
    protected void onDestroy() {
		super.onDestroy();
		
		if(visibleFriends != null) visibleFriends.clear();
		visibleFriends = null;
		if(friends != null) friends.clear();
		friends = null;
		
		adapter.releaseContacts();
		adapter = null;
	}
	
	/**
	 * With showDialog, each id is built here only once and then reused; onPrepareDialog runs
	 * before each showing and sets the progress text.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
	    Dialog dialog = null;
		switch(id) {
		case DIALOG_ID_LOGIN_REQUIRED:
		    MessageDialog confirmDialog = new MessageDialog(this)
		                                      .setMessage(R.string.need_facebook_account)
		                                      .setPositiveButton(R.string._confirm, new InviteButtonClickListener(this))
		                                      .setNegativeButton(R.string.cancel, new DismissClickListener(this));
		    
		    // Cancelling with the back key goes to DialogCancelListener rather than to the
		    // negative button's listener.
		    confirmDialog.setOnCancelListener(new DialogCancelListener(this));
		    
		    dialog = confirmDialog;
		    break;
			
		case INITIAL_PROGRESS_DIALOG:
		    ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			break;
			
		default:
            dialog = super.onCreateDialog(id, args);
            break;
		}
    
	    return dialog;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch(id) {
		case INITIAL_PROGRESS_DIALOG:
		    ProgressDialog progressDialog = (ProgressDialog) dialog;
		    progressDialog.setMessage(getString(R.string.please_wait));
		    progressDialog.setIndeterminate(true);
		    break;
		    
		default:
            super.onPrepareDialog(id, dialog, args);
		}
	}

    /**
     * Any result other than RESULT_OK closes the screen; an OK result starts loading only for
     * request code 2.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 2:
                onLoginRequested();
                break;
            }
        } else {
            finish();
        }
    }
    
	/**
	 * Each call shows the progress dialog and starts a new thread, named facebookFriendsRefresh,
	 * that runs InvitePostRunnable off the main thread.
	 */
	private void onLoginRequested() {
		try {
            showDialog(INITIAL_PROGRESS_DIALOG, null);
            
            Thread thread = new Thread(new InvitePostRunnable(this), "facebookFriendsRefresh");
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	

	@Override
	public void onPostsUpdated(String location) {
		
	}
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Toggles selection; the tapped row's check icon is updated at once, and getView reapplies
    	// it from selectedIds when rows are recycled.
    	FacebookFriend item = (FacebookFriend) adapter.getItem(position);
    	
    	if(selectedIds.containsKey(item.id)) {
    		selectedIds.remove(item.id);
    		((ImageView)view.findViewById(R.id.checkBox)).setSelected(false);
    	} else {
    		selectedIds.put(item.id, item.id);
    		((ImageView)view.findViewById(R.id.checkBox)).setSelected(true);
    	}
    	
    	// The title shows the count, e.g. three selected friends give the subtitle "3"; with none
    	// selected, the invite item is disabled.
    	if(selectedIds.size() == 0) {
            setTitle(getString(R.string.select_contact_for_invite));
            setMenuItemEnabled(false);
    	} else {
            setTitleWithSubtitle(getString(R.string.select_contact_for_invite), String.valueOf(selectedIds.size()));
            setMenuItemEnabled(true);
    	}
    }
    
    @Override
    public void onRetry() {
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        
        setTitle(R.string.select_contact_for_invite);
    }
    
    ResultCallback listener = new InviteFriendListCallback(this); 
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.menu_club_invite, menu);
    	
    	menuItem = menu.findItem(R.id.action_club_invite);
    	// The invite item starts disabled until a friend is selected.
    	setMenuItemEnabled(false);
    		
    	return true;
    }
    
    /**
     * Adapter over the shared friends list and selectedIds; after releaseContacts it reports no
     * rows and getView binds nothing.
     */
    class ContactAdapter extends BaseAdapter {
        private List<FacebookFriend> contacts;
        private LayoutInflater inflater;
        private HashMap<String, String> selectedIds;
        
        public ContactAdapter(LayoutInflater inflater, List<FacebookFriend> contacts, HashMap<String, String> selectedIds) {
            this.contacts = contacts;
            this.inflater = inflater;
            this.selectedIds = selectedIds;
        }
        
        public void releaseContacts() {
            if(contacts != null) {
                contacts.clear();
                contacts = null;
            }
        }
        
        @Override
        public int getCount() {
            return contacts != null ? contacts.size() : 0;
        }
        
        @Override
        public Object getItem(int position) {
            return contacts != null ? contacts.get(position) : null;
        }
        
        @Override
        public long getItemId(int position) {
            // Row position doubles as the id, because friends have no numeric key.
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactViewHolder holder = null;
            // Rows are recycled: a new row inflates the layout and stores its holder as the tag,
            // while a reused row takes its holder back from the tag.
            if(convertView == null) {
                holder = new ContactViewHolder();
                convertView = holder.createView(inflater, parent);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }
            
            if(contacts != null) {
                FacebookFriend friend = contacts.get(position);
                holder.bindContact(friend, selectedIds.containsKey(friend.id));
            }
            return convertView;
        }
    }
    
    class ContactViewHolder {
		private PositionedImageView profileImage;
		private TextView nameView;
		private ImageView checkBox;
		
		
        int layoutResId;
        
        public ContactViewHolder() {
            layoutResId = R.layout.item_contact_friend;
        }
        
        public View createView(LayoutInflater inflater, ViewGroup parent) {
            View convertView = inflater.inflate(layoutResId, parent, false);
            
            bindViews(convertView);
            
            return convertView;
        }
        
        public void bindViews(View container) {
        	profileImage = (PositionedImageView) container.findViewById(R.id.imageProfile);
        	nameView = (TextView) container.findViewById(R.id.textContactName);
            checkBox = (ImageView) container.findViewById(R.id.checkBox);
            checkBox.setVisibility(View.VISIBLE);
        }
        
        /**
         * The check state is applied on every bind, because a recycled row may still show the
         * state of the friend it held before.
         */
        public void bindContact(FacebookFriend item, boolean checked) {
        	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        		
				
			}
        	nameView.setText(item.name);
        	DownloadDrawable.loadInto(profileImage, null, item.pictureUrl, false, 96, ImageTransform.SCALE_320);
            
            checkBox.setSelected(checked);
        }
        
    }
    
	/**
	 * Only an opened state starts loading; every other state reported here is ignored.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (state.isOpened()) {
                onLoginRequested();
            }
        }
    }
	
    private Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()) {
	    case R.id.action_club_invite:
	    	// Selected ids joined with commas, e.g. "11,22,33", form the "to" parameter; without
	    	// an active session no dialog opens.
	    	String ids = TextUtils.join(",", selectedIds.values());
	    	
	    	Session session = FacebookManager.getInstance().getActiveSession();
	        if (session != null) {
	            Bundle params = new Bundle();
	            params.putString("to", ids);
	            params.putString("message", message);
	        	
	        	WebDialog requestsDialog = (new WebDialog.Builder(this, session, "apprequests", params))
	                    .setOnCompleteListener(new InviteDialogListener(this))
	                    .build();
	            requestsDialog.show();
	        }
	    	
	    	break;
	    }
	    // The superclass still receives every item, including the invite action.
	    return super.onOptionsItemSelected(item);
	}
	
}
