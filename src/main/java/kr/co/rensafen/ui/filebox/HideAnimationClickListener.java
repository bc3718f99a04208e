/*
 * On click, fades the activity's hideView out over 200 ms and sets it invisible at once. The end
 * of the fade is handed to an AnimationEndListener built around this listener.
 */
package kr.co.rensafen.ui.filebox;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;

class HideAnimationClickListener implements View.OnClickListener {
    final TictocBoxActivity activity;

    HideAnimationClickListener(TictocBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(activity,
                R.anim.fadeout);
        anim.setDuration(200);
        anim.setAnimationListener(new AnimationEndListener(this));

        activity.hideView.startAnimation(anim);
        activity.hideView.setVisibility(View.INVISIBLE);

    }
}
