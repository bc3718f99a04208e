/*
 * Match filter that accepts a span only if it holds at least five digit characters, and stops
 * scanning at the fifth.
 */
package kr.co.rensafen.library;

class DigitCountFilter implements TicTocLinkify.MatchFilter {

	@Override
	public final boolean accept(final CharSequence s, int start, final int end) {
		int digitCount = 0;
		while (start < end) {
			if (Character.isDigit(s.charAt(start))) {
				digitCount++;
				if (digitCount >= 5) {
					return true;
				}
			}
			start++;
		}
		return false;
	}

}
