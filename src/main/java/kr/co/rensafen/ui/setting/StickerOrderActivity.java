/*
 * Lets the user reorder installed, non-hidden sticker packs in a drag-and-drop list and saves that
 * order to preferences. A background StickerLoadTask gathers each pack's preview data: from file
 * when its info is already written, otherwise from StickerStoreClient, with a placeholder on JSON
 * failure. The same task reads the saved order and parses a region-dependent title string, and
 * onPostExecute hands titles and previews to the adapter and refills stickerOrder. Drag callbacks
 * reorder stickerOrder in place, row clicks open a delete confirmation, and back or home writes
 * the order and finishes.
 */
package kr.co.rensafen.ui.setting;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.sticker.StickerPackManager;
import kr.co.rensafen.storage.resource.StickerManager;
import kr.co.rensafen.storage.resource.StickerStoreClient;
import kr.co.rensafen.storage.resource.StickerStorePreviewData;
import kr.co.rensafen.ui.DndListView;

import org.json.JSONException;

public class StickerOrderActivity extends TTBaseActionBarActivity implements View.OnClickListener, DndListView.DragListener, StickerOrderAdapter.PressListener {
	DndListView listView;
	StickerOrderAdapter stickerAdapter;

	private boolean orderChanged = false;

	private HashMap<String, StickerStorePreviewData>	previewDataMap;

	/**
	 * This list is passed to the adapter in setupList and later refilled in place with clear and
	 * addAll, so the adapter keeps the same list object.
	 */
	ArrayList<String> 				stickerOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ly_setting_sticker);

		initialize();
	}

	private void initialize() {
		// This must run before setupList, which hands stickerOrder to the adapter; loadStickers
		// then needs the listView that setupList finds.
		onLogoutRequested();
		setupList();
		loadStickers();
	}

	private void onLogoutRequested() {
		StickerManager.getInstance();
		previewDataMap = new HashMap<String, StickerStorePreviewData>();

		stickerOrder = new ArrayList<String>();
	}

	private void setupList() {
		stickerAdapter = new StickerOrderAdapter(getApplicationContext(), stickerOrder, this, this);
		listView = (DndListView) findViewById(R.id.lv_dragndrop);
		listView.setAdapter(stickerAdapter);
	}

	private void saveOrder() {
		// "(RECENT)" always leads the stored string; e.g. order [A, B] is saved as
		// "(RECENT)|A|B|", and the load task drops "(RECENT)" again when reading.
		String packOrder = "(RECENT)|";
		for (String category : stickerOrder) {
			packOrder = packOrder + category + "|";
		}
		PrefManager.getInstance().putString(getApplicationContext(), "Sticker.Category.List", packOrder);

		StickerPackManager.getInstance().clearCache();

		setResult(RESULT_OK);
		finish();
	}

	private void loadStickers() {
		listView.setDnDListener(this);

		new StickerLoadTask().execute((Void) null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Both back and the home item end in saveOrder, so leaving this screen stores the current
		// order with RESULT_OK.
		saveOrder();
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog d = null;
		switch (id) {
		case 100:			// 스티커 삭제 Confirm 다이얼로그
			d = new MessageDialog(this);
			break;
		case 101:				// 스티커 로딩 중 Wait 다이얼로그
			d = new WaitDialog(this);
			break;
		default:
			d = super.onCreateDialog(id, args);
		}
		return d;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog d, Bundle args) {
		switch (id) {
		case 100:
			MessageDialog messageDialog = (MessageDialog) d;
			messageDialog.setMessage(getString(R.string.do_you_want_to_delete));
			// args carries the "category" tag set in onClick, so the remove listener gets the row
			// that was tapped.
			messageDialog.setPositiveButton(R.string.button_confirm, new StickerCategoryRemoveListener(this, args, messageDialog));
			messageDialog.setNegativeButton(R.string.button_cancel, new StickerOrderDismissClickListener(this, messageDialog));
			messageDialog.show();
			break;
		case 101:
			WaitDialog dialog = (WaitDialog) d;
			// The wait dialog may be cancelled, and the cancel is handled by
			// StickerOrderCancelListener.
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new StickerOrderCancelListener(this));
			break;
		}

		super.onPrepareDialog(id, d, args);
	}

	@Override
	public void onPostsUpdated(String eventName) {
	}

	@Override
	public void onItemMove(int from, int to) {
		if (!orderChanged) {
			orderChanged = true;
		}
		// Bounds are checked before removal. With [A, B, C], moving 0 to 2 removes A to give [B,
		// C], then inserts at 2, which equals the shrunken size and so appends, giving [B, C, A].
		if( from != to && to < stickerOrder.size() && from < stickerOrder.size() ) {
			String item = stickerOrder.remove(from);
			stickerOrder.add(to, item);

			if (stickerAdapter != null) {
				stickerAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemDrop(int from, int to) {
		// orderChanged is set by any move and cleared only on a drop to a different position,
		// which also refreshes the list once more.
		if (orderChanged) {
			if (from != to) {
				orderChanged = false;

				if (stickerAdapter != null) {
					stickerAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private String getDefaultTitle() {
		String ret;

		String language = Locale.getDefault().getDisplayLanguage(Locale.US);
		String region = RegionManager.getInstance().getContentRegion();

		// Content region takes priority over device language: KR, TR and DE get their own strings,
		// then an Arabic display language gets its string, and English is used otherwise.
		if(region.equals("KR")) {
			ret = getString(R.string.sticker_default_title_kr);
		}
		else if(region.equals("TR")) {
			ret = getString(R.string.sticker_default_title_tr);
		}
		else if(region.equals("DE")) {
			ret = getString(R.string.sticker_default_title_de);
		}
		else if (language.equals("Arabic")) {
			ret = getString(R.string.sticker_default_title_ar);
		}
		else {
			ret = getString(R.string.sticker_default_title_en);
		}

		return ret;
	}

	@Override
	public void onPressChanged(View view, boolean pressed) {
		runOnUiThread(new StickerOrderMovableAreaRunnable(this, view));
	}

	@Override
	public void onClick(View view) {
		Bundle args = new Bundle();
		// Each row's tag holds its category name, which travels to onPrepareDialog through the
		// dialog args.
		args.putString("category", (String)view.getTag());
		showDialog(100, args);
	}

	@Override
	public void finish() {
		super.finishWithAnim(true);
	}

	@Override
	protected void onDestroy() {
		if (stickerAdapter != null ) {
			stickerAdapter.release();
			stickerAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string.setting_sticker_edit);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			saveOrder();
			break;
		}

		// Returns true for every item, so no menu selection reaches the base class.
		return true;
	}
	
	private class StickerLoadTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<String> 				categoryOrder	= null;
		private HashMap<String, String> 		titleMap		= null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the cancelable wait dialog on the UI thread before the background work begins.
			showDialog(101, null);
			
			categoryOrder	= new ArrayList<String>();
			titleMap		= new HashMap<String, String>();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// previewDataMap is filled from this background thread and read only in onPostExecute,
			// after the work has finished.
			for (String packName : StickerPackManager.getInstance().getPackNames()) {
				// 설치되어 있고 숨김 상태가 아닌 팩만 처리
				if(!StickerPackManager.getInstance().isInstalled(packName) || StickerPackManager.getInstance().isHidden(packName)) continue;

				// Packs whose info is written are read from file; other packs are fetched, and
				// their info is written after a successful fetch.
				if(!StickerStorePreviewData.isInfoWriten(packName)) {
					StickerStorePreviewData previewData;

					try {
						previewData = StickerStoreClient.getInstance().fetchPreviewData(packName);
						// Entries fetched here are keyed by categoryName_Android, whereas the
						// fallback path below keys by packName.
						previewDataMap.put(previewData.categoryName_Android, previewData);
						previewData.writeInfo();
					} catch (JSONException e) {
						e.printStackTrace();
						String categoryTitle = null;
						boolean isNoDataFail = false;

						String errMsg = e.getMessage();
						// A message such as "no_data_fail:Title" that splits into exactly two
						// parts supplies the title; any other failure falls back to the pack name.
						if(errMsg!=null && errMsg.startsWith("no_data_fail")) {
							String[] parts = errMsg.split(":");
							if(parts.length==2) {
								isNoDataFail = true;
								categoryTitle = parts[1];
							}
						}

						previewData = new StickerStorePreviewData();
						if(isNoDataFail && !org.apache.commons.lang3.StringUtils.isEmpty(categoryTitle)) {
							previewData.categoryTitle = categoryTitle;
						}
						else {
							// Strips every "(", "|" and ")" character; e.g. "(Pack)" becomes
							// "Pack".
							previewData.categoryTitle = packName.replaceAll("[(|)]", "");
						}
						previewData.categoryName_Android = packName;
						previewDataMap.put(packName, previewData);
					}
				}
				else {
					StickerStorePreviewData previewData = StickerStorePreviewData.getPreviewDataFromFile(packName);
					// A null result from file is skipped, so that pack gets no preview entry.
					if(previewData!=null) previewDataMap.put(previewData.categoryName_Android, previewData);
				}
			}

			PrefManager prefManager = PrefManager.getInstance();
			String categoryList = prefManager.getString(getApplicationContext(), "Sticker.Category.List", "");
			if (categoryList != null) {
				String[] categories = categoryList.split("[|]");

				// String.split drops trailing empty strings, so the trailing "|" written by
				// saveOrder adds no entry, and remove deletes only the first "(RECENT)".
				Collections.addAll(categoryOrder, categories);
				categoryOrder.remove("(RECENT)");
			}

			String defaultTitle = getDefaultTitle();
			String[] titleList = defaultTitle.split("[|]");
			// The title string is read as key|value pairs, e.g. "a|x|b|y" yields a→x and b→y; it
			// must hold an even number of fields, since index i+1 is read for every even i.
			for(int i = 0; i < titleList.length; i += 2) {
				titleMap.put(titleList[i], titleList[i + 1]);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (stickerAdapter != null) {
				stickerAdapter.setCategoryTitles(titleMap);
				stickerAdapter.setStickerPreviews(previewDataMap);
				// The list is refilled in place rather than reassigned, so the list given to the
				// adapter in setupList shows the loaded order.
				stickerOrder.clear();
				stickerOrder.addAll(categoryOrder);
				stickerAdapter.notifyDataSetChanged();
			}
			// removeDialog rather than dismiss, so the next showDialog(101) builds a fresh
			// WaitDialog through onCreateDialog.
			removeDialog(101);
		}
	}
}
