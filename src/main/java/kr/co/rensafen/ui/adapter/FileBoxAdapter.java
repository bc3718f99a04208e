/*
 * Supplies file box rows to a list view by inflating one layout per new row, giving it a
 * FileBoxViewHolder of view type 1 (the list layout) and binding it to the DataFileBox at its
 * position. The second constructor loads the list from FileBoxCache for a folder and keeps the
 * folder id and the progress listener, which every new holder receives. getView also tracks
 * selectedPosition, the first position it binds whose file is missing. notifyDataSetChanged clears
 * that value so the next binding pass picks again.
 */
package kr.co.rensafen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ItemViewBinder;
import kr.co.rensafen.ui.adapter.holder.FileBoxViewHolder;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.filebox.FileBoxCache;
import kr.co.rensafen.ui.filebox.ProgressListener;

public class FileBoxAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}
	
	private LayoutInflater inflater;
	List<DataFileBox> fileBoxes;
	int itemLayout = R.layout.item_tictocbox;
	ItemViewBinder callback;
	OnItemClickListener itemClickListener;
	private ProgressListener fileBoxListener;
	private int folderId = 0;
	
	private boolean selectable = false;
	private boolean readOnly;
	/**
	 * getView appends each holder it creates here, and nothing in this class removes them.
	 */
	List<FileBoxViewHolder> holders = new LinkedList<FileBoxViewHolder>();
	/**
	 * -1 means no missing item has been chosen since the last notifyDataSetChanged.
	 */
	private int selectedPosition = -1;
	
	public FileBoxAdapter(Context context, List<DataFileBox> fileBoxes, boolean readOnly, ItemViewBinder callback) {
		this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callback = callback;
		this.fileBoxes = fileBoxes;
		this.readOnly = readOnly;
	}
	
	public FileBoxAdapter(Context context, int folderId, boolean readOnly, ItemViewBinder callback, ProgressListener listener) {
		this(context, FileBoxCache.getFileBoxList(folderId), readOnly, callback);
		this.folderId = folderId;
		
		this.fileBoxListener = listener;
	}
	
	@Override
	public int getCount() {
		if(fileBoxes==null)
		{
			return 0;
		}
		return fileBoxes.size();
	}

	
	public DataFileBox getFileBox(int position)
	{
		// A null list or a position past the end gives null instead of throwing.
		if(fileBoxes==null || fileBoxes.size()<=position)
		{
			return null;
		}
		else
		{
			return fileBoxes.get(position);
		}
	}
	
	@Override
	public Object getItem(int position) {
		return getFileBox(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		FileBoxViewHolder holder = null;
		// A new row gets a new holder that is bound to its views and stored as the tag. A recycled
		// row reuses its tag, so its listeners and contents must be reset on every call.
		if(convertView==null)
		{
			convertView=inflater.inflate(itemLayout, parent,false);
			holder = new FileBoxViewHolder(1, this.fileBoxListener);
			holder.bindViews(convertView);
			convertView.setTag(holder);
			holders.add(holder);
		}
		else
		{
			holder = (FileBoxViewHolder) convertView.getTag();
		}
		
		if(itemClickListener!=null)
		{
			// The dispatcher is replaced only when a listener is set, so if none is set a recycled
			// row keeps the dispatcher it had before.
			holder.thumbView.setOnClickListener(new ItemClickDispatcher(FileBoxAdapter.this, position));
		}
		
		DataFileBox fileBox = fileBoxes.get(position);
		if(fileBox!=null)
		{
			// remember the first item whose file no longer exists
			if(!fileBox.exist() && selectedPosition<0)
			{
				// Set once per data change. Which missing item wins depends on the order getView runs in, not
				// on list order.
				selectedPosition = position;
			}
			holder.bind(fileBox, position, readOnly, selectedPosition, folderId);
		}
	
		// This is set on every call so a recycled row's more button reports this position, not the
		// one the row was built for.
		holder.moreButton.setOnClickListener(new ItemViewClickDispatcher(FileBoxAdapter.this, position, parent));
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// It is cleared before the base class notifies observers, so the redraw that follows can
		// choose a missing item again.
		selectedPosition = -1;
		super.notifyDataSetChanged();
	}
	
}
