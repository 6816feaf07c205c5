/*
 * Holds one channel's settings as a serializable bean: its ids, names, paths, icon names, a style
 * number and an optional list of child channels, so channels can form a tree. Fields are only
 * stored and returned, except the two icon getters, which add a ".png" suffix when it is missing,
 * and addChildChannel, which creates the child list the first time it is needed.
 */
package com.meltano.de_mh.core.channel.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Channel implements Serializable {
	public final static int MailChannel = 1;// 邮件栏目
	public final static int PicChannel = 2; // 图片栏目
	public final static int NOMAL = 0; // 普通栏目
	/**
	 * Java serialization compares this value when reading a stored Channel, so it must stay the
	 * same for existing serialized data to load.
	 */
	public static final long serialVersionUID = 5746978827586288100L;

	private String id;
	private String name;
	private String sysName;//系统名称

	public void setSysName(String sysName) {
		this.sysName = sysName;
	}
	
	public String getSysName() {
		return sysName;
	}


	private Class<?> classType;

	private String icon;
	private String path;
	private String moduleName;
	private String picid;
	private String siteId;

	private int stlye = 0; // 栏目样式
	/**
	 * Stays null until addChildChannel or setChildChannel gives it a list, so callers of
	 * getChildChannel must handle null.
	 */
	private List<Channel> childChannel;
	private String hint; // 跳转提示语
	private String home_icon; // 桌面应用图标
	private boolean subAuto; // 新建子应用是否自动保存到服务器

	private String baseURL;

	public String getBaseURL() {
		return baseURL;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public int getStlye() {
		return stlye;
	}

	public void setStlye(int stlye) {
		this.stlye = stlye;
	}

	public Channel(int style) {
		this.stlye = style;
	}

	public Channel() {
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getPicchannelID() {
		return picid;
	}

	public void setPicchannelID(String picid) {
		this.picid = picid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public Class<?> getClassType() {
		return classType;
	}

	public void setClassType(Class<?> classType) {
		this.classType = classType;
	}

	public void setName(String name) {
		this.name = name;
	}

	// 图标名不带后缀时补上 .png，为 null 时原样返回
	@SuppressLint("DefaultLocale")
	public String getIcon() {
		// The lower-case copy is used only for the check, so "Logo.PNG" comes back unchanged,
		// while "logo" becomes "logo.png".
		return icon != null && !icon.toLowerCase().endsWith(".png") ? icon + ".png"
				: icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getHome_icon() { // 桌面应用图标，不带后缀时补上 .png
		// Same rule as getIcon: "desk" becomes "desk.png", and "desk.Png" is returned as it is.
		return home_icon != null && !home_icon.toLowerCase().endsWith(".png") ? home_icon + ".png"
				: home_icon;
	}

	public void setHome_icon(String home_icon) {
		this.home_icon = home_icon;
	}

	public List<Channel> getChildChannel() {
		return childChannel;
	}

	public void setChildChannel(List<Channel> childChannel) {
		// The caller's list object itself is stored, so later addChildChannel calls add to that
		// list. If the list cannot be changed, add throws.
		this.childChannel = childChannel;
	}

	public void addChildChannel(Channel channel) {
		if (childChannel == null) {
			// Lazy creation lets the first child be added without calling setChildChannel first.
			childChannel = new ArrayList<Channel>();
		}
		childChannel.add(channel);
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public boolean isSubAuto() {
		return subAuto;
	}

	public void setSubAuto(boolean subAuto) {
		this.subAuto = subAuto;
	}

	@Override
	public String toString() {
		// Prints the raw icon field without the added suffix and leaves out sysName and home_icon;
		// child channels are printed through their own toString, so the whole subtree appears.
		return "Channel [hint=" + hint + ", subAuto=" + subAuto + ", stlye="
				+ stlye + ", id=" + id + ", name=" + name + ", classType="
				+ classType + ", icon=" + icon + ", path=" + path
				+ ", moduleName=" + moduleName + ", picid=" + picid
				+ ", siteId=" + siteId + ", baseURL=" + baseURL
				+ ", childChannel=" + childChannel + "]";
	}
}
