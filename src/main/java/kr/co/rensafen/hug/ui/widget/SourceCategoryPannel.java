/*
 * Holds the Source enum of media source categories, ending in Max.
 */
package kr.co.rensafen.hug.ui.widget;

public class SourceCategoryPannel {
	public enum Source {
		MyAlbum,
		Facebook,
		Location,
		Contact,
		Youtube,
		Melon,
		Eleven,
		Tving,
		Record,
		Filebox,
		Max
	}
}
