/*
 * Loads the sticker category previews on a background task when the screen is created, then shows
 * them in a list and removes the loading progress bar. If loading fails, an error alert is shown
 * instead. Tapping a row opens StickerCategoryStoreDetail with that row's preview data. The
 * options menu offers a home action that closes the screen and a "my items" action that opens
 * StickerOrderActivity. previewList is shared between the loading task, the adapter and the click
 * handler.
 */
package kr.co.rensafen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.storage.resource.StickerStoreClient;
import kr.co.rensafen.storage.resource.StickerStorePreviewData;
import kr.co.rensafen.ui.adapter.StickerCategoryStoreAdapter;
import kr.co.rensafen.ui.setting.StickerOrderActivity;

import org.json.JSONException;

public class StickerCategoryStoreActivity extends TTBaseActionBarActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private StickerCategoryStoreAdapter adapter;
	
	/**
	 * Assigned on the background thread by LoadStickersTask. The adapter gets the same list, so a
	 * list position in onItemClick indexes the row that was shown.
	 */
	private LinkedList<StickerStorePreviewData> previewList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sticker_category_store_layout);
		
		// The list view and adapter stay unset until this task's onPostExecute succeeds.
		new LoadStickersTask().execute((Void) null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The adapter is null until loading succeeds, and onResume can run before that happens.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	class LoadStickersTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays true unless fetchCategoryList throws a JSONException.
		 */
		boolean success = true;
		final StickerCategoryStoreActivity activity = StickerCategoryStoreActivity.this;

		private LoadStickersTask() {}
		
		protected Void doInBackground(Void... params) {
			try {
				// The cast requires fetchCategoryList to return a LinkedList; any other List type
				// fails with a ClassCastException at this line.
				previewList = (LinkedList<StickerStorePreviewData>) StickerStoreClient.getInstance().fetchCategoryList();
			} catch (JSONException e) {
				e.printStackTrace();

				success = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// onPostExecute runs on the UI thread, so the view work in onLoginRequested is allowed
			// here.
			if (success) {
				onLoginRequested();
			} else {
				MessageDialog.showAlertResIdsWithListener(
					StickerCategoryStoreActivity.this,
					R.string._st_category_store_dialog_error_title,
					R.string._st_category_store_dialog_error_message,
					R.string._st_category_store_dialog_error_button,

					new FinishOnClickListener2(this)
				);
			}
		}
	}

	/**
	 * Needs previewList to be set before it runs. It wires the adapter and the click listener,
	 * then detaches the progress bar from its parent so it no longer shows.
	 */
	private void onLoginRequested() {
		 listView = (ListView)findViewById(R.id.sticker_category_store_listview);
		 LayoutInflater inflater = (LayoutInflater)(getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		 adapter = new StickerCategoryStoreAdapter(inflater, previewList);
		 listView.setAdapter(adapter);
		 listView.setOnItemClickListener(this);
		
		 ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
		 progressBar.removeCallbacks(null);
		 ViewGroup parent = ((ViewGroup)progressBar.getParent());
		 parent.removeView(progressBar);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, StickerCategoryStoreDetail.class);
		// StickerCategoryStoreDetail reads these keys. Because "from" is not "chatroom", it uses
		// this serialized preview instead of loading one by name.
		i.putExtra("storePreViewData", previewList.get(position));
		i.putExtra("from", "store");
		startActivityWithAnim(i, true);
	}

	@Override
	public void onPostsUpdated(String chnlKey) {
	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string.sticker_categroy_store_title);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_sticker_store_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
				
			case R.id.menu_my_items:
				Intent intent = new Intent(StickerCategoryStoreActivity.this, StickerOrderActivity.class);
				// If StickerOrderActivity is already in the task, the activities above it are
				// cleared instead of stacking a new instance.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityWithAnim(intent, true);
				break;
		}
		// Returns true for every item, including items that are not handled above.
		return true;
	}
}
