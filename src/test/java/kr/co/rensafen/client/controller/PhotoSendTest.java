package kr.co.rensafen.client.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Environment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A photo sent to a friend goes up to the file server and its message to the chat
 * server; the friend's download of the file that the message names ("g:" request) brings the same
 * bytes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSendTest {
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void aPhotoReachesTheFriendThroughTheFileServer() throws Exception {
		servers.start(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		SignedInClient.signUp(servers, "+821055507002", "Bob");
		String bob = servers.getChatServer().findUsn("+821055507002");
		SignedInClient ann = new SignedInClient(servers, "+821055507001", "Ann");
		ann.befriend(bob, "Bob");

		// a picture taken with the camera, sent to Bob the way the camera view and the album send it
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		File photo = new File(dir, "sea.jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		new HugAction.GalleryHugAction(new GalleryItem(-1, dir.getPath() + "/", "sea.jpg", "sea.jpg", null, -1, 1, photo.length()), bob)
				.execute(true);
		final DataRoom room = SessionManager.getConnection().findRoom(bob);
		ann.await(new Callable<Boolean>() {
			public Boolean call() {
				// the chat server has taken the photo's message (state 1: sent)
				return room.getLastMessage().getContentType() == 1 && room.getLastMessage().getState() == 1;
			}
		});
		DataMessage sent = room.getLastMessage();
		byte[] uploaded = servers.getFileServer().getFile(sent.getMedia().getFileName());
		assertNotNull("the photo is on the file server", uploaded);
		assertArrayEquals(Files.readAllBytes(new File(StorageDirectories.getImageUserDirectory(bob) + sent.getMedia().getFileName()).toPath()), uploaded);

		// Bob's side reads the file's name from the message and fetches it into his folder of Ann's room
		String name = new DataMessage(0, ann.usn, ann.usn, "Ann", 0, 1, sent.getContent(), 1, sent.getDate(), "").getMedia().getFileName();
		String path = StorageDirectories.getImageUserDirectory(ann.usn) + name;
		assertEquals(MessageStateCallback.MSG_COMPLETED, SignedInClient.download(name, path));
		assertArrayEquals(uploaded, Files.readAllBytes(new File(path).toPath()));
	}
}
