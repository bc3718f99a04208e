/*
 * Click handler that flips the phone view between visible and gone; an invisible view becomes
 * visible.
 */
package kr.co.rensafen.ui;

import android.view.View;

class PhoneToggleListener implements View.OnClickListener
{
	final MoreTabFragment owner;

	PhoneToggleListener(MoreTabFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v)
	{
		owner.phoneView.setVisibility(owner.phoneView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

	}
}
