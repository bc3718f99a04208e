/*
 * Runnable that fills SearchUserIdActivity's result panel (image, name, ID line and action button
 * label), then shows the panel and hides the placeholder. Two contacts are used: the DataContact
 * stored as the profile image's tag supplies image, name and button tag, while the one passed to
 * the constructor supplies the user id and service type.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.file.FileManager;

class ContactViewBinder implements Runnable {
    final SearchUserIdActivity owner;
    private final DataContact contact;

    ContactViewBinder(SearchUserIdActivity owner, DataContact result) {
        this.owner = owner;
        contact = result;
    }

    @Override
    public void run() {
        // Nothing happens unless the tag is a DataContact, and instanceof is also false for a null
        // tag.
        if (owner.profileImage.getTag() != null
                && owner.profileImage.getTag() instanceof DataContact) {
            DataContact selectedContact = (DataContact) owner.profileImage.getTag();
            owner.profileImage.setPosition(0);
            // A cached bitmap is shown at once. Otherwise the default thumbnail stays up while
            // ImageLoaderThread loads the image at position 0, the same position set just above.
            if (FileManager.getBitmapCache().isLoaded(selectedContact.getProfileImageName())) {
                owner.profileImage.setImageBitmap(
                        FileManager.getBitmapCache().get(selectedContact.getProfileImageName()));
            } else {
                owner.profileImage.setImageResource(R.drawable.thumbnail_default_50);
                ImageLoaderThread.loadPositionedImageAt(selectedContact.getProfileImageName(),
                        owner.profileImage, 0);
            }
            owner.nameView.setText(selectedContact.getName());
            owner.idView.setText(owner.getString(R.string.tictoc) + " ID : " + contact.getUserId());
            // Any relation other than 0 or 1 gives the friend-add label. With relation 0 or 1, a
            // SERVICE_BRANDBUDDY contact gets the brandbuddy label and every other contact the
            // chat label.
            if (owner.relation != 0 && owner.relation != 1) {
                owner.actionButton.setText(R.string.friend_addition);
            } else if (contact.isServiceContact() == Common.ServiceType.SERVICE_BRANDBUDDY) {
                owner.actionButton.setText(R.string.brandbuddy_participate);
            } else {
                owner.actionButton.setText(R.string.chatting);
            }
            // The tagged contact, not the constructor's one, is stored on the button.
            owner.actionButton.setTag(selectedContact);
            owner.infoLayout.setVisibility(View.VISIBLE);
            // placeholderView may be null, so it is only hidden when present.
            if (owner.placeholderView != null) {
                owner.placeholderView.setVisibility(View.GONE);
            }
        }
    }
}
