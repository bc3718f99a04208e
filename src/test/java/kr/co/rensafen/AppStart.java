package kr.co.rensafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.stubserver.StubServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the host's part and no more. Starts the stand-in servers on loopback, lets Robolectric
 * create the Application from the manifest, sends the launcher intent, and follows every activity
 * that the app starts as the host would (an activity that finishes goes back to the one under it,
 * which gets its result; one started with FLAG_ACTIVITY_CLEAR_TOP replaces the instance of its class
 * in the task and those above it), printing each screen (what shows of its texts, buttons and fields, and the
 * dialog on top) and saving a screenshot to screens/ in the build directory. The user's steps come
 * from -Dsteps=FILE[,FILE...] (or -Dsteps="a; b"), one a line: "tap ID [N]" (the first or N-th
 * shown, as a finger would: only a shown, enabled, clickable view that shows on the screen, or the
 * clickable view or list row holding it; in the dialog on top if one shows), "press TEXT" / "hold TEXT" (taps or long-presses the shown view with that text: the clickable view
 * or the list row that holds it, e.g. a tab or a dialog's item), "menu ID_OR_TITLE" (picks an item
 * of the screen's options menu, on the action bar or in its overflow), "type ID TEXT" (focuses ID or
 * the first field it holds, clears it and types TEXT key by key into the focused field), "enter" (the
 * keyboard's action key on the focused field, e.g. search), "swipe ID" (a finger drags across the
 * shown view from right to left, e.g. to a pager's next page), "scroll ID_OR_TEXT" (swipes the view
 * that holds it until it shows), "code ID PHONE_OR_EMAIL" (types the
 * code the server sent), "back" (the back key), "wait MS", "wait MS ID" (until the view shows, MS at
 * most), "screen"; and for the world around the
 * phone: "user PHONE NAME" (somebody signs up with the app on his own phone), "contact NAME PHONE"
 * (an entry in this phone's address book), "photo NAME" (a picture taken with the phone's camera, in
 * its gallery), "video NAME" (a video recorded with it), "pick FILE_OR_URI" (the outside app the app
 * opened, e.g. a camera or a picker, returns what the user picked there), "link URI" (another app
 * opens a link) and "app FILE" (somebody else's phone walks FILE with the app meanwhile). After each step the app runs for at least 0.6 s, as
 * between a person's taps (and on while its wait dialog shows), and the screen is drawn and printed.
 * A WebView's page is got over HTTP and its text printed (pages).
 * Robolectric's managed dialogs are replaced by Android's own, and its back key finishes an activity
 * through the activity's own finish() (ShadowBackKey). As Android does,
 * the host binds the app's own services for real when the app binds them, plays the sounds the app
 * plays, shows a context menu (a dialog on the activity's window) as the dialog on top and a toast
 * over the screen; a GLSurfaceView's thread runs its renderer (ShadowEglHelper) and the camera gives
 * preview frames (ShadowPhoneCamera). Run:
 * mvn -B test -Dtest=AppStart -Dsteps=src/test/resources/signup.steps
 * The name has no Test in it, so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowBackKey.class, ShadowLocalActivityManager.class, ShadowPostWebView.class, ShadowEglHelper.class,
		ShadowPhoneCamera.class, ShadowPhoneCamera.ShadowYuvImage.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private static StubServers servers;
	private static final BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
	/** The other phones' apps (app). */
	private final List<Process> apps = new ArrayList<Process>();
	private Activity current;
	private ActivityController<? extends Activity> controller;
	/** The app's activities under the current one, each with the request code it started the one above for (-1: none). */
	private final Deque<Object[]> stack = new ArrayDeque<Object[]>();
	private ComponentName base;
	private int shot;
	/** The phone's address book: name and number of each entry. */
	private final List<Object[]> addressBook = new ArrayList<Object[]>();
	/** The phone's gallery: a media-store row for each picture taken, and for each video recorded, numbered together (its files' ids). */
	private final List<Object[]> photos = new ArrayList<Object[]>();
	private final List<Object[]> videos = new ArrayList<Object[]>();
	/** The outside app that the app started last (camera, gallery, contact picker), and the request code it waits on (-1: none). */
	private Intent outside;
	private int outsideRequest = -1;
	private final Set<View> surfaced = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
	/** Each WebView with the URL it loaded and the page's text, as far as it shows. */
	private final WeakHashMap<View, String[]> pages = new WeakHashMap<View, String[]>();
	/** The toast printed last. */
	private Toast toast;
	/** The phone's boot in the host's time: the app's clock (elapsedRealtime) counts from it. */
	private final long boot = System.currentTimeMillis() - SystemClock.elapsedRealtime();

	@BeforeClass
	public static void startServers() throws Exception {
		// Android creates and binds the app's own services when the app binds them (the sign-up
		// service, the call service).
		System.setProperty("robolectric.bindRealServices", "true");
		// servers given by their ports (another phone's walk has them, see app) are used as they are
		if (System.getProperty("rensafen.chat.port") == null) {
			servers = new StubServers();
			servers.start(0);
		}
	}

	@AfterClass
	public static void stopServers() {
		if (servers != null) {
			servers.stop();
		}
	}

	/** The other phones' apps still running end with the walk, also when it stops on a failed step. */
	@After
	public void endApps() {
		apps.forEach(Process::destroyForcibly);
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (launch == null) {
			launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, RensaFen.class);
		}
		// A phone has its storage mounted: the host does that here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// and its media store from the start (until then Robolectric's own provider answers)
		mediaStore();
		// Android's zygote makes the first native graphics calls on its one thread before any app
		// thread runs: the native runtime sets up its JniConstants on the first call, with a JNIEnv
		// that a first call on another thread at the same time swaps for its own (threads decoding
		// the sticker thumbnails at once aborted the process). The host makes that call here.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		sounds();
		open(launch, -1);
		for (String step : steps()) {
			step = step.trim();
			if (step.isEmpty() || step.startsWith("#")) {
				continue;
			}
			System.out.println("> " + step);
			String[] w = step.split("\\s+", 3);
			if (w[0].equals("tap")) {
				tap(find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1), w[1]);
			} else if (w[0].equals("press") || w[0].equals("hold")) {
				String text = step.substring(w[0].length()).trim();
				press(findText(dialog() != null ? dialog().getWindow().getDecorView() : current.getWindow().getDecorView(), text), text,
						w[0].equals("hold"));
			} else if (w[0].equals("swipe")) {
				swipe(find(w[1]), w[1]);
			} else if (w[0].equals("menu")) {
				menu(step.substring(w[0].length()).trim());
			} else if (w[0].equals("type")) {
				type(field(find(w[1])), w.length > 2 ? w[2] : "");
			} else if (w[0].equals("code")) {
				type((EditText) find(w[1]), servers != null ? servers.getVerificationCode(w[2]) : ask("code " + w[2]));
			} else if (w[0].equals("scroll")) {
				scroll(step.substring(w[0].length()).trim());
			} else if (w[0].equals("enter")) {
				enter();
			} else if (w[0].equals("back")) {
				Window.Callback target = dialog() != null ? dialog() : current;
				target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (w[0].equals("user")) {
				SignedInClient.signUp(servers, w[1], w[2]);
			} else if (w[0].equals("app")) {
				app(w[1]);
			} else if (w[0].equals("photo")) {
				photo(w[1]);
			} else if (w[0].equals("video")) {
				video(w[1]);
			} else if (w[0].equals("pick")) {
				pick(w[1]);
			} else if (w[0].equals("link")) {
				link(w[1]);
			} else if (w[0].equals("contact")) {
				addressBook.add(new Object[] { w[2], w[1], addressBook.size() + 1 });
				// contacts/N (a picked contact) by its id, phone_lookup/NUMBER by the number
				ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new TableProvider()
						.table("phones", new String[] { "data1", "display_name", "contact_id" }, addressBook.toArray(new Object[0][]))
						.table("emails", new String[] { "data1", "display_name", "contact_id" })
						.table("phone_lookup", new String[] { "number", "display_name", "_id" }, addressBook.toArray(new Object[0][]))
						.table("contacts", new String[] { "_id", "display_name", "data1" },
								addressBook.stream().map(r -> new Object[] { r[2], r[1], r[0] }).toArray(Object[][]::new)));
			} else if (w[0].equals("wait") && w.length > 2) {
				// until the view shows (another phone's call rings, its message comes), MS at most
				for (long end = System.currentTimeMillis() + Long.parseLong(w[1]); System.currentTimeMillis() < end && !showing(w[2]);) {
					settle(500);
					follow();
				}
			} else if (w[0].equals("wait")) {
				settle(Long.parseLong(w[1]));
			} else if (!w[0].equals("screen")) {
				throw new IllegalArgumentException("unknown step: " + step);
			}
			settle(600);
			show();
			follow();
		}
		for (Process other : apps) {
			other.waitFor(10, TimeUnit.MINUTES);
		}
	}

	/**
	 * Somebody else's phone with the app: a second app, in a JVM of its own (the app keeps its state
	 * in statics), walks the steps of FILE against these servers while this one goes on; what it shows
	 * goes to NAME.log (FILE's name) in the build directory, its screenshots to screens-NAME, and the
	 * code that the servers text to its phone is handed to it from here.
	 */
	private void app(String steps) throws Exception {
		String name = new File(steps).getName().replaceFirst("\\.steps$", "");
		File build = new File(AppStart.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile();
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		cmd.addAll(Arrays.asList("-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "-Dsteps=" + steps,
				"-Dscreens=" + new File(build, "screens-" + name)));
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("rensafen.")) {
				cmd.add("-D" + key + "=" + System.getProperty(key));
			}
		}
		cmd.addAll(Arrays.asList("org.junit.runner.JUnitCore", AppStart.class.getName()));
		Process app = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		apps.add(app);
		System.out.println("   another phone walks " + steps + ": " + new File(build, name + ".log"));
		new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(app.getInputStream(), StandardCharsets.UTF_8));
					PrintStream log = new PrintStream(new File(build, name + ".log"), "UTF-8")) {
				for (String line; (line = in.readLine()) != null;) {
					log.println(line);
					if (line.startsWith("? code ")) {
						String code;
						while ((code = servers.getVerificationCode(line.substring(7))) == null) {
							Thread.sleep(100);
						}
						app.getOutputStream().write((code + "\n").getBytes(StandardCharsets.UTF_8));
						app.getOutputStream().flush();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	/**
	 * With the servers elsewhere, what only they know (the code texted to a phone) is asked for on
	 * the output and read from the input: the start that runs them answers, or a person reading their log.
	 */
	private static String ask(String what) throws Exception {
		System.out.println("? " + what);
		return input.readLine();
	}

	/** A phone's media player plays any sound the app gives it (a call's ring tones): the host's part. */
	private void sounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	private List<String> steps() throws Exception {
		List<String> steps = new ArrayList<String>();
		for (String s : System.getProperty("steps", "").split(",")) {
			File f = new File(s);
			steps.addAll(f.isFile() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : Arrays.asList(s.split(";")));
		}
		return steps;
	}

	private void open(Intent intent, int requestCode) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (current != null) {
			controller.pause().stop();
			stack.push(new Object[] { controller, requestCode });
		}
		// FLAG_ACTIVITY_CLEAR_TOP: an instance of the class in the task leaves it with the activities
		// above it (destroyed once the new one shows), and the class starts anew with the intent
		List<ActivityController<?>> cleared = new ArrayList<ActivityController<?>>();
		while ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
				&& stack.stream().anyMatch(under -> c.isInstance(((ActivityController<?>) under[0]).get()))) {
			cleared.add((ActivityController<?>) stack.pop()[0]);
			if (c.isInstance(cleared.get(cleared.size() - 1).get())) {
				break;
			}
		}
		top(intent.getComponent());
		controller = Robolectric.buildActivity(c, intent).setup();
		current = controller.get();
		cleared.forEach(ActivityController::destroy);
		settle(5000);
		show();
		follow();
	}

	/** The app's task is the one on top, with this activity on it and the first one at its root. */
	private void top(ComponentName activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity;
		task.baseActivity = base = base != null ? base : activity;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	/**
	 * As the host would: opens the activity that the current one started (a finishing one leaves the
	 * stack), or, when the current one finished, goes back to the one under it and hands it the result.
	 */
	private void follow() throws Exception {
		ShadowLocalActivityManager.finishParents();
		ShadowActivity.IntentForResult forResult = shadowOf(current).getNextStartedActivityForResult();
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(current.getPackageName())) {
			if (current.isFinishing()) {
				// (destroyed already if it was the app's last one)
				if (!current.isDestroyed()) {
					controller.pause().stop().destroy();
				}
				current = null;
			}
			open(next, forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1);
		} else if (next != null) {
			System.out.println("== started outside the app: " + next);
			outside = next;
			outsideRequest = forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1;
		} else if (current.isFinishing() && !current.isDestroyed()) {
			System.out.println("== " + current.getClass().getName() + " finished");
			Activity done = current;
			controller.pause().stop().destroy();
			if (stack.isEmpty()) {
				// the app's last activity is gone (paused, stopped and destroyed): the home screen comes to the front
				Phone.home();
				return;
			}
			Object[] under = stack.pop();
			controller = (ActivityController<? extends Activity>) under[0];
			current = controller.get();
			top(current.getComponentName());
			controller.restart();
			if ((Integer) under[1] >= 0) {
				shadowOf(current).callOnActivityResult((Integer) under[1], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			}
			controller.resume();
			settle(600);
			show();
			follow();
		}
	}

	/**
	 * A picture taken with the phone's camera, as its camera app and media scanner leave it: a JPEG
	 * (drawn here) in DCIM/Camera/NAME of the external storage, and a row in the media store.
	 */
	private void photo(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(0xff3070c0);
		Paint p = new Paint();
		p.setColor(0xfff0c020);
		c.drawCircle(320 + 40 * photos.size(), 240, 120, p);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		photos.add(new Object[] { photos.size() + videos.size() + 1, f.getPath(), name, name, "Camera", f.lastModified(), f.lastModified() / 1000,
				f.length(), "image/jpeg", 0, 640, 480 });
		mediaStore();
	}

	/**
	 * A video recorded with the phone's camera, as its camera app leaves it: a file in DCIM/Camera/NAME
	 * that starts as an MP4 does (no frames: Robolectric plays none), and a row in the media store;
	 * the phone's decoder (MediaMetadataRetriever) gives its size, length and the frame at its middle.
	 */
	private void video(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), ("\0\0\0\030ftypmp42\0\0\0\0mp42isom " + name).getBytes(StandardCharsets.UTF_8));
		videos.add(new Object[] { photos.size() + videos.size() + 1, f.getPath(), name, name, "Camera", f.lastModified(), f.lastModified() / 1000,
				f.length(), "video/mp4", 0, 320, 240 });
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		frame.eraseColor(0xff30a060);
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(f.getPath(), 1000000, frame);
		mediaStore();
	}

	private void mediaStore() {
		String[] columns = { "_id", "_data", "_display_name", "title", "bucket_display_name", "datetaken", "date_modified", "_size", "mime_type",
				"orientation", "width", "height" };
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new TableProvider().table("images/media", columns,
				photos.toArray(new Object[0][])).table("video/media", columns, videos.toArray(new Object[0][]))
				.table("external/file", columns, Stream.concat(photos.stream(), videos.stream()).toArray(Object[][]::new))
				// and its sounds (ringtones, notification sounds): none on this phone
				.table("audio/media", columns));
	}

	/**
	 * The outside app started last (camera, gallery, contact picker) hands back what the user picked
	 * there, as Android returns its result to the activity that asked: a camera given a file
	 * (EXTRA_OUTPUT) writes the picture there and returns no data; a picker returns the item's URI
	 * (a content URI as written, or a file of the external storage, named from its root, as a file URI).
	 */
	private void pick(String what) throws Exception {
		if (outside == null || outsideRequest < 0) {
			System.out.println("   no outside app waits for a pick");
			return;
		}
		Uri uri = what.contains(":") ? Uri.parse(what) : Uri.fromFile(new File(Environment.getExternalStorageDirectory(), what));
		Uri output = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			new File(output.getPath()).getParentFile().mkdirs();
			Files.copy(new File(uri.getPath()).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		shadowOf(current).callOnActivityResult(outsideRequest, Activity.RESULT_OK, output != null ? null : new Intent().setData(uri));
		outside = null;
	}

	/**
	 * Another app (a browser, a message) opens the link: Android starts the activity whose filter
	 * takes it (VIEW, BROWSABLE), over the screens shown.
	 */
	private void link(String uri) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
		ActivityInfo a = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo;
		open(view.setClassName(a.packageName, a.name), -1);
	}

	/**
	 * Taps the view as a finger would: only where it shows on the screen, enabled and clickable; a
	 * view that takes no clicks passes the tap to the clickable view or list row that holds it.
	 */
	private void tap(View v, String name) {
		Rect r = new Rect();
		if (v != null && v.isShown() && v.isEnabled() && v.isClickable() && v.getGlobalVisibleRect(r) && !r.isEmpty()) {
			v.performClick();
		} else if (v != null && v.isShown() && !v.isClickable() && v.getGlobalVisibleRect(r) && !r.isEmpty()) {
			press(v, name, false);
		} else {
			System.out.println("   not tappable now: " + name);
		}
	}

	/**
	 * Taps (or holds) the shown text as a finger would: the clickable view that holds it (a list row
	 * with its own click listener too), or else the row of the list that holds it (a tab, a row
	 * without an id, a dialog's list item).
	 */
	private void press(View v, String text, boolean hold) {
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			// A clickable view takes the touch before the list does (a list's header row with a listener of its own).
			if (hold ? v.isLongClickable() : v.isClickable()) {
				if (hold) {
					v.performLongClick();
				} else {
					tap(v, text);
				}
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				if (!hold) {
					list.performItemClick(v, position, list.getItemIdAtPosition(position));
				} else if (list.getOnItemLongClickListener() == null
						|| !list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position))) {
					list.showContextMenuForChild(v);
				}
				return;
			}
		}
		System.out.println("   not on the screen: " + text);
	}

	/**
	 * A finger drags across the shown view from its right edge to its left (a pager turns to its next
	 * page), as the touch screen reports it to the window: down, moves and up, 10 ms apart.
	 */
	private void swipe(View v, String name) {
		Rect r = new Rect();
		if (!v.isShown() || !v.getGlobalVisibleRect(r) || r.isEmpty()) {
			System.out.println("   not on the screen: " + name);
			return;
		}
		Window.Callback window = dialog() != null ? dialog() : current;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, r.right - 1 - (r.width() - 2) * i / 10f, r.exactCenterY(), 0);
			window.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/**
	 * Picks an item of the screen's options menu by id or title, as a finger does on the action bar
	 * or in its overflow list: only an item that the screen's own menu shows, visible and enabled.
	 */
	private void menu(String name) {
		MenuBuilder m = new MenuBuilder(current);
		current.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
		current.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m);
		int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
		for (int i = 0; i < m.size(); i++) {
			MenuItem item = m.getItem(i);
			if ((item.getItemId() == id || name.equalsIgnoreCase(String.valueOf(item.getTitle()))) && item.isVisible() && item.isEnabled()) {
				current.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				return;
			}
		}
		System.out.println("   not in the menu: " + name);
	}

	/** The shown view with the text, or null. */
	private View findText(View v, String text) {
		Rect r = new Rect();
		if (!v.isShown() || !v.getGlobalVisibleRect(r) || r.isEmpty()) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text) && reachable(v)) {
			return v;
		}
		// a picture button by the words a screen reader says for it (the action bar's Up: "Navigate up")
		if (!(v instanceof TextView) && reachable(v) && text.equalsIgnoreCase(String.valueOf(v.getContentDescription()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether a finger on the view reaches a clickable view or a list row that holds it (a dialog's title doesn't). */
	private boolean reachable(View v) {
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable() || v.isLongClickable() || v.getParent() instanceof AdapterView) {
				return true;
			}
		}
		return false;
	}

	/** The field itself, or the first field that the view holds (rows whose fields share one id, e.g. a poll's options). */
	private EditText field(View v) {
		for (int i = 0; !(v instanceof EditText) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = field(((ViewGroup) v).getChildAt(i));
			if (f != null) {
				return (EditText) f;
			}
		}
		return v instanceof EditText ? (EditText) v : null;
	}

	/** Types the text key by key into the focused field, as a keyboard does. */
	private void type(EditText field, String text) {
		field.requestFocus();
		field.setText("");
		for (char c : text.toCharArray()) {
			View f = field.getRootView().findFocus();
			((EditText) (f instanceof EditText ? f : field)).append(String.valueOf(c));
		}
	}

	/** A finger's swipe on the scrolling view that holds the view with the id or text, until it shows on the screen. */
	private void scroll(String name) {
		View root = dialog() != null ? dialog().getWindow().getDecorView() : current.getWindow().getDecorView();
		int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
		View v = id != 0 ? root.findViewById(id) : held(root, name);
		if (v != null && v.isShown()) {
			v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		} else {
			System.out.println("   not on the screen: " + name);
		}
	}

	/** The view with the text that the screen holds, shown or scrolled off it, or null. */
	private View held(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = held(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The keyboard's action key (search, go, done) on the focused field, as the soft keyboard sends it. */
	private void enter() {
		View f = (dialog() != null ? dialog().getWindow() : current.getWindow()).getDecorView().findFocus();
		if (f instanceof TextView) {
			((TextView) f).onEditorAction(((TextView) f).getImeOptions() & EditorInfo.IME_MASK_ACTION);
		} else {
			System.out.println("   no field has the focus");
		}
	}

	/** Runs the main looper while the app's background threads answer, and on while it shows its wait dialog. */
	private void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms, limit = end + 20000;
		do {
			surfaces(current.getWindow().getDecorView());
			pages(current.getWindow().getDecorView());
			// the app's clock (elapsedRealtime) keeps with the time that has passed, as a phone's does
			// (a drawn frame moves it 16 ms on too)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, System.currentTimeMillis() - boot - SystemClock.elapsedRealtime())));
			Thread.sleep(50);
		} while ((System.currentTimeMillis() < end || dialog() instanceof ProgressDialog && System.currentTimeMillis() < limit)
				&& !started());
	}

	/**
	 * Android gives each shown SurfaceView a surface of its size and tells its holder's callbacks;
	 * Robolectric gives none, so the host does: a bitmap the app draws on (not in the screenshots).
	 * A GLSurfaceView's own thread then runs its renderer on the stand-in GL (ShadowEglHelper).
	 */
	private void surfaces(View v) {
		if (v instanceof SurfaceView && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && surfaced.add(v)) {
			final Bitmap frame = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] { SurfaceHolder.class },
					(proxy, m, args) -> m.getName().equals("getSurfaceFrame") ? new Rect(0, 0, frame.getWidth(), frame.getHeight())
							: m.getName().equals("lockCanvas") ? new Canvas(frame) : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
			for (SurfaceHolder.Callback c : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
				c.surfaceCreated(holder);
				c.surfaceChanged(holder, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				surfaces(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/**
	 * Android's WebView loads the URL it is given and tells its client when the page is finished;
	 * Robolectric's loads nothing, so the host does: it gets the page over HTTP (posting the data of a
	 * postUrl; the text it shows is printed with the screen) and calls the client's onPageFinished.
	 */
	private void pages(View v) throws Exception {
		if (v instanceof WebView) {
			String url = shadowOf((WebView) v).getLastLoadedUrl();
			String[] page = pages.get(v);
			if (url != null && (page == null || !page[0].equals(url))) {
				String text;
				// a page posted to (WebView.postUrl) is got with its data
				byte[] post = ((ShadowPostWebView) Shadow.extract(v)).getPostData();
				URLConnection con = new URL(url).openConnection();
				con.setDoOutput(post != null);
				try (InputStream in = post == null ? con.getInputStream() : posted(con, post)) {
					text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ")
							.replaceAll("&nbsp;", " ").replaceAll("\\s+", " ").trim();
				} catch (Exception e) {
					text = "(not loaded: " + e + ")";
				}
				pages.put(v, new String[] { url, text.length() > 160 ? text.substring(0, 160) + "..." : text });
				if (shadowOf((WebView) v).getWebViewClient() != null) {
					shadowOf((WebView) v).getWebViewClient().onPageFinished((WebView) v, url);
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				pages(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** Posts the data over the connection and opens its answer. */
	private InputStream posted(URLConnection con, byte[] post) throws Exception {
		con.getOutputStream().write(post);
		return con.getInputStream();
	}

	/** The dialog of the current activity that shows on top, or null. */
	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context c = shown.get(i).getContext();
			while (c instanceof ContextWrapper && c != current) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if ((c == current || menuOver(shown.get(i))) && shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/**
	 * Whether the dialog is a context menu of the current activity: Android builds that on the
	 * window's own context (not the activity) and gives it the token of the window it shows over.
	 */
	private boolean menuOver(Dialog d) {
		IBinder token = d.getWindow().getAttributes().token;
		return token != null && token == current.getWindow().getDecorView().getWindowToken();
	}

	private boolean started() {
		return shadowOf(current).peekNextStartedActivity() != null
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	private View find(String name) {
		return find(name, 1);
	}

	/** The n-th shown view with the id (of a row of alike views, e.g. tabs or grid cells), or the view with it. */
	private View find(String name, int n) {
		int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
		Dialog d = dialog();
		View root = d != null ? d.getWindow().getDecorView() : current.getWindow().getDecorView();
		View v = id == 0 ? null : shown(root, id, new int[] { n });
		v = v != null || id == 0 ? v : root.findViewById(id);
		if (v == null) {
			throw new IllegalArgumentException("no view " + name + " on " + current.getClass().getName());
		}
		return v;
	}

	/** Whether the view with the id shows on the screen (in the dialog on top if one shows). */
	private boolean showing(String name) {
		int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
		return shown(dialog() != null ? dialog().getWindow().getDecorView() : current.getWindow().getDecorView(), id, new int[] { 1 }) != null;
	}

	/** The n-th view with the id that shows on the screen (a list holds one a row), or null. */
	private View shown(View v, int id, int[] n) {
		Rect r = new Rect();
		if (!v.isShown() || !v.getGlobalVisibleRect(r) || r.isEmpty()) {
			return null;
		}
		if (v.getId() == id && --n[0] == 0) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), id, n);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void show() throws Exception {
		System.out.println("== screen: " + current.getClass().getName() + " (" + current.getTitle() + ")");
		shoot(current.getWindow().getDecorView());
		if (dialog() != null) {
			System.out.println("-- dialog: " + dialog().getClass().getSimpleName());
			shoot(dialog().getWindow().getDecorView());
		}
		// a toast shows over the screen for a while
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void shoot(View root) throws Exception {
		// Drawn before it is printed, as the screen draws a frame: a pager's scroll moves on in draw. The window
		// of a finishing activity is on its way out: Android draws it no more.
		Bitmap b = root.getWidth() > 0 && root.getHeight() > 0 && !current.isFinishing()
				? Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888) : null;
		if (b != null) {
			root.draw(new Canvas(b));
		}
		dump(root, "  ");
		if (b != null) {
			File dir = new File(System.getProperty("screens", new File(AppStart.class.getResource("/robolectric.properties").toURI())
					.getParentFile().getParent() + "/screens"));
			dir.mkdirs();
			File f = new File(dir, String.format("%02d-%s.png", ++shot, current.getClass().getSimpleName()));
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("   screenshot: " + f.getPath());
		}
	}

	private String state(View v) {
		return (v.isSelected() ? " [selected]" : "") + (v.isEnabled() && (v.isClickable() || !(v instanceof Button)) ? "" : " [off]");
	}

	private void dump(View v, String indent) {
		if (pages.containsKey(v) && v.isShown()) {
			// Robolectric lays a WebView out at no size
			System.out.println(indent + "page: " + pages.get(v)[1]);
			return;
		}
		Rect r = new Rect();
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(r) || r.isEmpty()) {
			return;
		}
		String id = "";
		if (v.getId() > 0) {
			try {
				id = " #" + v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				id = "";
			}
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String kind = v instanceof EditText ? "field" : v.isClickable() || v instanceof Button ? "button" : "text";
			CharSequence text = t.getText().length() > 0 || !(v instanceof EditText) ? t.getText() : "hint: " + t.getHint();
			System.out.println(indent + kind + id + ": " + text + state(v));
		} else if (!id.isEmpty() && v.isClickable()) {
			System.out.println(indent + "button" + id + " (" + v.getClass().getSimpleName() + ")" + state(v));
		} else if (v.isClickable() && v.getContentDescription() != null) {
			System.out.println(indent + "button: " + v.getContentDescription() + " (" + v.getClass().getSimpleName() + ")" + state(v));
		} else if (!id.isEmpty() && (v instanceof ImageView ? ((ImageView) v).getDrawable() != null : v.isSelected() && v.getBackground() != null)) {
			// a picture, or a frame whose background shows it selected (the lock's marks for the digits typed)
			System.out.println(indent + (v instanceof ImageView ? "picture" : "frame") + id + state(v));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), indent);
			}
		}
	}
}
