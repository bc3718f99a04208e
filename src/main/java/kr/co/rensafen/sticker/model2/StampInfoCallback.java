/*
 * Handles one page of stamp info for a category. On success it stores the page's stamps, then
 * either requests the next page or, after the last page, tells the manager the category is loaded.
 * Pages are therefore fetched one after another.
 */
package kr.co.rensafen.sticker.model2;

import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.controller.ResultCallback;

class StampInfoCallback implements ResultCallback {
	final StampManager.StampInfoLoader loader;
	
	private final int categoryId;
	private final int page;

	StampInfoCallback(StampManager.StampInfoLoader loader, int categoryId, int page)
	{
		this.loader = loader;
		this.categoryId = categoryId;
		this.page = page;
	}
	
	@Override
	public void onResult(int result, Object data, Object data2) {
		if (result == 0) {
			StickerPage page = (StickerPage) data;
			
			loader.storeStamps(categoryId, page);
			
			if (!page.isLast()) {
				// Chains to the following page; for example, page 0 not marked last leads to a
				// request for page 1 with this same callback type.
				loader.requestStampInfo(categoryId, this.page+1);
			}
			else {
				StampManager.getInstance().notifyStampLoaded(categoryId);
			}
			DebugLog.warn("sticker", String.format(Locale.US, "getStampInfo() SECCESS c[%d] p[%d] last[%b]", categoryId, this.page, page.last));
		}
		else {
			DebugLog.warn("sticker", "getStampInfo() error");
		}
	}
}
