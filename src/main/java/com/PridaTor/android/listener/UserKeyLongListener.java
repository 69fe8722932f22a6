/*
 * Handles long presses on a remote-control key, and only for keys built with isLearn true. When
 * offline it reports a network error, in cloud mode it shows a toast, and in local mode it opens
 * InfraredDialogUtil.retry2DeleteDialog.
 */
package com.PridaTor.android.listener;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.PridaTor.android.Settings;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.result.KeyResult;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.utils.InfraredDialogUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

import java.util.List;

public class UserKeyLongListener implements View.OnLongClickListener {

  private Context ctx;
  private KeyResult curKey;
  private RemoteResult remoteResult;
  private boolean isLearn = false;
  private boolean isAir = false;
  private boolean isLocal = false;

  public UserKeyLongListener(Context context, KeyResult curKey, RemoteResult remoteResult, boolean isLearn,
      boolean isAir, List<String> datas) {
    this.ctx = context;
    this.curKey = curKey;
    this.remoteResult = remoteResult;
    this.isLearn = isLearn;
    this.isAir = isAir;
    // Read once at construction, so a later change to IsLocal does not reach this listener.
    isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
  }

  @Override
  public boolean onLongClick(View v) {

    if (isLearn) {
      if (!ZHAppUtil.isOnline(ctx)) {
        ZHActivity.instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
      } else {
        if (!isLocal) {
          Toast.makeText(ctx, "云端无法修改红外遥控信息", Toast.LENGTH_SHORT).show();

        } else {
          InfraredDialogUtil.retry2DeleteDialog(ctx, curKey, remoteResult, isAir);
        }
      }
    }
    // Returning false leaves the long press unconsumed, so the view can still deliver its ordinary
    // click when the finger lifts.
    return false;
  }

}
