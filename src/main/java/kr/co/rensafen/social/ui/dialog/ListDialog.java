/*
 * Shows a titled list of strings in a narrow dialog and reports the tapped row's index to an
 * ItemSelectListener. newInstance stores title, items and listener directly in fields rather than
 * in fragment arguments, so a recreated instance starts with all three null. In that case the
 * adapter reports zero rows and the header keeps its layout text. The listener is dropped when the
 * views are destroyed, so selections after that are not reported.
 */
package kr.co.rensafen.social.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.library.CommonUtils;

public class ListDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    public interface ItemSelectListener {
        public void onItemSelected(int position);
    }

    private ListView listView;

    /**
     * Read by the inner adapter on every call; if it is null, getCount catches the failure and
     * returns 0.
     */
    List<String> items;
    CharSequence title;
    ItemSelectListener listener;
    /**
     * When true, each newly built row shows its radio button, which is checked only for the row at
     * checkedIndex.
     */
    boolean showRadio = false;
    int checkedIndex = 0;

    ItemAdapter adapter;
    
    public static ListDialog newInstance(CharSequence title,ArrayList<String> items,
            ItemSelectListener listener) {
        ListDialog dialog = new ListDialog();
        dialog.title = title;
        dialog.items = items;
        dialog.listener = listener;
        return dialog;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.MediaDialog, android.R.style.Theme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(getDialog() != null) {
            // Color 0 is fully transparent, so the window adds no background of its own behind the
            // inflated layout.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        
        View v = inflater.inflate(R.layout.tictoc_menu_dialog, container, false);

        TextView titleTxt = (TextView) v.findViewById(R.id.tictoc_dialog_header_title);
        listView = (ListView) v.findViewById(R.id.tictoc_dialog_listview);

        if (title != null)
            titleTxt.setText(title);


        // Uses the dialog's inflater, so this relies on the fragment being shown as a dialog.
        adapter = new ItemAdapter(getDialog().getLayoutInflater());
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        // Single-choice mode lets the list track one checked row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getDialog() != null) {
            WindowManager.LayoutParams params =  getDialog().getWindow().getAttributes();
            // Sets the window width to 255 dp converted to pixels, done here once the dialog
            // window exists.
            params.width = CommonUtils.dpToPx(255);
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener and the click handler are released with the dialog's views.
        clearListener();
        listView.setOnItemClickListener(null);
    }

    public class ItemAdapter extends BaseAdapter {

        LayoutInflater inflater;
        int rowLayout = R.layout.tictoc_menu_dialog_row;

        public ItemAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            int count = 0;
            try {
                count = items.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object rtn = null;
            try {
                rtn = items.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rtn;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            ViewHolder holder;

            // A new row gets a holder for its name and radio views; radio visibility and check
            // state are set only here, when the row is first built.
            if (row == null) {
                try {
                    row = inflater.inflate(rowLayout, parent, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If inflation fails, the unused convertView is returned, which is null on
                    // this path.
                    return convertView;
                }
                try {
                    holder = new ViewHolder();
                    holder.nameText = (TextView) row.findViewById(R.id.tictoc_menu_dialog_item_name);
                    holder.radio = (RadioButton) row.findViewById(R.id.tictoc_menu_dialog_item_radio);
                    if (showRadio) {
                        holder.radio.setVisibility(View.VISIBLE);
                        if (position == checkedIndex) {
                            holder.radio.setChecked(true);
                        } else {
                            holder.radio.setChecked(false);
                        }
                    }
                    row.setTag(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                    return row;
                }
            } else {
                try {
                    // A recycled row already holds its ViewHolder in the tag.
                    holder = (ViewHolder) row.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                    return row;
                }
            }

            try {
                // The text is set for both new and recycled rows, so the name follows the current
                // position.
                String item = items.get(position);
                holder.nameText.setText(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return row;
        }

        class ViewHolder {
            public TextView nameText;
            public RadioButton radio;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the index into items, since each row is one list entry.
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }
    
    private void clearListener(){
        if(listener != null)
            listener = null;
    }
}
