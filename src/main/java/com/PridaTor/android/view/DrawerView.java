/*
 * Builds the app's side menu for a host activity and handles taps on its rows. initSlidingMenu
 * attaches the menu layout, clears any remembered update result and calls initView, which binds
 * the views, registers this object as their listener and fills in role, lock state and name from
 * preferences. Several views and the update result are static, so static methods can refresh the
 * drawer from other screens; those fields hold whatever the latest initView bound. The
 * gateway-switch tap rescans on a pool thread and posts message 103 to the Handler, which
 * dismisses the loading dialog and starts the login screen again.
 */
package com.PridaTor.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.activity.AboutActivity;
import com.PridaTor.android.activity.GatewayInfoActivity;
import com.PridaTor.android.activity.InitSetupActivity;
import com.PridaTor.android.activity.ShareActivity;
import com.PridaTor.android.activity.ThemeActivity;
import com.PridaTor.android.activity.UserInfoActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.UpdateResult;
import com.PridaTor.android.task.StartScanTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.HelpUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class DrawerView implements View.OnClickListener {

    /**
     * Role codes matching the saved "Level" preference; only LEVEL_MATER keeps the manager,
     * gateway name and gateway password rows visible.
     */
    private final static int LEVEL_MATER = 0;
    private final static int LEVEL_FAMILY = 1;
    private final static int LEVEL_USER = 2;
    private final static int LEVEL_BLACK = 3;

    public static String TAG = DrawerView.class.getSimpleName();

    SlidingMenu slidingMenu;

    private RelativeLayout manager_Layout, gatewayname_Layout, gatewaypwd_Layout,
            gateway_Layout, init_Layout, change_Layout, theme_Layout, share_Layout, help_Layout, about_Layout;

    /**
     * Static so the static update methods reach the most recently built drawer; they stay null
     * until initView runs.
     */
    private static TextView topTxMaterName, gatewayTxName, gatewayTxId;
    private TextView topTxLevel;
    private ImageView topImage;
    private static ImageView gatewayIvLock, updateSignIv;
    private LinearLayout iconTop_Layout;

    /**
     * Latest result passed to hasVersionUpdate, forwarded to the gateway info screen when set.
     */
    private static UpdateResult updateResult = null;

    private LoadingDialog loginDialog;
    private final Activity activity;

    public DrawerView(Activity activity){
        this.activity = activity;
    }

    @SuppressLint("HandlerLeak")
    Handler mSlideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            go(msg.what, msg.obj);
        }
    };

    public SlidingMenu initSlidingMenu() {
        slidingMenu = new SlidingMenu(activity);
        slidingMenu.attachToActivity(activity, 1);
        slidingMenu.setMenu(R.layout.activity_maininterface_two);
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                Logger.i(TAG, "slidemenu is open!");
            }
        });
        // Clearing here drops any result reported before this drawer was built, so
        // hasVersionUpdate must be called after initSlidingMenu for the gateway screen to receive
        // it.
        updateResult = null;
        initView();
        return slidingMenu;
    }

    private void initView() {
        topImage = (ImageView) slidingMenu.findViewById(R.id.left_slide_top_ivs);
        topTxLevel = (TextView) slidingMenu.findViewById(R.id.left_slide_top_tx_levels);
        topTxMaterName = (TextView) slidingMenu.findViewById(R.id.left_slide_top_tx_masternames);
        gatewayTxName = (TextView) slidingMenu.findViewById(R.id.left_slide_gateway_tx_names);
        gateway_Layout = (RelativeLayout) slidingMenu.findViewById(R.id.left_slide_gateways);
        updateSignIv = (ImageView) slidingMenu.findViewById(R.id.left_slide_gateway_update_ivs);
        init_Layout = (RelativeLayout) slidingMenu.findViewById(R.id.left_slide_inits);
        change_Layout = (RelativeLayout) slidingMenu.findViewById(R.id.left_slide_changegateways);
        theme_Layout = (RelativeLayout) slidingMenu.findViewById(R.id.left_slide_themes);
        share_Layout = (RelativeLayout) slidingMenu.findViewById(R.id.left_slide_shares);
        help_Layout = (RelativeLayout) slidingMenu.findViewById(R.id.left_slide_helps);
        about_Layout = (RelativeLayout) slidingMenu.findViewById(R.id.left_slide_abouts);
        iconTop_Layout = (LinearLayout) slidingMenu.findViewById(R.id.left_slide_top_icon_layouts);
        manager_Layout = (RelativeLayout) slidingMenu.findViewById(R.id.left_slide_manager);
        gatewayname_Layout = (RelativeLayout) slidingMenu.findViewById(R.id.left_slide_gatewayname);
        gatewaypwd_Layout = (RelativeLayout) slidingMenu.findViewById(R.id.left_slide_gatewaypwd);
        gatewayIvLock = (ImageView) slidingMenu.findViewById(R.id.left_slide_gateway_iv);
        gatewayTxId = (TextView) slidingMenu.findViewById(R.id.left_slide_gateway_tx_id);
        gateway_Layout.setOnClickListener(this);
        init_Layout.setOnClickListener(this);
        change_Layout.setOnClickListener(this);
        manager_Layout.setOnClickListener(this);
        gatewayname_Layout.setOnClickListener(this);
        gatewaypwd_Layout.setOnClickListener(this);
        theme_Layout.setOnClickListener(this);
        share_Layout.setOnClickListener(this);
        help_Layout.setOnClickListener(this);
        about_Layout.setOnClickListener(this);
        iconTop_Layout.setOnClickListener(this);

        // The default -1 matches no role, so with no saved level the three master rows are hidden
        // and the top icon and label keep their layout defaults.
        int lvl = ZHPrefsUtil.getInstance().getInt("Level", -1);
        if (lvl != LEVEL_MATER) {
            manager_Layout.setVisibility(View.GONE);
            gatewayname_Layout.setVisibility(View.GONE);
            gatewaypwd_Layout.setVisibility(View.GONE);
        }

        switch (lvl) {
            case LEVEL_MATER:
                topImage.setImageResource(R.drawable.set_user_master);
                topTxLevel.setText("主人");
                break;
            case LEVEL_FAMILY:
                topImage.setImageResource(R.drawable.set_user_family);
                topTxLevel.setText("家人");
                break;
            case LEVEL_USER:
                topImage.setImageResource(R.drawable.set_user_custom);
                topTxLevel.setText("客人");
                break;
            case LEVEL_BLACK:
                topImage.setImageResource(R.drawable.set_user_blacklist);
                topTxLevel.setText("黑名单");
                break;
        }
        // A missing "IsAllow" counts as allowed and shows the open lock.
        boolean isCtrl = ZHPrefsUtil.getInstance().getBoolean("IsAllow", true);
        if (isCtrl) {
            gatewayIvLock.setImageResource(R.drawable.set_gateway_open);
        } else {
            gatewayIvLock.setImageResource(R.drawable.set_gateway_close);
        }
        updateMaterName();
        // The init row is hidden first and shown only when HelpUtil.isFixedWiFi returns true for
        // this activity.
        init_Layout.setVisibility(View.GONE);
        if (HelpUtil.isFixedWiFi(activity)) {
            init_Layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks MasterName, else ClientName, else a fixed default, treating blank, "(null)" and "null"
     * as missing; for example MasterName "  " and ClientName "" give the default.
     */
    public static void updateMaterName() {
        String masterName = ZHPrefsUtil.getInstance().getString("MasterName", "");
        if (masterName.trim().equals("") || masterName.equals("(null)") || masterName.equals("null")) {
            masterName = ZHPrefsUtil.getInstance().getString("ClientName", "");
        }
        if (masterName.trim().equals("") || masterName.equals("(null)") || masterName.equals("null")) {
            masterName = "用户";
        }
        // No drawer may have been built yet (ClientManageSetActivity calls this regardless).
        if (topTxMaterName != null)
            topTxMaterName.setText(masterName);
    }

    /**
     * Has no null guard, unlike updateMaterName, so it must run only after initView has bound the
     * gateway views.
     */
    public static void updateGatewayInfo() {
        String gatewayname = ZHPrefsUtil.getInstance().getString("GatewayName");
        gatewayTxName.setText(gatewayname);
        System.out.println("asADSDDSD"+gatewayname);
        String gatewayid = ZHPrefsUtil.getInstance().getString("GatewayID");
        gatewayTxId.setText(gatewayid);
    }

    /**
     * A null result is ignored and the previous one kept, while a result whose isUpdate is false
     * still replaces it. The badge is only ever made visible here, and with no drawer built the
     * result is just stored.
     */
    public static void hasVersionUpdate(UpdateResult result) {
        if (result != null) {
            updateResult = result;
            if (updateSignIv != null) {
                if (updateResult.isUpdate())
                    updateSignIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Like updateGatewayInfo, this needs initView to have run first.
     */
    public static void updateGatewayLock(boolean isCtrl) {
        if (isCtrl) {
            gatewayIvLock.setImageResource(R.drawable.set_gateway_open);
        } else {
            gatewayIvLock.setImageResource(R.drawable.set_gateway_close);
        }
    }

    @SuppressLint("HandlerLeak")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_slide_top_icon_layouts:
                startActivity(UserInfoActivity.class, null);
                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            // Passes the stored update result under "IsUpdate" when there is one; otherwise the
            // gateway screen opens with no extras.
            case R.id.left_slide_gateways:
                if (updateResult != null) {
                    Bundle gBundle = new Bundle();
                    gBundle.putSerializable("IsUpdate", updateResult);
                    startActivity(GatewayInfoActivity.class, gBundle);
                } else {
                    startActivity(GatewayInfoActivity.class, null);
                }
                break;
            case R.id.left_slide_changegateways:
                showLoginDialog();
                // The scan list is cleared before scanning so only newly found gateways remain,
                // and the non-cancelable dialog stays up until message 103 reaches go.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        ZHApplication.getInstance().scanList.clear();
                        StartScanTask.scan(activity.getApplicationContext());
                        sendMsg(103, null);
                    }
                });
                break;
            case R.id.left_slide_inits:
                Bundle bundle = new Bundle();
                bundle.putBoolean("AgainInit", true);
                startActivity(InitSetupActivity.class, bundle);
                break;
            case R.id.left_slide_themes:
                startActivity(ThemeActivity.class, null);
                break;
            case R.id.left_slide_shares:
                startActivity(ShareActivity.class, null);
                break;
            case R.id.left_slide_helps:
                startActivity(com.PridaTor.android.activity.HelpActivity.class, null);
                break;
            case R.id.left_slide_abouts:
                startActivity(AboutActivity.class, null);
                break;
        }
    }

    private void startActivity(Intent aIntent) {
    }


    public void sendMsg(int aWhat, Object aObj) {
        // Takes a pooled Message from the handler; obj stays unset when aObj is null, which go
        // never reads anyway.
        Message msg = mSlideHandler.obtainMessage();
        msg.what = aWhat;
        if (aObj != null) {
            msg.obj = aObj;
        }
        mSlideHandler.sendMessage(msg);
    }

    private void go(int aWhat, Object aObj) {
        // Every message closes the loading dialog first, whatever its code.
        if (loginDialog != null)
            loginDialog.dismiss();
        // Codes 3 and 4 show failure toasts, 103 reopens login with AgainLogin set, and any other
        // code only dismisses the dialog.
        switch (aWhat) {
            case 3:
                Toast.makeText(activity, "限制连接修改失败", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(activity, "没有权限修改", Toast.LENGTH_SHORT).show();
                break;
            case 103:
                Intent intent = new Intent(activity, SideslipOneActivity.class);
                intent.putExtra("AgainLogin", true);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Extras are added only for a non-null bundle, and the new screen is started from the host
     * activity.
     */
    private void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    private void showLoginDialog() {
        // Back presses and outside touches cannot close it, so only go dismisses it; a new dialog
        // replaces the reference on each call.
        loginDialog = new LoadingDialog(activity);
        loginDialog.setCancelable(false);
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.show();
    }
}
