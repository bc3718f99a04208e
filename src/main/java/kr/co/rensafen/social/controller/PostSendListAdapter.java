/*
 * List adapter whose rows mirror SocialUploadManager's unit list. The list is read fresh on every
 * getCount and getItem call, so the adapter keeps no copy of the data. Each newly inflated row
 * gets a PostSendViewHolder that is stored as the view's tag and also collected in items, so
 * release can release every holder at once.
 */
package kr.co.rensafen.social.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.social.library.Releasable;
import kr.co.rensafen.social.ui.UiThreadDispatcher;

public class PostSendListAdapter extends BaseAdapter {

	/**
	 * Handed to each new holder; release sets it to null.
	 */
	UiThreadDispatcher listener;
	Context context;
	View.OnClickListener clickListener;
	/**
	 * One holder per inflated row view; recycled rows reuse their tagged holder and are not added
	 * again.
	 */
	List<Releasable> items;
	LayoutInflater inflater;
	final int rowLayoutId = R.layout.postsend_row;

	PostSendListAdapter(Context ctx, View.OnClickListener b) {
		items = new ArrayList<Releasable>();
		context = ctx;
		clickListener = b;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return ( getItems().size());
	}

	@Override
	public Object getItem(int index) {
		return getItems().get(index);
	}

	@Override
	public long getItemId(int id) {
		// The position is returned as the id.
		return id;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {

		View v = row;
		PostSendViewHolder holder;
		try
		{
			// A recycled row that already has a tag reuses its holder; otherwise a new row is
			// inflated, given a holder and recorded in items.
			if ( (row != null) && (row.getTag() != null) ) {
				holder = (PostSendViewHolder)(row.getTag());
			}
			else {
				v = inflater.inflate(rowLayoutId, parent, false);
				if (v == null)
					return null;

				holder = new PostSendViewHolder(context, listener);
				holder.bindViews(v);
				v.setTag(holder);
				items.add(holder);
			}

			// Each unit is cast to PostSender before binding. Any exception while inflating or
			// binding is printed, and the view is returned anyway.
			PostSender p = (PostSender)getItem(position);
			holder.bind(p, position, clickListener);

		}
		catch(Exception e) { e.printStackTrace(); }
		return v;
	}

	private List<PostSender> getItems() {
		return SocialUploadManager.getInstance().getUnits();
	}

	/**
	 * Clears the context, inflater and listener, releases every collected holder through
	 * Releasable.Releaser, and then drops the list.
	 */
	public void release() {
		inflater = null;
		listener = null;
		context = null;
		Releasable.Releaser.releaseAll(items);
		items = null;
	}
}
