/*
 * Generic callback that receives an int result code together with a typed parameter and tag.
 */
package kr.co.rensafen.client.controller;

public interface ResultListener<Param, Tag> {
	public void onResult(int code, Param param, Tag tag); 
}
