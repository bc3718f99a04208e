package com.fenlevia.sa.sat.skp.config;

import com.fenlevia.sa.sat.skp.util.SeHost;

/**
 * Settings of the CS terminal, read from its config XML by SeConfigLoader.
 */
public class SeConfig {
	private SeHost seHost;
	private String registerKeyUrl;
	private String messageResultUrl;
	private String modifyConfigUrl;
	private String searchMessageUrl;
	private String company;
	private String version;
	private byte reqType;
	private boolean encryption;
	private String fileDownloadFolder;

	public SeHost getSeHost() {
		return seHost;
	}

	public void setSeHost(SeHost seHost) {
		this.seHost = seHost;
	}

	public String getRegisterKeyUrl() {
		return registerKeyUrl;
	}

	public void setRegisterKeyUrl(String registerKeyUrl) {
		this.registerKeyUrl = registerKeyUrl;
	}

	public String getMessageResultUrl() {
		return messageResultUrl;
	}

	public void setMessageResultUrl(String messageResultUrl) {
		this.messageResultUrl = messageResultUrl;
	}

	public String getModifyConfigUrl() {
		return modifyConfigUrl;
	}

	public void setModifyConfigUrl(String modifyConfigUrl) {
		this.modifyConfigUrl = modifyConfigUrl;
	}

	public String getSearchMessageUrl() {
		return searchMessageUrl;
	}

	public void setSearchMessageUrl(String searchMessageUrl) {
		this.searchMessageUrl = searchMessageUrl;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getVersion() {
		return version;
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

	public boolean isEncryption() {
		return encryption;
	}

	public void setEncryption(boolean encryption) {
		this.encryption = encryption;
	}

	public String getFileDownloadFolder() {
		return fileDownloadFolder;
	}

	public void setFileDownloadFolder(String fileDownloadFolder) {
		this.fileDownloadFolder = fileDownloadFolder;
	}
}
