/*
 * Backs an expandable list of contacts sorted into named sections. groupNames sets the order of
 * the groups, and childrenByGroup maps each name to that group's contacts. getChildView binds a
 * contact row. It shows a cached profile bitmap, or it starts a background load tagged with the
 * row's child id, and it attaches a ChildClickListener that sends taps to the callback.
 * getGroupView shows the section name and its contact count, and it expands the group each time
 * the header is drawn. setLargeImages, setScrollIdle and setCheckMode are only read during
 * binding, so they change only rows that are bound after the call.
 */
package kr.co.rensafen.ui.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.adapter.BaseImageExpandableListAdapter;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class ContactExpandableAdapter extends BaseImageExpandableListAdapter {
	private List<String> groupNames;
	/**
	 * Keyed by section name. getContact and getChildrenCount need an entry for every name in
	 * groupNames, because a missing key gives null and the following get or size call throws.
	 */
	private Map<String, LinkedList<DataContact>> childrenByGroup;
	private LayoutInflater inflater;
	private boolean largeImages;

	private Context context;

	private boolean showCheckBox = true;
	/**
	 * Package-visible so that ChildClickListener can reach the callback.
	 */
	ContactGroupCallback listener;

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getContact(groupPosition, childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupName(groupPosition);
	}

	public ContactExpandableAdapter(Context context, List<String> groups,
									Map<String, LinkedList<DataContact>> contactsPerGroup, ContactGroupCallback listener) {
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.groupNames = groups;
		this.childrenByGroup = contactsPerGroup;
		this.listener = listener;
	}

	/**
	 * The contact is found by section name and not by position. Two sections with the same name
	 * would therefore share one list.
	 */
	public DataContact getContact(int groupPosition, int childPosition) {
		return childrenByGroup.get(getGroupName(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs both positions into one number. For example, group 2, child 5 gives 20005. Ids
		// stay distinct only while each group has fewer than 10000 children. The same value is
		// used as the image view's position tag and is passed to the image loader.
		return (groupPosition * 10000) + childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row view is inflated only when there is none to reuse. The holder is stored in the
		// view's tag, so a recycled row skips the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_contact_invite,
					parent, false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.textContactName);
			holder.imageView = (RoundedImageView) convertView
					.findViewById(R.id.imageProfile);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DataContact contact = getContact(groupPosition, childPosition);
		// A null contact resets the row to a blank, unchecked entry and removes its click
		// listener, so a recycled row cannot report a tap for the contact it showed before.
		if (contact == null) {
			convertView.setOnClickListener(null);
			holder.nameView.setText("");
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setSelected(false);
			holder.imageView.setImageResource(R.drawable.thumbnail_default_50);
		} else {
			// This only enlarges the image and its overlay to 40dp. When largeImages is false, the
			// sizes from the layout or from an earlier binding stay as they are.
			if (largeImages) {
				holder.imageView.getLayoutParams().width = ViewUtils.dpToPx(
						context, 40);
				holder.imageView.getLayoutParams().height = ViewUtils.dpToPx(
						context, 40);
				convertView.findViewById(R.id.eff).getLayoutParams().width = ViewUtils
						.dpToPx(context, 40);
				convertView.findViewById(R.id.eff).getLayoutParams().height = ViewUtils
						.dpToPx(context, 40);
			}

			holder.nameView.setText(contact.getName());
			holder.imageView.setImageResource(R.drawable.thumbnail_default_50);
			// The child id tag set here is the same value the loader receives below.
			holder.imageView.setPosition((int) getChildId(groupPosition, childPosition));

			try {
				// A cache hit is shown right away. On a miss the row keeps the default thumbnail,
				// and a load starts only while imageLoadEnabled is true. setScrollIdle sets that
				// flag.
				if (FileManager.getBitmapCache().isLoaded(contact.getProfileImageName())) {
					Bitmap bitmap = FileManager.getBitmapCache().get(contact.getProfileImageName());
					holder.imageView.setImageBitmap(bitmap);
				} else {
					holder.imageView.setImageResource(R.drawable.thumbnail_default_50);
					if (imageLoadEnabled)
						ImageLoaderThread.loadPositionedImageAt(contact.getProfileImageName(),
								holder.imageView, (int) getChildId(groupPosition, childPosition));
				}
			} catch (Exception e) {
				// Any failure in the cache or the loader is printed, and the row keeps the default
				// thumbnail set above.
				e.printStackTrace();
			}

			if (showCheckBox) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setSelected(contact.isChecked());
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			// A new listener is made on every bind, so a recycled row always reports the positions
			// it shows now.
			convertView.setOnClickListener(new ChildClickListener(this,
					groupPosition, childPosition));

			// When the talkers section exists, group 0 hides the check box and picks the name
			// color by MY_STAR. The background is the same in both branches.
			if (groupNames.contains(context
					.getString(R.string.GroupInviteActivity_section_talkers))
					&& groupPosition == 0) {
				holder.checkBox.setVisibility(View.GONE);
				if (contact.hasState(DataContact.CONTACT_STATE_MY_STAR)) {
					convertView.findViewById(R.id.innerContainer)
							.setBackgroundResource(
									R.drawable.contact_list_item_background_color_selector);
					holder.nameView.setTextColor(context.getResources()
							.getColor(R.color.list_item_name));
				} else {
					convertView.findViewById(R.id.innerContainer)
							.setBackgroundResource(
									R.drawable.contact_list_item_background_color_selector);
					holder.nameView.setTextColor(context.getResources()
							.getColor(R.color.list_unknown_item_title_text));
				}
			} else {
				// Outside group 0 of a list that has a talkers section, this sets the check box
				// visible again after the showCheckBox step above, and the name is drawn in the
				// normal color.
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.nameView.setTextColor(context.getResources().getColor(
						R.color.list_item_name));
				convertView.findViewById(R.id.innerContainer)
						.setBackgroundResource(
								R.drawable.contact_list_item_background_color_selector);
			}
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if the section name has no entry in childrenByGroup.
		return (childrenByGroup.get(getGroupName(groupPosition))).size();
	}

	public String getGroupName(int groupPosition) {
		// Gives the empty string when groupNames is null.
		return (groupNames != null && groupNames.size() >= groupPosition) ? groupNames
				.get(groupPosition) : "";
	}

	@Override
	public int getGroupCount() {
		return groupNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled header that has no holder in its tag is inflated again, like a new one.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_contact_invite_folder, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.textFolderTitle);
			holder.detailView = (TextView) convertView
					.findViewById(R.id.textFolderDetail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The send_to_me section gets no title or count text from this method.
		if (!getGroupName(groupPosition).equals(
				context.getString(R.string.send_to_me))) {
			holder.nameView.setText(getGroupName(groupPosition));
			// The count is shown in parentheses. For example, a section with three contacts shows
			// "(3)".
			holder.detailView.setText("("
					+ String.valueOf(getChildrenCount(groupPosition)) + ")");
		}
		((ExpandableListView) parent).expandGroup(groupPosition);
		// Because expandGroup is called on every bind and the header is clickable, a group stays
		// open. The clickable header takes the tap itself, so the list's own expand and collapse
		// toggle does not receive it.
		convertView.setClickable(true);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are derived from positions, so they do not follow a contact when the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Taps on contacts reach the callback through the row's own ChildClickListener, not
		// through list selection.
		return false;
	}

	class ViewHolder {
		TextView nameView, detailView;
		RoundedImageView imageView;
		ImageView checkBox;
	}

	/**
	 * Only rows bound after this call are resized, and only to the larger size.
	 */
	public void setLargeImages(boolean large) {
		this.largeImages = large;
	}

	/** While the list scrolls, rows start no profile image loads. */
	public void setScrollIdle(boolean idle) {
		this.imageLoadEnabled = idle;
	}

	/** Shows or hides the check boxes of the contact rows. */
	public void setCheckMode(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
	}

	/**
	 * Receives the group and child positions of a tapped contact row.
	 */
	public interface ContactGroupCallback {
		void onChildClick(int groupPosition, int childPosition);
	}
}
