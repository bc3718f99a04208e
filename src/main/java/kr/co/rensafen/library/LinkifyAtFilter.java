/*
 * Match filter that rejects any match starting right after an '@' character.
 */
package kr.co.rensafen.library;

class LinkifyAtFilter implements TicTocLinkify.MatchFilter {

	@Override
	public final boolean accept(final CharSequence s, final int start, final int end) {
		return start == 0 || s.charAt(start - 1) != '@';
	}

}
