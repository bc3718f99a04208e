/*
 * Holds the settings for a row of text tabs: its Context and Resources, lists for tab entries and
 * their TextViews, and style values (gravity, text colour and size, background, selected index)
 * set through two setters.
 */
package kr.co.obdelin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.madsmart.widget.TabConfigurator;

public class TabBar {
	private static final TextView emptyViews[] = new TextView[0];
	
	final Context context;
	final Resources resources;
	final List<TabConfigurator.TabEntry> tabEntries =
			new ArrayList<TabConfigurator.TabEntry>();
	final List<TextView> tabViews = new ArrayList<TextView>();
	
	int gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
	int selectedIndex;
	int textColor;
	int textSize;
	int backgroundColor;
	
	public TabBar(Context context) {
		this.context = context;
		resources = context.getResources();
		
		backgroundColor = Color.WHITE;
		textColor = Color.WHITE;
		textSize = (-1);
		selectedIndex = (-1);
	}

	/**
	 * Stored as given; no range check against tabEntries is made.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
	
	/**
	 * All three style values are replaced together.
	 */
	public void setTextStyle(int color, int size, int background) {
		textColor = color;
		textSize = size;
		backgroundColor = background;
	}
}
