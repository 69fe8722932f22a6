/*
 * Edits one air-conditioner key of an infrared remote panel: a six-row mode list, where the last
 * row's name can be typed, and a cyclic temperature wheel from 16 to 30. The remote and the key
 * being edited arrive as intent extras; if there is no key, a new one is built and placed below
 * the remote's existing keys. Wheel selections, list clicks and the custom-name field all update
 * the shared fields curKey, tempStr, currentTypeIndex and username. On confirm, the key replaces
 * its id match in the remote or is appended, and the remote is packed to JSON and saved on a pool
 * thread. The outcome returns through mHandler, which hands the remote back to the caller or shows
 * a failure toast.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.adapter.NumberAdapter;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.KeyResult;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.ListHeightUtil;
import com.PridaTor.android.utils.PackJsonUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.TosAdapterView;
import com.PridaTor.android.view.WheelTextView;
import com.PridaTor.android.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调面板配置 activity
 *
 */
public class InfraredAirEditActivity extends ZHActivity implements View.OnClickListener{
	
	public static String TAG = InfraredAirEditActivity.class.getSimpleName();
	private RelativeLayout titleLayout;
	private LinearLayout backLayout;
	private LinearLayout confirmLayout;
	private ProgressBar titleBar;
	private ListView typeLv;
	private NumberAdapter tempAdapter;
	private RemoteResult curRemote = null;
	private ScrollView scrollView;
	private KeyResult curKey ;
    private boolean hasKey = false;
    /**
     * Icons, names and the list rows share one order, and it is the same index order that whatType
     * returns and resetKeyNameAndIcon switches on; index 5 is the user-named mode.
     */
    private Integer[] ress =  new Integer[]{R.drawable.icon_air_cold,R.drawable.icon_air_hot,
    		R.drawable.icon_air_wet,R.drawable.icon_air_wind,R.drawable.icon_air_auto,R.drawable.icon_air_user};
    private String[] names = new String[]{"制冷","制热","除湿","换气","自动","自定义"};
    private List<String> namelist = new ArrayList<String>();
    private int currentTypeIndex = 0;
    /**
     * Name used for the custom mode; replaced by the incoming key's name in initKey and by each
     * edit in the custom row.
     */
    private String username = "自定义";
    /**
     * Index 4 in tempsArray is "20", so the default index and tempStr agree.
     */
    private int currentTempIndex = 4;
    private String tempStr = "20";
    private LinearLayout tempTitleLayout;
	private TextView tempTitleTx;
    private WheelView mTemps = null;
    
    private String tempsArray[] = new String[]{"16","17","18","19","20","21","22","23","24","25","26","27","28","29","30"};
    private InputMethodManager imm;
    
    /**
     * Enlarges the newly selected wheel item and shrinks its two neighbours, then copies the
     * selection into tempStr. The view tag is read as the item's child index within the wheel.
     */
    private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        	((WheelTextView) view).setTextSize(20);
            int childIndex = Integer.parseInt(view.getTag().toString());
            int childCount = parent.getChildCount();
            if (childIndex < childCount-1) {
	            WheelTextView lastSelected1 = (WheelTextView) parent.getChildAt(childIndex+1);
	            lastSelected1.setTextSize(15);
            }
            if (childIndex > 0) {
            	WheelTextView lastSelected1 = (WheelTextView) parent.getChildAt(childIndex-1);
            	lastSelected1.setTextSize(15);
            }
            // Only tempStr changes here; curKey gets the new temperature when resetKeyNameAndIcon
            // runs on a list click or on confirm.
            formatData();
        }

        public void onNothingSelected(TosAdapterView<?> parent) {
        	
        }
    };
    
    
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infrared_air_edit_activity);
		// Views must be bound before init, because init writes to the title, the list and the
		// wheel.
		findViewById();
		init();
		
	}
	private void findViewById() {
		titleLayout = (RelativeLayout) findViewById(R.id.infrared_air_title_background);
		backLayout = (LinearLayout) findViewById(R.id.infrared_air_back);
		confirmLayout = (LinearLayout) findViewById(R.id.infrared_air_confirm);
		titleBar = (ProgressBar) findViewById(R.id.infrared_air_proBar);
		typeLv = (ListView) findViewById(R.id.temp_listview);
		mTemps = (WheelView) findViewById(R.id.air_temp_wheel);
		scrollView = (ScrollView) findViewById(R.id.air_edit_scroll);
		tempTitleLayout = (LinearLayout) findViewById(R.id.air_edit_temp_layout);
		tempTitleTx = (TextView) findViewById(R.id.air_edit_temp_title_tx);
		backLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
	}
	
	private void init(){
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
				R.color.theme_color_green);
		titleLayout.setBackgroundResource(titleBg);
		curRemote = (RemoteResult) getIntent().getSerializableExtra("InfraredInfo");
		curKey = (KeyResult) getIntent().getSerializableExtra("InfraredKeyInfo");
		// initKey runs first so that curKey is non-null for the steps after it.
		initKey();
		initKeyType(curKey);
		initTemp(curKey);
		// Re-applies the key's own mode so that its name, its temperature and the visibility of
		// the temperature section match the restored selection.
		resetKeyNameAndIcon(whatType(curKey.getKeyIcon()));
	}
	/**
	 * A key supplied by the caller is kept and marked as existing, so confirm replaces it rather
	 * than appending it. Otherwise a cold-mode key at 20 degrees is built and placed under the
	 * existing keys. For example, with 2 keys the id is 5 and y is 2.0 + 3.5 * 3 = 12.5.
	 */
	private void initKey() {
        if(curKey == null){
        	int k = remoteKeySize();
        	Log.i(TAG, "remoteKeySize" +remoteKeySize());
        	System.out.println("remoteKeySize" + remoteKeySize());
            curKey = new KeyResult();
            curKey.setKeyId(k+3);
            curKey.setKeyIcon("air_cold");
            curKey.setKeyName("制冷");
            curKey.setKeyTemp("20");
            curKey.setW(180);
            curKey.setH(60);
            curKey.setX((float) 8.0);
            curKey.setY((float) (2.0+3.5*(k+1)));
        }
        else{
            hasKey = true;
            if(curKey.getKeyName() != null){
            	username = curKey.getKeyName();
            }
        }
    }
	/**
	 * Returns 0 when there is no remote or when reading its key list throws.
	 */
	private Integer remoteKeySize() {
		try {
			if(curRemote != null){
				return curRemote.getrKeys().size();
			}
		} catch (Exception e) {
			Logger.e(TAG, "Error while remote num:\n" + e);
		}
		return 0;
	}
	/**
	 * namelist is filled only when the key has an icon, so the list adapter is set only then. The
	 * sixth entry shows the key's own name when the key is already custom.
	 */
	private void initKeyType(KeyResult key){
		if(key != null && key.getKeyIcon() != null ){
			currentTypeIndex = whatType(key.getKeyIcon());
			for (int i = 0; i < names.length; i++) {
				if (currentTypeIndex == 5 && i == 5) {
					namelist.add(curKey.getKeyName());
				} else {
					namelist.add(names[i]);
				}
			}
			TempAdapter adapter = new TempAdapter(this);
			typeLv.setAdapter(adapter);
			ListHeightUtil.setListViewHeight(typeLv, adapter);
			typeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Marks the tapped row, redraws the tick marks and rewrites the key's icon,
					// name and temperature for that mode.
					currentTypeIndex = position;
					adapter.notifyDataSetChanged();
					resetKeyNameAndIcon(position);
				}
			});
		}
	}
	
	/**
	 * Turns the stored temperature into a wheel index before the wheel is built, so the wheel
	 * opens on it.
	 */
	private void initTemp(KeyResult key){
		this.currentTempIndex = compareTemp(key.getKeyTemp());
		initWheel(tempStr);
	}
	private void initWheel(String step) {
        mTemps.setScrollCycle(true);
        tempAdapter = new NumberAdapter(this,tempsArray);
        mTemps.setAdapter(tempAdapter);
        // The selected item is enlarged by hand because the listener is attached only after
        // setSelection.
        mTemps.setSelection(currentTempIndex,true);
        ((WheelTextView) mTemps.getSelectedView()).setTextSize(20);
        mTemps.setOnItemSelectedListener(mListener);
        mTemps.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 滚轮操作期间阻止外层 ScrollView 拦截触摸事件
				if(event.getAction() == MotionEvent.ACTION_UP){
					scrollView.requestDisallowInterceptTouchEvent(false);
				}
				else{
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				// Returning false lets the wheel still handle the event itself.
				return false;
			}
		});
        // Syncs tempStr with the wheel's actual starting selection.
        formatData();
    }
	/**
	 * 同步滚轮当前选中的温度
	 */
	private void formatData(){
		currentTempIndex = mTemps.getSelectedItemPosition();
		tempStr = tempsArray[currentTempIndex]; 
	}
	/**
	 * Returns the index of the matching entry, or 4 ("20") when none matches. For example, "26"
	 * gives 10, and "31" gives 4.
	 */
	private Integer compareTemp(String tempstr){
        int select = 4;
        for(int i=0;i<tempsArray.length;i++){
            if(tempstr.equals(tempsArray[i])){
                select =i;
            }
        }
        return select;
    }
	/**
	 * Maps the icon string to the list index; an unknown icon falls back to 0, the cold mode.
	 */
	private Integer whatType(String icon){
        return icon.equals("air_cold")?0:icon.equals("air_hot")?1:icon.equals("air_wet")?2:icon.equals("air_wind")?3:
        icon.equals("air_auto")?4:icon.equals("air_user")?5:0;
    }
	/**
	 * The air-exchange and auto modes (3 and 4) store an empty temperature and hide the
	 * temperature section. Every other mode stores the current tempStr and shows the section. Mode
	 * 5 takes its name from username. The return value is always the empty string.
	 */
	private String resetKeyNameAndIcon(int position){
		if(curKey != null){
			switch (position) {
	            case 0:
					curKey.setKeyIcon("air_cold");
	                curKey.setKeyTemp(tempStr);
	                curKey.setKeyName("制冷");
	                tempTitleTx.setVisibility(View.VISIBLE);
	    			tempTitleLayout.setVisibility(View.VISIBLE);
	                break;
				case 1:
	                curKey.setKeyIcon("air_hot");
	                curKey.setKeyTemp(tempStr);
	                curKey.setKeyName("制热");
	                tempTitleTx.setVisibility(View.VISIBLE);
	    			tempTitleLayout.setVisibility(View.VISIBLE);
	                break;
	            case 2:
	                curKey.setKeyIcon("air_wet");
	                curKey.setKeyTemp(tempStr);
	                curKey.setKeyName("除湿");
	                tempTitleTx.setVisibility(View.VISIBLE);
	    			tempTitleLayout.setVisibility(View.VISIBLE);
	                break;
	            case 3:
	            	curKey.setKeyIcon("air_wind");
					curKey.setKeyTemp("");
	                curKey.setKeyName("换气");
	                tempTitleTx.setVisibility(View.INVISIBLE);
	    			tempTitleLayout.setVisibility(View.INVISIBLE);
	                break;
	            case 4:
					curKey.setKeyIcon("air_auto");
	                curKey.setKeyTemp("");
	                curKey.setKeyName("自动");
	                tempTitleTx.setVisibility(View.INVISIBLE);
	    			tempTitleLayout.setVisibility(View.INVISIBLE);
	                break;
	            case 5:
	            	curKey.setKeyIcon("air_user");
	            	curKey.setKeyTemp(tempStr);
	            	curKey.setKeyName(username);
	            	tempTitleTx.setVisibility(View.VISIBLE);
	    			tempTitleLayout.setVisibility(View.VISIBLE);
	            	break;
	            default:
	            	break;
	        }
		}
		return "";
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Restores the confirm button and hides the progress bar before handling the result,
			// so a failed save can be retried.
			confirmLayout.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.GONE);
			switch (msg.what) {
			case Settings.MSGWHAT_SUCCESS:
				Intent intent = new Intent();
				// The caller gets the whole edited remote back under result code RESULTCODE_AIR.
				intent.putExtra("InfraredInfo", curRemote);
				setResult(Settings.RESULTCODE_AIR, intent);
				finish();
				break;
			case Settings.MSGWHAT_FAILURE:
				Toast.makeText(getApplicationContext(), "按键添加失败", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Called from the pool thread. The message is handled on the thread that created the
	 * activity's handler, where the views can be touched.
	 */
	private void sendMsg(int m) {
		Message msg = mHandler.obtainMessage();
		msg.what = m;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.infrared_air_back:
			finish();
			break;
		case R.id.infrared_air_confirm:
			if (!ZHAppUtil.isOnline(this)) {
				ZHActivity.instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
				return;
			}
			if(curRemote != null){
				confirmLayout.setVisibility(View.GONE);
				titleBar.setVisibility(View.VISIBLE);
				// Applies the latest wheel value and custom name to curKey just before it is
				// saved.
				resetKeyNameAndIcon(whatType(curKey.getKeyIcon()));
				try {
					if (hasKey) {	     
						int k = -1;// 记录更改key在全部按键中的位置
				        Log.i(TAG, "curRemote.getrKeys().size() :"+curRemote.getrKeys().size());
				        System.out.println("curRemote.getrKeys().size()");
						// Finds the last key whose id matches curKey; if none matches, the
						// remote's key list is left as it was.
						for (int i = 0; i < curRemote.getrKeys()
								.size(); i++) {
							if (curKey.getKeyId() == curRemote
									.getrKeys().get(i).getKeyId()) {
								k = i;
							}
						}
						if (k != -1) {
							curRemote.getrKeys().set(k, curKey);
							Logger.i(TAG, "Error while reset key!");
						}
					}
					else{
						List<KeyResult> rkeys = curRemote.getrKeys();
						rkeys.add(curKey);
						curRemote.setrKeys(rkeys);
						// From here on the key counts as existing, so a retry after a failed save
						// replaces it by id instead of adding it a second time.
						hasKey = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("onClick确定jaso");
				// Any exception while merging the key is only printed, and the remote is still
				// packed and sent.
				String dataInf = PackJsonUtil.packJson(curRemote);
				openAlterInfraredConfigPool(this, curRemote,dataInf);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 编辑真实&&本地 红外面板配置信息
	 */
	private void openAlterInfraredConfigPool(final Context ctx, final RemoteResult remote,final String datainf) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean(
						"IsLocal", false);
				String alterResult = "";
				if (isLocal) {
					alterResult = CommonPollTask.doAsynRequest(
							ctx,
							Values.alterInfraredConfig_Url(ctx, remote.getRemoteid()+"", datainf),
							"cgs_do_alterconfig", false, Settings.TIMEOUT_NORMAL);
				} else {
					alterResult = HttpAccessTo.post(HttpAccessTo
							.do_AlterInfConfig_Params(ctx, remote.getRemoteid()+"",datainf));
				}
				if (alterResult == null || alterResult.equals("")) {
					sendMsg(Settings.MSGWHAT_FAILURE);
				} else {
					int status = JsonAllResult.jsonStatus(alterResult);
					if (status == 0) {
						sendMsg(Settings.MSGWHAT_SUCCESS);
					} else {
						sendMsg(Settings.MSGWHAT_FAILURE);
					}
				}
			}
		});
	}
	
	/**
	 * Adapter for the six mode rows. Row 5 uses an editable layout; the other rows use plain text.
	 * The tick mark is shown only on the row at currentTypeIndex.
	 */
	private class TempAdapter extends BaseAdapter{
		public static final int ITEM_USER = 1;
		public static final int ITEM_NORMAL = 0;
		ViewHolder holder = null;
		ViewHolderUser holderUser = null;
		LayoutInflater inflater;
		/**
		 * Collects the tick images of the plain rows as they are inflated, so that resetSelectView
		 * can hide them all at once.
		 */
		List<View> views =new ArrayList<View>();
		public TempAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}
		@Override
		public int getCount() {
			return ress.length;
		}

		@Override
		public Object getItem(int position) {
			return ress[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public int getItemViewType(int position) {
			// Only row 5, the custom mode, uses the editable row type.
			if (position == 5) {
				return ITEM_USER;
			} else {
				return ITEM_NORMAL;
			}
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if(convertView == null){
				switch (type) {
				case ITEM_NORMAL:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.air_type_list_item, null);
					holder.tempIv = (ImageView) convertView.findViewById(R.id.temp_item_iv);
					holder.tempTx =  (TextView) convertView.findViewById(R.id.temp_item_tx);
					holder.tempSelectIv = (ImageView) convertView.findViewById(R.id.temp_item_select_iv);
					convertView.setTag(holder);
					// Only plain rows are added here; the custom row's tick is handled separately.
					views.add(holder.tempSelectIv);
					break;
				case ITEM_USER:
					holderUser = new ViewHolderUser();
					convertView = inflater.inflate(R.layout.air_type_list_item_user, null);
					holderUser.tempUserIv = (ImageView) convertView.findViewById(R.id.temp_item_iv);
					holderUser.tempUserEdit = (EditText) convertView.findViewById(R.id.temp_item_tx);
					holderUser.tempUserSelectIv = (ImageView) convertView.findViewById(R.id.temp_item_select_iv);
					convertView.setTag(holderUser);
					break;
				default:
					break;
				}
			}else{
				switch (type) {
				case ITEM_NORMAL:
					holder = (ViewHolder) convertView.getTag();
					break;
				case ITEM_USER:
					holderUser = (ViewHolderUser) convertView.getTag();
					break;
				default:
					break;
				}
			}
			switch (type) {
			case ITEM_NORMAL:
				holder.tempIv.setImageResource(ress[position]);
				holder.tempTx.setText(namelist.get(position));
				holder.tempSelectIv.setVisibility(View.INVISIBLE);
				if(position == currentTypeIndex){
					holder.tempSelectIv.setVisibility(View.VISIBLE);
				}
				break;
			case ITEM_USER:
				holderUser.tempUserIv.setImageResource(ress[position]);
				holderUser.tempUserEdit.setText(namelist.get(position));
				holderUser.tempUserSelectIv.setVisibility(View.INVISIBLE);
				if(position == currentTypeIndex){
					holderUser.tempUserSelectIv.setVisibility(View.VISIBLE);
				}
				// Touching the name field also selects the custom mode, so the user does not need
				// a separate row click. It sets the icon and temperature, hides the other ticks
				// and shows the temperature section. Returning false lets the field still take
				// focus for typing.
				holderUser.tempUserEdit.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (currentTypeIndex != position) {
							currentTypeIndex = position;
							curKey.setKeyIcon("air_user");
			            	curKey.setKeyTemp(tempStr);
			            	resetSelectView();
			            	holderUser.tempUserSelectIv.setVisibility(View.VISIBLE);
			            	tempTitleTx.setVisibility(View.VISIBLE);
			    			tempTitleLayout.setVisibility(View.VISIBLE);
						}
						return false;
					}
				});
				// Each edit is copied into username and into the list's row data, so redraws and
				// confirm use the typed name. The name's byte length is counted in the platform's
				// default charset, and a length over 12 only shows a toast; the name is kept. In
				// UTF-8, for example, four CJK characters are 12 bytes and five are 15.
				holderUser.tempUserEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {	
						try{	 
							// 计算输入框的字节长度
						    username = holderUser.tempUserEdit.getText().toString();
						    namelist.set(position, username);
						    int length = username.getBytes().length;
						    Logger.i(TAG, "length: "+length);
						    if(length >12){
						    	Toast.makeText(getApplicationContext(), "名称过长，请重新输入。", Toast.LENGTH_SHORT).show();
						    	Logger.i(TAG, "username: "+username);
						    }
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				break;
			default:
				break;
			}
			return convertView;
		}
		
		/**
		 * Hides the tick on every plain row inflated so far; an error is logged and the loop
		 * stops.
		 */
		private void resetSelectView(){
			try {
				for(int i= 0;i<views.size();i++){
					views.get(i).setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				Logger.e(TAG, "Error while reset select:\n" + e);
			}
		}
		
		private class ViewHolder{
			ImageView tempIv;
			TextView tempTx;
			ImageView tempSelectIv;
		}
		private class ViewHolderUser{
			ImageView tempUserIv;
			EditText tempUserEdit;
			ImageView tempUserSelectIv;
		}
	}
	

	
}
