/*
 * Maps the className keys used in the channel XML to the Activity or Fragment classes that show
 * them, in one static table filled when the class loads. Several keys share a class: MainSwith,
 * ListTab and ListGfxwjTab all give ListTabActivity, and FirstDetail, NewsDetail and test all give
 * NewsDetailActivity.
 */
package com.meltano.de_mh.core.channel;

import com.meltano.mobileportal.ui.activity.list.FirstListMenuActivity;
import com.meltano.mobileportal.ui.activity.list.ListButtonActivity;
import com.meltano.mobileportal.ui.activity.list.ListChildActivity;
import com.meltano.mobileportal.ui.activity.list.ListMenuActivity;
import com.meltano.mobileportal.ui.activity.list.ListNewsActivity;
import com.meltano.mobileportal.ui.activity.list.ListNewsAndPicActivity;
import com.meltano.mobileportal.ui.activity.list.ListTabActivity;
import com.meltano.mobileportal.ui.activity.list.ThreeMenuListActivity;
import com.meltano.mobileportal.ui.activity.main.NewsDetailActivity;
import com.meltano.mobileportal.ui.activity.main.NoTitleWebViewActivity;
import com.meltano.mobileportal.ui.activity.other.SearchAllActivity;
import com.meltano.mobileportal.ui.activity.szxx.SzxxActivity;
import com.meltano.mobileportal.ui.activity.zhbg.ZhbgLoginActivity;
import com.meltano.mobileportal.ui.fragment.detail.LeaderFragment;
import com.meltano.mobileportal.ui.fragment.detail.MainNewsFragment;
import com.meltano.mobileportal.ui.fragment.detail.NewsFragment;
import com.meltano.mobileportal.ui.fragment.detail.NewsSimpleFragment;
import com.meltano.mobileportal.ui.fragment.detail.NewsWebViewFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Android XML配置文件对应的类名称配置，保持程序的解耦，这个应该属于可配置的文件。 对应关系的配置如右：
 * map.put("MainSwith",ListTabActivity.class); 内容：频道布局文件名称
 * 子布局的分配类
 * 
 * 
 */
public class ClassMapper {

    /**
     * Keys are matched exactly and case-sensitively, because HashMap compares strings with equals;
     * a new screen type needs an entry here before any channel can open it.
     */
    private static Map<String, Class<?>> classNamesMap = new HashMap<String, Class<?>>();

    static {
	classNamesMap.put("MainSwith", ListTabActivity.class);
	classNamesMap.put("MainNewsAndPic", MainNewsFragment.class);
	classNamesMap.put("MainSwithNews", NewsFragment.class);
	classNamesMap.put("LeaderSwithNews", LeaderFragment.class);
	classNamesMap.put("FirstDetail", NewsDetailActivity.class);
	classNamesMap.put("FirstListMenu", FirstListMenuActivity.class);
	classNamesMap.put("ListMenu", ListMenuActivity.class);
	classNamesMap.put("NewsDetail", NewsDetailActivity.class);
	classNamesMap.put("ThreeMenuList", ThreeMenuListActivity.class);
	classNamesMap.put("ListChild", ListChildActivity.class);
	classNamesMap.put("ListNews", ListNewsActivity.class);
	classNamesMap.put("Szxx", SzxxActivity.class);
	classNamesMap.put("ListTab", ListTabActivity.class);
	classNamesMap.put("ListButton", ListButtonActivity.class);
	classNamesMap.put("ListGfxwjTab", ListTabActivity.class);
	classNamesMap.put("NewsSimple", NewsSimpleFragment.class);
	classNamesMap.put("ListNewsAndPic", ListNewsAndPicActivity.class);
	classNamesMap.put("NoTitleWebView", NoTitleWebViewActivity.class);
	classNamesMap.put("NewsWebView", NewsWebViewFragment.class);
	classNamesMap.put("ZhbgLogin", ZhbgLoginActivity.class);
	classNamesMap.put("Search", SearchAllActivity.class);
	
	
	classNamesMap.put("test", NewsDetailActivity.class);
    }

    /**
     * Returns the map itself rather than a copy, so entries a caller adds or removes change every
     * later lookup.
     */
    public static Map<String, Class<?>> getClassNamesMap() {
	return classNamesMap;
    }

    /**
     * 将频道声明中的className字段映射成对应的类名，比如（DetailActivity和
     * DetailFragment） 映射规则按照ClassMapper中的作为来进行映射的。
     */
    public static Class<?> getClassName(String clazzName) {
	// A channel without a className attribute is looked up as the empty string, which has no
	// entry.
	if(clazzName==null){
	    clazzName="";
	}
	// An unknown key yields null, and APPManager.checkJump treats a null classType as a channel
	// that cannot be opened and shows its hint instead; for example "ListNews" gives
	// ListNewsActivity, while "listnews" gives null.
	Class<?> clz = classNamesMap.get(clazzName);
	return clz;
    }

}
