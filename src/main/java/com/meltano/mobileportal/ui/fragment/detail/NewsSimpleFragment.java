/*
 * Shows the sub-channels of one channel as a list and opens the one the user taps.
 * onActivityCreated reads the channel from the arguments, binds the adapter to the children the
 * channel already carries, then asks the server for the current sub-channel list. The server
 * callback turns each returned map into a Channel and posts the list to mHandler, which replaces
 * the channel's children and refreshes the list. Failures post code 3 or 100 instead, and these
 * show a toast. A tap starts the activity class stored on the tapped child and passes the child
 * under "Channel".
 */
package com.meltano.mobileportal.ui.fragment.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.ServerCallback;
import com.meltano.de_mh.core.channel.ClassMapper;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.adapter.NewsSimpleListAdapter;
import com.meltano.mobileportal.ui.fragment.BaseFragment;
import com.meltano.mobileportal.ui.listener.OnItemClickAvoidForceListener;
import com.meltano.mobileportal.utils.StringUtil;
import com.meltano.mobileportal.utils.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 
 * @描述:简新闻栏目(三级栏目)
 */
@SuppressLint("HandlerLeak")
public class NewsSimpleFragment extends BaseFragment {

    /** 数据加载成功 **/
    private static final int SUCCESS = 1;

    /** 新闻列表 */
    private ListView listNews = null;
    /**
     * Created in onActivityCreated; the handler and the click listener both use it, so they expect
     * that method to have run.
     */
    private NewsSimpleListAdapter newAdapter = null;

    /** 栏目对象，里面有所有的子项信息 **/
    private Channel channel;

    /**
     * Bound to the thread that constructs the fragment; the server callback sends its results here
     * so that the views are changed on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SUCCESS:
                // 关闭加载进度条
                closeProgress();
                @SuppressWarnings("unchecked")
                List<Channel> childChannel = (List<Channel>) msg.obj;
                // Replaces the channel's children with the fetched list, so that later taps index
                // into the same list the adapter shows.
                channel.setChildChannel(childChannel);
                newAdapter.setDataList(channel.getChildChannel());
                newAdapter.notifyDataSetChanged();
                break;
            // Code 3 is sent when the call fails with an HTTP code other than -1 and carries the
            // server message; a blank message falls back to a generic failure text.
            case 3:
                if (!StringUtil.isBlank((String) msg.obj)) {
                    // 显示toast警示信息
                    ToastManager.getInstance(getActivity()).showToast(
                            (String) msg.obj);
                } else {
                    // 显示toast警示信息
                    ToastManager.getInstance(getActivity()).showToast(
                            "获取数据失败!");
                }
                break;
            // Code 100 is sent when the call fails with httpCode -1.
            case 100:
                // 显示toast警示信息
                ToastManager.getInstance(getActivity()).showToast("网络连接错误!");
                break;
            default:
                break;
            }
        }
    };

    private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener() {
        @Override
        public void onItemClickAvoidForce(AdapterView<?> parent, View view,
                int position, long id) {
            // Reads the field before the local variable below shadows it; position indexes the
            // list the adapter holds, so the two must stay in step.
            List<Channel> list = channel.getChildChannel();
            Channel channel = list.get(position);
            Intent intent = new Intent();
            // The target activity is whatever class the child carries; every child built from the
            // server reply gets the class mapped from "ThreeMenuList".
            intent.setClass(getActivity(), channel.getClassType());
            intent.putExtra("Channel", channel);
            startActivity(intent);
        }
    };

    /** 初始化控件、变量 **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_news_simple, null);
        // Kept in a field because onActivityCreated, which runs after this, attaches the adapter
        // and the tap listener to it.
        listNews = (ListView) view.findViewById(R.id.list_news);

        return view;
    }

    /** 在此方法里填充数据 **/
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs arguments holding a Channel under the key "Channel"; without them the calls below
        // throw a NullPointerException.
        channel = (Channel) getArguments().getSerializable("Channel");
        newAdapter = new NewsSimpleListAdapter(getActivity());
        newAdapter.setDataList(channel.getChildChannel());
        listNews.setAdapter(newAdapter);
        listNews.setOnItemClickListener(onItemClickAvoidForceListener);
        // 获取子栏目信息
        getSubChannel(channel);
    }

    /** 获取子栏目信息 **/
    private void getSubChannel(Channel _chChannel) {
        // 显示加载进度条
        showProgress();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("channelId", _chChannel.getId());
        DE.serverCall("docManage/remoteSubChannelList.page", paramMap,
                new ServerCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public boolean serverCallback(String url, Object data,
                            boolean result, int httpCode, String msg,
                            Map<String, String> requestParams) {
                        // Views are not touched here; each outcome is passed to mHandler as a
                        // message.
                        if (result) {
                            List<Map<String, Object>> listData = (List<Map<String, Object>>) data;
                            List<Channel> listChannel = new ArrayList<Channel>();
                            // A null result still yields an empty list that is sent as SUCCESS,
                            // which clears the items shown.
                            if (listData != null) {
                                for (Map<String, Object> item : listData) {
                                    Channel channel = new Channel();
                                    // String concatenation turns a missing key into the text
                                    // "null" rather than null; for example {channelId=12,
                                    // name=Sports} gives id "12" and name "Sports".
                                    channel.setId("" + item.get("channelId"));
                                    channel.setName("" + item.get("name"));
                                    channel.setClassType(ClassMapper
                                            .getClassName("ThreeMenuList"));
                                    listChannel.add(channel);
                                }
                            }
                            Message msg2 = Message.obtain();
                            msg2.what = SUCCESS;
                            msg2.obj = listChannel;
                            mHandler.sendMessage(msg2);
                        } else {
                            // -1 is reported as a network error with code 100; any other code is
                            // reported with code 3 and the server message.
                            if (httpCode == -1) {
                                mHandler.sendEmptyMessage(100);
                            } else {
                                Message message = Message.obtain();
                                message.what = 3;
                                message.obj = msg;
                                mHandler.sendMessage(message);
                            }
                            // 关闭加载进度条
                            closeProgress();
                        }
                        return false;
                    }

                }, true);
    }

}
