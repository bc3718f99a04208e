/*
 * Partial NamedItem base that holds tag, name, selection, index and a callback; subclasses still
 * supply isEnabled.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.social.controller.ResultCallback;

public abstract class BaseNamedItem implements NamedItem {

	protected String tag;
	protected String name = "";
	protected boolean selected = false;
	protected int index;
	public ResultCallback controller;

	public BaseNamedItem() {
		// The default name is the runtime subclass's simple name, so a subclass Foo reports "Foo".
		name = this.getClass().getSimpleName();
	}
	@Override
	public String getName2() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void refresh() {

	}

}
