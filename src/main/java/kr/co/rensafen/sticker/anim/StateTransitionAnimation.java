/*
 * Animates a sprite's transition against a captured texture. applyProgress interpolates three
 * rotation/scale pairs (before, centered, after) from a parameter set. drawCentered transforms the
 * canvas for the sprite itself, and drawBefore and drawAfter draw the texture centered on the
 * sprite using their own pair. Once the animation is inactive, update recycles the texture and
 * drops it, after which drawBefore and drawAfter draw nothing.
 */
package kr.co.rensafen.sticker.anim;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import kr.co.rensafen.sticker.gl.GLCanvas;
import kr.co.rensafen.sticker.gl.GLSprite;
import kr.co.rensafen.sticker.gl.RawTexture;

/**
 * Animates the transition from/to another texture.
 */
public class StateTransitionAnimation extends Animation2 {

    public enum Transition {
        None, Outgoing, Incoming, PhotoIncoming
    }

    public static class TransitionParams {
        private static final Interpolator decelerator = new DecelerateInterpolator();

        public static final TransitionParams OUTGOING = new TransitionParams();
        public static final TransitionParams INCOMING;
        public static final TransitionParams PHOTO_INCOMING;
        /**
         * None, and any value not listed, yields null, which the constructor replaces with
         * OUTGOING.
         */
        private static TransitionParams forTransition(Transition t) {
            switch (t) {
                case Outgoing:
                    return TransitionParams.OUTGOING;

                case Incoming:
                    return TransitionParams.INCOMING;

                case PhotoIncoming:
                    return TransitionParams.PHOTO_INCOMING;

                default:
                case None:
                    return null;
            }
        }

        static {
            OUTGOING.beforeRotationFrom = 0.5f;
            OUTGOING.beforeRotationTo = 0.0f;
            OUTGOING.beforeScaleFrom = 1;
            OUTGOING.beforeScaleTo = 0;

            OUTGOING.rotationFrom = 0.5f;
            OUTGOING.rotationTo = 1;
            OUTGOING.scaleFrom = 3;
            OUTGOING.scaleTo = 1;

            INCOMING = new TransitionParams();
            INCOMING.afterRotationFrom = 1;
            INCOMING.afterRotationTo = 0;
            INCOMING.afterScaleFrom = 1;
            INCOMING.afterScaleTo = 3;

            INCOMING.rotationFrom = 0;
            INCOMING.rotationTo = 1;
            INCOMING.scaleFrom = .25f;
            INCOMING.scaleTo = 1;

            // PHOTO_INCOMING is the same object as INCOMING, so changing one changes both.
            PHOTO_INCOMING = INCOMING;
        }

        /**
         * The defaults give rotation and scale 1 for the centered pair and 0 for the before/after
         * pairs; a before/after rotation of 0 keeps that layer from being drawn.
         */
        public int duration = 330;
        public float beforeRotationFrom = 0;
        public float beforeRotationTo = 0;
        public float beforeScaleFrom = 0;
        public float beforeScaleTo = 0;
        public float rotationFrom = 1;
        public float rotationTo = 1;
        public float scaleFrom = 1;
        public float scaleTo = 1;
        public float afterRotationFrom = 0;
        public float afterRotationTo = 0;
        public float afterScaleFrom = 0;
        public float afterScaleTo = 0;
        public Interpolator interpolator = decelerator;
    }

    private float beforeRotation;
    private float beforeScale;
    private float rotation;
    private float scale;
    private float afterRotation;
    private float afterScale;
    private final TransitionParams params;
    private RawTexture listener;

    public StateTransitionAnimation(Transition transition, RawTexture listener) {
        this(TransitionParams.forTransition(transition), listener);
    }

    public StateTransitionAnimation(TransitionParams params, RawTexture listener) {
        this.params = params != null ? params : TransitionParams.OUTGOING;
        setDuration(this.params.duration);
        setInterpolator(this.params.interpolator);
        this.listener = listener;
    }

    @Override
    public boolean update(long currentTimeMillis) {
        // Recycling happens on the first update that finds the animation inactive, and only once,
        // because listener is then cleared.
        boolean moreAnimation = super.update(currentTimeMillis);
        if (!isActive() && listener != null) {
            listener.recycle();
            listener = null;
        }
        return moreAnimation;
    }

    @Override
    protected void applyProgress(float progress) {
        // Each value is from + (to - from) * progress. For OUTGOING at progress 0.5, scale is 3 +
        // (1 - 3) * 0.5 = 2 and beforeRotation is 0.5 + (0 - 0.5) * 0.5 = 0.25.
        scale = params.scaleFrom + (params.scaleTo - params.scaleFrom) * progress;
        rotation = params.rotationFrom + (params.rotationTo - params.rotationFrom) * progress;

        beforeRotation = params.beforeRotationFrom +
                (params.beforeRotationTo - params.beforeRotationFrom) * progress;
        beforeScale = params.beforeScaleFrom + (params.beforeScaleTo - params.beforeScaleFrom)
                * progress;

        afterScale = params.afterScaleFrom +
                (params.afterScaleTo - params.afterScaleFrom) * progress;
        afterRotation = params.afterRotationFrom
                + (params.afterRotationTo - params.afterRotationFrom) * progress;
    }

    /**
     * Puts the texture's centre on the sprite's centre: it rotates, moves to the centre, scales
     * about it, then draws the texture offset back by half the sprite size. save/restore keeps
     * these transforms off the caller's canvas. With matrixToTexture set, the sprite's matrix is
     * loaded first.
     */
    private void applyTransform(GLSprite sprite, GLCanvas canvas, float rotation, float scale, boolean matrixToTexture) {
        if (listener != null) {
            if (matrixToTexture) {
                canvas.setMatrix(sprite.getMatrix());
            }
            canvas.save();
            canvas.rotate(rotation);
            int cx = sprite.getWidth() / 2;
            int cy = sprite.getHeight() / 2;
            canvas.translate(cx, cy);
            canvas.scale(scale, scale, 1);
            listener.draw(canvas, -cx, -cy);
            canvas.restore();
        }
    }

    public void drawBefore(GLSprite sprite, GLCanvas canvas) {
        // For OUTGOING, beforeRotation falls from 0.5 to 0, so this layer shows until the final
        // frame; INCOMING keeps it at 0 and never draws it.
        if (beforeRotation > 0) {
            applyTransform(sprite, canvas, beforeRotation, beforeScale, true);
        }
    }

    /**
     * Scales about the sprite centre, then rotates; there is no save/restore, so these transforms
     * stay on the canvas after the method returns.
     */
    public void drawCentered(GLSprite sprite, GLCanvas canvas) {
        int cx = sprite.getWidth() / 2;
        int cy = sprite.getHeight() / 2;
        canvas.translate(cx, cy);
        canvas.scale(scale, scale, 1);
        canvas.translate(-cx, -cy);
        canvas.rotate(rotation);
    }

    public void drawAfter(GLSprite sprite, GLCanvas canvas) {
        // INCOMING's afterRotation falls from 1 to 0, so this layer shows during INCOMING, while
        // OUTGOING keeps it at 0. Unlike drawBefore, it keeps the current canvas matrix.
        if (afterRotation > 0) {
            applyTransform(sprite, canvas, afterRotation, afterScale, false);
        }
    }

}
