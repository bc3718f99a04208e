/*
 * Holds one installed app's display name, icon and package name for a list row; its only logic is
 * isPhonebook, an exact package-name match.
 */
package kr.co.rensafen.social.ui.data;

import android.graphics.drawable.Drawable;

public class AppInfo {
	private String appName;
	private String note;
	private Drawable icon;
	private String packageName;

	public AppInfo(String appName, Drawable icon, String packageName) {
		this.appName = appName;
		this.icon = icon;
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public Drawable getIcon() {
		return icon;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	/**
	 * Exact, case-sensitive comparison, so packageName must be non-null.
	 */
	public boolean isPhonebook() {
		return packageName.equals("kr.co.rensafen.phonebook");
	}
	
	public void setNote(String note) {
		this.note = note;
	}
}
