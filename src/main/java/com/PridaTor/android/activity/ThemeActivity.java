/*
 * Lets the user pick one of six theme colours from a single-row grid, previews the choice on a
 * lamp graphic and title strip, and stores it in preferences. On creation the stored colour
 * resource id under "DefaultTextColor" is matched against mColors to find the selected cell, and
 * then the lamp views and grid are set up. Tapping a cell previews it, rebuilds the grid so the
 * selection mark moves, and posts message 2. The handler for that message saves the paired colour
 * and lamp drawable ids and recolours the title bar. The set button reaches the same handler after
 * a 300 ms background pause.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.HoloCircularProgressBar;

/**
 * 主题切换页面
 */
public class ThemeActivity extends ZHActivity{
	public static String TAG =  ThemeActivity.class.getSimpleName();
	/**
	 * Holds the most recently created instance; onCreate assigns it and nothing here clears it.
	 */
	public static ThemeActivity instance = null;
	
	private View view;										//视图
    private GridView mGridView;								//网格
    private LinearLayout mBack;								//返回按钮
    private LinearLayout mSet;								//设置按钮
    private ProgressBar mBar;								//加载进度条
    private GridAdapter adapter;							// 自定义适配器
    private RelativeLayout mThemeTitleLayout ;				// 直道顶部view
    private ImageView mThemeLampInBg ;						// 内圆灯
    private HoloCircularProgressBar mThemeLampOutBar ;		// 外圆灯
    private ImageView mThemeLampBg ;						// 背景灯
    private TextView mThemeLampTx ;							//灯的显示文字
    private RelativeLayout mTitleLayout;					//标题栏
	
	/**
	 * Index into both mColors and mLampBgs for the selected cell. A value of -1 means the stored
	 * colour matched no entry, so no cell shows the selection mark and the handler saves nothing.
	 */
	private int position = -1;								// 选择控件的位置
	
	//主题颜色数组
	private int[] mColors = {  
			R.color.theme_color_green,R.color.theme_color_blue,R.color.theme_color_brown,
			R.color.theme_color_yellow,R.color.theme_color_purple,R.color.theme_color_red
	};
	//对应主题颜色的背景
	private int[] mLampBgs = {
			R.drawable.theme_green_cycle,R.drawable.theme_blue_cycle,R.drawable.theme_brown_cycle,
			R.drawable.theme_orage_cycle,R.drawable.theme_purple_cycle,R.drawable.theme_red_cycle
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		instance = this;
		view = LayoutInflater.from(this).inflate(R.layout.theme_activity, null);  
		setContentView(view);  

		
		// Order matters: findViewById resolves the views and the current position, which init and
		// the grid adapter then read.
		findViewById();
		init();
		setListener();
	}

	private void findViewById() {
		mGridView = (GridView) findViewById(R.id.theme_gv);
		mBack = (LinearLayout) findViewById(R.id.changetheme_back);
		mSet = (LinearLayout) findViewById(R.id.changetheme_set_btn);
		mBar = (ProgressBar) findViewById(R.id.changetheme_proBar);
		mThemeTitleLayout = (RelativeLayout) findViewById(R.id.theme_title_background);
		mThemeLampInBg = (ImageView) findViewById(R.id.theme_circular_inbg);
		mThemeLampOutBar = (HoloCircularProgressBar) findViewById(R.id.theme_circular_outbar);
		mThemeLampBg = (ImageView) findViewById(R.id.theme_lamp_bg);
		mThemeLampTx = (TextView) findViewById(R.id.theme_lamp_tx);
		mTitleLayout = (RelativeLayout) findViewById(R.id.changetheme_title_background);
		
		

		// The preference holds a colour resource id, not an ARGB value; the green resource is the
		// fallback when nothing has been saved yet.
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);
		
		//得到当前主题的位置
		for(int i=0;i<mColors.length;i++){
			// Matching is by exact id, and a stored id found in no slot of mColors leaves position
			// at -1.
			if(titleBg == mColors[i]){
				position = i;
			}
		}
		
	}
			
	//初始化
	private void init() {
		// The lamp drawable is stored under its own key, which is why setThemeView writes both
		// keys from one index to keep them paired.
		int lampInBgColor = ZHPrefsUtil.getInstance().getInt("DefaultLampBg",R.drawable.theme_green_cycle);
		Logger.i(TAG, "lampInBgColor:"+lampInBgColor);
		mThemeLampInBg.setImageResource(lampInBgColor);// 设置内灯颜色
		
		int themeColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",R.color.theme_color_green);
		// getColor turns the resource id into an ARGB value for methods that need a colour, while
		// setBackgroundResource takes the id itself.
		mThemeLampTx.setTextColor(this.getResources().getColor(themeColor));
		mThemeLampBg.setBackgroundResource(themeColor);// 设置背景灯颜色
		mThemeTitleLayout.setBackgroundResource(themeColor);// 设置顶部颜色
		mThemeLampOutBar.setProgressColor(this.getResources().getColor(themeColor));
		mThemeLampOutBar.setProgressBackgroundColor(this.getResources().getColor(R.color.gray));
		mThemeLampOutBar.setMarkerProgress(0);
		mThemeLampOutBar.setThumbEnabled(false);
		mThemeLampOutBar.setWheelSize(2);
		mThemeLampOutBar.setMarkerEnabled(false);
		// With the thumb and marker turned off, the ring shows only the progress arc in the theme
		// colour over the gray background colour.
		mThemeLampOutBar.setProgress(1);// 灯圈
		
		// 初始化适配器gv
		initGrid();
	}

	//初始化GridView
	private void initGrid() {
		
		// A new adapter is made on each call, which is how an item click makes every cell redraw
		// its selection mark.
		adapter = new GridAdapter(this);
		mGridView.setAdapter(adapter);
		int size = mColors.length;
		// 获取当前设备的分辨率
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        float density = dm.density;  
        // Sizes are converted from dp to pixels: each cell gets 80 dp of grid width for a 70 dp
        // column plus spacing. At density 2.0 the grid is 6*80*2 = 960 px wide with 140 px
        // columns.
        int allWidth = (int) (size * 80 * density);  
        int itemWidth = (int) (70 * density);  
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,  
                LinearLayout.LayoutParams.FILL_PARENT);  
        mGridView.setLayoutParams(params); // 重点  
        mGridView.setColumnWidth(itemWidth); // 重点  
        mGridView.setHorizontalSpacing(10);  
        mGridView.setStretchMode(GridView.NO_STRETCH);  
        // One column per colour puts all six cells in a single row of the computed width.
        mGridView.setNumColumns(size); // 重点  
	}


	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Every message restores the set button and hides the progress bar that the set click
			// showed.
			mSet.setVisibility(View.VISIBLE);
			mBar.setVisibility(View.INVISIBLE);
			switch (msg.what) {
			case 2: //设置
				// Saves the selected index to prefs, then the title bar is refreshed from the
				// value just written; with no cell selected the saved theme stays.
				if (position != -1)
					setThemeView(position);
				int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",R.color.theme_color_green);
				mTitleLayout.setBackgroundResource(titleBg);
				
				break;

			default:
				break;
			}
		}};

	//设置监听
	private void setListener() {
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				
			}
		});
		
		//选择处理
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The listener parameter shadows the field, hence the qualified name.
				ThemeActivity.this.position = position;
				
				updateCenterView(ThemeActivity.this.position);
				// 更新GV
				initGrid();
				// The message is sent without delay, so a tap saves the theme at once; the set
				// button only repeats the save after a pause.
				sendMsg(2);
				
			}
		});
		
		//设置
		mSet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The button is hidden while the bar shows, so it cannot be pressed again until
				// the handler swaps them back.
				mSet.setVisibility(View.INVISIBLE);
				mBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						try {
							// The 300 ms pause keeps the progress bar on screen briefly; an
							// interrupt only cuts the wait short.
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						sendMsg(2);
					}
				}).start();
				

				
			}
		});
	}

	public void onBackPressed() {
		super.onBackPressed();
		// Slides this screen out to the right after the normal back handling finishes it.
		overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
	}
	
	public void sendMsg(int what) {
		Message msg = new Message();
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	// 保存所选主题
	private void setThemeView(int position) {
		// Both ids come from the same index so the lamp and colour stay paired; position must be 0
		// to 5, or the array access throws.
		ZHPrefsUtil.getInstance().putInt("DefaultLampBg",mLampBgs[position]);// 设置内灯颜色
		Logger.i(TAG, "mLampBgs[position]:"+mLampBgs[position]);
		ZHPrefsUtil.getInstance().putInt("DefaultTextColor",mColors[position]);// 灯文本颜色

	}
	
	/**
	 * 自定义适配器 每个网格显示一种主题颜色
	 */
	private class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;

		public GridAdapter(Context context) {
			this.mContext = context;
			inflater = LayoutInflater.from(mContext);
			
		}

		@Override
		public int getCount() {

			// Six cells, one per entry of mColors; getItem returns that colour resource id boxed
			// as an Integer.
			return mColors.length;
		}

		@Override
		public Object getItem(int position) {

			return mColors[position];
		}

		@Override
		public long getItemId(int position) {

			// The click listener works from the position argument, so every item reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells reuse the two views found once and kept in the tag.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.theme_activity_item, null);
				holder = new ViewHolder();
				holder.mSelected = (ImageView) convertView
						.findViewById(R.id.theme_item_bg_selected);
				holder.mPickImg = (ImageView) convertView
						.findViewById(R.id.theme_item_pick);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			holder.mPickImg.setBackgroundResource(mColors[position]); // 设置颜色

			// Compares against the activity's selected index, not this parameter. Non-matching
			// cells are set invisible explicitly because a recycled cell may still show the mark
			// from its previous position.
			if(ThemeActivity.this.position==position){
				holder.mSelected.setVisibility(View.VISIBLE);
			}else{
				holder.mSelected.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		// 属性
		private class ViewHolder {
			ImageView mPickImg;		// 选择图像
			ImageView mSelected;	// 选择
		}

	}
	
	private void updateCenterView(int position) {
		
		// Preview only: the views take the tapped colour without any preference write, which the
		// handler does afterwards.
		mThemeTitleLayout.setBackgroundResource(mColors[position]);// 设置顶部颜色
		
		mThemeLampInBg.setImageResource(mLampBgs[position]);// 设置内灯颜色
		
        mThemeLampOutBar.setProgressColor(this.getResources().getColor(mColors[position]));
		
		mThemeLampTx.setTextColor(this.getResources().getColor(mColors[position]));	
		
		mThemeLampBg.setBackgroundResource(mColors[position]);//设置背景灯颜色
		
	}

	
}
