/*
 * Fills a shared set of chat bubble views for a media message. bind stores the
 * MessageHolderFactory, fetches the title, description, link, action, badge, play, overlay and
 * thumbnail views from it through bindViews and resets their state. It then picks the web, link or
 * VAS branch by content type, and each branch casts the message media to its own data class. After
 * the branch, the holder binds the content and date views and runs setup. bindPreview fills the
 * same views from a SchemeUrl instead of a message, and since the view fields are reassigned on
 * each call, the views written are those of the last holder passed in.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.chat.ChatItemView;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.control.TextFitter;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.library.TicTocLinkify;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaTictocLink;
import kr.co.rensafen.ui.data.DataMessageMediaVas;
import kr.co.rensafen.ui.data.DataMessageMediaWeb;
import kr.co.rensafen.ui.data.SchemeUrl;
import kr.co.rensafen.ui.file.FileManager;
import com.c.imageloader.DownloadDrawable;

public class MediaBubbleBinder implements ChatItemView, VideoBinder {
	
	/**
	 * Set at the start of bind and read by bindViews, so bindViews must run only after bind has
	 * assigned it; bindPreview uses its own argument and leaves this field unchanged.
	 */
	private MessageHolderFactory holder = null;
	
	private TextView titleView = null;
	private ImageView iconView = null;
	private TextView descriptionView = null;
	private Button actionButton = null;
	private TextView linkView = null;
	private ImageButton moreButton = null;
	
	// thumbnail view
	private ImageView playIcon = null;
	private ImageView badgeIcon = null;
	private ImageView thumbnailView = null;
	/**
	 * Every path sets this view to GONE, and no method here makes it visible.
	 */
	private View overlayView = null;
	
	private RelativeLayout titleContainer = null;
	
	public MediaBubbleBinder() {
	}
	
    /**
     * Takes every view from the holder's media views, except the more button, which comes from the
     * holder's session. It then returns the views to a default state: title and thumbnail visible,
     * play, badge, overlay and icon gone, thumbnail re-enabled and title capped at three lines.
     * The reset matters because each branch changes only some of these views; for example,
     * bindTictocLinkMedia disables the thumbnail when there is no web link, and without the reset
     * that state would carry into the next bind that writes these views.
     */
    private void bindViews() {
        /**
         * Binding View
         */
        titleView = holder.getHubListener().getMediaViews().getTitleView();
        iconView = holder.getHubListener().getMediaViews().getIconView();
        descriptionView = holder.getHubListener().getMediaViews().getDescriptionView();
        actionButton = holder.getHubListener().getMediaViews().getActionButton();
        linkView = holder.getHubListener().getMediaViews().getLinkView();
        titleContainer = holder.getHubListener().getMediaViews().getTitleContainer();
        moreButton = holder.getSession().getMoreButton();

        // thumbnail view
        thumbnailView = holder.getHubListener().getMediaViews().getThumbnailView();
        playIcon = holder.getHubListener().getMediaViews().getPlayIcon();
        badgeIcon = holder.getHubListener().getMediaViews().getBadgeIcon();
        overlayView = holder.getHubListener().getMediaViews().getOverlayView();
        /**
         * End Binding View
         */

        /**
         * Init View
         */
        titleContainer.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        thumbnailView.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.GONE);
        badgeIcon.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        thumbnailView.setEnabled(true);
        titleView.setMaxLines(3);
    }

	/**
	 * Order matters: the holder must be stored before bindViews reads it, and the content branch
	 * runs before the holder's bindView, bindText and setup calls. Content type 14 goes to the web
	 * branch, 40 to the link branch and 17 to the VAS branch; any other value runs no branch and
	 * leaves the views as bindViews reset them.
	 */
	@Override
	public void bind(DataMessage dataMessage, Context context, int position,
			View.OnClickListener unreadClickListener,
			View.OnLongClickListener longClickListener,
			boolean isActionModeActivated,
			MessageHolderFactory messageHolderFactory) {
		this.holder = messageHolderFactory;
		bindViews();

		// The thumbnail gets the unread click listener here, but a branch may replace or clear it;
		// the web branch, for instance, sets it to null so the play icon takes the clicks.
		thumbnailView.setFocusable(false);
		thumbnailView.setOnClickListener(unreadClickListener);
		
		// Link and icon views are hidden before dispatch; only the link branch shows them again,
		// when a web link or a badge image URL is present.
		linkView.setVisibility(View.GONE);
		iconView.setVisibility(View.GONE);
		switch (dataMessage.getContentType())
        {
            case 14:
                bindWebMedia(dataMessage, unreadClickListener, longClickListener);
                break;
            case 40:
                bindTictocLinkMedia(context, dataMessage, position, unreadClickListener, longClickListener);
                break;
            case 17:
            	bindVasMedia(context, dataMessage, position, unreadClickListener, longClickListener);
                break;
        }
		
		holder.bindView(dataMessage, holder.getContentView());
		holder.bindText(holder.getDateHolder().getDateView(), dataMessage, context, isActionModeActivated);

		// The message is attached as the tag, as the branches do for the thumbnail, badge and play
		// views.
		moreButton.setOnClickListener(unreadClickListener);
		moreButton.setTag(dataMessage);
		
		holder.setup(context, holder.getView(), dataMessage.getContentType());
	
		// When isSelf returns false, the listener and tag are written again after setup and the
		// button also loses focus; otherwise only the assignments made before setup apply.
		if (!holder.isSelf()) {
			moreButton.setOnClickListener(unreadClickListener);
			moreButton.setTag(dataMessage);
			moreButton.setFocusable(false);
		}
	}
	
    /**
     * Fills the bubble for content type 17, with the action type choosing the layout. Type 5 shows
     * a formatted file size as the description and forces the extension onto the title. Types 2
     * and 1 show a badge, hide the action row and make the balloon square. Type 4 shows a badge
     * and play icon, moves the click from the thumbnail to the play icon and shows the action
     * button. Any other value hides badge, play and action row. Any exception, such as a failed
     * cast, an unparsable size or a null title, is printed and ends the try.
     */
    private void bindVasMedia(Context context, DataMessage dataMessage, int position, View.OnClickListener unreadClickListener, View.OnLongClickListener longClickListener)
    {
        try
        {

            DataMessageMediaVas vas = (DataMessageMediaVas) dataMessage.getMedia();
            String title = vas.getTitle();

            String description;
            if (vas.getActionType() == 5)
            {
                // Long.parseLong throws NumberFormatException when the size is not a plain
                // integer, which ends the try here with the title unfitted and the description
                // unset.
                description = FileManager.formatFileSize(Long.parseLong(vas.getSize()));
                if (!TextUtils.isEmpty(vas.getExt()))
                {
                    // Removes every occurrence of the dot plus extension, then appends one: with
                    // ext "pdf", the titles "report.pdf", "report" and "report.pdf.pdf" all end as
                    // "report.pdf".
                    title = title.replace("." + vas.getExt(), "");
                    title += "." + vas.getExt();
                }
            } else
                description = vas.getDesc();

            String timage = vas.getThumbnail();
            // True below API level 14; there the image is loaded straight into the view, otherwise
            // a download drawable is created and set on the view.
            boolean gingerbread = android.os.Build.VERSION.SDK_INT < 14;

            // Becomes true only for action types 1 and 2, and is passed as the last argument of
            // the thumbnail loader calls.
            boolean hasAction = false;
            thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);

            ellipsizeText(titleView, title);
            descriptionView.setText(description);
            // If the description is null, trim() throws and ends the try; the visibility set after
            // the catch then follows whatever text the view already holds.
            if (description.trim().length() > 0)
            {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setOnLongClickListener(longClickListener);
            } else
            {
                descriptionView.setVisibility(View.GONE);
                descriptionView.setOnLongClickListener(null);
            }

            if (title.trim().length() > 0)
            {
                titleView.setOnLongClickListener(longClickListener);
            } else
            {
                titleView.setOnLongClickListener(null);
            }

            thumbnailView.setOnClickListener(unreadClickListener);
            playIcon.setOnClickListener(unreadClickListener);
            badgeIcon.setOnClickListener(unreadClickListener);

            thumbnailView.setOnLongClickListener(longClickListener);
            playIcon.setOnLongClickListener(longClickListener);
            badgeIcon.setOnLongClickListener(longClickListener);

            thumbnailView.setTag(dataMessage);
            badgeIcon.setTag(dataMessage);

            // The thumbnail's parent is sized from the VAS balloon width and height dimensions;
            // types 1 and 2 below then copy the width into the height.
            View vasView = (View) thumbnailView.getParent();
            if (vasView != null)
            {
                vasView.getLayoutParams().width = (int) SessionManager.getContext().getResources().getDimension(R.dimen.vas_image_balloon_width);
                vasView.getLayoutParams().height = (int) SessionManager.getContext().getResources().getDimension(R.dimen.vas_image_balloon_height);
            }

            thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
            
            if (vas.getActionType() == 2)
            {
                hasAction = true;
                
                badgeIcon.setVisibility(View.VISIBLE);
                
                badgeIcon.setImageResource(R.drawable.icon_balloon_11st);
                playIcon.setVisibility(View.GONE);
                ((View) actionButton.getParent()).setVisibility(View.GONE);
                // A width of 240 px gives a height of 240 px, whatever the height dimension says,
                // so the balloon is square.
                vasView.getLayoutParams().height = vasView.getLayoutParams().width;
            } else if (vas.getActionType() == 1)
            {
                hasAction = true;

                badgeIcon.setVisibility(View.VISIBLE);

                badgeIcon.setImageResource(R.drawable.icon_balloon_melon);
                playIcon.setVisibility(View.GONE);
                ((View) actionButton.getParent()).setVisibility(View.GONE);
                vasView.getLayoutParams().height = vasView.getLayoutParams().width;
            } else if (vas.getActionType() == 4)
            {
                badgeIcon.setVisibility(View.VISIBLE);

                badgeIcon.setImageResource(R.drawable.icon_balloon_tving);
                playIcon.setImageResource(R.drawable.icon_play);
                playIcon.setVisibility(View.VISIBLE);
                
                // For this type the thumbnail no longer reacts to taps; the play icon, tagged with
                // the message, becomes the click target, and the action button shares the same
                // listener and tag.
                thumbnailView.setOnClickListener(null);
                playIcon.setOnClickListener(unreadClickListener);
                playIcon.setTag(dataMessage);

                ((View) actionButton.getParent()).setVisibility(View.VISIBLE);
                actionButton.setText("Tving");
                actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_seeall, 0);
                // Left padding becomes 9 dp and right padding 10 dp, converted with the session
                // context, while top and bottom keep their current values.
                actionButton.setPadding(ViewUtils.dpToPx(SessionManager.getContext(), 9), actionButton.getPaddingTop(), ViewUtils.dpToPx(SessionManager.getContext(), 10), actionButton.getPaddingBottom());
                actionButton.setOnClickListener(unreadClickListener);
                actionButton.setTag(dataMessage);
            }            
            else
            {
                badgeIcon.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                ((View) actionButton.getParent()).setVisibility(View.GONE);
            }

             // For any type except 5, a non-empty thumbnail URL uses the flat background and the
             // Alt loaders; otherwise the default background and plain loaders run, still with the
             // URL plus the "@G" suffix.
             if (vas.getActionType() != 5 && !TextUtils.isEmpty(timage))
            {
                thumbnailView.setBackgroundResource(R.drawable.bubble_chat_image_default_flat);
                thumbnailView.setPadding(0, 0, 0, 0);
                if (gingerbread)
                {
                    DownloadDrawable.loadIntoAlt(thumbnailView, context.getResources().getDrawable(getPlaceholderResource(dataMessage)), timage + "@G", hasAction);
                } else
                {
                    Drawable downloadDrawable = DownloadDrawable.createDownloadDrawableAlt(thumbnailView.getContext(), getPlaceholderResource(dataMessage), timage + "@G", 150, hasAction);
                    thumbnailView.setImageDrawable(downloadDrawable);
                }
            } else
            {
                thumbnailView.setBackgroundResource(R.drawable.bubble_chat_image_default);
                thumbnailView.setPadding(0, 0, 0, 0);
                if (gingerbread)
                {
                    DownloadDrawable.loadInto(thumbnailView, context.getResources().getDrawable(getPlaceholderResource(dataMessage)), timage + "@G", hasAction);
                } else
                {
                    Drawable downloadDrawable = DownloadDrawable.createDownloadDrawable(thumbnailView.getContext(), getPlaceholderResource(dataMessage), timage + "@G", 150, hasAction);
                    thumbnailView.setImageDrawable(downloadDrawable);
                }
            }
            
            // For type 5 the image just requested is cleared by setting resource 0, so only the
            // background remains.
            if (vas.getActionType() == 5)
            {
                thumbnailView.setImageResource(0);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // These run even when the try block threw. The description ends visible only when it
        // holds non-blank text.
        overlayView.setVisibility(View.GONE);
        descriptionView.setVisibility(descriptionView.getText().toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
    }
	
    /**
     * Fills the bubble for content type 14 from the web media's name (used as the domain), title
     * and thumbnail. A missing title selects the default background and plain loader and hides the
     * title container. A present title uses the flat background, the Alt loader and either a
     * fitted or an icon-prefixed title. The description is emptied, so it always ends hidden when
     * the try completes. The action row is hidden after the catch, whether or not anything threw.
     */
    private void bindWebMedia(DataMessage dataModeel,
            View.OnClickListener unreadClickListener,
            View.OnLongClickListener longClickListener) {
        try {
            DataMessageMediaWeb webMedia = (DataMessageMediaWeb) dataModeel
                    .getMedia();

            String domain = webMedia.getName();
            String title = webMedia.getTitle();
            String mediaType = webMedia.getType();
            String mimage = webMedia.getThumbnail();

            boolean gingerbread = android.os.Build.VERSION.SDK_INT < 14;

            thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
            
            if (title == null || title.length() == 0) {
                thumbnailView
                        .setBackgroundResource(R.drawable.bubble_chat_image_default);
                thumbnailView.setPadding(0, 0, 0, 0);
                if (gingerbread) {
                    // Below API 14 no placeholder drawable is passed; the newer path uses
                    // icon_empty_photo_nine and passes 0 where the other branches pass 150.
                    DownloadDrawable.loadInto(thumbnailView, null, mimage + "@G", false);
                } else {
                    Drawable downloadDrawable = DownloadDrawable
                            .createDownloadDrawable(
                                    thumbnailView.getContext(),
                                    R.drawable.icon_empty_photo_nine,
                                    mimage + "@G", 0, false);
                    thumbnailView.setImageDrawable(downloadDrawable);
                }
            } else {
            	thumbnailView
                        .setBackgroundResource(R.drawable.bubble_chat_image_default_flat);
                thumbnailView.setPadding(0, 0, 0, 0);
                if (gingerbread) {
                	DownloadDrawable.loadIntoAlt(thumbnailView, null, mimage + "@G", false);
                } else {
                	Drawable downloadDrawable = DownloadDrawable
                            .createDownloadDrawableAlt(
                                    thumbnailView.getContext(),
                                    R.drawable.icon_empty_photo_nine,
                                    mimage + "@G", 0, false);
                    thumbnailView.setImageDrawable(downloadDrawable);
                }
            }
            
            descriptionView.setText("");

            // The thumbnail keeps only its long-click listener; the play icon, made clickable and
            // tagged with the message, receives the clicks and stays visible in every domain case
            // below.
            thumbnailView.setOnClickListener(null);
            playIcon.setOnClickListener(unreadClickListener);
            badgeIcon.setOnClickListener(unreadClickListener);

            thumbnailView.setOnLongClickListener(longClickListener);
            playIcon.setOnLongClickListener(longClickListener);
            playIcon.setClickable(true);
            badgeIcon.setOnLongClickListener(longClickListener);
            playIcon.setTag(dataModeel);
            badgeIcon.setTag(dataModeel);

            // Height and width come straight from the VAS balloon dimensions, so web bubbles are
            // not forced square.
            View vasView = (View) thumbnailView.getParent();
            vasView.getLayoutParams()
                    .height = (int) SessionManager
                    .getContext()
                    .getResources()
                    .getDimension(R.dimen.vas_image_balloon_height);
            
            vasView.getLayoutParams()
                    .width = (int) SessionManager
                    .getContext()
                    .getResources()
                    .getDimension(R.dimen.vas_image_balloon_width);

            // domain.equals throws if the media name is null, ending the try. The first named
            // domain shows the play image and keeps the badge INVISIBLE, so the badge still takes
            // its space. The second clears the play image but shows its badge. Any other domain
            // hides the badge and empties the play icon while leaving it visible with its
            // listener.
            if (domain.equals("youtube")) {
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageResource(R.drawable.icon_play);
                badgeIcon.setImageResource(R.drawable.icon_balloon_youtube);
                badgeIcon.setVisibility(View.INVISIBLE);
            } else if(domain.equals("facebook")) {
            	playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageResource(0);
                badgeIcon.setVisibility(View.VISIBLE);
                badgeIcon.setImageResource(R.drawable.icon_chat_photo_facebook);
            } else {
                badgeIcon.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageResource(0);
                playIcon.setImageDrawable(null);
            }

            // This branch tags the thumbnail with the message id, whereas the VAS and link
            // branches tag it with the whole message.
            thumbnailView.setTag(dataModeel.getId());
            thumbnailView.setVisibility(View.VISIBLE);

            if (title == null || title.length() == 0) {
                titleContainer.setVisibility(View.GONE);
                titleView.setOnLongClickListener(null);
            } else {
                titleContainer.setVisibility(View.VISIBLE);
                titleView.setOnLongClickListener(longClickListener);
            }

            if (title != null && title.length() > 0) {
                // For the first named domain, three dots are put in front of the title and an
                // ImageSpan covers exactly those three characters, so the icon is drawn in their
                // place. For example, "Clip" becomes the text "...Clip", shown as the icon
                // followed by "Clip". This title is set directly and does not pass through
                // ellipsizeText.
                if (domain.equals("youtube")) {
                	Drawable drawable = thumbnailView.getContext().getResources()
                            .getDrawable(R.drawable.icon_chat_youtube);
                	drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                	ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                	
                	SpannableStringBuilder ssb = new SpannableStringBuilder();
                	ssb.append("..." + title);
                	ssb.setSpan(imageSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                	
                	titleView.setText(ssb);
                } else {
                    ellipsizeText(titleView, title);
                }
            }
            
            if (descriptionView.getText().length() > 0) {
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }

            overlayView.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        
                ((View)actionButton.getParent()).setVisibility(View.GONE);
    }
	
    /**
     * Fills the bubble for content type 40. The balloon is always made square and the thumbnail
     * always gets the flat background. A non-empty badge image URL shows the icon view, and a
     * non-empty web link is shown and linkified in the link view. The action row shows only when
     * the "app_and" entry is non-empty, and when the thumbnail URL is empty no image is loaded
     * here.
     */
    private void bindTictocLinkMedia(Context context, DataMessage dataMessage, int position, View.OnClickListener unreadClickListener, View.OnLongClickListener longClickListener)
    {
        try
        {
            DataMessageMediaTictocLink ttmedia = (DataMessageMediaTictocLink) dataMessage.getMedia();
            String title = ttmedia.getTitle();
            String description;
            // Type 5 shows the size formatted by FileManager; unlike the VAS branch, the title is
            // left as it is.
            if (ttmedia.getActionType() == 5)
                description = FileManager.formatFileSize(Long.parseLong(ttmedia.getSize()));
            else
                description = ttmedia.getDesc();

            String timage = ttmedia.getThumbnail();
            String mimage = ttmedia.getIconThumbnail();
            String biImage = ttmedia.getmBiThumbnail();
            boolean gingerbread = android.os.Build.VERSION.SDK_INT < 14;

            thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);

            thumbnailView.setBackgroundResource(R.drawable.bubble_chat_image_default_flat);
            thumbnailView.setPadding(0, 0, 0, 0);

            badgeIcon.setVisibility(View.GONE);

            // A non-empty badge image URL shows the icon view and loads the icon thumbnail URL
            // (mimage) into it; in that case the title is set as plain text and is not fitted to
            // the balloon width.
            if (!TextUtils.isEmpty(biImage))
            {
                iconView.setVisibility(View.VISIBLE);
                if (gingerbread)
                {
                    DownloadDrawable.loadInto(iconView, context.getResources().getDrawable(getPlaceholderResource(dataMessage)), mimage + "@G", true);
                } else
                {
                    Drawable downloadDrawable = DownloadDrawable.createDownloadDrawable(thumbnailView.getContext(), getPlaceholderResource(dataMessage), mimage + "@G", 150, true);
                    iconView.setImageDrawable(downloadDrawable);
                }
                titleView.setText(title);
            } else
                ellipsizeText(titleView, title);
            descriptionView.setText(description);
            if (description.trim().length() > 0)
            {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setOnLongClickListener(longClickListener);
            } else
            {
                descriptionView.setVisibility(View.GONE);
                descriptionView.setOnLongClickListener(null);
            }

            if (title.trim().length() > 0)
            {
                titleView.setOnLongClickListener(longClickListener);
            } else
            {
                titleView.setOnLongClickListener(null);
            }
            if (!TextUtils.isEmpty(ttmedia.getWeblink()))
            {
                linkView.setVisibility(View.VISIBLE);
                linkView.setText(ttmedia.getWeblink());
                TicTocLinkify.addLinks(linkView, 15);
            } else
            {
                linkView.setText("");
                linkView.setVisibility(View.GONE);
                // Without a web link the thumbnail is disabled; bindViews re-enables it on the
                // next bind.
                thumbnailView.setEnabled(false);
            }
            thumbnailView.setOnClickListener(unreadClickListener);
            playIcon.setOnClickListener(unreadClickListener);
            badgeIcon.setOnClickListener(unreadClickListener);

            thumbnailView.setOnLongClickListener(longClickListener);
            playIcon.setOnLongClickListener(longClickListener);
            badgeIcon.setOnLongClickListener(longClickListener);

            thumbnailView.setTag(dataMessage);
            badgeIcon.setTag(dataMessage);

            View vasView = (View) thumbnailView.getParent();
            if (vasView != null)
            {
                vasView.getLayoutParams().width = (int) SessionManager.getContext().getResources().getDimension(R.dimen.vas_image_balloon_width);
                vasView.getLayoutParams().height = vasView.getLayoutParams().width;
            }

            thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
            playIcon.setVisibility(View.GONE);
            
            // The thumbnail listener is cleared here and set again just before the image load, so
            // at the end the thumbnail, the play icon and the action button all carry the unread
            // listener.
            thumbnailView.setOnClickListener(null);
            playIcon.setOnClickListener(unreadClickListener);
            playIcon.setTag(dataMessage);

            // The value under "app_and" is cast to String; if it is missing or empty, the action
            // row is hidden, and if it is of another type, the cast throws and ends the try.
            if (TextUtils.isEmpty((String) ttmedia.getApp().get("app_and")))
                ((View) actionButton.getParent()).setVisibility(View.GONE);
            else
                ((View) actionButton.getParent()).setVisibility(View.VISIBLE);
            actionButton.setText(R.string.tictoc_link_go_to_app);
            actionButton.setPadding(ViewUtils.dpToPx(SessionManager.getContext(), 10), actionButton.getPaddingTop(), ViewUtils.dpToPx(SessionManager.getContext(), 10), actionButton.getPaddingBottom());

            //app link dialog icon...
            actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_chat_detail, 0);

            actionButton.setOnClickListener(unreadClickListener);
            actionButton.setTag(dataMessage);

            thumbnailView.setOnClickListener(unreadClickListener);
            if (!TextUtils.isEmpty(timage))
            {
                if (gingerbread)
                {
                    DownloadDrawable.loadIntoAlt(thumbnailView, context.getResources().getDrawable(getPlaceholderResource(dataMessage)), timage + "@G", true);
                } else
                {
                    Drawable downloadDrawable = DownloadDrawable.createDownloadDrawableAlt(thumbnailView.getContext(), getPlaceholderResource(dataMessage), timage + "@G", 150, true);
                    thumbnailView.setImageDrawable(downloadDrawable);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        overlayView.setVisibility(View.GONE);
        // Runs even when the try threw. The description is visible at the end only when it holds
        // non-blank text.
        descriptionView.setVisibility(descriptionView.getText().toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
    }
    
	/**
	 * Fits the text to the title balloon width over at most three lines through
	 * ellipsizeTextLines, and returns TextFitter's result.
	 */
	private int ellipsizeText(TextView textView, String text) {
        return ellipsizeTextLines(textView, text, 3);
    }

    /**
     * The width is the VAS balloon width dimension minus 14 dp of padding on each side, passed as
     * both width arguments of TextFitter.wrapText. For example, a 240 px dimension on a screen
     * where 14 dp is 28 px gives 240 - 56 = 184 px.
     */
    private int ellipsizeTextLines(TextView textView, String text, int lines) {
        int titleWidth = (int) SessionManager
                .getContext()
                .getResources()
                .getDimension(R.dimen.vas_image_balloon_width)
                - (ViewUtils.dpToPx(SessionManager.getContext(), 14) * 2);

        return TextFitter.wrapText(textView, titleWidth, titleWidth, lines, text);
    }
	
    /**
     * Always returns icon_empty_photo_nine; the message argument is not read.
     */
    private int getPlaceholderResource(DataMessage dataModel) { 
        return R.drawable.icon_empty_photo_nine;
    }

	/**
	 * Clears the thumbnail image so the view drops the last loaded bitmap or download drawable; it
	 * does nothing until bind or bindPreview has set the field.
	 */
	@Override
	public void release() {
		if(thumbnailView != null) {
			thumbnailView.setImageBitmap(null);
			thumbnailView.setImageDrawable(null);
		}
	}

	/**
	 * Fills the same bubble views from a SchemeUrl rather than a message. It reads the views from
	 * the given holder and leaves the holder field and iconView untouched. Badge and thumbnail
	 * images load only when their URLs are non-empty, the title is bracketed and fitted, the
	 * balloon is made square, and the action row shows only when execute info is present. After
	 * the catch the description always shows the URL, and the holder is set up with its view
	 * padding restored afterwards.
	 */
	public void bindPreview(MessageHolderFactory messageHolder, Context context, View v, SchemeUrl schemeUrl) {
		titleView = messageHolder.getHubListener().getMediaViews().getTitleView();
        descriptionView = messageHolder.getHubListener().getMediaViews().getDescriptionView();
        actionButton = messageHolder.getHubListener().getMediaViews().getActionButton();
        linkView = messageHolder.getHubListener().getMediaViews().getLinkView();
        titleContainer = messageHolder.getHubListener().getMediaViews().getTitleContainer();
        moreButton = messageHolder.getSession().getMoreButton();
        // thumbnail view
        thumbnailView = messageHolder.getHubListener().getMediaViews().getThumbnailView();
        playIcon = messageHolder.getHubListener().getMediaViews().getPlayIcon();
        badgeIcon = messageHolder.getHubListener().getMediaViews().getBadgeIcon();
        overlayView = messageHolder.getHubListener().getMediaViews().getOverlayView();
        
        //Init View
        titleContainer.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        thumbnailView.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.GONE);
        badgeIcon.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        titleView.setMaxLines(3);
        
        try {
            boolean gingerbread = android.os.Build.VERSION.SDK_INT < 14;

            thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);

            thumbnailView.setBackgroundResource(R.drawable.bubble_chat_image_default);
            thumbnailView.setPadding(0, 0, 0, 0);

            if (!TextUtils.isEmpty(schemeUrl.getBiImage()))
            {
                badgeIcon.setVisibility(View.VISIBLE);
                if (gingerbread)
                {
                    DownloadDrawable.loadInto(badgeIcon, context.getResources().getDrawable(R.drawable.icon_empty_photo_nine), schemeUrl.getBiImage() + "@G", true);
                } else
                {
                    Drawable downloadDrawable = DownloadDrawable.createDownloadDrawable(badgeIcon.getContext(), R.drawable.icon_empty_photo_nine, schemeUrl.getBiImage() + "@G", 150, true);
                    badgeIcon.setImageDrawable(downloadDrawable);
                }
            } 
            else
                badgeIcon.setVisibility(View.GONE);

            // A title "News" becomes "[News]"; a null title becomes "[null]" through string
            // concatenation.
            String title = "[" + schemeUrl.getTitle() + "]";
            ellipsizeText(titleView, title);

            // The link view is shown here but disabled. When a URL is present it later gets the
            // URL as text and is linkified, and it stays disabled because nothing in this method
            // enables it again.
            if (!TextUtils.isEmpty(schemeUrl.getUrl()))
            {
                linkView.setVisibility(View.VISIBLE);
                linkView.setEnabled(false);
            } else
            {
                linkView.setText("");
                linkView.setVisibility(View.GONE);
            }

            // In preview mode, the URL string rather than a message is the tag on the thumbnail,
            // the badge and the play icon.
            thumbnailView.setTag(schemeUrl.getUrl());
            badgeIcon.setTag(schemeUrl.getUrl());

            View vasView = (View) thumbnailView.getParent();
            if (vasView != null)
            {
                vasView.getLayoutParams().width = (int) SessionManager.getContext().getResources().getDimension(R.dimen.vas_image_balloon_width);
                vasView.getLayoutParams().height = vasView.getLayoutParams().width;
            }

            thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
            
            playIcon.setVisibility(View.GONE);
            playIcon.setTag(schemeUrl.getUrl());

            if (TextUtils.isEmpty(schemeUrl.getExecuteInfo()))
                ((View) actionButton.getParent()).setVisibility(View.GONE);
            else
                ((View) actionButton.getParent()).setVisibility(View.VISIBLE);
            actionButton.setText(R.string.tictoc_link_go_to_app);
            actionButton.setPadding(ViewUtils.dpToPx(SessionManager.getContext(), 9), actionButton.getPaddingTop(), ViewUtils.dpToPx(SessionManager.getContext(), 10), actionButton.getPaddingBottom());

            //app link dialog icon...
            actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_seeall, 0);

            if (!TextUtils.isEmpty(schemeUrl.getImage()))
            {
                if (gingerbread)
                {
                    DownloadDrawable.loadInto(thumbnailView, context.getResources().getDrawable(R.drawable.icon_empty_photo_nine), schemeUrl.getImage() + "@G", true);
                } else
                {
                    Drawable downloadDrawable = DownloadDrawable.createDownloadDrawable(thumbnailView.getContext(), R.drawable.icon_empty_photo_nine, schemeUrl.getImage() + "@G", 150, true);
                    thumbnailView.setImageDrawable(downloadDrawable);
                }
            }
            
            if (!TextUtils.isEmpty(schemeUrl.getUrl()))
            {
                linkView.setVisibility(View.VISIBLE);
                linkView.setText(schemeUrl.getUrl());
                TicTocLinkify.addLinks(linkView, 15);
            } else
            {
                linkView.setText("");
                linkView.setVisibility(View.GONE);
                // Unlike bind, this method does not reset the thumbnail to enabled at its start.
                thumbnailView.setEnabled(false);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs even if the try threw, and the description shows the URL and is made visible
        // whether or not the URL is empty.
        descriptionView.setText(schemeUrl.getUrl());
        overlayView.setVisibility(View.GONE);
        descriptionView.setVisibility(View.VISIBLE);
        
        // The padding of the holder's root view is read before setup and written back after it, so
        // any padding that setup applies to that view is replaced by the earlier values.
        int paddingLeft = messageHolder.getView().getPaddingLeft();
        int paddingTop = messageHolder.getView().getPaddingTop();
        int paddingRight = messageHolder.getView().getPaddingRight();
        int paddingBottom = messageHolder.getView().getPaddingBottom();

        // Content type 17 is passed, the same value for which bind runs the VAS branch.
        messageHolder.setup(context, messageHolder.getView(), 17);
        messageHolder.getView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
}
