/*
 * Registers the device with Google Cloud Messaging through the GCMRegistrar library; init only
 * calls registerGcm and ignores its boolean result. The steps run in a fixed order: device check,
 * manifest check only in debuggable builds, an unregister when no registration ID is stored, then
 * register.
 */
package kr.co.rensafen.push;

import android.content.Context;

import kr.co.rensafen.Common;

public class GcmRegistrar {
	public static void init(Context context) {
		registerGcm(context);
	}
	
    private static boolean registerGcm(Context context)
    {
        try
        {
            com.google.android.gcm.GCMRegistrar.checkDevice(context);

            if( Common.isDebuggable() ) com.google.android.gcm.GCMRegistrar.checkManifest(context);        //only for debug

            if(  org.apache.commons.lang3.StringUtils.isBlank( com.google.android.gcm.GCMRegistrar.getRegistrationId( context ) ) )
            {
                // Exceptions from unregister are swallowed so registration still goes ahead; only
                // a RuntimeException from the other steps makes registerGcm return false.
                try {
                    com.google.android.gcm.GCMRegistrar.unregister(context);
                } catch(Exception e) {

                }
            }

            com.google.android.gcm.GCMRegistrar.register( context, "YOUR_GCM_SENDER_ID");  //project_id

        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
