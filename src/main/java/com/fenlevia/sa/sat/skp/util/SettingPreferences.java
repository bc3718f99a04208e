/*
 * Saves five string settings in a private SharedPreferences file and reads them back. Each setter
 * writes one key through a single editor created in the constructor and commits at once, and each
 * getter reads the same key.
 */
package com.fenlevia.sa.sat.skp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPreferences {
	
	private SharedPreferences prefs;
	/**
	 * Created once and reused by every setter for the object's lifetime.
	 */
	private SharedPreferences.Editor editor;
	
	public SettingPreferences(Context context){
		
		// The file name and each key are the stored format, so renaming one loses values saved
		// earlier.
		prefs = context.getSharedPreferences("SETTINGS_NNS", Context.MODE_PRIVATE);
		
		editor = prefs.edit();
	}
	  
	 public void setShowDisplay(String bdisplay){
		  
		  editor.putString("bdisplay",bdisplay);
		  // commit() writes synchronously on the calling thread before returning, so a getter
		  // called right after sees the new value.
		  editor.commit();
	 }
	 
	 public void setActionState_Idn(String actionState_Idn){
		  
		  editor.putString("actionState_Idn", actionState_Idn);
		  editor.commit();
	 }
	 
	 public void setActionState_isMember(String actionState_isMember){
		  
		  editor.putString("actionState_isMember", actionState_isMember);
		  editor.commit();
	 }
	 
	 public void setActionState_isMdn(String actionState_isMdn){
		  
		  editor.putString("actionState_isMdn", actionState_isMdn);
		  editor.commit();
	 }
	 
	 /**
	  * Stored under "callNumber", without the actionState_ prefix the other keys use.
	  */
	 public void setActionState_callNumber(String callNumber){
		  
		  editor.putString("callNumber", callNumber);
		  editor.commit();
	 }
	 
	 public String getShowDisplay(){
		 
		 // Returns "" when the key was never saved, so an unset value looks the same as a saved
		 // empty string.
		 return prefs.getString("bdisplay","");
	 }
	 
	 public String getActionState_isMember(){
		 
		 return prefs.getString("actionState_isMember","");
	 }
	 
	 public String getActionState_isMdn(){
		 
		 return prefs.getString("actionState_isMdn","");
	 }
	 
	 public String getActionState_Idn(){
		 
		 return prefs.getString("actionState_Idn","");
	 }
	 
	 public String getActionState_callNumber(){
		 
		 return prefs.getString("callNumber","");
	 }
}
