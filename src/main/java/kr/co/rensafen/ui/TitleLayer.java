/*
 * Builds and drives a title bar: it inflates R.layout.g_title into itself (or, through
 * bindTitleContainer, attaches to the window's title container), caches the child views in fields,
 * paints them for the current theme and wires the buttons and title views to one shared click
 * listener. Setters then fill in text, icons and badges, and the text and icon setters for one
 * side hide the other kind of button on that side. Only the AttributeSet constructor binds the
 * views; after the other constructors, bindViews or bindTitleContainer must run before any setter.
 * The theme number picks background resources in applyTheme and icon variants in mapThemeIcon.
 */
package kr.co.rensafen.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;

public class TitleLayer extends RelativeLayout {

	LinearLayout titleContainer;
	LinearLayout titleCover;
	TextView titleText;
	TextView detailText;
	ImageView titleBottomIcon;
	ImageButton buttonR1;
	ImageButton buttonR2;
	ImageButton buttonL;
	ImageButton buttonTitleL;
	ImageButton buttonTitleR;
	Button buttonTextR;
	Button buttonTextL;
	
	TextView newBadgeL;
	TextView newBadgeR;
	TextView newBadgeR2;
	
	/**
	 * Shared by all instances; -1 means the internal id has not been resolved yet, so the
	 * reflective lookup is retried on each call until it succeeds.
	 */
	static int titleContainerId = -1;
	
	/**
	 * First child of whatever container bindViews received; theme backgrounds, height queries and
	 * setUserTitleHeight all act on it rather than on this layer.
	 */
	private View titleBar;
	
    public interface ActionListener {
        public void onAction(int actionId, Object data);
    }
    /**
     * Stays null until setOnActionListener runs; that method refuses null, so once set the
     * listener can only be replaced.
     */
    ActionListener actionListener = null;
    
	/**
	 * 10 falls to the default branch of applyTheme and mapThemeIcon and gets the light resources;
	 * 11 picks the dark branch and 12 the blue branch.
	 */
	private int theme = 10;
    
	/**
	 * Leaves every view field null, so a setter called before bindViews or bindTitleContainer
	 * throws.
	 */
	public TitleLayer(Context context) {
		super(context);
	}
	
    /**
     * The theme is only stored here; it takes effect when bindViews later calls applyTheme.
     */
    public TitleLayer(Context context, int theme) {
        super(context);
        this.theme = theme;
    }

    /**
     * Layout-inflation path: inflates and binds at once, with the default theme 10.
     */
    public TitleLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init(context, attrs);
    }

    /**
     * Field initializers run after super() but before the constructor body, so this listener
     * already exists when init reaches bindClickListeners.
     */
    View.OnClickListener clickListener = new TitleLayerClickListener(this);
    
    public void setOnActionListener(ActionListener actionListener) {
    	if (actionListener == null) {
    		throw new NullPointerException();
    	}
    	this.actionListener = actionListener;
    }
    
    void init(Context context, AttributeSet attrs) {
    	LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater != null) {
            // With attachToRoot true the inflated root becomes this view's first child, which
            // bindViews then takes as titleBar.
            inflater.inflate(R.layout.g_title, this, true);
        }
        
        bindViews(this);
    }

	/**
	 * Looks up the platform's internal title_container id by reflection on first use and caches it
	 * in a static field. Every instance shares the cached id. A failed lookup is logged and leaves
	 * the id at -1, but the custom title is still set.
	 */
	public static void enableCustomTitle(Activity activity, int layoutId) {
		try {
            if (titleContainerId == -1) {
            	try {
            		titleContainerId = (Integer)Class.forName("com.android.internal.R$id").getField("title_container").get(null);
            	} catch (Exception e) {
            		Log.w("TitleLayer", "title_container id lookup failed", e);
            	}
            }
            // Any exception from setFeatureInt is swallowed by the outer catch, so the caller gets
            // no signal when the custom title is not applied.
            activity.getWindow().setFeatureInt(android.view.Window.FEATURE_CUSTOM_TITLE, layoutId);
        } catch (Exception e) {
        	// ignored
        }
	}
	
	/**
	 * Binds the fields to views inside the platform title container instead of this layer's own
	 * layout. Unlike enableCustomTitle, a failed id lookup here jumps straight to the catch and
	 * nothing is bound.
	 */
	public void bindTitleContainer(Activity activity) {
		try {
            if (titleContainerId == -1) {
            	titleContainerId = (Integer)Class.forName("com.android.internal.R$id").getField("title_container").get(null);
            }
            
            // If the window has no view with this id, the null result makes bindViews throw, and
            // the catch below swallows it.
            ViewGroup c = (ViewGroup)activity.getWindow().findViewById(titleContainerId);
            bindViews(c);
        } catch (Exception e) {
        	// ignored
        }
	}
	
	/**
	 * Resolves every child by id under content, so content must hold the g_title views; a missing
	 * id for any view wired in bindClickListeners makes that call throw. The fields and titleBar
	 * are set before applyTheme and bindClickListeners, which both read them.
	 */
	public void bindViews(View content) {
		
		ViewGroup vg = (ViewGroup)content;
		titleBar = vg.getChildAt(0);
		
		// Clears any padding the container had so the bar fills it edge to edge.
		content.setPadding(0, 0, 0, 0);
		
		titleContainer = (LinearLayout)content.findViewById(R.id.titleContainer);
		titleCover = (LinearLayout)content.findViewById(R.id.titleCover);
		titleText = (TextView)content.findViewById(R.id.textTitle);
		detailText = (TextView) content.findViewById(R.id.textDetail);
		titleBottomIcon = (ImageView)content.findViewById(R.id.iconTitleBottom);
		buttonR1 = (ImageButton)content.findViewById(R.id.buttonR1);
		buttonR2 = (ImageButton)content.findViewById(R.id.buttonR2);
		buttonL = (ImageButton)content.findViewById(R.id.buttonL);
		buttonTitleR = (ImageButton)content.findViewById(R.id.buttonTitleR);
		buttonTitleL = (ImageButton)content.findViewById(R.id.buttonTitleL);
		buttonTextR = (Button)content.findViewById(R.id.buttonTextR);
		buttonTextL = (Button)content.findViewById(R.id.buttonTextL);
		newBadgeL = (TextView)content.findViewById(R.id.iconNewL);
		newBadgeR = (TextView)content.findViewById(R.id.iconNewR);
		newBadgeR2 = (TextView)content.findViewById(R.id.iconNewR2);
        applyTheme();
        
        bindClickListeners();
	}

	private void bindClickListeners() {
		buttonL.setOnClickListener(clickListener);
		buttonR1.setOnClickListener(clickListener);
		buttonR2.setOnClickListener(clickListener);
		buttonTextL.setOnClickListener(clickListener);
		buttonTextR.setOnClickListener(clickListener);
		buttonTitleL.setOnClickListener(clickListener);
		buttonTitleR.setOnClickListener(clickListener);
		titleContainer.setOnClickListener(clickListener);
		titleText.setOnClickListener(clickListener);
	}
	
	
	/**
	 * Covers the same views bindClickListeners wires, except titleText, whose clickability is left
	 * as it was.
	 */
	public void setClickableButton(boolean bable){

		buttonL.setClickable(bable);
		buttonR1.setClickable(bable);
		buttonR2.setClickable(bable);
		buttonTextL.setClickable(bable);
		buttonTextR.setClickable(bable);
		buttonTitleL.setClickable(bable);
		buttonTitleR.setClickable(bable);
		titleContainer.setClickable(bable);
		
	}
	
	/**
	 * Returns early when the theme is unchanged; otherwise repaints at once, so the views must
	 * already be bound. Icons already chosen through mapThemeIcon keep their old variant until
	 * they are set again.
	 */
	public void setTheme(int theme) {
		if (this.theme != theme) {
			this.theme = theme;
			applyTheme();
		}
	}
	
	/**
	 * Only theme 12 sets the text buttons' color and size; the other branches leave them at their
	 * layout values or at whatever a previous theme set. buttonTitleR gets no background from any
	 * branch.
	 */
	private void applyTheme() {
    	switch (theme) {
    	case 11:
        	titleBar.setBackgroundResource(R.color.background_dark_title);
            titleText.setTextColor(getResources().getColor(R.color.white));
            buttonL.setBackgroundResource(R.drawable.system_button_dark_background);
            buttonR1.setBackgroundResource(R.drawable.system_button_dark_background);
            buttonR2.setBackgroundResource(R.drawable.system_button_dark_background);
            buttonTextR.setBackgroundResource(R.drawable.system_button_dark_background);
            buttonTextL.setBackgroundResource(R.drawable.system_button_dark_background);
            buttonTitleL.setBackgroundResource(R.drawable.system_button_dark_background);
            break;
        case 12:
        	titleBar.setBackgroundResource(R.color.background_blue_title);
        	titleText.setTextColor(getResources().getColor(R.color.white));
        	buttonL.setBackgroundResource(R.drawable.system_button_blue_background);
            buttonR1.setBackgroundResource(R.drawable.system_button_blue_background);
            buttonR2.setBackgroundResource(R.drawable.system_button_blue_background);
            buttonTextR.setBackgroundResource(R.drawable.system_button_blue_background);
            buttonTextR.setTextColor(getResources().getColorStateList(R.color.selector_color_title_blue));
            buttonTextR.setTextSize(TypedValue.COMPLEX_UNIT_PX ,getResources().getDimension(R.dimen.mem_title_text_btn_size));
            buttonTextL.setBackgroundResource(R.drawable.system_button_blue_background);
            buttonTextL.setTextColor(getResources().getColorStateList(R.color.selector_color_title_blue));
            buttonTextL.setTextSize(TypedValue.COMPLEX_UNIT_PX ,getResources().getDimension(R.dimen.mem_title_text_btn_size));
            buttonTitleL.setBackgroundResource(R.drawable.system_button_blue_background);
            break;
        default:
        	titleBar.setBackgroundResource(R.drawable.background_light_title);
        	titleText.setTextColor(getResources().getColor(R.color.gray_3f));
        	buttonL.setBackgroundResource(R.drawable.system_button_light_background);
            buttonR1.setBackgroundResource(R.drawable.system_button_light_background);
            buttonR2.setBackgroundResource(R.drawable.system_button_light_background);
            buttonTextR.setBackgroundResource(R.drawable.system_button_light_background);
            buttonTextL.setBackgroundResource(R.drawable.system_button_light_background);
            buttonTitleL.setBackgroundResource(R.drawable.system_button_light_background);
        	break;
        }
    }
	
    public void setTitle(int textResId) {
        String text = getContext().getResources().getString(textResId);
        
        setTitle(text);
    }
    
    public void setDetail(int detailResId){
	    String text = getContext().getResources().getString(detailResId);
       
	    setDetail(text);
    }
    
    /**
     * Makes both titleContainer and the text visible, so this one call is enough to reveal a
     * hidden title.
     */
    public void setTitle(String text) {
        titleText.setText(text);
        titleContainer.setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
    }
    
    public void setDetail(String text) {
    	detailText.setText(text);
        titleContainer.setVisibility(VISIBLE);
        detailText.setVisibility(VISIBLE);
    }
    
    public void setTextButtonL(String text) {
        buttonTextL.setText(text);
        buttonTextL.setVisibility(VISIBLE);
        buttonL.setVisibility(INVISIBLE);
    }
    
    /**
     * INVISIBLE rather than GONE keeps the hidden icon buttons' layout space; buttonR2 is touched
     * only if it was showing.
     */
    public void setTextButtonR(String text) {
        buttonTextR.setText(text);
        buttonTextR.setVisibility(VISIBLE);
        buttonR1.setVisibility(INVISIBLE);
        if (buttonR2.getVisibility() == VISIBLE) {
        	buttonR2.setVisibility(INVISIBLE);
        }
    }
    
    public void setVisibleTextButtonR(int visible){
    	buttonTextR.setVisibility(visible);
    }
    
    
    /**
     * Build.VERSION.SDK holds the API level as a string; on API 11 (HONEYCOMB) and up a disabled
     * button is dimmed to 40% opacity, and below that only the enabled state changes.
     */
    @SuppressLint("NewApi")
	public void setTextButtonREnable(boolean enable){
    	
    	buttonTextR.setEnabled(enable);
   	 	int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
   	 	
   	 	if(sdkVersion >= Build.VERSION_CODES.HONEYCOMB){
   	 		if(enable){
   	 			buttonTextR.setAlpha(1.0f);
   	 		}else{
   	 			buttonTextR.setAlpha(0.4f);
   	 		}
   	 	}
   	 	
   	 
    }

    /**
     * Showing R1 also reveals R2 when R2 is INVISIBLE, though not when it is GONE, and it hides
     * the right text button.
     */
    public void setButtonR1(int resId ) {
    	buttonR1.setImageResource(mapThemeIcon(resId));
    	buttonR1.setVisibility(VISIBLE);
    	if (buttonR2.getVisibility() == INVISIBLE) {
    		buttonR2.setVisibility(VISIBLE);
    	}
    	buttonTextR.setVisibility(INVISIBLE);
    }
    
    
    public void setVisibilityButtonR1(int visibility) {
    	// GONE is replaced with INVISIBLE so the button keeps its space.
   	 	if (visibility == View.GONE) {
   	 		visibility = View.INVISIBLE;
   	 	}
   	 	buttonR1.setVisibility(visibility);
   }
   
    /**
     * Does nothing unless buttonR1 is visible. The layout change runs only when R2 goes from
     * hidden to visible, so repeated calls while R2 shows only swap its icon.
     */
    public void setButtonR2(int resId) {
    	if (buttonR1.getVisibility() == VISIBLE) {
    		buttonR2.setImageResource(mapThemeIcon(resId));
    		
    		if (buttonR2.getVisibility() != VISIBLE ) {
    			buttonR2.setVisibility(VISIBLE);
    			buttonTextR.setVisibility(INVISIBLE);
    			
    			// Shrinks R1 to the small button width.
    			RelativeLayout.LayoutParams replayoutParam =(RelativeLayout.LayoutParams) buttonR1.getLayoutParams();
    			replayoutParam.width = (int) SessionManager.getContext().getResources().getDimension(R.dimen.title_button_width_s);
    			buttonR1.setLayoutParams(replayoutParam);
    			
    			RelativeLayout.LayoutParams relayoutParam =(RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
    			// Anchors the title container left of R2 and grows its left margin by 2*small
    			// minus normal width; with, say, a 40px small and a 56px normal width, it grows by
    			// 24px. The margin is added to, not set, so it builds on the current value.
    			relayoutParam.addRule(RelativeLayout.LEFT_OF, R.id.buttonR2);
    			relayoutParam.leftMargin += (int) SessionManager.getContext().getResources().getDimension(R.dimen.title_button_width_s)*2 - (int) SessionManager.getContext().getResources().getDimension(R.dimen.title_button_width);
    			titleContainer.setLayoutParams(relayoutParam);
    		}
    	}
    }

    public void setButtonL(int resId) {
        // Integer.MIN_VALUE is the sentinel that keeps the current left margin.
        setButtonLWithMargin(resId, Integer.MIN_VALUE);
    }
    
    public void setButtonLWithMargin(int resId, int leftMargin) {
    	// Any value above the sentinel, including 0 or a negative number, replaces the left
    	// margin.
    	if (leftMargin > Integer.MIN_VALUE) {
    		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)buttonL.getLayoutParams();
    		param.leftMargin = leftMargin;
    		buttonL.setLayoutParams(param);
    	}
    	buttonL.setImageResource(mapThemeIcon(resId));
    	buttonL.setVisibility(VISIBLE);
    	buttonTextL.setVisibility( INVISIBLE );
    }
    
    public void setTitleButtonR(int resId) {
    	buttonTitleR.setImageResource(mapThemeIcon(resId));
    	buttonTitleR.setVisibility(VISIBLE);
    }
    
    public void setTitleButtonL(int resId) {
    	buttonTitleL.setImageResource(mapThemeIcon(resId));
    	buttonTitleL.setVisibility(VISIBLE);
    }
    
    public void setTitleButtonL(Bitmap bitmap) {
    	buttonTitleL.setImageBitmap(bitmap);
    	buttonTitleL.setVisibility(VISIBLE);
    }
    
    public void setTitleButtonLBackG(Drawable drawable) {
    	buttonTitleL.setBackgroundDrawable(drawable);
    	buttonTitleL.setVisibility(VISIBLE);
    }
    
    public void setTitleButtonLBackG(int resId) {
    	buttonTitleL.setBackgroundResource(resId);
    	buttonTitleL.setVisibility(VISIBLE);
    }
    
    /*
     * 타이틀 이모티콘 
     */
    public void setTitleBottomIcon(int resId) {
    	titleBottomIcon.setVisibility(VISIBLE);
    	titleBottomIcon.setImageResource(mapThemeIcon(resId));	
    }

    /**
     * Reads titleBar rather than this layer, and returns 0 until a layout pass has measured it.
     */
    public int getTitleLayerHeight() {
    	return titleBar.getHeight(); 
    }
    
    public CharSequence getTitleText() {
    	return titleText.getText();
    }
    
    /**
     * The badge is updated only while the left icon or the left text button is visible; otherwise
     * the call is ignored and the badge keeps its earlier state.
     */
    public void setNewBadgeL(String countText) {

    	if (buttonL.getVisibility() == VISIBLE 
    			|| buttonTextL.getVisibility() == VISIBLE) {
			if (newBadgeL.getVisibility() != VISIBLE) {
				newBadgeL.setVisibility(VISIBLE);
			}
			newBadgeL.setText(countText);
		}
    }    	
    public void setNewBadgeR(String countText){
    	if (buttonR1.getVisibility() == VISIBLE 
    			|| buttonTextR.getVisibility() == VISIBLE) {
			if (newBadgeR.getVisibility() != VISIBLE) {
				newBadgeR.setVisibility(VISIBLE);
			}
			newBadgeR.setText(countText);
		}
    }
    
    /**
     * Only R2's visibility gates this badge, while setNewBadgeR accepts either the icon or the
     * text button.
     */
    public void setNewBadgeR2(String countText)
    {
    	if (buttonR2.getVisibility() == VISIBLE) {
    		if (newBadgeR2.getVisibility() != VISIBLE) {
    			newBadgeR2.setVisibility(VISIBLE);
    		}
    		newBadgeR2.setText(countText);
    	}
    	
    }
    
    public void setButtonLEnable( boolean enable ){
    	buttonL.setEnabled(enable);
    }
    
    public void setButtonR1Enable(boolean enable){
    	buttonR1.setEnabled(enable);
    }
    
    public void setTitleFontSize(float size){
    	titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
        
    /**
     * Writes the height into the existing params of this layer and of titleBar, then assigns them
     * back so each view requests a new layout; if this layer has no layout params yet, the first
     * line throws.
     */
    public void setUserTitleHeight(int height){
    	getLayoutParams().height = height; // this is TitleLayer's height
    	titleBar.getLayoutParams().height = height; // this is the title bar's height
    	setLayoutParams(getLayoutParams());
    	titleBar.setLayoutParams(titleBar.getLayoutParams());
    }
    
    // Maps a light theme icon to its dark variant when the dark theme is active.
    private int mapThemeIcon(int resId) {
    	// Only the four *_light title-button drawables have dark variants. Theme 11 swaps them,
    	// and every other theme or resource id returns resId unchanged; for example,
    	// title_button_more_light under theme 11 becomes title_button_more_dark.
    	switch (resId) {
    	case R.drawable.title_button_back_light:
    		switch (theme) {
            	case 11:
                	resId = R.drawable.title_button_back_dark;
                    break;
                default:
                	resId = R.drawable.title_button_back_light;
            		break;
            }
        	break;
    	case R.drawable.title_button_cancel_light:
        	switch (theme) {
            	case 11:
            		resId = R.drawable.title_button_cancel_dark;
                    break;
                default:
                	resId = R.drawable.title_button_cancel_light;
            		break;
            }
        	break;
    	case R.drawable.title_button_more_light:
        	switch (theme) {
            	case 11:
            		resId = R.drawable.title_button_more_dark;
                    break;
                default:
                	resId = R.drawable.title_button_more_light;
            		break;
            }
        	break;
    	case R.drawable.title_button_next_light:
        	switch (theme) {
            	case 11:
            		resId = R.drawable.title_button_next_dark;
                    break;
                default:
                	resId = R.drawable.title_button_next_light;
            		break;
            }
        	break;
    	default:
    		break;
    	}
    	return resId;
    }
    
}
