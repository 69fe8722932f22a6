/*
 * Shows a four-page introductory pager with three dot indicators and closes itself when the last
 * page is reached. onCreate inflates the pages into mViews, and the inner adapter adds them to and
 * removes them from the pager by position. The "IsFirst" preference is read once. Reaching the
 * last page sets it to false, and pressing back on a first run also finishes the main sideslip
 * screen if it exists.
 */
package com.PridaTor.android.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.utils.ZHPrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */

public class WelComeActivity extends ZHActivity{
	
	/**
	 * Window in milliseconds for the double-press check in exit.
	 */
	private static final int INTERVAL = 2000; // 退出的间隔时间  
	private long mExitTime; // 第一次按返回键的时间  
	
	private boolean isFirst=true;				//第一次
	
	private ViewPager mPager;					//页面  
	
	private ImageView mPoint1 ;					//点标识1 
	private ImageView mPoint2;
	private ImageView mPoint3;
	private ImageView mPoint4;
	
	private List<View> mViews = new ArrayList<View>();
	private View mPage1;
	private View mPage_two;
	private View mPage3;
	private View mPage4;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.guide_activity);
		 
		findViewById();
		setListener();
		
		// Each page is inflated in its own try, so one failure does not stop the others; a failed
		// page leaves its field null, and that null is still added to mViews.
		try {
			mPage1 = LayoutInflater.from(this).inflate(R.layout.guide_activity_page1, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			mPage_two = LayoutInflater.from(this).inflate(R.layout.guide_activity_page2, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mPage3 = LayoutInflater.from(this).inflate(R.layout.guide_activity_page3, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mPage4 = LayoutInflater.from(this).inflate(R.layout.guide_activity_page4, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Add order sets page order; index 3 is the last page, which the listener below treats as
		// the end of the guide.
		mViews.add(mPage1);
		mViews.add(mPage_two);
		mViews.add(mPage3);
		mViews.add(mPage4);
		
		mPager.setAdapter(new ViewPagerAdapter()); // 适配器  

        // Defaults to true, so a device with no saved value is treated as a first run.
        isFirst = ZHPrefsUtil.getInstance().getBoolean("IsFirst",true); // 是否第一次进入  
        
        //监听相应事件
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				// 复位点的状态
				resetPointView();
				// 设置当前点为选择状态
				setSelectedPointView(page);
				
				// Selecting the fourth page finishes the guide either way, but only a first run
				// clears the flag, so later runs read false.
				if (page == 3) {
					if (isFirst) {
						ZHPrefsUtil.getInstance().putBoolean("IsFirst", false);
						finish();
					} else {
						finish();
					}

				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	// 寻找各个控件
	private void findViewById() {
		mPager = (ViewPager) findViewById(R.id.guide_activity_viewpager);
		mPoint1 = (ImageView) findViewById(R.id.guide_activity_point_img_01);
		mPoint2 = (ImageView) findViewById(R.id.guide_activity_point_img_02);
		mPoint3 = (ImageView) findViewById(R.id.guide_activity_point_img_03);
	}

	// 设置监听
	private void setListener() {
								
	}
	
	//  设置选择的点状态  切换效果
	private void setSelectedPointView(int position) {
		switch (position) {
		case 0:
			// Only pages 0 to 2 have dots; page 3 gets none because selecting it finishes the
			// activity.
			mPoint1.setImageResource(R.drawable.close1);
			break;
		case 1:
			mPoint2.setImageResource(R.drawable.close1);
			break;
		case 2:
			mPoint3.setImageResource(R.drawable.close1);
			break;

		default:
			break;
		}
		
	}


	// 复位选择的点状态  切换还原
	private void resetPointView() {
		// All dots are reset before one is set, so exactly one shows as selected for pages 0 to 2.
		mPoint1.setImageResource(R.drawable.layout_01_gallery_unselected);
		mPoint2.setImageResource(R.drawable.layout_01_gallery_unselected);
		mPoint3.setImageResource(R.drawable.layout_01_gallery_unselected);
		
	}
	
	//按是否第一次进入处理返回
	public void onBackPressed() { 
		// On a first run, back also finishes the main screen's stored instance if there is one, so
		// both close; later, back closes only this guide.
		if(isFirst){
			if(SideslipOneActivity.instance != null){
				SideslipOneActivity.instance.finish();
			}
			finish();
		}else{
			finish();
		}
	} 
	
	private void exit() { 
		// mExitTime starts at 0, so the first press always shows the toast and records the time. A
		// second press within 2000 ms, for example 1500 ms later, finishes the activity.
		if ((System.currentTimeMillis() - mExitTime) > INTERVAL) { 
			Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show(); 
			mExitTime = System.currentTimeMillis(); 
		} else { 
			finish(); 
		} 
	}
	
	private class ViewPagerAdapter extends PagerAdapter {  
		  
        @Override  
        public void destroyItem(View container, int position, Object object) {  
             ((ViewPager)container).removeView(mViews.get(position));  
        }  
        @Override  
        public void finishUpdate(View container) {}  
        @Override  
        public int getCount() {  
             return mViews.size();  
        }  
        @Override  
        public Object instantiateItem(View container, int position) {  
        	try {
        		((ViewPager)container).addView(mViews.get(position));  
        		// The page view itself is returned as the key, so the identity test in
        		// isViewFromObject matches it.
        		return mViews.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
            
             return position;  
        }  
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
             return view==object;  
        }  
        @Override  
        public void restoreState(Parcelable state, ClassLoader loader) {}  
        @Override  
        public Parcelable saveState() {  
             // Returning null saves no pager state, and restoreState ignores whatever it receives.
             return null;  
        }  
           
        @Override  
        public void startUpdate(View container) {}  
   } 
	
}
