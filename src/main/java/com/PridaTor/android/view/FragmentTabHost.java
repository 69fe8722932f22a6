package com.PridaTor.android.view;

import java.util.ArrayList;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

/**
 * TabHost whose tabs are support-library fragments shown in a separate container
 * (support-v4 r7 has no FragmentTabHost of its own).
 */
public class FragmentTabHost extends TabHost {

	/**
	 * Index of the selected tab. It is set before the new tab's fragment is attached, so the
	 * fragments' onResume can tell whether they are the visible tab.
	 */
	public static int currentTab = 0;

	/**
	 * fragment is null until the tab is first shown or a fragment with its tag is found in the
	 * FragmentManager.
	 */
	private static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	/** Empty tab content: the real content lives in the fragment container. */
	private static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			// Zero minimum size so the placeholder takes no room in the tab content area.
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	private OnTabChangeListener mOnTabChangeListener;
	private TabInfo mLastTab;
	/**
	 * Fragment transactions are only run while attached. Before that, onAttachedToWindow does the
	 * first switch.
	 */
	private boolean mAttached;

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		// TabHost.setup() must run before addTab, since it finds the tab widget and content views.
		super.setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		// super is needed here, because this class's own setOnTabChangedListener only stores the
		// caller's listener.
		super.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				currentTab = getCurrentTab();
				if (mAttached) {
					FragmentTransaction ft = mFragmentManager.beginTransaction();
					doTabChanged(tabId, ft);
					// commit() is asynchronous, so the switch takes effect on a later main-thread
					// pass.
					ft.commit();
				}
				if (mOnTabChangeListener != null) {
					mOnTabChangeListener.onTabChanged(tabId);
				}
			}
		});
	}

	/** The caller's listener is chained behind the fragment switching. */
	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		mOnTabChangeListener = l;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new DummyTabFactory(mContext));
		TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
		if (mAttached) {
			// A fragment left from an earlier set of tabs (theme change) is reused but hidden first.
			info.fragment = mFragmentManager.findFragmentByTag(info.tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				mFragmentManager.beginTransaction().detach(info.fragment).commit();
			}
		}
		// Must come before addTab(tabSpec): adding the first tab makes it current and fires
		// onTabChanged, and doTabChanged can only find tabs already in mTabs.
		mTabs.add(info);
		addTab(tabSpec);
	}

	@Override
	public void clearAllTabs() {
		// The shown fragment is detached first, so it pauses before the new first tab resumes.
		if (mAttached && mLastTab != null && mLastTab.fragment != null) {
			mFragmentManager.beginTransaction().detach(mLastTab.fragment).commit();
		}
		super.clearAllTabs();
		// Cleared after super.clearAllTabs, so TabHost's callbacks still see the old list.
		mTabs.clear();
		mLastTab = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		currentTab = getCurrentTab();
		String current = getCurrentTabTag();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		for (TabInfo tab : mTabs) {
			// Fragments the FragmentManager restored are reused; only the current one stays attached.
			tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
			if (tab.fragment != null && !tab.fragment.isDetached()) {
				if (tab.tag.equals(current)) {
					mLastTab = tab;
				} else {
					ft.detach(tab.fragment);
				}
			}
		}
		// If the current tab's restored fragment is still attached it is already mLastTab, and
		// this call does nothing.
		doTabChanged(current, ft);
		ft.commit();
		// Runs the transaction now, so the current fragment exists as soon as the view is
		// attached.
		mFragmentManager.executePendingTransactions();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
	}

	/** Detaches the last tab's fragment and attaches (or first adds) the fragment of tabId. */
	private void doTabChanged(String tabId, FragmentTransaction ft) {
		TabInfo newTab = null;
		for (TabInfo tab : mTabs) {
			// There is no break, so the last tab with a given tag wins when tags repeat.
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		// Reselecting the shown tab, or an unknown tag, leaves the fragments as they are.
		if (newTab == null || newTab == mLastTab) {
			return;
		}
		if (mLastTab != null && mLastTab.fragment != null) {
			ft.detach(mLastTab.fragment);
		}
		if (newTab.fragment == null) {
			// instantiate needs a public no-argument constructor. args becomes the fragment's
			// arguments.
			newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
			// Added with the tab's tag so findFragmentByTag finds it again after a restore or a
			// re-add.
			ft.add(mContainerId, newTab.fragment, newTab.tag);
		} else {
			ft.attach(newTab.fragment);
		}
		mLastTab = newTab;
	}
}
