/*
 * Binds a list of contacts to rows showing a profile photo, a name and an optional status message,
 * styled by whether the contact carries the MY_STAR state. Rows are inflated from layoutResId and
 * reused through a view holder stored in each view's tag, and every holder created is also added
 * to the holders list. Photos come from the shared bitmap cache when loaded; otherwise a default
 * thumbnail shows and, if imageLoadingEnabled allows, a background load is queued for that row
 * position. Errors in the adapter methods are printed and swallowed.
 */
package kr.co.rensafen.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.file.FileManager;

public class ContactListAdapter extends ContactAdapterBase {

    LayoutInflater inflater;
    int layoutResId;
    List<DataContact> contacts;
    List<ContactViewHolder> holders;

    @Override
    public int getCount() {
        // Any exception, such as contacts not yet set, yields 0 rows instead of failing the list.
        int count = 0;
        try {
            count = contacts.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position or a missing list gives null.
        Object result = null;
        try {
            result = contacts.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids do not stay with a contact when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        ContactViewHolder holder;

        try {
            // A plain TextView passed in is not one of these rows, so it is replaced by a fresh
            // inflation rather than having its tag read as a holder.
            if (convertView == null || convertView instanceof TextView) {
                result = inflater.inflate(layoutResId, parent, false);
                holder = new ContactViewHolder();
                holder.photo = (PositionedImageView) result.findViewById(R.id.imageInvitedContact);
                holder.nameView = (TextView) result.findViewById(R.id.textInvitedContactName);
                holder.statusView = (TextView) result.findViewById(R.id.textInvitedContactStatus);
                result.setTag(holder);
                holders.add(holder);
            } else {
                holder = (ContactViewHolder) result.getTag();
            }

            DataContact contact = contacts.get(position);
            // Starred contacts get the normal item background and colors; all others use the
            // unknown-item selector and muted text colors.
            if (contact.hasState(DataContact.CONTACT_STATE_MY_STAR)) {
                result.setBackgroundResource(R.drawable.list_new_item_selector);
                holder.nameView.setTextColor(inflater.getContext().getResources().getColor(R.color.list_item_name));
                holder.statusView.setTextColor(inflater.getContext().getResources().getColor(R.color.contact_list_item_status));
            } else {
                result.setBackgroundResource(R.drawable.contact_list_unknown_item_selector);
                holder.nameView.setTextColor(inflater.getContext().getResources().getColor(R.color.list_unknown_item_title_text));
                holder.statusView.setTextColor(inflater.getContext().getResources().getColor(R.color.list_unknown_item_detail_text));
            }
            String statusMessageStr = null;
            String name = contact.getName();

            // The photo view is stamped with this row's position; the background loader below
            // receives the same position.
            holder.photo.setPosition(position);
            try {
                if (FileManager.getBitmapCache().isLoaded(contact.getProfileImageName())) {
                    holder.photo.setImageBitmap(FileManager.getBitmapCache().get(contact.getProfileImageName()));
                } else {
                    holder.photo.setImageResource(R.drawable.thumbnail_default_50);
                    // imageLoadingEnabled comes from the base class; when it is off, an uncached
                    // contact keeps the default thumbnail.
                    if (imageLoadingEnabled) {
                        ImageLoaderThread.loadPositionedImageAt(contact.getProfileImageName(), holder.photo, position);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.nameView.setText(name);

            statusMessageStr = contact.getProfileStatusMessage();
            // A null or empty status hides the line and clears its text, so a recycled row does
            // not keep the previous contact's status.
            if (TextUtils.isEmpty(statusMessageStr)) {
                holder.statusView.setVisibility(View.GONE);
                holder.statusView.setText("");
            } else {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(statusMessageStr);
            }

            // Rows are made non-clickable on every bind.
            result.setClickable(false);

        } catch (Exception e) {
            // If binding fails partway, the error is printed and the partly bound or recycled view
            // is still returned.
            e.printStackTrace();
        }
        return result;
    }

    public class ContactViewHolder {
        public PositionedImageView photo;
        public TextView nameView;
        public TextView statusView;

    }
}
