/*
 * Supplies the twelve keys of a numeric lock keypad: digits 1 to 9, a blank, 0, and a delete key
 * in the last slot. Every key layout gets the same click listener when it is bound. Each holder
 * created is remembered so release can drop all view references when the keypad is torn down.
 */
package kr.co.rensafen.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;

public class LockKeypadAdapter extends BaseAdapter {
    LayoutInflater inflater;
    View.OnClickListener keyClickListener;
    /**
     * Index 9 is blank, and index 11 is the delete key, whose label is never shown.
     */
    final String[] keyLabels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", ""};
    /**
     * Every holder ever created, kept so release can free their views.
     */
    List<KeyViewHolder> holders = new LinkedList<KeyViewHolder>();

    public LockKeypadAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * After this the adapter holds no inflater, listener or holders, so it must not bind views
     * again.
     */
    public void release() {
        this.inflater = null;
        this.keyClickListener = null;
        for (KeyViewHolder holder : this.holders) {
            holder.release();
        }
        this.holders = null;
    }

    /* adapter methods */

    @Override
    public int getCount() {
        // Fixed to match the twelve entries of keyLabels.
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return keyLabels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        KeyViewHolder holder;
        try {
            if (convertView == null) {
                result = inflater.inflate(R.layout.lock_setting_layout_key, parent, false);
                holder = new KeyViewHolder();
                holder.keyLayout = (LinearLayout) result.findViewById(R.id.lock_key);
                holder.numberText = (TextView) result.findViewById(R.id.num_text);
                holder.deleteIcon = (ImageView) result.findViewById(R.id.delete_key);
                result.setTag(holder);
                holders.add(holder);
            } else {
                holder = (KeyViewHolder) convertView.getTag();
                result = convertView;
            }

            // Position 11 swaps the text for the delete icon; position 9 shows an empty label but
            // still gets the click listener.
            if (position == 11) { // delete
                holder.numberText.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.numberText.setText(keyLabels[position]);
                holder.numberText.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.GONE);
            }

            // Set on every bind, so a listener given through setKeyClickListener after the first
            // layout takes effect the next time each key is bound.
            holder.keyLayout.setOnClickListener(keyClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /* public methods */

    public void setKeyClickListener(View.OnClickListener l) {
        this.keyClickListener = l;
    }

    /* private class */

    private static class KeyViewHolder {
        public LinearLayout keyLayout;
        public TextView numberText;
        public ImageView deleteIcon;

        /**
         * Releases each view through ViewUtils and nulls the field, so a second call does nothing.
         */
        public void release() {
            if (keyLayout != null) {
                ViewUtils.releaseView(keyLayout);
                keyLayout = null;
            }
            if (numberText != null) {
                ViewUtils.releaseView(numberText);
                numberText = null;
            }
            if (deleteIcon != null) {
                ViewUtils.releaseView(deleteIcon);
                deleteIcon = null;
            }
        }
    }
}
