/*
 * Binds one social post to a reused list row and routes the row's taps to a UiThreadDispatcher.
 * bindViews looks up the child views and wires listeners once; bind then fills them per post,
 * using MediaFlags built from the post's media items to choose between a photo ViewPager, stacked
 * views for the other kinds, or no media. A row's MediaPagerAdapter lives in the media container's
 * tag, so a rebind updates that adapter and release or recycle clears it. Saved pager pages and a
 * set of post ids checked with isVisible live in SocialDataStore, which PostPageChangeListener
 * also writes.
 */
package kr.co.rensafen.social.ui.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.TicTocLinkify;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.controller.SocialPrivilegeChecker;
import kr.co.rensafen.social.controller.SocialRoomTypeChecker;
import kr.co.rensafen.social.library.ImageSizes;
import kr.co.rensafen.social.library.SocialImageLoader;
import kr.co.rensafen.social.ui.RoomCountProvider;
import kr.co.rensafen.social.ui.UiThreadDispatcher;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.data.media.MediaMessage;
import kr.co.rensafen.social.ui.mediaops.MediaActions;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.widget.RoundedImageView;

/**
 * Serves as the click listener for its own child views and as a RoomCountProvider whose item id is
 * the bound post's id.
 */
public class PostViewHolder implements
        View.OnClickListener,RoomCountProvider
{
    /**
     * Room of the last bound post; onClick checks it to decide whether a like tap disables the
     * like controls.
     */
    public int roomId = 0;
    /**
     * Stays -1 until bind runs; getItemId, setupPager's saved page lookup and the post-id click
     * codes read it, and PostPageChangeListener reads it at callback time so it follows rebinds.
     */
    public int postId = -1;
    public boolean isCompact;
    public RoundedImageView profileImage;
    public TextView creatorName;
    public TextView contentText;
    public TextView timeText;
    public LinearLayout mediaContainer;
    public ViewPager mediaPager;
    /**
     * List position from the latest bind; reply and count taps send it, and a content tap stores
     * it in the content view's tag before sending the view.
     */
    public int itemPosition;
    Context context;
    /**
     * Package-visible so PostPageChangeListener can forward pager scroll states through the same
     * dispatcher.
     */
    UiThreadDispatcher actionListener;

    /**
     * Rebuilt by every bind before updateMedia and bindContents read it; it is null until the
     * first bind.
     */
    private MediaFlags mediaFlags;
    /**
     * Set by bind and read only at its end to pick the spacing between text and media.
     */
    private boolean hasContents;
    private boolean hasMedia;
    /**
     * Built once in bindViews from a string resource, colored and bold over its whole length, and
     * appended after the first 200 characters of a long post.
     */
    private SpannableString moreSpan;

    private View likeLayout;
    private TextView likeCountText;
    private ImageView likeIcon;
    private TextView likeLabel;
    private TextView commentCountText;
    private ImageView replyIcon;
    private TextView replyLabel;

    private LinearLayout likeCommentLayout;

    private ImageView dotIcon;
    private TextView locationText;

    /**
     * Passed to the media adapter's setContextEnabled on each bind.
     */
    private boolean autoPlay = true;
    private ImageView announceIcon;
    /** Opens the post menu (SocialNewsFragment.showPostMenu); shown only when it has an entry. */
    private View moreButton;
    private DataSocialPrivilege privilege;
    /**
     * 3 when updateMedia finds media to show, 0 otherwise; only 3 triggers the lookup of the media
     * views.
     */
    private int mediaMode = 0;
    /**
     * Row root kept by bindViews so updateMedia can find the media container and pager on demand.
     */
    private View itemView;

    /**
     * Only stores its arguments; no view exists until bindViews. privilege may be null, which
     * markAsRead counts as lacking the notice privilege.
     */
    public PostViewHolder(Context context,UiThreadDispatcher actionListener,DataSocialPrivilege privilege){
        this.context = context;
        this.actionListener = actionListener;
        this.privilege = privilege;
    }

    /**
     * Must run once per inflated row before bind, because bind and its helpers dereference every
     * view found here without null checks. The media container and pager are not looked up here;
     * updateMedia finds them on demand.
     */
    public void bindViews(View v) {
        itemView = v;
        profileImage = (RoundedImageView) v.findViewById(R.id.post_list_profile);
        creatorName = (TextView) v.findViewById(R.id.post_list_creator);
        contentText = (TextView) v.findViewById(R.id.txt_post_list_contents);
        timeText = (TextView)v.findViewById(R.id.post_list_time);

        //컨텐츠 관련 항목들 처리
        likeLabel = (TextView)v.findViewById(R.id.txt_post_like);
        replyLabel = (TextView)v.findViewById(R.id.txt_post_reply);
        likeIcon = (ImageView)v.findViewById(R.id.img_post_like);
        replyIcon = (ImageView)v.findViewById(R.id.img_post_reply);
        dotIcon =  (ImageView)v.findViewById(R.id.dot1);
        announceIcon = (ImageView)v.findViewById(R.id.img_announce);
        moreButton = v.findViewById(R.id.btn_post_more);
        moreButton.setOnClickListener(this);
        locationText = (TextView) v.findViewById(R.id.txt_club_post_item_location);

        likeCommentLayout = (LinearLayout)v.findViewById(R.id.ct_like_comment);
        likeCountText = (TextView)v.findViewById(R.id.txt_like);
        commentCountText = (TextView)v.findViewById(R.id.txt_comment);

        // The count row, like icon and reply icon all route to onClick, which tells them apart by
        // view id.
        likeCommentLayout.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        replyIcon.setOnClickListener(this);

        // Passing null still marks the footer clickable, so taps on its empty area are taken by
        // the footer and trigger nothing.
        v.findViewById(R.id.ly_post_list_footer).setOnClickListener(null);

        moreSpan = new SpannableString(
                context.getString(R.string.social_post_list_more_content));
        moreSpan.setSpan(
                new ForegroundColorSpan(-6381148),
                0, moreSpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moreSpan.setSpan(
                new StyleSpan(Typeface.BOLD), 0,moreSpan.length(),
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The like and reply rows send their own ids to onClick, which handles each the same way
        // as its icon.
        likeLayout = v.findViewById(R.id.ly_post_like);
        likeLayout.setOnClickListener(this);
        v.findViewById(R.id.ly_post_reply).setOnClickListener(this);
    }

    /**
     * Sizes the pager from the screen width rather than from its parent: width is the screen minus
     * 8dp on each side and height is that width times the large aspect ratio. For example, a
     * 1080px screen at density 3 gives 1080 - 48 = 1032px wide, and a ratio of 0.75 would give
     * 774px high. With spacing the page margin is -35dp, so neighbouring pages overlap the current
     * one by that much; otherwise pages sit edge to edge.
     */
    private void updatePagerLayout(boolean hasSpacing) {
        int pagerWidth = CommonUtils.getScreenWidth() - ViewUtils.dpToPx(context, 8) * 2;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mediaPager.getLayoutParams();
        lp.height = (int) (pagerWidth * ImageSizes.getLargeAspectRatio());

        if(hasSpacing) {
            mediaPager.setPageMargin(ViewUtils.dpToPx(context, -35));
        } else {
            mediaPager.setPageMargin(0);
        }

        // Setting the params back makes the pager lay out again with the new height.
        mediaPager.setLayoutParams(lp);
    }

    /**
     * Fills the row for one post. adjustForList is kept in isCompact, and autoPlay is handed to
     * the media adapter. The steps depend on order: media items are parsed before MediaFlags is
     * built so the flags see them, and updateMedia runs before bindContents because bindContents
     * reads the pager's visibility to choose its bottom padding. The final spacing block runs last
     * and can override that padding.
     */
    public void bind(SocialPost info,int position,boolean adjustForList, boolean autoPlay){

        roomId = info.getRoomId();
        postId = info.getPostId();
        itemPosition = position;
        isCompact = adjustForList;
        // A post whose time is exactly 0 is treated as the first post: its body text is left empty
        // and its id is put in creatorName's tag.
        boolean isFirstPost = isRecent(info);
        this.autoPlay = autoPlay;

        // Cleared up front because updateMedia shows the location line only for posts with
        // location media, and a reused row may still show a previous post's text.
        locationText.setText("");
        locationText.setVisibility(View.GONE);

        if(info.getContents().length()>0)
            hasContents = true;
        else
            hasContents = false;

        // When no items are parsed yet but the raw media string is non-empty, initMedia is called
        // and the list checked again, so such a post can still count as having media.
        if(info.getMediaItems().size()>0)
            hasMedia = true;
        else{
            hasMedia = false;
            if(!TextUtils.isEmpty(info.media)){
                info.initMedia();
                if(info.getMediaItems().size()>0){
                    hasMedia = true;
                }
            }
        }
        // Built after the possible initMedia call so the flags reflect the parsed items.
        mediaFlags = new MediaFlags(info);

        // Only sets the more button's visibility from the privilege rules.
        markAsRead(info);

        //프로필 사진 바인드
        bindProfile(info.getPhoneNumber(),position );

        //타임라인 바인드
        bindTime(info,isFirstPost);

        //미디어객체 판단 및 처리
        updateMedia(info);

        //본문 바인드
        bindContents(info, position,isFirstPost);

        //like and reply 설정
        updateLike(info);
        updateReply(info);
        updateCounts(info);

        // Spacing between text and media: with both, the media container's top margin is 0; with
        // text only, the text gets 10dp bottom padding, replacing what bindContents set; with
        // media only, the top margin is 0 for posts in SocialDataStore's visible set and 16dp
        // otherwise. With neither, nothing here changes.
        if ( hasContents && hasMedia) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
            lp.topMargin = 0;
        } else if (hasContents) {
            contentText.setPadding(0, 0, 0, ViewUtils.dpToPx(context, 10));
        } else if (hasMedia){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
            if(SocialDataStore.isVisible(info.getPostId()))
                lp.topMargin = 0;
            else
                lp.topMargin = ViewUtils.dpToPx(context, 16);
        }
    }

    /**
     * getDownCount feeds likeCountText and getLikeCount feeds commentCountText; each uses the
     * plural string above 1, the singular string at exactly 1, and hides its view at 0 or below.
     * For example, down 3 and like 0 shows the plural like text, hides the comment text and the
     * dot, and keeps the row visible. The dot separator shows only when both counts are positive,
     * and the row is hidden when neither count shows.
     */
    public void updateCounts(SocialPost info) {

        boolean hasAnyCounts = false;

        if(info.getDownCount() > 1){
            likeCountText.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            sb.append(context.getString(R.string.club_str_post_likes_count,info.getDownCount()));
            likeCountText.setText(sb.toString());
            hasAnyCounts = true;
        }else if(info.getDownCount() > 0){
            likeCountText.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            sb.append(context.getString(R.string.club_str_post_like_count,info.getDownCount()));
            likeCountText.setText(sb.toString());

            hasAnyCounts = true;
        }else{
            likeCountText.setVisibility(View.GONE);
        }

        if(info.getLikeCount() > 1){
            commentCountText.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            sb.append(context.getString(R.string.club_str_post_comments_count, info.getLikeCount()));
            commentCountText.setText(sb.toString());

            hasAnyCounts = true;
        }else if(info.getLikeCount() > 0){
            commentCountText.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            sb.append(context.getString(R.string.club_str_post_comment_count,info.getLikeCount()));
            commentCountText.setText(sb.toString());

            hasAnyCounts = true;
        }else{
            commentCountText.setVisibility(View.GONE);
        }

        if(info.getDownCount() > 0 && info.getLikeCount() > 0){
            dotIcon.setVisibility(View.VISIBLE);
        }else{
            dotIcon.setVisibility(View.GONE);
        }

        if(hasAnyCounts)
            likeCommentLayout.setVisibility(View.VISIBLE);
        else{
            likeCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only resets the reply label to its fixed string; the reply count itself is shown by
     * updateCounts.
     */
    private void updateReply(SocialPost info) {
        info.getLikeCount();
        replyLabel.setText(context.getString(R.string.post_list_reply));
    }

    /**
     * Sets the like icon's selected state from isDeleted and resets the label; both are set on
     * every bind because rows are reused, so a previous post's state must not remain.
     */
    public void updateLike(SocialPost info) {

        info.getDownCount();

        if(info.isDeleted()){
            likeIcon.setSelected(true);
        }else{
            likeIcon.setSelected(false);
        }

        likeLabel.setText(context.getString(R.string.post_list_like));
    }

    /**
     * Media views are looked up only when mode is 3, so on other paths the fields may still be
     * null, which the else branch checks. Inside mode 3, hasMediaItems is checked again: a raw
     * media string with no items, or a single type 5 item, hides the container. The adapter cached
     * in the container's tag is reused by pointing it at the new post; otherwise a new one is
     * created. Photos go to the pager unless the post mixes kinds, in which case every item is
     * stacked below instead.
     */
    private void updateMedia(SocialPost info) {

        // hasMediaItems also records a post whose only item has type 5 in SocialDataStore, even
        // when the raw string then decides the mode.
        if(hasMediaItems(info.getMediaItems(),info.getPostId())
                || !TextUtils.isEmpty(info.media)){
            mediaMode = 3;
        }else{
            mediaMode = 0;
        }

        if(mediaMode == 3){
            mediaContainer
                    = (LinearLayout)itemView.findViewById(R.id.ly_post_list_mediaContainer);
            mediaPager = (ViewPager)itemView.findViewById(R.id.mediaPager);
        }

        if(mediaMode == 3){
            final List<MediaMessage> mediaList = info.getMediaItems();
            // Stacked views from the previous post are dropped and recycled before new ones are
            // added; the container's first child is kept.
            clearMediaViews();

            if (hasMediaItems(mediaList, info.getPostId())) {
                mediaContainer.setVisibility(View.VISIBLE);

                MediaPagerAdapter mediaAdapter = null;
                Object tag = mediaContainer.getTag();
                if (tag != null){
                    mediaAdapter = (MediaPagerAdapter)tag;
                    mediaAdapter.setMediaSource(info);
                }else{
                    mediaAdapter = MediaPagerAdapter.create(
                            0,
                            context, info,
                            actionListener);
                }

                // Runs after setMediaSource so a reused adapter reports the new post's items.
                mediaAdapter.notifyDataSetChanged();
                mediaAdapter.setContextEnabled(autoPlay);

                // A file post with exactly one item gets a fixed 244dp container; every other case
                // wraps its content.
                if(mediaFlags.hasFile()){
                    if(mediaList.size() == 1){
                        mediaContainer.getLayoutParams().height = ViewUtils.dpToPx(context, 244);
                    }else{
                        mediaContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }else{
                    mediaContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (mediaFlags.hasLocation()) {
                    updateLocation(info, mediaAdapter);
                } else {
                    locationText.setVisibility(View.GONE);
                }

                // Without mixed kinds, each kind present is added by its own helper: photos to the
                // pager, files, voice and stickers through addMediaViews, links through
                // addImageViews and shared posts through addFileViews.
                if(!mediaFlags.hasMixedMedia()){
                    if(mediaFlags.hasPhoto()){
                        mediaPager.setVisibility(View.VISIBLE);
                        // Spacing, and so the negative page margin, is used when
                        // MediaActions.isValidSelection rejects the item list.
                        setupPager(info,mediaAdapter,MediaActions.isValidSelection(info.getMediaItems())?false:true);
                    }else{
                        mediaPager.setVisibility(View.GONE);
                    }

                    if(mediaFlags.hasFile() || mediaFlags.hasVoice() || mediaFlags.hasSticker()){
                        addMediaViews(info, mediaAdapter);
                    }
                    if(mediaFlags.hasLink()){
                        addImageViews(info,mediaAdapter);
                    }
                    if(mediaFlags.hasSharedPost()){
                        addFileViews(info,mediaAdapter);
                    }
                }else{//pager items have mixed contents..
                    // The pager is emptied and hidden, and all items, photos included, are stacked
                    // by addMediaViews.
                    mediaPager.setAdapter(null);
                    mediaPager.setVisibility(View.GONE);
                    addMediaViews(info, mediaAdapter);
                }

                // Stored so the next bind of this row reuses the adapter, and so release and
                // recycle can reach it.
                mediaContainer.setTag(mediaAdapter);

                // Right margin is 0 when there is more than one photo and 16dp otherwise, but
                // mixed posts always get 16dp. For example, 3 photos alone give a 0 right margin,
                // while 3 photos plus a voice item give 16dp.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
                lp.leftMargin = ViewUtils.dpToPx(context, 16);
                if (mediaFlags.getPhotoCount() > 1){
                    lp.rightMargin = 0;
                }else{
                    lp.rightMargin = ViewUtils.dpToPx(context, 16);
                }
                if (mediaFlags.hasMixedMedia()) {
                    lp.rightMargin = ViewUtils.dpToPx(context, 16);
                }
            } else {
                // Mode 3 was chosen but no items remain, such as a raw string with an empty list
                // or a lone type 5 item, so the pager is emptied and the container hidden.
                mediaPager.setAdapter(null);
                mediaContainer.setVisibility(View.GONE);
            }
        }else{
            // These fields stay null until a post with media has been bound to this row, hence the
            // checks.
            if(mediaPager!=null){
                mediaPager.setAdapter(null);
            }
            if(mediaContainer!=null)
                mediaContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stacks one full-size view per shared-post item (type 11). All children but the first are
     * removed from the end backwards so indexes stay valid. The loop runs to the adapter's total
     * count while indexing the post's media list, so that count must not exceed the list size.
     */
    private void addFileViews(SocialPost info, MediaPagerAdapter mediaAdapter) {

        //실제 자료 갯수
        int mediaCount = mediaAdapter.getTotalCount();
        int childCount = mediaContainer.getChildCount();

        for(int i = childCount - 1 ; i > 0 ;i --){
            mediaContainer.removeViewAt(i);
        }
        for (int i = 0; i < mediaCount; i++){
            MediaMessage item = info.getMediaItems().get(i);
            if (item.getType() != 11)
                continue;
            View v = mediaAdapter.getItemView(i, null, mediaContainer);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // A view already attached elsewhere is detached first, since addView throws when the
            // child already has a parent.
            final ViewGroup parent=(ViewGroup) v.getParent();
            if(parent!=null) {
                parent.removeView(v);
            }
            mediaContainer.addView(v);
            v.setLayoutParams(lp);
        }
    }

    /**
     * Works like addFileViews, but stacks link items (type 10) instead.
     */
    private void addImageViews(SocialPost info,MediaPagerAdapter mediaAdapter) {

        //실제 자료 갯수
        int mediaCount = mediaAdapter.getTotalCount();
        int childCount = mediaContainer.getChildCount();

        for(int i = childCount - 1 ; i > 0 ;i --){
            mediaContainer.removeViewAt(i);
        }
        for (int i = 0; i < mediaCount; i++){
            MediaMessage item = info.getMediaItems().get(i);
            if (item.getType() != 10)
                continue;
            View v = mediaAdapter.getItemView(i, null, mediaContainer);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            final ViewGroup parent=(ViewGroup) v.getParent();
            if(parent!=null) {
                parent.removeView(v);
            }
            mediaContainer.addView(v);
            v.setLayoutParams(lp);
        }
    }

    /**
     * Shows the location line from the adapter's getLastVideo item: its description is used only
     * when that item has type 4 and the description is non-empty; otherwise the line is hidden.
     */
    private void updateLocation(SocialPost info, MediaPagerAdapter mediaAdapter) {
        int count = mediaAdapter.getExcludedCount();
        int childCount = mediaContainer.getChildCount();

        for(int i = 1 ; i < childCount ;i ++){
            mediaContainer.removeViewAt(i);
        }

        if(count > 0){
            for(int i = 0; i < count;i++){
            }
        }
        String desc = null;
        MediaMessage mediaMessage = mediaAdapter.getLastVideo();
        if(mediaMessage == null){
            locationText.setVisibility(View.GONE);
        }else{
            if(mediaMessage.getType() == 4){
                desc = mediaMessage.getDescription();
            }
            if(TextUtils.isEmpty(desc))
                locationText.setVisibility(View.GONE);
            else{
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(desc);
            }
        }
    }

    /**
     * Hands the adapter to the pager in mode 4, then restores the page saved for this post id;
     * pages of 0 or less leave the pager where setAdapter put it. A new PostPageChangeListener
     * replaces the previous bind's one, so selections are stored for the current post.
     */
    private void setupPager(SocialPost info,MediaPagerAdapter mediaAdapter,boolean spacing) {
        mediaPager.setVisibility(View.VISIBLE);
        updatePagerLayout(spacing);

        mediaAdapter.setMode(4);

        int pageState = SocialDataStore.getRoomState(postId);

        mediaPager.setAdapter(mediaAdapter);
        mediaPager.setOnPageChangeListener(new PostPageChangeListener(this));

        if(pageState>0){
            // smoothScroll is false so the restored page appears without an animation.
            mediaPager.setCurrentItem(pageState,false);
        }
        // Neither the pager nor the container takes focus, leaving focus handling to the rest of
        // the row.
        mediaPager.setFocusable(false);
        mediaContainer.setFocusable(false);
    }

    /**
     * Stacks the adapter's offset view for each item in order, skipping items whose view is null,
     * and detaches each view from any old parent before addView. For items voice, sticker, file,
     * only the voice and sticker views are added. A sticker whose view is null does not stop later
     * items.
     */
    private void addMediaViews(SocialPost info, MediaPagerAdapter mediaAdapter) {

        int count = mediaAdapter.getTotalCount();

        for(int i=1;i<count;i++){
            if (mediaContainer.getChildCount() > i) {
                mediaContainer.removeViewAt(i);
            }
        }

        if(count > 0){
            boolean hasSticker = false;
            for(int i = 0; i < count;i++){
                MediaMessage item = info.getMediaItems().get(i);
                // 스티커가 나오면 이후 항목은 추가하지 않는다
                if(!hasSticker){
                    View v =null;
                    int layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
                    v = mediaAdapter.getOffsetView(i, null, mediaContainer);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,layoutHeight);
                    if(v != null){
                        v.setLayoutParams(lp);
                        final ViewGroup parent=(ViewGroup) v.getParent();
                        if(parent!=null)
                            parent.removeView(v);

                        mediaContainer.addView(v);
                        if(item.getType() == 6)
                            hasSticker = true;
                    }
                }
            }
        }
    }

    /**
     * Removes every child after the first, from the end backwards so indexes stay valid, and
     * returns each to ViewCache for reuse. With one child or none, nothing happens.
     */
    private void clearMediaViews() {
        int childCount = mediaContainer.getChildCount();
        if(childCount > 1){
            for(int i = childCount - 1; i > 0;i--){
                View v = mediaContainer.getChildAt(i);
                mediaContainer.removeViewAt(i);
                ViewCache.recycle(v);
            }
        }
    }

    private boolean isRecent(SocialPost info) {
        return info.getTime() == 0l;
    }

    /**
     * The more button is shown when any of three holds: a non-null notice privilege on a post that
     * SocialRoomTypeChecker does not report deleted, canPostMedia, or canManage. Otherwise it is
     * shown only for posts that isForeignRegionPost accepts.
     */
    private void markAsRead(SocialPost info) {
        if((privilege==null || !privilege.isNotice() || SocialRoomTypeChecker.isDeleted(info))
                && !SocialPrivilegeChecker.canPostMedia(privilege,info)
                && !SocialPrivilegeChecker.canManage(privilege,info)){
            moreButton.setVisibility(SocialPrivilegeChecker.isForeignRegionPost(info) ? View.VISIBLE : View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One fixed phone value marks an admin post: it gets the admin name, a profile image that
     * ignores taps, and a bitmap from the cache or, if not loaded yet, the default thumbnail while
     * ImageLoaderThread loads it for this position. Any other phone is looked up as a contact; a
     * missing contact or empty name falls back to the unknown-user string.
     */
    private void bindProfile(String phone, int position) {

        if( "+090000000002000".equals(phone)){
            creatorName.setText(context.getString(R.string.social_admin));
            profileImage.setPosition(position);
            profileImage.setOnClickListener(null);

            if(FileManager.getBitmapCache().isLoaded(phone)){
                Bitmap b = FileManager.getBitmapCache().get(phone);
                profileImage.setImageBitmap(b);
            }
            else{
                profileImage.setImageBitmap(FileManager.getDefaultThumbnail());
                ImageLoaderThread.loadPositionedImageAt(phone,profileImage,position);
            }
        }else{
            DataContact hostContact = SessionManager.getInstance().getContact(phone);
            String userName;

            if(hostContact !=null){
                userName = hostContact.getNameExceptExitUser();
            }else{
                userName = null;
            }
            if(TextUtils.isEmpty(userName)){
                userName = context.getString(R.string.unknown_user);
            }

            creatorName.setText(userName);
            bindContactProfile(hostContact,position);
        }
    }

    /**
     * The contact may be null here and is passed to SocialImageLoader as is. Unlike the admin
     * branch, the image is clickable and a tap sends the post id.
     */
    private void bindContactProfile(DataContact hostContact, int position) {

        profileImage.setPosition(position);
        profileImage.setOnClickListener(this);

        SocialImageLoader.loadProfileImage(hostContact, profileImage,position);
    }

    /**
     * The relative time is formatted from the post's time, including for time 0. The creator
     * name's tag holds the post id only for a time-0 post and is cleared otherwise, so a reused
     * row does not keep an old id.
     */
    private void bindTime(SocialPost info,boolean isFirstPost) {

        timeText.setText(AppClock.formatRelativeTime(info.getTime()));

        if(isFirstPost){
            creatorName.setTag(info.getPostId());
        }else{
            creatorName.setTag(null);
        }

        // The post whose id equals noticePostId gets the dot and the announce icon. Both are
        // cleared otherwise, since the views are reused between posts.
        if(info.getPostId() == SocialDataStore.noticePostId){
            timeText.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.icon_club_post_list_dot,
                    0);
            timeText.setCompoundDrawablePadding(ViewUtils.dpToPx(context, 4));
            announceIcon.setVisibility(View.VISIBLE);
        }else{
            timeText.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0);
            timeText.setCompoundDrawablePadding(ViewUtils.dpToPx(context, 0));
            announceIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the body only for posts with a non-zero time; a time-0 post keeps the empty text set
     * here. Text over 200 characters is cut to its first 200, converted, and followed by moreSpan:
     * 350 characters shows 200 plus the label, while exactly 200 shows the full converted text.
     * Posts in SocialDataStore's visible set get the unsupported-content string appended, after a
     * blank line when there is text. Links are added afterwards over whatever text resulted.
     */
    private void bindContents(SocialPost info, int position,boolean isFirstPost) {

        final TextView aContentView = contentText;

        aContentView.setText("");

        if (info != null) {

            final String rawContent = info.getContents();

            if(!isFirstPost){
                if (rawContent.length() > 0) {
                    aContentView.setVisibility(View.VISIBLE);
                    if (rawContent.length() > 200) {
                        final String partialContents = rawContent.substring(0, 200);
                        aContentView.setText(TextUtils.concat(info.getPartialConvertedContents(partialContents), this.moreSpan));
                    } else {
                        aContentView.setText(info.getConvertedContents());
                    }
                } else {
                    aContentView.setVisibility(View.GONE);
                }
                // The appended note forces the view visible even when the post has no text.
                if (SocialDataStore.isVisible(info.getPostId())) {
                    if (aContentView.getVisibility() != View.VISIBLE) {
                        aContentView.setVisibility(View.VISIBLE);
                    }
                    CharSequence content = aContentView.getText();
                    aContentView.setText(
                            TextUtils.concat(content,
                                    (content.length() > 0 ? "\n\n" : ""),
                                    context.getString(R.string.social_ladder_no_support)));
                }
            }

            TicTocLinkify.addLinks(aContentView, 15);
        }

        aContentView.setOnClickListener(this);
        aContentView.setOnCreateContextMenuListener(new PostContextMenuListener(this));

        int defPadding = ViewUtils.dpToPx(context, 9);
        ViewUtils.dpToPx(context, 16);

        // The 9dp bottom padding applies when the photo pager is showing, or when the post has
        // links, shared posts or files; the spacing block at the end of bind may replace it.
        if ((this.mediaContainer != null && this.mediaPager != null
                && this.mediaContainer.getVisibility() == View.VISIBLE
                && this.mediaPager.getVisibility() == View.VISIBLE)
                || mediaFlags.hasLink()
                || mediaFlags.hasSharedPost()
                || mediaFlags.hasFile()) {

            aContentView.setPadding(0, 0, 0, defPadding);
        } else {
            aContentView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Releases the four header views and every resource of the cached adapter, then clears the tag
     * so a later bind creates a new adapter.
     */
    @Override
    public void release(){
        ViewUtils.releaseView(profileImage);
        ViewUtils.releaseView(creatorName);
        ViewUtils.releaseView(contentText);
        ViewUtils.releaseView(timeText);

        if (mediaContainer != null) {
            MediaPagerAdapter mediaAdapter = (MediaPagerAdapter)mediaContainer.getTag();
            if (mediaAdapter != null) mediaAdapter.releaseAll();
            this.mediaContainer.setTag(null);
        }
    }

    /**
     * 뷰 재사용시 호출하여 이전 내용을 정리한다.
     */
    public void recycle(){

        // Resumes the cached adapter's videos and drops the tag, so the next bind of this row
        // creates a new adapter with create instead of reusing this one.
        if (mediaContainer != null) {
            MediaPagerAdapter mediaAdapter = (MediaPagerAdapter)mediaContainer.getTag();
            if (mediaAdapter != null) mediaAdapter.resumeVideos();
            this.mediaContainer.setTag(null);
        }
    }

    /**
     * Returns the post id, which is -1 before the first bind.
     */
    @Override
    public int getItemId() {
        return postId;
    }

    /**
     * Summarises a post's media list as a bit set of kinds plus a photo count, built once when
     * constructed. For example, types 1, 1 and 2 give FLAG_PHOTO and FLAG_VOICE with a photo count
     * of 2, so hasMixedMedia is true.
     */
    public static class MediaFlags {
        private int flags = 0;
        private int photoCount = 0;

        public MediaFlags(SocialPost post) {
            collectFlags(post);
        }

        /**
         * Types 3 and 8 both count as files, type 5 sets FLAG_MULTI_MEDIA, which no getter here
         * reads, and unknown types are ignored. photoCount is not reset, but this runs only from
         * the constructor, where it starts at 0.
         */
        private void collectFlags(SocialPost info) {
            flags = 0;

            for (MediaMessage m : info.getMediaItems()) {
                switch (m.getType()) {
                    case 1:
                        flags |= FLAG_PHOTO;
                        ++photoCount;
                        break;
                    case 2:
                        flags |= FLAG_VOICE;
                        break;
                    case 3:
                    case 8:
                        flags |= FLAG_FILE;
                        break;
                    case 4:
                        flags |= FLAG_LOCATION;
                        break;
                    case 5:
                        flags |= FLAG_MULTI_MEDIA;
                        break;
                    case 6:
                        flags |= FLAG_STICKER;
                        break;
                    case 10:
                        flags |= FLAG_LINK;
                        break;
                    case 11:
                        flags |= FLAG_SHARED_POST;
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * True when at least two of photo, file, voice and sticker are present; location, link and
         * shared posts never count. Photo plus link gives false, file plus voice gives true.
         */
        public boolean hasMixedMedia() {
            return (hasPhoto() && hasFile())
                    || (hasPhoto() && hasVoice())
                    || (hasPhoto() && hasSticker())
                    || (hasFile() && hasSticker())
                    || (hasFile() && hasVoice())
                    || (hasSticker() && hasVoice());
        }

        public int getPhotoCount() {
            return photoCount;
        }

        public boolean hasPhoto() {
            return (flags & FLAG_PHOTO) == FLAG_PHOTO;
        }

        public boolean hasFile() {
            return (flags & FLAG_FILE) == FLAG_FILE;
        }

        public boolean hasVoice() {
            return (flags & FLAG_VOICE) == FLAG_VOICE;
        }

        public boolean hasLocation() {
            return (flags & FLAG_LOCATION) == FLAG_LOCATION;
        }

        public boolean hasSticker() {
            return (flags & FLAG_STICKER) == FLAG_STICKER;
        }

        public boolean hasLink() {
            return (flags & FLAG_LINK) == FLAG_LINK;
        }

        public boolean hasSharedPost() {
            return (flags & FLAG_SHARED_POST) == FLAG_SHARED_POST;
        }
    }

    /**
     * Each kind has its own bit so several kinds fit in one int, tested with a mask in MediaFlags.
     */
    public static int FLAG_PHOTO = (1 << 0);
    public static int FLAG_FILE = (1 << 1);
    public static int FLAG_VOICE = (1 << 2);
    public static int FLAG_STICKER= (1 << 3);
    public static int FLAG_LOCATION= (1 << 4);
    public static int FLAG_LINK= (1 << 5);
    public static int FLAG_SHARED_POST = (1 << 6);
    public static int FLAG_MULTI_MEDIA = (1 << 7);

    /**
     * Visibility is checked first, so a visible post is type 1 whatever its row count; otherwise a
     * positive row count gives 2 and anything else 0.
     */
    public static int getPostType(SocialPost post){
        if(post.isVisible()){
            return 1;
        }else if(post.getRowCount() > 0){
            return 2;
        }else{
            return 0;
        }
    }

    /**
     * Returns true for any non-empty list except one holding a single type 5 item. That case also
     * adds the post id to SocialDataStore's visible set, which makes bindContents append the
     * unsupported note and bind use a zero top margin. A null or empty list returns false without
     * side effects.
     */
    private static boolean hasMediaItems(List<MediaMessage> list,int postId){

        if(list==null){
            return false;
        }else if(list.size() == 1
                && list.get(0).getType() == 5){
            SocialDataStore.addVisible(postId);
            return false;
        } else if(list != null && list.size() > 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Null checks let this run before bindViews. onClick disables these after a like tap;
     * re-enabling them is up to the caller.
     */
    public void setLikeEnabled(boolean enabled){
        if(likeLayout!=null){
            likeLayout.setEnabled(enabled);
        }
        if(likeIcon!=null){
            likeIcon.setEnabled(enabled);
        }
    }

    /**
     * Routes taps by view id to the dispatcher; the first two arguments are always 2 and 4 and the
     * third picks the action. Content taps send the content view itself with the list position in
     * its tag, profile, more and like taps send the post id, and reply and count taps send the
     * list position. Ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.txt_post_list_contents:
                this.contentText.setTag(itemPosition);
                actionListener.requestData(2, 4, 3, this.contentText);
                return;
            case R.id.post_list_profile:
                actionListener.requestData(2, 4, 4, postId);
                return;
            case R.id.btn_post_more:
                actionListener.requestData(2, 4, 7, postId);
                return;
            case R.id.img_post_reply:
            case R.id.ly_post_reply:
                actionListener.requestData(2, 4, 1, itemPosition);
                return;
            case R.id.img_post_like:
            case R.id.ly_post_like:
                // The like controls are disabled only when neither the room nor the post is
                // reported deleted by id; the like request is sent in both cases.
                if(!SocialRoomTypeChecker.isRoomDeletedById(roomId) && !SocialRoomTypeChecker.isDeletedById(postId))
                    setLikeEnabled(false);

                actionListener.requestData(2, 4, 2, postId);
                return;
            case R.id.ct_like_comment:
                actionListener.requestData(2, 4, 10, itemPosition);
                return;
            case R.id.txt_comment:
                actionListener.requestData(2, 4, 12, itemPosition);
                return;
            case R.id.txt_like:
                actionListener.requestData(2, 4, 13, itemPosition);
                return;
        }
    }

    /**
     * attachToRoot is false so the parent supplies layout parameters while the list attaches the
     * row itself.
     */
    public static View inflateItem(LayoutInflater inf, ViewGroup parent) {
        return inf.inflate(R.layout.social_post_list_item, parent, false);
    }
}
