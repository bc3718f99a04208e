package kr.co.rensafen.client.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.plugin.FileInfo;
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
 * Job 4.5: a file picked on the phone (FileSearchActivity's result) is sent to a friend as it is:
 * its bytes go to the file server and its message to the chat server, and the friend's download of
 * the file that the message names brings them back.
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
		final DataRoom room = SessionManager.getConnection().findRoom(bob);
		ann.await(new Callable<Boolean>() {
			public Boolean call() {
				// the chat server has taken the file's message (state 1: sent)
				return room.getLastMessage() != null && room.getLastMessage().getContentType() == 25 && room.getLastMessage().getState() == 1;
			}
		});
		DataMessage sent = room.getLastMessage();
		assertArrayEquals(content, servers.getFileServer().getFile(sent.getMedia().getFileName()));

		// Bob's side reads the file's name from the message and fetches it into his media folder
		String name = new DataMessage(0, ann.usn, ann.usn, "Ann", 0, 25, sent.getContent(), 1, sent.getDate(), "").getMedia().getFileName();
		String path = StorageDirectories.getMediaDirectory() + "notes.pdf";
		assertEquals(MessageStateCallback.MSG_COMPLETED, SignedInClient.download(name, path));
		assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));
	}
}
