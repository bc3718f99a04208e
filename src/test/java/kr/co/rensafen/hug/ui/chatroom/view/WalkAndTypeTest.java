/*
 * Checks the "walk and type" mode of a chat room: opening it from the right menu and confirming
 * the dialog shows a camera preview layout placed under the message list, and a second tap hides
 * it again. The test drives the camera itself: it registers a back camera in setUp, fires the fake
 * surface's callbacks by hand, and then inspects the view's private camera through its shadow.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** "Walk and type" in the room's menu puts the camera's view behind the chat. */
@RunWith(RobolectricTestRunner.class)
public class WalkAndTypeTest {
	private static final String FRIEND = "+8210";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Phone.signedIn(FRIEND);
		Phone.onTop(ChatRoomHugActivity.class);
		// the phone has a back camera
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registers camera id 0 as back-facing, so the room's camera lookup finds one.
		ShadowCamera.addCameraInfo(0, back);
	}

	private static void tapWalkAndType(ChatRoomHugActivity room) {
		room.toggleRightMenu();
		room.findViewById(R.id.btn_walk_and_type).performClick();
		// Idles the main looper so the click's posted work has run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void walkAndTypeShowsTheCameraBehindTheChatAndASecondTapHidesIt() {
		ChatNavigator.getInstance().enterChatRoom(app, FRIEND);
		// `enterChatRoom` only starts an intent; the room activity is built from that intent, read
		// back from the application's shadow.
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// the first tap explains the mode; its OK turns the camera on
		tapWalkAndType(room);
		// The first tap shows an explanation dialog; only its positive button turns the preview
		// on, so the assertions below depend on this click.
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(room.isCameraPreviewOn());
		ViewGroup preview = (ViewGroup) room.findViewById(R.id.chat_room_camera_preview_layout);
		assertEquals(View.VISIBLE, preview.getVisibility());
		ViewGroup frame = (ViewGroup) preview.getParent();
		// A child with a lower index is drawn first, so the preview sitting before the list in the
		// same parent means the messages are drawn over the camera.
		assertTrue("the chat is drawn over the camera", frame.indexOfChild(preview) < frame.indexOfChild(room.getListView()));

		// the window system creates the view's surface: the camera opens and previews on it
		SurfaceView view = (SurfaceView) preview.getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(view).getFakeSurfaceHolder();
		// The callbacks are copied first, since a callback may add or remove holder callbacks
		// while `surfaceCreated` runs and the live list would then change under the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(surface.getCallbacks())) {
			callback.surfaceCreated(surface);
		}
		surface.emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 480);
		// The preview view keeps its camera in a private field "camera", read by reflection to
		// check what it previews on.
		Camera camera = ReflectionHelpers.getField(view, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(surface, shadowOf(camera).getPreviewDisplay());

		// The second tap is expected to hide the preview at once, with no dialog to confirm.
		tapWalkAndType(room);
		assertEquals(View.GONE, preview.getVisibility());
		assertFalse(room.isCameraPreviewOn());
	}
}
