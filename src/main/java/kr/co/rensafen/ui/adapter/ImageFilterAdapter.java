/*
 * Lists twelve photo filters, each row showing a thumbnail of the source bitmap rendered through
 * one filter, its title, and a stroke marking the selected row. getView creates one
 * ThumbnailLoadTask per row the first time that row is shown; row 0 runs at once, and each later
 * row runs only after the previous row's task finished, started either here or by
 * FilterLoadCallback when the previous result arrives. Results are kept as weak references, and a
 * reclaimed thumbnail is requested again on the next bind. setSourceBitmap resets this state for a
 * new image.
 */
package kr.co.rensafen.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import kr.co.rensafen.R;
import kr.co.rensafen.library.gallery.ThumbnailLoadTask;

public class ImageFilterAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * One filter code per row, kept in the same order as titles; getItem returns the code for a
	 * row.
	 */
	public ArrayList<Integer> positions = new ArrayList<Integer>();
	public ArrayList<String> titles = new ArrayList<String>();

	/**
	 * Rows whose task has already been created, so a rebind does not start a second one.
	 */
	private HashSet<Integer> requestedPositions = new HashSet<Integer>();
	/**
	 * Package-visible so FilterLoadCallback can find and start the next row's task.
	 */
	HashMap<Integer, ThumbnailLoadTask> tasks = new HashMap<Integer, ThumbnailLoadTask>();
	/**
	 * Finished thumbnails by row, written by FilterLoadCallback; the garbage collector can clear
	 * any entry.
	 */
	HashMap<Integer, WeakReference<Bitmap>> bitmaps = new HashMap<Integer, WeakReference<Bitmap>>();

	private Bitmap sourceBitmap;
	
	/**
	 * -1 means no row is selected, so no stroke shows.
	 */
	private int selectedPosition = -1;

	public ImageFilterAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		positions.add(0x0001); // 원본
		positions.add(0x0002); // Instafix
		positions.add(0x0003); // Ansel
		positions.add(0x0004); // Testino
		positions.add(0x0005); // XPro
		positions.add(0x0006); // Retro
		positions.add(0x0007); // BlacknWhite
		positions.add(0x0008); // Sepia
		positions.add(0x0009); // Cyano
		positions.add(0x000A); // Georgia
		positions.add(0x000B); // Sahara
		positions.add(0x000C); // HDR

		titles.add(context.getString(R.string.filter_effect_original));
		titles.add(context.getString(R.string.filter_effect_Instafix));
		titles.add(context.getString(R.string.filter_effect_Ansel));
		titles.add(context.getString(R.string.filter_effect_Testino));
		titles.add(context.getString(R.string.filter_effect_XPro));
		titles.add(context.getString(R.string.filter_effect_Retro));
		titles.add(context.getString(R.string.filter_effect_BlacknWhite));
		titles.add(context.getString(R.string.filter_effect_Sepia));
		titles.add(context.getString(R.string.filter_effect_Cyano));
		titles.add(context.getString(R.string.filter_effect_Georgia));
		titles.add(context.getString(R.string.filter_effect_Sahara));
		titles.add(context.getString(R.string.filter_effect_HDR));
	}

	/**
	 * Clearing the maps makes every row render again against the new source on the next layout;
	 * tasks still running are not cancelled here, which is what cancelAll does.
	 */
	public void setSourceBitmap(Bitmap source) {
		sourceBitmap = source;
		if (requestedPositions != null) {
			requestedPositions.clear();
		}

		if (bitmaps != null) {
			bitmaps.clear();
		}

		if (tasks != null) {
			tasks.clear();
		}

		notifyDataSetChanged();
	}

	public void cancelAll() {
		Iterator<Integer> iterator = tasks.keySet().iterator();
		while (iterator.hasNext()) {
			// Cancels with interruption every task created since the last reset, including ones
			// that have already finished.
			tasks.get(iterator.next()).cancel(true);
		}
	}

	@Override
	public int getCount() {
		return positions.size();
	}

	public Integer getPosition(int position) {
		return positions.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getPosition(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterViewHolder holder;

		Log.i("imagefilter", "[position] " + String.valueOf(position));

		if (convertView == null) {
			// Inflated without a parent, so the layout root's own layout parameters are not
			// applied.
			convertView = inflater.inflate(R.layout.item_imgcrop_filter, null);
			holder = new FilterViewHolder();

			holder.thumb = (ImageView) convertView.findViewById(R.id.img_imgcrop_filter_item);
			holder.strokeView = (ImageView) convertView.findViewById(R.id.img_imgcrop_filter_item_stroke);
			holder.label = (TextView) convertView.findViewById(R.id.txt_imgcrop_filter_item);
			convertView.setTag(holder);
		} else {
			holder = (FilterViewHolder) convertView.getTag();
		}

		if (position == selectedPosition) {
			holder.strokeView.setVisibility(View.VISIBLE);
		} else {
			holder.strokeView.setVisibility(View.INVISIBLE);
		}

		if (sourceBitmap != null) {

			Bitmap bitmap;
			Bitmap cached = null;
			// If the weak reference was cleared, both the entry and the request mark are dropped
			// so the row is requested again below.
			if (bitmaps != null && bitmaps.get(position) != null) {
				cached = bitmaps.get(position).get();
				if (cached == null) {
					bitmaps.remove(position);
					requestedPositions.remove(position);
				}
			}
			if (cached != null) {
				holder.thumb.setImageBitmap(cached);
			} else if (!requestedPositions.contains(position)) {
				bitmap = Bitmap.createBitmap(sourceBitmap);
				FilterLoadCallback callback = new FilterLoadCallback(this);

				Log.i("imagefilter", "     [put] " + String.valueOf(position));

				tasks.put(position, new ThumbnailLoadTask(holder.thumb, position, bitmap, callback));
				requestedPositions.add(position);

				ThumbnailLoadTask task = tasks.get(position);
				// Row 0 starts the chain at once; on Honeycomb and later the thread pool executor
				// is used, since plain execute runs tasks one at a time there.
				if (position == 0) {
					Log.i("imagefilter", String.valueOf(position));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
					} else {
						task.execute(position);
					}
				} else {
					// later filters start only once the previous one has finished
					ThumbnailLoadTask prevTask = tasks.get(position - 1);
					// Example: if row 3 is bound while row 2 is still running, its task stays
					// pending and FilterLoadCallback starts it when row 2's bitmap arrives with
					// curpos 2.
					if (prevTask != null && prevTask.getStatus() == AsyncTask.Status.FINISHED && task.getStatus() == AsyncTask.Status.PENDING) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
						} else {
							task.execute(position);
						}
					}
				}
			}
			// Titles are set only while a source bitmap is present, so rows bound earlier keep the
			// layout's default label.
			holder.label.setText(titles.get(position));
		}

		return convertView;
	}
	
	/**
	 * Only stores the index; the stroke moves when rows are next bound.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public boolean hasSourceBitmap() {
		return sourceBitmap != null;
	}


	class FilterViewHolder {
		private ImageView thumb;
		private ImageView strokeView;
		private TextView label;
	}
}
