/*
 * Keeps an ordered map of selected tag ids to names, and removes a tag when its view is clicked.
 */
package kr.co.rensafen.social.ui.editor;

import android.content.Context;
import android.view.View;

import java.util.LinkedHashMap;

public class SelectedTagTracker 
	implements View.OnClickListener
{
	Context context;
	
	LinkedHashMap<Integer, String> tags;
	
	public SelectedTagTracker(Context context)
	{
		this.context = context;
		this.tags = new LinkedHashMap<Integer, String>();
	}
	
	@Deprecated
	public void addTag(int tagId, String tagName)
	{
		// A repeated id keeps the first name it was given.
		if(false == this.tags.containsKey(tagId))
			this.tags.put(tagId, tagName);
	}
	
	public Integer[] getTagIds()
	{
		// Ids are returned in insertion order.
		return this.tags.keySet().toArray(new Integer[0]);
	}
	
	@Override
	public void onClick(View arg0)
	{
		// at least one tag always stays selected
		if(this.tags.size() > 1)
			this.removeTag(arg0);
	}
	
	public void removeTag(View view)
	{
		// The view's tag must hold the Integer id; a null tag throws on unboxing.
		int tagId = (Integer) view.getTag();
		this.tags.remove(tagId);
	}
}
