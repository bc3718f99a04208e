/*
 * Writes each uncaught exception to the debug log file, then passes it to the application's stored
 * default handler so normal crash handling still runs.
 */
package kr.co.rensafen;

class AppExceptionHandler implements Thread.UncaughtExceptionHandler {

	final RensaFenApplication application;

	AppExceptionHandler(RensaFenApplication application) {
		this.application = application;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		DebugLog.logToFileWithThrowable("kimsj", "uncaught exception occured", ex);
		application.defaultExceptionHandler.uncaughtException(thread, ex);
	}

}
