/*
 * Timer task that sets the call view's elapsedTime from the driver and asks the view to update:
 * the call time during CALL, and zero during CONNECT.
 */
package kr.co.rensafen.ui.voip;

import java.util.TimerTask;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class ViewElapsedTask extends TimerTask {
    final MvoipView mvoipView;

    ViewElapsedTask(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void run() {
        // Any other stage, or a NullPointerException from the driver chain, ends the run without
        // an update.
        try{
	        if (mvoipView.driver.getStage() == SoraEngineDriver.CallStage.CALL) {
	            mvoipView.elapsedTime = mvoipView.driver.getCallElapsed();
	        } else if (mvoipView.driver.getStage() == SoraEngineDriver.CallStage.CONNECT) {
	            mvoipView.elapsedTime = 0;
	        } else {
	            return ;
	        }
        }
        catch(NullPointerException np){
        	return;
        }
        
        mvoipView.updateElapsedTime();
    }
}
