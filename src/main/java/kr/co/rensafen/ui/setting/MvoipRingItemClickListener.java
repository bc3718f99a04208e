/*
 * Handles a tap on a ringtone row by recording the position, looking up the raw resource at that
 * index, playing it as a preview and redrawing the list against the new selectedPosition.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;
import android.widget.AdapterView;

import kr.co.rensafen.R;

class MvoipRingItemClickListener implements AdapterView.OnItemClickListener
{
	final MvoipRingSelectActivity activity;

	MvoipRingItemClickListener(MvoipRingSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3)
	{
		activity.selectedPosition = position;
		// bell_01 is the fallback when the typed array holds no resource at that index.
		activity.savedRingtoneRes = activity.ringtoneResIds.getResourceId(activity.selectedPosition, R.raw.bell_01);
		activity.playPreview(activity.savedRingtoneRes);
		activity.adapter.notifyDataSetChanged();
	}
}
