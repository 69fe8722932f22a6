/*
 * Declares an empty class with no fields or methods.
 */
package com.PridaTor.android.activity.sideslip;

public class Dialog_util {
}
