/*
 * Length filter that also tells a listener whenever the base filter rejects an insertion outright.
 */
package kr.co.rensafen.library;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthLimitFilter extends InputFilter.LengthFilter {
	public interface LimitListener {
		void onLimitReached();
	}

	private LimitListener listener;

	public LengthLimitFilter(int max, LimitListener listener) {
		super(max);
		this.listener = listener;
	}

	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence srcFiltered = super.filter(source, start, end, dest,
				dstart, dend);

		// The base filter returns an empty string when no room is left, so only a fully blocked
		// insert fires the listener; a truncated one does not.
		if (srcFiltered != null && srcFiltered.equals("")) {
			listener.onLimitReached();
		}

		return srcFiltered;
	}
}
