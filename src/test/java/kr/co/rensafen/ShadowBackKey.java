package kr.co.rensafen;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's back key as Android runs it: once the activity's own onBackPressed hands the key on to
 * Activity.onBackPressed, the system finishes the activity through its own finish() (a screen that
 * saves in its finish() override saves, as when it is left with Up); Robolectric's ShadowActivity
 * only marks it finished. With the managed dialogs of ShadowManagedDialogs. Use with
 * @Config(shadows = ShadowBackKey.class).
 */
@Implements(Activity.class)
public class ShadowBackKey extends ShadowManagedDialogs {
	@Implementation
	protected void onBackPressed() {
		realActivity.finish();
	}
}
