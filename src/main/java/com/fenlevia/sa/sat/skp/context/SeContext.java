package com.fenlevia.sa.sat.skp.context;

import com.fenlevia.sa.sat.skp.config.SeConfig;

/**
 * Process-wide state of the CS terminal: the loaded config and the phone's number.
 */
public class SeContext {
	private static final SeContext instance = new SeContext();

	private SeConfig seConfig;
	private String mdn = "";

	public static SeContext getInstance() {
		return instance;
	}

	public SeConfig getSeConfig() {
		return seConfig;
	}

	public void setSeConfig(SeConfig seConfig) {
		this.seConfig = seConfig;
	}

	public String getMdn() {
		return mdn;
	}

	/** A null number (no SIM) is kept as "". */
	public void setMdn(String mdn) {
		this.mdn = mdn == null ? "" : mdn;
	}
}
