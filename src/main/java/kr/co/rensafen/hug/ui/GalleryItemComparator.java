/*
 * Sorts gallery items in ascending order of their selection number, so items selected earlier come
 * before items selected later.
 */
package kr.co.rensafen.hug.ui;

import java.util.Comparator;

import kr.co.rensafen.library.gallery.GalleryItem;

class GalleryItemComparator implements Comparator {
	final HugFragmentLeft_MyAlbum_Adapter adapter;

	@Override
	public int compare(Object object, Object object1) {
		// The raw Comparator hands over plain Objects, so both arguments must be GalleryItem
		// instances or the cast throws ClassCastException.
		return compareBySelNum((GalleryItem) object, (GalleryItem) object1);
	}

	public int compareBySelNum(GalleryItem leftItem, GalleryItem rightItem) {
		// The sign of the difference gives the order: selNum 2 against 5 gives -3, so the item
		// with 2 sorts first, and equal numbers give 0.
		return leftItem.getSelNum() - rightItem.getSelNum();
	}

	GalleryItemComparator(HugFragmentLeft_MyAlbum_Adapter adapter) {
		this.adapter = adapter;
	}
}
