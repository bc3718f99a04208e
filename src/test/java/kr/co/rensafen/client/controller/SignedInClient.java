package kr.co.rensafen.client.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.socket.SocketManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.NamedItem;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.service.IRemoteService;
import kr.co.rensafen.service.IRemoteServiceCallback;
import kr.co.rensafen.service.InstallService;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test aid: a user signed up on the stand-in chat server through the app's sign-up service, its
 * account stored as InstallActivity stores it, and signed in over the app's own socket as the
 * Application's start does. The chat and friend queues are run on the test's thread, each job as the
 * queue threads run it (isEnabled, then refresh), or, with onQueueThread, on a thread of its own as
 * the app's queue threads do (the UI's posts stay on the main thread).
 */
public class SignedInClient {
	private final StubServers servers;
	private final ChatJobQueue jobs;
	private final TaskQueueThread friendJobs;
	public final String usn;
	public boolean onQueueThread;

	public SignedInClient(StubServers servers, String phone, String name) throws Exception {
		this.servers = servers;
		closeSocket();
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		MessageDispatcher.init();
		jobs = new ChatJobQueue();
		Field friend = ChatJobQueue.class.getDeclaredField("friendQueue");
		friend.setAccessible(true);
		friendJobs = (TaskQueueThread) friend.get(null);

		PrefManager.getInstance().putString(app, "prefkey.ProtocolC", signUp(servers, phone, name));
		PrefManager.getInstance().putBoolean(app, "prefkey.installed", true);
		SessionManager.loadSavedAuth();
		AccountManager2.setMdn(phone);
		usn = servers.getChatServer().findUsn(phone);
		DataContainer.setMyInfo(usn, name, "", "", 0);

		SessionManager.setServerHost(servers.getHost());
		SessionManager.setServerPort(servers.getChatPort());
		SessionManager.initServiceManager();
		SessionManager.initConnection(false);
		SessionManager.setAvailableToNetwork(true);
		SessionManager.initSocket();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return MessageSender.isConnected(false);
			}
		});
		// the log-in is followed by the region and server maps, where the file servers are looked up
		await(new Callable<Boolean>() {
			public Boolean call() {
				return RegionManager.getInstance().getFileServer(RegionManager.FileServerType.MSG) != null;
			}
		});
	}

	/** Closes the app's chat socket, if one is open. */
	public static void closeSocket() {
		try {
			SocketManager.close();
		} catch (NullPointerException e) {
			// none open
		}
	}

	/** Runs the queued chat and friend jobs and the UI's posts until all are done; gives the number of jobs run. */
	public int runJobs() {
		NamedItem job;
		int count = 0;
		do {
			while ((job = friendJobs.queue.poll()) != null || (job = jobs.queue.poll()) != null) {
				final NamedItem next = job;
				Runnable run = () -> {
					next.isEnabled();
					((BaseNamedItem) next).refresh();
				};
				if (onQueueThread) {
					Thread queue = new Thread(run);
					queue.start();
					try {
						queue.join();
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
				} else {
					run.run();
				}
				count++;
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (!friendJobs.queue.isEmpty() || !jobs.queue.isEmpty());
		return count;
	}

	/**
	 * Takes the user of usn as a friend, as the friend list's "add" does, once the server agrees and
	 * the app's friend list (DataContainer, filled by its contact thread) holds the friend.
	 */
	public void befriend(final String usn, String name) throws Exception {
		DataContact friend = new DataContact(0, usn, "", name, usn, "", 0, 0L, "", "", "");
		friend.setFound(true);
		ContactStateHelper.refreshContact(friend);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return SessionManager.getConnection().getContact(usn) != null && SessionManager.getConnection().getContact(usn).hasState(1)
						&& DataContainer.getContact(usn) != null;
			}
		});
	}

	/**
	 * Fetches a file of the file server into path as a chat room's media bubble does ("g:" request
	 * through ThreadDownloadManager) and gives the transfer's event: 1192 done, 1191 failed.
	 */
	public static int download(String name, String path) throws InterruptedException {
		final BlockingQueue<Integer> events = new LinkedBlockingQueue<Integer>();
		TransferItem item = new TransferItem();
		item.status = 0;
		item.title = name;
		item.body = path;
		item.address = String.format("g:%s:0\r\n", name);
		item.addListener(new MessageStateCallback() {
			public void onStarted(TransferItem item) {
			}

			public void onUpdated(TransferItem item) {
			}

			public void onProgress(TransferItem item, int progress) {
			}

			public void onCompleted(TransferItem item) {
				events.add(MSG_COMPLETED);
			}

			public void onFailed(TransferItem item) {
				events.add(MSG_ON_FAILED);
			}

			public void onCancelled(TransferItem item) {
				events.add(MSG_ON_FAILED);
			}
		});
		ThreadDownloadManager.addJob(item);
		Integer event = events.poll(10, TimeUnit.SECONDS);
		return event == null ? MessageStateCallback.MSG_ON_FAILED : event;
	}

	/** Runs the jobs that the server's lines bring until the condition holds (10 s at most). */
	public void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
			runJobs();
		}
	}

	/** Joins an account on the stand-in chat server and returns what the server answers (ProtocolC). */
	public static String signUp(StubServers servers, String phone, String name) throws Exception {
		SessionManager.init(RuntimeEnvironment.getApplication());
		final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		InstallService installService = Robolectric.buildService(InstallService.class).create().get();
		IRemoteService service = IRemoteService.Stub.asInterface(installService.onBind(new Intent(IRemoteService.class.getName())));
		service.registerCallback(new IRemoteServiceCallback.Stub() {
			@Override
			public void messageCallback(int msgType, String msg) {
				replies.add(msgType + "|" + msg);
			}
		});
		service.onService(InstallService.REQ_CONNECT, servers.getHost(), String.valueOf(servers.getChatPort()), null, null, false);
		next(replies, InstallService.RES_CONNECT_SUCC);
		// the country of the number, as the sign-up screen's country list gives it
		PhoneNumberUtil numbers = PhoneNumberUtil.getInstance();
		String iso = numbers.getRegionCodeForCountryCode(numbers.parse(phone, null).getCountryCode());
		service.onService(InstallService.REQ_JOIN_MDN_SEQ_1, "*:R:MDN:1:" + phone + ":0:" + iso + ":A:dev::1::1", phone, null, null, false);
		next(replies, InstallService.RES_JOIN_MDN_SEQ_1);
		service.onService(InstallService.REQ_JOIN_MDN_SEQ_2, "*:R:MDN:2:", servers.getVerificationCode(phone), phone, null, false);
		next(replies, InstallService.RES_JOIN_MDN_SEQ_2);
		service.onService(InstallService.REQ_JOIN_MDN_SEQ_3, "*:R:MDN:3:" + name, null, null, null, false);
		String account = next(replies, InstallService.RES_JOIN_SEQ_3);
		service.onService(InstallService.REQ_CLEAR, null, null, null, null, false);
		return account;
	}

	/** The next answer of this type from the sign-up service. */
	public static String next(BlockingQueue<String> replies, int type) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			String reply = replies.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			if (reply != null && reply.startsWith(type + "|")) {
				return reply.substring(reply.indexOf('|') + 1);
			}
		}
		throw new AssertionError("no reply " + type + " from the server");
	}

	/** A message of the room in the chat database. */
	public static DataMessage stored(String roomId, String text) {
		for (DataMessage m : SessionManager.getConnection().getRoomMessages(roomId)) {
			if (text.equals(m.getContent())) {
				return m;
			}
		}
		return null;
	}

	/** Whether every line the app sent has its ack from the server (nothing waits in MessageSender's sent queue). */
	public static boolean acked() {
		return ((Map<?, ?>) ReflectionHelpers.getStaticField(MessageSender.class, "sendTimeById")).isEmpty();
	}

	/** Off the network: the connection drops, and the app's retry finds no network. */
	public static void offline() throws InterruptedException {
		SessionManager.setAvailableToNetwork(false);
		SessionManager.getInstance().getListener().close();
		Thread.sleep(1500);
		SessionManager.setAvailableToNetwork(true);
	}
}
