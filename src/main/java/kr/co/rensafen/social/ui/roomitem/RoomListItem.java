/*
 * One row of the social room list holding two room cells, left and right, each bound from its own
 * DataSocialRoom. bindViews must run first to look up both cells' children. bindRoom then binds
 * one side per call, picking a single room image, a club icon or a member-picture grid. Taps
 * return through onRoomClick, which reads the room from the cell tag and opens a screen by status.
 * setDividerMargins and setSideVisibility adjust the row's layout separately from the room data.
 */
package kr.co.rensafen.social.ui.roomitem;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.ui.RoomCountProvider;
import kr.co.rensafen.social.ui.adapter.SocialRoomAdapter;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class RoomListItem extends RoomItemBase implements RoomCountProvider {

	private final Handler handler = new RoomItemHandler(this);

	private View divider;

	private View leftItem;
	private View leftBadge;
	private RelativeLayout leftGroupPicture;
	private RoundedImageView leftImage;
	private TextView leftTitle;
	private TextView leftMemberCount;
	private PositionedImageView leftThumbnail;
	private View leftBottomDummy;

	private View rightItem;
	private View rightBadge;
	private RelativeLayout rightGroupPicture;
	private RoundedImageView rightImage;
	private TextView rightTitle;
	private TextView rightMemberCount;
	private PositionedImageView rightThumbnail;
	private View rightBottomDummy;

	public RoomListItem(Context context, SocialRoomAdapter.RoomListener listener) {
		super(context, listener);
	}

	/**
	 * All cleanup runs in one try block. If one view is null, for example because bindViews never
	 * ran, the remaining steps are skipped and the exception is only printed.
	 */
	@Override
	public void release() {
		try {
			ViewUtils.releaseView(leftItem);
			leftItem.setTag(null);
			leftItem.setOnClickListener(null);
			leftItem.setOnLongClickListener(null);

			ViewUtils.releaseView(leftImage);
			leftImage.setTag(null);

			ViewUtils.releaseView(leftTitle);
			ViewUtils.releaseView(leftMemberCount);
			ViewUtils.releaseView(leftBadge);

			ViewUtils.releaseView(rightItem);
			rightItem.setTag(null);
			rightItem.setOnClickListener(null);
			rightItem.setOnLongClickListener(null);

			ViewUtils.releaseView(rightImage);
			rightImage.setTag(null);

			ViewUtils.releaseView(rightTitle);
			ViewUtils.releaseView(rightMemberCount);
			ViewUtils.releaseView(rightBadge);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches both cells' children; every later bind method uses these fields without null checks.
	 */
	public void bindViews(View view) {
	    leftItem = view.findViewById(R.id.inc_left);
	    leftImage = (RoundedImageView)leftItem.findViewById(R.id.img_title);
	    leftTitle = (TextView)leftItem.findViewById(R.id.txt_title);
	    leftMemberCount = (TextView)leftItem.findViewById(R.id.txt_member_count);
	    leftGroupPicture = (RelativeLayout)leftItem.findViewById(R.id.chatlistpicture_group);
	    leftBadge = view.findViewById(R.id.img_badge);
	    leftThumbnail = (PositionedImageView)leftItem.findViewById(R.id.img_default);
	    leftBottomDummy = leftItem.findViewById(R.id.bottom_dummy);

	    divider = view.findViewById(R.id.div);

	    rightItem = view.findViewById(R.id.inc_right);
	    rightImage = (RoundedImageView)rightItem.findViewById(R.id.img_title);
	    rightTitle = (TextView)rightItem.findViewById(R.id.txt_title);
	    rightMemberCount = (TextView)rightItem.findViewById(R.id.txt_member_count);
	    rightGroupPicture = (RelativeLayout)rightItem.findViewById(R.id.chatlistpicture_group);
	    rightBadge = rightItem.findViewById(R.id.img_badge);
	    rightThumbnail = (PositionedImageView)rightItem.findViewById(R.id.img_default);
	    rightBottomDummy = rightItem.findViewById(R.id.bottom_dummy);
	}

	/**
	 * Binds item into one side: position 0 is the left cell and any other value the right.
	 * listPosition is the adapter position passed to the image loaders. defaultClubImage forces
	 * the default social picture for rooms without a chat room ID.
	 */
	public void bindRoom(int position, DataSocialRoom item, int listPosition, boolean defaultClubImage) {

	    setRoom(item);

	    boolean isLeft = (position == 0);

	    // setRoom must come first, since setupClick tags the cell with the stored room.
	    setupClick(isLeft ? leftItem : rightItem);

	    // Flag
	    chatRoomMode = false;
	    // Both flags are reset on each call because one instance binds both sides; room type 9
	    // marks a chat room.
	    clubMode = false;
	    if(item.getRoomType() == 9) {
	        chatRoomMode = true;
	    }

        RoundedImageView imageView = isLeft ? leftImage : rightImage;
        RelativeLayout pictureView = isLeft ? leftGroupPicture : rightGroupPicture;
        View view = isLeft ? leftItem : rightItem;
        PositionedImageView thumbnail = isLeft ? leftThumbnail : rightThumbnail;

        // No chat room ID means a single picture. The choice is the default image, a club icon for
        // negative room IDs, or the room's own cover media.
        if(TextUtils.isEmpty(item.getChatroomId())) {
            pictureView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            if(defaultClubImage) {
                setEmptyPicture(imageView);
            } else if(item.getRoomID() < 0) {
                imageView.setVisibility(View.GONE);
                thumbnail.setVisibility(View.VISIBLE);
                ((View)thumbnail.getParent()).setVisibility(View.VISIBLE);
                bindClubIcon(thumbnail, listPosition);
                clubMode = true;
            } else {
                imageView.setVisibility(View.VISIBLE);
                thumbnail.setVisibility(View.GONE);
                ((View)thumbnail.getParent()).setVisibility(View.GONE);
                bindRoomPicture(imageView, listPosition);
            }

        } else {
            // A room with a chat room ID shows the member grid and counts as a chat room, so its
            // read badge is hidden.
            pictureView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            bindMemberPictures(view, listPosition);
            chatRoomMode = true;
        }

	    // Title
	    bindTitle(isLeft ? leftTitle : rightTitle);

	    // Member Count
	    bindMemberCount(isLeft ? leftMemberCount : rightMemberCount);

	    // Read Check
	    bindReadCheck(isLeft ? leftBadge : rightBadge);

	    // Margin
	    if(isLeft) {
	        ((RelativeLayout.LayoutParams)leftBottomDummy.getLayoutParams()).leftMargin = ViewUtils.dpToPixel(context, 16);
	    } else {
	        ((RelativeLayout.LayoutParams)rightBottomDummy.getLayoutParams()).rightMargin = ViewUtils.dpToPixel(context, 16);
	    }

	}

	/**
	 * Views other than the two cells are ignored. Status 0 opens invitations, 9 opens
	 * recommendations and 9129 creates a room. Every other status goes to openRoom, which acts
	 * only for status 1, so status 5, for example, does nothing.
	 */
	@Override
	public void onRoomClick(View view) {
	    if(view.getId() != R.id.inc_left && view.getId() != R.id.inc_right) {
	        return;
	    }

        DataSocialRoom room = (DataSocialRoom)view.getTag();

        switch(room.getStatus()) {
        case 0:
            openInvitation(room);
            break;

        case 9:
            openRecommend(room);
            break;

        case 9129:
            createRoom(room);
            break;

        default:
            openRoom(room);
            break;
        }
	}

	/**
	 * Returns 0 for every row.
	 */
	@Override
	public int getItemId() {
	    return 0;
	}

	/**
	 * Position 0 targets the left cell; any other value targets the right one.
	 */
	public void setSideVisibility(int position, int visibility) {
	    if(position == 0) {
	        leftItem.setVisibility(visibility);
	    } else {
	        rightItem.setVisibility(visibility);
	    }
	}

	/**
	 * The first row gets a 16 dp top margin on the divider, and the last row gets a 16 dp bottom
	 * margin with both bottom dummies hidden. Other rows get no margins. The dummies are made
	 * visible first so a reused row does not keep them hidden. When first and last are both true,
	 * the first branch wins: top 16, bottom 0, dummies visible.
	 */
	public void setDividerMargins(boolean first, boolean last) {
	    leftBottomDummy.setVisibility(View.VISIBLE);
        rightBottomDummy.setVisibility(View.VISIBLE);

	    if(first) { // 16, 0
            ((TableRow.LayoutParams)divider.getLayoutParams()).topMargin =
                    ViewUtils.dpToPixel(context, 16);
            ((TableRow.LayoutParams)divider.getLayoutParams()).bottomMargin =
                    ViewUtils.dpToPixel(context, 0);
	    } else if(last) { // 0, 16
            ((TableRow.LayoutParams)divider.getLayoutParams()).topMargin =
                    ViewUtils.dpToPixel(context, 0);
            ((TableRow.LayoutParams)divider.getLayoutParams()).bottomMargin =
                    ViewUtils.dpToPixel(context, 16);

            // INVISIBLE rather than GONE, so the dummies still take up their layout space.
            leftBottomDummy.setVisibility(View.INVISIBLE);
            rightBottomDummy.setVisibility(View.INVISIBLE);
        } else {
            ((TableRow.LayoutParams)divider.getLayoutParams()).topMargin =
                    ViewUtils.dpToPixel(context, 0);
            ((TableRow.LayoutParams)divider.getLayoutParams()).bottomMargin =
                    ViewUtils.dpToPixel(context, 0);
        }
	}

}
