/*
 * Click handler that switches the ID line between two looks, using the fragment's idExpanded flag.
 * While the flag is set, the line shows the stored profile ID in normal type with no icon.
 * Otherwise it shows the bold make-ID prompt with an arrow icon. The flag is flipped after each
 * click.
 */
package kr.co.rensafen.ui;

import android.graphics.Typeface;
import android.view.View;

import kr.co.rensafen.R;

class IdToggleListener implements View.OnClickListener
{
	final MoreTabFragment owner;

	IdToggleListener(MoreTabFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v)
	{
		if (owner.idExpanded) {
			owner.idView.setText(owner.getString(R.string.more_tictoc_id) + " : "
					+ DataContainer.profileId);
			owner.idView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			owner.idView.setTextColor(0xff797c7f);
			owner.idView.setTypeface(null, Typeface.NORMAL);
		} else {
			owner.idView.setText(R.string.make_tictoc_id);
			owner.idView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_more_arrow, 0);
			owner.idView.setTextColor(0xff04b2d8);
			owner.idView.setTypeface(null, Typeface.BOLD);
		}

		owner.idExpanded = !owner.idExpanded;

	}
}
