/*
 * List adapter over the file boxes that FileBoxCache holds for one box type. Positions below
 * headerCount are zero-height placeholder views, and later positions are shifted down into the
 * cache. Rows use two view types so that recycled headers and items never swap. Each item row is
 * bound through a FileBoxViewHolder that is kept as the view's tag.
 */
package kr.co.rensafen.ui.filebox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.adapter.holder.FileBoxViewHolder;
import kr.co.rensafen.ui.data.DataFileBox;

public class FileBoxAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Number of leading placeholder rows. getCount adds it to the cache size, so headers add to
     * the list length without taking cache slots.
     */
    private int headerCount;
    private boolean selectable;
    private int boxType;
    private ProgressListener listener;

    @Override
    public Object getItem(int position) {
        return getFileBox(position);
    }

    public FileBoxAdapter(Context context, int boxType, boolean selectable,
            ProgressListener listener) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectable = selectable;
        this.boxType = boxType;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Notifies right away, so the list re-lays out with the new header count.
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
        notifyDataSetChanged();

    }

    public int getHeaderCount() {
        return headerCount;
    }

    @Override
    public int getCount() {
        return FileBoxCache.countFileBoxes(boxType) + headerCount;
    }

    /**
     * Only positions at or after headerCount are shifted. With headerCount 2, position 2 reads
     * cache index 0, but header position 1 still reads index 1 unchanged.
     */
    public DataFileBox getFileBox(int position) {
        if (position >= headerCount) {
            position -= headerCount;
        }

        return FileBoxCache.getFileBox(boxType, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Headers report type 1 and items type 0. This must match the branch in getView, or a recycled
     * header View would be cast as a holder row.
     */
    @Override
    public int getItemViewType(int position) {
        return position < headerCount ? 1 : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (position < headerCount) {
            // header rows are empty placeholders of zero height
            if (view == null)
                view = new View(context);

            // Zero height keeps header rows in the count but invisible.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        } else {
            FileBoxViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.item_tictocbox_image, parent, false);

                // The holder is built and bound once per inflated row, then stored as the tag so
                // recycled rows can reuse it.
                holder = new FileBoxViewHolder(0, listener);
                holder.bindViews(view);

                view.setTag(holder);

            } else {
                holder = (FileBoxViewHolder) view.getTag();
            }

            // The thumbnail height is reset to the shared column width on every bind, whether the
            // row is new or recycled.
            holder.thumbView.getLayoutParams().height = FileBoxViewHolder.columnWidth;
            DataFileBox fileBox = getFileBox(position);
            // If the cache returns no box at this index, the row keeps whatever it last showed.
            if (fileBox != null)
                holder.bind(fileBox, position, selectable, -1, 1);
        }

        return view;
    }
}
