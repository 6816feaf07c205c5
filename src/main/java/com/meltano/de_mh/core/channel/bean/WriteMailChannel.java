/*
 * Bean for the write-mail channel settings held by APPConfig: seven string fields with no defaults
 * or checks, serialized along with the config that holds it.
 */
package com.meltano.de_mh.core.channel.bean;

import java.io.Serializable;

/**
 * 写信栏目配置
 */
public class WriteMailChannel implements Serializable {
	/**
	 * Kept fixed so that serialized copies stay readable across recompiles while the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String siteId;
	private String module;
	private String moduleName;
	private String orgId;
	/**
	 * Stored apart from APPConfig's own grantUserName; nothing in these beans copies one into the
	 * other.
	 */
	private String grantUserName;
	private String senderId;
	private String path;

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getGrantUserName() {
		return grantUserName;
	}

	public void setGrantUserName(String grantUserName) {
		this.grantUserName = grantUserName;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
