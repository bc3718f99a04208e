/*
 * Lists social room invitations, each showing the inviter's name, the room name and a square
 * profile photo. The inviter is looked up in the session's contacts by the sender key. If no
 * contact is found, the alarm's sender name or name is used, with the sender key standing in as
 * the image key. Photos come from the shared bitmap cache under "S_I_" keys. On a miss, a cropped
 * default thumbnail is shown and, for real keys, a sized load is started whose
 * ProfileImageCallback crops, caches and shows the result.
 */
package kr.co.rensafen.social.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.ui.RoomCountProvider;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class SocialInvitationAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<DataSocialAlarm> alarms;

    public SocialInvitationAdapter(Context context, ArrayList<DataSocialAlarm> list) {
        this.context = context;
        this.alarms = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.alarms.size();
    }

    public DataSocialAlarm getAlarm(int position) {
        return this.alarms.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getAlarm(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The holder is created only when a view is inflated; recycled rows reuse the holder kept
        // in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_social_invitation, null);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DataSocialAlarm alarm = getAlarm(position);
        // A null alarm returns no view at all instead of a blank row.
        if (alarm == null) {
            return null;
        }

        DataContact inviter = SessionManager.getConnection().getContact(alarm.getFromSun());
        String name = null;
        final String image;
        // If the sender is not a known contact, the name falls back to the alarm's sender name and
        // then to its plain name when that is empty.
        if (inviter == null) {
            String senderName = alarm.getSenderName();
            if (TextUtils.isEmpty(senderName)) {
                senderName = alarm.getName();
            }
            name = senderName;
            // With no contact, the sender key itself serves as the image cache and load key.
            image = alarm.getFromSun();
        } else {
            name = inviter.getName();
            image = inviter.getProfileImageName();
        }
        viewHolder.hostText.setText(name);
        viewHolder.descText.setText(alarm.getRoomName());

        // Tags the reused image view with the current row, the same position passed to the loader
        // below.
        viewHolder.photo.setPosition(position);
        PositionedImageView photoView = viewHolder.photo;
        // Keys with the "S_I_" prefix hold a bitmap already passed through ViewUtils.cropToSquare, so a hit
        // is shown directly with no conversion or load.
        if (FileManager.getBitmapCache().isLoaded("S_I_" + image)) {
            MessageDispatcher.showImage(photoView, FileManager.getBitmapCache().get("S_I_" + image), true);
        } else {
        	// The cropped default is placed first when the key is the default one or when no
        	// uncropped image is cached, so the row never shows the previous row's photo while
        	// loading.
        	if (image.equals("thumbnail_default_80") || !FileManager.getBitmapCache().isLoaded(image)) {
            	// Rebuilds the default entry and its cropped "S_I_" copy on each miss, so every
            	// miss does one crop.
            	FileManager.getBitmapCache().put("thumbnail_default_80", FileManager.getDefaultThumbnail());
            	Bitmap converted = ViewUtils.cropToSquare(FileManager.getBitmapCache().get("thumbnail_default_80"));
            	FileManager.getBitmapCache().put("S_I_" + "thumbnail_default_80", converted);
            	MessageDispatcher.showImage(photoView, converted, true);
            }
        	// The default key never starts a load; any other key loads at size 200, and the
        	// callback stores a cropped copy under "S_I_" so later binds hit the fast path above.
        	if (!image.equals("thumbnail_default_80")) {
                ImageLoaderThread.loadPositionedImageSized(image, viewHolder.photo, 200, position, new ProfileImageCallback(this, photoView));
            }
        }

        return convertView;
    }

    /**
     * getItemId is always 0 for these rows.
     */
    class ViewHolder implements RoomCountProvider {
        TextView hostText;
        TextView descText;
        PositionedImageView photo;

        @Override
        public void release() {
            // Frees only the photo view; the text views are left as they are.
            ViewUtils.releaseView(photo);
        }

        public void bindViews(View convertView) {
            hostText = (TextView) convertView.findViewById(R.id.txt_host);
            descText = (TextView) convertView.findViewById(R.id.txt_desc);
            photo = (PositionedImageView) convertView.findViewById(R.id.img_profile);
        }

        @Override
        public int getItemId() {
            return 0;
        }
    }
}
