package kr.co.rensafen.sticker;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class StickerCategoryClickListener implements View.OnClickListener {

	final StickerCategoryView owner;
	private final String stickerName;
	private final MessageDialog dialog;

	StickerCategoryClickListener(StickerCategoryView view,String name,MessageDialog d) {
		owner = view;
		stickerName=name;
		dialog=d;
	}

	@Override
	public void onClick(View v) {
		// Hide the chosen pack and close the dialog. The pager moves to position 1 only if it
		// exists.
		owner.categoryController.removeCategory(stickerName);
		dialog.dismiss();
		if(owner.categoryPager!= null){
			owner.setCurrentPosition(1);
		}
	}
}
