package kr.co.rensafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.rensafen.service.IRemoteService;
import kr.co.rensafen.service.InstallService;
import kr.co.rensafen.stubserver.StubServers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the host's part and no more. Starts the stand-in servers on loopback, lets Robolectric
 * create the Application from the manifest, sends the launcher intent, and follows every activity
 * that the app starts, printing each screen (its visible texts, buttons and fields) and saving a
 * screenshot to target/screens. The user's steps come from -Dsteps=FILE (or -Dsteps="a; b"), one a
 * line: "tap ID", "type ID TEXT", "code ID PHONE_OR_EMAIL" (types the code the server sent),
 * "back", "wait MS", "screen". Run: mvn -B test -Dtest=AppStart -Dsteps=...
 * The name has no Test in it, so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private static StubServers servers;
	private Activity current;
	private int shot;

	@BeforeClass
	public static void startServers() throws Exception {
		servers = new StubServers();
		servers.start(0);
	}

	@AfterClass
	public static void stopServers() {
		servers.stop();
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (launch == null) {
			launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, RensaFen.class);
		}
		// Android binds the sign-up service for InstallActivity; the host does that here.
		InstallService install = Robolectric.buildService(InstallService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InstallService.class),
				install.onBind(new Intent(IRemoteService.class.getName()).setPackage(app.getPackageName())));
		open(launch);
		for (String step : steps()) {
			step = step.trim();
			if (step.isEmpty() || step.startsWith("#")) {
				continue;
			}
			System.out.println("> " + step);
			String[] w = step.split("\\s+", 3);
			if (w[0].equals("tap")) {
				find(w[1]).performClick();
			} else if (w[0].equals("type")) {
				((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
			} else if (w[0].equals("code")) {
				((EditText) find(w[1])).setText(servers.getVerificationCode(w[2]));
			} else if (w[0].equals("back")) {
				current.onBackPressed();
			} else if (w[0].equals("wait")) {
				settle(Long.parseLong(w[1]));
			} else if (w[0].equals("screen")) {
				show();
				continue;
			}
			settle(300);
			follow();
		}
	}

	private List<String> steps() throws Exception {
		String s = System.getProperty("steps", "");
		if (s.isEmpty()) {
			return new ArrayList<String>();
		}
		File f = new File(s);
		return f.isFile() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : Arrays.asList(s.split(";"));
	}

	private void open(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		current = Robolectric.buildActivity(c, intent).setup().get();
		settle(5000);
		show();
		follow();
	}

	/** Opens the activity that the current one started, as the host would. */
	private void follow() throws Exception {
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next != null && next.getComponent() != null) {
			open(next);
		} else if (current.isFinishing()) {
			System.out.println("== " + current.getClass().getName() + " finished");
		}
	}

	/** Runs the main looper while the app's background threads answer. */
	private void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end && !started());
	}

	private boolean started() {
		return shadowOf(current).peekNextStartedActivity() != null
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	private View find(String name) {
		int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
		View v = id == 0 ? null : current.findViewById(id);
		if (v == null) {
			throw new IllegalArgumentException("no view " + name + " on " + current.getClass().getName());
		}
		return v;
	}

	private void show() throws Exception {
		View root = current.getWindow().getDecorView();
		System.out.println("== screen: " + current.getClass().getName() + " (" + current.getTitle() + ")");
		dump(root, "  ");
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(b));
			File dir = new File(System.getProperty("screens", "target/screens"));
			dir.mkdirs();
			File f = new File(dir, String.format("%02d-%s.png", ++shot, current.getClass().getSimpleName()));
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("   screenshot: " + f.getPath());
		}
	}

	private void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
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
			String kind = v instanceof EditText ? "field" : v.isClickable() ? "button" : "text";
			CharSequence text = t.getText().length() > 0 || !(v instanceof EditText) ? t.getText() : "hint: " + t.getHint();
			System.out.println(indent + kind + id + ": " + text);
		} else if (!id.isEmpty() && v.isClickable()) {
			System.out.println(indent + "button" + id + " (" + v.getClass().getSimpleName() + ")");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), indent);
			}
		}
	}
}
