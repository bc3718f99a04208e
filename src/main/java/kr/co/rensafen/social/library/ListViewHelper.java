package kr.co.rensafen.social.library;

import android.view.View;
import android.widget.ListView;

import kr.co.rensafen.social.ui.RoomCountProvider;

public class ListViewHelper
{
	/**
	 * Scans only the list's current child views, so off-screen rows are never matched. Returns the
	 * first holder whose getItemId equals itemId, or null.
	 */
	public static RoomCountProvider findItemViewById(ListView list, int itemId)
	{
		if( list != null )
		{
			RoomCountProvider holder = null;
	
			int count = list.getChildCount();
			for( int c = 0; c < count; c++ )
			{
				View child = list.getChildAt(c);
				
				Object tag = child.getTag();
				if( tag != null && ( tag instanceof RoomCountProvider ) )
				{
					holder = ( RoomCountProvider ) tag;
					if( holder.getItemId() == itemId )
					{
						return holder;
					}
				}
			}
		}
		return null;
	}
}
