package kr.co.rensafen.ui.filebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatJobs;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.NamedItem;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.file.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A picture a friend sends lands in the file box: the box lists it, and handing it on to another
 * friend carries its thumbnail. The box's tabs stand apart, and the one in front is marked on its
 * light bar (drawn as on a phone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TictocBoxActivityTest {
	private ChatJobs jobs;
	private Stores stores;

	/** The app's storing queue, run by the test instead of its thread. */
	static class Stores extends ControllerDispatcher {
		NamedItem next() {
			return queue.poll();
		}
	}

	@Before
	public void setUp() {
		Phone.signedIn(null);
		FileManager.init();
		jobs = new ChatJobs();
		stores = new Stores();
		// the clock the Application's start sets, in 10 ms ticks
		AppClock.setServerTime(System.currentTimeMillis() / 10);
		// the phone shows its home screen
		Phone.home();
	}

	private void runJobs() {
		NamedItem job;
		while ((job = jobs.next()) != null || (job = stores.next()) != null) {
			job.isEnabled();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the box lists the file of that server name (10 s at most); that file, or null. */
	private static DataFileBox awaitListed(String serverFileName) throws InterruptedException {
		DataFileBox file = null;
		long end = System.currentTimeMillis() + 10000;
		while (file == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (DataFileBox listed : FileBoxCache.getFileBoxList(0)) {
				if (serverFileName.equals(listed.getServerFileName())) {
					file = listed;
				}
			}
		}
		return file;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void receivedPictureIsListedInTheFileBox() throws Exception {
		String picture = new DataMessageMediaImage(2048, "S_pic42.jpg", "beach.jpg", 0, "", 640, 480).getContent();
		// the reader's dispatch of the line "M:+8210:Bob:time:I:picture"
		ChatJobQueue.handleMessage("+8210:Bob:" + AppClock.getServerTime() + ":I:" + picture);
		runJobs();

		TictocBoxActivity box = Robolectric.buildActivity(TictocBoxActivity.class, new Intent().putExtra("mode", 1000)).setup().visible().get();
		// each tab's name has room around it, and the tab in front is marked under its name
		View screen = box.getWindow().getDecorView();
		Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shown));
		View strip = box.findViewById(R.id.tabs_tictocbox);
		int[] at = new int[2];
		strip.getLocationInWindow(at);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) strip).getChildAt(0);
		int bottom = at[1] + strip.getHeight() - 1;
		int[] mark = new int[2];
		for (int i = 0; i < 2; i++) {
			ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
			TextView name = (TextView) tab.getChildAt(0);
			assertTrue("room around " + name.getText(), tab.getWidth() - name.getPaint().measureText(name.getText().toString()) >= 16);
			int pixel = shown.getPixel(at[0] + tab.getLeft() + tab.getWidth() / 2, bottom);
			mark[i] = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
		}
		assertTrue("the tab in front is marked", Math.abs(mark[0] - mark[1]) > 100);

		DataFileBox file = awaitListed("S_pic42.jpg");
		assertNotNull("the box lists the picture", file);

		FileBoxActions actions = new FileBoxActions(box, null, null);
		actions.shareWithContact(file);
		TransferItem handedOn = actions.getFileData();
		assertEquals(file.getTempThumbFilePath(), handedOn.thumbPath);
	}

	@Test
	public void receivedPictureWithAPlainResolutionIsListedInTheFileBox() throws Exception {
		// a sender that writes the picture's resolution as one number
		String picture = "{\"size\":2048,\"fileName\":\"S_pic43.jpg\",\"ofn\":\"sea\",\"ext\":\"jpg\",\"resolution\":\"640\",\"h\":\"null\"}";
		ChatJobQueue.handleMessage("+8210:Bob:" + AppClock.getServerTime() + ":I:" + picture);
		runJobs();

		Robolectric.buildActivity(TictocBoxActivity.class, new Intent().putExtra("mode", 1000)).setup().visible();
		DataFileBox file = awaitListed("S_pic43.jpg");
		assertNotNull("the box lists the picture", file);
	}
}
