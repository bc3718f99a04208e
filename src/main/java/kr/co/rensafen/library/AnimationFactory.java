package kr.co.rensafen.library;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;

/**
 * View animations by kind: 1 fades a view in, any other kind fades it out.
 */
public class AnimationFactory {

	public static Animation createAnimation(Context context, int kind) {
		return AnimationUtils.loadAnimation(context, kind == 1 ? R.anim.fadein : R.anim.fadeout);
	}
}
