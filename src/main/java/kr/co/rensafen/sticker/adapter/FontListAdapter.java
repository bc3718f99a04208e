/*
 * Lists font names as rows, drawing each TextView in its own typeface taken from a parallel
 * typefaces list, and marks one row as selected by index. Rows are recycled through FontViewHolder
 * tags. Every holder created is kept so that release can clear their typefaces before dropping the
 * lists. A row click only passes the view to the OnFontSelectListener; it does not change
 * selectedIndex.
 */
package kr.co.rensafen.sticker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;

public class FontListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    private ArrayList<Typeface> typefaces;
    /**
     * names must be at least as long as typefaces, because getCount uses typefaces while getView
     * indexes both lists.
     */
    private ArrayList<String> names;
    private List<FontViewHolder> holders = new ArrayList<FontViewHolder>();
    private int selectedIndex = -1;
    private OnFontSelectListener listener;

    public FontListAdapter(Context context, ArrayList<Typeface> typefaces, ArrayList<String> names) {
        super();

        this.context = context;
        this.typefaces = typefaces;
        this.names = names;
    }

    public void release() {

        for (FontViewHolder h : holders) {
            h.clearTypeface();
        }
        // After release, typefaces is null, so getCount returns 0 and no more rows are requested.
        holders = null;

        if (typefaces != null) {
            typefaces.clear();
            typefaces = null;
        }

        if (names != null) {
            names.clear();
            names = null;
        }

    }

    @Override
    public int getCount() {
        return (typefaces != null) ? typefaces.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position, or a call after release, returns null instead of throwing.
        Object ret = null;
        try {
            ret = typefaces.get(position);
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontViewHolder holder;
        View v = convertView;
        try {
            if (v == null) {
                v = LayoutInflater.from(this.context).inflate(R.layout.font_list_row, parent, false);
                if (v == null) {
                    return null;
                }
                holder = new FontViewHolder();
                // The root of the row layout must be the TextView itself.
                holder.label = (TextView) v;
                v.setTag(holder);
                holders.add(holder);
            }
            else {
                holder = (FontViewHolder) v.getTag();
            }

            holder.label.setText(names.get(position));
            holder.label.setTypeface(typefaces.get(position));

            // Selection is set both ways because a recycled row may still carry another row's
            // selected state.
            if (this.selectedIndex == position) {
                holder.label.setSelected(true);
            }
            else {
                holder.label.setSelected(false);
            }

            // The keyed tag stores the row position, so a listener can tell which font was
            // clicked.
            v.setTag(R.layout.font_list_row, Integer.valueOf(position));
            v.setOnClickListener(this);

        } catch (Exception e) {
            // Any failure during binding is logged, and the view is still returned, possibly only
            // partly bound.
            e.printStackTrace();
        }
        return v;
    }

    class FontViewHolder {
        public TextView label;

        public void clearTypeface() {

            if (label != null) {
                label.setTypeface(null);
                label = null;
            }

        }
    }

    /**
     * The value is only stored; rows pick it up when getView next binds them.
     */
    public void setSelectedIndex(int idx) {
        this.selectedIndex = idx;
    }

    public void setOnItemClickListener(OnFontSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v);
        }
    }

    public interface OnFontSelectListener {
        public void onItemClick(View v);
    }

}
