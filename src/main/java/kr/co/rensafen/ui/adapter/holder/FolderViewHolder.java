/*
 * Finds a folder row's title, detail, icon and inner container views once, in the constructor, and
 * exposes them as public fields for the caller to fill; it sets no content itself.
 */
package kr.co.rensafen.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.rensafen.R;

public class FolderViewHolder{
	
	public TextView titleView;
	public TextView detailView;
	public ImageView iconView;
	
	public View container;
	
	
	public FolderViewHolder(View convertView)
	{
		titleView = (TextView) convertView.findViewById(R.id.textFolderTitle);
		detailView = (TextView) convertView.findViewById(R.id.textFolderDetail);
		iconView = (ImageView) convertView.findViewById(R.id.iconFoldFunction);
		container = convertView.findViewById(R.id.innerContainer);
	}
}
