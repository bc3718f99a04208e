/*
 * Inflates the VAS content stub of a row view and keeps its image, icon, badge and down-image
 * views plus a sub layout. An inner VasInfoHolder looks up the title, title icon, description,
 * action button and link text inside that sub layout, and the outer getters forward to it. Many
 * getters are other names for the same views so that binders can reach them. release clears the
 * outer views and then asks the inner holder to clear its own.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;

public class VasHolder extends BaseHolder {
	
	private ImageView image = null;
	private ImageView icon = null;
	private ImageView biIcon = null;
	private ImageView downImage = null;

	/**
	 * Created in initViews. The title, description, action and link getters all read through it,
	 * so they return null once release has run.
	 */
	private VasInfoHolder vasHolder = null;
	
	/**
	 * Found in the inflated stub content and passed to VasInfoHolder as the root for its lookups.
	 */
	private RelativeLayout subLayout = null;
	
	public VasHolder( View root,int type )
	{
		super( root );
		initViews(type);
	}
	
	public ImageView getImage() {
		return image;
	}
	
	public ImageView getIcon() {
		return icon;
	}
	
	public ImageView getBiIcon() {
		return biIcon;
	}
	
	public ImageView getDownImage() {
		return downImage;
	}
	
	public TextView getTitle() {
		return vasHolder.getTitle();
	}
	
	public ImageView getTitleIcon() {
		return vasHolder.getTitleIcon();		
	}
	
	public TextView getDesc() {
		return vasHolder.getDesc();
	}
	
	public Button getAction() {
		return vasHolder.getAction();
	}
	
	public TextView getLinkText() {
		return vasHolder.getLinkText();
	}
	
	public RelativeLayout getSubLayout() {
		return subLayout;
	}

	// The binders and balloons reach these views under the names below.
	public ImageView getThumbnailView() {
		return image;
	}

	public ImageView getPlayIcon() {
		return icon;
	}

	public ImageView getBadgeIcon() {
		return biIcon;
	}

	public ImageView getOverlayView() {
		return downImage;
	}

	public ImageView getIconView() {
		return vasHolder.getTitleIcon();
	}

	public TextView getTitleView() {
		return vasHolder.getTitle();
	}

	public TextView getDescriptionView() {
		return vasHolder.getDesc();
	}

	public Button getActionButton() {
		return vasHolder.getAction();
	}

	public TextView getLinkView() {
		return vasHolder.getLinkText();
	}

	public RelativeLayout getTitleContainer() {
		return subLayout;
	}

	/**
	 * getContentView returns the main image, and both progress getters below return the down
	 * image.
	 */
	public View getContentView() {
		return image;
	}

	public View getProgressView() {
		return downImage;
	}

	public View getProgressLayout() {
		return downImage;
	}

	/**
	 * Returns the image's parent cast to a View; image must be non-null, so this cannot be used
	 * after release.
	 */
	public View getRootView() {
		return (View) image.getParent();
	}

	private void initViews(int type)
	{
		ViewStub stub = (ViewStub) this.itemView.findViewById(R.id.chat_msg_part_contents_vas_stub);	
		// The stub leaves the hierarchy when inflated, so each row view can hold one VasHolder; a
		// second construction would find no stub.
		View vasView = stub.inflate();
		
		image = (ImageView) vasView.findViewById( R.id.chat_msg_part_contents_vas_image );
		icon = (ImageView) vasView.findViewById( R.id.chat_msg_part_contents_vas_image_icon );
		biIcon = (ImageView) vasView.findViewById( R.id.chat_msg_part_contents_vas_image_bi_icon );
		downImage = (ImageView) vasView.findViewById( R.id.chat_msg_part_contents_image_down );
		subLayout = (RelativeLayout)vasView.findViewById(R.id.chat_msg_part_contents_vas_sub_layout_stub);
		vasHolder = new VasInfoHolder(subLayout);
		
	}
	
	

	public void release() {
		if( image != null ) {
			ViewUtils.releaseView( image);
			image.setTag(null);
			image.setTag( image.getId(), null );
			image.setOnClickListener(null);
			image = null;
		}
		
		if( icon != null ) {
			ViewUtils.releaseView( icon);
			icon.setTag(null);
			icon.setTag( icon.getId(), null );
			icon.setOnClickListener(null);
			icon = null;
		}
		
		// The badge icon is only passed to releaseView; its tags and listener stay as they were
		// set.
		if( biIcon != null ) {
			ViewUtils.releaseView( biIcon);
			biIcon = null;
		}
		// The inner holder stays referenced after release, with its view fields set to null.
		if( vasHolder != null ) {
			vasHolder.release();
		}
		
		subLayout = null;
				
	}
	
	
	/**
	 * A plain cache for the info part of the balloon. It is built on subLayout and searches only
	 * within that view.
	 */
	private class VasInfoHolder {
		public TextView title = null;
		public ImageView titleIcon = null;
		public TextView desc = null;
		public Button action = null;
		public TextView linkText = null;
		
		private View root = null;
		
		public VasInfoHolder( View root ) {
			this.root = root;
			initViews();
		}

		public TextView getTitle() {
			return title;
		}
		
		public ImageView getTitleIcon() {
			return titleIcon;
		}
		
		public TextView getDesc() {
			return desc;
		}
		
		public Button getAction() {
			return action;
		}
		
		public TextView getLinkText() {
			return linkText;
		}
		
		/**
		 * Public and called from the constructor; calling it again repeats the lookups in the same
		 * root and refreshes the fields.
		 */
		public void initViews() {			
			title = (TextView) root.findViewById( R.id.chat_msg_part_contents_vas_title );
			titleIcon = (ImageView) root.findViewById( R.id.chat_msg_part_contents_vas_title_icon );
			desc = (TextView) root.findViewById( R.id.chat_msg_part_contents_vas_desc );
			action = (Button) root.findViewById( R.id.chat_msg_part_contents_vas_action );
			linkText = (TextView) root.findViewById( R.id.chat_msg_part_contents_vas_link_text );
		}
		
		/**
		 * Each view loses its plain tag and its click and long-click listeners before its field is
		 * nulled; the null checks make a second call do nothing.
		 */
		public void release() {
			if( title != null ) {
				ViewUtils.releaseView( title);
				title.setTag(null);
				title.setOnClickListener(null);
				title.setOnLongClickListener(null);
				title = null;
			}
			
			if( desc != null ) {
				ViewUtils.releaseView(desc);
				desc.setTag(null);
				desc.setOnClickListener(null);
				desc.setOnLongClickListener(null);
				desc = null;
			}
			
			if( action != null ) {
				ViewUtils.releaseView(action);
				action.setTag(null);
				action.setOnClickListener(null);
				action.setOnLongClickListener(null);
				action = null;
			}
			
			if( titleIcon != null ) {
				ViewUtils.releaseView(titleIcon);
				titleIcon.setTag(null);
				titleIcon.setOnClickListener(null);
				titleIcon.setOnLongClickListener(null);
				titleIcon = null;
			}
			
			if( linkText != null ) {
				ViewUtils.releaseView(linkText);
				linkText.setTag(null);
				linkText.setOnClickListener(null);
				linkText.setOnLongClickListener(null);
				linkText = null;
			}
			
			
		}
		
		
	}
}
