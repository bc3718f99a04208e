/*
 * Owns a LocalActivityManager and forwards the fragment's lifecycle to it, so activities started
 * through getActivityManager are created, resumed, paused, stopped and destroyed along with the
 * fragment. The manager's state is saved and restored under one bundle key.
 */
package kr.co.rensafen.library.map;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ActivityManagerFragment extends Fragment {
    private static final String TAG = ActivityManagerFragment.class.getSimpleName();

    private LocalActivityManager activityManager;

    protected LocalActivityManager getActivityManager() {
        return activityManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle state = (savedInstanceState != null) ? savedInstanceState
                .getBundle("localActivityManagerState") : null;
        // With singleMode set to true, one hosted activity is active at a time. The manager exists
        // only after onCreate, so getActivityManager returns null before then.
        activityManager = new LocalActivityManager(getActivity(), true);
        activityManager.dispatchCreate(state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle state = activityManager.saveInstanceState();
        outState.putBundle("localActivityManagerState", state);
    }

    @Override
    public void onResume() {
        super.onResume();
        activityManager.dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing isFinishing tells the manager whether the host is finishing, so hosted
        // activities can be finished along with it instead of only paused.
        activityManager.dispatchPause(getActivity().isFinishing());
    }

    @Override
    public void onStop() {
        super.onStop();
        activityManager.dispatchStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityManager.dispatchDestroy(getActivity().isFinishing());
    }
}
