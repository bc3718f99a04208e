/*
 * Fragment that hosts the Map activity through ActivityHostFragment.
 */
package kr.co.rensafen.library.map;

import android.app.Activity;

public class MapFragment extends ActivityHostFragment {
    @Override
    public Class<? extends Activity> getActivityClass() {
        return Map.class;
    }
}
