/*
 * A ListView with a pull-to-refresh header that also feeds row slide animations. initHeader adds
 * the header as the first list header. While the top row shows, dispatchTouchEvent grows the
 * header by half the drag, and setHeaderHeight sets readyToRefresh once it passes
 * refreshThreshold. On release, RefreshHandler steps the header to the threshold (refresh started)
 * or down to zero, and stopRefreshing collapses it again. setAdapter and setOnScrollListener wrap
 * their arguments so that onScroll keeps the visible range and scrollSpeed that
 * AnimatedListAdapter reads.
 */
package kr.co.rensafen.social.library;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;

public class RefreshableListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG 		= RefreshableListView.class.getSimpleName();

    private boolean upScrollEnabled;
    private boolean fixedHeader;
    private boolean isDomesticRegion;
    private LayoutInflater inflater;

    /**
     * ScrollListenerWrapper calls this view's scroll callbacks through this field.
     */
    RefreshableListView self = this;
    private View headerView		                = null;
    private View placeholderView                = null;
    private View refreshHeader 					= null;
    private ImageView arrowImage 				= null;
    private ProgressBar progressBar 			= null;
    private TextView headerText					= null;

    private float touchStartY 					= 0;
    private float touchLastY 					= 0;
    private int childTop 						= 0;
    /**
     * Header height read from the header view's layout params at touch down; drag distance is
     * added to it.
     */
    private int headerLayoutHeight 				= 0;
    /**
     * Heights at or below this hide the refresh header; initView sets it to 1.
     */
    private int minHeaderHeight 				= 0;
    private boolean pulling 					= false;
    private boolean readyToRefresh 				= false;
    private boolean refreshing					= false;
    private int refreshThreshold 				= 0;		// header 높이가 일정이상되면, refresh 모드 (로드중 상태)로 바뀔 threshold
    private int touchSlop;
    
    private OnRefreshListener refreshListener 	= null;
    
    /**
     * Header height last applied by setHeaderHeight, in pixels. The local of the same name in
     * dispatchTouchEvent is the height the current drag asks for.
     */
    private int headerHeight	                = 0;
    private int actionBarHeight;
    private boolean largeLayout                 = false;

    boolean scrollAnimationEnabled              = false;
    int firstVisibleItem;
    int lastVisibleItem;

    /**
     * Message 0 steps the header down to refreshThreshold and message 1 down to zero, with arg1
     * carrying the current height; see RefreshHandler.
     */
    private final Handler handler               = new RefreshHandler(this);

    private int lastFirstItem                   = 0;
    private long lastScrollTime                 = 0;
    /**
     * First-item changes per second, computed in onScroll and read by AnimatedListAdapter.
     */
    double scrollSpeed                          = 0.0;

    public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshableListView(Context context) {
        super(context);
        initView();
    }

    public void setOnRefreshListener(OnRefreshListener listener){
        this.refreshListener = listener;
    }

    /**
     * Does nothing unless a refresh is running. Pending height steps are removed before the
     * collapse is posted, so an earlier settle chain does not keep stepping alongside it. The
     * collapse starts from refreshThreshold, the height a refresh settles at.
     */
    public void stopRefreshing(){
        if (refreshing) {
            progressBar.setVisibility(View.INVISIBLE);
            handler.removeMessages(0);
            handler.removeMessages(1);

            handler.sendMessage(handler.obtainMessage(1, refreshThreshold, 0));
            refreshing = false;

            invalidateViews();
        }
    }

    public void setScrollAnimationEnabled(boolean enabled) {
        scrollAnimationEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Runs after dispatchTouchEvent has handled the event. A move records the first child's top in
     * childTop, which the next pull-down uses to tell that the list had been scrolled. Exceptions
     * are printed, and if the platform handler throws, false is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = false;
        try {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN : {

                    // Stops any header animation so the finger takes over from the current height.
                    handler.removeMessages(0);
                    handler.removeMessages(1);
                    
                    touchStartY = touchLastY = event.getY();
                    if (headerView.getLayoutParams() != null) {
                        headerLayoutHeight = headerView.getLayoutParams().height;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP : {
                    break;
                }
                case MotionEvent.ACTION_CANCEL : {
                    break;
                }
                case MotionEvent.ACTION_MOVE : {

                    handler.removeMessages(0);
                    handler.removeMessages(1);

                    if (getChildAt(0) != null) {
                        childTop = getChildAt(0).getTop();
                    }
                    break;
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        try {
            res = super.onTouchEvent(event);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return res;
    }

    /**
     * Sees every touch before child views and onTouchEvent, so the header logic here runs first.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
    	// A press cancels running header steps, records the drag start and header height, and
    	// re-arms pulling.
    	if(event.getAction() == MotionEvent.ACTION_DOWN) {
        	
            handler.removeMessages(0);
            handler.removeMessages(1);

            touchStartY = touchLastY = event.getY();
            if (headerView.getLayoutParams() != null) {
                headerLayoutHeight = headerView.getLayoutParams().height;                
            }
            pulling = true;
        }
    	
        // On release, a header past the threshold starts the refresh and settles at the threshold,
        // and a shorter one collapses. During a refresh the header is settled back to the
        // threshold. Each chain starts from the current header height.
        if (event.getAction() == MotionEvent.ACTION_UP
            || event.getAction() == MotionEvent.ACTION_CANCEL 
            || event.getAction() == MotionEvent.ACTION_OUTSIDE) {

            if (!refreshing) {
                if (readyToRefresh) {
                    startRefresh();
                    handler.sendMessage(handler.obtainMessage(0, headerHeight, 0));
                } else {
                    handler.sendMessage(handler.obtainMessage(1, headerHeight, 0));
                }
            } else {
                handler.sendMessage(handler.obtainMessage(0, headerHeight, 0));
            }
            
        }
        
        
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
        	
            handler.removeMessages(0);
            handler.removeMessages(1);
            
            // With pull refresh off, moves go to the list untouched, and the start and last
            // positions are not updated.
            if(!refreshEnabled) {
            	return super.dispatchTouchEvent(event);
            }

            // Header logic runs only while the header row is the first visible position; otherwise
            // the start point follows the finger.
            if(this.getFirstVisiblePosition() == 0) {
                float diffY = event.getY() - touchLastY;
                // Half the drag plus the height at touch down, floored at 0: a 200-pixel drag from
                // a collapsed header asks for 100. The cast applies before the halving, so the
                // division is integer.
                int headerHeight = (int) (event.getY() - touchStartY)/2 + headerLayoutHeight;
                if (headerHeight < 0) {
                    headerHeight = 0;
                }
                if (diffY > 0) {
                    // pull down
                    if (getChildAt(0) != null && getChildAt(0).getTop() == 0) {
                        // A negative childTop means the first row was still scrolled partly off at
                        // the last move. Once it reaches the top, the drag restarts here at the
                        // minimum height so the header does not jump.
                        if (childTop < 0) {
                            touchStartY = event.getY();
                            childTop = 0;
                            headerHeight = minHeaderHeight;                        
                        }
                        // From a collapsed header the drag must exceed touchSlop before the header
                        // grows, and half the slop is taken off so it starts small. With a slop of
                        // 16 and a 40-pixel drag, 20 is asked and 12 applied; the change test uses
                        // the unadjusted 20.
                        if (headerLayoutHeight == 0) {
                            if (refreshEnabled && event.getY() - touchStartY > touchSlop) {
                                // onRefresh is called on every qualifying move, not once per
                                // gesture.
                                notifyPullDown();
                                int adjustedHeight = headerHeight - touchSlop/2;
                                
                                if(this.headerHeight != headerHeight) {
                                    setHeaderHeight(adjustedHeight);
                                }
                                pulling = false;
                            }
                        } else {
                            notifyPullDown();
                            
                            if(refreshEnabled && this.headerHeight != headerHeight) {
                                setHeaderHeight(headerHeight);
                            }
                            // Clearing pulling marks that this gesture has pulled the header down,
                            // so a later upward move shrinks the header instead of scrolling.
                            pulling = false;
                        }
                    }
                } else if (diffY < 0) {
                    // pull up; only a debug build shows its marker toast near the top
                    if(DebugLog.debugEnabled && event.getY() <= actionBarHeight) {
                        MessageDispatcher.showToast("oh", Toast.LENGTH_SHORT);
                    }

                    // diffY is negative here: the upward distance since the last move.
                    if (refreshListener != null) {
                        refreshListener.onPull((int)diffY);
                    }

                    // With the first row at the top, the header follows the finger up. After a
                    // pull-down in this gesture, the move is turned into a cancel for the list.
                    if(getChildAt(0) != null && getChildAt(0).getTop() == 0) {
                        if(this.headerHeight != headerHeight) {
                            setHeaderHeight(headerHeight);
                        }
                        if(!pulling) {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        } else {
                            if(getChildAt(1) != null && getChildAt(1).getTop() <= 10 
                            	&& !pulling) {
                            	event.setAction(MotionEvent.ACTION_DOWN);
                            	pulling = true;
                            } else if(!pulling) {
                                event.setAction(MotionEvent.ACTION_CANCEL);
                            }
                        }
                    }
                    // Consumed so the list does not scroll while the header is shrinking.
                    if(!pulling) {
                        return true;
                    }
                }
            } else {
                // Keeps the start point under the finger, so a pull that begins when the top row
                // comes into view is measured from there.
                touchStartY = event.getY();
            }
            // Updated on every move so that diffY is always the step since the previous move.
            touchLastY = event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    private void notifyPullDown() {
    	if (refreshListener != null) {
    	    refreshListener.onRefresh();
    	}
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Position 0 is the refresh header and the click is swallowed. Other positions are shifted
        // down by one before reaching the click listener, so they match the adapter's rows.
        if(position == 0) {
            return true;
        }
        return super.performItemClick(view, position - 1, id);
    }

    
    private void initView() {
    	self = this;
        // The slop and inflater must exist before initHeader, which inflates the header.
        // refreshThreshold is computed after it, so the header setup inside initHeader runs with a
        // threshold of 0.
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initHeader(false);

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // 62 dp, or 90 dp with largeLayout, converted to pixels: 62 at density 3 gives 186.
        refreshThreshold = (int)((largeLayout ? 90 : 62) * metrics.density);

        minHeaderHeight = 1;

        // Height 1 is at the minimum, so the header starts hidden with a top margin of 1 -
        // refreshThreshold.
        setHeaderHeight(minHeaderHeight);
    }

    private void setHeaderHeight(int height) {
        // Hidden at or below the minimum height, shown above it.
        if(height <= minHeaderHeight) {
            refreshHeader.setVisibility(View.GONE);
        } else {
            refreshHeader.setVisibility(View.VISIBLE);
        }
        headerHeight = height;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)refreshHeader.getLayoutParams();

        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // The top margin is height minus threshold: with a threshold of 186 and a height of 100 it
        // is -86, reaching 0 at the threshold.
        lp.topMargin = -refreshThreshold + height;
        refreshHeader.setLayoutParams(lp);

        // While refreshing, the ready flag is frozen. Passing above the threshold sets it and
        // shows the progress bar; dropping below clears it without hiding the bar. A height
        // exactly at the threshold changes nothing.
        if(!refreshing) {
            if(height > refreshThreshold && !readyToRefresh) {
                progressBar.setVisibility(View.VISIBLE);
                readyToRefresh = true;
            } else if(height < refreshThreshold && readyToRefresh) {
                readyToRefresh = false;
            }
        }
    }

    private static final class RefreshHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep a detached list alive; once the view is
         * collected, the chain ends.
         */
        final WeakReference<RefreshableListView> viewRef;

        public RefreshHandler(RefreshableListView view) {
            super();
            this.viewRef = new WeakReference<RefreshableListView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            RefreshableListView listView = viewRef.get();
            if (listView != null) {
                updateHeight(listView, msg);
            }
        }

        /**
         * Each message applies arg1 and posts the next height. The step is a tenth of the gap plus
         * 2, or 5 once that step is 5 or less, and never passes the target; on reaching the target
         * the handler applies it and stops. From 300 toward 0 the heights go 300, 268, 240, and so
         * on, then 30, 25, 20 down to 0. A start below the target changes nothing.
         */
        private void updateHeight(RefreshableListView listView, Message msg) {
            super.handleMessage(msg);

            int targetHeight = 0;

            switch(msg.what) {
                case 0 :
                    targetHeight = listView.refreshThreshold;
                    break;
                case 1 :
                    targetHeight = 0;
                    break;
            }

            if(msg.arg1 > targetHeight) {
                listView.setHeaderHeight(msg.arg1);

                int diff = (msg.arg1 - targetHeight)/10 + 2;

                if(diff <= 5) {
                    if(msg.arg1-5 < targetHeight) {
                        listView.handler.sendMessage(listView.handler.obtainMessage(msg.what, targetHeight, 0));
                    } else {
                        listView.handler.sendMessage(listView.handler.obtainMessage(msg.what, msg.arg1-5, 0));
                    }
                } else {
                    listView.handler.sendMessage(listView.handler.obtainMessage(msg.what, msg.arg1-diff, 0));
                }
            } else if(msg.arg1 == targetHeight) {
                listView.setHeaderHeight(targetHeight);
            }
        }
    }

    private void startRefresh() {
        // Shows the progress bar and sets the refresh flag before the listener is told, so
        // isRefreshing is already true inside onRefreshStarted.
        progressBar.setVisibility(View.VISIBLE);
        refreshing = true;
        if(refreshListener != null) {
            refreshListener.onRefreshStarted(this);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public interface OnRefreshListener{
    	public void onPull(int scrollY);
        public void onRefresh();
        public void onRefreshStarted(RefreshableListView view);
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Header rows are subtracted so both values match positions in the wrapped adapter.
        // lastVisibleItem is one past the last visible row: with one header, a raw first item of 3
        // and 10 rows visible, the values become 2 and 12.
        this.firstVisibleItem = firstVisibleItem - this.getHeaderViewsCount();
        lastVisibleItem = firstVisibleItem + visibleItemCount - this.getHeaderViewsCount();
 
        if (lastFirstItem != firstVisibleItem) {
            long currTime = System.currentTimeMillis();
            // Rate from the time since the previous change of first item: 50 ms gives 20. The
            // first change measures from time 0, so it gives a value near zero.
            scrollSpeed = (1.0/(currTime - lastScrollTime)) * 1000.0;
            lastFirstItem = firstVisibleItem;
            lastScrollTime = currTime;
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Every listener keeps this view's onScroll in the chain: null installs the view alone,
        // and anything else is wrapped with it.
        if (listener == null) {
            super.setOnScrollListener(this);
        } else {
            super.setOnScrollListener(new ScrollListenerWrapper(this, listener));
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed on unwrapped.
        if (adapter != null) {
            super.setAdapter(new AnimatedListAdapter(this, adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    final Animation getTopShowAnimation() {
        // Slides a row from 140 pixels above its place to its place in 250 ms; the bottom variant
        // starts 140 pixels below.
        Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -140.0f, Animation.ABSOLUTE, 0.0f);
        anim.setDuration(250);
        return anim;
    }

    final Animation getBottomShowAnimation() {
        Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 140.0f, Animation.ABSOLUTE, 0.0f);
        anim.setDuration(250);
        return anim;
    }

    private boolean refreshEnabled = true;
    
    /**
     * Only stops dispatchTouchEvent from handling moves; a header already shown still settles or
     * collapses on release.
     */
    public void disablePullRefresh() {
		refreshEnabled = false;
	}

    public void enablePullRefresh() {
		refreshEnabled = true;
	}
    
	public void setActionBarHeight(int h) {
        actionBarHeight = h;
    }

    /**
     * Rebuilds the header from its layout, rebinds the progress bar and text views to the new
     * instance, and re-adds it at height 0.
     */
    public void initHeader(boolean fixedHeader){
        this.fixedHeader                = fixedHeader;
        // A second call (the owner's, after the constructor's) replaces the header rather than adding one more.
        if (headerView != null) removeHeaderView(headerView);
        headerView                      = inflater.inflate(R.layout.refreshable_list_header, null);
        headerView.setTag("refresh");

        placeholderView             	= headerView.findViewById(R.id.placeholder);

        refreshHeader 					= headerView.findViewById(R.id.refreshable_list_header);
        arrowImage 						= (ImageView)headerView.findViewById(R.id.refreshable_list_arrow);
        progressBar 					= (ProgressBar)headerView.findViewById(R.id.refreshable_list_progress);
        headerText                      = (TextView) headerView.findViewById(R.id.refreshable_list_text);

        String requestNumber = DataContainer.getMyUsn();
        String isoForRequestNumber = RegionManager.getInstance().getIsoForNumber(requestNumber);
        // isDomesticRegion is true when the device's country matches the one for calling code +82,
        // or when the user's number maps to KR or US.
        if (RegionManager.getInstance().getCountryIso().equals(RegionManager.getInstance().getIsoForCallingCode("+82"))
            || "KR".equals(isoForRequestNumber)
            || "US".equals(isoForRequestNumber))
        {
            isDomesticRegion = true;
        } else {
            isDomesticRegion = false;
        }

        addHeaderView(headerView);
        setHeaderHeight(0);
    }

    public void setUpScrollEnable(boolean upScroll){
        this.upScrollEnabled = upScroll;
    }

    public int getHeaderChildViewCount(){
        // Requires the header layout's root to be a ViewGroup, and counts only its direct
        // children.
        return ((ViewGroup)headerView).getChildCount();
    }
}
