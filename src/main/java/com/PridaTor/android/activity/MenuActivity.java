/*
 * Empty FragmentActivity subclass that adds nothing to its parent class.
 */
package com.PridaTor.android.activity;

import android.support.v4.app.FragmentActivity;

public class MenuActivity extends FragmentActivity{
}
