package kr.co.rensafen.social.album;

import kr.co.rensafen.library.gallery.GalleryItemList;

/**
 * Static holders shared across the album screens for the life of the process. sharedState is
 * package-private.
 */
public class SharedHolders
{
	public static AlbumSharedData sharedData = new AlbumSharedData();
	static AlbumSharedState sharedState = new AlbumSharedState();

	/**
	 * The club album's items as the store loads them (SocialDataStore.addGalleryItems).
	 */
	public static class AlbumSharedData {
		public final GalleryItemList items = new GalleryItemList();
	}

	/**
	 * Album screen state shared by the album screens; it holds nothing yet.
	 */
	static class AlbumSharedState {
	}

	/**
	 * Keeps sharedData's items in step with the store's gallery list.
	 */
	public static class AlbumGalleryManager {
		public static void addItems(GalleryItemList list) {
			synchronized (sharedData.items) {
				sharedData.items.addAll(list);
			}
		}

		public static void clearItems() {
			synchronized (sharedData.items) {
				sharedData.items.clear();
			}
		}
	}
}
