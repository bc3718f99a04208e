/*
 * Shows the current folder as a horizontal breadcrumb: a home icon and label, then an arrow and a
 * label for each segment, and builds path strings from the segment list. initView must run before
 * setHomeFolder, and setHomeFolder before addSegment, because each uses views created by the
 * earlier call. segments, segmentLabels and segmentArrows stay aligned by index: the label and
 * arrow for segments.get(i) are stored under key i. The activity registers as pathListener and
 * uses popToSegment and getParentPath to choose which folder to load.
 */
package kr.co.rensafen.plugin;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.sticker.image.StickerSettings;

public class FilePathController extends HorizontalScrollView {
	
	public static interface PathChangeListener
	{
		public void onPathChanged(String newPath);
	}
	
	private	LinearLayout			pathContainer;
	private LinkedList<String>		segments		= new LinkedList<String>();
	private HashMap<Integer, TextView>	segmentLabels	= new HashMap<Integer, TextView>();
	private HashMap<Integer, ImageView>	segmentArrows	= new HashMap<Integer, ImageView>();

	private	TextView				homeLabel;
	private	String					homeFolder;
	
	PathChangeListener		pathListener;

	/**
	 * Stays -1 until setMode; only the value 1 gives getParentPath a leading "/".
	 */
	private	int						mode			= -1;

	public FilePathController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnPathChangeListener(PathChangeListener listener) {
		this.pathListener	= listener;
	}
	
	public void initView() {
		findContainer();
		setupLayoutTransition();
	}
	
	public void findContainer() {
		this.pathContainer	= (LinearLayout)findViewById(R.id.ly_path_container);
	}
	
	private void setupLayoutTransition() {
		if(StickerSettings.useLayoutTransition) {
			pathContainer.setLayoutTransition(new LayoutTransition());
		}
	}
	
	public void addSegment(String segment) {
		final	TextView	label	= (TextView)createLabel(segment);
		final	ImageView arrow	= (ImageView)getArrowView();

		// Keys are the size before the add, which is the new segment's index; each arrow is placed
		// before its label.
		label.setOnClickListener(new FilePathClickListener(this));
		this.pathContainer.addView(arrow);
		this.segmentArrows.put(this.segments.size(), arrow);
		this.pathContainer.addView(label);
		this.segmentLabels.put(this.segments.size(), label);
		this.segments.add(segment);
		
		updateLabelColors();
		
		post(new FilePathScrollRunnable(this));
	}
	
	public void setHomeFolder(String segmentName)
	{
		this.pathContainer.addView(getHomeView());
		
		this.homeFolder	= segmentName;
		this.homeLabel	= (TextView)createLabel(segmentName);
		homeLabel.setOnClickListener(new FilePathTextClickListener(this));
		
		this.pathContainer.addView(this.homeLabel);
	}
	
	private View createLabel(String text) {
		LayoutInflater	inflater	= (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView view = (TextView)inflater.inflate(R.layout.item_file_path, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		view.setLayoutParams(params);
		view.setText(text);
		view.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		view.setTextColor(0xFF333333);
		return view;
	}
	
	private	View getArrowView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity			= Gravity.CENTER_VERTICAL;
		params.rightMargin		= ViewUtils.dpToPx(getContext(), 4);
		params.leftMargin		= ViewUtils.dpToPx(getContext(), 4);	
		ImageView	view		= new ImageView(getContext());
		view.setImageResource(R.drawable.icon_chat_detail);
		view.setLayoutParams(params);
		return view;
		
	}
	
	private	View getHomeView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity			= Gravity.CENTER_VERTICAL;
		params.rightMargin		= ViewUtils.dpToPx(getContext(), 4);
		params.leftMargin		= ViewUtils.dpToPx(getContext(), 4);	
		ImageView	view		= new ImageView(getContext());
		view.setImageResource(R.drawable.icon_tictocbox_small_folder);
		view.setLayoutParams(params);
		return view;
	}
	
	/**
	 * Only the last two labels are recolored. The current folder gets createLabel's color and the
	 * one before it gets the other color; earlier labels keep the color they got on earlier calls.
	 * With one segment, the home label is the one dimmed, and with none it takes the current color
	 * again.
	 */
	private void updateLabelColors() {
		if(this.segmentLabels != null) {
			if(this.segments.size() == 1) {
				this.homeLabel.setTextColor(0xFF9EA1A4);
				this.segmentLabels.get(0).setTextColor(0xFF333333);
			}
			else if(this.segments.size() > 1) {
				segmentLabels.get(segments.size()-2).setTextColor(0xFF9EA1A4);
				segmentLabels.get(segments.size()-1).setTextColor(0xFF333333);
			}
			else {
				this.homeLabel.setTextColor(0xFF333333);
			}
		}
	}
	
	/**
	 * Segments A,B give "/A/B/"; no segments give "/".
	 */
	public String getPath() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("/");
				
		for(int i=0; i<this.segments.size(); i++) {
			sb.append(this.segments.get(i)).append("/");
		}
		
		return sb.toString();
	}
	
	/**
	 * The map entries for the removed index stay and are overwritten when a segment is next added
	 * at that index.
	 */
	public void removeLastSegment() {
		if(!this.segments.isEmpty()) {
			int idx = this.segments.size()-1;
			
			this.pathContainer.removeView(this.segmentLabels.get(idx));
			this.pathContainer.removeView(this.segmentArrows.get(idx));
			this.segments.removeLast();
			
			updateLabelColors();
		}
	}
	
	/**
	 * Drops the last segment. With mode 1, A,B give "/A/" and A alone gives "/"; with any other
	 * mode, A,B give "A/". With no segments the result is "" in every mode.
	 */
	public String getParentPath(){
		StringBuffer buff = new StringBuffer();
		if(this.segments.size() >= 1){
			if(mode == 1) buff.append("/");
			for(int i = 0; i < this.segments.size() - 1; i++){
				buff.append(this.segments.get(i)).append("/");
			}
		}
		return buff.toString();
	}
	
	/**
	 * Keeps segments up to the first one equal to the argument and removes the rest along with
	 * their views; A,B,C with "A" returns "/A/". A name not in the list gives index -1, so every
	 * segment is removed and the result is "/".
	 */
	public String popToSegment(String segment)
	{
		int	segIdx	= this.segments.indexOf(segment);
		for(int i = this.segments.size()-1; i > segIdx; i--)
		{
			this.segments.removeLast();
			
			this.pathContainer.removeView(this.segmentLabels.get(i));
			this.pathContainer.removeView(this.segmentArrows.get(i));
		}

		
		updateLabelColors();
		return getPath();
	}
	
	public String getCurFolder()
	{
		return this.segments.size() > 0 ? this.segments.getLast() : "";
	}
	
	public boolean hasNoSegments()
	{
		return this.segments.isEmpty();
	}

	public void setMode(int mode){
		this.mode = mode;
	}

	public boolean isAtHome() {
		// True when there are no segments, or when the last segment has the same name as the home
		// label.
		return this.segments == null || this.segments.size() == 0 ? true : this.segments.getLast().equals(this.homeFolder);
	}
}
