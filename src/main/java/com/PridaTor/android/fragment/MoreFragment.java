/*
 * Builds the "more" settings screen from four stacked ListViews and routes their item clicks to a
 * scan, logout, account pages and theme, help and about pages. Background work reports back
 * through sendMsg, whose Handler calls go on the main thread. go also rebuilds the second list
 * when the share permission changes. The second list is rebuilt from MoreUtil.moresData2 after a
 * SUCCESS message, and also when this tab resumes with a changed stored text colour. The second
 * and third lists stay visible only when the stored Level is 0.
 */
package com.PridaTor.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.activity.AboutActivity;
import com.PridaTor.android.activity.ChangeNameActivity;
import com.PridaTor.android.activity.ChangePasswordActivity;
import com.PridaTor.android.activity.ClientManageActivity;
import com.PridaTor.android.activity.HelpActivity;
import com.PridaTor.android.activity.StartActivity;
import com.PridaTor.android.activity.ThemeActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.adapter.MoreListConnectAdapter;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.More;
import com.PridaTor.android.task.StartScanTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.ListHeightUtil;
import com.PridaTor.android.utils.MoreUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.FragmentTabHost;
import com.PridaTor.android.view.LoadingDialog;

import java.util.List;

public class MoreFragment extends Fragment {
  public static String TAG = MoreFragment.class.getSimpleName();
  private ZHApplication mZhApplication;
  private Button exit;
  private MoreListConnectAdapter bConnectAdapter;
  private ListView lView1, lView2, lView3, lView4;
  private MoreFragment moreFragment;
  private LoadingDialog loginDialog;
  /**
   * Colour resource last applied to the second list; it starts at 0, so the first matching resume
   * rebuilds the list unless the stored value is also 0.
   */
  private int titleBg;
  /**
   * Offset set in init (3 when verflag is 1, else 1) that onResume adds to the current tab to
   * decide whether this fragment's tab is showing.
   */
  private int index;

  /**
   * Created on the thread that builds the fragment, normally the main thread, so go runs there
   * even when sendMsg is called from a pool thread.
   */
  @SuppressLint("HandlerLeak")
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      go(msg.what, msg.obj);
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Handed to every MoreListConnectAdapter built in this class.
    moreFragment = this;
    View contentView = inflater.inflate(R.layout.fragment_more, container, false);
    mZhApplication = (ZHApplication) getActivity().getApplication();
    // Views must be found before init fills them and setListener attaches to them.
    findViewById(contentView);
    init();
    setListener();
    return contentView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

  }

  @Override
  public void onResume() {
    super.onResume();
    Logger.i(TAG, "currentTab: " + FragmentTabHost.currentTab);
    // Example: with index 1 this holds at tab 3, since (3+1)%4 == 0; with index 3 it holds at tab
    // 1. Only then is the stored colour compared.
    if ((FragmentTabHost.currentTab + index) % 4 == 0) {
      int resDraw = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
      if (titleBg != resDraw) {
        titleBg = resDraw;
        // The adapter is rebuilt rather than notified, so every row is redrawn from fresh
        // moresData2 items, and the list height is set again for the new rows.
        bConnectAdapter = new MoreListConnectAdapter(getActivity(), MoreUtil.moresData2(), moreFragment);
        lView2.setAdapter(bConnectAdapter);
        ListHeightUtil.setListViewHeight(lView2, bConnectAdapter);
      }
    }
  }

  private void findViewById(View view) {
    lView1 = (ListView) view.findViewById(R.id.more_activity_lv1);
    lView2 = (ListView) view.findViewById(R.id.more_activity_lv2);
    lView3 = (ListView) view.findViewById(R.id.more_activity_lv3);
    lView4 = (ListView) view.findViewById(R.id.more_activity_lv4);

    exit = (Button) view.findViewById(R.id.more_bottom_exit);

  }

  private void init() {
    // A verflag of 1 picks index 3; any other value, including the missing default 0, picks 1.
    int current_version = ZHPrefsUtil.getInstance().getInt("verflag", 0);
    if (current_version == 1) {
      index = 3;
    } else {
      index = 1;
    }
    // Each list's height is set right after its adapter, using that adapter's rows.
    MoreListCommonAdapter aCommonAdapter = new MoreListCommonAdapter(getActivity(), MoreUtil.moresData1());
    lView1.setAdapter(aCommonAdapter);
    ListHeightUtil.setListViewHeight(lView1, aCommonAdapter);
    bConnectAdapter = new MoreListConnectAdapter(getActivity(), MoreUtil.moresData2(), moreFragment);
    lView2.setAdapter(bConnectAdapter);
    ListHeightUtil.setListViewHeight(lView2, bConnectAdapter);
    MoreListCommonAdapter cCommonAdapter = new MoreListCommonAdapter(getActivity(), MoreUtil.moresData3());
    lView3.setAdapter(cCommonAdapter);
    ListHeightUtil.setListViewHeight(lView3, cCommonAdapter);

    MoreListCommonAdapter dCommonAdapter = new MoreListCommonAdapter(getActivity(), MoreUtil.moresData4());
    lView4.setAdapter(dCommonAdapter);
    ListHeightUtil.setListViewHeight(lView4, dCommonAdapter);
    int myLevel = ZHPrefsUtil.getInstance().getInt("Level", -1);
    // Level defaults to -1 when absent, so only a stored 0 keeps the second and third lists shown;
    // the first and fourth are always shown.
    if (myLevel != 0) {
      lView2.setVisibility(View.GONE);
      lView3.setVisibility(View.GONE);
    }
  }

  private void setListener() {

    lView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
          // The scan runs on ThreadPool, off the main thread. The non-cancelable loading dialog
          // stays up until go handles MSGWHAT_SCAN_SUCCESS. That message is sent once scan
          // returns, and its result is not checked.
          case 0:
            showLoginDialog();
            ThreadPool.execute(new Runnable() {
              @Override
              public void run() {
                StartScanTask.scan(getActivity().getApplicationContext());
                sendMsg(Settings.MSGWHAT_SCAN_SUCCESS, null);
              }
            });
            break;
          // Asks for confirmation; on confirm, logoutDialog clears the saved password and returns
          // to StartActivity.
          case 1:
            logoutDialog("注销将清空本地所有数据,确认注销?");
            break;
        }

      }
    });

    lView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

      }
    });

    lView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
          case 0:
            startActivity(ClientManageActivity.class);
            break;
          case 1:
            startActivity(ChangeNameActivity.class);
            break;
          case 2:
            startActivity(ChangePasswordActivity.class);
            break;
        }
      }
    });

    lView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
          case 0:
            startActivity(ThemeActivity.class);
            break;
          case 1:
            startActivity(HelpActivity.class);
            break;
          case 2:
            startActivity(AboutActivity.class);
            break;
        }
      }
    });

    exit.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // Confirming clears the password stored under LocalPwd plus the gateway id, then asks
        // ZHApplication to close. Cancel, or a tap outside the dialog, only dismisses it.
        Dialog exitDialog = new AlertDialog.Builder(getActivity()).setTitle("提示")// 设置对话框标题
            .setMessage("确定要退出吗?")// 设置显示的内容
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {// 添加确定按钮

              @Override
              public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件
                // 清除密码
                String gatewayId = ZHPrefsUtil.getInstance().getString("GatewayID", "");
                ZHPrefsUtil.getInstance().putString("LocalPwd" + gatewayId, "");
                // 关闭Activity
                ZHApplication.getInstance().exit();
              }

            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 添加取消按钮

              @Override
              public void onClick(DialogInterface dialog, int which) {// 响应事件

                dialog.dismiss();
              }

            }).create();// 创建
        exitDialog.setCancelable(true);
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.show();
      }
    });
  }

  /**
   * Overload that wraps a class in an explicit Intent for the host activity; it differs from
   * Fragment's method only by parameter type, so startActivity(Intent) still reaches Fragment.
   */
  private void startActivity(Class<?> c) {
    Intent intent = new Intent(getActivity(), c);
    startActivity(intent);
  }

  /**
   * 发送消息
   */
  public void sendMsg(int what, Object obj) {
    // Callable from any thread: obtainMessage takes a pooled Message and sendMessage queues it for
    // mHandler, which passes what and obj to go on its own thread. A null obj is left unset.
    Message msg = mHandler.obtainMessage();
    msg.what = what;
    if (obj != null) {
      msg.obj = obj;
    }
    mHandler.sendMessage(msg);
  }

  /**
   * Handles results posted by sendMsg on the main thread; unknown codes are ignored.
   */
  private void go(int what, Object obj) {

    switch (what) {
      case Settings.MSGWHAT_SUCCESS:

        // Acts only after init has built the adapter. obj must be a non-null Integer here, or the
        // cast or unboxing throws. A value of 1 stores IsAllow true and any other value stores
        // false; the second list is then rebuilt from moresData2.
        if (bConnectAdapter != null) {
          int isAllow = (Integer) obj;
          if (isAllow == 1) {
            // 允许分享状态
            ZHPrefsUtil.getInstance().putBoolean("IsAllow", true);
          } else {
            // 禁止分享状态
            ZHPrefsUtil.getInstance().putBoolean("IsAllow", false);
          }

          bConnectAdapter = new MoreListConnectAdapter(getActivity(), MoreUtil.moresData2(), moreFragment);
          lView2.setAdapter(bConnectAdapter);
          ListHeightUtil.setListViewHeight(lView2, bConnectAdapter);

        }

        break;
      case Settings.MSGWHAT_FAILURE:
        Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
        break;
      case Settings.MSGWHAT_NO_PERMISSION:
        Toast.makeText(getActivity(), "没有权限修改", Toast.LENGTH_SHORT).show();
        break;
      case Settings.MSGWHAT_SCAN_SUCCESS:
        // Closes the scan's loading dialog before opening SideslipOneActivity with AgainLogin set
        // to true.
        if (loginDialog != null)
          loginDialog.dismiss();
        Intent intent = new Intent(getActivity(), SideslipOneActivity.class);
        intent.putExtra("AgainLogin", true);

        startActivity(intent);

        break;

      default:
        break;
    }

  }

  /**
   * Clears the password in the same way as the exit button. Instead of closing the app, it opens
   * StartActivity and finishes the host activity so that back does not return to it.
   */
  protected void logoutDialog(final String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle("系统提示");
    builder.setMessage(message);

    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // 清除密码
        String gatewayId = ZHPrefsUtil.getInstance().getString("GatewayID", "");
        ZHPrefsUtil.getInstance().putString("LocalPwd" + gatewayId, "");

        Intent intent = new Intent(getActivity(), StartActivity.class);
        startActivity(intent);
        getActivity().finish();

      }

    });

    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
      }
    });

    builder.create().show();
  }

  /**
   * Kept in loginDialog so go can dismiss it; it ignores back and outside taps, so it closes only
   * through MSGWHAT_SCAN_SUCCESS.
   */
  private void showLoginDialog() {

    loginDialog = new LoadingDialog(getActivity());
    loginDialog.setCancelable(false);
    loginDialog.setCanceledOnTouchOutside(false);
    loginDialog.show();

  }

  /**
   * Icon-and-text row adapter for the first, third and fourth lists; 0 is passed as the layout id
   * because getView inflates its own row.
   */
  private class MoreListCommonAdapter extends ArrayAdapter<More> {
    private Context mContext;

    public MoreListCommonAdapter(Context context, List<More> fs) {
      super(context, 0, fs);
      mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      // A new row is inflated on every call; convertView is not used.
      View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_more_common_item, null);
      TextView mTextView = (TextView) view.findViewById(R.id.more_list_item_tx);
      ImageView mImageView = (ImageView) view.findViewById(R.id.more_list_item_img);
      More more = getItem(position);
      mTextView.setText(more.getName());
      mImageView.setImageResource(more.getResid());
      return view;
    }
  }

}
