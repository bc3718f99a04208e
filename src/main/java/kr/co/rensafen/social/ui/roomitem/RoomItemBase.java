/*
 * Binds one DataSocialRoom to a half-width room cell and routes taps on that cell to the right
 * screen. setRoom stores the room that every bind method reads, and applyRoomView tags the cell
 * with it and attaches one shared click listener and long-click listener. The bind methods fill
 * the picture, title, member count and read badge, passing the list position to the image loaders
 * and storing it on PositionedImageViews. The click listener calls the subclass's onRoomClick,
 * which chooses among openInvitation, openRoom, createRoom and openRecommend.
 */
package kr.co.rensafen.social.ui.roomitem;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.library.SocialImageLoader;
import kr.co.rensafen.social.ui.SocialCreateRoomActivity;
import kr.co.rensafen.social.ui.SocialInvitationListActivity;
import kr.co.rensafen.social.ui.SocialRecommendActivity;
import kr.co.rensafen.social.ui.RoomCountProvider;
import kr.co.rensafen.social.ui.adapter.SocialRoomAdapter;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.SocialMain;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public abstract class RoomItemBase implements RoomCountProvider {

    protected Context context;
    /**
     * Package-private so RoomClickRunnable and RoomLongClickListener can reach it; it may be null,
     * and both check before use.
     */
    SocialRoomAdapter.RoomListener actionListener;
    /**
     * Set by the subclass on each bind; when true, bindReadCheck hides the unread badge.
     */
    protected boolean chatRoomMode = false;

    /**
     * Also hides the unread badge when true; RoomListItem sets it for club-icon rooms.
     */
    protected boolean clubMode;

    /**
     * Read without a null check by bindClubIcon, bindRoomPicture, bindMemberPictures, bindTitle,
     * bindMemberCount and bindReadCheck, so setRoom must come before any of them.
     */
    private DataSocialRoom room;

    /**
     * One listener instance serves every cell this item binds, so the room is taken from the
     * view's tag, not from this object.
     */
    private View.OnClickListener clickListener = new RoomClickListener(this);
    private View.OnLongClickListener longClickListener = new RoomLongClickListener(this);

    public RoomItemBase(Context context, SocialRoomAdapter.RoomListener listener) {
        this.context = context;
        actionListener = listener;
    }

    public void setRoom(DataSocialRoom room) {
        this.room = room;
    }

    /**
     * applyRoomView does not read its two flags, so passing false for both changes nothing.
     */
    public void setupClick(View view) {
        applyRoomView(view, false, false);
    }

    public void applyRoomView(View view, boolean isConn, boolean isNew) {
        ViewGroup.LayoutParams param = view.getLayoutParams();
        // Half the screen width, so a left cell and a right cell together fill one row.
        param.width = CommonUtils.getScreenWidth() / 2;
        // The tag carries the room to onRoomClick and RoomLongClickListener, which read it back
        // from the view.
        view.setTag(room);
        view.setOnClickListener(clickListener);

        // Long press is attached only for status 1, the same status openRoom accepts.
        if(room != null && room.getStatus() == 1) {
            view.setOnLongClickListener(longClickListener);
        }
    }

    /**
     * Draws a club icon chosen by the room's negative ID on a rounded background, recording the
     * list position on the view.
     */
    public void bindClubIcon(PositionedImageView view, int position) {
        if(view.getPosition() != position);
        view.setPosition(position);
        view.setBackgroundResource(R.drawable.shape_rounded_bg);
        // An ID outside -9123 to -9120 sets only the background and keeps whatever image the view
        // already shows.
        switch(room.getRoomID()) {
        case -9123:
            view.setImageResource(R.drawable.icon_club_family);
            break;
        case -9122:
            view.setImageResource(R.drawable.icon_club_couple);
            break;
        case -9121:
            view.setImageResource(R.drawable.icon_club_roommates);
            break;
        case -9120:
            view.setImageResource(R.drawable.icon_club_buddies);
            break;
        }
    }

    /**
     * Shows the room's cover media, loaded asynchronously. A stored position that differs from the
     * new one means the view is being reused for another row, so a still-queued load for the old
     * URL is cancelled first.
     */
    public void bindRoomPicture(PositionedImageView view, int position) {
        boolean clearPrevious = false;

        if(view.getPosition() != position) {
            clearPrevious = true;
        }

        view.setPosition(position);
        String media = room.getMedia();

        // With no media the default cover is shown. The tag is cleared so a later
        // clearPreviousPicture finds no old URL to cancel.
        if(room.getMediaType() == 0
                || TextUtils.isEmpty(media)) {
            view.setImageBitmap(FileManager.getCoverBitmap());
            view.setTag(null);
            return;
        }

        if(clearPrevious) {
            clearPreviousPicture(view, media);
        }

        SocialImageLoader.loadRoomListImage(media, view, position, 2);
    }

    /**
     * Chooses the member thumbnail layout by member count. With 0 or fewer members it shows the
     * single image with the fallback bitmap. With exactly 1 it shows the single image loaded from
     * member 0. With 2 or more it shows a grid: for example, a count of 3 shows pictures 0 to 2,
     * the bottom row and the top divider, and hides picture 3 and the bottom divider.
     */
    public void bindMemberPictures(View view, int position) {

        // A new holder on every call, so all child views are looked up again on each bind.
        ThumbnailHolder holder = new ThumbnailHolder(view);

        DataRoom chatRoom = DataContainer.findRoom(room.getChatroomId());
        // A chat room missing from DataContainer leaves the cell's pictures as they were.
        if(chatRoom == null) {
            return;
        }

        int count = chatRoom.getMemberSize();

        if(count <= 0) {
            holder.mainImage.setImageBitmap(FileManager.getDefaultThumbnailFallback());
            holder.mainImage.setPosition(position);
            holder.setGroupVisible(true);
        } else if(count > 1) {
            // The optional slots start hidden so a reused cell does not keep slots from a room
            // with more members.
            holder.picture2.setVisibility(View.GONE);
            holder.picture3.setVisibility(View.GONE);
            holder.bottomGroupLayout.setVisibility(View.GONE);

            holder.divider.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.GONE);

            // Always true in this branch; the first two slots are always loaded for a grid.
            if(count >= 2) {
                loadMemberPicture(holder.picture0, chatRoom, 0, position, true);
                loadMemberPicture(holder.picture1, chatRoom, 1, position, true);
            }

            if(count >= 3) {
                loadMemberPicture(holder.picture2, chatRoom, 2, position, true);
                holder.picture2.setVisibility(View.VISIBLE);
                holder.bottomGroupLayout.setVisibility(View.VISIBLE);

                holder.divider.setVisibility(View.VISIBLE);
            }

            // Counts above 4 still use only four slots, showing members 0 to 3.
            if(count >= 4) {
                loadMemberPicture(holder.picture3, chatRoom, 3, position, true);
                holder.picture3.setVisibility(View.VISIBLE);
                holder.dividerBottom.setVisibility(View.VISIBLE);
            }

            holder.setGroupVisible(false);
        } else {
            // Exactly one member: the fallback bitmap stays visible if loadMemberPicture resolves
            // no URL.
            holder.mainImage.setImageBitmap(FileManager.getDefaultThumbnailFallback());
            loadMemberPicture(holder.mainImage, chatRoom, 0, position, false);
            holder.mainImage.setPosition(position);
            holder.setGroupVisible(true);
        }
    }

    private static class ThumbnailHolder {
        private PositionedImageView mainImage;
        private RelativeLayout groupLayout;
        private RelativeLayout bottomGroupLayout;
        private PositionedImageView picture0, picture1, picture2, picture3;
        private View divider, dividerBottom;
        private PositionedImageView defaultImage;

        public ThumbnailHolder(View view) {
            mainImage = (PositionedImageView)view.findViewById(R.id.img_title);
            groupLayout = (RelativeLayout)view.findViewById(R.id.chatlistpicture_group);
            bottomGroupLayout = (RelativeLayout)view.findViewById(R.id.chatlistpicture_group_bottom);

            picture0 = (PositionedImageView)view.findViewById(R.id.chatlistpicture0);
            picture1 = (PositionedImageView)view.findViewById(R.id.chatlistpicture1);
            picture2 = (PositionedImageView)view.findViewById(R.id.chatlistpicture2);
            picture3 = (PositionedImageView)view.findViewById(R.id.chatlistpicture3);

            divider = view.findViewById(R.id.chatlistpicture_group_divider);
            dividerBottom = view.findViewById(R.id.chatlistpicture_group_divider_bottom);

            defaultImage = (PositionedImageView)view.findViewById(R.id.img_default);
        }

        /**
         * True shows the single main image and false shows the grid. The default image's parent
         * container is hidden in both cases.
         */
        public void setGroupVisible(boolean single) {
            if(single) {
                mainImage.setVisibility(View.VISIBLE);
                groupLayout.setVisibility(View.GONE);
                ((View)defaultImage.getParent()).setVisibility(View.GONE);
            } else {
                mainImage.setVisibility(View.GONE);
                groupLayout.setVisibility(View.VISIBLE);
                ((View)defaultImage.getParent()).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves the picture URL for member index position and shows it in view, tagged with
     * listPosition. A member only supplies a URL when getMember returns non-null and hasState(1)
     * is true. Click-to-chat rooms replace any URL with a fixed marker string. The placeholder
     * name thumbnail_default_80 maps to a drawable instead of a load. In group mode that drawable
     * is a small background with the image and padding cleared.
     */
    private void loadMemberPicture(PositionedImageView view, DataRoom room, int position, int listPosition, boolean group) {
        view.setPosition(listPosition);

        String url = null;

        if(room.getMemberSize() > 0) {
            DataContact member = room.getMember(position);
            if(member != null && member.hasState(1)) {
                url = member.getProfileImageName();
            }
        }

        if(room.isClickToChatMode()) {
            url = "CLICK_TO_CHAT";
        }

        if(url != null) {
            if(url.equals("thumbnail_default_80")) {
                if(!group) {
                    view.setImageResource(R.drawable.no_image_room_list);
                } else {
                    view.setImageResource(0);
                    view.setImageDrawable(null);
                    view.setBackgroundResource(R.drawable.no_image_room_list_small);
                    view.setPadding(0, 0, 0, 0);
                }
            } else {
                // A cached bitmap is shown at once; otherwise the default thumbnail is shown while
                // ImageLoaderThread is asked to load the URL for this list position.
                if(FileManager.getBitmapCache().isLoaded(url)) {
                    view.setImageBitmap(FileManager.getBitmapCache().get(url));
                } else {
                    view.setImageBitmap(FileManager.getDefaultThumbnail());
                    ImageLoaderThread.loadPositionedImageAt(url, view, listPosition);
                    // For click-to-chat rooms, a fixed drawable replaces the default thumbnail
                    // right after the load is queued.
                    if(room.isClickToChatMode()) {
                        view.setImageResource(R.drawable.thumbnail_clickto_50);
                    }
                }
            }
        } else {
            // With no URL, a grid slot gets the small placeholder background. A single image keeps
            // what the caller already set, such as the fallback in bindMemberPictures.
            if(group) {
                view.setImageResource(0);
                view.setImageDrawable(null);
                view.setBackgroundResource(R.drawable.no_image_room_list_small);
                view.setPadding(0, 0, 0, 0);
            }
        }
    }


    /**
     * Shows the default social bitmap and clears the tag, so no previous URL is cancelled on the
     * next bind.
     */
    public void setEmptyPicture(PositionedImageView imageView) {
        imageView.setImageBitmap(FileManager.getDefaultSocialBitmap());
        imageView.setTag(null);
    }

    /**
     * Status 9 gets a fixed two-line label with a 15 dp bottom margin. Any other status gets the
     * room name on one line with the margin reset to 0, so a reused cell loses the status-9
     * layout.
     */
    public void bindTitle(TextView titleView) {
        if(room.getStatus() == 9) {
            titleView.setText(context.getString(R.string.club_str_chat_create_club));
            titleView.setMaxLines(2);
            titleView.setSingleLine(false);
            ((RelativeLayout.LayoutParams)titleView.getLayoutParams()).bottomMargin = ViewUtils.dpToPixel(context, 15);

            // The posted runnable's run method is empty, so running it changes nothing.
            Runnable delegate = new EmptyRunnable(this);
            titleView.post(delegate);
        } else {
            ((RelativeLayout.LayoutParams)titleView.getLayoutParams()).bottomMargin = 0;
            titleView.setMaxLines(1);
            titleView.setSingleLine(true);
            titleView.setText(room.getRoomName());
        }
    }

    /**
     * Status 9 hides the count, and status 9129 shows a create label. Any other status picks the
     * plural string only above one user, so 2 reads as plural while 1 and 0 both use the singular
     * string.
     */
    public void bindMemberCount(TextView countView) {
        if(room.getStatus() == 9) {
            countView.setVisibility(View.GONE);
        } else if(room.getStatus() == 9129) {
            countView.setText(context.getString(R.string.club_str_create));
            countView.setVisibility(View.VISIBLE);
        } else {
            if(room.getUserCount() > 1) {
                countView.setText(context.getString(R.string.club_str_members_count, room.getUserCount()));
            } else {
                countView.setText(context.getString(R.string.club_str_member_count, room.getUserCount()));
            }
            countView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The badge is visible only for a plain room (neither chat-room nor club mode) that is not
     * marked read. INVISIBLE keeps its layout space.
     */
    public void bindReadCheck(View check) {
        if(chatRoomMode || clubMode) {
            check.setVisibility(View.INVISIBLE);
        } else if(room.isReadCheck()) {
            check.setVisibility(View.INVISIBLE);
        } else {
            check.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the view's tag as the URL of its previous picture. If that URL differs from the new
     * media and still has a queued job, the job is removed from ImageLoaderThread.
     */
    private void clearPreviousPicture(PositionedImageView view, String media) {
        if(view == null) {
            return;
        }

        String prevImageUrl = (String)view.getTag();
        if(prevImageUrl != null) {
            if(!prevImageUrl.equals(media)
                    && ImageLoaderThread.hasJob(prevImageUrl)) {
                ImageLoaderThread.removeJob(prevImageUrl);
            }
        }
    }

    /**
     * Called by RoomClickListener when the network is unavailable, before onRoomClick would run.
     */
    final void showConnectFailed() {
        Toast.makeText(context, context.getString(R.string.connect_failed_please_retry), Toast.LENGTH_SHORT).show();
        return;
    }

    /**
     * Acts only on status 0 rooms. FLAG_ACTIVITY_NEW_TASK allows starting the activity from a
     * non-Activity context, and CLEAR_TOP reuses an existing instance in the task.
     */
    protected void openInvitation(DataSocialRoom room) {
        if(room != null) {
            if(room.getStatus() == 0) {
                Intent intent = new Intent(context, SocialInvitationListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Acts only on status 1 rooms, passing the room ID as extra.social.id. RoomListItem's default
     * branch sends every other status here too, but only status 1 starts anything.
     */
    protected void openRoom(final DataSocialRoom room) {
        if(room != null) {
            if(room.getStatus() == 1) {
                context.startActivity(
                        new Intent(context, SocialMain.class)
                        .putExtra("extra.social.id", room.getRoomID())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
    }

    /**
     * Unlike the other open methods it does not check room for null. It passes the room name as
     * the new room's title extra.
     */
    protected void createRoom(DataSocialRoom room) {
        Intent intent = new Intent(context, SocialCreateRoomActivity.class);
        intent.putExtra("extra.social.title", room.getRoomName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Only checks for null. Status is not read here, and the view-mode extra is always 999.
     */
    protected void openRecommend(DataSocialRoom room) {
        if(room != null) {
            Intent intent = new Intent(context, SocialRecommendActivity.class);
            intent.putExtra("extra.social.mode.view", 999);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Called by RoomClickListener after the network check and before the delayed header callback;
     * view is the tapped cell.
     */
    public abstract void onRoomClick(View view);
}
