/*
 * Accepts an edit only if all of the inserted text is ASCII letters or digits.
 */
package kr.co.rensafen.library;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class AlphanumericInputFilter implements InputFilter
{
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
                // One bad character rejects the whole insertion, so pasting "ab-c" inserts
                // nothing; an empty source, as in a deletion, matches and passes.
                if (!Pattern.compile("[abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789]*").matcher(source).matches())
                {
                        return "";
                }

                return source;
        }
}
