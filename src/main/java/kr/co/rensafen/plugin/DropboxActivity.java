/*
 * Lets the user browse a Dropbox account folder by folder, tick up to 20 files, and return share
 * links for them as the activity result. onCreate builds the session and the views, and onResume
 * finishes OAuth2 sign-in and lists the root. Each folder load runs in ListLoadTask, whose result
 * feeds the adapter and, in mode 0, trims the FilePathController breadcrumb. selectedItems is the
 * shared selection state: taps on files add or remove entries, folder changes clear it, and
 * ShareTask reads it in the background to build DropboxData links. The send menu item (id 1) is
 * enabled only while something is selected.
 */
package kr.co.rensafen.plugin;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.sticker.image.StickerSettings;
import kr.co.rensafen.ui.MessageDispatcher;

public class DropboxActivity extends TTBaseActionBarActivity 
		implements View.OnClickListener, AdapterView.OnItemClickListener, FilePathController.PathChangeListener, DropboxAdapter.Callback{
		
    final static private Session.AccessType accessType = Session.AccessType.DROPBOX;
    /**
     * A single comparator instance shared by every ListLoadTask to order directories and files,
     * each within its own group.
     */
    private static final	Comparator<DropboxItem>	entryComparator		= new DropboxEntryComparator();
	
    /**
     * OAuth2 token kept in preferences under "pref.dropbox.oauth2.token"; a non-empty value
     * restores the session in initViews and makes the send item visible.
     */
    private String	accessToken;
	
    private DropboxManager	sessionHelper;
	private DropboxAPI<AndroidAuthSession>	dropboxApi;
	DropboxAdapter	adapter;
	FilePathController	pathController;
	private int	footerId;
	/**
	 * The same list object last given to the adapter, including the leading "above" row when not
	 * at home; the cancel button hands it back to the adapter to redraw it without checkmarks.
	 */
	private LinkedList<DropboxItem>	currentEntries;
	ListView	listView;
	private LinearLayout	footerView;
	private RelativeLayout	listLayout;
	private LinearLayout	emptyLayout;
	private ProgressBar	progressBar;
	
	/**
	 * Files the user has ticked, in tap order; onItemClick caps it at 20 and ShareTask reads it.
	 */
	private LinkedList<DropboxItem>	selectedItems	= null;
	private LinkedList<CheckBox> checkBoxes;
	/**
	 * Replaced by each parse that runs, so it holds the latest parsed folder's entries.
	 */
	public LinkedList<DropboxItem>	allEntries;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
        // The layout has to be set first because initViews, reached through onLoginRequested,
        // looks up its views.
        setContentView(R.layout.activity_dropbox);    
        onLoginRequested();
	}
	
	protected void onLoginRequested()		
	{
		// Session, token and selection lists must exist before initViews and initListeners use
		// them; updateSendButton inside initViews already reads selectedItems.
		onLogoutRequested();
		
		initViews();
		initListeners();
	}
	
	protected void onLogoutRequested()
	{
        sessionHelper = new DropboxManager(this);
        dropboxApi = sessionHelper.getApi();
        
        accessToken = PrefManager.getInstance().getString2(this, "pref.dropbox.oauth2.token", "");
		
        this.selectedItems 	= new LinkedList<DropboxItem>();
		this.checkBoxes		= new LinkedList<CheckBox>();
	}
	
	protected void initViews()
	{
		progressBar				= (ProgressBar)findViewById(R.id.progress);
		this.emptyLayout			= (LinearLayout)findViewById(R.id.ly_empty);
		listLayout				= (RelativeLayout)findViewById(R.id.ly_dropbox_list);
		listView				= (ListView)findViewById(R.id.lv_dropbox);
		footerView				= (LinearLayout)getLayoutInflater().inflate(R.layout.ly_footer_filesearch, null);
		footerId				= footerView.getId();
		
		this.pathController = (FilePathController)findViewById(R.id.ly_path);
		this.pathController.initView();
		// Mode 1 makes parent paths absolute, e.g. "/A/" for segments A,B, matching the "/" root
		// that onResume loads.
		this.pathController.setMode(1);
		this.pathController.setHomeFolder(getString(R.string.dropbox_home));
		
        // With a session and a saved token, the token is put back on the session so no new login
        // is needed; in every other case the list is hidden and the login panel is shown.
        if (dropboxApi.getSession() != null)
        	if (!TextUtils.isEmpty(accessToken))
        		dropboxApi.getSession().setOAuth2AccessToken(accessToken);
        	else {
        		listLayout.setVisibility(View.GONE);
        		emptyLayout.setVisibility(View.VISIBLE);
        	}
        else {
    		listLayout.setVisibility(View.GONE);
        	emptyLayout.setVisibility(View.VISIBLE);
        }
        
		updateSendButton();
	}
	
	protected void initListeners()
	{
        adapter					= new DropboxAdapter(this, dropboxApi, this);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new DropboxScrollListener(this));
		
		this.pathController.setOnPathChangeListener(this);
		
		footerView.setOnClickListener(this);
				
		emptyLayout.findViewById(R.id.btn_dropbox_login).setOnClickListener(this);	
	}

	private void updateSendButton() {
		setSendEnabled(selectedItems.size() > 0);
	}
	
    @Override
    public void onResume() {
        // Runs both on return from the Dropbox OAuth2 flow and on an ordinary resume of a session
        // that is already linked.
        if (dropboxApi.getSession().isLinked()  || dropboxApi.getSession().authenticationSuccessful()) {
        	emptyLayout.setVisibility(View.GONE);
        	listLayout.setVisibility(View.VISIBLE);
            try {
                // Required to complete auth, sets the access token on the session
                dropboxApi.getSession().finishAuthentication();

                String accessToken = dropboxApi.getSession().getOAuth2AccessToken();
                // A null token leaves both the preference and the field unchanged.
                if (null != accessToken) {
                	PrefManager.getInstance().putString(this, "pref.dropbox.oauth2.token", accessToken);
                	this.accessToken = accessToken;
                }
            } catch (IllegalStateException e) {
                Log.i("DbAuthLog", "Error authenticating", e);
            }
            if(dropboxApi.getSession().isLinked()){
            	// The root is listed only while the breadcrumb is empty, so resuming inside a
            	// subfolder keeps the user where they were.
            	if(pathController.hasNoSegments()){
            		loadFolder("/", 1);
            	}
            }
            // Re-runs onPrepareOptionsMenu so the send item shows once a token may have been
            // saved.
            if(optionsMenu != null){
            	supportInvalidateOptionsMenu();
            }
        }
        
        super.onResume();
    }
	
	/**
	 * Mode 0 marks a step up, and the last breadcrumb segment is dropped when the load finishes;
	 * mode 1 leaves the breadcrumb to the caller. Items are disabled so taps do not land while the
	 * list is being replaced.
	 */
	public synchronized void loadFolder(String path, int mode){
		if(this.adapter != null) this.adapter.setItemsEnabled(false);
		new ListLoadTask(path, mode).execute();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 0 is consumed without any handling.
		case 0:
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back climbs one folder; the default back handling runs only when navigateUp returns
			// false.
			if(!navigateUp())
				return super.onKeyDown(keyCode, event);
			else
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPostsUpdated(String chatId) {
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.btn_dropbox_login:    		
			dropboxApi.getSession().startOAuth2Authentication(DropboxActivity.this);
			break;
		// Cancel: untick every selected item and held check box, empty both lists, and redraw the
		// current entries.
		case R.id.btn_left:
			for(DropboxItem item : selectedItems)item.setSelected(false);
			for(CheckBox box : checkBoxes)box.setChecked(false);
			this.clearSelection();
			adapter.setEntries(currentEntries);
			updateSendButton();
			break;

		case R.id.btn_right:
			new ShareTask().execute();
			break;
		// Footer "up" row; the breadcrumb is trimmed here only when navigateUp actually started a
		// load.
		case R.id.ly_footer_filesearch:
			if(navigateUp())
				pathController.removeLastSegment();
			break;
		}
	}
		
    /**
     * With mode 1, segments A,B give parent "/A/" and a single segment gives "/". With no segments
     * the parent is "", and the method returns false. A parent equal to the external storage path
     * also returns false. Any other parent clears the selection and is loaded with mode 0.
     */
    public boolean navigateUp()
    {
    	String path = pathController.getParentPath();

    	if(!TextUtils.isEmpty(path))
    		if(Environment.getExternalStorageDirectory().getPath().equals(path))
    			return false;
    	else if(!TextUtils.isEmpty(path)){
    			for(DropboxItem item : selectedItems)item.setSelected(false);
    			selectedItems.clear();
    			clearAdapter();
    			updateSendButton();
    			loadFolder(path, 0);
    			return true;
    		}
    	return false;          
    }
    
    /**
     * Stops pending thumbnail loads for the folder being left.
     */
    private void clearAdapter(){
		this.adapter.cancelThumbnailLoads();
    }
    
    @Override
    public void onPathChanged(String curPath)
    {
    	// Tapping the label of the folder already shown does nothing. With segments A,B,C and a
    	// tap on A, popToSegment drops C and B and returns "/A/", which loads with mode 1 because
    	// the breadcrumb is already trimmed.
    	boolean flag = !this.pathController.getCurFolder().equals(curPath);
    	if(flag){
    		for(DropboxItem item : selectedItems)item.setSelected(false);
    		clearAdapter();

            this.selectedItems.clear();
            final String	pathStr	= this.pathController.popToSegment(curPath);
			int	mode		= 1;

			new ListLoadTask(pathStr, mode).execute();
    	}
    }
       
    /**
     * Empties the lists without unticking items; callers that need that call setSelected
     * themselves.
     */
    public void clearSelection()
    {
        this.checkBoxes.clear();
		this.selectedItems.clear();
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DropboxItem	item = adapter.getEntry(position);

		// The "above" row placed first in subfolders goes up one level.
		if(item.isAboveButton()){
			for(DropboxItem el :selectedItems ) el.setSelected(false);
			navigateUp();
		} else if(item.getEntry().isDir) {
			// The breadcrumb is extended right away, not when the load completes.
			this.clearSelectedItems();
			loadFolder(item.getEntry().path, 1);
			this.pathController.addSegment(item.getEntry().fileName());
		} else {
			final CheckBox	cBox	= (CheckBox)view.findViewById(R.id.chk);
			// remove returns true only if the item was selected, so this one call both tests for
			// the item and deselects it.
			if(this.selectedItems.remove(item)) {
				cBox.setChecked(false);
				item.setSelected(false);
				this.checkBoxes.add(cBox);
			}
			else {
				// At most 20 files can be selected; a 21st tap shows a warning and changes
				// nothing.
				if(this.selectedItems.size() >= 20) {
					MessageDispatcher.showToast(getString(R.string.hug_photo_limit_warning), Toast.LENGTH_SHORT);				
					return;
				}
				
				item.setSelected(true);
				this.selectedItems.add(item);
				cBox.setChecked(true);
				this.checkBoxes.remove(cBox);
			}
			updateSendButton();
		}
	}
	
	private void clearSelectedItems() {
		Iterator<DropboxItem> itr = selectedItems.iterator();
		while(itr.hasNext()) {
			DropboxItem item = itr.next();
			item.setSelected(false);
		}
		selectedItems.clear();
	}
    
    /**
     * Lists one Dropbox folder: loadEntries runs in the background and showEntries updates the
     * views on the UI thread. unlinked and loadFailed carry the outcome from the first step to the
     * second.
     */
    class ListLoadTask extends AsyncTask<Void, Void, LinkedList<DropboxItem>> {
		final DropboxActivity activity = DropboxActivity.this;
		private String					path;
		private int						mode;
		private	boolean					unlinked	= false;
		private	boolean					loadFailed	= false;
		private ArrayList<DropboxItem>	files;
		private ArrayList<DropboxItem>	dirs;
		
		public ListLoadTask(String path, int mode) {
			this.path		= path;
			this.mode		= mode;
			this.files      = new ArrayList<DropboxItem>();
			this.dirs		= new ArrayList<DropboxItem>();
		}
		
    	@Override
		protected void onPreExecute() {
			updateSendButton();
			progressBar.setVisibility(View.VISIBLE);
			
			
			super.onPreExecute();
		}
		
		@Override
		protected LinkedList<DropboxItem> doInBackground(Void... params) {
			return loadEntries();
		}

		@Override
		protected void onPostExecute(LinkedList<DropboxItem> result) {
			showEntries(result);
		}
		
		protected LinkedList<DropboxItem> loadEntries() {
			// list is true, so contents holds the folder's children, up to 10000 of them, with no
			// hash or revision given.
			DropboxAPI.Entry entry = null;
			try {
				// Any DropboxException other than unlinked leaves entry null. parseEntries then
				// returns an empty list, so such errors show as an empty folder with an error toast.
				entry = dropboxApi.metadata(path, 10000, null, true, null);
			}
			catch(DropboxUnlinkedException e)
			{
				e.printStackTrace();
				this.unlinked	= true;
				// Returning null is the only way loadEntries skips parseEntries; it signals an
				// unlinked session.
				return null;
			}
			catch (DropboxException e) {
				e.printStackTrace();
				this.loadFailed	= true;
			}
			return parseEntries(entry);
		}
		
		protected void showEntries(LinkedList<DropboxItem> items){
			progressBar.setVisibility(View.INVISIBLE);
			if(this.loadFailed)
				MessageDispatcher.showToast(R.string.dropbox_msg_err, Toast.LENGTH_SHORT);
			if(items == null && this.unlinked)
			{
				listLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				// With the stored token empty, the next onCreate shows the login panel instead of
				// restoring the session.
				PrefManager.getInstance().putString(DropboxActivity.this, "pref.dropbox.oauth2.token", "");
			}
			else
			{
				// For a step up, the breadcrumb loses its last segment only after the parent has
				// loaded.
				if(this.mode == 0)
					pathController.removeLastSegment();
				
				clearSelection();
				
				// currentEntries and items are the same list, so the "above" row added next also
				// reaches the adapter.
				currentEntries = items;
				if(!pathController.isAtHome()) 
					currentEntries.addFirst(new DropboxItem(true));
				
				adapter.setEntries(items);
				// Items are re-enabled here directly only when there is no list view; otherwise
				// DropboxReloadRunnable is posted to the UI thread's queue.
				if(listView != null)
					listView.post(new DropboxReloadRunnable(this));

				else
					adapter.setItemsEnabled(true);
			}
		}
		
		/**
		 * Puts every directory before every file, each group sorted by entryComparator. For
		 * example, children file x, dir D and file y give D, then x and y in comparator order. A
		 * null root or null contents gives an empty list.
		 */
		private LinkedList<DropboxItem> parseEntries(DropboxAPI.Entry root) {
			allEntries = new LinkedList<DropboxItem>();
			if (root == null || root.contents == null)
				return allEntries;
			for (DropboxAPI.Entry entry : root.contents) {
				if(entry.isDir){
					dirs.add(new DropboxItem(entry));
				}
				else{
					files.add(new DropboxItem(entry));
				}
			}
			Collections.sort(dirs, entryComparator);
			Collections.sort(files, entryComparator);
			allEntries.addAll(files);
			// Inserting at index 0 places the directories ahead of the files added just before.
			allEntries.addAll(0, dirs);
			dirs.clear();
			files.clear();
			return allEntries;
		}
	}
    /**
     * Creates a share link for each selected file in the background while a wait dialog shows,
     * then hands the links back to the caller of this activity.
     */
    class ShareTask extends AsyncTask<Void, Void, ArrayList<DropboxData>>
    {
    	boolean			shareFailed	= false;
		WaitDialog	progressDialog	= new WaitDialog(DropboxActivity.this);
    	
    	@Override
		protected void onPreExecute() 
		{
			progressDialog.show();			
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<DropboxData> doInBackground(Void... params) 
		{
			return shareSelected();
		}

		@Override
		protected void onPostExecute(ArrayList<DropboxData> result) 
		{			
			onShared(result);		
		}
		
		protected ArrayList<DropboxData> shareSelected()
		{
	    	ArrayList<DropboxData> shareList = new ArrayList<DropboxData>();
	    	
			Iterator<DropboxItem>	itr	= selectedItems.iterator();
	    	DropboxAPI.DropboxLink shareInfo = null;
			while(itr.hasNext())
			{
				DropboxItem item = itr.next();
				// a failed share must not reuse the previous item's link
				shareInfo = null;
				 
				try {
					// A failed share skips only that file and raises shareFailed; the remaining
					// files are still shared.
					shareInfo = sessionHelper.getApi().share(item.getEntry().path);
				} catch (DropboxException e) {
					e.printStackTrace();
					shareFailed = true;
				}
				if(shareInfo == null) continue;
				shareList.add(new DropboxData(shareInfo.url, item.getEntry().fileName(), item.getEntry().bytes));
				
			}
			
			return shareList;
		}
		
		protected void onShared(ArrayList<DropboxData> result)
		{
			progressDialog.dismiss();
			
			if(result == null )
			{
				MessageDispatcher.showToast(R.string.dropbox_msg_err, Toast.LENGTH_SHORT);
			} else {
				// After a partial failure, an error toast shows and the links that did succeed are
				// still returned; an empty list is returned the same way.
				if(shareFailed)
					MessageDispatcher.showToast(R.string.dropbox_msg_err, Toast.LENGTH_SHORT);

				Intent data = new Intent();
				data.putExtra("extra.dropbox", result);
				setResult(RESULT_OK, data);
				finish();
			}
		}
    }
    
	@Override
	public void onRetry() {
		// Sets the action bar title and up navigation, and replaces the home icon with a
		// transparent drawable.
		actionBar = getActionBarCompat();
		
		actionBar.setTitle(R.string.chat_room_hug_dropbox);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
	}
	
	private Menu optionsMenu;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;

		// Group 1, id 1: the send item, which setSendEnabled, onPrepareOptionsMenu and
		// onOptionsItemSelected all look up by id 1.
		final MenuItem sendMenuItem = menu.add(1, 1, 0, R.string.common_send);

		if(StickerSettings.showAsActionEnabled)
			sendMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		else
			MenuItemCompat.setShowAsAction(sendMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		
		// Starts disabled; updateSendButton enables it once a file is selected.
		sendMenuItem.setEnabled(false);
		
        if (dropboxApi.getSession() != null)
        	if (!TextUtils.isEmpty(accessToken))
        		sendMenuItem.setVisible(true);
        	else 
        		sendMenuItem.setVisible(false);
        else {
    		sendMenuItem.setVisible(false);
        }
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		final MenuItem sendMenuItem = optionsMenu.findItem(1);
		
        if (dropboxApi.getSession() != null)
        	if (!TextUtils.isEmpty(accessToken))
        		sendMenuItem.setVisible(true);
        	else 
        		sendMenuItem.setVisible(false);
        else {
    		sendMenuItem.setVisible(false);
        }
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			new ShareTask().execute();
			break;
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	public void setSendEnabled(boolean isEnabled){
		// Before the menu exists there is nothing to update, and onCreateOptionsMenu then creates
		// the item disabled.
		if(optionsMenu != null){
			MenuItem menuItem = optionsMenu.findItem(1);
			if(menuItem != null)
				menuItem.setEnabled(isEnabled);
		}
	}
}
