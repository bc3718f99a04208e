package kr.co.rensafen.sticker.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.sticker.model2.SequenceBuffer;
import kr.co.rensafen.sticker.ui.CutCanvas;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A photo is cut into a sticker: the cut screen loads it once its drawing surface exists, and
 * "next" cuts the marked part out, keeps it for the editor and returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfStickerCutActivityTest {

	@Test
	public void photoIsCutAndKept() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		FileManager.init();
		MessageDispatcher.init();
		String photo = StorageDirectories.getTempDirectory() + "photo.png";
		new File(photo).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Intent intent = new Intent(app, SelfStickerCutActivity.class);
		intent.putExtra("selfsticker_photo_url", photo);
		intent.putExtra("selfsticker_cut_mode_simple", true);
		SelfStickerCutActivity cut = Robolectric.buildActivity(SelfStickerCutActivity.class, intent).setup().get();

		// Android hands the canvas its surface; Robolectric's stand-in surface has no frame
		CutCanvas canvas = cut.cutCanvas;
		SurfaceHolder surface = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> method.getName().equals("getSurfaceFrame") ? new Rect(0, 0, 320, 320)
						: method.getReturnType() == boolean.class ? Boolean.FALSE : null);
		canvas.surfaceCreated(surface);
		assertTrue("photo loaded", cut.photoLoaded);

		cut.findViewById(R.id.buttonR1).performClick();
		long end = System.currentTimeMillis() + 10000;
		while (!cut.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		canvas.surfaceDestroyed(surface);
		assertTrue("cut screen done", cut.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
		Bitmap kept = SequenceBuffer.loadTempCapture();
		assertNotNull(kept);
	}
}
