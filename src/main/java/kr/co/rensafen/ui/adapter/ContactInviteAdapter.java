/*
 * Lists contacts for invitation in a ListView, sorted by their natural order, with the user's own
 * entry first when the given list contains it. Each row shows a section header only on the first
 * row of a section, a profile thumbnail from the bitmap cache or the image loader, and the name
 * with an optional status message. Row holders are recorded so release can free their views and
 * drop the contacts; after release the adapter can no longer serve rows.
 */
package kr.co.rensafen.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class ContactInviteAdapter extends ContactAdapterBase
{

    private LayoutInflater inflater;
    private List<DataContact> contacts;

    @Override
    public Object getItem(int arg0)
    {
        return getContact(arg0);
    }

    /**
     * Sorts the caller's list in place and keeps it, so the caller sees the new order.
     * List.contains uses equals, so the self entry is found only when DataContact equality matches
     * getMyInfo's object; when found it is removed, the rest sorted, and it is put back at index
     * 0.
     */
    public ContactInviteAdapter(LayoutInflater inflater, List<DataContact> contactList)
    {
        this.inflater = inflater;
        DataContact selfContact = DataContainer.getMyInfo();
        includesSelf = contactList.contains(selfContact);
        if (includesSelf)
        {
            contactList.remove(selfContact);
            Collections.sort(contactList);
            contactList.add(0,selfContact);
        }
        else
        {
            Collections.sort(contactList);
        }
        contacts = contactList;
    }

    /**
     * Clears the contacts list, which is the same object the caller passed in, then releases each
     * holder's views; getCount and getView fail afterwards because contacts is null.
     */
    public void release()
    {
        if (inflater != null)
            inflater = null;
        if (contacts != null) {
            contacts.clear();
            contacts = null;
        }

        if (holders != null) {
            for (InviteRowHolder holder : holders)
                holder.release();
            holders.clear();
            holders = null;
        }
    }

    @Override
    public int getCount()
    {
        return contacts.size();
    }

    public DataContact getContact(int index)
    {
        return contacts.get(index);
    }

    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }

    private int layoutId = R.layout.item_invite_contact;
    /**
     * Every holder created in getView is added here and stays until release frees its views.
     */
    private List<InviteRowHolder> holders = new LinkedList<InviteRowHolder>();
    /**
     * Field initializers run before the constructor body, so this false default never overwrites
     * the value the constructor sets.
     */
    private boolean includesSelf = false;

    /**
     * Get a view that displays the data at the specified position in the data set.
     * 
     * @param position The position of the item within the adapter's data set of the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before
     *            using. If it is not possible to convert this view to display the correct data, this method can create a new view.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        InviteRowHolder holder;

        // New rows get a holder that is also recorded for release; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null)
        {
            convertView = inflater.inflate(layoutId, null);
            holder = new InviteRowHolder(convertView);
            convertView.setTag(holder);
            holders.add(holder);
        }
        else
            holder = (InviteRowHolder)convertView.getTag();
        DataContact contact = getContact(position);
        bindRow(contact, holder, position);

        return convertView;
    }

    private void bindRow(DataContact contact, InviteRowHolder holder, int position)
    {
        bindSectionHeader(contact, holder.section, holder.sectionTitle, position);
        bindProfileImage(contact, holder.thumbnail, position);
        bindContactInfo(contact, holder.nameView, holder.statusView);
    }
    
    /**
     * Only the first row of each section shows a header. With self included and 5 contacts, row 0
     * shows the send-to-me string, row 1 the friend string plus 4, and rows 2 to 4 hide it;
     * without self, row 0 shows the friend string plus 5. The section is made visible first
     * because a recycled row may have hidden it.
     */
    private void bindSectionHeader(DataContact contact, View section, TextView title, int position)
    {
        section.setVisibility(View.VISIBLE);
        if (includesSelf && position == 0)
            title.setText(SessionManager.getContext().getString(R.string.send_to_me));
        else if (includesSelf && position == 1)
            title.setText(SessionManager.getContext().getString(R.string.friend) + " " + (getCount() - 1));
        else if (!includesSelf && position == 0)
            title.setText(SessionManager.getContext().getString(R.string.friend) + " " + getCount());
        else
            section.setVisibility(View.GONE);
    }
    
    /**
     * The position is set on the view before the load is queued with the same position; a cached
     * bitmap skips the loader entirely.
     */
    private void bindProfileImage(DataContact contact, PositionedImageView thumbnail , final int position) {
        thumbnail.setPosition(position);
        if(FileManager.getBitmapCache().isLoaded(contact.getProfileImageName()))
            thumbnail.setImageBitmap(FileManager.getBitmapCache().get(contact.getProfileImageName()));
        else {
            thumbnail.setImageResource(R.drawable.thumbnail_default_50);
            ImageLoaderThread.loadPositionedImageAt(contact.getProfileImageName(), thumbnail, position);
        }
    }

    /**
     * The status line appears only when the message has a non-whitespace character; a null, empty
     * or blank message hides it.
     */
    private void bindContactInfo(DataContact contact, TextView name, TextView status) {
        name.setText(contact.getName());
        if(org.apache.commons.lang3.StringUtils.isNotBlank(contact.getProfileStatusMessage())) {
            status.setText(contact.getProfileStatusMessage());
            status.setVisibility(View.VISIBLE);
        }
        else
            status.setVisibility(View.GONE);
    }

    /**
     * Caches the row's child views, looked up once per inflated row.
     */
    private static class InviteRowHolder
    {
        private LinearLayout section;
        private TextView sectionTitle;
        private PositionedImageView thumbnail;
        private TextView nameView;
        private TextView statusView;

        private InviteRowHolder(View convertView)
        {
            section = (LinearLayout)convertView.findViewById(R.id.layoutInviteSection);
            sectionTitle = (TextView)convertView.findViewById(R.id.textInviteSection);
            thumbnail = (PositionedImageView)convertView.findViewById(R.id.imageInviteContact);
            nameView = (TextView)convertView.findViewById(R.id.textInviteContactName);
            statusView = (TextView)convertView.findViewById(R.id.textInviteContactStatus);
        }

        /**
         * Releases each view through ViewUtils and nulls its field, so a second call does nothing.
         */
        private void release()
        {
            if (sectionTitle != null)
            {
                ViewUtils.releaseView(sectionTitle);
                sectionTitle = null;
            }
            if (section != null)
            {
                ViewUtils.releaseView(section);
                section = null;
            }
            if (nameView != null)
            {
                ViewUtils.releaseView(nameView);
                nameView = null;
            }
            if (statusView != null)
            {
                ViewUtils.releaseView(statusView);
                statusView = null;
            }
            if (thumbnail != null)
            {
                ViewUtils.releaseView(thumbnail);
                thumbnail = null;
            }
        }
    }

}
