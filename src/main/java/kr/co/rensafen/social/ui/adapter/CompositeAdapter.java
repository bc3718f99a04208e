/*
 * Merges several child BaseAdapters into one list, placing a header row before the rows of each
 * child. getCount adds one header for each child that has rows. getItem and getView walk the
 * children in order to turn a flat position into a header or a child index, and give the header
 * view its title and the child's row count. View types are paired per child: even numbers for
 * headers, odd for content. Each method catches any exception, prints it, and returns a fallback.
 */
package kr.co.rensafen.social.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.adapter.BaseListAdapter;

public class CompositeAdapter extends BaseListAdapter {
	private ArrayList<View> views;
	private ArrayList<BaseAdapter> adapters;
	private ArrayList<String> titles;

	/**
	 * Unhooks click listeners and tags from the header views before clearing them, so nothing
	 * keeps a reference to them after they are removed.
	 */
	public void clearAll() {
		if (views != null) {
			for (View v : views) {
				v.setOnClickListener(null);
				v.setTag(null);
			}
			views.clear();
		}
		if (adapters != null) {
			adapters.clear();
		}
		if (titles != null) {
			titles.clear();
		}
	}

	@Override
	public int getItemViewType(int position) {
		try {
			int size = adapters.size();
			int rowIndex = 0;
			for (int i = 0; i < size; i++) {
				// 0(섹션) 1(컨텐츠) 2(섹션) 3(컨텐츠)
				
				// 0번째 row는 섹션 0을 타입으로 한다
				if (position == rowIndex) {
					// Child i's header maps to type i*2 and its rows to i*2+1, which is why
					// getViewTypeCount returns twice the number of children.
					return i * 2;
				}

				// 다음 row index를 가져온다
				rowIndex += adapters.get(i).getCount();
				if (position <= rowIndex) {
					return i * 2 + 1;
				}
				if (adapters.get(i).getCount() > 0) {
					rowIndex += 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return adapters.size() * 2;
	}

	@Override
	public int getCount() {
		int count = 0;
		try {
			int size = adapters.size();
			for (int i = 0; i < size; i++) {
				int childCount = adapters.get(i).getCount();
				count += childCount;
				// A child with no rows adds nothing, not even a header; counts [2, 0, 3] give 2+1
				// + 3+1 = 7 rows.
				if (childCount != 0) {
					count += 1;
				}
			}
			return count;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		try {
			int size = adapters.size();
			int rowIndex = 0;
			for (int i = 0; i < size; i++) {
				if (adapters.get(i).getCount() == 0) {
					continue;
				}
				// 0번째 row는 섹션 0
				if (position == rowIndex) {
					return views.get(i);
				}

				// 다음 row index를 가져온다
				rowIndex += adapters.get(i).getCount();
				if (position <= rowIndex) {
					// Converts the flat position to a child index; for position 5 with counts [2,
					// 3], rowIndex is 6 and the index is 3 - (6 - 5) - 1 = 1.
					return adapters.get(i).getItem(adapters.get(i).getCount() - (rowIndex - position) - 1);
				} else {
					rowIndex += 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		try {
			int size = adapters.size();
			int rowIndex = 0;
			for (int i = 0; i < size; i++) {
				if (adapters.get(i).getCount() == 0) {
					continue;
				}

				// 0번째 row는 섹션 0
				if (position == rowIndex) {
					v = views.get(i);
					// The header view is reused as is and has its title and its child's row count
					// written in on every bind.
					TextView txt = (TextView) v.findViewById(R.id.txt_moim_info_invite_state);
					txt.setText(titles.get(i));
					
					txt = (TextView) v.findViewById(R.id.txt_moim_info_invite_state_num);
					txt.setText(String.valueOf(adapters.get(i).getCount()));
					return v;
				}

				// 다음 row index를 가져온다
				rowIndex += adapters.get(i).getCount();
				if (position <= rowIndex) {
					// The convertView is handed to the child unchanged, so the child's own getView
					// must cope with being given a view from another section.
					return adapters.get(i).getView(adapters.get(i).getCount() - (rowIndex - position) - 1, convertView, parent);
				} else {
					rowIndex += 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	@Override
	public void notifyDataSetChanged() {
		// Children are told to refresh first, so their counts are current when this adapter's
		// observers recount rows.
		for (BaseAdapter adapter : adapters) {
			adapter.notifyDataSetChanged();
		}
		super.notifyDataSetChanged();
	}
}
