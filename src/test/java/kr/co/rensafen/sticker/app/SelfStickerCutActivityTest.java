package kr.co.rensafen.sticker.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.ShadowEglHelper;
import kr.co.rensafen.ShadowPhoneCamera;
import kr.co.rensafen.TableProvider;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobs;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.selfsticker.SelfStickerManager;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.sticker.gl.GLRootView;
import kr.co.rensafen.sticker.model2.SequenceBuffer;
import kr.co.rensafen.sticker.ui.CutCanvas;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/**
 * A photo is cut into a sticker: the cut screen loads it (or, opened from the self-sticker menu
 * without one, asks where it comes from) once its drawing surface exists, and "next" cuts the
 * marked part out, keeps it for the editor and returns. "Choose photos" lists the phone's gallery, and
 * the editor makes a frame of each photo picked there; the editor's "Decorate" offers the server's
 * stamps, and its save stores the sticker; the editor and the complete screen show their own title bars
 * only, no window title; "Record video" takes the camera's frames for three seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfStickerCutActivityTest {
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	/** Android hands the canvas its surface; Robolectric's stand-in surface has no frame. */
	private static SurfaceHolder surface() {
		return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> method.getName().equals("getSurfaceFrame") ? new Rect(0, 0, 320, 320)
						: method.getReturnType() == boolean.class ? Boolean.FALSE : null);
	}

	/** A 200 x 160 photo in the app's temp folder, whose path the cutter is handed. */
	private static String photo() throws Exception {
		String photo = StorageDirectories.getTempDirectory() + "photo.png";
		new File(photo).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return photo;
	}

	@Test
	public void cuttingWithoutAPhotoAsksForItsSourceOnceTheSurfaceExists() {
		SessionManager.init(RuntimeEnvironment.getApplication());
		SelfStickerMenuActivity menu = Robolectric.buildActivity(SelfStickerMenuActivity.class).setup().get();
		menu.findViewById(R.id.layerMenu1).performClick();
		SelfStickerCutActivity cut = Robolectric.buildActivity(SelfStickerCutActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		SurfaceHolder surface = surface();
		cut.cutCanvas.surfaceCreated(surface);
		shadowOf(Looper.getMainLooper()).idle();

		ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_listview);
		assertEquals(cut.getString(R.string._select_from_album), ((TextView) sources.getAdapter().getView(1, null, sources)).getText().toString());
		sources.performItemClick(null, 1, 1);
		assertEquals(Intent.ACTION_PICK, shadowOf(cut).getNextStartedActivity().getAction());
		assertFalse("the screen waits for the photo", cut.isFinishing());
		cut.cutCanvas.surfaceDestroyed(surface);
	}

	/** The brush's size, moved on its bar, is restored with the screen that the system recreated (the phone turned) before the canvas has its surface again. */
	@Test
	public void movedBrushSizeComesBackWhenTheScreenTurns() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		String photo = photo();
		ActivityController<SelfStickerCutActivity> cut = Robolectric.buildActivity(SelfStickerCutActivity.class,
				new Intent(app, SelfStickerCutActivity.class).putExtra("selfsticker_photo_url", photo)).setup();
		SurfaceHolder surface = surface();
		cut.get().cutCanvas.surfaceCreated(surface);
		cut.get().brushButton.performClick();
		cut.get().brushSizeBar.setProgress(20);
		cut.get().cutCanvas.surfaceDestroyed(surface);

		cut.recreate();
		assertEquals(20, cut.get().brushSizeBar.getProgress());
		assertFalse(cut.get().isFinishing());
	}

	/** Decoded as on a phone, where a file that isn't there gives no picture. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void choosePhotosListsTheGalleryAndTheEditorLoadsThePicked() throws Exception {
		SessionManager.init(RuntimeEnvironment.getApplication());
		FileManager.init();
		ChatJobs jobs = new ChatJobs();
		Object[][] photos = new Object[3][];
		for (int i = 0; i < 3; i++) {
			File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p" + i + ".jpg");
			photo.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(photo);
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			photos[i] = new Object[] { i + 1, photo.getPath(), "Camera", 1000L + i, 1L, photo.length(), "image/jpeg", 0 };
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new TableProvider().table("images/media", new String[] { "_id",
				"_data", "bucket_display_name", "datetaken", "date_modified", "_size", "mime_type", "orientation" }, photos));
		SelfStickerMenuActivity menu = Robolectric.buildActivity(SelfStickerMenuActivity.class).setup().get();
		menu.findViewById(R.id.layerMenu2).performClick();
		PhotosStickerSelectActivity choose = Robolectric.buildActivity(PhotosStickerSelectActivity.class, shadowOf(menu).getNextStartedActivity())
				.setup().visible().get();
		jobs.drain();
		GridView grid = choose.gridView;
		assertEquals(3, grid.getAdapter().getCount());

		// two photos ticked, then next: the editor makes a frame of each
		for (int i = 0; i < 2; i++) {
			grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
		}
		choose.findViewById(R.id.buttonR).performClick();
		PhotosStickerEditActivity edit = Robolectric.buildActivity(PhotosStickerEditActivity.class, shadowOf(choose).getNextStartedActivity())
				.setup().get();
		Phone.awaitUi(() -> edit.frames.size() >= 2);
		assertEquals(2, edit.frames.size());
	}

	/** The editor's GL view drawn by its thread as on a phone (the start's stand-in GL). */
	@Test
	@Config(shadows = ShadowEglHelper.class)
	public void decorateOffersTheServersStampsAndSaveStoresTheSticker() throws Exception {
		servers.start(0);
		new SignedInClient(servers, "+821055530001", "Ann");
		new SocialTaskQueue();
		FileManager.init();
		SelfStickerManager.getInstance().clear();
		// the phone's media store, which the saved picture is added to
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new TableProvider().table("images/media", new String[] { "_id" }));
		SequenceBuffer.saveTempCapture(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		StickerMaker maker = Robolectric.buildActivity(StickerMaker.class).setup().visible().get();
		// no window title above the studio's own title bar
		assertNull(maker.getWindow().findViewById(android.R.id.title));
		GLRootView gl = maker.getRootView();
		for (SurfaceHolder.Callback c : shadowOf(gl).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(gl.getHolder());
			c.surfaceChanged(gl.getHolder(), PixelFormat.RGBA_8888, gl.getWidth(), gl.getHeight());
		}
		maker.findViewById(R.id.btnStamp).performClick();
		// the stand-in's one pack, 'basic', of two images
		GridView stamps = (GridView) maker.findViewById(R.id.gridStamp);
		Phone.awaitUi(() -> stamps.getAdapter().getCount() == 2);
		assertEquals(2, stamps.getAdapter().getCount());

		// save, shared: the sticker is registered on the server and kept among mine
		maker.findViewById(R.id.buttonR).performClick();
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		}
		// the picture is taken 300 ms after the stamp panel closes, on the GL thread's next frame
		Intent complete = Phone.nextStarted(maker);
		assertEquals(SelfStickerCompleteActivity.class.getName(), complete.getComponent().getClassName());
		assertNull(Robolectric.buildActivity(SelfStickerCompleteActivity.class, complete).setup().get().getWindow().findViewById(android.R.id.title));
		SelfStickerManager.getInstance().reload();
		assertEquals(1, SelfStickerManager.getInstance().getCount());
	}

	/** The camera hands its preview frames as a phone's does (the start's camera). */
	@Test
	@Config(shadows = { ShadowPhoneCamera.class, ShadowPhoneCamera.ShadowYuvImage.class })
	public void recordVideoTakesTheCamerasFramesForThreeSeconds() throws Exception {
		SessionManager.init(RuntimeEnvironment.getApplication());
		FileManager.init();
		MessageDispatcher.init();
		SelfStickerMenuActivity menu = Robolectric.buildActivity(SelfStickerMenuActivity.class).setup().get();
		menu.findViewById(R.id.layerMenu3).performClick();
		MovieStickerMakeActivity record = Robolectric.buildActivity(MovieStickerMakeActivity.class, shadowOf(menu).getNextStartedActivity())
				.setup().visible().get();
		SurfaceHolder holder = record.preview.getHolder();
		record.preview.surfaceCreated(holder);
		record.preview.surfaceChanged(holder, PixelFormat.RGBA_8888, record.preview.getWidth(), record.preview.getHeight());

		record.findViewById(R.id.btnVideoStart).performClick();
		Intent confirm = Phone.nextStarted(record);
		assertEquals(MovieStickerConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		// a frame every 200 ms
		assertEquals(15, confirm.getIntExtra("selfsticker_frame_count", 0));
	}

	@Test
	public void photoIsCutAndKept() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		FileManager.init();
		MessageDispatcher.init();
		String photo = photo();

		Intent intent = new Intent(app, SelfStickerCutActivity.class);
		intent.putExtra("selfsticker_photo_url", photo);
		intent.putExtra("selfsticker_cut_mode_simple", true);
		SelfStickerCutActivity cut = Robolectric.buildActivity(SelfStickerCutActivity.class, intent).setup().get();

		CutCanvas canvas = cut.cutCanvas;
		SurfaceHolder surface = surface();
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
