package com.PridaTor.android;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows (robolectric.properties) so that Android's own TabHost code runs: Robolectric's stock
 * TabHost shadow keeps the indicators out of the TabWidget and selects no first tab.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * The TabSpec shadow is empty as well, so TabSpec's own indicator code runs.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
