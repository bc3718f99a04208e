/*
 * Builds one shared toast that shows an incoming-chat alarm near the top of the screen, with an
 * icon, an optional sender name, an optional room name and the message text. getSharedToast
 * creates the single instance on first use, and the constructor fixes its size, position and
 * duration. Callers fill it through the setters and then show it. Group icons come from the shared
 * bitmap cache when present; otherwise a placeholder is shown and a loader is started, and the
 * loader's callback later caches or displays the icon.
 */
package kr.co.rensafen.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class ChatAlarmToast extends Toast {
    /**
     * Created on the first getSharedToast call and reused after that.
     */
    private static ChatAlarmToast instance;
    
    public static ChatAlarmToast getSharedToast() {
        if (instance == null) {
            instance = new ChatAlarmToast(SessionManager.getContext());
        }
        return instance;
    }

    private RelativeLayout layout;
    private Context context;
    PositionedImageView image;
    private TextView nameView;
    private TextView roomNameView;
    private TextView messageView;
    
    /**
     * Shared callback for non-social group icons; it stores the loaded icon under key + "_noti"
     * for the next alarm and does not touch the current view.
     */
    ResultCallback callback = new ToastBitmapCallback(this);

    public ChatAlarmToast(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        createView();
        setupListeners();
    }

    private void createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the width is set explicitly on the inner layout below.
        View view = inflater.inflate(R.layout.view_toast, null);
        setView(view);

        image = (PositionedImageView) view.findViewById(R.id.img);
        nameView = (TextView) view.findViewById(R.id.txt_name);
        roomNameView = (TextView) view.findViewById(R.id.txt_room_name);
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        nameView.setVisibility(View.GONE);
        roomNameView.setVisibility(View.GONE);
        layout = (RelativeLayout) view.findViewById(R.id.ly);
        int deviceWidth = CommonUtils.getScreenWidth();
        // Leaves a 30 dp margin on each side; if 30 dp converts to 90 px, a 1080 px screen gives
        // 1080 - 180 = 900 px.
        LayoutParams params = new LayoutParams(deviceWidth - ViewUtils.dpToPx(context, 30) * 2, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.dpToPx(context, 80));
        layout.setLayoutParams(params);
        setDuration(Toast.LENGTH_SHORT);
    }

    private void setupListeners() {

    }
    
    /**
     * One-to-one chats always get the fixed icon. For groups the cache key is "S_N_" + key when
     * social and key + "_noti" otherwise, so key "abc" checks "abc_noti".
     */
    public void setImage(boolean isGroup, String key, boolean isSocial) {
        if (!isGroup) {
            image.setImageResource(R.drawable.alarm_pop_individual_icon);
        } else {
            String uniqueKey = null;
            if (isSocial) {
                uniqueKey = "S_N_" + key;
            } else {
                uniqueKey = key + "_noti";
            }
            if (FileManager.getBitmapCache().isLoaded(uniqueKey)) {
                image.setImageBitmap(FileManager.getBitmapCache().get(uniqueKey));
            } else {
                // The same position stamps the view and the loader request; it is server time
                // divided by 1,000,000, so 5,000,000,000 gives 5,000.
                int position = (int) (AppClock.getServerTime() / 1000000);
                image.setImageResource(R.drawable.alarm_pop_individual_icon);
                image.setPosition(position);
                // A null or default key never starts a loader. uniqueKey equals
                // "thumbnail_default_80_noti" only for the non-social default key; a null key
                // ("null_noti") or a social default keeps the placeholder.
                if (key == null || key.equals("thumbnail_default_80")) {
                    if (uniqueKey.equals("thumbnail_default_80_noti")) {
                        Bitmap bitmap = FileManager.createAlarmIcon(1, 0);
                        FileManager.getBitmapCache().put(uniqueKey, bitmap);
                        image.setImageBitmap(bitmap);
                    }
                } else {
                    if (isSocial) {
                        // The callback later reads the "S_N_" + key cache entry and queues it onto
                        // the image view.
                        ImageLoaderThread.loadCroppedImageWithListener(key, null, 0, 5715, new ToastNotiBitmapCallback(this, key));
                    } else {
                        ImageLoaderThread.loadPositionedImage(key, image, position, callback);
                    }
                }
            }
        }
    }
    
    /**
     * Queued through MessageDispatcher with position 0 and animation off, not set directly.
     */
    public void setBitmap(Bitmap bitmap) {
        MessageDispatcher.showPositionedImage(image, bitmap, 0, true);
    }

    public void setName(boolean isGroup, String name) {
        nameView.setVisibility((isGroup ? View.GONE : View.VISIBLE));
        nameView.setText(name);
    }

    public void setRoomName(boolean isGroup, String name) {
        // The room line appears only for groups with a non-empty name, formatted through
        // chat_toast_room_name.
        if(isGroup && !TextUtils.isEmpty(name)){
            roomNameView.setText(String.format(context.getString(R.string.chat_toast_room_name),name));
            roomNameView.setVisibility(View.VISIBLE);
        } else {
            roomNameView.setVisibility(View.GONE);
        }
    }

    /**
     * key holds the text shown. Social text gets emoticon spans applied, while other text is set
     * as is.
     */
    public void setMessage(String key, boolean isSocial) {
        if (isSocial) {
            SpannableString sp = new SpannableString(key);
            messageView.setText(EmoticonManager.getInstance().applyInlineSpans(sp));
        } else {
            messageView.setText(key);
        }
    }
}
