package com.fenlevia.sa.sat.skp.util;

/**
 * Address of the CS terminal server, from the config's server section.
 */
public class SeHost {
	private final String ipaddr;
	private final int port;

	public SeHost(String ipaddr, int port) {
		this.ipaddr = ipaddr;
		this.port = port;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public int getPort() {
		return port;
	}
}
