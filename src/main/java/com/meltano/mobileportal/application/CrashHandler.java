/*
 * Installs a process-wide handler for uncaught exceptions. The handler logs the stack trace, saves
 * it in the app cache directory and then hands the crash to whichever handler was installed
 * before. None of this happens until init is called.
 */
package com.meltano.mobileportal.application;

import android.content.Context;
import android.util.Log;

import com.meltano.de_mh.core.io.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：记录日志并写入缓存目录，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// 重复初始化时不能把自己当作原处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		Log.e("CrashHandler", sw.toString());
		try {
			// The file name is "crash-" followed by the millisecond clock value and ".log". A
			// failed write is only printed, so the previous handler still runs.
			FileUtils.writeUtf8(new File(mContext.getCacheDir(), "crash-" + System.currentTimeMillis() + ".log"), sw.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
