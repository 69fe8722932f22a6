/*
 * onStartCommand posts the ongoing notification on the calling thread and then queues the work on
 * ThreadPool. The pool task downloads, opens the installer only when download returns true, then
 * cancels the notification and stops the service. showNotification sets manager, views and
 * notification. updateProgress later changes those same objects from the pool thread, so
 * showNotification must run before the task is queued.
 */
package com.PridaTor.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.PridaTor.android.Config;
import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.thread.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App update: downloads the apk named by the "updateUrl" extra to Config.saveFileName on external
 * storage, with the progress in a notification, then opens the package installer.
 */
public class UpdateService extends Service {

	public static String TAG = UpdateService.class.getSimpleName();

	/**
	 * The same id is used for every notify and for cancel, so each progress update replaces the
	 * one notification instead of adding another.
	 */
	private static final int NOTIFY_ID = 1;
	private static final String CHANNEL_ID = "update";

	private NotificationManager manager;
	private Notification notification;
	private RemoteViews views;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra(Settings.BUNDLE_UPDATE_URL);
		// Built once and passed to both download and install, so the installer opens exactly the
		// file that was written.
		final File file = new File(Environment.getExternalStorageDirectory(), Config.saveFileName);
		showNotification();
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				if (download(url, file)) {
					install(file);
				}
				// Reached whether download returned true or false, so a failed download also
				// removes the progress notification.
				manager.cancel(NOTIFY_ID);
				stopSelf();
			}
		});
		// START_NOT_STICKY means a killed service is not recreated until the next start, so
		// onStartCommand is not rerun with a null intent.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Start-only service; binding is not supported.
		return null;
	}

	private void showNotification() {
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		views = new RemoteViews(getPackageName(), R.layout.update_notification);
		views.setImageViewResource(R.id.notificationImage, R.drawable.update_icon);
		views.setTextViewText(R.id.notificationTitle, getString(R.string.app_name));
		views.setTextViewText(R.id.notificationPercent, "0%");
		// The maximum is 100, so the bar takes the whole percents that updateProgress passes.
		views.setProgressBar(R.id.notificationProgress, 100, 0, false);

		Notification.Builder builder;
		// Notification channels exist from API 26 on; older versions use the builder without a
		// channel.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		// setOngoing keeps the user from swiping it away while the download runs.
		notification = builder.setSmallIcon(R.drawable.update_icon).setContent(views)
				.setOngoing(true).getNotification();
		manager.notify(NOTIFY_ID, notification);
	}

	private void updateProgress(int percent) {
		// Changes the shared RemoteViews and re-posts under NOTIFY_ID, so the shown notification
		// picks up the new values.
		views.setTextViewText(R.id.notificationPercent, percent + "%");
		views.setProgressBar(R.id.notificationProgress, 100, percent, false);
		manager.notify(NOTIFY_ID, notification);
	}

	/**
	 * Runs on a pool thread; true when the whole file was saved.
	 */
	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// The result of mkdirs is ignored; if the folder is still missing, FileOutputStream
			// throws and the catch returns false.
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Settings.TIMEOUT_NORMAL);
			conn.setReadTimeout(Settings.TIMEOUT_NORMAL);
			// Returning here still runs the finally block, which disconnects the connection.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.e(TAG, "update download failure, http " + conn.getResponseCode());
				return false;
			}
			// -1 when the server does not tell the size; the bar then stays at 0
			int total = conn.getContentLength();
			in = conn.getInputStream();
			// Overwrites any file already at that path.
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			long done = 0;
			int shown = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// A notification is posted only when the whole percent rises, so there are at most
				// 100 of them. For example, with a total of 1,000,000 bytes, 4096 bytes give 0 and
				// nothing is posted, while 12,288 bytes give 1 and the bar is set to 1.
				if (total > 0 && done * 100 / total > shown) {
					shown = (int) (done * 100 / total);
					updateProgress(shown);
				}
			}
			Logger.i(TAG, "update download success: " + file);
			return true;
		} catch (IOException e) {
			Logger.e(TAG, "Error while downloading update", e);
			return false;
		} finally {
			try {
				// Each stream is closed only if it was opened; an error on close is logged and
				// does not change the returned value.
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				Logger.e(TAG, "Error while closing update file", e);
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because the activity is started from a Service context and not from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
