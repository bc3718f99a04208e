/*
 * Provides the input row for the broadcast screen: an edit box, a send button, an invite button
 * and an emoticon button that toggles a sticker panel. Send and invite taps are forwarded to an
 * OnInputBarClickListener. Picked emoticons go into the text, and picked stickers go to the
 * StickerPreView handed in by setStickerPreView. The sticker panel is inflated on first use and
 * shown in an OverlayWindow sized from the screen, status bar and action bar heights, so
 * setActionBar and setStickerPreView must be called before the panel is opened or send is tapped.
 */
package kr.co.rensafen.ui.broadcastmsg;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import kr.co.rensafen.R;
import kr.co.rensafen.Content.ResourceBitmap;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.library.ChatRoomEditText;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.OverlayWindow;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.sticker.StickerPanelView;
import kr.co.rensafen.sticker.StickerPreView;

public class InputBar extends RelativeLayout implements View.OnClickListener,
        StickerPanelView.StickerPanelListener {

    public interface OnInputBarClickListener {
        void onSendClick();

        void onInviteClick();
    }

    private ImageButton functionButton,
            emoticonButton;
    private View sendButton;
    private ChatRoomEditText inputEditText;
    private OnInputBarClickListener clickListener;
    /**
     * Only its height is used, in the overlay sizing and keyboard checks, so it must be set before
     * those run.
     */
    private ActionBar actionBar;

    private StickerPanelView stickerPanelView;

    private StickerPreView stickerPreView;

    /**
     * Kept from init and cast to Activity to reach the window, so the bar must be created with an
     * Activity context.
     */
    private Context context;

    public InputBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public InputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Font size defaults to 4 and send-by-enter to off when the preferences are unset.
        int fontSize = PrefManager.getInstance().getInt2(this.context,
                "Font.size", 4);
        boolean sendByEnter = PrefManager.getInstance().getBoolean2(
                this.context, "Message.sendbyenter", false);

        inflateViews();
        setupViews(sendByEnter, fontSize);
    }

    private void inflateViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chat_room_inputbar, this, true);

        functionButton = (ImageButton) findViewById(R.id.functionButton);
        sendButton = findViewById(R.id.send);
        emoticonButton = (ImageButton) findViewById(R.id.emoticonButton);
        inputEditText = (ChatRoomEditText) findViewById(R.id.inputString);
    }

    private void setupViews(boolean sendByEnter, int fontSize) {
        // The whole bar is clickable, so taps on its background are consumed here.
        setClickable(true);

        functionButton.setOnClickListener(this);
        sendButton.setClickable(false);
        sendButton.setOnClickListener(this);
        sendButton.setSoundEffectsEnabled(false);
        emoticonButton.setOnClickListener(this);

        inputEditText.setSendButton(sendButton);
        inputEditText.setUseEnter(sendByEnter);
        inputEditText.getEditText().setOnClickListener(this);
        // The preference is an offset from 13 sp, so the default of 4 gives 17 sp text.
        inputEditText.getEditText().setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                fontSize + 13);
        inputEditText
                .getEditText()
                .setOnKeyPreImeListener(new BackKeyListener(this));
    }

    /**
     * Does nothing until the emoticon button has created the panel.
     */
    public void pauseStickerPanel() {
        if (stickerPanelView != null)
            stickerPanelView.onPause();
    }

    public void setStickerPreView(StickerPreView stickerPreView) {
        this.stickerPreView = stickerPreView;
        inputEditText.setStickerPreView(this.stickerPreView);
    }

    public void onPause() {
        hideStickerPanel();
    }

    /**
     * Every field is nulled after release, so later calls such as hideStickerPanel skip the
     * released views.
     */
    public void release() {
        if (inputEditText != null) {
            inputEditText.release();
            inputEditText = null;
        }
        if (functionButton != null) {
            ViewUtils.recycle(functionButton);
            functionButton = null;
        }
        if (sendButton != null) {
            ViewUtils.recycle(sendButton);
            sendButton = null;
        }
        if (stickerPanelView != null) {
            // The panel is hidden before it is recycled so its overlay and the bar's margin are
            // reset first.
            hideStickerPanel();
            ViewUtils.recycle(stickerPanelView);
            stickerPanelView.release();
            stickerPanelView = null;
        }
        if (emoticonButton != null) {
            ViewUtils.recycle(emoticonButton);
            emoticonButton = null;
        }
        if (stickerPreView != null) {
            ViewUtils.recycle(stickerPreView);
            stickerPreView = null;
        }
    }

    public void clearInput() {
        inputEditText.clearInput();
    }

    public String getText() {
        return inputEditText.getEditText().getText().toString();
    }

    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setFunctionKeyBackground(int res) {
        functionButton.setBackgroundResource(res);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.functionButton:
                hideStickerPanel();
                if (clickListener != null)
                    clickListener.onInviteClick();
                break;
            case R.id.emoticonButton:
                toggleEmoticonPanel();
                break;
            case R.id.send:
                // Send fires when a sticker is previewed, or when a listener is set and the text
                // is not empty; empty text with no sticker does nothing.
                if (stickerPreView.isShown()
                        || clickListener != null && getText().length() != 0) {
                    clickListener.onSendClick();
                }
                break;
            // A tap on the view with id message_edit_input_box closes the sticker panel.
            case R.id.message_edit_input_box:
                hideStickerPanel();
                break;
        }
    }

    private void toggleEmoticonPanel() {
        ensureStickerPanel();

        if (!isStickerPanelShown())
            showStickerPanel();
        else
            hideStickerPanel();
    }

    /**
     * Created once and then kept; it starts INVISIBLE, so isStickerPanelShown stays false until
     * showStickerPanel runs.
     */
    private void ensureStickerPanel() {
        if (stickerPanelView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            stickerPanelView = (StickerPanelView) inflater.inflate(
                    R.layout.sticker_panel_view, null);
            // Opens on the second installed pack id (index 1), so at least two packs must be
            // installed when the panel is first made.
            String stickerId = (String) StickerManager.getInstance().getInstalledPackIds()
                    .get(1);
            stickerPanelView.setCategory(stickerId);
            stickerPanelView.setOnClickContentPanelItem(this);
            stickerPanelView.setVisibility(View.INVISIBLE);
        }
    }

    private void setSeltecedEmoticonButton(boolean isSelected) {
        if (isSelected)
            emoticonButton.setImageResource(R.drawable.btn_chat_emotion_s);
        else
            emoticonButton.setImageResource(R.drawable.chat_input_emoticon);
    }

    /**
     * Marks the panel VISIBLE before any sizing, so isStickerPanelShown is true even in the branch
     * that only asks for the keyboard.
     */
    final void showStickerPanel() {
        emoticonButton.setVisibility(View.VISIBLE);
        setSeltecedEmoticonButton(true);
        stickerPanelView.setVisibility(View.VISIBLE);

        // In full screen the panel fills the space below the bar. With screen 1920, bar 150,
        // status bar 75 and actionBar.getHeight() 168, the height is 1920-150-75-168 = 1527. The same
        // value becomes the bar's bottom margin, which pushes the bar to the top of the content.
        if (CommonUtils.isFullScreen()) {
            int contentsHeight = CommonUtils.getScreenHeight() - getHeight()
                    - CommonUtils.getStatusBarHeight(((Activity) context).getWindow())
                    - actionBar.getHeight();

            OverlayWindow.getInstance(context).showWithSize(stickerPanelView,
                    0, getHeight(), -1, contentsHeight);

            // The margin equals the overlay height, so hideStickerPanel has to put it back to 0.
            LayoutParams param = (LayoutParams) getLayoutParams();
            param.bottomMargin = CommonUtils.getScreenHeight() - getHeight()
                    - CommonUtils.getStatusBarHeight(((Activity) context).getWindow())
                    - actionBar.getHeight();
            setLayoutParams(param);
        } else {
            // Without the keyboard up, this method places no overlay: it registers a
            // KeyboardLayoutListener and requests the soft keyboard instead.
            if (!isKeyboardShown()) {
                final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
                viewTreeObserver
                        .addOnGlobalLayoutListener(new KeyboardLayoutListener(
                                this, viewTreeObserver));
            }

            InputMethodManager manager = ((InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE));

            if (!isKeyboardShown()) {
                manager.showSoftInput(inputEditText.getEditText(), 0);
            } else {
                // With the keyboard up, the panel covers from the bar's bottom to the screen's
                // bottom. With bottom 900, screen 1920, actionBar.getHeight() 168 and status bar 75, that
                // is 777 + 1 = 778 px.
                int inputBarBottom = getBottom();
                int currentHeight = CommonUtils.getScreenHeight()
                        - inputBarBottom - actionBar.getHeight()
                        - CommonUtils.getStatusBarHeight(((Activity) context).getWindow());

                OverlayWindow.getInstance(context).showWithSize(
                        stickerPanelView, 0, inputBarBottom, -1,
                        currentHeight + 1);
            }
        }
    }

    public void hideStickerPanel() {
        // Overlay hiding and the margin reset run only when the panel is showing, undoing what
        // showStickerPanel set in full screen.
        if (isStickerPanelShown()) {
            OverlayWindow.getInstance(context).hide(stickerPanelView);
            LayoutParams param = (LayoutParams) getLayoutParams();
            param.bottomMargin = 0;
            setLayoutParams(param);
        }

        if (emoticonButton != null) {
            emoticonButton.setVisibility(View.VISIBLE);
            setSeltecedEmoticonButton(false);
        }

        // The null checks let this run before the panel exists and after release.
        if (stickerPanelView != null)
            stickerPanelView.setVisibility(View.INVISIBLE);
    }

    public boolean isStickerPanelShown() {
        // Shown means created and VISIBLE; the overlay itself is not queried.
        return stickerPanelView != null
                && stickerPanelView.getVisibility() == VISIBLE;
    }

    /**
     * The keyboard is taken as shown whenever the bar's bottom plus actionBar.getHeight() plus the status
     * bar does not equal the screen height. With 168 + 1677 + 75 = 1920 it counts as hidden.
     */
    private boolean isKeyboardShown() {
        int inputBarBottom = getBottom();
        int calculatedBottom = actionBar.getHeight() + inputBarBottom;

        return calculatedBottom
                + CommonUtils.getStatusBarHeight(((Activity) context).getWindow()) != CommonUtils
                .getScreenHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public boolean hideStickerPanelIfShown() {
        // Returns true when it closed the panel, which the activity's onBackPressed uses to
        // consume the back press.
        if (isStickerPanelShown()) {
            hideStickerPanel();
            return true;
        }
        return false;
    }

    public StickerPanelView getStickerPanelView() {
        return stickerPanelView;
    }

    public StickerPreView getStickerPreView() {
        return stickerPreView;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Closes the panel and the keyboard, then reloads the panel's content for the new
        // configuration.
        hideStickerPanel();
        InputMethodManager manager = ((InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(inputEditText.getEditText()
                .getWindowToken(), 0);
        if (stickerPanelView != null)
            stickerPanelView.reload();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onEmoticonSelected(ResourceBitmap emoticon) {
        inputEditText.insertContent(emoticon);
    }

    @Override
    public void onStickerSelected(StickerSource emoticon) {
        // Puts the sticker into the preview; the activity's onSendClick then sends it with or
        // alongside the text.
        stickerPreView.show(emoticon);
    }

    public void setOnInputBarClickListener(OnInputBarClickListener listener) {
        // The listener is also given to the edit box, a step skipped once the edit box has been
        // released.
        this.clickListener = listener;
        if (inputEditText != null)
            inputEditText.setClickListener(listener);
    }

}
