package kr.co.rensafen.client.controller;

import static kr.co.rensafen.client.controller.SignedInClient.stored;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.plugin.FileInfo;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.data.DataMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A file picked on the phone (FileSearchActivity's result) is sent to a friend as it is:
 * its bytes go to the file server and its message to the chat server, after a text written while
 * it went up; the friend's phone gets both, and its download of the file that the message names
 * brings the bytes back.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSendTest {
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void aFileReachesTheFriendThroughTheFileServer() throws Exception {
		servers.start(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		SignedInClient.signUp(servers, "+821055507012", "Bob");
		String bob = servers.getChatServer().findUsn("+821055507012");
		SignedInClient ann = new SignedInClient(servers, "+821055507011", "Ann");
		ann.befriend(bob, "Bob");

		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		dir.mkdirs();
		File notes = new File(dir, "notes.pdf");
		byte[] content = "%PDF-1.4 minutes of the meeting".getBytes(StandardCharsets.UTF_8);
		Files.write(notes.toPath(), content);
		new HugAction.FileHugAction(new FileInfo(notes.getPath()), bob).execute(true);
		// a word about it, written as the file goes up (the app's clock runs on)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ChatJobQueue.sendChatMessage(bob, "the minutes", false, false);
		ann.await(new Callable<Boolean>() {
			public Boolean call() {
				// the chat server has taken the file's message (state 1: sent)
				return file(bob) != null && file(bob).getState() == 1;
			}
		});
		assertArrayEquals(content, servers.getFileServer().getFile(file(bob).getMedia().getFileName()));

		// Bob's phone gets both, and fetches the file that its message names into his media folder
		final SignedInClient bobsPhone = new SignedInClient(servers, "+821055507012", "Bob");
		bobsPhone.await(new Callable<Boolean>() {
			public Boolean call() {
				return stored(ann.usn, "the minutes") != null && file(ann.usn) != null;
			}
		});
		String path = StorageDirectories.getMediaDirectory() + "notes.pdf";
		assertEquals(MessageStateCallback.MSG_COMPLETED, SignedInClient.download(file(ann.usn).getMedia().getFileName(), path));
		assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
	}

	/** The file message of the room as the chat database holds it. */
	private static DataMessage file(String roomId) {
		for (DataMessage m : SessionManager.getConnection().getRoomMessages(roomId)) {
			if (m.getContentType() == 25) {
				return m;
			}
		}
		return null;
	}
}
