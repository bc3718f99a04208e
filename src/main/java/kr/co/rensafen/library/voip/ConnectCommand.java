/*
 * Places an outgoing call: the shared base setup is extended with the friend key before the driver
 * dials out.
 */
package kr.co.rensafen.library.voip;

import android.content.Context;

/**
 * ConnectCommand.
 * 
 */
public class ConnectCommand extends BaseCommand {

	/**
	 * 생성자.
	 *
	 * @param context The context.
	 */
	public ConnectCommand(Context context, SoraEngineDriver driver) {
		super(context, driver);
	}

    /**
     * 초기화.
     */
    @Override
    protected void initCommand() {
        super.initCommand();
        driver.setFriendKey(getFriendKey());
    }

	/**
	 * 실행.
	 */
	@Override
    protected void execute() {
		// Blanks the call identifier that the base setup copied from sessionId, so the outgoing
		// call starts without one.
		driver.setCallIdentifier("");
        driver.startOutgoingCall(getContext());
	}
}
