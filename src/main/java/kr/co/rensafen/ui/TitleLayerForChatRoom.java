/*
 * Chat-room title bar: inflates R.layout.g_title_for_chatroom into itself (or binds to the
 * window's title container), caches the title text, member count, right icon, buttons and profile
 * image views, and wires the left button, buttonR1 and the title area to one shared click
 * listener. Setters fill in the title and count, show the profile image and online icon, and
 * findViewByIndex turns small integer indexes into views so callers can start or stop animations
 * on single parts. Only the AttributeSet constructor binds the views; after the other
 * constructors, bindViews or bindTitleContainer must run before any setter.
 */
package kr.co.rensafen.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PositionedImageView;

public class TitleLayerForChatRoom extends RelativeLayout {

	TextView titleText;
	TextView memberCount;
	
	ImageView rightIcon;
	ViewGroup chatTitleLayout;
	ImageButton buttonR1;
	View buttonL;
	PositionedImageView titleImage;
	View titleImageEffect;
	
	ViewGroup titleImageLayout;
	ImageView onlineStatusIcon; 
	
	
	/**
	 * A separate cache from TitleLayer's; -1 means the internal id has not been resolved yet.
	 */
	static int titleContainerId = -1;
	
	private View titleBar;
	
    public interface ChatRoomActionListener {
        public void onAction(int actionId, Object data);
    }
    ChatRoomActionListener actionListener = null;
    
	private int theme = 10;
    
	public TitleLayerForChatRoom(Context context) {
		super(context);
	}
	
    public TitleLayerForChatRoom(Context context, int theme) {
        super(context);
        this.theme = theme;
    }

    public TitleLayerForChatRoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init(context, attrs);
    }

    /**
     * Created during field initialization, before the constructor body calls init, so
     * bindClickListeners receives a listener that is not null.
     */
    View.OnClickListener clickListener = new ChatRoomTitleClickListener(this);
    
    public void setOnActionListener(ChatRoomActionListener actionListener) {
    	if (actionListener == null) {
    		throw new NullPointerException();
    	}
    	this.actionListener = actionListener;
    }
    
    void init(Context context, AttributeSet attrs) {
    	LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater != null) {
            inflater.inflate(R.layout.g_title_for_chatroom, this, true);
        }
        
        bindViews(this);
    }

	
	/**
	 * A failed reflective lookup or a missing container throws into the catch, and the fields stay
	 * unbound.
	 */
	public void bindTitleContainer(Activity activity) {
		try {
            if (titleContainerId == -1) {
            	titleContainerId = (Integer)Class.forName("com.android.internal.R$id").getField("title_container").get(null);
            }
            
            ViewGroup c = (ViewGroup)activity.getWindow().findViewById(titleContainerId);
            bindViews(c);
        } catch (Exception e) {
        	// ignored
        }
	}
	
	/**
	 * Unlike TitleLayer's bindViews, no theme is applied here; titleBar is still the first child
	 * of content.
	 */
	public void bindViews(View content) {
		
		ViewGroup vg = (ViewGroup)content;
		titleBar = vg.getChildAt(0);
		
		content.setPadding(0, 0, 0, 0);
		
		titleText = (TextView)content.findViewById(R.id.textTitle);
		memberCount = (TextView) content.findViewById(R.id.member_count);
		rightIcon = (ImageView) content.findViewById(R.id.titlebar_right_icon);
		chatTitleLayout = (ViewGroup) content.findViewById(R.id.chat_title_layout);
		buttonR1 = (ImageButton)content.findViewById(R.id.buttonR1);
		buttonL = content.findViewById(R.id.buttonL);

		titleImage = (PositionedImageView)content.findViewById(R.id.imgTitle);
		titleImageEffect = (ImageView)content.findViewById(R.id.imgTitle_effect);
		titleImageLayout = (ViewGroup)content.findViewById(R.id.imgTitle_layout);
		onlineStatusIcon = (ImageView)content.findViewById(R.id.img_online_status);
        
        bindClickListeners();
	}

	private void bindClickListeners() {
		buttonL.setOnClickListener(clickListener);
		buttonR1.setOnClickListener(clickListener);
		chatTitleLayout.setOnClickListener(clickListener);
	}
	
	
	/**
	 * 전체 타이틀 바, 왼쪽/중간/오른쪽  터치 이미지 효과 
	 * @param index
	 * @param anim
	 */
	public void startAnimation(int index, Animation anim){
		// An index with no view (1, or anything outside 0 and 2 to 5) gives null, so the call does
		// nothing; GONE views are skipped as well.
		View v = findViewByIndex(index);
		if(v != null && v.getVisibility() != View.GONE){
			v.startAnimation(anim);
		}
	}
	
	/**
	 * 채팅방 타이틀 이미지프로파일 알파 이펙트
	 * @param index
	 * @param alpha
	 */
	public void setTitleImageAlpha(int index, int alpha){
		// Drawable alpha runs from 0 (transparent) to 255 (opaque) and is applied to the image and
		// the effect background alike. The status icon follows the same value: 255 or more shows
		// the online icon, and anything lower, such as 128, shows the offline one.
		Drawable myImage = titleImage.getDrawable();
		if(myImage != null){
			myImage.setAlpha(alpha);
		}
		Drawable backgroundImage = titleImageEffect.getBackground();
		if(backgroundImage != null){
			backgroundImage.setAlpha(alpha);
		}
		
		if( alpha >= 255 ) {	onlineStatusIcon.setImageResource(R.drawable.icon_chat_online_state);	}
		else				{	onlineStatusIcon.setImageResource(R.drawable.icon_chat_offline_state);	}
		
	}
	
	
	/**
	 * 전체 타이틀 바, 왼쪽/중간/오른쪽  터치 이미지 효과 
	 * @param index
	 */
	public void stopAnimation(int index){
		View v = findViewByIndex(index);
		if(v != null && v.getVisibility() != View.GONE){
			v.clearAnimation();
		}
	}
	
	
	public void setTitleAndCount(String title, String countText)
	{
		titleText.setText(title);
		titleText.setVisibility(VISIBLE);
		
		// A null count leaves memberCount and rightIcon as they were, so an earlier count stays on
		// screen.
		if( countText != null )
		{
			memberCount.setText(countText);
			memberCount.setVisibility(VISIBLE);
			rightIcon.setVisibility(VISIBLE);
		}
		
	}
	
	
	
    public void setVisibilityButtonR1(int visibility) {
    	// GONE is replaced with INVISIBLE so the button keeps its space.
   	 	if (visibility == View.GONE) {
   	 		visibility = View.INVISIBLE;
   	 	}
   	 	buttonR1.setVisibility(visibility);
   }
   
    
    /**
     * Reveals the wrapping layout as well as the image itself.
     */
    public void setTitleImage(Drawable drawable)
    {
    	titleImageLayout.setVisibility(VISIBLE);
    	
    	titleImage.setImageDrawable(drawable);
    	titleImage.setVisibility(VISIBLE);
    	
    }

    public void setTitleImage( int resId )
    {
    	titleImageLayout.setVisibility(VISIBLE);
    	
    	titleImage.setImageResource(resId);
    	titleImage.setVisibility(VISIBLE);
    	
    }
    
    public void setTitleRightIcon(int resId)
    {
    	rightIcon.setImageResource( resId );
    }
    
    public PositionedImageView getTitleImage()
    {
    	return titleImage;
    }
    
    /**
     * false uses GONE, so the icon gives up its space instead of leaving a gap.
     */
    public void setOnlineStateVisible( boolean visibility )
    {
    	if( visibility )
    	{
    		onlineStatusIcon.setVisibility(VISIBLE);
    	}
    	else 
    	{
    		onlineStatusIcon.setVisibility(GONE);
    	}
    }
    
    public int getTitleLayerHeight() {
    	return titleBar.getHeight(); 
    }
    
    public CharSequence getTitleText() {
    	return titleText.getText();
    }
    
	public void setClickalbeTitleView( boolean clickable )
	{
		if( clickable )
		{
			chatTitleLayout.setClickable(true);			
		}
		else 
		{
			chatTitleLayout.setClickable(false);
		}

	}
	
    public void setButtonLEnable( boolean enable ){
    	buttonL.setEnabled(enable);
    }
    
    public void setButtonR1Enable(boolean enable){
    	buttonR1.setEnabled(enable);
    }
    
    public void setOnline( boolean online )
    {
    	
    }
    
    public void setTitleFontSize(float size){
    	titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
        
    /**
     * Changes only the height fields of the existing params of this layer and titleBar; if this
     * layer has no layout params yet, the first line throws.
     */
    public void setUserTitleHeight(int height){
    	getLayoutParams().height = height; // this is TitleLayer's height
    	titleBar.getLayoutParams().height = height; // this is the title bar's height
    }
    
	/**
	 * Index 1 has no case, so it maps to null along with every other unlisted value.
	 */
	private View findViewByIndex(int index){
		View v = null;
		switch( index ){
		case 0:
			v = titleText;
			break;
		case 2:
			v = buttonL;
			break;
		case 3:
			v = buttonR1;
			break;
		case 4:
			v = titleImage;
			break;
		case 5:
			v = titleImageLayout;
			break;
		}
		return v;
	}
    
}
