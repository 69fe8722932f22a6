/*
 * Holds process-wide state: a static instance, cached lists of scan, switch, mode and remote
 * results, the infrared file tables and the socket stream fields. onCreate publishes the instance
 * and then runs the initialisers in order, so code that calls getInstance or ZHPrefsUtil after
 * start-up finds them ready. Each list getter returns its cached list when it is non-empty.
 * Otherwise the mode and remote getters start a background fetch whose parsed list replaces the
 * field later, and the caller gets the current, possibly empty, list at once. exit stops the
 * service chosen by the IsLocal preference and ends the process.
 */
package com.PridaTor.android;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.PridaTor.android.exception.ZHCrashHandler;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.ModeResult;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.result.ScanResult;
import com.PridaTor.android.result.SwitchResult;
import com.PridaTor.android.service.PushService;
import com.PridaTor.android.service.SocketService;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.udp.UdpScan;
import com.PridaTor.android.utils.ZHPrefsUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class ZHApplication extends Application {
	public static String TAG = ZHApplication.class.getSimpleName();

	public Socket clientSocket;
	public List<ScanResult> scanList = new ArrayList<ScanResult>();
	public List<SwitchResult> switchResults = new ArrayList<SwitchResult>();
	public List<ModeResult> modeList = new ArrayList<ModeResult>();
	public List<RemoteResult> remoteList = new ArrayList<RemoteResult>();
	/**
	 * Indexed by getModeInfrared; the order tv, air, audio, box gives positions 0 to 3.
	 */
	public String[] modeInfFile = { InfraredFiles.tvModeFile,
			InfraredFiles.airModeFile, InfraredFiles.audioModeFile,
			InfraredFiles.boxModeFile };

	/**
	 * Indexed by getLocalInfrared; only positions 0 and 1 exist.
	 */
	public String[] localInfFile = { InfraredFiles.xiaomiLocalFile,
			InfraredFiles.letvLocalFile };

	public OutputStream mOut;// 服务器输出流
	public InputStream mIn; // 服务器输入流;

	public static ZHApplication instance;

	/**
	 * Returns the object stored by onCreate. Only when onCreate has not yet run does it construct
	 * a fresh instance, and that instance has not gone through onCreate.
	 */
	public static ZHApplication getInstance() {

		if (instance == null) {

			instance = new ZHApplication();
		}

		return instance;
	}

	public void exit() {
		// IsLocal is read before it is reset below. When true it stops SocketService; otherwise it
		// stops PushService.
		if (ZHPrefsUtil.getInstance().getBoolean("IsLocal", false)) {
			// 停止服务
			SocketService.actionStop(getApplicationContext());
		} else {
			PushService.actionStop(getApplicationContext());
		}
		// Reset before the process is killed, so the stored flag reads false the next time it is
		// read.
		ZHPrefsUtil.getInstance().putBoolean("IsLocal", false);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {

		super.onCreate();

		// Set first, so the initialisers and any later getInstance call return this object.
		instance = this;

		initLogger(); // 日志工具初始化
		initThreadPool(); // 初始化线程池
		initImageLoader();
		initCrashHandler();
		// Preferences must be ready before anything calls ZHPrefsUtil.getInstance, such as exit or
		// the getters' background tasks. The file name is the package name plus _preference.
		initPrefs();
		initInfo();
		// Clears the scan, switch and mode lists; remoteList keeps its contents.
		cleanAllData();
	}

	/**
	 * 日志工具初始化
	 */
	private void initLogger() {

		Logger.initLogger(null);
	}

	/**
	 * 线程池初始化
	 */
	private void initThreadPool() {

		ThreadPool.initThreadPool();
	}

	/**
	 * 图片加载器初始化
	 */
	private void initImageLoader() {

	}

	/**
	 * 崩溃处理
	 */
	private void initCrashHandler() {
		ZHCrashHandler.init(getApplicationContext());
	}

	/**
	 * 首选项初始化
	 */
	private void initPrefs() {

		ZHPrefsUtil.init(getApplicationContext(), getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);
	}

	private void initInfo() {

	}

	public void cleanAllData() {
		scanList.clear();
		switchResults.clear();
		modeList.clear();
	}

	/**
	 * 获取扫描结果
	 * 
	 * @return
	 */
	public List<ScanResult> getScanResult() {
		try {
			// A non-empty cached list is returned as it is. Otherwise a UDP scan is queued and
			// scanList is returned straight away, holding whatever it contains at that moment.
			if (scanList != null && scanList.size() > 0)
				return scanList;
			else {
				ThreadPool.execute(new Runnable() {

					@Override
					public void run() {

						List<ScanResult> arr = UdpScan.toDo(getApplicationContext());

						if (arr != null) {
							Logger.i(TAG, "udp scan is success");
						} else {
							Logger.e(TAG, "udp scan is fail");
						}
					}
				});
				// udp扫描后数据量
				Logger.i(TAG, "scan data size:" + scanList.size());
				return scanList;
			}

		} catch (Exception e) {

			Logger.e(TAG, "Error while get scanresult", e);

			return null;
		}
	}

	/**
	 * 获取开关结果
	 * 
	 * @return
	 */
	public List<SwitchResult> getSwitchList() {
		try {
			if (switchResults.size() > 0)
				return switchResults;
			else {
				Logger.i(TAG, "get switchs size: " + switchResults.size());
				return switchResults;
			}

		} catch (Exception e) {

			Logger.e(TAG, "Error while get switchList", e);

			return null;
		}
	}

	/**
	 * 获取云端模式
	 * 
	 * @return
	 */
	public List<ModeResult> getModeList() {
		try {
			if (modeList.size() > 0)
				return modeList;
			else {
				ThreadPool.execute(new Runnable() {

					@Override
					public void run() {

						// Read on the worker thread to choose between a local request through
						// CommonPollTask and a remote post through HttpAccessTo.
						boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
						// 线程开启后延迟
						try {
							Thread.sleep(200);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}

						String post = "";
						if (isLocal) {

							post = CommonPollTask.doAsynRequest(getApplicationContext(), Values.mode_Url(getApplicationContext()),
									"cgs_get_modelist", false, Settings.TIMEOUT_NORMAL);

						} else {
							post = HttpAccessTo.post(HttpAccessTo.get_ModeList_Params(getApplicationContext()));
						}

						// An empty response or a null parse result only logs, and modeList keeps
						// its previous contents.
						if (!post.equals("")) {
							List<ModeResult> result = JsonAllResult.jsonMode(post);

							if (result != null) {
								// Replaces the field with a new list, so a list returned to an
								// earlier caller is not the one filled here.
								getInstance().modeList = result;
							} else {
								Logger.e(TAG, "请求模式数据数据失败");
							}

						} else {

							Logger.e(TAG, "请求模式数据数据失败");
						}
					}
				});

				return modeList;
			}

		} catch (Exception e) {
			Logger.e(TAG, "请求模式信息失败");
			return null;
		}
	}

	/**
	 * 获取云端遥控器列表
	 * 
	 * @return
	 */
	public List<RemoteResult> getRemoteList() {
		try {
			if (remoteList.size() > 0)
				return remoteList;
			else {
				ThreadPool.execute(new Runnable() {

					@Override
					public void run() {
						boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);

						String post = "";
						if (isLocal) {

							// Uses the same local-or-remote choice as getModeList, but without the
							// 200 ms delay.
							post = CommonPollTask.doAsynRequest(getApplicationContext(), Values.getInfraredList_Url(getApplicationContext()),
									"cgs_get_inflist", false, Settings.TIMEOUT_NORMAL);
						} else {

							post = HttpAccessTo.post(HttpAccessTo.get_InfList_Params(getApplicationContext()));
						}

						if (!post.equals("")) {
							List<RemoteResult> result = JsonAllResult.jsonRemote(post);

							if (result != null) {
								getInstance().remoteList = result;
							} else {
								Logger.e(TAG, "请求模式数据数据失败");
							}

						} else {

							Logger.e(TAG, "请求模式数据数据失败");
						}
					}
				});
				return remoteList;
			}

		} catch (Exception e) {
			Logger.e(TAG, "请求模式信息失败");
			return null;
		}
	}

	/**
	 * 模式下遥控器详细信息
	 * 
	 * @param position
	 * @return
	 */
	public RemoteResult getModeInfrared(int position) {
		// position must be 0 to 3 to fit modeInfFile; any other value throws
		// ArrayIndexOutOfBoundsException. A null parse result is returned as null.
		RemoteResult data = JsonAllResult.jsonSingleInfraredKeys(modeInfFile[position]);
		Logger.i(TAG, "111111111111111111111111111");
		if (data != null) {
			Logger.i(TAG, "22222222222222222222222222");
			Logger.i(TAG, data.getpViews().size() + ":" + data.getrKeys().size());
			return data;
		}
		return data;
	}

	/**
	 * 从本地获取遥控器的详细信息
	 * 
	 * @param position
	 * @return
	 */
	public RemoteResult getLocalInfrared(int position) {

		// position must be 0 or 1; the parse result, null included, is returned unchanged.
		RemoteResult result = JsonAllResult.jsonSingleInfraredKeys(localInfFile[position]);
		if (result != null) {
			return result;
		}

		return result;
	}

}
