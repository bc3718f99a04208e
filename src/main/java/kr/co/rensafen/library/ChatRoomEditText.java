/*
 * A compound chat input view. It inflates a layout holding an EditTextPreIme and keeps an
 * externally supplied send button in step with the typed text and the sticker preview. Every text
 * change goes through afterTextChanged to updateSendButton. That method applies per-room length
 * warnings and switches the button between active and inactive looks. The sendButtonPending flag
 * lets activation run only once until the button is deactivated again. Drafts live in a static map
 * keyed by the current room id, shared by all instances. When enter-as-send is on, IME actions
 * trigger the same send path as the button.
 */
package kr.co.rensafen.library;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.rensafen.Content.ResourceBitmap;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.sticker.StickerPreView;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.broadcastmsg.InputBar;

public class ChatRoomEditText extends RelativeLayout implements TextWatcher, OnEditorActionListener, StickerPreView.StickerPreviewListener {
	/**
	 * This map is static and survives across views. It maps each room id to its last saved text,
	 * and clearDrafts empties it for every room.
	 */
	private static HashMap<String, String> drafts = new HashMap<String, String>();

	private EditTextPreIme editText;
	private View sendButton;
	private boolean useEnter;
	private StickerPreView stickerPreView;
	private ChatRoomHugActivity chatRoom;
	private InputBar.OnInputBarClickListener clickListener;
	private boolean iconMode = false;
	private ViewGroup sendContainer;
	private View sendPlaceholder;
	private boolean sendLocked = false;
	/**
	 * A single flag shared by both length checks. It records whether the current over-limit state
	 * has already shown its toast.
	 */
	boolean limitWarned = false;
	/**
	 * True means the next non-empty state must reapply the active look. It is reset on
	 * deactivation, release and sticker preview changes.
	 */
	boolean sendButtonPending = true;
	private SizeChangedListener sizeChangedListener = null;

	/**
	 * The chat room must already return a non-null sticker preview, because this view registers
	 * itself on it.
	 */
	public void setChatRoom(ChatRoomHugActivity chatRoom) {
		this.chatRoom = chatRoom;

		setStickerPreView(this.chatRoom.getStickerPreview());
	}

	public void setClickListener(InputBar.OnInputBarClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setStickerPreView(StickerPreView stickerPreView) {
		this.stickerPreView = stickerPreView;
		this.stickerPreView.setOnStickerPreViewVisibilityListener(this);
	}

	public ChatRoomEditText(Context context) {
		this(context, null);
	}

	public ChatRoomEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatRoomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated views as children of this layout, so findViewById can
		// locate the input box afterwards.
		inflater.inflate(R.layout.message_edit_text, this, true);
		editText = (EditTextPreIme) findViewById(R.id.message_edit_input_box);
		sendButtonPending = true;
	}

	private void setupEditText() {
		setOnTouchListener(new EditTextTouchListener());

		editText.setVisibility(View.VISIBLE);
		editText.addTextChangedListener(this);
		editText.setMaxLines(4);
	}

	class EditTextTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touches anywhere on this container are handed to the edit box.
			return editText.onTouchEvent(event);
		}
	}

	public void restoreDraft() {
		String str = drafts.get(DataContainer.currentRoomID);
		if (str != null) {
			SpannableString s = new SpannableString(str);
			// Saved drafts are plain strings, so emoticon spans are reapplied at the small size.
			// The caret is then moved to the end even when there is no draft.
			editText.setText(EmoticonManager.getInstance().applySpans(s, EmoticonManager.getInstance().getSmallSize()));
		}

		// set last caret position
		editText.setSelection(editText.length());
	}

	private void init() {
		inflateLayout();
		setupEditText();
	}

	public void setSendButton(View sendButton) {
		this.sendButton = sendButton;
		// When not in icon mode and the trimmed text is empty, the button gets a fixed background
		// color.
		if( !iconMode && 0 == this.editText.getText().toString().toString().trim().length() )
			this.sendButton.setBackgroundColor(-4267541);
	}
	
	public void setSendButtonViews(View veiwSendButton, ViewGroup viewSendContainer, View viewPlaceHolder, boolean isIconMode) {
		this.sendButton = veiwSendButton;
		this.iconMode = isIconMode;
		this.sendContainer = viewSendContainer;
		this.sendPlaceholder = viewPlaceHolder;
		
		// nothing to send: display the placeholder (iconized button)
		if (isIconMode && !sendLocked
				&& 0 == editText.getText().toString().toString().trim().length()
				&& (chatRoom == null || chatRoom.getStickerPreview() == null || chatRoom.getStickerPreview().getVisibility() != View.VISIBLE)
				) {
			sendPlaceholder.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.INVISIBLE);
		}
	}

	public void setUseEnter(boolean enterIsSend) {
		useEnter = enterIsSend;

		if (useEnter) {
			editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
			editText.setOnEditorActionListener(this);
			editText.setSingleLine(true);
		} else {
			editText.setSingleLine(false);
			editText.setMaxLines(4);
			String actionName = SessionManager.getContext().getResources().getString(R.string.done);
			editText.setImeActionLabel(actionName, EditorInfo.IME_ACTION_DONE);
		}
	}

	public void insertContent(ResourceBitmap bitmap) {
		EmoticonManager.getInstance().insertContent(editText, bitmap);
	}

	public void clearInput() {
		if (stickerPreView.isPreviewShowing()) {
			stickerPreView.hidePreview();
		}

		editText.setText("");
	}

	/**
	 * Ends the keyboard's composition, so the text read next is plain and whole.
	 */
	public void clearBuffer() {
		if (editText != null)
			editText.clearComposingText();
	}

	public final EditTextPreIme getEditText() {
		return editText;
	}

	public void saveDraft() {
		if (editText != null) {
			drafts.put(DataContainer.currentRoomID, editText.getText().toString());
		}
	}

	/**
	 * The edit box and send button are set to null here. Afterwards only the null-guarded methods,
	 * clearBuffer and saveDraft, can be called. Resetting sendButtonPending lets a newly attached
	 * button be activated again.
	 */
	public void release() {
		if (editText != null) {
			ViewUtils.releaseView(editText);
			editText.setOnEditorActionListener(null);
			editText.removeTextChangedListener((TextWatcher) this);
			editText.clearFocus();
			editText = null;
		}

		if (sendButton != null) {
			ViewUtils.releaseView(sendButton);
			sendButton.setOnClickListener(null);
			sendButton = null;
		}

		sendButtonPending = true;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The chat session is refreshed on any non-empty edit in regular rooms. Anybody-mode,
		// brand and temporary rooms are skipped.
		if (s.length() > 0 && chatRoom != null && !chatRoom.isAnybodyMode()
				&& !chatRoom.isBrandRoom() && !chatRoom.isTempRoom()) {

			chatRoom.refreshChatSession();
		}

		updateSendButton();
	}

	private boolean enforceMaxLength() {
		boolean contentOk = false;
		// The warning toast shows only on the transition past the limit. For example, 251
		// characters toasts, 252 does not, and dropping back to 250 re-arms the toast.
		if (editText.length() > 250) {
			boolean prevLimitWarned = limitWarned;
			limitWarned = true;
			// use toast message only when the message is updated
			if (prevLimitWarned != limitWarned)
				MessageDispatcher.showToast(getContext().getString(R.string.anybody_inputbar_limit, 250), Toast.LENGTH_SHORT);
		} else {
			contentOk = true;
			limitWarned = false;
		}
		return contentOk;
	}

	private boolean enforceBrandbuddyLimit() {
		boolean contentOk = false;
		// The comparison is >=, so exactly 2000 characters already warns, while the other check
		// allows 250.
		if (editText.length() >= 2000) {
			boolean prevLimitWarned = limitWarned;
			limitWarned = true;
			// use toast message only when the message is updated
			if (prevLimitWarned != limitWarned) {
				MessageDispatcher.showToast(getContext().getString(R.string.brandbuddy_size_text), Toast.LENGTH_SHORT);
			}
		} else {
			contentOk = true;
			limitWarned = false;
		}
		return contentOk;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void updateSendButton() {
		// This branch runs when the edit box exists but the send button or sticker preview is not
		// attached. Only the trimmed text decides the state here, and no length checks run.
		if ((sendButton == null || editText == null || stickerPreView == null) && editText != null) {
			if (0 < editText.getText().toString().trim().length()) {
				if (sendButtonPending) {
					setActiveSendButton(true);
					sendButtonPending = false;
				}
			} else {
				setActiveSendButton(false);
			}
		} else if ((editText.getText().toString().trim().length() > 0) || (stickerPreView.isPreviewShowing())) {
			if (chatRoom != null && chatRoom.isAnybodyMode()) {
				enforceMaxLength();
			} else if (chatRoom != null && (chatRoom.isBrandRoom() || chatRoom.isTempRoom()))
				enforceBrandbuddyLimit();

			if (sendButtonPending) {
				setActiveSendButton(true);
				sendButtonPending = false;
			}
		} else {
			// A locked button keeps its active state even when the input is emptied.
			if (!sendLocked)
				setActiveSendButton(false);
		}
	}

	private void setActiveSendButton(boolean active) {
		if (active) {
			((View) sendButton.getParent()).setClickable(true);
			sendButton.setClickable(true);
			// In icon mode with a container, the placeholder and button swap visibility. Otherwise
			// the background changes. A Button instance then gets its text color, padding and
			// background overwritten either way.
			if (iconMode && sendContainer != null) {
				sendPlaceholder.setVisibility(View.INVISIBLE);
				sendButton.setVisibility(View.VISIBLE);
			} else {
				sendButton.setBackgroundResource(R.drawable.chat_input_btn_send);
			}
			if(sendButton instanceof Button) {
				((Button)sendButton).setTextColor(getContext().getResources().getColor(R.drawable.chat_send_button_text_selector));
				int bottom = ViewUtils.dpToPx(getContext(), 1);
				sendButton.setPadding(0, 0,  0, bottom);
				sendButton.setBackgroundResource(R.drawable.chatroom_send_button);
				
			}
		} else {
			((View) sendButton.getParent()).setClickable(false);
			sendButton.setClickable(false);
			if (iconMode && sendContainer != null) {
				sendPlaceholder.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.INVISIBLE);
			} else {
				sendButton.setBackgroundColor(Color.rgb(0xBE, 0xE1, 0xEB));
			}
			
			if(sendButton instanceof Button) {
				((Button)sendButton).setTextColor(getContext().getResources().getColor(R.color.send_button_disable));
				int bottom = ViewUtils.dpToPx(getContext(), 1);
				sendButton.setPadding(0, 0,  0, bottom);
				sendButton.setBackgroundResource(R.drawable.btn_02_n);
			}
			
			// Deactivation re-arms activation, so the next non-empty text restores the active
			// look.
			sendButtonPending = true;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;

		// A null event means an IME action. Key events are acted on only for ACTION_DOWN, so a
		// single press does not send twice.
		if (useEnter && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch (actionId) {
			// These five action ids fall through to one shared handler.
			case EditorInfo.IME_NULL: {
				// pass down
			}
			case EditorInfo.IME_ACTION_GO: {
				// pass down
			}
			case EditorInfo.IME_ACTION_NEXT: {
				// pass down
			}
			case EditorInfo.IME_ACTION_SEND: {
				// pass down
			}
			case EditorInfo.IME_ACTION_DONE: {
				// The action is reported as handled whenever content exists, even if the button is
				// not clickable and nothing is sent. The chat room takes priority over the click
				// listener.
				if (stickerPreView.isPreviewShowing() || editText.getText().length() > 0) {
					if (sendButton.isClickable()) {
						if (chatRoom != null)
							chatRoom.onClick(sendButton);
						else if (clickListener != null) {
							clickListener.onSendClick();
						}
					}
					handled = true;
				}
				break;
			}
			}
		}

		return handled;

	}

	public void setText(String text) {
		editText.setText(text);
		// The text is stored as the current room's draft at once, without waiting for saveDraft.
		drafts.put(DataContainer.currentRoomID, text);
		try {
			editText.setSelection(editText.length());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void clearDrafts() {
		drafts.clear();
	}

	@Override
	public void onStickerPreViewShown() {
		sendButtonPending = true;
		updateSendButton();
	}

	@Override
	public void onStickerPreViewHidden() {
		// Clearing the filters also removes any length limit set through setMaxLength.
		editText.setFilters(new InputFilter[] {});
		sendButtonPending = true;
		updateSendButton();
	}

	/**
	 * Setting the lock before activating makes the empty-text path in updateSendButton leave the
	 * button active.
	 */
	public void lockSendButton() {
		sendLocked = true;
		setActiveSendButton(true);
	}

	public void setMaxLength(int maxLen) {
		editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLen)});
	}

	public static interface SizeChangedListener {
		public void onSizeChanged2(int w, int h, int oldw, int oldh);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged2(w, h, oldw, oldh);
		}
	}

	public void setSizeChangedListener(SizeChangedListener _sizeChangedListener) {
		this.sizeChangedListener = _sizeChangedListener;
	}

	public void setMaxLine(int maxline) {
		// A negative value falls back to the default of 4 lines.
		if (maxline < 0) {
			editText.setMaxLines(4);
		} else {
			editText.setMaxLines(maxline);
		}
	}
}
