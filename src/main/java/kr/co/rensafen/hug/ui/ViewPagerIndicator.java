/*
 * Row of page-indicator images for a ViewPager. setViewPager registers this view as the pager's
 * page-change listener, and refreshIndicators builds one ImageView per adapter page, each tagged
 * with its page index. On each page selection it notifies an optional background callback, swaps
 * the selected and unselected images in place, and forwards the event to an optional outer
 * listener. The image set comes from two flags: the invitation style, read from a styled
 * attribute, takes precedence over the membership flag. Taps on an image go to a TabClickListener
 * built with this view.
 */
package kr.co.rensafen.hug.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.InstallActivity;

/**
 * ViewPager에서 Indicator(동그라미)를 담당하는 클래스
 */

@SuppressLint("NewApi")
public class ViewPagerIndicator extends LinearLayout implements OnPageChangeListener
{
	private static final String className = ViewPagerIndicator.class.getSimpleName();

	private LinearLayout indicatorContainer;
	private List<ImageView> indicators;
	private Context context;

	/**
	 * Null until setViewPager is called. refreshIndicators and setCurrentItem do nothing while the
	 * pager or its adapter is null.
	 */
	ViewPager viewPager;

	private OnPageChangeListener pageChangeListener;
	private InstallActivity.IndexCallback backgroundListener;

	private OnClickListener clickListener = new TabClickListener(this);
	/**
	 * Bottom padding in pixels for each indicator image, 15 dp converted by default.
	 * setBottomPadding changes it and rebuilds the images.
	 */
	int bottomPadding;

	/**
	 * Set only by the two-argument constructor, when the first styled attribute equals
	 * invitation_indicator. It takes priority over membership.
	 */
	private boolean invitationStyle = false;

	//멤버십 Indicator 사용 여부
	private boolean membership = false;
	
	public ViewPagerIndicator(Context context)
	{
		super(context);

		this.context = context;

		initViews();
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
		if (typedArray != null)
		{
			// Index 0 is the first attribute of the ViewPagerIndicator styleable. Any other value,
			// or no value, keeps the default style.
			if (typedArray.hasValue(0) && typedArray.getString(0).equals("invitation_indicator"))
			{
				invitationStyle = true;
			}
			typedArray.recycle();
		}

		initViews();
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		this.context = context;

		initViews();
	}

	private void initViews()
	{
		// The layout is inflated into this view itself. The image list starts empty here and stays
		// empty until refreshIndicators fills it.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null)
		{
			inflater.inflate(R.layout.view_pager_indicator, this);
			indicatorContainer = (LinearLayout) findViewById(R.id.pager_indicator_container);

			indicators = new ArrayList<ImageView>();
		}
		bottomPadding = ViewUtils.dpToPx(context , 15 );
	
	}

	/**
	 * Takes effect on the next refresh or page selection; images already shown are not redrawn
	 * here.
	 */
	public void setMembership(boolean membership){		
			this.membership = membership;		
	}
	
	/* Indicator 갱신 */
	public void refreshIndicators()
	{
		if (viewPager == null || viewPager.getAdapter() == null)
		{
			return;
		}

		// Old images are removed from both the container and the list before rebuilding, so list
		// position i always holds the image for page i.
		indicatorContainer.removeAllViews();
		indicators.removeAll(indicators);

		for (int i = 0; i < viewPager.getAdapter().getCount(); i++)
		{
			ImageView imageView = new ImageView(context);
			// Example: with 3 pages and current item 1, images 0 and 2 get the unselected drawable
			// and image 1 gets the selected one.
			if (i == viewPager.getCurrentItem())
			{
				if (invitationStyle)
				{
					imageView.setImageResource(R.drawable.circle_indicator_selected);
				}
				else
				{
					if (membership){
						imageView.setImageResource(R.drawable.pagenation_membership_p);
					} else {
						// In the default style, a rebuild uses the navigation_chat images, while
						// setCurrentItem switches them to the chat_hug_menu_page images on page
						// selection.
						imageView.setImageResource(R.drawable.navigation_chat_p);
					}
				}
			}
			else
			{
				if (invitationStyle)
				{
					imageView.setImageResource(R.drawable.circle_indicator_normal);
				}
				else
				{
					if (membership){
					imageView.setImageResource(R.drawable.pagenation_membership_n);
					}else {
						imageView.setImageResource(R.drawable.navigation_chat_n);
					}
				}
			}

			// 5 dp on each side spaces the images apart; the bottom padding comes from
			// bottomPadding.
			int hPadding = ViewUtils.dpToPx(context , 5 );
		    imageView.setPadding( hPadding , 0, hPadding , bottomPadding );
			
			// The tag carries the page index to the shared click listener.
			imageView.setTag(i);
			imageView.setOnClickListener(clickListener);

			indicators.add(imageView);
			indicatorContainer.addView(imageView);
		}
	}

	public void setBottomPadding(int padding)
	{
		// Rebuilds every image so the new padding applies to each of them, then requests a redraw.
		this.bottomPadding = padding;
		this.refreshIndicators();
		this.invalidate();
		
	}
	public int getBottomPadding(){
		return this.bottomPadding;
	}
	
	public ViewPager getViewPager()
	{
		return this.viewPager;
	}

	public void setViewPager(ViewPager viewPager)
	{
		this.viewPager = viewPager;
		// This replaces any page-change listener previously set on the pager. Outside code should
		// register through this view's setOnPageChangeListener, which receives forwarded events.
		this.viewPager.setOnPageChangeListener(this);
	}

	public OnPageChangeListener getOnPageChangeListener()
	{
		return this.pageChangeListener;
	}

	public void setOnPageChangeListener(OnPageChangeListener pageChangeListener)
	{
		// The outer listener receives every pager event after this view's own handling.
		this.pageChangeListener = pageChangeListener;
	}

	public void setOnBackgroundChangeListener(InstallActivity.IndexCallback callback)
	{
		this.backgroundListener = callback;
	}

	/**
	 * Updates the existing images in place without rebuilding, so it relies on refreshIndicators
	 * having created them. Pages beyond the list's size are skipped; for example, with 5 adapter
	 * pages but only 3 images, only images 0 to 2 are updated.
	 */
	private void setCurrentItem(int index) 
	{
		if (this.viewPager == null || viewPager.getAdapter() == null)
		{
			return;
		}

		int count = viewPager.getAdapter().getCount();

		for (int i=0; i<count; i++)
		{
			if (i < 0 || i >= this.indicators.size())
			{
				continue;
			}
			
			ImageView imageView = this.indicators.get(i);
			if (imageView == null)
			{
				continue;
			}

			if (i == index)
			{
				if (invitationStyle)
				{
					imageView.setImageResource(R.drawable.circle_indicator_selected);
				}
				else
				{
					if (membership) {
						imageView.setImageResource(R.drawable.pagenation_membership_p);
					} else {					
						imageView.setImageResource(R.drawable.chat_hug_menu_page_s);
					}
				}
			}
			else
			{
				if (invitationStyle)
				{
					imageView.setImageResource(R.drawable.circle_indicator_normal);
				}
				else
				{
					if (membership){
						imageView.setImageResource(R.drawable.pagenation_membership_n);
					} else {
						imageView.setImageResource(R.drawable.chat_hug_menu_page_n);
					}
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) 
	{
		if (this.pageChangeListener != null)
		{
			this.pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
		if (this.pageChangeListener != null)
		{
			this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) 
	{
		// On selection, the background callback runs first, then the indicator images are updated,
		// then the outer listener is notified.
		if (this.backgroundListener != null)
		{
			this.backgroundListener.onIndexChanged(position);
		}
		this.setCurrentItem(position);
		if (this.pageChangeListener != null)
		{
			this.pageChangeListener.onPageSelected(position);
		}
	}
}
