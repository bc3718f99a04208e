package kr.co.rensafen;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for an activity run inside another (LocalActivityManager, as the map screen runs
 * the map in its fragment): Robolectric's ActivityThread can't launch an embedded activity, so this
 * creates it as the host would, with the embedding activity as its parent, and moves it through the
 * lifecycle that the manager hands on. Use with @Config(shadows = ShadowLocalActivityManager.class).
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	private static final Set<ShadowLocalActivityManager> managers = Collections.newSetFromMap(new WeakHashMap<ShadowLocalActivityManager, Boolean>());
	private Activity parent;
	private boolean resumed;
	private final LinkedHashMap<String, ActivityController<? extends Activity>> started = new LinkedHashMap<String, ActivityController<? extends Activity>>();

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
		this.parent = parent;
		managers.add(this);
	}

	/**
	 * As Activity.finish does on Android for an activity run inside another (Robolectric's only
	 * marks it): the parent of a finished one finishes (finishFromChild).
	 */
	public static void finishParents() {
		for (ShadowLocalActivityManager m : managers.toArray(new ShadowLocalActivityManager[0])) {
			for (ActivityController<? extends Activity> c : m.started.values()) {
				if (c.get().isFinishing() && !m.parent.isFinishing()) {
					m.parent.finishFromChild(c.get());
				}
			}
		}
	}

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> c = started.get(id);
		if (c == null) {
			c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			Shadows.shadowOf(c.get()).setParent(parent);
			c.create().start().postCreate(null);
			started.put(id, c);
			if (resumed) {
				c.resume().postResume();
			}
		}
		return c.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		return started.containsKey(id) ? started.get(id).get() : null;
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return new Bundle();
	}

	@Implementation
	protected void dispatchResume() {
		resumed = true;
		for (ActivityController<? extends Activity> c : started.values()) {
			c.resume().postResume();
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		resumed = false;
		for (ActivityController<? extends Activity> c : started.values()) {
			c.pause();
		}
	}

	@Implementation
	protected void dispatchStop() {
		for (ActivityController<? extends Activity> c : started.values()) {
			c.stop();
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> c : started.values()) {
			c.destroy();
		}
		started.clear();
	}
}
