package kr.co.rensafen.social.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.rensafen.R;
import kr.co.rensafen.social.ui.media.MediaActionHandler;

/**
 * Job 5.6: tapping a photo of a post opens the club album viewer on that photo, with every photo
 * of the post as a page.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	@Test
	public void postPhotosOpenInTheViewerAtTheTappedPhoto() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		String[] paths = { photo(dir, "a.jpg"), photo(dir, "b.jpg") };
		String[] sizes = { "3", "3" };
		Activity feed = Robolectric.buildActivity(Activity.class).setup().get();

		MediaActionHandler.handleAction(feed, 1, 7, new Object[] { paths, 1, 7, "Club", sizes }, true, null);
		Intent open = shadowOf(feed).getNextStartedActivity();
		assertNotNull(open);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();

		ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	private static String photo(File dir, String name) throws Exception {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return f.getPath();
	}
}
