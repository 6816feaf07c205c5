/*
 * Bean for the global-search settings held by APPConfig: a site id, a name and an index id, each a
 * string that stays null until its setter is called.
 */
package com.meltano.de_mh.core.channel.bean;

import java.io.Serializable;

/**
 * 全局搜索配置
 */
public class GlobalSearch implements Serializable {
	private static final long serialVersionUID = 1L;

	private String siteId;
	private String name;
	private String indexId;

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIndexId() {
		return indexId;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}
}
