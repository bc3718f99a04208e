/*
 * Debug-only service that watches one app process and saves that process's logcat lines to a file
 * in the external cache directory, followed by app version and device details. A start with the
 * "switch" extra shows an ongoing notification, records the target process's pid and version, and
 * starts a thread that polls every second. When that pid disappears, the thread dumps the log and
 * keeps its path in the "report" preferences. Tapping the notification restarts the service with
 * "dump", which dumps at once and opens SendReportActivity with the file. The pid field is shared
 * by both paths: findAppProcess sets it, each dump clears it to 0, and a dump with pid 0 does
 * nothing.
 */
package kr.co.rensafen.error;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat.Builder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Pattern;
import org.apache.commons.io.IOUtils;

import kr.co.rensafen.client.api.SessionManager;

public class ReportService extends Service {
	/**
	 * Pid of the watched process, or 0 when none is being watched; read by the polling thread
	 * without locking.
	 */
	int pid = 0;
	/**
	 * Created once per service instance and reused on later "switch" starts.
	 */
	private Thread reportThread;
	private String versionName = "";
	private int versionCode = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no extras, so there is nothing to do.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		int applicationFlags = 0;
		try {
			PackageInfo packageInfo = getPackageManager()
					.getPackageInfo(this.getPackageName(), 0);
			applicationFlags = packageInfo.applicationInfo.flags;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup fails, the flags stay 0, so the build counts as non-debuggable and
		// the service shuts itself down.
		boolean debuggable = (applicationFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if (!debuggable) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
			if (reportThread != null) {
				reportThread.interrupt();
			}
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		// When both extras are set, "switch" wins and no dump is made.
		if (intent.getBooleanExtra("switch", false)) {
			showDumpNotification(this);
			findAppProcess();
			if (reportThread == null) {
				reportThread = new Thread(new ReportTask(this), "Report");
			}
			// A thread that has already finished is not alive, so start is called again and throws
			// IllegalThreadStateException. That exception is swallowed, so watching does not
			// resume in this service instance.
			try {
				if (!reportThread.isAlive()) {
					reportThread.start();
				}
			} catch (IllegalThreadStateException e) {
				// ignored
			}
		} else if (intent.getBooleanExtra("dump", false)) {
			dumpLogcat(true);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Does nothing unless the "report" preference is true. The notification uses id 1000 and is
	 * ongoing, so only a cancel call (for example cancelAll in onDestroy) removes it.
	 */
	public static void showDumpNotification(Context context) {
		SharedPreferences pref = context.getSharedPreferences("report", Context.MODE_PRIVATE);
		if (!pref.getBoolean("report", false)) {
			return;
		}

		Intent intent = new Intent(context, ReportService.class);
		// Routes the tap back into onStartCommand's "dump" branch, which calls dumpLogcat(true).
		intent.putExtra("dump", true);

		PendingIntent pendingIntent = PendingIntent.getService(context, 1000,
				intent, 0);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Builder builder = new Builder(context);
		builder.setSmallIcon(android.R.drawable.ic_menu_view);
		builder.setDefaults(0);
		builder.setAutoCancel(false);
		builder.setContentTitle("TicToc QA");
		builder.setContentIntent(pendingIntent);
		builder.setContentText("[Log dump now]");
		builder.setOngoing(true);

		Notification notification = builder.build();
		notificationManager.notify(1000, notification);
	}

	// find the TicToc application process's pid and version
	final void findAppProcess() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> proList = manager
				.getRunningAppProcesses();
		// Every entry is checked, so if several match, the last one's pid wins. If none match, pid
		// keeps its previous value.
		for (ActivityManager.RunningAppProcessInfo pro : proList) {
			CharSequence c = pro.processName.toString();
			// Exact name match, so a sub-process named with a ":suffix" is not picked up.
			if (pro.processName.equals("kr.co.rensafen")) {
				pid = pro.pid;

				try {
					PackageInfo pinfo = getPackageManager().getPackageInfo(
							pro.processName, 0);
					versionName = pinfo.versionName;
					versionCode = pinfo.versionCode;
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		if (reportThread != null) {
			reportThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * With nativeDump true, the file is handed to SendReportActivity. With false, only its path is
	 * stored under "report.qa.file" for later use.
	 */
	private void dumpLogcat(boolean nativeDump) {
		// Either no process was found or this pid was already dumped, so no file is written.
		if (pid == 0) {
			return;
		}

		int applicationFlags = 0;
		try {
			PackageInfo packageInfo = getPackageManager()
					.getPackageInfo(
							SessionManager.getContext().getPackageName(), 0);
			applicationFlags = packageInfo.applicationInfo.flags;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		boolean debuggable = (applicationFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if (!debuggable) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
			if (reportThread != null) {
				reportThread.interrupt();
			}
			stopSelf();
			return;
		}

		StringBuilder sb = new StringBuilder();
		// The millisecond timestamp gives each dump its own file name.
		String fn = "tictoc_logcat_" + System.currentTimeMillis() + ".txt";
		File file = new File(getExternalCacheDir(), fn);

		Process process = null;
		BufferedReader reader = null;
		BufferedWriter writer = null;
		try {
			// With "-d", logcat prints the current buffer and exits, so readLine eventually
			// returns null and the loop ends.
			process = Runtime.getRuntime().exec(
					new String[] { "logcat", "-d", "-v", "time" });
			reader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			writer = new BufferedWriter(new FileWriter(file));
			// Under "-v time", a line looks like "D/Tag( 1234): msg". For pid 1234 the pattern
			// needs "(", optional spaces, then exactly "1234):", so lines from pid 12345 or 234 do
			// not match.
			Pattern pidLine = Pattern.compile(".*\\(\\s*" + pid + "\\):.*");
			do {
				String line = reader.readLine();
				if (line == null) {
					break;
				}

				if (pidLine.matcher(line).matches()) {
					sb.append(line + "\r\n");
				}
			} while (true);

			reader.close();
			process.destroy();

			// Footer after two blank lines, so the log lines and the device facts stay apart.
			sb.append("\r\n\r\n");
			sb.append("VersionCode: " + versionCode + "\r\n");
			sb.append("VersionName: " + versionName + "\r\n");
			sb.append("OS: " + Build.VERSION.RELEASE + "("
					+ Build.VERSION.SDK_INT + ")" + "\r\n");
			sb.append("Brand: " + Build.BRAND + "\r\n");
			sb.append("Model: " + Build.MODEL + "\r\n");
			sb.append("Product: " + Build.PRODUCT + "\r\n");

			writer.write(sb.toString());
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(writer);
			IOUtils.closeQuietly(reader);
			if (process != null) {
				process.destroy();
			}
		}
		// Cleared even when writing failed, so the watcher does not retry this pid.
		pid = 0;
		if (nativeDump) {
			Intent intent = new Intent(this, SendReportActivity.class);
			intent.putExtra("logFile", file.getAbsolutePath());
			// A service has no activity task of its own, so starting an activity from it needs a
			// new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			SharedPreferences pref = getSharedPreferences("report", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("report.qa.file",
					file.getAbsolutePath());
			edit.commit();
		}
	}

	/**
	 * Watches the app's process found by findAppProcess; once it is gone (it crashed or was
	 * killed), its logcat lines are kept for QA (dumpLogcat without sending).
	 */
	static class ReportTask implements Runnable {
		/**
		 * Gives access to the service's pid and to dumpLogcat.
		 */
		final ReportService service;

		ReportTask(ReportService service) {
			this.service = service;
		}

		@Override
		public void run() {
			// sleep throws once the thread is interrupted, for example from onDestroy, and the
			// loop then returns.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				// Read once, so the check and the dump refer to the same value in this round.
				int pid = service.pid;
				if (pid != 0 && !isRunning(pid)) {
					// dumpLogcat resets pid to 0, so later rounds skip until findAppProcess sets a
					// new pid.
					service.dumpLogcat(false);
				}
			}
		}

		private boolean isRunning(int pid) {
			ActivityManager manager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
			// A null list means the pid is treated as gone, which triggers a dump.
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					if (process.pid == pid) return true;
				}
			}
			return false;
		}
	}
}
