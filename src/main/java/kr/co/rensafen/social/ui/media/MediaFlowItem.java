/*
 * Binds one media attachment of a social post into a recycled list row, choosing among photo,
 * video, voice, location, contact, event and poll sub-layouts by a numeric media type. createView
 * inflates the row and bind inflates the stub for the starting viewType. bindItem then runs for
 * each item: it stores the post and item, inflates any missing stub, looks up that layout's child
 * views, shows only that layout and fills it with data. Clicks on the sub-views return to onClick,
 * which routes them to downloads, viewers, vote submission or requests sent through the
 * UiThreadDispatcher. The chosen event or poll answer lives in selectedOption, which every
 * bindItem resets and then restores from post.getMemo().
 */
package kr.co.rensafen.social.ui.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.c.imageloader.DownloadDrawable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.DateFormats;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.controller.ScreenMetrics;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.library.SocialImageLoader;
import kr.co.rensafen.social.ui.RoomCountProvider;
import kr.co.rensafen.social.ui.SocialMemberActivity;
import kr.co.rensafen.social.ui.UiThreadDispatcher;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.data.media.MediaMessage;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

/**
 * Serves as the click listener for its own sub-views and as a RoomCountProvider. One instance
 * holds the child view references of one row, and bindItem replaces those references whenever it
 * switches the row to another media type.
 */
public class MediaFlowItem implements View.OnClickListener, RoomCountProvider {
    /**
     * Holds poll results: either only a time, or a map of per-option counts together with the
     * user's choice. Fields that a constructor does not set keep their defaults, which are null or
     * 0.
     */
    public class PollState {
        HashMap<String, Integer> counts;
        String choice;
        long time = 0;

        public PollState(long time) {
            this.time = time;
        }

        public PollState(HashMap<String, Integer> counts, String choice) {
            this.counts = counts;
            this.choice = choice;
        }

        public HashMap<String, Integer> getCounts() {
            return counts;
        }

        public String getChoice() {
            return choice;
        }

        public long getTime() {
            return time;
        }
    }

    /**
     * Captured in createView. openVideoUrl and openContactIntent start activities through its
     * context, and bindContactItems reads a format string from it, so createView must run before
     * any of them.
     */
    private LayoutInflater inflater;
    /**
     * Stored by bindItem through MediaMessage.copy. Click and download handlers read the type and
     * file name from this field, while the data binders use the parameter passed to bindItem.
     */
    private kr.co.rensafen.social.ui.data.media.MediaMessage mediaItem;
    /**
     * Set by bindItem. Viewer, download and reply requests go out through its requestData method.
     */
    UiThreadDispatcher handler;
    /**
     * Image view of the photo, video or location layout, set by applyPhotoPadding, bindVideo or
     * bindLocation. The other types do not assign it, so it keeps the view from the previous bind.
     */
    PositionedImageView mediaImage;
    private Context context;
    private Button playButton;
    kr.co.rensafen.social.ui.data.SocialPost post;
    FrameLayout videoLayout;
    private ProgressBar videoProgress;
    FrameLayout photoLayout;
    LinearLayout voiceLayout;
    /**
     * Shared by the video and voice layouts. Whichever of bindVideo or bindVoice ran last decides
     * which progress bar this field points to.
     */
    private ProgressBar downloadProgress;
    RelativeLayout locationLayout;
    LinearLayout contactLayout;
    private LinearLayout eventLayout;
    private LinearLayout pollLayout;
    private LinearLayout eventViewerLayout;
    private LinearLayout pollViewerLayout;
    /**
     * Ten fixed poll option rows keyed 0 to 9 and rebuilt by bindPoll. Option i of the poll is
     * shown in slot i, so a poll can display at most ten options.
     */
    private SparseArray<RelativeLayout> optionLayouts;
    /**
     * Shared by the contact, poll viewer and poll layouts. The most recent bind helper decides
     * which container this field refers to.
     */
    private LinearLayout optionContainer;
    private TextView titleText;
    private TextView statusText;
    private TextView countText;

    private TextView timeText;
    private TextView remainText;
    private RelativeLayout joinButton;
    private RelativeLayout declineButton;

    private TextView processText;
    TextView joinCountView;
    TextView declineCountView;
    private Button endButton;
    Button voteButton;
    private Button confirmButton;
    private ImageView downloadIcon;
    private ImageView youtubeIcon;
    private View mapIcon;
    private TextView locationText;
    private TextView voiceText;
    /**
     * Cached when the contact stub is inflated, with ALIGN_PARENT_LEFT already added. bindItem
     * reapplies these params on every contact bind.
     */
    private RelativeLayout.LayoutParams contactParams;
    private RelativeLayout.LayoutParams voiceParams;

    /**
     * When set to 1, photos and locations are sized to the toolbar height, the location map icon
     * is hidden, and type 8 video links load a stored thumbnail instead of the URL image.
     */
    private int fitMode = 0;
    /**
     * Holds either an Integer media type (the code's own comments give 1 photo, 2 voice, 3 video,
     * 4 location, 6 contact, 8 video link, 10 event, 11 poll) or the String "A" or "B", which
     * selects the event or poll stub. bindItem always overwrites it with the item's Integer type.
     */
    Object viewType = 1;
    private FrameLayout ctButtonFrame;
    /**
     * The event join/decline button or poll option row the user has currently checked; null means
     * no choice. submitVote reads this field to build the vote.
     */
    View selectedOption;
    private boolean loadEnabled = true;

    /**
     * A value of 0 selects the compact viewer layouts for events and polls. Any other value
     * selects the interactive layouts with buttons.
     */
    private int viewerMode;

    /**
     * Only records the starting type and mode. bind later uses them to inflate the first stub, and
     * nothing is inflated here.
     */
    public MediaFlowItem(int viewType, int viewerMode) {
        this.viewType = viewType;
        this.viewerMode = viewerMode;
    }

    /**
     * Passing false for attachToRoot means parent only supplies layout params. The caller is
     * responsible for adding the returned view to a parent.
     */
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.social_media_flow_item, parent, false);
        return view;
    }

    @Override
    public void release() {
        // Delegates to releaseOnUiThread, which schedules the cleanup instead of performing it
        // directly.
        releaseOnUiThread();
    }

    public void releaseOnUiThread() {
        // Queues a ViewCleanupTask for this item through MessageDispatcher instead of running the
        // cleanup inline.
        MessageDispatcher.postRunnable(new ViewCleanupTask(this));
    }

    /**
     * Must run once before bindItem. It captures the Context that every bind helper uses to read
     * resources, and it inflates the stub matching the constructor's viewType.
     */
    public void bind(View view) {
        context = view.getContext();
        inflateStub(view);
    }

    /**
     * A ViewStub can be inflated only once, so this method checks the layout field for the current
     * type and calls inflateStub only if that field is still null. A row recycled from photo to
     * poll therefore ends up holding both layouts, and showOnlyLayout hides whichever one is not
     * needed.
     */
    private void ensureStubInflated(View view) {
        if (viewType instanceof Integer) {
            int _viewType = ((Integer)viewType).intValue();
            switch (_viewType) {
            case 1: // photo
                if (photoLayout == null) {
                    inflateStub(view);
                }
                break;
            case 2: // voice
                if (voiceLayout == null) {
                    inflateStub(view);
                }
                break;
            case 6: // contact
                if (contactLayout == null) {
                    inflateStub(view);
                }
                break;
            case 4: // location
                if (locationLayout == null) {
                    inflateStub(view);
                }
                break;
            case 3: // video
            case 8: // video link
                if (videoLayout == null) {
                    inflateStub(view);
                }
                break;
            case 11: // poll
                // For events and polls, viewerMode decides which of the two stubs is needed, so
                // this method checks the field that belongs to that mode.
                if (viewerMode == 0) { // content viewr mode
                    if (pollViewerLayout == null) {
                        inflateStub(view);
                    }
                }
                else {
                    if (pollLayout == null) {
                        inflateStub(view);
                    }
                }
                break;
            case 10: // event
                if (viewerMode == 0) {
                    if (eventViewerLayout == null) {
                        inflateStub(view);
                    }                    
                }
                else {
                    if (eventLayout == null) {
                        inflateStub(view);
                    }
                }
                break;
            }
        }
        else if (viewType instanceof String) {
            // The String forms ignore viewerMode and always use the interactive poll or event
            // layout.
            if (viewType.equals("B")) {
                if (pollLayout == null) {
                    inflateStub(view);
                }
            }
            else if (viewType.equals("A")) {
                if (eventLayout == null) {
                    inflateStub(view);
                }
            }
        }
    }

    /**
     * Inflates the stub for the current viewType and stores its root in the matching field. Once
     * inflated, a stub is gone from the tree, so a second call for the same type would find no
     * stub. bindItem goes through ensureStubInflated to avoid this.
     */
    private void inflateStub(View view) {
        if (viewType instanceof Integer) {
            int _viewType = ((Integer)viewType).intValue();
            switch (_viewType) {
            case 1:
                photoLayout = (FrameLayout)((ViewStub)view.findViewById(R.id.inc_moim_media_photo_stub)).inflate();
                break;
            case 2:
                voiceLayout = (LinearLayout)((ViewStub)view.findViewById(R.id.inc_moim_media_voice_stub)).inflate();
                // The voice and contact layouts keep their layout params so bindItem can reapply
                // them later.
                voiceParams = (RelativeLayout.LayoutParams)voiceLayout.getLayoutParams();
                break;
            case 4:
                locationLayout = (RelativeLayout)((ViewStub)view.findViewById(R.id.inc_moim_media_location_stub)).inflate();
                break;
            case 6:
                contactLayout = (LinearLayout)((ViewStub)view.findViewById(R.id.inc_moim_media_contact_stub)).inflate();
                contactParams = (RelativeLayout.LayoutParams)contactLayout.getLayoutParams();
                // The left-align rule is added once here, at inflation time, rather than on each
                // bind.
                contactParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 3:
            case 8:
                videoLayout = (FrameLayout)((ViewStub)view.findViewById(R.id.inc_moim_media_video_stub)).inflate();
                break;
            case 10:
                // viewerMode 0 inflates the compact event layout; any other mode inflates the
                // event layout with join and decline buttons.
                if (viewerMode == 0) { // content viewr mode
                    eventViewerLayout = (LinearLayout)((ViewStub)view.findViewById(R.id.inc_moim_media_event_viewer_stub)).inflate();
                }
                else // normal event mode
                    eventLayout = (LinearLayout)((ViewStub)view.findViewById(R.id.inc_moim_media_event_stub)).inflate();
                break;
            case 11:
                if (viewerMode == 0) {
                    pollViewerLayout = (LinearLayout)((ViewStub)view.findViewById(R.id.inc_moim_media_poll_viewer_stub)).inflate();
                }
                else
                    pollLayout = (LinearLayout)((ViewStub)view.findViewById(R.id.inc_moim_media_poll_stub)).inflate();
                break;
            }
        }
        else if (viewType instanceof String) {
            if (viewType.equals("B")) {
                pollLayout = (LinearLayout)((ViewStub)view.findViewById(R.id.inc_moim_media_poll_stub)).inflate();
            }
            else if (viewType.equals("A")) {
                eventLayout = (LinearLayout)((ViewStub)view.findViewById(R.id.inc_moim_media_event_stub)).inflate();
            }
        }
    }

    /**
     * Rebinds the row for one media item. The first switch looks up child views and picks the
     * visible layout, the second switch fills in data, and the context-menu step in between relies
     * on mediaImage being set by the first switch. formattedFixedWidth is passed to image views as
     * their position and to the loaders.
     */
    public void bindItem(View convertView, SocialPost post, MediaMessage mediaItem,
            int formattedFixedWidth, UiThreadDispatcher handler, boolean loadEnabled) {
        this.post = post;
        this.mediaItem = MediaMessage.copy(mediaItem);
        this.handler = handler;
        int type = mediaItem.getType();
        this.loadEnabled  = loadEnabled;
        // Replacing any String type with the item's Integer type lets the Integer checks in
        // submitVote and toggleOption match this item.
        viewType = type;
        // Clears the previous row's choice; bindEventItem and bindPollItem restore it from the
        // post's memo.
        selectedOption = null;

        // Must run before the switch below, which dereferences the layout field for this type.
        ensureStubInflated(convertView);

        switch (type) {
        case 1:
            // Decides which sides of this photo cell get padding in a multi-item post.
            int layoutType = resolveLayoutType(post, formattedFixedWidth);
            applyPhotoPadding(layoutType);
            break;
        case 3:
        case 8:
            bindVideo();
            break;
        case 2:
            bindVoice();
            break;
        case 4:
            bindLocation();
            break;
        case 6:
            bindContact();
            break;
        case 11:
            if (viewerMode == 0)
                bindPollViewer();
            else
                bindPoll();
            break;
        case 10:
            if (viewerMode == 0)
                bindEventViewer();
            else
                bindEvent();
        }

        // Applied after the first switch so it targets the image view of the current layout. For
        // types that do not assign mediaImage, it targets the previously bound image view.
        if (mediaImage != null)
            mediaImage.setOnCreateContextMenuListener(new HolderContextMenuListener(this));

        switch (type) {
        case 1:
            bindPhoto(mediaItem, formattedFixedWidth, handler);
            break;
        case 2:
            bindVoiceItem(post, mediaItem);
            break;
        case 3:
        case 8:
            // With fitMode 1, both videos and video links go through bindVideoItem and use the
            // stored thumbnail.
            if (fitMode == 1) {
                bindVideoItem(mediaItem, formattedFixedWidth, handler);
                break;
            }
            // Otherwise a type 8 link shows its remote thumbnail, and a type 3 video shows its
            // stored thumbnail.
            if (type == 8)
                bindImageFromUrl(mediaItem, formattedFixedWidth);
            else
                bindVideoItem(mediaItem, formattedFixedWidth, handler);
            break;
        case 4:
            bindLocationItem(mediaItem, formattedFixedWidth, handler);
            break;
        case 6:
            // This row handles clicks itself and gets its cached params back, because recycling
            // may have changed them.
            contactLayout.setOnClickListener(this);
            contactLayout.setLayoutParams(contactParams);
            bindContactItems(mediaItem, handler);
            break;
        case 11:
            if (viewerMode == 0) {
                bindPollViewerItem(mediaItem, handler);
                pollViewerLayout.setOnClickListener(this);
            }
            else {
                bindPollItem(mediaItem, handler);
                pollLayout.setOnClickListener(this);
            }
            break;
        case 10:
            if (viewerMode == 0) {
                bindEventViewerItem(mediaItem, handler);
                eventViewerLayout.setOnClickListener(this);
            }
            else {
                bindEventItem(mediaItem, handler);
                eventLayout.setOnClickListener(this);
            }
        }
    }

    /**
     * Returns 0 (no padding) unless the post has at least two items and every item is a photo (1)
     * or location (4). In that case position 0 gets 1, the last position gets 3, and the rest get
     * 2. With a location present, the second-to-last position also gets 3, and a first cell that
     * is also second-to-last gets 0. For example, three photos give 1, 2, 3; two photos plus a
     * location give 1, 3, 3; one photo plus a location gives 0, 3.
     */
    private int resolveLayoutType(SocialPost post, int position) {
        // Without a post there are no neighbours to align with, so the cell stays unpadded.
        if (post == null) {
            return 0;
        }

        List<MediaMessage> mediaList = post.getMediaItems();
        int mediaCount = mediaList.size();

        if(mediaCount <= 1){
            return 0;
        }

        boolean hasMap = false;

        // only photos and locations share the padded photo layout
        for (int i = 0; i <mediaCount ;i++) {
            int mediaType = mediaList.get(i).getType();

            if(mediaType == 4){
                hasMap = true;

            }else if(mediaType != 1){
                // Any other media type in the post disables the split layout for every cell.
                return 0;
            }
        }


        int layoutType = 0;

        if(position == 0){
            layoutType = 1;
            if(hasMap && position == mediaCount - 2){
                layoutType = 0;
            }

        }else if(position == mediaCount - 1){
            layoutType = 3;
        }else if(hasMap && position == mediaCount - 2){
            layoutType = 3;
        }else{
            layoutType = 2;
        }
        return layoutType;
    }
    
    /**
     * Converts 18dp to pixels and pads the inner edges of the photo cell: type 1 on the right, 2
     * on both sides, 3 on the left, and any other value clears the padding. It also points
     * mediaImage at this layout's image and shows only the photo layout.
     */
    private void applyPhotoPadding(int layoutType) {
        int partition = ViewUtils.dpToPx(context, 18);
        
        switch(layoutType){
            case 1: //left
                photoLayout.setPadding(0, 0, partition, 0);
                break;
            case 2: // middle
                photoLayout.setPadding(partition, 0, partition, 0);
                break;
            case 3: //right
                photoLayout.setPadding(partition, 0, 0, 0);
                break;
            case 0:
            default:
                photoLayout.setPadding(0, 0, 0, 0);
                break;
        }
        
        // bindPhoto relies on mediaImage being the photo view found here; if it were null,
        // bindPhoto would do nothing.
        mediaImage = (PositionedImageView)photoLayout.findViewById(R.id.img_moim_media);

        showOnlyLayout(photoLayout.getId());
    }   

    /**
     * Looks up the video child views and hides the playback spinner. The YouTube badge and
     * download icon are set later by bindVideoItem or bindImageFromUrl, depending on the type.
     */
    private void bindVideo() {
        mediaImage = (PositionedImageView)videoLayout.findViewById(R.id.img_moim_reply_video);
        playButton = (Button)videoLayout.findViewById(R.id.btn_moim_reply_video_play);
        videoProgress = (ProgressBar)videoLayout.findViewById(R.id.prg_moim_reply_video);
        videoProgress.setVisibility(View.GONE);

        youtubeIcon = (ImageView)videoLayout.findViewById(R.id.img_bi_youtube);
        downloadIcon = (ImageView)videoLayout.findViewById(R.id.img_download);
        // This lookup repoints the shared downloadProgress field at the video layout's bar.
        downloadProgress = (ProgressBar)videoLayout.findViewById(R.id.progress_download);

        showOnlyLayout(videoLayout.getId());
    }

    private void bindVoice() {
        // The voice layout has no image, so mediaImage is left unchanged here.
        voiceText = (TextView)voiceLayout.findViewById(R.id.txt_moim_reply_voice);
        downloadProgress = (ProgressBar)voiceLayout.findViewById(R.id.progress_download);

        showOnlyLayout(voiceLayout.getId());
    }
    
    private void bindLocation() {
        mediaImage = (PositionedImageView)locationLayout.findViewById(R.id.img_moim_reply_location);
        mapIcon = locationLayout.findViewById(R.id.img_moim_map_icon);
        // Gives the map icon its own NoopClickListener rather than the row's onClick.
        mapIcon.setOnClickListener(new NoopClickListener(this));
        locationText = (TextView)locationLayout.findViewById(R.id.txt_moim_location);
        
        showOnlyLayout(locationLayout.getId());
    }    
    
    private void bindContact() {
        // The contact container is reused as optionContainer, and bindContactItems fills it with
        // one row per media item.
        optionContainer = (LinearLayout)contactLayout.findViewById(R.id.container);
        
        showOnlyLayout(contactLayout.getId());
    }

    /**
     * The compact poll reuses the countText and processText fields, whereas the interactive poll
     * uses statusText and the buttons.
     */
    private void bindPollViewer() {
        titleText = (TextView)pollViewerLayout.findViewById(R.id.txt_title);
        countText = (TextView)pollViewerLayout.findViewById(R.id.txt_status);
        optionContainer = (LinearLayout)pollViewerLayout.findViewById(R.id.container);
        processText = (TextView)pollViewerLayout.findViewById(R.id.txt_process);
        
        showOnlyLayout(pollViewerLayout.getId());
    }

    /**
     * Wires the end and vote buttons to onClick and rebuilds optionLayouts from the ten included
     * rows inc_1 to inc_10 each time the poll layout is bound.
     */
    private void bindPoll() {
        titleText = (TextView)pollLayout.findViewById(R.id.txt_title);
        statusText = (TextView)pollLayout.findViewById(R.id.txt_status);
        optionContainer = (LinearLayout)pollLayout.findViewById(R.id.container);
        endButton = (Button)pollLayout.findViewById(R.id.btn_end);
        voteButton = (Button)pollLayout.findViewById(R.id.btn_vote);
        endButton.setOnClickListener(this);
        voteButton.setOnClickListener(this);

        optionLayouts = new SparseArray<RelativeLayout>();
        optionLayouts.put(0, (RelativeLayout)optionContainer.findViewById(R.id.inc_1));
        optionLayouts.put(1, (RelativeLayout)optionContainer.findViewById(R.id.inc_2));
        optionLayouts.put(2, (RelativeLayout)optionContainer.findViewById(R.id.inc_3));
        optionLayouts.put(3, (RelativeLayout)optionContainer.findViewById(R.id.inc_4));
        optionLayouts.put(4, (RelativeLayout)optionContainer.findViewById(R.id.inc_5));
        optionLayouts.put(5, (RelativeLayout)optionContainer.findViewById(R.id.inc_6));
        optionLayouts.put(6, (RelativeLayout)optionContainer.findViewById(R.id.inc_7));
        optionLayouts.put(7, (RelativeLayout)optionContainer.findViewById(R.id.inc_8));
        optionLayouts.put(8, (RelativeLayout)optionContainer.findViewById(R.id.inc_9));
        optionLayouts.put(9, (RelativeLayout)optionContainer.findViewById(R.id.inc_10));

        showOnlyLayout(pollLayout.getId());
    }    
    
    /**
     * The compact event has no buttons, so only the text views are looked up.
     */
    private void bindEventViewer() {
        titleText = (TextView)eventViewerLayout.findViewById(R.id.txt_title);
        timeText = (TextView)eventViewerLayout.findViewById(R.id.txt_time);
        remainText = (TextView)eventViewerLayout.findViewById(R.id.txt_remain);
        processText = (TextView)eventViewerLayout.findViewById(R.id.txt_process);
        
        showOnlyLayout(eventViewerLayout.getId());
    }

    /**
     * The parents of the count labels get their own Accept and Decline listeners, separate from
     * the join and decline buttons, which go to onClick. Confirm starts disabled until
     * toggleOption enables it.
     */
    private void bindEvent() {
        titleText = (TextView)eventLayout.findViewById(R.id.txt_title);
        timeText = (TextView)eventLayout.findViewById(R.id.txt_time);
        remainText = (TextView)eventLayout.findViewById(R.id.txt_remain);
        joinButton = (RelativeLayout)eventLayout.findViewById(R.id.btn_join);
        declineButton = (RelativeLayout)eventLayout.findViewById(R.id.btn_decline);
        ctButtonFrame = (FrameLayout)eventLayout.findViewById(R.id.ct_btn);
        joinCountView = (TextView)joinButton.findViewById(R.id.txt_count);
        declineCountView = (TextView)declineButton.findViewById(R.id.txt_count2);
        confirmButton = (Button)eventLayout.findViewById(R.id.btn_confirm);
        joinButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
        ((View)joinCountView.getParent()).setOnClickListener(new AcceptClickListener(this));
        ((View)declineCountView.getParent()).setOnClickListener(new DeclineClickListener(this));

        showOnlyLayout(eventLayout.getId());
    }

    /**
     * Hides every inflated layout, then shows the one whose id matches. This relies on each stub's
     * inflated root carrying the matching inc_moim_media_* id. Layouts that were never inflated
     * are still null and are skipped, and an id that matches no case leaves every layout hidden.
     */
    private void showOnlyLayout(int layoutId) {
        if (photoLayout != null) {
            photoLayout.setVisibility(View.GONE);
        }

        if (videoLayout != null) {
            videoLayout.setVisibility(View.GONE);
        }

        if (voiceLayout != null) {
            voiceLayout.setVisibility(View.GONE);
        }

        if (locationLayout != null) {
            locationLayout.setVisibility(View.GONE);
        }

        if (contactLayout != null) {
            contactLayout.setVisibility(View.GONE);
        }

        if (eventLayout != null) {
            eventLayout.setVisibility(View.GONE);
        }

        if (pollLayout != null) {
            pollLayout.setVisibility(View.GONE);
        }
        
        if (eventViewerLayout != null) {
            eventViewerLayout.setVisibility(View.GONE);
        }

        if (pollViewerLayout != null) {
            pollViewerLayout.setVisibility(View.GONE);
        }        

        switch (layoutId) {
        case R.id.inc_moim_media_photo:
            photoLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.inc_moim_media_video:
            videoLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.inc_moim_media_voice:
            voiceLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.inc_moim_media_location:
            locationLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.inc_moim_media_contact:
            contactLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.inc_moim_media_event:
            eventLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.inc_moim_media_event_viewer:
            eventViewerLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.inc_moim_media_poll:
            pollLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.inc_moim_media_poll_viewer:
            pollViewerLayout.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * Uses "T_" plus the file name as the cache key, so a.jpg becomes T_a.jpg. Before starting the
     * new load, any pending load for a different key on this recycled view is dropped. Loader
     * exceptions are printed and do not stop the click listener from being attached.
     */
    private void bindPhoto(MediaMessage mediaItem, int formattedFixedWidth, UiThreadDispatcher handler) {
        if (mediaImage != null) {
            String fileName = mediaItem.getFileName();
            String key = "T_" + fileName;
            mediaImage.setPosition(formattedFixedWidth);
            mediaImage.setSocialPhoto(true);

            if (fitMode == 1) {
                // In fitMode 1, the photo is forced to the toolbar height regardless of its own
                // size.
                ViewUtils.setViewHeight(mediaImage, ScreenMetrics.toolbarHeight);
            }

            try {
                evictCachedImage(key);
                SocialImageLoader.loadImageWithFallback(key, mediaImage, formattedFixedWidth, loadEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mediaImage.setOnClickListener(this);
        }
    }

    /**
     * Builds the thumbnail key by removing ".mp4" and adding a "V_T_" prefix, so clip.mp4 becomes
     * V_T_clip. It hides the YouTube badge and wires the download icon, then refreshDownloadState
     * sets the click and progress state from any download still running for this file.
     */
    private void bindVideoItem(MediaMessage mediaItem, int formattedFixedWidth, UiThreadDispatcher handler) {
        if (mediaImage != null) {
            String fileName = mediaItem.getFileName();
            String key = "V_T_" + fileName.replace(".mp4", "");
            mediaImage.setPosition(formattedFixedWidth);
            mediaImage.setSocialPhoto(true);

            try {
                evictCachedImage(key);
                SocialImageLoader.loadImageWithFallback(key, mediaImage, formattedFixedWidth, loadEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (youtubeIcon != null) {
                youtubeIcon.setVisibility(View.GONE);
            }

            if (downloadIcon != null) {
                downloadIcon.setOnClickListener(this);
            }

            refreshDownloadState();
        }
    }

    /**
     * Shows the remote thumbnail of a video link, makes both the image and the play button open
     * the link through onClick, shows the YouTube badge, and hides the download icon, since links
     * are not downloaded.
     */
    private void bindImageFromUrl(MediaMessage mediaItem, int formattedFixedWidth) {
        if (mediaImage != null) {
            mediaImage.setPosition(formattedFixedWidth);
            mediaImage.setSocialPhoto(true);
            String url = mediaItem.getYoutubeThumbUrl();

            try {
                    // Older platforms load straight into the view, while newer ones wrap the
                    // download in a Drawable that the view displays.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        DownloadDrawable.loadInto(mediaImage, null, url, true, 320);
                    }
                    else {
                        Drawable migratedDrawable = DownloadDrawable.wrapDrawable(null, url, 150, true, 320);
                        mediaImage.setImageDrawable(migratedDrawable);
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaImage.setOnClickListener(this);

            if (playButton != null) {
                playButton.setOnClickListener(this);
            }

            if (youtubeIcon != null) {
                youtubeIcon.setVisibility(View.VISIBLE);
            }

            if (downloadIcon != null) {
                downloadIcon.setVisibility(View.GONE);
            }
        }
    }

    private void bindVoiceItem(SocialPost post, MediaMessage mediaItem) {
        // Tapping anywhere on the voice row reaches onClick and starts downloadVoice.
        voiceLayout.setOnClickListener(this);

        // Shows the duration as mm:ss, for example 2:05 for 125 seconds.
        voiceText.setText(formatTime(mediaItem.getDuration()));
    }

    /**
     * Loads the stored location snapshot under the "T_" key, using the same naming as photos, and
     * shows the place description if there is one.
     */
    private void bindLocationItem(MediaMessage mediaItem, int formattedFixedWidth, UiThreadDispatcher handler) {
        if (mediaImage != null) {
            String fileName = mediaItem.getFileName();
            mediaImage.setPosition(formattedFixedWidth);
            mediaImage.setSocialPhoto(true);

            // In fitMode 1, the map icon is hidden along with the height change.
            if (fitMode == 1) {
                ViewUtils.setViewHeight(mediaImage, ScreenMetrics.toolbarHeight);

                if (mapIcon != null) {
                    mapIcon.setVisibility(View.GONE);
                }
            }

            try {
                String key = "T_" + fileName;
                
                // A cached bitmap is shown immediately. Otherwise the view is cleared and tagged
                // with the key, and the file load is queued; evictCachedImage later reads that
                // tag.
                if (FileManager.getBitmapCache().isLoaded(key)) {
                    mediaImage.setImageBitmap(FileManager.getBitmapCache().get(key));
                }
                else {
                    mediaImage.setImageBitmap(null);
                    mediaImage.setTag(key);
                    ImageLoaderThread.loadFileImage(fileName, mediaImage, formattedFixedWidth);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mediaImage.setOnClickListener(this);

            String locationName = mediaItem.getDescription();

            // With no description, the location text is left as it was.
            if (locationName != null && locationText != null) {
                locationText.setText(locationName);
            }
        }
    }

    /**
     * Rebuilds one row for every media item of the post, not only for this item. Each row shows
     * the contact name, formats the phone number when it can be parsed, and opens
     * openContactIntent through ShowParamsClickListener with a map of phone, name and email.
     */
    private void bindContactItems(MediaMessage mediaItem, UiThreadDispatcher handler) {
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows from the previous bind are removed first so recycled rows do not accumulate.
        optionContainer.removeAllViews();

        int count = post.getMediaItems().size();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contactLayout.findViewById(R.id.img).getLayoutParams();

        // The header image appears only when the post holds more than one item; the per-row image
        // below follows the opposite rule.
        if (count == 1) {
            contactLayout.findViewById(R.id.img).setVisibility(View.GONE);
        }
        else {
            contactLayout.findViewById(R.id.img).setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < count; i++) {
            MediaMessage mediaContact = post.getMediaItems().get(i);
            // The local contactLayout shadows the field inside this loop, so only the inflated row
            // is changed here.
            RelativeLayout contactLayout = (RelativeLayout)inflater.inflate(R.layout.item_club_contact, null);
            ((TextView)contactLayout.findViewById(R.id.txt_moim_reply_contact)).
                    setText(String.format(this.inflater.getContext().getString(R.string.social_post_contact), mediaContact.getContactName()));

            // The last row gets no divider.
            if (i == count - 1) {
                contactLayout.findViewById(R.id.div).setVisibility(View.GONE);
            }
            else {
                contactLayout.findViewById(R.id.div).setVisibility(View.VISIBLE);
            }

            if (count > 1) {
                contactLayout.findViewById(R.id.img_moim_reply_contact).setVisibility(View.GONE);
            }
            else {
                contactLayout.findViewById(R.id.img_moim_reply_contact).setVisibility(View.VISIBLE);
            }

            // The number is parsed against the device region from RegionManager and printed in
            // national format. If parsing throws NumberParseException, formattedNumber stays null
            // and the raw string is stored instead.
            String formattedNumber = null;
            try {
                Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().
                        parse(mediaContact.getContactPhone(), RegionManager.getInstance().getMyCountryCode());
                formattedNumber = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            } catch (NumberParseException e) {
                //continue
            }
            HashMap<String, String> contactMap = new HashMap<String, String>();
            if (formattedNumber == null) {
                contactMap.put("phone", mediaContact.getContactPhone());
            } else {
                contactMap.put("phone", formattedNumber);
            }
            contactMap.put("name", mediaContact.getContactName());
            contactMap.put("email", mediaContact.getContactEmail());
            ((TextView)contactLayout.findViewById(R.id.txt_moim_reply_contact)).setTag("");
            contactLayout.setOnClickListener(new ShowParamsClickListener(this, contactMap));
            optionContainer.addView(contactLayout);
        }
    }

    /**
     * Shows the event's title, start time and join count. The status reads D-n, D-day or ended, as
     * in bindEventItem, but here it is written to processText.
     */
    private void bindEventViewerItem(MediaMessage mediaItem, UiThreadDispatcher handler) {
        titleText.setText(mediaItem.getTitle());

        Calendar eventCal = Calendar.getInstance();
        // Start times are stored in seconds, so they are multiplied by 1000, as a long to avoid
        // int overflow, before use as milliseconds.
        eventCal.setTimeInMillis(((long)mediaItem.getStartTime()) * 1000);

        String timeStr = DateFormats.dateTimeShort.format((long)mediaItem.getStartTime() * 1000);
        timeText.setText(timeStr);

        remainText.setText(context.getString(R.string.club_str_event_join_count, post.getRrCount()));

        // With options, the join count is shown and the time row loses its bottom margin. Without
        // options, the count is hidden and a 14dp margin fills the gap.
        if (post.getOptionSize() > 0) {
            remainText.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams)((View)timeText.getParent()).getLayoutParams()).bottomMargin = 0;
        }
        else {
            remainText.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams)((View)timeText.getParent()).getLayoutParams()).bottomMargin = ViewUtils.dpToPx(context, 14);
        }

        // The event stays open until one minute past its start minute: seconds are zeroed and then
        // a minute is added. For example, a 10:00:30 start stays open until 10:01:00.
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(((long)mediaItem.getStartTime()) * 1000);
        endCal.set(Calendar.SECOND, 0);
        endCal.add(Calendar.MINUTE, 1);

        if (endCal.getTimeInMillis() >= System.currentTimeMillis()) {
            Calendar startCal = Calendar.getInstance();
            // Moves eventCal to 23:59:59 on the event's day and divides the remaining milliseconds
            // by one day, truncating. With now at 15:00, an event tomorrow at 10:00 leaves about
            // 33 hours, which gives D-1, while an event today at 20:00 leaves about 9 hours, which
            // gives 0 and the D-day label.
            eventCal.set(Calendar.HOUR_OF_DAY, 23);
            eventCal.set(Calendar.MINUTE, 59);
            eventCal.set(Calendar.SECOND, 59);

            long now = startCal.getTimeInMillis();
            long due = eventCal.getTimeInMillis() - now;
            long days = due / (1000l * 60l * 60l * 24l);

            if (days > 0) {
                processText.setText("D-" + days);
            }
            else if (days == 0) {
                processText.setText(remainText.getContext().getString(R.string.club_str_event_dday));
            }

            processText.setTextColor(context.getResources().getColor(R.color.c_72d4f1));
        }
        else {
            processText.setTextColor(context.getResources().getColor(R.color.club_event_end));
            processText.setText(remainText.getContext().getString(R.string.club_str_poll_end));
        }
    }

    /**
     * Fills the interactive event: the title, the D-day or ended status with buttons enabled or
     * disabled to match, and, when the post has options, the join/decline checks and counts. The
     * user's earlier answer is taken from post.getMemo(), where "Y" means join and "N" means
     * decline.
     */
    private void bindEventItem(MediaMessage mediaItem, UiThreadDispatcher handler) {
        titleText.setText(mediaItem.getTitle());
        ((TextView)joinButton.findViewById(R.id.txt_option)).setText(context.getString(R.string.club_str_event_join));
        ((TextView)declineButton.findViewById(R.id.txt_option2)).setText(context.getString(R.string.club_str_event_decline));
        Calendar eventCal = Calendar.getInstance(Locale.getDefault());
        eventCal.setTimeInMillis(((long)mediaItem.getStartTime()) * 1000);
        String timeStr = DateFormats.dateTimeShort.format((long)mediaItem.getStartTime() * 1000);
        // The decline button's divider is made invisible rather than gone, so its space is kept.
        declineButton.findViewById(R.id.div2).setVisibility(View.INVISIBLE);

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(((long)mediaItem.getStartTime()) * 1000);
        endCal.set(Calendar.SECOND, 0);
        endCal.add(Calendar.MINUTE, 1);

        // Uses the same open window and D-day arithmetic as bindEventViewerItem, but writes the
        // result to remainText.
        if (endCal.getTimeInMillis() >= System.currentTimeMillis()) {
            Calendar startCal = Calendar.getInstance();
            eventCal.set(Calendar.HOUR_OF_DAY, 23);
            eventCal.set(Calendar.MINUTE, 59);
            eventCal.set(Calendar.SECOND, 59);

            long now = startCal.getTimeInMillis();
            long due = eventCal.getTimeInMillis() - now;
            long days = due / (1000l * 60l * 60l * 24l);

            if (days > 0) {
                remainText.setText("D-" + days);
            }
            else if (days == 0) {
                remainText.setText(remainText.getContext().getString(R.string.club_str_event_dday));
            }

            joinButton.setEnabled(true);
            declineButton.setEnabled(true);
            remainText.setTextColor(context.getResources().getColor(R.color.c_72d4f1));
        }
        else {
            // An ended event disables confirm, join and decline, so no answer can be changed.
            remainText.setText(remainText.getContext().getString(R.string.club_str_poll_end));
            confirmButton.setEnabled(false);
            joinButton.setEnabled(false);
            declineButton.setEnabled(false);
            remainText.setTextColor(context.getResources().getColor(R.color.club_event_end));
        }

        // Resets both checks, icons and colours to unselected first, then marks the one matching
        // the memo, so a recycled row never shows a stale choice.
        if (post.getOptionSize() > 0) {
            joinButton.setVisibility(View.VISIBLE);
            declineButton.setVisibility(View.VISIBLE);
            ctButtonFrame.setVisibility(View.VISIBLE);
            ((ImageView)joinButton.findViewById(R.id.img_chk)).setSelected(false);
            ((ImageView)declineButton.findViewById(R.id.img_chk2)).setSelected(false);
            ((TextView)joinButton.findViewById(R.id.txt_count)).
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_club_person, 0, 0, 0);
            ((TextView)joinButton.findViewById(R.id.txt_count)).
                    setTextColor(joinButton.getContext().getResources().getColor(R.color.c_9ea1a4));
            ((TextView)declineButton.findViewById(R.id.txt_count2)).
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_club_person, 0, 0, 0);
            ((TextView)declineButton.findViewById(R.id.txt_count2)).
                    setTextColor(declineButton.getContext().getResources().getColor(R.color.c_9ea1a4));

            if (!TextUtils.isEmpty(post.getMemo())) {
                if (post.getMemo().equals("Y")) {
                    joinButton.findViewById(R.id.img_chk).setSelected(true);
                    ((TextView)joinButton.findViewById(R.id.txt_count)).
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_club_person_on, 0, 0, 0);
                    ((TextView)joinButton.findViewById(R.id.txt_count)).
                        setTextColor(joinButton.getContext().getResources().getColor(R.color.c_72d4f1));
                    // Restoring selectedOption lets toggleOption and submitVote treat the stored
                    // answer as the current choice.
                    selectedOption = joinButton;
                }
                else if (post.getMemo().equals("N")) {
                    declineButton.findViewById(R.id.img_chk2).setSelected(true);
                    ((TextView)declineButton.findViewById(R.id.txt_count2)).
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_club_person_on, 0, 0, 0);
                    ((TextView)declineButton.findViewById(R.id.txt_count2)).
                        setTextColor(declineButton.getContext().getResources().getColor(R.color.c_72d4f1));
                    selectedOption = declineButton;
                }
            }

            // The counts map is keyed by "Y" and "N", and a missing key is shown as 0.
            HashMap<String, Integer> counts = post.getUserIndexMap();
            ((TextView)joinButton.findViewById(R.id.txt_count)).
                    setText((counts != null && counts.containsKey("Y")) ? String.valueOf(counts.get("Y")) : String.valueOf("0"));
            ((TextView)declineButton.findViewById(R.id.txt_count2)).
                    setText((counts != null && counts.containsKey("N")) ? String.valueOf(counts.get("N")) : String.valueOf("0"));
            
            // A count's parent is enabled only when its key exists, which controls whether its
            // Accept or Decline listener can fire.
            if (counts != null && counts.containsKey("Y"))
                ((View)joinCountView.getParent()).setEnabled(true);
            else
                ((View)joinCountView.getParent()).setEnabled(false);
            
            if (counts != null && counts.containsKey("N"))
                ((View)declineCountView.getParent()).setEnabled(true);
            else
                ((View)declineCountView.getParent()).setEnabled(false);
            
        }
        else {
            // Without options, the answer buttons and their frame are removed from the layout.
            joinButton.setVisibility(View.GONE);
            declineButton.setVisibility(View.GONE);
            ctButtonFrame.setVisibility(View.GONE);
        }

        timeText.setText(timeStr);
    }

    /**
     * The poll counts as ended once its lastUpdate, in seconds, is positive and strictly before
     * now; a value of 0 means the poll never ends.
     */
    private void bindPollViewerItem(MediaMessage mediaItem, UiThreadDispatcher handler) {
        boolean isEnd = false;

        if (post.getLastUpdate() > 0 && post.getLastUpdate() < Calendar.getInstance().getTimeInMillis() / 1000) {
            isEnd = true;
        }

        titleText.setText(mediaItem.getTitle());
        countText.setText(context.getString(R.string.club_str_poll_count, post.getRrCount()));
        processText.setText(isEnd ? titleText.getContext().getString(R.string.club_str_poll_end) : titleText.getContext().getString(R.string.club_str_poll_ongoing));
        processText.setTextColor(isEnd ? context.getResources().getColor(R.color.club_event_end) : context.getResources().getColor(R.color.c_72d4f1));
    }

    /**
     * Fills the interactive poll. It shows up to ten options with their counts, marks the user's
     * earlier choice from the memo, and sets the end and vote buttons from ownership and the end
     * time.
     */
    private void bindPollItem(MediaMessage mediaItem, UiThreadDispatcher handler) {
        titleText.setText(mediaItem.getTitle());

        ArrayList<String> optionList = mediaItem.getOptions();
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The memo holds the 1-based option number, so "2" selects index 1, and an empty memo
        // gives -1, which selects nothing.
        int choice = (!TextUtils.isEmpty(post.getMemo())) ?
                Integer.parseInt(post.getMemo()) - 1 : -1;
        HashMap<String, Integer> counts = post.getUserIndexMap();
        // The end button is enabled only when the user's number equals the post's phone number,
        // and it is shown only while the poll is still open.
        endButton.setEnabled(DataContainer.getMyUsn().equals(post.getPhoneNumber()));
        // The poll ends once lastUpdate is positive and at or before the current time in seconds.
        boolean isEnd = (post.getLastUpdate() > 0 && post.getLastUpdate() <= System.currentTimeMillis() / 1000);
        statusText.setText(isEnd ? titleText.getContext().getString(R.string.club_str_poll_end) : titleText.getContext().getString(R.string.club_str_poll_ongoing));
        statusText.setTextColor(isEnd ? context.getResources().getColor(R.color.club_event_end) : context.getResources().getColor(R.color.c_72d4f1));
        if (DataContainer.getMyUsn().equals(post.getPhoneNumber()) && !isEnd) {
            endButton.setVisibility(View.VISIBLE);
        }
        else {
            endButton.setVisibility(View.GONE);
        }

        // disable vote button if poll is finished / 설문이 끝난 경우에 투표 불가
        if (isEnd == true)
            voteButton.setEnabled(false);
        
        // Hides the slots past the last option; for example, three options hide slots 3 to 9.
        for (int i = optionList.size(); i < optionLayouts.size(); i++) {
            optionLayouts.get(i).setVisibility(View.GONE);
        }

        for (int i = 0; i < optionList.size(); i++) {
            RelativeLayout optionLayout = optionLayouts.get(i);
            optionLayout.setTag(i+1); // starting index is 1 / 값을 전달할 때 1부터 시작
            optionLayout.setVisibility(View.VISIBLE);
            final int optionValue = i + 1;
            ((TextView)optionLayout.findViewById(R.id.txt_option)).setText(optionList.get(i));

            // Counts are keyed by the 1-based option number as a string, and a missing key shows
            // 0. With an empty or null map, the count text is left as it was and its parent is
            // disabled.
            if (counts != null && counts.size() > 0) {
                ((TextView)optionLayout.findViewById(R.id.txt_count)).
                    setText((counts.get(String.valueOf(i+1)) == null) ? String.valueOf(0) : String.valueOf(counts.get(String.valueOf(i+1))));
                ((View)optionLayout.findViewById(R.id.txt_count).getParent()).setEnabled(true);
            }
            else
                ((View)optionLayout.findViewById(R.id.txt_count).getParent()).setEnabled(false);


            // The matching row gets the check, the highlighted icon and colour, and becomes
            // selectedOption. Every other row is reset, because the row may have been recycled.
            if (choice == i) {
                ((ImageView)optionLayout.findViewById(R.id.img_chk)).setSelected(true);
                ((TextView)optionLayout.findViewById(R.id.txt_count)).
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_club_person_on, 0, 0, 0);
                ((TextView)optionLayout.findViewById(R.id.txt_count)).
                    setTextColor(optionContainer.getContext().getResources().getColor(R.color.c_72d4f1));
                selectedOption = optionLayout;
            }
            else {
                ((ImageView)optionLayout.findViewById(R.id.img_chk)).setSelected(false);
                ((TextView)optionLayout.findViewById(R.id.txt_count)).
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_club_person, 0, 0, 0);
                ((TextView)optionLayout.findViewById(R.id.txt_count)).
                    setTextColor(optionContainer.getContext().getResources().getColor(R.color.c_9ea1a4));
            }

            // Rows of an ended poll are disabled so they cannot be selected.
            if (isEnd == true)
                optionLayout.setEnabled(false);
            else
                optionLayout.setEnabled(true);

            // Each row gets a SelectItemClickListener carrying its 0-based index.
            optionLayout.setOnClickListener(new SelectItemClickListener(this, i));

            // Reads back the count just displayed; this requires the text to be an integer, or
            // parseInt throws.
            int count = Integer.parseInt(((TextView)optionLayout.findViewById(R.id.txt_count)).getText().toString());

            // The count text is enabled only when at least one vote exists.
            if (count > 0) {
                optionLayout.findViewById(R.id.txt_count).setEnabled(true);
            }
            else {
                optionLayout.findViewById(R.id.txt_count).setEnabled(false);
            }

            // The last visible option hides its divider but keeps its space.
            if (i == optionList.size() - 1) {
                optionLayout.findViewById(R.id.div).setVisibility(View.INVISIBLE);
            }
            else {
                optionLayout.findViewById(R.id.div).setVisibility(View.VISIBLE);
            }

            // The count area gets a ValueClickListener carrying the 1-based option number.
            optionLayout.findViewById(R.id.ct).setOnClickListener(new ValueClickListener(this, optionValue));
        }
    }

    /**
     * Opens SocialMemberActivity for this post. It passes the room id, post id, a fixed usage of
     * 0, and the caller's purpose and value as extras.
     */
    void openMemberActivity(int purpose, String value) {
        Intent intent = new Intent(context, SocialMemberActivity.class);
        intent.putExtra("extra.social.id", post.getRoomId());
        intent.putExtra("extra.social.id.post", post.getPostId());
        intent.putExtra("extra.social.m.usage", 0);
        intent.putExtra("extra.social.purpose", purpose);
        intent.putExtra("extra.social.value", value);
        context.startActivity(intent);
    }

    /**
     * When this recycled view is still tagged with a different key that has a queued load job,
     * that job is removed so the old image does not arrive after the new one is bound.
     */
    private void evictCachedImage(String key) {
        if (mediaImage != null) {
            String currentKey = (String)mediaImage.getTag();
            if (currentKey != null && !currentKey.equals(key) && ImageLoaderThread.hasJob(currentKey)) {
                ImageLoaderThread.removeJob(currentKey);
            }
        }
    }

    /**
     * If a download for this file is already running, the row shows the downloading state and
     * ThreadDownloadManager.unbindProgressBar is called with this row's bar. Otherwise the row
     * shows the idle state.
     */
    private void refreshDownloadState() {
        boolean currentDownloadable = ThreadDownloadManager.isRunning(mediaItem.getFileName());
        if (currentDownloadable) {
            showDownloadingState();
            if (downloadProgress != null) {
                ThreadDownloadManager.unbindProgressBar(mediaItem.getFileName(), downloadProgress);
            }
        }
        else {
            showIdleState();
        }
    }

    /**
     * Only types 3 and 2 change here. A video loses its image click, its play button stops being
     * clickable and the download icon gives way to the progress bar. A voice row stops being
     * clickable and shows its bar.
     */
    public void showDownloadingState() {
        if (mediaItem.getType() == 3) {
            mediaImage.setOnClickListener(null);
            if (playButton != null) {
                playButton.setClickable(false);
            }
            if (downloadIcon != null) {
                downloadIcon.setVisibility(View.GONE);
            }
            if (downloadProgress != null) {
                downloadProgress.setVisibility(View.VISIBLE);
            }
        }
        else if (mediaItem.getType() == 2) {
            if (voiceLayout != null) {
                voiceLayout.setClickable(false);
            }
            if (downloadProgress != null) {
                downloadProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Undoes showDownloadingState for types 3 and 2. It restores the clicks, shows the download
     * icon for video, and hides the progress bar after resetting it to 0 so the next download
     * starts from empty.
     */
    public void showIdleState() {
        if (mediaItem.getType() == 3) {
            mediaImage.setOnClickListener(this);
            if (playButton != null) {
                playButton.setClickable(true);
                playButton.setOnClickListener(this);
            }
            if (downloadIcon != null) {
                downloadIcon.setVisibility(View.VISIBLE);
            }
            if (downloadProgress != null) {
                downloadProgress.setVisibility(View.INVISIBLE);
                downloadProgress.setProgress(0);
            }
        }
        else if (mediaItem.getType() == 2) {
            if (voiceLayout != null)
                voiceLayout.setClickable(true);
            if (downloadProgress != null) {
                downloadProgress.setVisibility(View.INVISIBLE);
                downloadProgress.setProgress(0);
            }
        }
    }

    /**
     * Formats whole seconds as minutes and seconds, each padded to two digits. For example, 125
     * gives 02:05; minutes do not wrap at an hour, so 3600 gives 60:00.
     */
    private String formatTime(int durationSec) {
        int min = durationSec / 60;
        int sec = durationSec % 60;

        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%02d", min));
        builder.append(":");
        builder.append(String.format("%02d", sec));

        return builder.toString();
    }

    @Override
    public int getItemId() {
        // Always reports 0 for this item.
        return 0;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The viewer layouts open the replies, the event
        // buttons toggle a choice, confirm and vote both submit, and the media views open,
        // download or play. Ids not listed are ignored.
        switch (view.getId()) {
        case R.id.inc_moim_media_poll_viewer:
        case R.id.inc_moim_media_event_viewer:
            openReplies();
            break;

        case R.id.btn_join:
        case R.id.btn_decline:
            toggleOption(view);
            break;

        case R.id.btn_confirm:
            submitVote();
            break;

        case R.id.btn_vote:
            submitVote();
            break;

        case R.id.img_moim_media:
            openImageViewer();
            break;

        case R.id.btn_moim_reply_video_play:
        case R.id.img_moim_reply_video:
            // A stored video (type 3) is downloaded with request code 2, while a link opens in an
            // external viewer.
            if (mediaItem.getType() == 3) {
                downloadMedia(2);
            }
            else {
                openVideoUrl();
            }
            break;

        case R.id.img_download:
            // The download icon sends the same data as the play button, but with request code 6.
            downloadMedia(6);
            break;

        case R.id.btn_end:
            deletePost();
            break;

        case R.id.inc_moim_media_voice:
            downloadVoice();
            break;

        }
    }

    private void deletePost(){
        // Asks SocialTaskQueue to expire the poll for this room and post, and sends the result to
        // a ReplyTimeCallback for this item.
        SocialTaskQueue.expirePoll(post.getRoomId(), post.getPostId(), new ReplyTimeCallback(this));
    }

    /**
     * Builds the vote from selectedOption: "Y" or "N" for an event, and the option's 1-based tag
     * for a poll; no selection gives "-1". The vote is sent with the Integer viewType and a
     * ClubEventCallback, which receives the sent value.
     */
    private void submitVote() {
        String vote = "";
        if (selectedOption == null) {
            vote = "-1";
        }
        if (!vote.equals("-1")) {
            if (viewType instanceof Integer && (((Integer)viewType).intValue() == 10)) {
                if (selectedOption.getId() == R.id.btn_join) {
                    vote = "Y";
                }
                else if (selectedOption.getId() == R.id.btn_decline) {
                    vote = "N";
                }
            }
            else if (viewType instanceof Integer && (((Integer)viewType).intValue() == 11)) {
                vote = String.valueOf(selectedOption.getTag());
            }
        }
        
        String memo = post.getMemo();
        
        // Sends when a choice exists or when the user already has a stored answer, so clearing an
        // earlier answer still sends "-1".
        if (!vote.equals("-1") || !TextUtils.isEmpty(memo)) {         
            SocialTaskQueue.joinEvent(post.getRoomId(), post.getPostId(), vote, 
                (Integer)viewType, 
                new ClubEventCallback(this, vote));
        }
    }

    /**
     * Handles taps on the event's join and decline buttons. It clears the check of the previous
     * choice, then either unselects the tapped button if it was already chosen or makes it the new
     * choice. Along the way it enables confirm only when the result differs from the stored memo.
     */
    private void toggleOption(View view) {
        if (selectedOption != null) {
            if (view.getId() == R.id.btn_join) {
                if (selectedOption.getId() == view.getId()) {
                    selectedOption.findViewById(R.id.img_chk).setSelected(false);
                }
                else {
                    selectedOption.findViewById(R.id.img_chk2).setSelected(false);                    
                }
                // Tapping join leaves confirm enabled only when the stored memo is "Y"; the later
                // steps may change that.
                confirmButton.setEnabled(post.getMemo().equals("Y"));
            }
            else if (view.getId() == R.id.btn_decline) {
                if (selectedOption.getId() == view.getId()) {
                    selectedOption.findViewById(R.id.img_chk2).setSelected(false);
                }
                else {
                    selectedOption.findViewById(R.id.img_chk).setSelected(false);                    
                }
                confirmButton.setEnabled(post.getMemo().equals("N"));
            }
        }

        // Tapping the current choice again clears the selection.
        if (selectedOption != null && selectedOption.getId() == view.getId()) {
            selectedOption = null;
            if (viewType instanceof Integer && (((Integer)viewType).intValue() == 10)) {
                TextView joinText  = null;
                
                if (view.findViewById(R.id.txt_option) != null)
                    joinText = (TextView)view.findViewById(R.id.txt_option);
                else
                    joinText = (TextView)view.findViewById(R.id.txt_option2);
                
                boolean isJoinButton = joinText.getText().toString().equals(view.getContext().getString(R.string.club_str_event_join));
                
                // Disables confirm unless the user just unselected their stored answer, that is
                // the join button with memo "Y" or the decline button with memo "N". That one case
                // keeps confirm enabled so the answer can be withdrawn.
                if (TextUtils.isEmpty(post.getMemo()) || (!post.getMemo().equals("Y") || !isJoinButton) &&
                    (TextUtils.isEmpty(post.getMemo()) || !post.getMemo().equals("N") || isJoinButton))
                    confirmButton.setEnabled(false);
            }
            else if (viewType instanceof Integer && (((Integer)viewType).intValue() == 11)) {
                voteButton.setEnabled(false);
            }
        }
        else {
            // Selecting a new option checks it. Confirm is disabled when the new choice equals the
            // stored memo, because nothing would change; otherwise it is enabled.
            selectedOption = view;
            
            if (view.getId() == R.id.btn_join) {
                view.findViewById(R.id.img_chk).setSelected(true);
            }
            else if (view.getId() == R.id.btn_decline) {
                view.findViewById(R.id.img_chk2).setSelected(true);
            }
            
            if (viewType instanceof Integer && (((Integer)viewType).intValue() == 10)) {
                if (view.getId() == R.id.btn_join && post.getMemo().equals("Y"))
                    confirmButton.setEnabled(false);
                else if (view.getId() == R.id.btn_decline && post.getMemo().equals("N"))
                    confirmButton.setEnabled(false);
                else
                    confirmButton.setEnabled(true);
            }
            else if (viewType instanceof Integer && (((Integer)viewType).intValue() == 11)) {
                voteButton.setEnabled(true);
            }
        }
    }

    private void openReplies() {
        // Asks the handler to show the replies of this post, using request code -1 and the post id
        // as data.
        handler.requestData(4, 4, -1, post.getPostId());
    }

    /**
     * Packs viewer data into a five-slot array: photo paths, the tapped position, post id, room
     * name and file sizes. With a post, every photo of the post is included; without one, only
     * this item's file is, with post id -1 and no sizes.
     */
    private void openImageViewer() {
        Object[] data = new Object[5];
        if (post != null) {
            ArrayList<String> filePath = new ArrayList<String>();
            ArrayList<String> fileSize = new ArrayList<String>();
            // Only type 1 items are included, so paths and sizes stay aligned index by index.
            for (MediaMessage media : post.getMediaItems()) {
                if (media.getType() == 1) {
                    filePath.add(StorageDirectories.getTempDirectory() + media.getFileName());
                    fileSize.add(String.valueOf(media.getFileSize()));
                }
            }
            String[] filePaths = filePath.toArray(new String[filePath.size()]);
            String[] fileSizes = fileSize.toArray(new String[fileSize.size()]);
            data[0] = filePaths;
            data[2] = post.getPostId();
            DataSocialRoom openedRoom = SocialDataStore.getOpenRoom(post.getRoomId());
            // The room name is null when SocialDataStore has no open room for this id.
            data[3] = (openedRoom != null) ? openedRoom.getRoomName() : null;
            data[4] = fileSizes;
        }
        else {
            data[0] = new String[] { StorageDirectories.getTempDirectory() + mediaItem.getFileName() };
            data[2] = -1;
            data[3] = null;
        }
        // The position comes from mediaImage, which bindItem set from formattedFixedWidth.
        data[1] = mediaImage.getPosition();

        handler.requestData(4, 4, 1, data);
    }

    /**
     * Starts a media download only when none is running for this file name; a second tap during a
     * download does nothing. The handler receives the file name, this item for state callbacks,
     * the progress bar, the position, the post id and the file size, in that order.
     */
    private void downloadMedia(int request) {
        boolean currentDownloadable = ThreadDownloadManager.isRunning(mediaItem.getFileName());

        if (!currentDownloadable) {
            Object[] data = new Object[] {
                    mediaItem.getFileName(),
                    this,
                    downloadProgress,
                    mediaImage.getPosition(),
                    post.getPostId(),
                    mediaItem.getFileSize()
            };

            handler.requestData(4, 4, request, data);
        }
    }

    private void openVideoUrl() {
        // Opens the link in whatever app handles ACTION_VIEW for it, with FLAG_ACTIVITY_CLEAR_TOP
        // added.
        String url = mediaItem.getYoutubeUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        inflater.getContext().startActivity(intent);
    }

    /**
     * Like downloadMedia but for voice: it skips a file that is already downloading and sends the
     * file name, duration, this item and the progress bar with request code 3.
     */
    private void downloadVoice() {
        boolean currentDownloadable = ThreadDownloadManager.isRunning(mediaItem.getFileName());

        if (!currentDownloadable) {
            Object[] data = new Object[] {
                    mediaItem.getFileName(),
                    mediaItem.getDuration(),
                    this,
                    downloadProgress,
            };

            handler.requestData(4, 4, 3, data);
        }
    }

    /**
     * Opens the system insert-contact screen prefilled with the stored email, phone and name. Any
     * exception, for example a missing value in the map, is printed and no screen opens.
     */
    void openContactIntent(HashMap<String, String> contactMap) {
        try {
            Intent contactIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            contactIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Bundle bundle = new Bundle();
            String contactMail = contactMap.get("email");
            String contactPhone = contactMap.get("phone");

            // "Empty!" marks a missing value, so it becomes an empty field instead of literal
            // text.
            if (contactMail.equals("Empty!")) {
                contactMail = "";
            }
            if (contactPhone.equals("Empty!")) {
                contactPhone = "";
            }

            bundle.putString(ContactsContract.Intents.Insert.EMAIL, contactMail);
            bundle.putString(ContactsContract.Intents.Insert.PHONE, contactPhone);
            bundle.putString(ContactsContract.Intents.Insert.NAME, contactMap.get("name"));
            contactIntent.putExtras(bundle);
            inflater.getContext().startActivity(contactIntent);
        } catch (Exception ane) {
            ane.printStackTrace();
        }
    }

    /**
     * Clears the displayed bitmap, for example before a row is reused. It does nothing when no
     * image view has been bound.
     */
    public void clearImage() {
        if (mediaImage != null) {
            mediaImage.setImageBitmap(null);
        }
    }
}
