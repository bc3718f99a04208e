/*
 * Full-screen, centered dialog that shows a titled ListView fed by a caller-supplied adapter.
 * Tapping a row passes its position and adapter item to an optional ResultCallback. Once the
 * dialog is attached to a window, it posts a ListDialogResizer to the decor view to cap the height
 * after layout. The resizer reads the package-level listView field directly.
 */
package kr.co.rensafen.library;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;

public class ListDialog extends Dialog implements AdapterView.OnItemClickListener {
	private TextView titleView;
	ListView listView;
	ResultCallback itemClickCallback;
	
	public ListDialog(Context context) {
		super(context, R.style.MediaDialog);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setGravity(Gravity.CENTER);

		// Remove Default Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Custom View
		setContentView(R.layout.tictoc_common_list_dialog);
		setCancelable(true);

		titleView = (TextView) findViewById(R.id.tictoc_dialog_header_title);
		listView = (ListView) findViewById(R.id.tictoc_dialog_listview);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();

		final Window window = getWindow();
		final View decor = window.getDecorView();
		// Posting defers the resize to a later pass of the UI loop, after the decor view has been
		// measured.
		decor.post(new ListDialogResizer(this, decor, window));
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setListAdapter(ListAdapter listAdapter) {
		listView.setAdapter(listAdapter);
	}

	public void setItemClickCallback(ResultCallback itemClickCallback) {
		this.itemClickCallback = itemClickCallback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (itemClickCallback != null) {
			// The third callback argument is always null, and the second is the adapter item at
			// the tapped position.
			itemClickCallback.onResult(position,
					listView.getAdapter().getItem(position), null);
		}

	}

	@Override
	public void dismiss() {
		// Dismissing only while showing makes repeated or late calls do nothing.
		if (this.isShowing()) {
			super.dismiss();
		}
	}
}
