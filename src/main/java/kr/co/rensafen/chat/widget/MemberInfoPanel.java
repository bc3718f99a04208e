/*
 * Shows and hides a member panel for the chat room, filling its horizontal list from a
 * MemberListAdapter and swapping the title's right icon with a rotation each time visibility
 * changes. Call init(rootView) after construction and setChatRoom before any show or hide, since
 * those paths use rootView, the list view, the animations and the controller's title layer. One
 * animation listener, built from PanelStateListener, is attached to the slide-in, slide-down and
 * rotate animations; it sets isLocked on state 0 and clears it on state 2, and animated show or
 * hide requests are dropped while it is set.
 */
package kr.co.rensafen.chat.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.HorizontalListView;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.social.library.Releasable;
import kr.co.rensafen.ui.adapter.MemberListAdapter;

public class MemberInfoPanel implements Releasable {
    ChatRoomHugActivity activity;
    MemberListAdapter memberAdapter;
    private Animation.AnimationListener animationListener;
    private ChatRoomTitleController chatRoom;
    private Animation slideInAnimation;
    private Animation slideDownAnimation;
    private Animation rotateAnimation;
    private View rootView;
    private LayoutInflater inflater;
    private HorizontalListView memberListView;
    /**
     * Package-private so PanelStateListener can write it.
     */
    boolean isLocked;

    public MemberInfoPanel(ChatRoomHugActivity activity) {
        super();
        this.isLocked = false;
        this.animationListener = ListenerFactory.createAnimationListener(new PanelStateListener(this));
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void init(View rootView) {
        this.rootView = rootView;
        this.memberListView = (HorizontalListView) rootView.findViewById(R.id.member_info_group_list);
        this.memberListView.setOnItemClickListener(new MemberItemClickListener(this));
        this.slideInAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_in_top);
        this.slideInAnimation.setAnimationListener(this.animationListener);
        this.slideDownAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_down_top);
        this.slideDownAnimation.setAnimationListener(this.animationListener);
        this.rotateAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.rotate);
        this.rotateAnimation.setAnimationListener(this.animationListener);
    }

    public void setChatRoom(ChatRoomTitleController controller) {
        this.chatRoom = controller;
    }

    /**
     * Builds a new adapter on each call and attaches it, so refreshMemberList and release act only
     * on the most recent one.
     */
    public void showMemberList(Animation animation, boolean isPrivate) {
        this.memberAdapter = new MemberListAdapter(this.inflater, animation, isPrivate);
        this.memberListView.setAdapter(this.memberAdapter);
    }

    public void refreshMemberList() {
        if (this.memberAdapter != null) {
            this.memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Without animation the lock is not checked and the panel is shown at once; with animation and
     * the lock set, the whole request, including the visibility change, is dropped.
     */
    protected void showPanel(boolean animate) {
        if (animate) {
            if (this.isLocked) {
                return;
            } else {
                this.rootView.startAnimation(this.slideInAnimation);
            }
        }

        this.show();
    }

    protected void hidePanel(boolean animate) {
        if (animate) {
            if (this.isLocked) {
                return;
            }

            this.rootView.startAnimation(this.slideDownAnimation);
        }

        this.hide();
    }

    /**
     * Guarded by isShowing, so the icon swap and rotation run only on an actual change from hidden
     * to shown.
     */
    private void show() {
        if (!this.isShowing()) {
            this.rootView.setVisibility(View.VISIBLE);
            this.chatRoom.getTitleLayer().setTitleRightIcon(R.drawable.btn_arrow_close);
            // The same rotation plays in both directions; only the icon set just before tells
            // opening from closing.
            this.chatRoom.getTitleLayer().startAnimation(7, this.rotateAnimation);
        }
    }

    private void hide() {
        if (this.isShowing()) {
            this.rootView.setVisibility(View.GONE);
            this.chatRoom.getTitleLayer().setTitleRightIcon(R.drawable.btn_arrow_open);
            this.chatRoom.getTitleLayer().startAnimation(7, this.rotateAnimation);
        }
    }

    @Override
    public void release() {
        if (this.memberAdapter != null) {
            this.memberAdapter.release();
        }
    }

    /**
     * Only VISIBLE counts as showing; INVISIBLE and GONE both read as hidden.
     */
    public boolean isShowing() {
        return this.rootView.getVisibility() == View.VISIBLE;
    }
}
