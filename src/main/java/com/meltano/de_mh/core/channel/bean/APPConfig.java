/*
 * Holds the application settings as a plain mutable bean. Each field is read and written only
 * through its getter and setter, with no checks, defaults or copying, so every field is null until
 * it is set. Three fields hold further beans for the root channel, the write-mail channel and
 * global search, and these are written out with this object when it is serialized.
 */
package com.meltano.de_mh.core.channel.bean;

import java.io.Serializable;

/**
 * 应用配置（配置文件APP节点）
 */
public class APPConfig implements Serializable {
	/**
	 * Fixed so that a serialized copy can still be read back after the class is recompiled, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String site;
	private String name;// 应用名称
	private String host;// 服务器地址
	private String loginUrl;// 综合办公登录地址
	private String userName;
	private String projectName;// 项目名称
	private String grantUserName;
	private String imagePath;// 图片路径
	/**
	 * Java serialization writes nested objects too, so a non-null Channel, WriteMailChannel or
	 * GlobalSearch held here must itself be serializable or the write fails.
	 */
	private Channel rootChannel;// 根栏目
	private WriteMailChannel writeMailChannel;// 写信栏目
	private GlobalSearch globalSearch;// 全局搜索

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getGrantUserName() {
		return grantUserName;
	}

	public void setGrantUserName(String grantUserName) {
		this.grantUserName = grantUserName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Channel getRootChannel() {
		return rootChannel;
	}

	public void setRootChannel(Channel rootChannel) {
		this.rootChannel = rootChannel;
	}

	public WriteMailChannel getWriteMailChannel() {
		return writeMailChannel;
	}

	public void setWriteMailChannel(WriteMailChannel writeMailChannel) {
		this.writeMailChannel = writeMailChannel;
	}

	public GlobalSearch getGlobalSearch() {
		return globalSearch;
	}

	public void setGlobalSearch(GlobalSearch globalSearch) {
		this.globalSearch = globalSearch;
	}
}
