/*
 * Runs a whole activity inside a fragment. onCreateView starts the subclass's activity class in
 * the LocalActivityManager from ActivityManagerFragment and returns that activity's window decor
 * view as the fragment's view.
 */
package kr.co.rensafen.library.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

public abstract class ActivityHostFragment extends ActivityManagerFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = new Intent(getActivity(), getActivityClass());

        // Copies the host activity's intent extras so the hosted activity receives the same
        // arguments.
        intent.putExtras(getActivity().getIntent());
        Window w = getActivityManager().startActivity("hosted", intent);
        View view = (w != null) ? w.getDecorView() : null;

        if (view != null) {
            ViewParent parent = view.getParent();

            // A view can have only one parent, so the decor view is detached from any earlier
            // parent before the fragment container adds it.
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }

            view.setVisibility(View.VISIBLE);
            view.setFocusableInTouchMode(true);

            if (view instanceof ViewGroup) {
                ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        }

        // Null when the manager returns no window; the fragment then has no view.
        return view;
    }

    protected abstract Class<? extends Activity> getActivityClass();
}
