/*
 * Abstract base for the tab fragments of the SocialMain screen. onAttach casts the host activity
 * to SocialMain and keeps it in main, which startActivityAnimated and removeSocialDialog use, so
 * attaching to another activity throws ClassCastException. Subclasses supply refreshData,
 * clearData and onFragmentEvent, and may record their Tab and a ScrollListener.
 */
package kr.co.rensafen.social.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.b.scroll.ScrollListener;
import kr.co.rensafen.R;
import kr.co.rensafen.ui.SocialMain;
import kr.co.rensafen.ui.file.FileManager;

public abstract class SocialMainFragment extends Fragment implements ScrollListener {
	
	public static enum Tab { POST, PHOTOS, EVENT, SETTING };

	private boolean firstLoad = true;

	protected Tab tab;
	
	protected SocialMain main;
		
	protected int type;
	
	protected View rootView;
	
	private float downX = 0, downY = 0;
	
	private boolean dragging = false;
	
	protected boolean active;
	
	protected ScrollListener listener;
	
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	
    	main = (SocialMain)activity;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);

    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Every view teardown empties the bitmap cache returned by FileManager.
    	FileManager.getBitmapCache().clear();
    }
    
    public final void startActivityAnimated(Intent intent, int requestCode, boolean ticTocAnim){
    	super.startActivityForResult(intent, requestCode);
		// The transition override comes right after the start call, which Android needs for it to
		// apply to that launch.
		if(ticTocAnim)
			main.overridePendingTransition(R.anim.leftin, R.anim.leftout);		
    }
    
    protected final void removeSocialDialog() {
		FragmentTransaction transaction = main.getSupportFragmentManager().beginTransaction();

		Fragment prevFragment = main.findFragment("SocialDialogFragment");
		if (prevFragment != null && prevFragment instanceof DialogFragment) {
			DialogFragment prevDialogFragment = (DialogFragment) prevFragment;
			// A failing dismiss is ignored so the fragment is still removed from the transaction.
			try {
				prevDialogFragment.dismiss();
			} catch (Exception e) {
			}

			transaction.remove(prevFragment);
		}

		transaction.addToBackStack(null);
    }
    
    abstract public void refreshData();
    
    abstract public void clearData();

    protected void setTab(Tab tab) {
    	this.tab = tab;
    }
    
    public void notifyMainRefresh() {
    	// Both notify methods return early when the fragment is detached or the activity is
    	// finishing, so no wait dialog is touched on a closing screen.
    	if (getActivity() == null || getActivity().isFinishing()) {
			return;
    	}

		((SocialMain) getActivity()).showWaitDialog();
    }
    
    public void notifyMainLoadMore() {
    	if (getActivity() == null || getActivity().isFinishing()) {
			return;
    	}

		((SocialMain) getActivity()).hideWaitDialog();
    }
    
    abstract public void onFragmentEvent(int event, Bundle args);
    
	public void setListener(ScrollListener listener) {
		this.listener = listener;
	}
	
}
