/*
 * Derives pixel sizes for image type codes from the screen. Types 2, 3 and 4 use small sizes
 * scaled from screen width against a 320-pixel base. Type 1 uses a large size based on half the
 * screen height, capped at 640. Type 5715 uses the platform's large notification icon width,
 * scaled the same way and applied as a square. Any other type yields 0.
 */
package kr.co.rensafen.social.library;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.CommonUtils;

public class ImageSizes {

    private static int smallWidth() {
        // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives
        // 240*1080/320 = 810. A zero result falls back to 120.
        int width = 240 * CommonUtils.getScreenWidth() / 320;
        return width == 0 ? 120 : width;
    }

    private static int smallHeight() {
        // Same scale with 205: a 1080-pixel width gives 691 after truncation, or 102 when the
        // result is 0.
        int height = 205 * CommonUtils.getScreenWidth() / 320;
        return height == 0 ? 102 : height;
    }

    private static int largeWidth() {
        float width = 640;
        // Screens taller than 360 use half the height, capped at 640: 1000 tall gives 500 and 1920
        // tall gives 640. Shorter screens get 240.
        if(CommonUtils.getScreenHeight() > 360) {
            width = CommonUtils.getScreenHeight() / 2f;
            if(width >= 640) {
                width = 640;
            }
            float scaledWidth = width * 0.8f;
        } else {
            width = 240 * 0.8f;
            width = 240;
        }
        return (int)width;
    }

    private static int largeHeight() {
        float height = 640;
        if(CommonUtils.getScreenHeight() > 360) {
            height = CommonUtils.getScreenHeight() / 2f;
            if(height >= 640) {
                height = 640;
            }
            // The large height is 80% of the same base, so a screen 1000 tall gives 400 against a
            // width of 500.
            height *= 0.8f;
        } else {
            // Short screens get 192, again 80% of their width of 240.
            height = 240 * 0.8f;
        }
        return (int)height;
    }

    public static int getSizeForType(int type) {
        int size = 0;

        switch(type) {
        case 1 :
            size = largeWidth();
            break;
        case 4 :
            size = smallWidth();
            break;
        case 2 :
            size = smallWidth();
            break;
        case 3 :
            size = smallWidth();
            break;
        case 5715 :
            size = getScaledIconWidth();
            break;
        default:break;
        }
        return size;
    }

    public static int getScaledIconWidth() {
        int iconSize = SessionManager.getContext().getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
        // The dimension resource is already in pixels and is scaled again by screen width over
        // 320.
        return iconSize * CommonUtils.getScreenWidth() / 320;
    }

    public static int getHeightForType(int type) {
        int height = 0;

        switch(type) {
        case 1 :
            height = largeHeight();
            break;
        case 4 :
            height = smallHeight();
            break;
        case 2 :
            height = smallHeight();
            break;
        case 3 :
            height = smallHeight();
            break;
        // Falling through to default changes nothing, so the icon height equals the icon width.
        case 5715 :
            height = getScaledIconWidth();
        default:break;
        }
        return height;
    }

    public static float getSmallAspectRatio() {
        // About 205/240, near 0.854, on any screen apart from truncation.
        return (float)smallHeight() / (float)smallWidth();
    }

    public static float getLargeAspectRatio() {
        // 0.8 on any screen, apart from truncation.
        return (float)largeHeight() / (float)largeWidth();
    }
}
