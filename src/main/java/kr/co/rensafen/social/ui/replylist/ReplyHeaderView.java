/*
 * Binds one social post to the header shown above its reply list: creator name and photo, relative
 * time, read, like and comment counts, text, attached media, and the load-more and progress
 * indicators. A caller inflates the layout with createView, calls bindViews once to look up the
 * child views and attach click handlers, then calls bindPost for each post. bindPost fixes the
 * margins, media flags and display rules before the helper binders that read them. Clicks go out
 * as requestData calls on the UI dispatcher, and per-post reply paging and loading state is kept
 * in SocialDataStore under postId. mediaEventListener turns transfer events into tasks run on the
 * UI thread.
 */
package kr.co.rensafen.social.ui.replylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.MessageStateDispatcher;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.TicTocLinkify;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.controller.SocialRoomTypeChecker;
import kr.co.rensafen.social.library.ImageSizes;
import kr.co.rensafen.social.library.SocialImageLoader;
import kr.co.rensafen.social.ui.RoomCountProvider;
import kr.co.rensafen.social.ui.UiThreadDispatcher;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.data.media.MediaMessage;
import kr.co.rensafen.social.ui.media.MediaPagerAdapter;
import kr.co.rensafen.social.ui.media.PostViewHolder;
import kr.co.rensafen.social.ui.mediaops.MediaActions;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class ReplyHeaderView implements View.OnClickListener, RoomCountProvider {

	/**
	 * Key for every SocialDataStore lookup made here; bindPost sets it from the bound post.
	 */
	int postId;
    Context context;
    TextView creatorText, timeText;
    private TextView readCountText;
    private TextView contentsText;
    private ImageView announceIcon;
    private ImageView dotIcon;
    private TextView likeCountText;
    private TextView commentCountText;
    PositionedImageView profileImage;
    PositionedImageView secondaryImage;
    ProgressBar firstReplyProgress;
    
    /**
     * Receives click requests and UI-thread tasks; ReplyHeaderMediaListener ignores events while
     * this is null.
     */
    UiThreadDispatcher actionListener;
    /**
     * Strong reference to the last bound post, read by isSpecialPost and openMediaItem.
     */
    private SocialPost post;
    
    ProgressBar loadReplyProgress = null;
    View loadReplyLayout = null;
    TextView loadReplyButton = null;
    
    private DataSocialPrivilege privilege;
    
	/**
	 * Read by getPost for the photo-load task; stays null until the first non-null bindPost.
	 */
	WeakReference<SocialPost> postRef = null;

	public ReplyHeaderView(Context context, UiThreadDispatcher actionListener, DataSocialPrivilege privilege) {
		this.context = context;
		this.actionListener = actionListener;
		this.privilege = privilege;
	}
	
	/**
	 * With a null root the view is not attached to any parent, so the caller must add the returned
	 * view itself.
	 */
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.social_reply_header, null);
	}

	/**
	 * Must run once before bindPost, because every binder dereferences the fields looked up here.
	 */
	public void bindViews(View view) {
		creatorText = (TextView)view.findViewById(R.id.reply_row_header_creator);
		profileImage = (PositionedImageView)view.findViewById(R.id.reply_row_header_profile);
		// Position 0 matches the index passed to ImageLoaderThread.loadPositionedImageAt and
		// SocialImageLoader.loadProfileImage for this view.
		profileImage.setPosition(0);
		timeText = (TextView)view.findViewById(R.id.reply_row_header_time);
		contentsText = (TextView)view.findViewById(R.id.reply_row_header_contents);
		loadReplyProgress = (ProgressBar)view.findViewById(R.id.load_reply_progress);
		loadReplyLayout = view.findViewById(R.id.load_reply_layout);
		loadReplyButton = (TextView)view.findViewById(R.id.load_reply_button);
		loadReplyLayout.setOnClickListener(this);
		firstReplyProgress = (ProgressBar)view.findViewById(R.id.first_reply_progress);
         
        mediaContainer = (LinearLayout) view.findViewById(R.id.ly_post_list_mediaContainer);
        mediaPager = (ViewPager) view.findViewById(R.id.mediaPager);
        
        likeButton = (FrameLayout) view.findViewById(R.id.btn_like);
        likeButton.setOnClickListener(this);
        commentButton = (FrameLayout) view.findViewById(R.id.btn_comment);
        commentButton.setOnClickListener(this);

        announceIcon = (ImageView) view.findViewById(R.id.img_announce);
        contentsText = (TextView) view.findViewById(R.id.reply_row_header_contents);
        locationText = (TextView) view.findViewById(R.id.txt_location);
        likeCountText = (TextView) view.findViewById(R.id.txt_like);
        dotIcon = (ImageView) view.findViewById(R.id.dot1);

        commentCountText = (TextView) view.findViewById(R.id.txt_comment);
        readCountText = (TextView) view.findViewById(R.id.txt_read);
        
        // Looks up the same view ID as mediaContainer, so both fields refer to one view and hiding
        // either hides the media area.
        mediaLayoutSecondary = (LinearLayout) view.findViewById(R.id.ly_post_list_mediaContainer);
        // The location label starts hidden; bindLocationLabel shows it only for an item of type 4
        // that has a description.
        locationText.setVisibility(View.GONE);
        likeCountText.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        
	}
	
	/**
	 * A null post leaves every view as it was. The order below matters: displayRules and
	 * mediaFlags must be set before bindMediaContainer and bindContents read them.
	 */
	public void bindPost(SocialPost post, boolean forceClear) {
		if (post != null) {
			this.post = post;
			this.postId = post.getPostId();
			DebugLog.info("SOCIAL_REPLY", "postId : " + post.getPostId());
			postRef = new WeakReference<SocialPost>(post);
			if (isSpecialPost()) {
				announceIcon.setVisibility(View.VISIBLE);
			} else {
				announceIcon.setVisibility(View.GONE);
			}
			bindSender(post.getPhoneNumber());
			boolean hasText = post.getContents().length() > 0;
			boolean hasMediaItem = post.getMediaItems().size() > 0;
			// When no items are parsed yet but the raw media string is non-empty, initMedia is
			// called and the count is taken again; for example, an empty item list with a
			// non-empty media string becomes a media post if parsing yields items.
			if (!hasMediaItem) {
				if (!TextUtils.isEmpty(post.media)) {
					post.initMedia();
					hasMediaItem = post.getMediaItems().size() > 0;
				}
			}
			// Built after the possible initMedia call, so it is made from the post in its parsed
			// state.
			displayRules = new PostViewHolder.MediaFlags(post);
			
			if (hasText && hasMediaItem) {
				contentsText.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
				layoutParams.topMargin = 0;
			} else if (hasText) {
				contentsText.setPadding(0, 0, 0, ViewUtils.dpToPx(context, 10));
			} else if (hasMediaItem) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
				if (SocialDataStore.isLadderPost(post.getPostId())) {
					layoutParams.topMargin = 0;
				} else {
					layoutParams.topMargin = ViewUtils.dpToPx(context, 16);
				}
			}
			
			// bindComments runs before showDotIfActive, and bindMediaContainer runs before
			// bindContents, which checks the pager visibility that bindMediaContainer just set.
			bindTimeAndReadCount(post);
			collectMediaFlags(post);
			updateMediaVisibility(post);
	        bindLikes(post);
			bindComments(post);
			showDotIfActive(post);
	        bindMediaContainer(post);
	        bindContents(post);
	        updateLoadMoreVisibility();
	        updateProgressVisibility();
		}
	}

	/**
	 * The read count comes from getUpCount and is hidden at 0. A dot follows the time when the
	 * read count is shown or the post is special, and a dot follows the read count only for
	 * special posts. For example, a normal post with upCount 0 shows neither the read label nor
	 * the dot after the time.
	 */
	private void bindTimeAndReadCount(SocialPost post) {
		timeText.setText(AppClock.formatRelativeTime(post.getTime()));
		readCountText.setText(readCountText.getContext().getString(R.string.club_str_read, post.getUpCount()));
		
		readCountText.setVisibility(post.getUpCount() > 0 ? View.VISIBLE : View.GONE);
		
		if (post.getUpCount() < 1 && !isSpecialPost()) {
			timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);			
		} else {
			timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_club_post_list_dot, 0);
		}
		
		if (!isSpecialPost()) {
			readCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			readCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_club_post_list_dot, 0);
		}
	}
	/**
	 * Applies the same rule bindComments used to show the dot, but it only ever makes the dot
	 * visible and never hides it.
	 */
	private void showDotIfActive(SocialPost post) {
		if (post.getDownCount() > 0 && post.getLikeCount() > 0) {
			dotIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The administrator path uses a fixed label and the phone-number bitmap cache. Every other
	 * sender is resolved through the session's contact list, and a missing contact or an empty
	 * name falls back to the unknown_user string.
	 */
	private void bindSender(String phoneNumber) {
		String creator = null;
		// Posts from the administrator account use the admin label and cached photo
		if("+090000000002000".equals(phoneNumber)) {
			creator = context.getString(R.string.social_admin);
			creatorText.setText(creator);
			// Header views are reused across posts, so a click handler from an earlier sender's
			// photo is cleared here.
			profileImage.setOnClickListener(null);
			if(FileManager.getBitmapCache().isLoaded(phoneNumber)) {
				Bitmap bm = FileManager.getBitmapCache().get(phoneNumber);
				profileImage.setImageBitmap(bm);
			} else {
				// The default thumbnail is shown until the background loader fills image position
				// 0.
				profileImage.setImageBitmap(FileManager.getDefaultThumbnail());
				ImageLoaderThread.loadPositionedImageAt(phoneNumber, profileImage, 0);
			}
		} else {
			DataContact senderContact = SessionManager.getConnection().getContact(phoneNumber);
			creator = (senderContact == null) ? null : senderContact.getNameExceptExitUser();
			creator = TextUtils.isEmpty(creator) ? context.getString(R.string.unknown_user) : creator;
			creatorText.setText(creator);
			// The contact can be null here; whatever image appears is decided by
			// SocialImageLoader.
			bindContactPhoto(senderContact);
		}
	}
	
	/**
	 * Maps each item type to one bit; 3 and 8 share a bit and unlisted types add none. Example:
	 * items of types 1 and 3 give 1 | 2 = 3. Bits from an earlier post are cleared first.
	 */
	private void collectMediaFlags(SocialPost post) {
		mediaFlags = 0;
		for (MediaMessage tempMedia: post.getMediaItems()) {
			switch (tempMedia.getType()) {
			case 1:
				mediaFlags |= mediaFlagFirst;
				break;
			case 2:
				mediaFlags |= mediaFlagThird;
				break;
			case 3:
			case 8:
				mediaFlags |=  mediaFlagSecond;
				break;
			case 4:
				mediaFlags |= mediaFlagFifth;
				break;
			case 5:
				mediaFlags |= mediaFlagSixth;
				break;
			case 6:
				mediaFlags |= mediaFlagFourth;
			default:
				break;
			}
		}
	}

	/**
	 * Turns the profile click handler back on, since the administrator path removes it.
	 */
	private void bindContactPhoto(DataContact senderContact) {
		profileImage.setOnClickListener(this);
		SocialImageLoader.loadProfileImage(senderContact, profileImage, 0);
	}

	/**
	 * Types 1, 3 and 8 count as photos, and types 2, 4, 5 and 6 count as other media. If only
	 * other media is present, the media layout is hidden; if the list is empty, the container is
	 * hidden. bindMediaContainer, which bindPost calls later, sets the container's visibility
	 * again.
	 */
	private void updateMediaVisibility(SocialPost post) {
		List<MediaMessage> mediaList = post.getMediaItems();
		if (mediaList.size() >= 1) {
			for (MediaMessage mediaMessage : mediaList) {
				if (mediaMessage.getType() == 1 || mediaMessage.getType() == 3 || mediaMessage.getType() == 8) {
					hasPhoto = true;
				}
				if (mediaMessage.getType() != 4 && mediaMessage.getType() != 6 && mediaMessage.getType() != 2 && mediaMessage.getType() != 5) {
					continue;
				}
				hasOtherMedia = true;
			}
			if (!hasPhoto && hasOtherMedia) {
				mediaLayoutSecondary.setVisibility(View.GONE);
			}
			return;
		}
		mediaContainer.setVisibility(View.GONE);
	}

	/**
	 * Set to true by updateMediaVisibility when a matching item type is seen.
	 */
	boolean hasPhoto = false;
	boolean hasOtherMedia = false;
    /**
     * One distinct bit per group, combined in collectMediaFlags; only mediaFlagSecond is tested,
     * in bindMediaContainer.
     */
    public int mediaFlagFirst = 1;
    public int mediaFlagSecond = 2;
    public int mediaFlagThird = 4;
    public int mediaFlagFourth = 8;
    public int mediaFlagFifth = 16;
    public int mediaFlagSixth = 32;
	private ViewPager mediaPager;
	private LinearLayout mediaContainer;
	private FrameLayout likeButton;
	private FrameLayout commentButton;
	private int mediaFlags = 0;
	private LinearLayout mediaLayoutSecondary;
	/**
	 * Rebuilt by every non-null bindPost and read by bindContents and bindMediaContainer; it is
	 * null before the first bind.
	 */
	private PostViewHolder.MediaFlags displayRules;
	private TextView locationText;

	/**
	 * The text is cleared first so a reused view never keeps an earlier post's contents. Ladder
	 * posts always show the text view, even when they have no text.
	 */
	private void bindContents(SocialPost post) {
		contentsText.setText("");
		if (post.getContents().toString().length() > 0) {
			contentsText.setVisibility(View.VISIBLE);
			post.isConverted = false;
			contentsText.setText(post.getConvertedContents());
		} else {
			contentsText.setVisibility(View.GONE);
		}
		// The ladder notice is placed after a blank line when there is text, or stands alone when
		// there is none; for example, "Hi" becomes "Hi", two newlines, then the notice.
		if (SocialDataStore.isLadderPost(postId)) {
			if (contentsText.getVisibility() != View.VISIBLE) {
				contentsText.setVisibility(View.VISIBLE);
			}
			CharSequence text = contentsText.getText();
			contentsText.setText(TextUtils.concat(text, text.length() <= 0 ? "" : "\n\n",
					context.getString(R.string.social_ladder_no_support)));
		}
		TicTocLinkify.addLinks(contentsText, 15);
		contentsText.setOnClickListener(this);
		// A new listener is attached on every bind, replacing the one set for the earlier post.
		contentsText.setOnCreateContextMenuListener(new ReplyHeaderContextMenuListener(this));
		int bottomPadding = ViewUtils.dpToPx(context, 9);
		ViewUtils.dpToPx(context, 16);
		// Because && binds tighter than ||, the pager check is a single term: the 9dp bottom
		// padding applies when the pager is shown inside a visible container, or when there is a
		// link, a shared post or a location.
		if (mediaContainer != null && mediaPager != null && mediaContainer.getVisibility() == View.VISIBLE && mediaPager.getVisibility() == View.VISIBLE
				|| displayRules.hasLink() || displayRules.hasSharedPost() || displayRules.hasLocation()) {
			contentsText.setPadding(0, 0, 0, bottomPadding);
		} else {
			contentsText.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Like state comes from getDownCount, and isDeleted sets the selected state of the like icon.
	 * A count of 0 hides the label and leaves its text empty, 1 uses the singular string, and more
	 * than 1 uses the plural; for example, 3 formats club_str_post_likes_count with 3.
	 */
	private void bindLikes(SocialPost post) {
		if (post != null && post.getDownCount() >= 0) {
			if (post.isDeleted()) {
				likeButton.findViewById(R.id.img_like).setSelected(true);
			} else {
				likeButton.findViewById(R.id.img_like).setSelected(false);
			}
			
			if (post.getDownCount() > 0) {
				likeCountText.setVisibility(View.VISIBLE);
			} else {
				likeCountText.setVisibility(View.GONE);
			}
			String likeText = "";
			if (post.getDownCount() > 1) {
				likeText = context.getString(R.string.club_str_post_likes_count, post.getDownCount());
			} else if(post.getDownCount() > 0) {
				likeText = context.getString(R.string.club_str_post_like_count, post.getDownCount());
			} 
			likeCountText.setText(likeText);
		}
	}

	/**
	 * The comment count comes from getLikeCount, with 0 hidden, 1 singular and more than 1 plural.
	 * The dot is shown only when both the comment count and getDownCount are positive. The row
	 * holding the label is shown when getUpCount or getDownCount is positive, whatever the comment
	 * count is.
	 */
	public void bindComments(SocialPost post) {
		if (post.getLikeCount() >= 0) {
			if (post.getLikeCount() < 1) {
				commentCountText.setVisibility(View.GONE);
				dotIcon.setVisibility(View.GONE);
			} else {
				commentCountText.setVisibility(View.VISIBLE);
				if (post.getDownCount() > 0) {
					dotIcon.setVisibility(View.VISIBLE);
				} else {
					dotIcon.setVisibility(View.GONE);
				}
			}
			String commentText = "";
			if (post.getLikeCount() > 1) {
				commentText = context.getString(R.string.club_str_post_comments_count, post.getLikeCount());
			} else if(post.getLikeCount() > 0) {
				commentText = context.getString(R.string.club_str_post_comment_count, post.getLikeCount());
			} 
			
			if(post.getUpCount() > 0 || post.getDownCount() > 0) {
				((View)commentCountText.getParent()).setVisibility(View.VISIBLE);
			} else {
				((View)commentCountText.getParent()).setVisibility(View.GONE);
			}
			
			commentCountText.setText(commentText);
		}
	}
	
	/**
	 * Visibility comes only from the store flag, so setHasMore must update the store before this
	 * is called.
	 */
	private void updateLoadMoreVisibility() {
		if (SocialDataStore.hasMoreReplies(postId)) {
			loadReplyLayout.setVisibility(View.VISIBLE);
		} else {
			loadReplyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * firstReplyProgress is hidden on every refresh; only loadReplyProgress follows the store's
	 * loading flag.
	 */
	private void updateProgressVisibility() {
		boolean needProgress = SocialDataStore.isLoadingReplies(postId);
        firstReplyProgress.setVisibility(View.GONE);
		
		if (needProgress) {
			loadReplyProgress.setVisibility(View.VISIBLE);
		} else {
			loadReplyProgress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns null before any post is bound, or once the referenced post is no longer reachable.
	 */
	final SocialPost getPost() {
		if (postRef != null) {
			return postRef.get();
		} else {
			return null;
		}
	}

	/**
	 * The store is written before the refresh reads it. A null flag throws NullPointerException
	 * during unboxing.
	 */
	public void setHasMore(Boolean flag) {
		SocialDataStore.setHasMoreReplies(postId, flag.booleanValue());
		updateLoadMoreVisibility();
	}
	
	/**
	 * Sets the view directly without storing the value, so the next updateProgressVisibility
	 * replaces it with the store's loading flag.
	 */
	public void setProgressVisibility(int visibility) {
		loadReplyProgress.setVisibility(visibility);
	}

	/**
	 * Listener to register with MessageStateDispatcher; it hands this header's tasks to
	 * actionListener.runOnUi.
	 */
	MessageStateDispatcher.Listener mediaEventListener = new ReplyHeaderMediaListener(this);

	/**
	 * Stores the loading flag for postId first, then refreshes the progress view from the store.
	 */
	public void setLoading(boolean flag) {
		SocialDataStore.setLoadingReplies(postId, flag);
		updateProgressVisibility();
	}

	Runnable createPhotoLoadTask() {
		return new ReplyPhotoLoader(this);
	}

	Runnable createRetryTask() {
		return new ReplyThumbnailLoader(this);
	}
	
	/**
	 * Child 0 of the container is kept, and every other child is removed before the new views are
	 * added. The pager adapter is cached in the container's tag: it is reused through
	 * setMediaSource when present and created only on the first bind.
	 */
	private void bindMediaContainer(SocialPost post) {
		List<MediaMessage> mediaList = post.getMediaItems();
		int mediaSize = mediaList.size();
		MediaPagerAdapter adapter = null;
		clearMediaViews();
		if (hasMediaToShow(mediaList)) {
			mediaContainer.setVisibility(View.VISIBLE);
			Object tag = mediaContainer.getTag();
			if (tag != null) {
				adapter = (MediaPagerAdapter) tag;
				adapter.setMediaSource(post);
			} else {
				adapter = MediaPagerAdapter.create(1,
						context, post, actionListener);
			}
			adapter.notifyDataSetChanged();
			// mediaFlagSecond is set by items of type 3 or 8.
			if ((mediaFlags & mediaFlagSecond) == mediaFlagSecond ) {
				// A single item of this kind gets a fixed height of 244dp.
				if (mediaSize == 1) {
					mediaContainer.getLayoutParams().height = ViewUtils.dpToPx(context, 244);
				} else {
					mediaContainer.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				}
			} else {
				mediaContainer.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			}
			
			if (displayRules.hasLocation()) {
				bindLocationLabel(post, adapter);
			}
			
			// Posts with a file show the per-item views only and skip the pager setup. The others
			// may combine the pager, item views, link views and shared-post views in that order.
			if (displayRules.hasFile()) {
				bindMediaViews(post, adapter);
			} else {
				if (displayRules.hasPhoto()) {
					mediaPager.setVisibility(View.VISIBLE);
					// A page inset is requested when MediaActions rejects the current selection of
					// items.
					bindMediaPager(post, adapter, !MediaActions.isValidSelection(post.getMediaItems()));
				} else {
					mediaPager.setVisibility(View.GONE);
				}
				if (displayRules.hasLocation() || displayRules.hasSticker() || displayRules.hasVoice()) {
					bindMediaViews(post, adapter);
				}
				
				if (displayRules.hasLink()) {
					bindType10Views(post, adapter);
				}
				if (displayRules.hasSharedPost() ) {
					bindType11Views(post, adapter);
				}
			}
			
			// The left margin is always 16dp. The right margin is 0 when more than one photo is
			// shown and 16dp otherwise, and posts with a file always get 16dp on the right.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
			layoutParams.leftMargin = ViewUtils.dpToPx(context, 16);
			if (displayRules.getPhotoCount()> 1) {
				layoutParams.rightMargin = 0;
			} else {
				layoutParams.rightMargin = ViewUtils.dpToPx(context, 16);
			}
			if (displayRules.hasFile()) {
				layoutParams.rightMargin = ViewUtils.dpToPx(context, 16);
			}

			
			// Cached here so the next bindPost reuses this adapter instead of creating a new one.
			mediaContainer.setTag(adapter);
		}
		else {
			mediaContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called only after clearMediaViews, which leaves at most one child, so the removal loop finds
	 * nothing past index 0 to remove.
	 */
	private void bindLocationLabel(SocialPost post, MediaPagerAdapter adapter) {
		int excludeCount = adapter.getExcludedCount();
		int brick = 1;
		for (int i = 1, length = mediaContainer.getChildCount(); i < length + brick; i++) {
			if (mediaContainer.getChildCount() > i) {
				mediaContainer.removeViewAt(i);
			}
		}
		if (excludeCount > 0) {
			for (int i = 0; i < excludeCount; i++) {
			}
		}
		
		// The label is shown only when the returned item is of type 4 and has a non-empty
		// description. The click handler is attached whenever an item is returned, even if the
		// label stays hidden.
		MediaMessage video = adapter.getLastVideo();
		if (video == null) {
			locationText.setVisibility(View.GONE);
		} else {
			String strLocationName = "";
			if (video.getType() == 4) {
				strLocationName = video.getDescription();
			}
			if (TextUtils.isEmpty(strLocationName)) {
				locationText.setVisibility(View.GONE);
			} else {
				locationText.setVisibility(View.VISIBLE);
				locationText.setText(strLocationName);
			}
			locationText.setOnClickListener(ReplyHeaderView.this);
		}
		
	}
	/**
	 * A null list gives false. A list holding just one type 5 item also gives false, and the post
	 * is recorded as media-hidden in the store. Any other non-empty list gives true; for example,
	 * [type 5, type 1] gives true.
	 */
	private boolean hasMediaToShow(List<MediaMessage> list) {
		if (list == null) {
			return false;
		}
		
		if (list.size() == 1 && list.get(0).getType() == 5) {
			SocialDataStore.markMediaHidden(postId);
			return false;
		}
		
		return list != null && list.size() > 0;
	}
	/**
	 * Removes children from the end toward index 1 so the remaining indices stay valid, keeps
	 * child 0, and releases each removed view.
	 */
	private void clearMediaViews() {
		int length = mediaContainer.getChildCount();
		if (length <= 1) { return; }
		for (int i = length - 1; i > 0; i--) {
			View view = mediaContainer.getChildAt(i);
			mediaContainer.removeViewAt(i);
			ViewUtils.releaseView(view);
		}
	}
	/**
	 * The stored page position is applied after setAdapter so the pager has pages to select, and
	 * without animation. A position of 0 is skipped because the pager starts there. Each call
	 * installs a new page-change listener in place of the previous one.
	 */
	private void bindMediaPager(SocialPost post, MediaPagerAdapter adapter, boolean needInset) {
		mediaPager.setVisibility(View.VISIBLE);
		configurePagerHeight(needInset);
		adapter.setMode(4);
		int position = SocialDataStore.getRoomState(postId);
		mediaPager.setAdapter(adapter);
		mediaPager.setOnPageChangeListener(new ReplyPageChangeListener(this));
		if(position > 0)
			mediaPager.setCurrentItem(position, false);
		mediaPager.setFocusable(false);
		mediaContainer.setFocusable(false);
		
		
	}
	
	/**
	 * Each index below the adapter's total count is also looked up in post.getMediaItems(), so the
	 * adapter must not report more items than the post holds. A null view is skipped and does not
	 * set the type 6 flag.
	 */
	private void bindMediaViews(SocialPost post, MediaPagerAdapter adapter ) {
		int mediaCount = adapter.getTotalCount();
		for (int i =1 ; i <= mediaCount; i++) {
			if (mediaContainer.getChildCount() > i) {
				mediaContainer.removeViewAt(i);
			}
		}
		if(mediaCount > 0 ) {
			// Once a type 6 item has been added, no further views are added.
			boolean hasType6Media = false;
			for (int i =0 ; i < mediaCount; i++) {
				MediaMessage mediaMessage = post.getMediaItems().get(i);
				if(!hasType6Media) {
					View view = adapter.getOffsetView(i, null, mediaContainer);
					
					LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					
					if (view != null) {
						view.setLayoutParams(childLayoutParams);
						ViewGroup viewParent = (ViewGroup) view.getParent();
						// A view that still has a parent cannot be added to another ViewGroup, so
						// it is detached first.
						if(viewParent != null) {
							viewParent.removeView(view);
						}
						mediaContainer.addView(view);
						if (mediaMessage.getType() == 6) {
							hasType6Media = true;
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Removes every child after index 0 and then adds one full-size view per type 11 item.
	 * bindMediaContainer calls it after bindType10Views, so it also removes the views that call
	 * just added.
	 */
	private void bindType11Views(SocialPost post, MediaPagerAdapter adapter) {
		int mediaCount = adapter.getTotalCount();
		int likeCount = mediaContainer.getChildCount();
		for(int i = likeCount - 1; i > 0; i--) {
			mediaContainer.removeViewAt(i);
		}
		for (int i =0 ; i < mediaCount; i++) {
			MediaMessage mediaMessage = post.getMediaItems().get(i);
			if (mediaMessage.getType() == 11) {
				final View view = adapter.getItemView(i, null, mediaContainer);
				LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
				ViewGroup viewParent = (ViewGroup) view.getParent();
				if(viewParent != null) {
					viewParent.removeView(view);
				}
				mediaContainer.addView(view);
				view.setLayoutParams(childLayoutParams);
			}
		}
	}
	
	/**
	 * Removes every child after index 0, including views that bindMediaViews added, then adds one
	 * full-size view per type 10 item.
	 */
	private void bindType10Views(SocialPost post, MediaPagerAdapter adapter) {
		int mediaCount = adapter.getTotalCount();
		int likeCount = mediaContainer.getChildCount();
		for(int i = likeCount - 1; i > 0; i--) {
			mediaContainer.removeViewAt(i);
		}
		for (int i =0 ; i < mediaCount; i++) {
			MediaMessage mediaMessage = post.getMediaItems().get(i);
			if (mediaMessage.getType() == 10) {
				final View view = adapter.getItemView(i, null, mediaContainer);
				LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
				ViewGroup viewParent = (ViewGroup) view.getParent();
				if(viewParent != null) {
					viewParent.removeView(view);
				}
				mediaContainer.addView(view);
				view.setLayoutParams(childLayoutParams);
			}
		}
	}
	/**
	 * The height is the screen width times the large aspect ratio, truncated to an int; for
	 * example, a 1080px width with a ratio of 0.75 gives 810px. A negative page margin of 35dp
	 * makes neighbouring pages overlap.
	 */
	private void configurePagerHeight(boolean needInset) {
		int deviceWidth = CommonUtils.getScreenWidth();
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mediaPager.getLayoutParams();
		layoutParams.height = (int) (deviceWidth * ImageSizes.getLargeAspectRatio());
		mediaPager.setLayoutParams(layoutParams);
		
		if (needInset) {
			mediaPager.setPageMargin(ViewUtils.dpToPx(context, -35));
		} else {
			mediaPager.setPageMargin(0);
		}
	}
	
	/**
	 * A post counts as special when its ID equals the store's notice post ID or its state is 1;
	 * with no post bound this is false.
	 */
	private boolean isSpecialPost() {
		return post != null && ((post.getPostId() == SocialDataStore.noticePostId) || post.getState() == 1);
	}

	/**
	 * Likes are rebound only when downCount is 0, while comments are always rebound. The like
	 * button is enabled again after onClick disabled it.
	 */
	public void bindPostUpdate(SocialPost post, int downCount) {
		if (downCount == 0) {
			bindLikes(post);
		}
		bindComments(post);
		likeButton.setEnabled(true);
	}
	
	@Override
	public int getItemId() {
		return 0;
	}

	/**
	 * Every request goes through actionListener.requestData, with postId, the poster's number, a
	 * coordinate array or null as the payload.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reply_row_header_profile:
			// 포스트 프로파일
			SocialPost post = SocialDataStore.getSearchResult(postId);
			if (post != null && !SocialRoomTypeChecker.isDeleted(post)) {
				actionListener.requestData(5, 4, 18, post.getPhoneNumber());
			}
			break;
		case R.id.btn_like:
			// For a post that is not deleted, the button stays disabled until bindPostUpdate
			// enables it again; the request is sent in both cases.
			if (!SocialRoomTypeChecker.isDeletedById(postId)) {
				likeButton.setEnabled(false);
			}
			actionListener.requestData(5, 4, 17, postId);
			break;
		case R.id.btn_comment:
			actionListener.requestData(5, 4, 26, null);
			break;
		case R.id.reply_row_header_contents:
			actionListener.requestData(5, 4, 22, null);
			break;
		case R.id.load_reply_layout:
			actionListener.requestData(5, 4, 19, postId);
			break;
		case R.id.txt_location:
			openMediaItem();
			break;
		case R.id.txt_like:
			actionListener.requestData(5, 4, 25, postId);
			break;
		case R.id.txt_comment:
			actionListener.requestData(5, 4, 27, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the first item of type 4 and sends its latitude, longitude and this header; nothing is
	 * sent when no such item exists. It relies on a bound post, and bindLocationLabel only
	 * attaches the location click handler after a post has been bound.
	 */
	private void openMediaItem() {
		MediaMessage mediaMessage = null;
		for(int i = 0; i < post.getMediaItems().size(); i++) {
			if( post.getMediaItems().get(i).getType() == 4) {
				mediaMessage = post.getMediaItems().get(i);
				break;
			}
		}
		if (mediaMessage != null) {
			Object[] list = new Object[]{mediaMessage.getLatitude(), mediaMessage.getLongitude(), this};
			actionListener.requestData(4, 4, 5, list);
		}
	}

	@Override
	public void release() {
	
	}


}
