/*
 * Shows the splash layout for two seconds, then waits for APPManager's app config and opens the
 * first child channel of its root channel. jump re-posts itself every 500 ms until the config is
 * non-null, and stops early if the activity is finishing.
 */
package com.meltano.mh.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mhanhua.R;
import com.meltano.mobileportal.ui.activity.BaseActivity;
import com.meltano.mobileportal.ui.customviews.MainPagerAdapter;
import com.meltano.mobileportal.ui.customviews.MyViewPager;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {

	private ArrayList<View> pagerContents = new ArrayList<View>();
	private MainPagerAdapter pagerAdapter;
	private MyViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
	
		new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
				jump();
				}
				},2000);
	}
  public  void jump(){
	  	if(isFinishing()){
	  		return;// 已离开启动页
	  	}
	  	// Polls with no retry limit: while the config is null, another check is scheduled 500 ms
	  	// later.
	  	if(APPManager.getInstance().getAppConfig()!=null){
				toHome();
			}else{
				// 配置还没读到：稍后再查
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						jump();
					}
				},500);
			}
  }
	
	
	
	
	
public void toHome(){
	
	runOnUiThread(new Runnable() {
		@Override
		public void run() {
  
			// Index 0 of the root channel's children is the channel opened, so the root must have
			// at least one child; both jump callbacks are left empty.
			Channel channel=APPManager.getInstance().getAppConfig().getRootChannel().getChildChannel().get(0);
			APPManager.jump(SplashActivity.this,channel,new APPManager.Jump() {
							@Override
							public void willJump() {
							}
				 			@Override
							public void didJump() {
				}});
		}
	});
	
	
	
	
	
}
 
}
