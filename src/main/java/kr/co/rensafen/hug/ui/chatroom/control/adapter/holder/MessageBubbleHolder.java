/*
 * Binds a sticker message. The content is split on ':' into at most four parts: the third part's
 * first character picks a text style and the fourth is the caption. When no sticker is found, the
 * bubble is cleared. Otherwise the sticker view is reset and sized, a placeholder shows until the
 * image is cached, and the sticker loads with a GifLoadListener. That listener and
 * StickerEventListener read the package-private helper, message and gifDecodeListener fields and
 * compare the view's tag with message's id.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.chat.ChatItemView;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.library.GifFrameListener;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.TicTocLinkify;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.widget.GifView;

public class MessageBubbleHolder implements ChatItemView, VideoBinder{

	MessageHolderFactory helper = null;
	private TextView textView = null;
	DataMessage message;
	/**
	 * This is created once per holder and wraps a StickerEventListener; GifLoadListener attaches
	 * it to the view before playback.
	 */
	GifFrameListener gifDecodeListener = ListenerFactory.createFrameListener(new StickerEventListener(this));

	@Override
	public void bind(DataMessage message, Context context, int textSizeDp, OnClickListener clickListener, OnLongClickListener longListener, boolean hideTitle, MessageHolderFactory helper) {
		this.helper = helper;
		findTextView();
		// The message is stored before binding, because the load callbacks compare against it
		// later.
		this.message = message;
		this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeDp + 12);
		bindText(context, message, textSizeDp, clickListener, longListener);
		helper.bindView(message, helper.getContentView());
		
		this.textView.setFocusable(false);
		helper.getSession().getButton().setOnClickListener(clickListener);
		helper.getSession().getButton().setTag(message);
		helper.getSession().getButton().setFocusable(false);
		helper.bindText(helper.getDateHolder().getDateView(), message, context, hideTitle);
		// Setup runs only when a caption is shown, and it passes content type 0.
		if (this.textView.getVisibility() == View.VISIBLE) {
			helper.setup(context, textView, 0);
		}
	}

	private void findTextView() {
		textView = helper.getHubListener().getBubbleHolder().getTextView();
	}

	private void clearBubble() {
		GifView stickerView = helper.getHubListener().getBubbleHolder().getStickerView();
		stickerView.setImageBitmap(null);
		stickerView.clear();
		stickerView.stop();
		stickerView.setOnClickListener(null);
		stickerView.setOnLongClickListener(null);
		stickerView.setVisibility(View.INVISIBLE);
		helper.getHubListener().getBubbleHolder().getPlaceholderView().setVisibility(View.GONE);
		textView.setText("");
		textView.setTag(null);
		textView.setOnClickListener(null);
		textView.setOnLongClickListener(null);
		textView.setVisibility(View.GONE);
	}
	
	private void bindText(Context context, DataMessage message, int textSize, OnClickListener clickListener, OnLongClickListener longListener) {
		String content = message.getContent();
		// A limit of 4 keeps any colons inside the text, so "a:b:R:hi:there" gives text
		// "hi:there". Fewer than three colons throws before the sticker lookup.
		String[] pieces = content.split(":", 4);
		String style = pieces[2];
		String text = pieces[3];
		StickerSource sticker;
		// If the sticker lookup returns null or throws, the old sticker and text are cleared and
		// this returns.
		try {
			sticker = StickerManager.getInstance().getStickerFromMessage(message);
			if (sticker == null) {
				clearBubble();
				return ;
			}
		} catch (Exception e) {
			clearBubble();
			return ;
		}
		bindSticker(context, sticker, clickListener, longListener, message);
		// Split never yields null, so only empty text takes this path. It hides the view and
		// resets the size to 16sp.
		if (text == null || text.equals(""))
		{
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setText("");
			textView.setVisibility(View.GONE);
			return ;
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 12);
		textView.setVisibility(View.VISIBLE);
		// 'R' adds emoji spans and links, and 'T' sets plain text. Any other first character
		// leaves the text, tag and listeners as an earlier bind set them.
		switch (style.charAt(0)) {
		case 'R':
			SpannableString str = new SpannableString(text);
			textView.setText(EmoticonManager.getInstance().applyEmojiSpans(str));
			TicTocLinkify.addLinks(textView, Linkify.ALL);
			textView.setTag(text);
			textView.setOnClickListener(clickListener);
			textView.setOnLongClickListener(longListener);
			break;
		case 'T':
			textView.setText(text);
			textView.setOnClickListener(clickListener);
			textView.setOnLongClickListener(longListener);
			textView.setTag(text);
			break;
		}
	}

	private void bindSticker(Context context, StickerSource sticker, OnClickListener clickListener, OnLongClickListener longListener, DataMessage message) {
		// The view gets square params of the sticker size.
		int size = StickerManager.getInstance().getStickerSize();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		helper.getHubListener().getBubbleHolder().getStickerView().setVisibility(View.INVISIBLE);
		helper.getHubListener().getBubbleHolder().getPlaceholderView().setVisibility(View.GONE);
		helper.getHubListener().getBubbleHolder().getStickerView().setImageBitmap(null);
		helper.getHubListener().getBubbleHolder().getStickerView().clear();
		helper.getHubListener().getBubbleHolder().getStickerView().stop();
		helper.getHubListener().getBubbleHolder().getStickerView().setLayoutParams(params);
		helper.getHubListener().getBubbleHolder().getStickerView().setOnClickListener(clickListener);
		helper.getHubListener().getBubbleHolder().getStickerView().setOnLongClickListener(longListener);
		// The bitmap cache is checked by image name. Cached stickers show the view at once;
		// otherwise the placeholder shows until GifLoadListener swaps them.
		if (FileManager.getBitmapCache().isLoaded(sticker.getImageName())) {
			helper.getHubListener().getBubbleHolder().getPlaceholderView().setVisibility(View.INVISIBLE);
			helper.getHubListener().getBubbleHolder().getStickerView().setVisibility(View.VISIBLE);
		} else {
			helper.getHubListener().getBubbleHolder().getPlaceholderView().setVisibility(View.VISIBLE);
			helper.getHubListener().getBubbleHolder().getStickerView().setVisibility(View.INVISIBLE);
		}
		((Sticker)sticker).loadImageForMessage(helper.getHubListener().getBubbleHolder().getStickerView(), message, new GifLoadListener(this));
	}

	@Override
	public void release() {
		// Like GifLoadListener, this returns early if any link in the chain to the sticker view is
		// missing.
		if (helper.getHubListener() == null || 
			helper.getHubListener().getBubbleHolder() == null ||
			helper.getHubListener().getBubbleHolder().getStickerView() == null)
			return ;
		GifView gif = helper.getHubListener().getBubbleHolder().getStickerView();
		if (gif != null)
			gif.stopAnimation();
	}
	
}
