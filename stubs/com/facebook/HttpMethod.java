// Stand-in for the Facebook SDK's HTTP method of a Graph request (outside SDK, not served).
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
