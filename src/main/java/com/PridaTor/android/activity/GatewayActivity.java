/*
 * Declares an activity on ZHActivity that adds no views or behavior of its own.
 */
package com.PridaTor.android.activity;

import com.PridaTor.android.ZHActivity;

public class GatewayActivity extends ZHActivity {

}
