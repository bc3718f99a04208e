/*
 * Holds a chat room's look: the font, balloon and pattern values, the background bitmap, and the
 * text color, read-count color and check icon derived from them. loadTheme reads the room's values
 * from DataContainer and a background image named after the room id. A null room id, an unknown
 * room, or any of the three values equal to -1 falls back to values from preferences and a shared
 * background.jpg. updateColors runs after every load and after setPattern or setBackground, so the
 * derived values follow those two inputs. Getters turn the balloon index and a message type into
 * bubble drawables, and the pattern into a resource.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

import android.graphics.Bitmap;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.ui.ChatroomSetting_Pattern;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataRoom;

public class ChatRoomThemeManager {

    private ChatRoomController controller;

    public ChatRoomThemeManager(ChatRoomController controller) {
        this.controller = controller;
    }

    private int font;
    private int balloon;
    private int pattern;

    private int textColor;
    private int readCountColor;
    private int checkIcon;
    public void loadTheme(String roomId) {
        loadRoomTheme(roomId);
    }

    private Bitmap background;
    private void loadRoomTheme(String roomId) {
        if (roomId == null) {
            resetDefaultTheme();
            return;
        }
        DataRoom r = DataContainer.findRoom(roomId);
        applyRoomTheme(r);
    }

    private void applyRoomTheme(DataRoom r) {
        if (r == null) {
            resetDefaultTheme();
            return;
        }

        font = r.getRoomFont();
        balloon = r.getRoomBalloon();
        pattern = r.getRoomPattern();
        // The path is the background directory plus the room ID plus ".jpg"; a missing image
        // leaves background null, which updateColors checks.
        String bgPath = StorageDirectories.getBackgroundDirectory() + r.getRoomID() + ".jpg";
        background = MediaManager.loadBitmap(bgPath);
        // If any one value is -1, resetDefaultTheme replaces all three values and the background
        // loaded above.
        if (font == -1 || balloon == -1 || pattern == -1) {
            resetDefaultTheme();
        }
        updateColors();
    }


    private void resetDefaultTheme() {
        // 4, 0 and 0 are passed to getInt2 as the fallback values for font, balloon and pattern.
        font = PrefManager.getInstance().getInt2(SessionManager.getContext(), "Font.size", 4);
        balloon = PrefManager.getInstance().getInt2(SessionManager.getContext(), "Theme.balloon", 0);
        pattern = PrefManager.getInstance().getInt2(SessionManager.getContext(), "Theme.pattern", 0);
        background = MediaManager.loadBitmap(StorageDirectories.getBackgroundDirectory() + "background.jpg");
        updateColors();
    }

    // 패턴 등이 변경될 때 색상 업데이트
    private void updateColors() {
        // Color set 1 is used only for patterns 0 to 3 or 100 with no background image. Example:
        // pattern 2 without an image gives color1, and pattern 2 with an image gives color2.
        if (((pattern >= 0 && pattern <= 3) || pattern == 100) && background == null) {
            textColor = SessionManager.getContext().getResources().getColor(R.color.chatroom_setting_theme_text_color1);
            readCountColor = SessionManager.getContext().getResources().getColor(R.color.chatroom_setting_read_cnt_text_color1);
            checkIcon = R.drawable.icon_chat_state_doublecheck;

        } else {
            textColor = SessionManager.getContext().getResources().getColor(R.color.chatroom_setting_theme_text_color2);
            readCountColor = SessionManager.getContext().getResources().getColor(R.color.chatroom_setting_read_cnt_text_color2);
            checkIcon = R.drawable.icon_chat_state_doublecheck;
        }
    }

    // 테마 관련 기능
    public void setFont(int font) {
        // setFont and setBalloon leave the colors alone, since those depend only on pattern and
        // background.
        this.font = font;
    }

    public void setBalloon(int balloon) {
        this.balloon = balloon;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
        updateColors();
    }

    public void setBackground(Bitmap background) {
        this.background = background;
        updateColors();
    }

    public int getFont() {
        return font;
    }

    public int getBalloon() {
        return balloon;
    }

    public int getPattern() {
        return pattern;
    }

    public int getTextColor() {
        return textColor;
    }


    public int getCheckIcon() {
        return checkIcon;
    }

    /**
     * For types 0, 5, 7 and 12, balloon 0 to 3 picks the plain, yellow, green or red "me" bubble,
     * and other values keep the plain one. Other types get the contact variants. Example: balloon
     * 2 with type 7 gives bubble_chat_me_green.
     */
    public int getSelfBubble(int type) {
        int bubble = R.drawable.bubble_chat_me;
        if (isMine(type)) {
            switch (balloon) {
                case 0:
                    bubble = R.drawable.bubble_chat_me;
                    break;
                case 1:
                    bubble = R.drawable.bubble_chat_me_yellow;
                    break;
                case 2:
                    bubble = R.drawable.bubble_chat_me_green;
                    break;
                case 3:
                    bubble = R.drawable.bubble_chat_me_red;
                    break;
            }
        } else {
            switch (balloon) {
                case 0:
                    bubble = R.drawable.bubble_chat_contact_me;
                    break;
                case 1:
                    bubble = R.drawable.bubble_chat_contact_me_yellow;
                    break;
                case 2:
                    bubble = R.drawable.bubble_chat_contact_me_green;
                    break;
                case 3:
                    bubble = R.drawable.bubble_chat_contact_me_red;
                    break;
                default:
                    bubble = R.drawable.bubble_chat_contact_me;
                    break;
            }
        }
        return bubble;
    }

    public int getOtherBubble(int type) {
        // The balloon index is ignored here; only the type picks between the two drawables.
        int bubble = R.drawable.bubble_chat_you;
        if (isMine(type)) {
            bubble = R.drawable.bubble_chat_you;
        } else {
            bubble = R.drawable.bubble_chat_contact_you;
        }
        return bubble;
    }

    private boolean isMine(int type) {
        return type == 0 ||
                type == 7 ||
                type == 12 ||
                type == 5;
    }

    public int getPatternResource() {
        // An out-of-range pattern falls back to the first entry; pattern 100 gives
        // patternColors[0] unless the array has more than 100 entries.
        return pattern >= 0 && pattern < ChatroomSetting_Pattern.patternColors.length ? ChatroomSetting_Pattern.patternColors[pattern] : ChatroomSetting_Pattern.patternColors[0];
    }

    public Bitmap getBackground() {
        return background;
    }

    // The room and its balloons reach the theme under these names. The font value is the text
    // size step that the binders add to their base size.
    public int getFontSize() {
        return font;
    }

    public int getThemeId() {
        return font;
    }

    public int getBalloonStyle() {
        return font;
    }

    public int getReadIconResource() {
        return checkIcon;
    }

    public Bitmap getBackgroundBitmap() {
        return background;
    }
}
