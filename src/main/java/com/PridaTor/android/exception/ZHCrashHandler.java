package com.PridaTor.android.exception;

import android.content.Context;

import com.PridaTor.android.Settings;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.utils.ZHAppUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash handler: sends the stack trace of an uncaught exception to the cloud (cs_do_errorlog), then
 * hands the exception on to the handler that was installed before.
 */
public class ZHCrashHandler implements Thread.UncaughtExceptionHandler {
	public static String TAG = ZHCrashHandler.class.getSimpleName();

	/** 上报错误信息最多等待的时间 */
	private static final long POST_WAIT = 5000;

	private final Context ctx;
	private final Thread.UncaughtExceptionHandler defaultHandler;

	private ZHCrashHandler(Context ctx) {
		this.ctx = ctx;
		// Read before init installs this handler, so the chain leads back to the earlier handler
		// and not to itself.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static void init(Context ctx) {
		// Each call wraps the handler installed before, so calling init twice posts every crash
		// twice.
		Thread.setDefaultUncaughtExceptionHandler(new ZHCrashHandler(ctx));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		final String stackTrace = sw.toString();

		// The crashing thread may be the UI thread, where no network call may run.
		Thread poster = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpAccessTo.post(HttpAccessTo.do_CrashErrorLog_Params(ctx,
							Settings.PHONE_OS_ANDROID, ZHAppUtil.getAppVersion(ctx), stackTrace));
				} catch (Throwable t) {
					// caught here, or it would come back to this handler
					Logger.e(TAG, "Error while posting crash log", t);
				}
			}
		});
		// Daemon, so a post that hangs past the wait cannot keep the process alive.
		poster.setDaemon(true);
		poster.start();
		try {
			// Waits at most POST_WAIT (5000 ms); the crash is then passed on whether or not the
			// post has finished.
			poster.join(POST_WAIT);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set and still passes the crash on.
			Thread.currentThread().interrupt();
		}

		if (defaultHandler != null) {
			// Handing on lets the earlier handler end the process as usual.
			defaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}
}
