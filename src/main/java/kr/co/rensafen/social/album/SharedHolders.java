package kr.co.rensafen.social.album;

import kr.co.rensafen.library.gallery.GalleryItemList;

/**
 * Static holders shared across the album screens for the life of the process. sharedState is
 * package-private.
 */
public class SharedHolders
{
	public static MediaPageList sharedData = new MediaPageList();
	static SelectedItemList sharedState = new SelectedItemList();

	/**
	 * Keeps sharedState in step with the club gallery list that SocialDataStore loads.
	 */
	public static class AlbumGalleryManager {
		public static void addItems(GalleryItemList list) {
			sharedState.addItems(list);
		}

		public static void clearItems() {
			sharedState.reset();
		}
	}
}
