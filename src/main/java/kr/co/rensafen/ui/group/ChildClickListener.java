/*
 * Handles a click on one child row of ContactExpandableAdapter. It passes the group and child
 * positions stored when the row was bound to the adapter's callback.
 */
package kr.co.rensafen.ui.group;

import android.view.View;

class ChildClickListener implements View.OnClickListener {
    private final int childPosition;
    private final int groupPosition;
    final ContactExpandableAdapter adapter;

    ChildClickListener(ContactExpandableAdapter adapter, int groupPosition, int childPosition) {
        super();
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onChildClick(groupPosition, childPosition);
    }
}
