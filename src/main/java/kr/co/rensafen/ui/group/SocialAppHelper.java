/*
 * Builds display entries, each a name, an icon and a package, for a fixed set of messaging apps.
 * getSocialAppInfo accepts only seven package names and passes each one to buildSocialAppInfo; any
 * other name gives null. The five packages in SOCIAL_APP_PACKAGES get bundled icons and labels,
 * and the others are looked up through the PackageManager.
 */
package kr.co.rensafen.ui.group;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.ui.data.AppInfo;

public class SocialAppHelper {

	/**
	 * These five are the packages that buildSocialAppInfo has bundled icons and labels for.
	 */
	public static final String[] SOCIAL_APP_PACKAGES = { "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.kakao.talk","jp.naver.line.android" };

	private static AppInfo buildSocialAppInfo(Context context, String packageName){
		AppInfo socialAppInfo = null;
		String name="";
		Drawable icon = null;
		// The PackageManager comes from SessionManager's context, not from the context argument,
		// which is used only for the bundled resources.
		PackageManager pm = SessionManager.getContext().getPackageManager();
		try{
			// The five bundled branches never consult the PackageManager, so they build an entry
			// whether or not the app is installed.
			if(packageName.equals("com.facebook.katana")){
				icon = context.getResources().getDrawable(R.drawable.icon_add_facebook);
				name = context.getString(R.string.club_str_facebook);
			}else if(packageName.equals("com.facebook.orca")){
				icon = context.getResources().getDrawable(R.drawable.icon_add_facerbookmsg);
				name = context.getString(R.string.club_str_facebook_messenger);
			}else if(packageName.equals("com.whatsapp")){
				icon = context.getResources().getDrawable(R.drawable.icon_add_whatsapp);
				name = context.getString(R.string.club_str_whatsapp);
			}else if(packageName.equals("com.kakao.talk")){
				icon = context.getResources().getDrawable(R.drawable.icon_add_kakao);
				name = context.getString(R.string.club_str_kakaotalk);
			}else if(packageName.equals("jp.naver.line.android")){
				icon = context.getResources().getDrawable(R.drawable.icon_add_line);
				name = context.getString(R.string.club_str_lineapp);
			}else{
				// For any other package, such as com.tencent.mm or kr.co.rensafen, a missing
				// install throws NameNotFoundException. It is logged, the icon stays null and the
				// method returns null.
				ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
				icon = pm.getApplicationIcon(packageName);
				name = appInfo.loadLabel(pm).toString();
			}
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}

		// An entry is built only when an icon was found; a name alone is not enough.
		if(icon !=null){
			socialAppInfo = new AppInfo(name, icon, packageName);
		}
		return socialAppInfo;
	}

	public static AppInfo getSocialAppInfo(Context context, String packageName) {
		if(packageName.equals("com.whatsapp")){
			return buildSocialAppInfo(context, "com.whatsapp");
		}
		else if(packageName.equals("com.tencent.mm")){
			return buildSocialAppInfo(context, "com.tencent.mm");
		}

		else if(packageName.equals("com.facebook.katana")){
			return buildSocialAppInfo(context, "com.facebook.katana");
		}
		else if(packageName.equals("com.facebook.orca")){
			return buildSocialAppInfo(context, "com.facebook.orca");
		}
		else if(packageName.equals("jp.naver.line.android")){
			return buildSocialAppInfo(context, "jp.naver.line.android");
		}
		else if(packageName.equals("com.kakao.talk")){
			return buildSocialAppInfo(context, "com.kakao.talk");
		}
		else if(packageName.equals("kr.co.rensafen")){
			return buildSocialAppInfo(context, "kr.co.rensafen");
		}

		return null;
	}
}
