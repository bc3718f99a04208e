/*
 * Fragment base class that logs every lifecycle callback under the "fragment_lifecycle" tag, each
 * time after the superclass has handled it. It also adds helpers that start activities with an
 * optional left-slide transition and that load fade-in and fade-out animations.
 */
package kr.co.rensafen.hug.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;
import kr.co.rensafen.DebugLog;

public class AnimatedFragment extends Fragment {

   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       DebugLog.info("fragment_lifecycle", "");
   }

   @Override
   public void onDestroy() {
       super.onDestroy();
       DebugLog.info("fragment_lifecycle", "");
   }
   
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
           Bundle savedInstanceState) {
   	DebugLog.info("fragment_lifecycle", "");
   	// Returns the base Fragment's result unchanged, so a subclass must override this to supply its
   	// own layout.
   	return super.onCreateView(inflater, container, savedInstanceState);
   }
   
   @Override
	public void onDestroyView() {
		super.onDestroyView();
		DebugLog.info("fragment_lifecycle", "");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		DebugLog.info("fragment_lifecycle", "");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		DebugLog.info("fragment_lifecycle", "");
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.info("fragment_lifecycle", "");
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.info("fragment_lifecycle", "");
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLog.info("fragment_lifecycle", "");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		DebugLog.info("fragment_lifecycle", "");
	}

	/**
	 * Starts the activity, then applies the leftin and leftout animations when left is true.
	 * overridePendingTransition only takes effect right after startActivity, which is why the two
	 * calls are in this order. When left is false, the platform default transition is used.
	 * getActivity() must be non-null, so the fragment has to be attached.
	 */
	public void startActivityWithTransition(Intent intent, boolean left) {
	    super.startActivity(intent);
	    if (left) {
	    	getActivity().overridePendingTransition(R.anim.leftin, R.anim.leftout);
	    }
	}
	
	/**
	 * Same as startActivityWithTransition, but the result comes back to this fragment under
	 * requestCode.
	 */
	public void startActivityForResultWithTransition(Intent intent, int requestCode, boolean left) {
	    super.startActivityForResult(intent, requestCode);
	    if (left) {
	    	getActivity().overridePendingTransition(R.anim.leftin, R.anim.leftout);
	    }
	}

	/**
	 * 리소스에서 fade in 애니메이션을 loading한다.
	 */
	protected Animation createEnterAnimation() {
		// Each call inflates a new Animation instance, and it needs an attached activity as its
		// context.
		return AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_in);
	}

	/**
	 * 리소스에서 fade out 애니메이션을 loading한다.
	 */
	protected Animation createExitAnimation() {
		return AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_out);
	}
	
}
