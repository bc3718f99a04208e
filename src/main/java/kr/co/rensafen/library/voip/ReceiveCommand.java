/*
 * Starts incoming-call handling on the driver after the shared base setup, adding no setup of its
 * own.
 */
package kr.co.rensafen.library.voip;

import android.content.Context;

/**
 * ReceiveCommand.
 * 
 */
public class ReceiveCommand extends BaseCommand {

	/**
	 * 생성자.
	 *
	 * @param context The context.
	 */
	public ReceiveCommand(Context context, SoraEngineDriver driver) {
		super(context, driver);
	}

	@Override
    protected void execute() {
        VoipLog.write("KMVOIP ReceiveCommand run() 1");
        // Reached only when run() found the driver not already running.
        driver.startIncoming();
        VoipLog.write("KMVOIP ReceiveCommand run() 2");

    }

}
