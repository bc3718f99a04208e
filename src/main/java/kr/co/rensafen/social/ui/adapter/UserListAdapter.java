/*
 * Shows social alarms from the static SocialDataStore, either invite alarms (type 1) or all
 * alarms, as rows with a room or profile image, a message and a room name with a relative time.
 * getView looks up the alarm's room and the user to show, picks a room image or a profile image,
 * shortens names, and builds a bolded template message for known alarm types, or else uses the
 * alarm's own text. Each holder ever created is kept in rows so releaseAll can release them all;
 * that list is not trimmed while the adapter lives. Errors are caught, and a failed row is shown
 * blank.
 */
package kr.co.rensafen.social.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.library.Releasable;
import kr.co.rensafen.social.library.SocialImageLoader;
import kr.co.rensafen.social.ui.RoomCountProvider;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.adapter.BaseListAdapter;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;

public class UserListAdapter extends BaseListAdapter {
	LayoutInflater inflater;
	AlarmListener listener;
	final int rowLayoutId;
	/**
	 * Chooses the source list: 1 reads invite alarms, any other value reads the general alarm
	 * list.
	 */
	final int type;

	public UserListAdapter(Context context, int type) {
		rowLayoutId = R.layout.social_alarm_list_row;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;
	}

	/**
	 * Holds every holder made by getView, so releaseAll can free their views even for rows not
	 * currently shown.
	 */
	private List<Releasable> rows = new ArrayList<Releasable>();

	public void releaseAll() {
		// The hook runs before the rows are released; it is empty here.
		onDataChanged();

		for (Releasable row : rows) {
			row.release();
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		try {
			// A store failure is printed and reported as zero rows, so the list shows empty
			// instead of crashing.
			if (type == 1) {
				count = SocialDataStore.getInviteAlarmCount();
			} else {
				count = SocialDataStore.getAlarmCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public DataSocialAlarm getAlarm(int position) {
		DataSocialAlarm r = null;
		try {
			if (type == 1) {
				r = SocialDataStore.getInviteAlarm(position);
			} else {
				r = SocialDataStore.getAlarm(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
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
		ViewHolder holder;
		View v = convertView;
		try {
			// A recycled view is reused only if its tag is exactly this ViewHolder class, so a
			// view tagged with any other type is inflated fresh and never cast wrongly.
			if (v == null || (v.getTag() == null) || (v.getTag().getClass() != ViewHolder.class)) {
				v = inflater.inflate(rowLayoutId, parent, false);
				if (v == null) {
					return null;
				}
				holder = new ViewHolder();

				holder.bindViews(v);
				v.setTag(holder);

				// Only newly made holders are added, so each holder appears once in rows.
				rows.add(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			DataSocialAlarm alarm = getAlarm(position);
			// A missing alarm leaves a blank row rather than stale text from a recycled view.
			if (alarm == null) {
				holder.messageText.setText("");
				holder.descText.setText("");
				holder.profileImage.setImageDrawable(null);
				return v;
			}
			
			// The tag is cleared first so a recycled view does not keep the previous row's user
			// key when this row shows a room image.
			holder.profileImage.setTag(null);

			holder.profileImage.setClickable(false);
			holder.profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

			String senderName;

			DataContact contact = null;

			int alarmType = alarm.getAlarmType();
			DataSocialRoom room;
			// Type 2 alarms look in the joined rooms and show the room's inviter; every other type
			// looks in the open rooms and shows the alarm's sender.
			if (alarmType == 2) {
				room = SocialDataStore.getJoinedRoom(alarm.getSocialRoomId());
			} else {
				room = SocialDataStore.getOpenRoom(alarm.getSocialRoomId());
			}

			String targetUsn = alarm.getFromSun();
			if (alarmType == 2 && room != null) {
				targetUsn = room.getInviteUsn();
			}

			contact = SessionManager.getConnection().getContact(targetUsn);
			
			// Types 6 and 7 show the room's media, or the cover bitmap when the room is unknown;
			// every other type shows the target user's profile image, tagged with that user's key.
			if (alarmType == 6 || alarm.getAlarmType() == 7) {
				holder.profileImage.setPosition(position);
				if (room != null) {
					SocialImageLoader.loadRoomListImage(room.getMedia(), holder.profileImage, position, 2);
				} else {
					holder.profileImage.setImageBitmap(FileManager.getCoverBitmap());
				}
			} else {
				holder.profileImage.setTag(targetUsn);
				SocialImageLoader.loadProfileImage(contact, holder.profileImage, position);
			}

			// 사람 이름 구성
			if (contact != null) {
				// Names over 15 characters are cut to their first 14; a 20-character name shows 14
				// characters, while a 15-character name is kept whole.
				if (contact.getName().length() > 15) {
					senderName = contact.getName().substring(0, 14);
				} else {
					senderName = contact.getName();
				}
			} else {
				senderName = "";
			}

			// 방이름 구성
			String roomName;
			if (room != null) {
				if (room.getRoomName().length() > 15) {
					roomName = room.getRoomName().substring(0, 14);
				} else {
					roomName = room.getRoomName();
				}
			} else {
				roomName = "";
			}

			// 이름이 나오지 않는 경우 처리
			if (TextUtils.isEmpty(senderName)) {
				if (alarm.getName().length() > 15) {
					senderName = alarm.getName().substring(0, 14);
				} else {
					senderName = alarm.getName();
				}
			}

			boolean isStyled = false;

			// A template message is built only when room, target key and contact are all present;
			// otherwise, or for types without a case, the alarm's partial text is shown.
			if (room != null && !org.apache.commons.lang3.StringUtils.isEmpty(targetUsn) && contact != null) {
				switch (alarmType) {
				case 2: {
					isStyled = true;
					String template = inflater.getContext().getString(R.string.club_msg_alarm_invite, senderName, roomName);
					Spannable spannable = new SpannableStringBuilder(template);

					StyleSpan boldSpan = new android.text.style.StyleSpan(Typeface.BOLD);
					// Bolds the first place the sender name occurs in the filled template, so a
					// room name that contains the sender name earlier in the text would take the
					// bold instead.
					spannable.setSpan(boldSpan, template.indexOf(senderName), template.indexOf(senderName) + senderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					holder.messageText.setText(spannable);
					break;
				}
				case 1: {
					isStyled = true;
					String template = inflater.getContext().getString(R.string.club_msg_alarm_comment, senderName, roomName);
					Spannable spannable = new SpannableStringBuilder(template);

					StyleSpan boldSpan = new android.text.style.StyleSpan(Typeface.BOLD);
					spannable.setSpan(boldSpan, template.indexOf(senderName), template.indexOf(senderName) + senderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					holder.messageText.setText(spannable);
					break;
				}
				case 0: {
					isStyled = true;
					String template = inflater.getContext().getString(R.string.club_msg_alarm_post, senderName, roomName);
					Spannable spannable = new SpannableStringBuilder(template);

					StyleSpan boldSpan = new android.text.style.StyleSpan(Typeface.BOLD);
					spannable.setSpan(boldSpan, template.indexOf(senderName), template.indexOf(senderName) + senderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					holder.messageText.setText(spannable);
					break;
				}
				case 5: {
					isStyled = true;
					String template = inflater.getContext().getString(R.string.club_msg_alarm_join, senderName, roomName);
					Spannable spannable = new SpannableStringBuilder(template);

					StyleSpan boldSpan = new android.text.style.StyleSpan(Typeface.BOLD);
					spannable.setSpan(boldSpan, template.indexOf(senderName), template.indexOf(senderName) + senderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					holder.messageText.setText(spannable);
					break;
				}
				case 6: {
					isStyled = true;
					// The host message takes only the room name, so nothing is bolded.
					String template = inflater.getContext().getString(R.string.club_msg_alarm_host, roomName);
					Spannable spannable = new SpannableStringBuilder(template);

					holder.messageText.setText(spannable);
					break;
				}
				}
			}

			// An unknown room leaves an empty name before the separator, so the row shows only " |
			// " and the time.
			holder.descText.setText(roomName + " | " + AppClock.formatRelativeTime(alarm.getTime()));
			DebugLog.info("sdkfljslkdjflsj", roomName);

			if (!isStyled) {
				holder.messageText.setText(alarm.getPartialText());
			}

			// The color is set on every bind so a recycled row never keeps the read or unread
			// color of a previous alarm.
			if (alarm.getIsRead()) {
				holder.messageText.setTextColor(holder.messageText.getContext().getResources().getColor(R.color.gray_33));
			} else {
				holder.messageText.setTextColor(holder.messageText.getContext().getResources().getColor(R.color.c_72d4f1));
			}

			return v;
		} catch (Exception e) {
			// Any failure returns the view with its row content cleared.
			e.printStackTrace();
			// Blanks only a view that already holds a ViewHolder; a failure before binding returns
			// the view as it was.
			if (v != null && v.getTag() instanceof ViewHolder) {
				ViewHolder failed = (ViewHolder) v.getTag();
				failed.messageText.setText("");
				failed.descText.setText("");
				failed.profileImage.setImageDrawable(null);
			}
		}
		return v;
	}
	
	public void onDataChanged() {
	}

	public void setListener(AlarmListener listener) {
		this.listener = listener;
	}

	public interface AlarmListener {
	}

	public class ViewHolder implements RoomCountProvider {
		/**
		 * Each view is checked for null because bindViews stores whatever findViewById returns; a
		 * failure is printed and the release stops there.
		 */
		@Override
		public void release() {
			try {
				if (innerContainer != null) {
					ViewUtils.releaseView(innerContainer);
				}

				if (messageText != null) {
					ViewUtils.releaseView(messageText);
				}

				if (descText != null) {
					ViewUtils.releaseView(descText);
				}

				if (profileImage != null) {
					ViewUtils.releaseView(profileImage);

					// Clears the listener and the user-key tag on the image so a released row
					// holds no link to old data.
					profileImage.setOnClickListener(null);
					profileImage.setTag(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void bindViews(View convertView) {
			innerContainer = convertView.findViewById(R.id.inner_container);

			profileImage = (PositionedImageView) convertView.findViewById(R.id.img_profile);
			messageText = (TextView) convertView.findViewById(R.id.txt_msg);
			descText = (TextView) convertView.findViewById(R.id.txt_desc);
		}

		public View innerContainer;
		private TextView descText;
		private PositionedImageView profileImage;
		private TextView messageText;

		@Override
		public int getItemId() {
			return 0;
		}
	}
}
