package kr.co.rensafen.ui.adapter;

import android.widget.BaseExpandableListAdapter;

/** Base of the grouped contact lists (official accounts). */
public abstract class ExpandableAdapterBase extends BaseExpandableListAdapter {
}
