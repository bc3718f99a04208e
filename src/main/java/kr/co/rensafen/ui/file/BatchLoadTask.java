/*
 * Loader job that calls start on each holder in the supplied list when the loader thread runs it;
 * a null list is skipped, and the method returns true in both cases.
 */
package kr.co.rensafen.ui.file;

import java.util.List;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.QuadHolder;

class BatchLoadTask extends BaseNamedItem
{
	List<QuadHolder> items = null;

	public BatchLoadTask(List<QuadHolder> items)
	{
		this.items = items;
	}

	@Override
	public boolean isEnabled()
	{
		if (items != null)
			for (QuadHolder holder : items)
				holder.start();
		return true;
	}
}
