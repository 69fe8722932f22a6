/*
 * Handles taps on a single remote-control key. When offline it reports a network error through
 * ZHActivity; otherwise it refreshes the key's background and either sends the key or starts
 * learning it. A send goes through InfraredDialogUtil.learn2SendDialog and is chosen for local
 * remotes or for keys listed in hasLearns; learning goes through twoLearnDialog and is offered
 * only when the IsLocal preference is true. When the context is the InfraredAllPagerActivity
 * instance, the listener also resets that activity's isCancel flag and calls its
 * mediaUtil.playing. Background changes are posted to Handlers from short-lived threads, and a
 * loading dialog covers the first 500 ms of a send.
 */
package com.PridaTor.android.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.activity.InfraredAllPagerActivity;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.KeyResult;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.utils.DrawableUtil;
import com.PridaTor.android.utils.InfraredDialogUtil;
import com.PridaTor.android.utils.InfraredInfoUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.LoadingDialog;

import java.util.List;

public class UserKeyListener implements View.OnClickListener {
  public static String TAG = UserKeyListener.class.getSimpleName();
  /**
   * Set to true before each send and passed to learn2SendDialog; it is never reset to false.
   */
  private boolean isRetry = false;
  private Context ctx;
  private View view;
  private KeyResult curKey;
  private List<Integer> hasLearns;
  private RemoteResult remoteResult;
  private boolean isAir = false;
  private boolean isLocalRemote = false;
  private boolean isLocal = false;
  private boolean isAllPager = false;
  /**
   * Static, so every instance of this listener shares it.
   */
  private static boolean isClicked = false;
  private LoadingDialog waitDialog;
  /**
   * Background resource chosen by upHandler; upHandler2 reads it, and it stays 0 until upHandler
   * runs.
   */
  int keyicontypeBg;

  public UserKeyListener(Context context, KeyResult curKey, List<Integer> hasLearns,
      RemoteResult remoteResult, boolean isAir, boolean isLocalRemote, View v) {

    this.curKey = curKey;
    this.hasLearns = hasLearns;
    this.ctx = context;
    this.remoteResult = remoteResult;
    this.isAir = isAir;
    this.isLocalRemote = isLocalRemote;
    this.view = v;
    // Read once here, so a later change to IsLocal does not reach a listener that already exists.
    isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
    // Identity comparison: true only when this listener was built with that exact activity as its
    // context.
    if (InfraredAllPagerActivity.instance != null
        && context == InfraredAllPagerActivity.instance) {
      isAllPager = true;
    }
  }

  @Override
  public void onClick(View v) {

    if (!ZHAppUtil.isOnline(ctx)) {
      ZHActivity.instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
    } else {
      if (isAllPager) {
        InfraredAllPagerActivity.instance.isCancel = false;
      }
      if (!isClicked) {
        isClicked = true;
      }
      if (!isClicked) {
        isClicked = false;
      }
      resetKeyIcon();
      // Local remotes are sent without checking hasLearns; any other key is sent only if
      // InfraredInfoUtil finds its id among the learned ones.
      if (isLocalRemote) {
        if (isAllPager) {
          InfraredAllPagerActivity.instance.mediaUtil.playing();
        }
        Logger.i(TAG, "mediaPlayer is play!");
        isRetry = true;
        showWaitDialog(ctx);
        InfraredDialogUtil.learn2SendDialog(ctx, curKey, isRetry, remoteResult.getRemoteid());
      } else if (InfraredInfoUtil.isLearned(curKey.getKeyId(), hasLearns)) {
        if (isAllPager) {
          InfraredAllPagerActivity.instance.mediaUtil.playing();
        }
        Logger.i(TAG, "mediaPlayer is play!");
        isRetry = true;
        showWaitDialog(ctx);

        InfraredDialogUtil.learn2SendDialog(ctx, curKey, isRetry, remoteResult.getRemoteid());

      } else {
        // Unlearned keys can be learned only in local mode; in cloud mode a toast says learning is
        // unavailable.
        if (!isLocal) {
          Toast.makeText(ctx, "云端无法进行红外遥控学习", Toast.LENGTH_SHORT).show();

        } else {
          InfraredDialogUtil.twoLearnDialog(ctx, remoteResult, curKey, isAir);
        }
      }
    }

  }

  @SuppressLint("HandlerLeak")
  private void showWaitDialog(Context ctx) {
    // The dialog blocks back and outside taps. A background thread sleeps 500 ms and then messages
    // a Handler created on the calling thread, which dismisses the dialog. An interrupted sleep is
    // logged and the dialog closes early.
    waitDialog = new LoadingDialog(ctx);
    waitDialog.setCancelable(false);
    waitDialog.setCanceledOnTouchOutside(false);
    waitDialog.show();
    final Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        waitDialog.dismiss();
      }
    };

    Thread mThread = new Thread() {
      @Override
      public void run() {
        try {
          sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        Message msg = Message.obtain();
        msg.obj = 1;
        mHandler.sendMessage(msg);
      }
    };
    mThread.start();
  }

  @SuppressLint("HandlerLeak")
  Handler upHandler = new Handler() {
    public void handleMessage(Message msg) {

      // Picks the pressed background from the icon name and looks up the icon drawable by name in
      // the app package; getIdentifier returns 0 when no drawable has that name. A background of
      // -1 leaves the view unchanged.
      keyicontypeBg = jugeKeyIconTypeBackground(curKey.getKeyIcon());
      System.out.println(keyicontypeBg + "获取到的keyicon");
      int drawRes = 0;
      try {
        drawRes =
            ctx.getResources().getIdentifier(curKey.getKeyIcon(), "drawable",
                ctx.getPackageName());
      } catch (Exception e) {
        Logger.e(TAG, "Error while create group button", e);
      }
      if (keyicontypeBg != -1) {
        Drawable drawable = replaceBackgroundDrawable(keyicontypeBg, drawRes);
        view.setBackgroundDrawable(drawable);
      } else if (keyicontypeBg == 1) {
        replaceBackgroundDrawable(1, drawRes);
      }
    }
  };

  private void updateKeyIcon() {
    new Thread(new Runnable() {
      public void run() {
        Message msg = upHandler.obtainMessage();
        upHandler.sendMessage(msg);
      }
    }).start();
  }

  @SuppressLint("HandlerLeak")
  Handler upHandler2 = new Handler() {
    public void handleMessage(Message msg) {
      // Replaces the background only when the field keyicontypeBg, set by upHandler, equals 1;
      // keyicontypeBg2 is only printed.
      int keyicontypeBg2 = jugeKeyIconTypeBackground(curKey.getKeyIcon());
      System.out.println(keyicontypeBg2 + "点击之后上一个点击的控件背景改成刷新");
      int drawRes = 1;
      try {
        drawRes =
            ctx.getResources().getIdentifier(curKey.getKeyIcon(), "drawable",
                ctx.getPackageName());
      } catch (Exception e) {
        Logger.e(TAG, "Error while create group button", e);
      }

      if (keyicontypeBg == 1) {
        Drawable drawable = replaceBackgroundDrawable(keyicontypeBg, drawRes);
        view.setBackgroundDrawable(drawable);
      }
    }
  };

  private void resetKeyIcon() {
    // Posting from a new thread means the Handler runs the update later on its own thread, after
    // onClick has returned.
    new Thread(new Runnable() {
      public void run() {
        Message msg2 = upHandler2.obtainMessage();
        upHandler2.sendMessage(msg2);
      }
    }).start();
  }

  /**
   * Any exception from DrawableUtil.createLayer is swallowed and null is returned, which callers
   * then pass to setBackgroundDrawable.
   */
  private Drawable replaceBackgroundDrawable(int mPressDrawable_Bg, int keyicon) {
    LayerDrawable drawable = null;
    try {
      drawable = DrawableUtil.createLayer(ctx, mPressDrawable_Bg, keyicon);
    } catch (Exception e) {
    }
    return drawable;
  }

  /**
   * 根据包含关键字名称确定背景图片
   */
  private int jugeKeyIconTypeBackground(String icon) {
    // Maps the icon name's prefix to a pressed background. cy, re and ai map directly. ba checks
    // five characters for bar_u (up), else down. bi checks ten characters for bigcycle_ plus u, r,
    // d or l, else cycle_touch. Example: bigcycle_left gives bigcycle_left_touch. Any other prefix
    // returns -1. So does a null name, or a name too short for its substring (bar throws at
    // substring(0, 5)), because the exception is caught and logged.
    int pressDrawable_Bg = R.drawable.cycle_touch;
    try {
      String head2 = icon.substring(0, 2);
      if (head2.equals("cy")) {
        pressDrawable_Bg = R.drawable.cycle_touch;
        System.out.println(pressDrawable_Bg + "获取到的点击图片");
        return pressDrawable_Bg;
      } else if (head2.equals("re")) {
        pressDrawable_Bg = R.drawable.rectangle_blank_touch;
        System.out.println(pressDrawable_Bg + "获取到的点击图片");
        return pressDrawable_Bg;
      } else if (head2.equals("ai")) {
        pressDrawable_Bg = R.drawable.air_touch;
        System.out.println(pressDrawable_Bg + "获取到的点击图片");
        return pressDrawable_Bg;
      } else if (head2.equals("ba")) {
        String ba = icon.substring(0, 5);
        if (ba.equals("bar_u")) {
          pressDrawable_Bg = R.drawable.bar_up_touch;
          System.out.println(pressDrawable_Bg + "获取到的点击图片");
        } else {
          pressDrawable_Bg = R.drawable.bar_down_touch;
          System.out.println(pressDrawable_Bg + "获取到的点击图片");
        }
        return pressDrawable_Bg;
      } else if (head2.equals("bi")) {
        String bi = icon.substring(0, 10);
        if (bi.equals("bigcycle_u")) {
          pressDrawable_Bg = R.drawable.bigcycle_up_touch;
          System.out.println(pressDrawable_Bg + "获取到的点击图片");
        } else if (bi.equals("bigcycle_r")) {
          pressDrawable_Bg = R.drawable.bigcycle_right_touch;
          System.out.println(pressDrawable_Bg + "获取到的点击图片");
        } else if (bi.equals("bigcycle_d")) {
          pressDrawable_Bg = R.drawable.bigcycle_down_touch;
          System.out.println(pressDrawable_Bg + "获取到的点击图片");
        } else if (bi.equals("bigcycle_l")) {
          pressDrawable_Bg = R.drawable.bigcycle_left_touch;
          System.out.println(pressDrawable_Bg + "获取到的点击图片");
        } else {
          pressDrawable_Bg = R.drawable.cycle_touch;
          System.out.println(pressDrawable_Bg + "获取到的点击图片");
        }
        return pressDrawable_Bg;
      }
    } catch (Exception e) {
      Logger.e(TAG, "Error while is juge icon type:", e);
    }
    return -1;
  }
}
