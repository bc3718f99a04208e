/*
 * Supplies a fixed palette of opaque colors to a list or grid, one swatch view per entry, and
 * marks at most one entry with a selection frame. The caller stores the selected position with
 * setSelectedIndex and must then refresh the list; getView shows the frame only on the cell whose
 * position matches.
 */
package kr.co.rensafen.sticker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import kr.co.rensafen.R;

public class FontColorAdapter extends BaseAdapter {
	/**
	 * Position n maps to COLORS[n], and every entry has alpha 0xff, so each swatch is fully
	 * opaque.
	 */
	static int[] COLORS = new int[]{
		0xffffffff,
		0xffababab,
		0xff6b6b6b,
		0xff000000,
		0xfffa1a1a,
		0xfff2385a,
		0xfffe7676,
		0xfffa5920,
		0xfffe7608,
		0xfffba06f,
		0xfffff000,
		0xffe9b841,
		0xfffceac0,
		0xff1f6918,
		0xff3fab35,
		0xffb7f4b1,
		0xff0091e6,
		0xff33b3e7,
		0xff5dc9e6,
		0xff20c1a2,
		0xff4fd3bd,
		0xff86f9e6,
		0xff632a67,
		0xff505693,
		0xff6d74b8,
		0xff868bb8,
		0xff00164c,
		0xff2f54b0,
	};

	
	LayoutInflater inflater;
	/**
	 * -1 matches no position, so no frame is shown until a selection is set.
	 */
	private int selectedIndex = -1;
	
	public FontColorAdapter(Context context){
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
	}
	
	@Override
	public int getCount() {
		return COLORS.length;
	}

	@Override
	public Object getItem(int position) {
		return COLORS[position];
	}

	@Override
	public long getItemId(int position) {
		// The color value itself, widened to long, is returned as the id instead of the position.
		return COLORS[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, so every call sets both the color and the frame visibility,
		// since a recycled view may carry another position's state.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.font_color_frame, parent,false);
		}
		
		// 컬러셋팅
		convertView.findViewById(R.id.viewColor).setBackgroundColor(COLORS[position]);
		
		// 선택 프레임셋팅
		View frame = convertView.findViewById(R.id.viewSeletecdFrame);
		if(getSelectedIndex() == position){
			frame.setVisibility(View.VISIBLE);
		}
		else{
			// INVISIBLE instead of GONE keeps the cell's layout the same whether or not it is
			// selected.
			frame.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
}
