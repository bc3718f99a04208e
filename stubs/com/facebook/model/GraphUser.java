// Stand-in for the Facebook SDK's Graph user (outside SDK, not served).
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getId();

	String getName();
}
