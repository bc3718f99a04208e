/*
 * Runs a time-based animation that subclasses render through applyProgress. reset() arms it, so
 * the next update(now) takes now as the start time. Each update turns the elapsed milliseconds
 * into a progress from 0 to 1, shapes it with the optional interpolator and applies it. When the
 * elapsed time reaches the duration, the animation goes back to inactive and calls onFinished, and
 * update returns false.
 */
package kr.co.rensafen.sticker.anim;

import android.view.animation.Interpolator;

import kr.co.rensafen.sticker.image.ImageUtils;

public abstract class Animation2 {

    private Interpolator interpolator;
    private int duration;
    /**
     * Starts inactive, so update does nothing until reset() or setStartTime() arms it.
     */
    private long startTime = Animation2.STATE_INACTIVE;

    private final static int STATE_INACTIVE = -2;
    private final static int STATE_RECALCULATE = -1;

    protected abstract void applyProgress(float progress);

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void reset() {
        startTime = Animation2.STATE_RECALCULATE;
    }

    public void setStartTime(long newTime) {
        startTime = newTime;
    }

    public boolean isActive() {
        return startTime != Animation2.STATE_INACTIVE;
    }

    public boolean update(long currentTimeMillis) {
        boolean moreAnimation = false;
        if (startTime == Animation2.STATE_INACTIVE) {
            // Do Nothing
        } else {
            if (startTime == Animation2.STATE_RECALCULATE) {
                startTime = currentTimeMillis;
            }
            // Example: with duration 330, start 1000 and now 1165, delta is 165 and raw progress
            // is 0.5; the clamp keeps late frames at 1.
            int delta = (int) (currentTimeMillis - startTime);
            float progress = ImageUtils.clamp((float) delta / duration, 0f, 1f);
            if (interpolator != null) {
                progress = interpolator.getInterpolation(progress);
            }
            applyProgress(progress);
            if (delta >= duration) {
                startTime = Animation2.STATE_INACTIVE;
                onFinished();
            }

            moreAnimation = (startTime != Animation2.STATE_INACTIVE);
        }
        return moreAnimation;
    }

    protected void onFinished() {
        /*
         * To override
         */
    }
}
