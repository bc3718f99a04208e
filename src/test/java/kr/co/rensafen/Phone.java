package kr.co.rensafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test aid: the phone around the app. signedIn leaves the app as its start leaves it for a signed-in
 * user when no server is reached; onTop and home set the host's task list, from which the app tells
 * whether it is in front; awaitUi runs the main thread while the app's worker threads post to it;
 * chooseInMessageMenu picks in a chat room's message menu; awaitTime runs the main thread, its clock
 * going on, until a condition holds, and nextStarted so waits for the screen that an activity starts.
 */
public class Phone {
	/**
	 * What the Application's start sets up for the signed-in user "+8299" (Me): the session, its
	 * service manager and the dispatcher; friend, unless null, is Ann, a friend who has the app
	 * (state 1: installed, 64: friend).
	 */
	public static void signedIn(String friend) {
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		SessionManager.initServiceManager();
		MessageDispatcher.init();
		DataContainer.setMyInfo("+8299", "Me", "", "", 0);
		if (friend != null) {
			SessionManager.getConnection().addContactIfAbsent(new DataContact(1, friend, "Ann", "Ann", "", "", 0x41, 0L, friend, "", ""));
		}
	}

	/** The host's task list: the app's task, with this screen on top, is in front. */
	public static void onTop(Class<? extends Activity> screen) {
		onTop(new ComponentName(RuntimeEnvironment.getApplication(), screen), null);
	}

	/** The phone shows its home screen (the launcher's task, the launcher at its root): the app is in the background. */
	public static void home() {
		ComponentName launcher = new ComponentName("com.android.launcher", "com.android.launcher.Home");
		onTop(launcher, launcher);
	}

	private static void onTop(ComponentName top, ComponentName base) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		task.baseActivity = base;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Runs the UI's posts until the condition holds (10 s at most); whether it holds. */
	public static boolean awaitUi(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	/** Long-presses the room's newest bubble and picks the item of the message menu that reads label. */
	public static void chooseInMessageMenu(ChatRoomHugActivity room, String label) {
		ListView list = room.getListView();
		chooseInMenu(list, list.getChildAt(list.getChildCount() - 1), label);
	}

	/** Long-presses the list's row and picks the item of its menu that reads label. */
	public static void chooseInMenu(ListView list, View row, String label) {
		list.showContextMenuForChild(row);
		shadowOf(Looper.getMainLooper()).idle();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (label.equals(String.valueOf(items.getItemAtPosition(i)))) {
				items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + label + " in the menu");
	}

	/** Runs the main thread, its clock going on, until the condition holds (15 s at most); whether it holds. */
	public static boolean awaitTime(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		return true;
	}

	/** Runs the main thread until the activity has started another one (15 s at most); that one. */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		if (!awaitTime(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null)) {
			throw new AssertionError(activity.getClass().getSimpleName() + " started no screen");
		}
		return next[0];
	}
}
