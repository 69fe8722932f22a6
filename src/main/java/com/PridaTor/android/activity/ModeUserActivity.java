/*
 * Edits an existing mode or creates a new one, where a mode is a named set of lamps and sockets
 * with an on/off action and an optional weekday and time schedule. onCreate binds the views, then
 * init fills curMode from the intent or a blank mode with id -1, copies the application's switch
 * list into allSwitchList and works out the preselected curSwitchList. init then posts message 1,
 * and go handles it by building ChoiceAdapter, which derives isSelectedMap (row index to selected)
 * from those two lists. Row taps and the full checkbox keep isSelectedMap and curSwitchList in
 * step. Confirm validates the input and hands the request to openAlterModePool on ThreadPool,
 * whose outcome returns through sendMsg and mHandler to go on the main thread.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.ModeResult;
import com.PridaTor.android.result.SwitchResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.EditUtil;
import com.PridaTor.android.utils.ListHeightUtil;
import com.PridaTor.android.utils.SpliUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义模式
 */
@SuppressLint("ResourceAsColor")
public class ModeUserActivity extends ZHActivity {

    public static  String TAG = ModeUserActivity.class.getSimpleName();
    /**
     * Static reference set in onCreate; it serves as the Context for the schedule intent and for
     * the background request in openAlterModePool.
     */
    public static  ModeUserActivity  instance;
    private LinearLayout             backgroundLayout;
    private LinearLayout             back;
    private LinearLayout             confirm;
    private ProgressBar              bar;
    private EditText                 editText;
    private Button                   on;
    private Button                   off;
    private RelativeLayout           timeLayout;
    private TextView                 timeTx;
    private TextView                 titleName;
    private RelativeLayout           mTitleLayout;
    private CheckBox                 fullCheck;
    private ListView                 switchLv;
    // 所有灯/插座
    private List< SwitchResult >     allSwitchList     = new ArrayList< SwitchResult >();
    // 当前选中的灯/插座
    private List< SwitchResult >     curSwitchList     = new ArrayList< SwitchResult >();
    /**
     * Mode being edited, taken from the "CurModeInfo" extra or built in init with id -1; id 1 is
     * treated as the default mode, whose name, action and selection cannot be changed.
     */
    private ModeResult               curMode;
    private ChoiceAdapter            adapter;
    /**
     * Schedule strings sent on confirm; loaded from curMode in init and replaced by the
     * TimeTaskActivity result, with an empty runtime meaning no schedule at startup.
     */
    private String                   runtime           = "";
    private String                   weekday           = "";
    private Button                   opentwo;
    private Button                   closetwo;
    private TextView                 charactertwo;
    /**
     * Set by the close timer button and cleared by the open timer button; while true, confirm
     * sends empty weekday and runtime whatever the fields hold.
     */
    private Boolean                  isTimeOff         = false;
    private String                   runtime2          = "";
    private String                   weekday2          = "";
    // 1：打开 0：关闭
    private int                      isOn              = 1;
    private int                      isOn3             = 0;
    // 列表各项的选中状态
    @SuppressLint("UseSparseArrays")
    private HashMap< Integer, Boolean > isSelectedMap = new HashMap< Integer, Boolean >();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity (the main
     * thread), so go always runs where views may be touched, even for messages sent from
     * ThreadPool.
     */
    @SuppressLint ("HandlerLeak")
    Handler                            mHandler       = new Handler()
                                                      {
                                                          @Override
                                                          public void handleMessage(Message msg)
                                                          {
                                                              go(msg.what, msg.obj);
                                                          }
                                                      };

    /**
     * findViewById must run before init because init writes to the views, and setListener comes
     * last so handlers see initialised state.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.mode_user_activity);
        findViewById();
        init();
        setListener();
        // setOnClickListener in setListener marks the view clickable, so this call has to follow
        // it; the schedule row then responds only after the open timer button is pressed.
        timeLayout.setClickable(false);

    }

    /**
     * Private no-argument overload, separate from Activity.findViewById(int), that binds every
     * view field once.
     */
    private void findViewById()
    {
        backgroundLayout = (LinearLayout) findViewById(R.id.mode_user_activity_layout_bg);
        back = (LinearLayout) findViewById(R.id.mode_user_back);
        confirm = (LinearLayout) findViewById(R.id.mode_user_confirm);
        bar = (ProgressBar) findViewById(R.id.mode_user_title_bar);
        editText = (EditText) findViewById(R.id.mode_user_name_edit);
        on = (Button) findViewById(R.id.mode_user_switch_on);
        off = (Button) findViewById(R.id.mode_user_switch_off);
        timeLayout = (RelativeLayout) findViewById(R.id.mode_user_timetask_layout);
        timeTx = (TextView) findViewById(R.id.mode_user_tasktime_tx);
        titleName = (TextView) findViewById(R.id.mode_user_title_name);
        mTitleLayout = (RelativeLayout) this.findViewById(R.id.modeuser_title_background);
        // The saved theme color resource doubles as the title background, with green as the
        // fallback when no preference is stored.
        int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",R.color.theme_color_green);
        this.mTitleLayout.setBackgroundResource(titleBg);
        fullCheck = (CheckBox) findViewById(R.id.mode_switch_checkbox);
        switchLv = (ListView) findViewById(R.id.mode_switch_lv);
        opentwo = (Button) findViewById(R.id.opentwo);
        closetwo = (Button) findViewById(R.id.closetwo);
        charactertwo = (TextView) findViewById(R.id.charactertwo);

    }

    private void init()
    {
        int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg",R.drawable.background_2);
        this.backgroundLayout.setBackgroundResource(resid);
        // Null when the screen is opened to create a mode, which takes the branch below.
        curMode = (ModeResult) getIntent().getSerializableExtra("CurModeInfo");
        if (curMode == null)// 新建模式 没有当前模式
        {
            curMode = new ModeResult();
            curMode.setDevices("");
            curMode.setPorts("");
            curMode.setIsSwitch(1);
            // Id -1 marks a new mode; openAlterModePool turns it into an empty id before sending,
            // and the confirm handler always checks the name of a new mode for duplicates.
            curMode.setModeid(-1);
            curMode.setModename("新建模式");
            curMode.setRuntime("");
            curMode.setWeekday("");

            // Optional extra that preselects one switch; for a new mode its empty devices and
            // ports match no branch in initCurSwitchInfo, so this entry is the whole starting
            // selection.
            SwitchResult curResult = (SwitchResult) getIntent().getSerializableExtra("CurLampInfo");
            // 加灯界面进入
            if (curResult != null)
            {
                 curSwitchList.add(curResult);
            }
        }

        if (curMode.getModeid() == 1)// 默认模式 不允许更改
        {
            editText.setEnabled(false);
            fullCheck.setEnabled(false);
        }
        // editText is still empty at this point because the name is set only below, so initSwitch
        // colors the buttons and sets isOn here without rewriting any name.
        initSwitch(curMode.getIsSwitch());
        initTimeSwitch(curMode.getRuntime());

        // getModename must not be null here; a new mode has the placeholder name set above, so the
        // title and edit box show it.
        if (!curMode.getModename().equals(""))
        {
            titleName.setText(curMode.getModename());
            editText.setText(curMode.getModename());
        }
        // Must run before sendMsg(1) so that curSwitchList is complete when ChoiceAdapter reads
        // it.
        initCurSwitchInfo(curMode);

        runtime = curMode.getRuntime();
        weekday = curMode.getWeekday();

        // A non-empty runtime shows the formatted weekday and time and selects the open timer
        // button; otherwise the timer labels are greyed.
        if (runtime.equals("") == false)
        {
            timeTx.setText(SpliUtil.spliTimeTaskStr(weekday, runtime));
            opentwo.setSelected(true);
            timeLayout.setClickable(true);
        }
        else
        {
            closetwo.setSelected(true);
            timeTx.setTextColor(Color.LTGRAY);
            charactertwo.setTextColor(Color.LTGRAY);
        }
        // Posting instead of calling go directly defers building the adapter to a later turn of
        // the main loop, after onCreate has returned.
        sendMsg(1, null);
    }

    /**
     * Called only with curMode, so result and curMode are the same object. Devices and ports are
     * parallel pipe-separated lists, where the i-th device pairs with the i-th port: devices "3|5"
     * with ports "1|2" selects device 3 port 1 and device 5 port 2. Every selected entry is the
     * same object held in allSwitchList.
     */
    private void initCurSwitchInfo(ModeResult result)
    {
        try
        {

            for (int i = 0; i < mZhApplication.getSwitchList().size(); i++)
            {
                this.allSwitchList.add(mZhApplication.getSwitchList().get(i));
            }

            // The default mode always covers every switch.
            if (curMode.getModeid() == 1)
            {
                for (int i = 0; i < mZhApplication.getSwitchList().size(); i++)
                {
                    this.curSwitchList.add(mZhApplication.getSwitchList().get(i));
                }

                return;
            }

            // Devices "0" with ports "0" stands for all switches.
            if (curMode.getDevices().equals("0") && curMode.getPorts().equals("0"))// 全部
            {
                for (int i = 0; i < mZhApplication.getSwitchList().size(); i++)
                {
                    this.curSwitchList.add(mZhApplication.getSwitchList().get(i));
                }
                return;
            }

            // A ports string longer than one character goes to the split branch; a two-digit
            // single port such as "12" still works here because split returns one element. An
            // empty string (a new mode) matches neither branch and adds nothing.
            if (result.getPorts().length() > 1)
            {
                String[] pArray = result.getPorts().split("\\|");
                String[] dArray = result.getDevices().split("\\|");
                for (int i = 0; i < dArray.length; i++)
                {
                    for (int j = 0; j < this.allSwitchList.size(); j++)
                    {
                        // Device ids and ports are ints, so they are compared in string form with
                        // the split parts.
                        if (dArray[i].equals(this.allSwitchList.get(j).getDeviceid() + "")
                                && pArray[i].equals(this.allSwitchList.get(j).getPort() + ""))
                        {
                            this.curSwitchList.add(this.allSwitchList.get(j));
                        }
                    }
                }

            }
            else if (result.getPorts().length() == 1)
            {
                // A one-character ports string names one port; every switch whose port and device
                // id both match is added.
                for (int i = 0; i < this.allSwitchList.size(); i++)
                {
                    if (result.getPorts().equals(this.allSwitchList.get(i).getPort() + "")
                            && result.getDevices().equals(this.allSwitchList.get(i).getDeviceid() + ""))
                    {
                        this.curSwitchList.add(this.allSwitchList.get(i));
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception is logged and swallowed, and the lists keep whatever had been added
            // before it.
            Logger.e(TAG, "初始化自定义模式列表失败");
        }

    }

    /**
     * isSwitch is 1 for on and anything else for off. The mode name is rewritten to match, swapping the
     * words for open and close, e.g. a name containing the close word becomes the open word when
     * switched on.
     */
    private void initSwitch(int isSwitch)
    {
        // The stored theme color resource marks the active button, and theme_gray marks the other
        // one.
        int resid = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",R.color.theme_color_green);
        String modeName = editText.getText().toString();
        if (isSwitch == 1)
        {

            // isOn is the value sent as swtch when the mode is confirmed.
            isOn = 1;
            on.setBackgroundResource(resid);
            off.setBackgroundResource(R.drawable.theme_gray);
            if (modeName != null && modeName.contains("关闭"))
            {
                modeName = modeName.replace("关闭", "打开");
                editText.setText(modeName);
            }
        }

        else
        {
            isOn = 0;
            on.setBackgroundResource(R.drawable.theme_gray);
            off.setBackgroundResource(resid);
            if (modeName != null && modeName.contains("打开"))
            {
                modeName = modeName.replace("打开", "关闭");
                editText.setText(modeName);
            }
        }
    }

    /**
     * Picks which timer button is highlighted from whether curMode's runtime is empty; the
     * selection and text colors are set in init.
     */
    private void initTimeSwitch(String d)
    {
        int resid = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",R.color.theme_color_green);
        if (curMode.getRuntime().equals(""))
        {
            opentwo.setBackgroundResource(R.drawable.theme_gray);
            closetwo.setBackgroundResource(resid);
        }
        else
        {
            opentwo.setBackgroundResource(resid);
            closetwo.setBackgroundResource(R.drawable.theme_gray);
        }

    }

    /**
     * 设置监听器
     */
    private void setListener()
    {

        // back按钮--取消
        back.setOnClickListener(new OnClickListener() {

            public void onClick(View v)
            {
                // Closes without saving; nothing is sent.
                finish();
            }
        });

        // confirm按钮--确定
        confirm.setOnClickListener(new OnClickListener() {

            public void onClick(View v)
            {

                // The network check comes first, so an offline user gets the shared network error
                // instead of validation messages.
                if (!ZHAppUtil.isOnline(ModeUserActivity.this))
                {
                    ZHActivity.instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
                    return;
                }

                String name = editText.getText().toString();
                // The name is filtered before the empty check, so a name made only of filtered
                // characters counts as empty.
                name = EditUtil.StringFilter(name);
                if (name == null || name.trim().equals(""))
                {
                    Toast.makeText(getApplicationContext(), "名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // curSwitchList is kept in step with row taps and the full checkbox, so its size
                // is the current selection count.
                if (curSwitchList.size() == 0)
                {
                    Toast.makeText(getApplicationContext(), "请添加设备", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The duplicate-name check runs for a new mode and when the name was changed, so
                // saving a mode under its own unchanged name is not rejected as a duplicate of itself.
                if (curMode.getModeid() == -1 || name.equals(curMode.getModename()) == false)
                {
                    // Scans every loaded mode name; a single exact match rejects the name.
                    boolean isNew = true;
                    if(mZhApplication.getModeList()!=null)
                    {
                        int len = mZhApplication.getModeList().size();
                        for(int i=0;i<len;i++)
                        {
                            if(mZhApplication.getModeList().get(i).getModename()!=null&&mZhApplication.getModeList().get(i).getModename().equals(name))
                            {
                                isNew = false;
                            }
                        }
                    }

                    if (isNew==false)
                    {
                        Toast.makeText(getApplicationContext(), "模式名称重复,请重新命名", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                // Showing the bar and hiding confirm blocks a second submit until go restores them
                // on failure or closes the screen on success.
                bar.setVisibility(View.VISIBLE);
                confirm.setVisibility(View.INVISIBLE);
                // The selection is rebuilt from isSelectedMap, so the order of devices and ports
                // sent follows allSwitchList rather than the order of taps.
                curSwitchList.clear();
                for (int i = 0; i < allSwitchList.size(); i++)
                {
                    if (isSelectedMap.get(i) == true)
                    {
                        curSwitchList.add(allSwitchList.get(i));
                    }
                }
                Logger.i(TAG, "curMode.getModeid():" + curMode.getModeid());
                Logger.i(TAG, "333333333333333333333333");
                System.out.println("5555555555555555555555555555555555==============" + timeTx);
                // isTimeOff is true only after the "close" timer button was pressed in this session;
                // then the weekday and runtime are sent empty, which clears the schedule.
                // Otherwise the values loaded from the mode or returned by TimeTaskActivity are
                // sent.
                if (isTimeOff)
                {
                    openAlterModePool(name, curMode.getModeid() + "", SpliUtil.spliDeviceids(curSwitchList),
                            SpliUtil.spliPorts(curSwitchList), "", "", isOn);
                    System.out.println("6666666666666666666666666666666666==============" + timeTx);
                }
                else
                {
                    openAlterModePool(name, curMode.getModeid() + "", SpliUtil.spliDeviceids(curSwitchList),
                            SpliUtil.spliPorts(curSwitchList), weekday, runtime, isOn);
                    System.out.println("77777777777777777777777777777777777==============" + timeTx);
                }

            }

        });
        // 点击设置时间区间
        timeLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v)
            {

                // Passes the current runtime and weekday so the picker starts from them; the
                // choice comes back through onActivityResult.
                Intent it = new Intent(ModeUserActivity.instance, TimeTaskActivity.class);
                it.putExtra("ModeTime", runtime);
                it.putExtra("ModeDate", weekday);
                startActivityForResult(it, Settings.REQUESTCODE_NORMAL);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }

        });
        // 打开按钮
        on.setOnClickListener(new OnClickListener() {

            public void onClick(View v)
            {
                // For the default mode the action stays as loaded and only a toast is shown.
                if (curMode != null && curMode.getModeid() == 1)// 默认模式不允许更改
                {
                    Toast.makeText(getApplicationContext(), "当前模式无法更改该默认设定", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    initSwitch(1);
                }
            }
        });
        // 关闭按钮
        off.setOnClickListener(new OnClickListener() {

            public void onClick(View v)
            {
                if (curMode != null && curMode.getModeid() == 1)// 默认模式不允许更改
                {
                    Toast.makeText(getApplicationContext(), "当前模式无法更改该默认设定", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    initSwitch(0);
                }
            }
        });

        opentwo.setOnClickListener(new OnClickListener() {

            public void onClick(View v)
            {
                // Re-enables the schedule row and clears isTimeOff; runtime and weekday still hold
                // their last values, so confirm sends them again.
                timeTx.setTextColor(Color.GRAY);
                timeLayout.setClickable(true);
                charactertwo.setTextColor(getResources().getColor(R.color.common_global_textfirst_color));
                isTimeOff = false;
                int resid = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",R.color.theme_color_green);
                opentwo.setBackgroundResource(resid);
                closetwo.setBackgroundResource(R.drawable.theme_gray);
            }
        });
        closetwo.setOnClickListener(new OnClickListener() {

            // Greys the schedule and blocks the row; runtime and weekday are kept, and only
            // isTimeOff makes confirm send empty values.
            public void onClick(View v)
            {
                timeTx.setTextColor(Color.LTGRAY);
                charactertwo.setTextColor(Color.LTGRAY);
                timeLayout.setClickable(false);
                timeTx.setText("未设置");
                System.out.println("acaccacacccacccccacac" + timeTx);
                timeTx.setText(SpliUtil.spliTimeTaskStr("", ""));
                System.out.println("9999999999999999" + timeTx);
                System.out.println("cddccddccddcdcddccd" + timeTx);
                isTimeOff = true;
                int resid = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",R.color.theme_color_green);
                opentwo.setBackgroundResource(R.drawable.theme_gray);
                closetwo.setBackgroundResource(resid);
            }
        });

        // CompoundButton toggles its checked state before calling the click listener, so
        // isChecked() already holds the new state. Every row takes that state, and curSwitchList
        // is then rebuilt in allSwitchList order, ending up empty or full.
        fullCheck.setOnClickListener(new OnClickListener() {

            public void onClick(View v)
            {
                try
                {
                    if (curMode == null || curMode.getModeid() != 1)// 默认模式不允许更改
                    {
                        int len = isSelectedMap.size();
                        for (int i = 0; i < len; i++)
                        {
                            isSelectedMap.put(i, fullCheck.isChecked());
                        }

                        curSwitchList.clear();
                        for (int j = 0; j < isSelectedMap.size(); j++)
                        {
                            if (isSelectedMap.get(j) == true)
                            {
                                curSwitchList.add(allSwitchList.get(j));
                            }
                        }
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "当前模式无法更改该默认设定", Toast.LENGTH_SHORT).show();
                    }

                }
                catch (Exception e)
                {
                    Logger.e(TAG, "Error while fullBox", e);
                }
            }
        });
        // Toggles one row. Membership is decided by matching device id and port in curSwitchList,
        // not by the map, and the full checkbox is then recomputed. Example with rows A, B, C
        // where A is selected: tapping B gives {0:true,1:true,2:false} and leaves the box
        // unchecked; tapping C as well makes all true and checks it.
        switchLv.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView< ? > parent, View view, int position, long id)
            {
              try
              {
	                  if (curMode == null || curMode.getModeid() != 1)// 默认模式不允许更改
	                  {
	                      boolean isCheck = false;
	                      for (int i = 0; i < curSwitchList.size(); i++)// 当前模式灯端口
	                      {
	                          int p = curSwitchList.get(i).getPort();
	                          int d = curSwitchList.get(i).getDeviceid();
	                          if (allSwitchList.get(position).getPort() == p
	                                  && allSwitchList.get(position).getDeviceid() == d)
	                          {
	                              isCheck = true;
	                          }
	                      }
	
	                      // The map takes the opposite of the current membership, so tapping a
	                      // selected row deselects it.
	                      isSelectedMap.put(position, isCheck == true ? false : true);
	                      if (isCheck == true)
	                      {
	
	                          for (int i = 0; i < curSwitchList.size(); i++)// 当前模式灯端口
	                          {
	                              int p = curSwitchList.get(i).getPort();
	                              int d = curSwitchList.get(i).getDeviceid();
	                              if (allSwitchList.get(position).getPort() == p
	                                      && allSwitchList.get(position).getDeviceid() == d)
	                              {
	                                  // Removes the entry whose device id and port match the
	                                  // tapped switch.
	                                  curSwitchList.remove(i);
	                              }
	                          }
	                      }
	                      else
	                      {
	
	                          // The added object is the allSwitchList entry itself, the same kind
	                          // of entry initCurSwitchInfo adds.
	                          curSwitchList.add(allSwitchList.get(position));
	                      }
	                      if (adapter != null)
	                      {
	                          adapter.notifyDataSetChanged();
	                      }
	                      // The box is checked only if every row in the map is selected.
	                      boolean isAllCheck = true;
	                      for (int i = 0; i < isSelectedMap.size(); i++)
	                      {
	                          if (isSelectedMap.get(i) == false)
	                          {
	                              isAllCheck = false;
	                          }
	                      }
	                      if (isAllCheck == true)
	                      {
	                          fullCheck.setChecked(true);
	                      }
	                      else
	                      {
	                          fullCheck.setChecked(false);
	                      }
	                  }
	                  else
	                  {
	                      Toast.makeText(getApplicationContext(), "当前模式无法更改该默认设定", Toast.LENGTH_SHORT).show();
	                  }

              }
              catch (Exception e)
              {
            	  e.printStackTrace();
              }

            }

        });

    }

    /**
     * Shows every switch as one row with a check image; its constructor rewrites the outer
     * isSelectedMap, and getView reads that map, so it must be rebuilt whenever the lists are
     * replaced.
     */
    private class ChoiceAdapter extends BaseAdapter
    {

        private LayoutInflater inflater;
        private List< SwitchResult >    allList;
        private List< SwitchResult >    selectedList;
        private Context mContext;
        private int lampBgRes;

        public ChoiceAdapter(Context context, List< SwitchResult > allL, List< SwitchResult > selectedL)
        {
            this.inflater = LayoutInflater.from(context);
            this.allList = allL;
            this.selectedList = selectedL;
            this.mContext = context;
            this.lampBgRes = ZHPrefsUtil.getInstance().getInt("DefaultLampBg", R.drawable.theme_green_cycle);
            initMap();
        }

        /**
         * Resets every position to false, then marks each row whose device id and port match an
         * entry in selectedList. Matching by value rather than by object lets entries from the
         * intent count as selected.
         */
        @SuppressLint ("UseSparseArrays")
        private void initMap()
        {
            for (int i = 0; i < allList.size(); i++)
            {
                isSelectedMap.put(i, false);
            }
            for (int i = 0; i < allList.size(); i++)// 选中或放入开灯集合
            {
                for (int j = 0; j < selectedList.size(); j++)
                {// 查找新集合中是否存含有相应灯
                    int d = allList.get(i).getDeviceid();
                    int p = allList.get(i).getPort();
                    if (selectedList.get(j).getDeviceid() == d && selectedList.get(j).getPort() == p)
                    {
                        isSelectedMap.put(i, true);
                    }
                }
            }

        }

        public int getCount()
        {
            return allList.size();
        }

        public Object getItem(int position)
        {
            return allList.get(position);
        }

        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Reuses recycled row views through the ViewHolder stored as the view tag, so findViewById
         * runs only when a row is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.mode_add_device_activity_item, null);
                holder = new ViewHolder();
                holder.mLampImg = (ImageView) convertView.findViewById(R.id.mode_choice_item_lampimg);
                holder.mLampImgBg = (ImageView) convertView.findViewById(R.id.mode_choice_item_lampimg_bg);
                holder.mLampName = (TextView) convertView.findViewById(R.id.mode_choice_item_name);
                holder.mBox = (ImageView) convertView.findViewById(R.id.mode_choice_item_cb);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            SwitchResult lampInfo = allList.get(position);
            // Label rules: an empty name gives a type-based label, so a lamp with device 3 and
            // port 1 shows "灯 3.1"; a name that equals one of the two generic words gets "
            // device.port" appended; any other name is shown as is.
            if (lampInfo.getName() == null || lampInfo.getName().equals(""))
            {
                if (lampInfo.getDevicetype().equals("lamp"))
                {
                    holder.mLampName.setText("灯 " + lampInfo.getDeviceid() + "." + lampInfo.getPort());
                }
                else
                {
                    holder.mLampName.setText("插座 " + lampInfo.getDeviceid() + "." + lampInfo.getPort());
                }
            }
            else if(lampInfo.getName().equals("灯") || lampInfo.getName().equals("插座"))
            {
                holder.mLampName.setText(lampInfo.getName()+" "+lampInfo.getDeviceid()+"."+lampInfo.getPort());
            }
            else
            {
                holder.mLampName.setText(lampInfo.getName());
            }

            // The check image comes only from isSelectedMap, so toggles show after
            // notifyDataSetChanged.
            if (isSelectedMap.get(position) == true)
            {
                holder.mBox.setImageResource(R.drawable.right_checkbox_checked);
            }
            else
            {
                holder.mBox.setImageResource(R.drawable.right_checkbox_unchecked);
            }

            return convertView;
        }

        private class ViewHolder
        {
            private ImageView mLampImg;
            private ImageView mLampImgBg;
            private TextView  mLampName;
            private ImageView mBox;
        }
    }

    /**
     * 编辑模式
     */
    private void openAlterModePool(final String modename, final String modeid, final String deviceids,
            final String ports, final String weekday, final String runtime, final int swtch)
    {
        // Runs on a pool thread, so it touches no views and reports every outcome through sendMsg.
        ThreadPool.execute(new Runnable() {

            public void run()
            {

                String creatResult = "";
                String id = modeid;
                // A new mode is sent with an empty id.
                if (id.equals("-1"))
                {
                    id = "";
                }
                // 本地
                boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
                if (isLocal)
                {
                    creatResult = CommonPollTask.doAsynRequest(instance, Values.updateMode_Url(instance, id, modename,
                            deviceids, ports, weekday, runtime, swtch, "", "", "", "", ""), "cgs_do_altermode", false, Settings.TIMEOUT_NORMAL);
                }
                else
                {
                    creatResult = HttpAccessTo.post(HttpAccessTo.do_AlterMode_Params(instance, id, modename, deviceids,
                            ports, weekday, runtime, swtch + "", "", "", "", "", ""));
                }

                // An empty response is handled the same way as a failed status.
                if (creatResult.equals("") == false)
                {
                    // Status 0 reports success, 12 reports no permission, and anything else
                    // reports failure.
                    int status = JsonAllResult.jsonStatus(creatResult);
                    if (status == 0)
                    {
                        try
                        {
                            // Waits 200 ms before reporting success; an interrupt is logged, and
                            // success is still reported.
                            Thread.sleep(200);
                        }
                        catch (InterruptedException e)
                        {
                            Logger.e(TAG, "Error while create success wait", e);
                        }
                        sendMsg(Settings.MSGWHAT_SUCCESS, null);// 取消进度条，并返回上一界面
                    }
                    else if (status == 12)
                    {
                        sendMsg(Settings.MSGWHAT_NO_PERMISSION, null);// 提示无权限
                    }
                    else
                    {
                        sendMsg(Settings.MSGWHAT_FAILURE, null);// 取消进度条
                    }
                }
                else
                {
                    sendMsg(Settings.MSGWHAT_FAILURE, null);// 取消进度条
                }
            }
        });
    }

    /**
     * Can be called from any thread; obtainMessage reuses pooled messages, and obj is set only
     * when non-null.
     */
    public void sendMsg(int m, Object o)
    {
        Message msg = mHandler.obtainMessage();
        msg.what = m;
        if (o != null)
        {
            msg.obj = o;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Runs on the main thread through mHandler; message 1 builds the list, and the other cases
     * handle the save result.
     */
    private void go(int m, Object o)
    {
        switch (m)
        {
            case 1:
                // A new adapter rebuilds isSelectedMap from the current lists through initMap.
                adapter = new ChoiceAdapter(ModeUserActivity.this, allSwitchList, curSwitchList);
                switchLv.setAdapter(adapter);
                // The list height is set explicitly from its rows once the adapter is attached.
                ListHeightUtil.setListViewHeight(switchLv, adapter);
                // The full checkbox starts checked only when every row is selected.
                if (isSelectedMap != null)
                {
                    boolean isAllCheck = true;
                    for (int i = 0; i < isSelectedMap.size(); i++)
                    {
                        if (isSelectedMap.get(i) == false)
                        {
                            isAllCheck = false;
                        }
                    }
                    fullCheck.setChecked(isAllCheck);
                }
                break;
            case Settings.MSGWHAT_SUCCESS:
                // Success closes the screen; the progress bar goes with it.
                finish();// 关闭进度条, 返回
                break;
            case Settings.MSGWHAT_FAILURE:
                // 关闭进度条
                confirm.setVisibility(View.VISIBLE);
                bar.setVisibility(View.INVISIBLE);
                break;
            case Settings.MSGWHAT_NO_PERMISSION:
                confirm.setVisibility(View.VISIBLE);
                bar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "您没有操作权限", Toast.LENGTH_SHORT).show();// 提示无权限
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on RESULTCODE_TIMEMASK, whatever the request code; a null data intent throws
     * inside the try and is logged.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Settings.RESULTCODE_TIMEMASK)
        {

            try
            {
                String time = data.getStringExtra("ModeTime");
                String date = data.getStringExtra("ModeDate");
                // Both extras are required; if either is missing, the schedule and the display
                // stay as they were.
                if (time != null && date != null)
                {
                    // Choosing a schedule switches the timer display back to enabled, but isTimeOff is
                    // not reset here; it is cleared only by pressing the open timer button.
                    runtime = time;
                    weekday = date;
                    timeTx.setText(SpliUtil.spliTimeTaskStr(weekday, runtime));
                    int resid = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",R.color.theme_color_green);
                    opentwo.setBackgroundResource(resid);
                    closetwo.setBackgroundResource(R.drawable.theme_gray);
                    opentwo.setSelected(true);
                    closetwo.setSelected(false);
                    timeTx.setTextColor(Color.GRAY);
                    charactertwo.setTextColor(Color.GRAY);
                }
            }
            catch (Exception e)
            {
                Logger.e(TAG, "Error while on activity result", e);
            }

        }
    }

}
