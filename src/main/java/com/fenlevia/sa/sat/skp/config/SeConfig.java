/*
 * A plain holder with no checks or defaults beyond Java's: SeContext keeps one instance, and
 * ProcessRequest copies its request type into every header, using 0 while SeContext has no config
 * yet.
 */
package com.fenlevia.sa.sat.skp.config;

import com.fenlevia.sa.sat.skp.util.SeHost;

/**
 * Settings of the CS terminal, read from its config XML by SeConfigLoader.
 */
public class SeConfig {
	/**
	 * Null until setSeHost is called; of all the settings, only the host and the request type have
	 * getters here.
	 */
	private SeHost seHost;
	private String registerKeyUrl;
	private String messageResultUrl;
	private String modifyConfigUrl;
	private String searchMessageUrl;
	private String company;
	private String version;
	/**
	 * Zero by default, the same value ProcessRequest uses when no config is set.
	 */
	private byte reqType;
	private boolean encryption;
	private String fileDownloadFolder;

	public SeHost getSeHost() {
		return seHost;
	}

	public void setSeHost(SeHost seHost) {
		this.seHost = seHost;
	}

	public void setRegisterKeyUrl(String registerKeyUrl) {
		this.registerKeyUrl = registerKeyUrl;
	}

	public void setMessageResultUrl(String messageResultUrl) {
		this.messageResultUrl = messageResultUrl;
	}

	public void setModifyConfigUrl(String modifyConfigUrl) {
		this.modifyConfigUrl = modifyConfigUrl;
	}

	public void setSearchMessageUrl(String searchMessageUrl) {
		this.searchMessageUrl = searchMessageUrl;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public byte getReqType() {
		return reqType;
	}

	public void setReqType(byte reqType) {
		this.reqType = reqType;
	}

	public void setEncryption(boolean encryption) {
		this.encryption = encryption;
	}

	public void setFileDownloadFolder(String fileDownloadFolder) {
		this.fileDownloadFolder = fileDownloadFolder;
	}
}
