/*
 * Turns the app's channel XML into an APPConfig using a SAX handler. The APP element fills the
 * config's site-wide fields, and WriteEmail and GlobalSearch each attach a single settings object.
 * Channel, RootChannel, MailChannel and PicChannel elements become Channel objects. A stack of
 * open channel elements links each new channel to the innermost one still open, so the XML nesting
 * becomes the channel tree under the root channel.
 */
package com.meltano.de_mh.core.channel;

import com.meltano.de_mh.core.channel.bean.APPConfig;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.de_mh.core.channel.bean.GlobalSearch;
import com.meltano.de_mh.core.channel.bean.WriteMailChannel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Sax解析器
 * 
 * 
 */
class SaxAppParser {

    /**
     * Closes the given stream in every case and throws no checked exception; parse errors are only
     * logged, so the result may be a partly filled config, or null if parsing never reached the
     * document start.
     */
    public APPConfig parse(InputStream is) {
	MyHandler handler = new MyHandler();
	try {
	    // 生成一个SAX解析器对象
	    SAXParserFactory parserFactory = SAXParserFactory.newInstance();
	    // Namespace awareness makes the parser fill localName, which every element check below
	    // compares against.
	    parserFactory.setNamespaceAware(true);
	    // 禁止解析外部实体，不支持时仍继续解析
	    try {
		parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } catch (ParserConfigurationException | SAXException e) {
		e.printStackTrace();
	    }
	    SAXParser saxParser = parserFactory.newSAXParser();
	    // 利用SAX解析xml文件
	    saxParser.parse(is, handler);
	} catch (ParserConfigurationException e) {
	    e.printStackTrace();
	} catch (SAXException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	} finally {
	    try {
		if (is != null) {
		    is.close();
		}
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	return handler.getAppConfig();
    }

    /**
     * Element names are compared with localName, so they must match the case used in the XML
     * exactly.
     */
    private static final String APP = "APP";
    private static final String CHANNEL = "Channel";
    private static final String RootChannel = "RootChannel";
    private static final String PicChannel = "PicChannel";
    private static final String MAILCHANNEL = "MailChannel";
    private static final String WriteEmail = "WriteEmail";
    private static final String GlobalSearch = "GlobalSearch";

    private class MyHandler extends DefaultHandler {

	private APPConfig appConfig;
	/**
	 * Holds the channels whose elements are still open, innermost on top; isCommChannel decides
	 * both pushes and pops, which keeps the stack in step with the XML nesting.
	 */
	private Stack<Channel> currentChanneStack;

	public void startDocument() throws SAXException {
	    super.startDocument();
	    // The config is created here, before any element arrives, which is why getAppConfig stays
	    // null when parsing never reaches the document start.
	    appConfig = new APPConfig();
	    currentChanneStack = new Stack<Channel>();
	}

	public void startElement(String uri, String localName, String qName,
		Attributes attributes) throws SAXException {
	    super.startElement(uri, localName, qName, attributes);
	    // A repeated APP element overwrites these fields, and imagePath must be set here before
	    // any channel element is read, because channel icons are built from it.
	    if (localName.equals(APP)) {
		appConfig.setSite(attributes.getValue("site"));
		appConfig.setName(attributes.getValue("name"));
		appConfig.setHost(attributes.getValue("host"));
		appConfig.setLoginUrl(attributes.getValue("loginUrl"));
		appConfig.setUserName(attributes.getValue("username"));
		appConfig.setProjectName(attributes.getValue("projectName"));
		appConfig.setGrantUserName(attributes.getValue("grantUserName"));
		appConfig.setImagePath(attributes.getValue("imagePath"));  
	    } else if (localName.equals(WriteEmail)) {
	    	WriteMailChannel wmchannel = new WriteMailChannel();
	    	wmchannel.setSiteId(attributes.getValue("siteId"));
	    	wmchannel.setModule(attributes.getValue("module"));
	    	wmchannel.setModuleName(attributes.getValue("moduleName"));
	    	wmchannel.setOrgId(attributes.getValue("orgId"));
	    	wmchannel.setGrantUserName(attributes.getValue("grantUserName"));
	    	wmchannel.setSenderId(attributes.getValue("senderId"));
	    	wmchannel.setPath(attributes.getValue("path"));
	    	// A later WriteEmail element replaces this one, and since these elements are never
	    	// pushed they cannot parent channels.
	    	appConfig.setWriteMailChannel(wmchannel);
	    } else if (localName.equals(GlobalSearch)) {
	    	GlobalSearch search = new GlobalSearch();
	    	search.setSiteId(attributes.getValue("siteId"));
	    	search.setName(attributes.getValue("name"));
	    	search.setIndexId(attributes.getValue("indexId"));
	    	appConfig.setGlobalSearch(search);
	    } else if (isCommChannel(localName)) {
		Channel channel = parseChannel(localName, attributes);
		
		// A RootChannel is recorded as the root and, if it is nested in another channel, is also
		// added to that channel as a child.
		if (RootChannel.equals(localName)) {
		    appConfig.setRootChannel(channel);
		}
		// The top of the stack is the parent: for a RootChannel holding Channel a and then Channel
		// b, a is pushed and popped before b starts, so both become children of the root rather
		// than b becoming a child of a.
		if (currentChanneStack.size() > 0) {
		    Channel parent = currentChanneStack.get(currentChanneStack
			    .size() - 1);
		    parent.addChildChannel(channel);
		}
		currentChanneStack.push(channel);
	    }
	}

	/**
	 * Returns a Channel that is not null for each of the four names isCommChannel accepts, and
	 * each kind reads only its own set of attributes.
	 */
	private Channel parseChannel(String localName, Attributes attributes) {
	    Channel channel = null;
	    String className = attributes.getValue("className");
	    String sysName = attributes.getValue("sysName");
	    String icon = attributes.getValue("icon");
	    String home_icon = attributes.getValue("home_icon");
	    //普通频道
	    if (CHANNEL.equals(localName)||RootChannel.equals(localName)) {
		channel = new Channel();
		channel.setSysName(sysName);
		channel.setId(attributes.getValue("id"));
		channel.setName(attributes.getValue("name"));
		channel.setPicchannelID(attributes.getValue("picid"));
		// An unknown or missing className leaves classType null, which APPManager.checkJump later
		// reports through the hint.
		channel.setClassType(ClassMapper.getClassName(className));
		// Icons are imagePath plus the attribute by plain string concatenation, so imagePath img/
		// and icon news.png give img/news.png, and a null on either side is written as the text
		// null.
		channel.setIcon(appConfig.getImagePath() + icon);
		channel.setHome_icon(appConfig.getImagePath() + home_icon);
		channel.setBaseURL(attributes.getValue("baseURL"));
		channel.setHint(attributes.getValue("hint"));
		// A missing style means 0; otherwise its text must parse as an integer.
		channel.setStlye(attributes.getValue("style") == null ? 0
			: Integer.parseInt(attributes.getValue("style")));
		// Only the exact text true turns subAuto on, and an absent attribute or any other value
		// gives false.
		channel.setSubAuto("true".equals(attributes.getValue("subAuto")));
	    } else if (MAILCHANNEL.equals(localName)) {//邮件频道
	    	channel = new Channel(1);
	    	channel.setId(attributes.getValue("id"));
	    	channel.setName(attributes.getValue("name"));
	    	channel.setClassType(ClassMapper.getClassName(className));
	    	channel.setIcon(appConfig.getImagePath() + icon);
	    	channel.setPath(attributes.getValue("path"));
	    	channel.setModuleName(attributes.getValue("moduleName"));
	    } else if (PicChannel.equals(localName)) {//图片频道
	    	channel = new Channel(2);
	    	channel.setId(attributes.getValue("id"));
	    	channel.setName(attributes.getValue("name"));
	    	channel.setClassType(ClassMapper.getClassName(className));
	    	channel.setIcon(appConfig.getImagePath() + icon);
	    	channel.setPicchannelID(attributes.getValue("picid"));
	    	
	    }
	    return channel;
	}

	public void endElement(String uri, String localName, String qName)
		throws SAXException {
	    super.endElement(uri, localName, qName);
	    // Pops only for the names that pushed, so the end of an APP, WriteEmail or GlobalSearch
	    // element leaves the stack alone.
	    if (isCommChannel(localName)) {
		currentChanneStack.pop();
	    }
	}

	public void endDocument() throws SAXException {
	    super.endDocument();
	}

	public APPConfig getAppConfig() {
	    return appConfig;
	}
    }

    /**
     * Decides both which elements become Channel objects and which ones take part in the nesting
     * stack.
     */
    private static boolean isCommChannel(String localName) {
	boolean   flag = CHANNEL.equals(localName)
		|| MAILCHANNEL.equals(localName)
		|| RootChannel.equals(localName)||PicChannel.equals(localName);
	return flag;
    }

}
