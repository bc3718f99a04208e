/*
 * Shows contacts for an invite picker, each row with a name, a rounded profile photo and a check
 * mark whose selected state mirrors the contact's checked flag. Rows reuse views through a holder
 * kept in the view tag. Photos come from the shared bitmap cache or are queued for a background
 * load keyed by row position.
 */
package kr.co.rensafen.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class InviteContactAdapter extends BaseAdapter {

    private Context context;
    final LayoutInflater inflater;
    /**
     * Held by reference; getCount and getView read it directly with no null or range guard, so
     * checked flags changed on contacts show on the next bind.
     */
    final List<DataContact> contacts;
    final int mode;
    View.OnClickListener clickListener = null;
    View.OnClickListener selectListener = null;

    public InviteContactAdapter(Context context, List<DataContact> contactList, int mode) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.contacts = contactList;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return this.contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final InviteViewHolder holder;

        if (convertView == null) {
            holder = new InviteViewHolder();

            convertView = this.inflater.inflate(R.layout.item_contact_invite, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.textContactName);
            holder.photoView = (RoundedImageView) convertView.findViewById(R.id.imageProfile);
            holder.checkView = (ImageView) convertView.findViewById(R.id.checkBox);

            convertView.setTag(holder);
        } else {
            holder = (InviteViewHolder) convertView.getTag();
        }

        final DataContact contact = this.contacts.get(position);

        holder.nameView.setText(contact.getName());
        // The default thumbnail is set first, so a recycled row drops the previous contact's photo
        // before this one loads.
        holder.photoView.setImageResource(R.drawable.thumbnail_default_50);
        // The row position is stamped on the photo view; the loader below receives the same
        // position.
        holder.photoView.setPosition(position);

        // profile photo

        try {
            // A cache or loader failure is printed and leaves the default thumbnail, and the rest
            // of the row still binds.
            if (FileManager.getBitmapCache().isLoaded(contact.getProfileImageName())) {
                Bitmap bm = FileManager.getBitmapCache().get(contact.getProfileImageName());
                holder.photoView.setImageBitmap(bm);
            } else {
                holder.photoView.setImageResource(R.drawable.thumbnail_default_50);
                ImageLoaderThread.loadPositionedImageAt(contact.getProfileImageName(), holder.photoView, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The check mark is forced visible on every bind, and its selected state shows the checked
        // flag.
        holder.checkView.setVisibility(View.VISIBLE);
        holder.checkView.setSelected(contact.isChecked());
        holder.nameView.setTextColor(context.getResources().getColor(R.color.list_item_name));
        // innerContainer is looked up through the row each time, because the holder does not keep
        // it.
        convertView.findViewById(R.id.innerContainer).setBackgroundResource(R.drawable.contact_list_item_background_color_selector);

        return convertView;
    }

    class InviteViewHolder {
        TextView nameView;
        RoundedImageView photoView;
        ImageView checkView;
    }
}
