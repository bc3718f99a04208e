/*
 * Centered, full-screen menu dialog that lists string labels and reports a tapped row's position
 * to a MenuItemSelectListener. Each setItems call copies the labels into the items field and
 * attaches a new inner MenuAdapter, which reads that field directly, so the rows always reflect
 * the latest call. Optional radio buttons mark the row at checkedPosition. onStop clears both the
 * listener and the list's click hook, so taps after a restart need setItems to register them
 * again. getItem2 maps a reported position back to its label.
 */
package kr.co.rensafen.library;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.rensafen.R;

public class MenuDialog extends Dialog implements AdapterView.OnItemClickListener {
	private TextView titleView;
	ListView listView;
	/**
	 * Holds a private copy of the caller's labels, replaced on each setItems call; the adapter and
	 * getItem2 read it.
	 */
	List<String> items;
	MenuAdapter menuAdapter;
	/**
	 * When this is true, each newly inflated row shows its radio button, checked only at
	 * checkedPosition.
	 */
	boolean showRadioButtons=false;
	int checkedPosition=0;
	private MenuItemSelectListener itemSelectListener;

	private int selectedPosition;
	private int highlightPosition = -1;
	/**
	 * Binds rows straight from the enclosing dialog's items list rather than from a copy of its
	 * own.
	 */
	public class MenuAdapter extends BaseAdapter {
		LayoutInflater inflater;
		
		int itemLayout = R.layout.tictoc_menu_dialog_row;

		public MenuAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			// If items is still null, for example before setItems, the failure is caught and the
			// count stays 0.
			int nResult = 0;
			try {
				nResult = items.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return nResult;
		}

		@Override
		public Object getItem(int position) {

			// A null list or an out-of-range position gives null instead of an exception.
			Object obj = null;

			try {
				obj = items.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return obj;
		}

		@Override
		public long getItemId(int position) {

			// Row ids are simply the row positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;

			try {
				// A recycled row reuses the holder stored in its tag instead of looking its views
				// up again.
				if (v != null) {
					holder = (ViewHolder) v.getTag();
				} else {
					v = inflater.inflate(itemLayout, parent, false);

					holder = new ViewHolder();
					holder.nameView = (TextView) v
							.findViewById(R.id.tictoc_menu_dialog_item_name);
					holder.radioView = (RadioButton) v
							.findViewById(R.id.tictoc_menu_dialog_item_radio);

					// Radio visibility and check state are set only here, when a row is first
					// inflated.
					if (showRadioButtons) {
						holder.radioView.setVisibility(View.VISIBLE);

						if (position == checkedPosition)
							holder.radioView.setChecked(true);
						else
							holder.radioView.setChecked(false);

					}

					v.setTag(holder);
				}

				String name = items.get(position);

				holder.nameView.setText(name);

                if(position==highlightPosition){
                    holder.nameView.setTextColor(R.color.white);
                }

			} catch (Exception e) {
				// A failure while binding is printed, and the row view is still returned, possibly
				// without its text.
				e.printStackTrace();
			}
			return v;
		}

		class ViewHolder {
			public TextView nameView;
			public RadioButton radioView;
		}
	}

	public MenuDialog(Context context) {
		super(context, R.style.MediaDialog);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sets the platform flag that changes how this window interacts with the input method.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		getWindow().setGravity(Gravity.CENTER);

		// Remove Default Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Custom View
		setContentView(R.layout.tictoc_menu_dialog);
		setCancelable(true);

		titleView = (TextView) findViewById(R.id.tictoc_dialog_header_title);
		listView = (ListView) findViewById(R.id.tictoc_dialog_listview);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	/**
	 * This chained variant copies the list and rebuilds the adapter, but it leaves the select
	 * listener unchanged. Call setItemSelectListener before any row is tapped.
	 */
	public MenuDialog setItems(ArrayList<String> items) {

		this.items = new ArrayList<String>();
		this.items.addAll(items);

		menuAdapter = new MenuAdapter(getLayoutInflater());

		// A fresh adapter is attached on every call, so a later setItems replaces all the rows.
		listView.setAdapter(menuAdapter);
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);

		return this;
	}

	public void setItems(final String[] items, final MenuItemSelectListener itemSelectListener) {
		// Arrays.asList wraps the array, and the List overload then copies it, so later edits to
		// the array don't reach the dialog.
		setItems(Arrays.asList(items), itemSelectListener);
	}

	public void setItems(final List<String> items, final MenuItemSelectListener itemSelectListener) {

		this.items = new ArrayList<String>(items);

		menuAdapter = new MenuAdapter(getLayoutInflater());

		listView.setAdapter(menuAdapter);
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);

		this.setItemSelectListener(itemSelectListener);
	}

	@Override
	public void onStop() {
		// Stopping drops the select listener and the list's item-click hook. Calling setItems
		// again restores the hook.
		clearListener();
		listView.setOnItemClickListener(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only the position is passed on, and callers map it to a label with getItem2.
		this.itemSelectListener.onItemSelected(position);
	}

	public void setItemSelectListener(final MenuItemSelectListener itemSelectListener) {
		this.itemSelectListener = itemSelectListener;
	}

	private void clearListener() {
		this.itemSelectListener = null;
	}

	@Override
	public void dismiss() {
		// Dismissing only while showing makes extra calls harmless.
		if (this.isShowing()) {
			super.dismiss();
		}
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public String getItem2(int position) {
		// Reads the internal copy and throws for any position outside 0 to size minus 1.
		return items.get(position);
	}
	/**
	 * Callback that receives the position of the tapped row.
	 */
	public static interface MenuItemSelectListener {
		public void onItemSelected(final int pos);
	}
}
