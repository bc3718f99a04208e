/*
 * Click handler that closes the given dialog and, if the owning category view has a pager, moves
 * that pager to position 1.
 */
package kr.co.rensafen.sticker;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class CategoryDismissListener implements View.OnClickListener {

	final StickerCategoryView owner;
	private final MessageDialog dialog;

	CategoryDismissListener(StickerCategoryView view,MessageDialog d) {
		owner = view;
		dialog=d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if(owner.categoryPager!= null){
			owner.setCurrentPosition(1);
		}
	}
}
