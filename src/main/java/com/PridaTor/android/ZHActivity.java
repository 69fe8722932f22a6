/*
 * Base Activity that reacts to int codes posted through sendBaseMsg. baseHandler runs baseGo for
 * each code, and baseGo first dismisses any loading dialog. A dropped socket then shows a toast,
 * restarts SocketService and may raise an error dialog. Code 9 opens SideslipOneActivity and
 * finishes this activity. againLogin shows the loading dialog, rescans on ThreadPool, then posts
 * 9.
 */
package com.PridaTor.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.service.SocketService;
import com.PridaTor.android.task.StartScanTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.view.LoadingDialog;

public class ZHActivity extends Activity {
    /**
     * Static; onCreate sets it to the most recently created instance, and the dialogs and the
     * intent use it as their Context.
     */
    public static ZHActivity instance;
    protected ZHApplication mZhApplication;

    private long mErrorTime = 0;
    /**
     * Window in milliseconds within which a second socket drop raises the error dialog.
     */
    private static final int INTERVAL = 5000;
    private boolean toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mZhApplication = (ZHApplication) this.getApplication();
        instance = this;
    }

    public void sendBaseMsg(int value) {
        Message msg = baseHandler.obtainMessage();
        msg.what = value;
        baseHandler.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    public Handler baseHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            baseGo(msg.what, msg.what);
        }
    };

    /**
     * Once set, further drops only toast until code 9 clears it.
     */
    private  boolean isErrorShow = false;


    //处理基础消息
    private void baseGo(int what, Object obj) {
        if (loginDialog != null) loginDialog.dismiss();
        switch (what) {
            case Settings.MSGWHAT_NET_ERR://网络不可用
                Toast.makeText(getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                break;

            case Settings.MSGWHAT_SOCKET_CONNECT_ERROR://网络连接中断
            	try {
            		 if (!isErrorShow) {//尚未弹出错误提示
                         Toast.makeText(getApplicationContext(), "与MOGO盒子的网络连接中断，正在尝试重新连接。", Toast.LENGTH_SHORT).show();
                         toast = true;
                         SocketService.actionStart(this);
                         // A first drop at time t stores t. A second drop at t+3000 is within 5000
                         // ms, so it shows errorDialog and sets isErrorShow.
                         if ((System.currentTimeMillis() - mErrorTime) > INTERVAL) {
                             mErrorTime = System.currentTimeMillis();
                         } else {
                             errorDialog();
                             isErrorShow = true;
                         }
                     } else {
                         Toast.makeText(getApplicationContext(), "与MOGO盒子的网络连接中断，请检查设备的电源或网络是否正常。", Toast.LENGTH_SHORT).show();
                     }
				} catch (Exception e) {
					e.printStackTrace();
				}
               
                break;
            case 9://重新扫描完成
              isErrorShow = false;
              Intent intent = new Intent(instance, SideslipOneActivity.class);
              startActivity(intent);
              finish();

                break;
        }
    }

    /**
     * 错误提示
     */
    private void errorDialog() {
        LayoutInflater inflaterEx = LayoutInflater.from(getApplicationContext());
        final View viewEx = inflaterEx.inflate(R.layout.dialog_center_tx, null);
        TextView errorTx = (TextView) viewEx.findViewById(R.id.dialog_center_tx);
        errorTx.setText(this.getResources().getString(R.string.error_info_tx));
        Dialog dialog = new AlertDialog.Builder(instance).setView(viewEx).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private LoadingDialog loginDialog;

    private void againLogin() {
        showLoginDialog();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Clears the old scan results before rescanning, so only devices found now remain;
                // posting 9 afterwards reaches baseGo on the main thread.
                ZHApplication.getInstance().scanList.clear();
                StartScanTask.scan(getApplicationContext());
                sendBaseMsg(9);
            }
        });
    }

    private void showLoginDialog() {
        loginDialog = new LoadingDialog(instance);
        loginDialog.setCancelable(false);
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.show();
    }
}
