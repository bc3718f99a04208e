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
            com.google.android.gcm.a.a(context);

            if( Common.isDebuggable() ) com.google.android.gcm.a.b(context);        //only for debug

            if(  org.apache.commons.lang3.b.c( com.google.android.gcm.a.f( context ) ) )
            {
                try {
                    com.google.android.gcm.a.c(context);
                } catch(Exception e) {

                }
            }

            com.google.android.gcm.a.a( context, "YOUR_GCM_SENDER_ID");  //project_id

        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
