/*
 * Lists the config sections the parser recognises, each tied to its XML element name.
 */
package com.fenlevia.sa.sat.skp.config.injector;

public enum SeConfigTag {
	Server		    ("server"),
	PushProvider	("push-provider"),
	CommonHeader	("common-header"),
	Local			("local");
	
	private String tagName;
	
	SeConfigTag(String tagName)
	{
		this.tagName = tagName;
	}
	
	public String tagName()
	{
		return tagName;
	}
	
	public boolean isValid(final String target)
	{
		// True only for an exact, case-sensitive match; null gives false.
		return (target == null || !target.equals(tagName)) ? false : true;
	}
}
