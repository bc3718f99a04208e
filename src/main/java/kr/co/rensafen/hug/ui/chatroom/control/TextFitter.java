/*
 * Sizes and wraps text to fit a width. fitTextSize starts the TextView at size 20 and, for each
 * line wider than totalWidth, lowers the size until Paint.breakText fits the whole line. It
 * returns the smallest fitting size found, never above 20. wrapText sets the view's layout width
 * and rebuilds its text line by line with breakText, ending with "..." at maxLines. Both leave
 * their changes on the view: fitTextSize its last tried size, wrapText the new text and width.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextFitter {

    private ChatRoomController controller;

    public TextFitter(ChatRoomController controller) {
        this.controller = controller;
    }
    public int fitTextSize(TextView tv, int totalWidth) {
        // A null view or text, or a width of 0 or less, returns 20 without touching the view.
        if(tv == null || tv.getText() == null) return 20;
        if(totalWidth <= 0) return 20;

        Paint textPaint = tv.getPaint();
        // The text is cast to String and split at newlines so each line is measured on its own.
        String[] text_split = ((String) tv.getText()).split("\n");
        int maxFontSize = 20;

        int currentFontSize = 20;
        tv.setTextSize(currentFontSize);

        for (int i = 0; i < text_split.length; i++) {
            textPaint = tv.getPaint();
            String line = text_split[i];
            int len = line.length();
            int result = textPaint.breakText(line, true, totalWidth, null);
            // Example: if only 18 of a 25-character line fit at size 20, the size drops until
            // breakText returns 25, say at 15, and maxFontSize becomes 15. currentFontSize is not
            // reset between lines, so the next line starts from the size this one reached.
            if ((len > 0) && (result < len)) {
                while (result != len) {
                    tv.setTextSize(currentFontSize);
                    textPaint = tv.getPaint();

                    result = textPaint.breakText(line, true, totalWidth, null);
                    if (result == len) {
                        if (maxFontSize > currentFontSize) {
                            maxFontSize = currentFontSize;
                        }
                        break;
                    }
                    // Gives up and returns the best size so far when the size hits 0, nothing fits
                    // at all, or the size passes 40.
                    if (currentFontSize == 0 || result <= 0 || currentFontSize > 40) {
                        return maxFontSize;
                    }
                    if (result < len) {
                        currentFontSize--;
                        tv.setTextSize(currentFontSize);
                    } else {
                        currentFontSize++;
                        tv.setTextSize(currentFontSize);
                    }
                }
            }
        }
        return maxFontSize;
    }

    public static int wrapText(TextView tv, final int availableWidth, int contentWidth, final int maxLines, final String originalText) {
        // Get the text view's paint object
        Paint textPaint = tv.getPaint();
        // Wrapped text is now saved here.
        tv.setText("");
        String strForCalculateWidth = originalText;
        int measureWidth = textPaint.breakText(originalText, true, availableWidth, null);
        // When the whole text fits availableWidth, that width replaces the caller's contentWidth.
        if (measureWidth >= strForCalculateWidth.length()) {
            contentWidth = availableWidth;
        }

        ViewGroup.LayoutParams param = tv.getLayoutParams();
        // Only LinearLayout and RelativeLayout params get the new width; other param types keep
        // theirs.
        if(param instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) param;
            linearParam.width = contentWidth;
        } else if(param instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relParam = (RelativeLayout.LayoutParams) param;
            relParam.width = contentWidth;
        }

        // Current line number
        int lineCount = 0;

        String wrappedText = originalText;
        // For each line...
        while (wrappedText.length() > 0 && lineCount++ <= maxLines) {
            int subLocation = textPaint.breakText(wrappedText, true, contentWidth, null);
            if (wrappedText.length() <= subLocation) {
                tv.append(wrappedText);
                break;
            } else {
                // On line maxLines with text still left, each round cuts `width` more characters,
                // appends "..." and trims to what breakText fits. It stops once the result still
                // ends in "...". Example: if 10 characters fit, 9+"..." is cut to 10 and loses the
                // dots, then 8+"..." is tried, and so on.
                if (lineCount == maxLines) {
                    int width = 1;
                    while (!wrappedText.endsWith("...")) {
                        wrappedText = wrappedText.substring(0, subLocation - width) + "...";
                        measureWidth = textPaint.breakText(wrappedText, true, contentWidth, null);
                        wrappedText = wrappedText.substring(0, measureWidth);
                        width++;
                    }
                    tv.append(wrappedText);
                    break;
                } else {
                    final String line = wrappedText.substring(0, subLocation);
                    tv.append(line);
                }
            }
            // The rest of the text continues from the break point, with a newline appended between
            // lines.
            wrappedText = wrappedText.substring(subLocation);
            tv.append("\n");
        }
        // Returns the width that was written into the layout params.
        return contentWidth;
    }

}
