/*
 * Feeds a ViewPager one inflated page per message in DataContainer's popup message list, building
 * each page's preview text and optional sticker thumbnail from that message. What a page shows
 * depends on AlarmNotifier: when content is hidden or preview is off, a generic new-message or
 * new-sticker line replaces the content. Sticker images are clickable, and their tags carry the
 * StickerSource and the DataMessage. Those clicks go to the ItemClickListener set through
 * setItemClickListener.
 */
package kr.co.rensafen.ui.popup;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.Content.LongTextHelper;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.voip.CallLog;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMediaLongText;
import kr.co.rensafen.ui.data.DataRoom;

public class PopupPagerAdapter extends PagerAdapter implements View.OnClickListener {
	Context context;
	LayoutInflater inflater;

	private EmptyListListener emptyListener;

	/**
	 * Called when a page is requested while the popup list is empty.
	 */
	public interface EmptyListListener {
		public void onEmpty();
	}

	public PopupPagerAdapter(Context context, EmptyListListener listener) {
		this.context = context;
		emptyListener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Reads the shared list size on every call, so the count follows DataContainer and not a
		// copy held here.
		return DataContainer.getSizePopupMessageList();
	}

	@Override
	public Object instantiateItem(View pager, int position) {
		DebugLog.info("dev.popup.view.position", String.valueOf(position));
		LinearLayout adapterView = (LinearLayout) inflater.inflate(R.layout.message_popup_adapter_view, null);
		TextView testTextView = (TextView) adapterView.findViewById(R.id.message_popup_contents);
		PositionedImageView stickerImage = (PositionedImageView) adapterView.findViewById(R.id.message_popup_stickerImage);
		// The position stored here is passed to loadThumbnail in the plain-sticker case.
		stickerImage.setPosition(position);
		stickerImage.setVisibility(View.GONE);

		testTextView.setVisibility(View.GONE);
		// Four lines is the default; plain-sticker messages lower it to one.
		testTextView.setMaxLines(4);

		if(DataContainer.getSizePopupMessageList() < 1) {
			emptyListener.onEmpty();
		} else {
			DebugLog.error("test", "viewPager  " + position + " ::" + pager.getMeasuredWidth() + ", " + pager.getWidth());
			try {
				// Any exception while building the page, such as a bad index or malformed content,
				// is caught below, and the page is still added with whatever was set so far.
				DataMessage msg = DataContainer.getItemPopupMessageList(position);
				String roomId = msg.getRoomId();
				String senderName = "";
				// The "name : " prefix is used only for group rooms. When the contact is
				// unknown, the sender usn is used instead.
				if(!roomId.equals("")) {
					DataRoom dr = SessionManager.getConnection().findRoom(roomId);
					if(dr != null && dr.getType() == DataRoom.MessageTypeGroup) {
						DataContact contact = SessionManager.getConnection().getContact(msg.getSenderUsn());
						if(contact != null)
							senderName = contact.getName() + " : ";
						else
							senderName = msg.getSenderUsn() + " : ";
					}
				}
				// Real content is shown only when hiding is off and preview is on; otherwise the
				// else branch shows a generic line.
				if(!AlarmNotifier.getInstance().isHideContent() && AlarmNotifier.getInstance().isPreviewEnabled()) {
					if(msg.getIsStickerMessage()) {
						switch(msg.getContentType()) {
							case DataMessage.CONTENT_TYPE_RICH_TEXT:
								StickerSource newSticker = StickerManager.getInstance().getStickerFromMessage(msg);
								// The caption is the text after the first newline: "abc\nhi" gives
								// "hi". With no newline, indexOf gives -1 and the whole content is
								// kept.
								String forTextMessage = msg.getContent().substring(msg.getContent().indexOf("\n") + 1);
								// When no sticker is found, this case shows neither the image nor
								// the caption.
								if(newSticker != null) {
									stickerImage.setImageBitmap(newSticker.getThumbnail());
									stickerImage.setTag(R.id.message_popup_stickerImage, newSticker);
									stickerImage.setTag(R.id.txt_popup_name, msg);
									stickerImage.setOnClickListener(this);
									stickerImage.setVisibility(View.VISIBLE);
									if(forTextMessage != null && !forTextMessage.equals("")) {
										SpannableString chatTitleOld = new SpannableString(senderName + forTextMessage);
										testTextView.setText(EmoticonManager.getInstance().applyEmojiSpans(chatTitleOld));
										testTextView.setVisibility(View.VISIBLE);
									}
								}
								break;

							case DataMessage.CONTENT_TYPE_STICKER:
							case DataMessage.CONTENT_TYPE_STICKER_GIF:
								testTextView.setMaxLines(1);
								// content is "x:x:<code>:<text>"
								String new_string[] = msg.getContent().split(":",4);
								int arr = new_string.length;
								// With limit 4, further colons stay in the text part:
								// "a:b:T1:hi:there" gives code "T1" and text "hi:there". Fewer
								// than four parts throws, and the outer catch handles it.
								String stickerCode = new_string[2];
								String forTextMessageNew = new_string[3];

								StickerSource newStyleSticker =	StickerManager.getInstance().getStickerFromMessage(msg);
								newStyleSticker.loadThumbnail(stickerImage, stickerImage.getPosition(), new PagerCallback(this));
								stickerImage.setOnClickListener(this);
								stickerImage.setTag(R.id.message_popup_stickerImage, newStyleSticker);
								stickerImage.setTag(R.id.txt_popup_name, msg);
								stickerImage.setVisibility(View.VISIBLE);
								if(forTextMessageNew != null && !forTextMessageNew.equals("")) {
									// The first character of the sticker code picks the caption
									// style: 'T' for plain text, 'R' for emoji spans, and anything
									// else for no caption.
									switch(stickerCode.charAt(0)) {
										case 'T':
											testTextView.setText(senderName + forTextMessageNew);
											testTextView.setVisibility(View.VISIBLE);
											break;
										case 'R':
											SpannableString chatTitle = new SpannableString(senderName + forTextMessageNew);
											testTextView.setText(EmoticonManager.getInstance().applyEmojiSpans(chatTitle));
											testTextView.setVisibility(View.VISIBLE);
											break;
										default:
											break;
									}
								}
								break;
							default:
								break;
						}
					} else {
						// Non-sticker messages always show the text view, even when a case below
						// sets no text.
						testTextView.setVisibility(View.VISIBLE);
						DataMessageMedia.DisplayContentType type = DataMessageMedia.DisplayContentType.SENDER;
						// Media display text differs by whether the current user sent the message.
						if(DataContact.isMyUsn(msg.getSenderUsn()))
							type = DataMessageMedia.DisplayContentType.SENDER;
						else
							type = DataMessageMedia.DisplayContentType.RECEIVER;

						switch(msg.getContentType()) {
							case DataMessage.CONTENT_TYPE_TEXT:
								// Plain text is shown without the sender prefix.
								testTextView.setText(msg.getContent());
								break;
							case DataMessage.CONTENT_TYPE_IMAGE:
							case DataMessage.CONTENT_TYPE_AUDIO:
							case DataMessage.CONTENT_TYPE_MAP:
							case DataMessage.CONTENT_TYPE_CONTACT:
							case DataMessage.CONTENT_TYPE_VIDEO:
							case DataMessage.CONTENT_TYPE_WEB:
							case DataMessage.CONTENT_TYPE_VAS:
							case DataMessage.CONTENT_TYPE_PC:
							case DataMessage.CONTENT_TYPE_TICTOC_LINK:
								String rActivityMsgTitle = msg.getMedia().getDisplayContent(type);
								testTextView.setText(senderName + rActivityMsgTitle);
								break;
							case DataMessage.CONTENT_TYPE_RICH_TEXT:
								// A click-to-chat message shows the content as is. Other messages get
								// inline emoticon spans, without the sender prefix.
								if(msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT) {
									testTextView.setText(msg.getContent());
								} else {
									SpannableString chatTitleOld = new SpannableString(msg.getContent());
									testTextView.setText(EmoticonManager.getInstance().applyInlineSpans(chatTitleOld));
									break;
								}
								break;
							case DataMessage.CONTENT_TYPE_NOTICE:
								String noticeMsg = SessionManager.getContext().getString(R.string.MessagePopup_notice_msg);
								testTextView.setText(senderName + noticeMsg);
								break;
							case DataMessage.CONTENT_TYPE_MVOIP:
								try {
									// A call log that fails to parse leaves the text view empty,
									// and the page is still built.
									String content = "\u260e " + CallLog.parse(msg.getContent()).getDisplayText(context);
									testTextView.setText(senderName + content);
								} catch(RuntimeException e) {
									e.printStackTrace();
								}
								break;
							case DataMessage.CONTENT_TYPE_LONG_TEXT:
								// LONG_TEXT content must carry DataMessageMediaLongText media.
								// Otherwise the cast throws and the outer handler catches it.
								DataMessageMediaLongText media = (DataMessageMediaLongText) msg.getMedia();
								LongTextHelper.showTextFormatted(media.getDisplayContent(DataMessageMedia.DisplayContentType.CONTENT_DISPLAY),
										media.getContentType(), testTextView, true);
								break;
							case DataMessage.CONTENT_TYPE_STICKER_SELF:
								// Self stickers get a generic display text for the sender or
								// receiver side, not text from the message.
								String chatTitle = StickerManager.getInstance().getDisplayText(type);
								testTextView.setText(senderName + chatTitle);
								break;

							default:
								// Content types not listed above show a not-found string after the
								// sender prefix.
								String notFoundMsg = SessionManager.getContext().getString(R.string.MessagePopup_not_found_msg);
								testTextView.setText(senderName + notFoundMsg);
								break;
						}
					}
				} else {
					// The generic line only tells stickers apart from other messages.
					if(msg.getIsStickerMessage()) {
						testTextView.setText(context.getString(R.string.alarm_msg_new_sticker));
					} else {
						testTextView.setText(context.getString(R.string.MessagePopup_new_msg_exist2));
					}
					testTextView.setVisibility(View.VISIBLE);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}

			((ViewPager) pager).addView(adapterView);
		}

		// The returned view is the page key; isViewFromObject matches it by identity and
		// destroyItem removes it.
		return adapterView;
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager) container).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * No pager state is saved or restored, because pages are rebuilt from DataContainer.
	 */
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {}

	@Override
	public Parcelable saveState() {
		return null;
	}

	/**
	 * This must be set before any sticker click, because onClick calls it without a null check.
	 */
	private ItemClickListener listener;

	public void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public interface ItemClickListener {
		void onItemClick(View view);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged, so
		// removed or reordered messages leave no stale pages.
		return POSITION_NONE;
	}

	@Override
	public void onClick(View v) {
		// The clicked view carries the StickerSource and DataMessage tags set in instantiateItem.
		listener.onItemClick(v);
	}
}
