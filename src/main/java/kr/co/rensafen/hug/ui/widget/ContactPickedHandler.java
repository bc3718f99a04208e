/*
 * When a contact in the picked list is clicked, refreshes the panel's adapter, then resets the
 * list and starts a new feed fetch, in that order.
 */
package kr.co.rensafen.hug.ui.widget;

import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.widget.ContactPickedList;

class ContactPickedHandler implements ContactPickedList.ContactPickedClickListener {
	final SourcePannelContact pannel;

	ContactPickedHandler(SourcePannelContact pannel) {
	    this.pannel = pannel;
    }

	@Override
	public void onContactPicked(DataContact contact) {
		pannel.adapter.notifyDataSetChanged();
		pannel.resetList();
		pannel.fetchFeed();
	}

}
