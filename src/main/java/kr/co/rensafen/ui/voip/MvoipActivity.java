/*
 * Shows the mvoip_popup layout and adds nothing else, leaving the options menu to the default
 * Activity behavior.
 */
package kr.co.rensafen.ui.voip;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import kr.co.rensafen.R;

public class MvoipActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mvoip_popup);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

}
