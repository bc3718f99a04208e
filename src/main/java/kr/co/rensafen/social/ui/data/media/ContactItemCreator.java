/*
 * Parcelable.Creator for ContactItem: createFromParcel rebuilds one item through ContactItem's
 * Parcel constructor, and newArray returns an array of the requested size with all entries null.
 */
package kr.co.rensafen.social.ui.data.media;

import android.os.Parcel;
import android.os.Parcelable;

class ContactItemCreator implements Parcelable.Creator<ContactItem> {

    @Override
    public ContactItem createFromParcel(Parcel in) {
        return createContactItem(in);
    }

    @Override
    public ContactItem[] newArray(int size) {
        return newContactItemArray(size);
    }

    public ContactItem createContactItem(Parcel in) {
        return new ContactItem(in);
    }

    public ContactItem[] newContactItemArray(int size) {
        return new ContactItem[size];
    }
}
