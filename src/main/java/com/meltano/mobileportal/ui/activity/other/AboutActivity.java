package com.meltano.mobileportal.ui.activity.other;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseActivity;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {
	
	private String name;//app应用名称
	private TextView noTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		name = APPManager.getInstance().getAppConfig().getName() ;
		findViews();
		initView();
		setViewClick();
	}
	
	private void findViews(){
		((TextView)this.findViewById(R.id.formTilte)).setText(getResources().getString(R.string.right_about));
		((ImageView)this.findViewById(R.id.imgview_return)).setVisibility(View.VISIBLE);
		noTextView = (TextView)this.findViewById(R.id.text_about_title);
	}
	
	/**
	 * Looks up this package's own PackageInfo with no extra flags, then formats the title string
	 * with its versionName and a fixed version-date resource.
	 */
	private void initView() {
		
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String versionName = pi.versionName;
		noTextView.setText(String.format(getResources().getString(R.string.setting_about_title), versionName,getResources().getString(R.string.setting_about_versiondata)));
		((TextView)this.findViewById(R.id.text_detail)).setText(String.format(getResources().getString(R.string.setting_about_content),name,name,name,name));
		((TextView)this.findViewById(R.id.text_copyright)).setText(String.format(getResources().getString(R.string.setting_about_copyright1),name));
	}
	
	private void setViewClick(){
		((LinearLayout)this.findViewById(R.id.layout_return)).setOnClickListener(onClickListener );
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.layout_return){//返回按钮
				finish();
			}
		}
	};
	
	 /**
	  * Only the back key reaches the superclass handler, which closes the screen; every key, back
	  * included, is reported as handled by returning true.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		   if (keyCode == KeyEvent.KEYCODE_BACK) {
			   super.onKeyDown(keyCode, event);
		   }
		     return true;
		   }

}
