/*
 * Text transformer that ignores the matched string and builds the link text from the Matcher
 * through LinkifyHelper.
 */
package kr.co.rensafen.library;

import java.util.regex.Matcher;

class MatchTransformer implements TicTocLinkify.TextTransformer {

	@Override
	public final String transform(final Matcher m, final String match) {
		return LinkifyHelper.transformMatch(m);
	}

}
