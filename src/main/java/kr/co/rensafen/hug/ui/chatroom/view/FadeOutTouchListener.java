/*
 * On any touch, fades the coaching guide out over 200 ms, and FadeOutAnimationListener follows up
 * when the animation ends. Returning false leaves the touch unconsumed.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;

class FadeOutTouchListener implements View.OnTouchListener {
    final ChatRoomHugActivity activity;

    FadeOutTouchListener(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Animation coachingGuideViewAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.fadeout);
        coachingGuideViewAnimation.setDuration(200);
        coachingGuideViewAnimation.setAnimationListener(new FadeOutAnimationListener(this));
        activity.coachingGuideView.startAnimation(
                coachingGuideViewAnimation);
        // Set right after the animation starts, so the guide stays hidden once the fade ends.
        activity.coachingGuideView.setVisibility(View.INVISIBLE);
        return false;
    }
}
