/*
 * Base for list row holders: views holds a row's views, and clearViews releases each one through
 * ViewUtils and then empties the list.
 */
package kr.co.rensafen.hug.ui.widget;

import android.view.View;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.library.ViewUtils;

public abstract class ViewHolderBase<T> {
	protected List<View> views = new LinkedList<View>();

	public void clearViews() {
		for (View v : views) {
			ViewUtils.releaseView(v);
		}
		views.clear();
	}

}
