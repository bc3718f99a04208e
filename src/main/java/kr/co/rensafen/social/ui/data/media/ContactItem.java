/*
 * Holds one picked contact so it can travel in an Intent as a Parcelable or as a Serializable. The
 * Parcel constructor reads back the three strings that writeToParcel wrote, so the two must change
 * together. Android uses CREATOR to rebuild instances.
 */
package kr.co.rensafen.social.ui.data.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A contact picked for a post: name, phone and e-mail, written to a Parcel in that order.
 */
public class ContactItem implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	public static final Parcelable.Creator<ContactItem> CREATOR = new ContactItemCreator();

	private String name;
	private String phone;
	private String email;

	public ContactItem(String name, String phone, String email) {
		this.name = name;
		this.phone = phone;
		this.email = email;
	}

	ContactItem(Parcel in) {
		// Java evaluates arguments left to right, so the three reads come back as name, phone,
		// email, in the order they were written.
		this(in.readString(), in.readString(), in.readString());
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(email);
	}
}
