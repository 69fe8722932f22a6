/*
 * Builds and shows the dialogs for infrared key learning on a remote. There is a wait dialog with
 * a countdown while a key is learned, and relearn, modify and delete menus for normal, blank and
 * air-conditioner keys. There is also a rename dialog and start and end dialogs for grouped
 * learning. Each method inflates a layout, picks a phone or pad set of controls with
 * ZHAppUtil.isPhone, wires the click listeners, then shows an AlertDialog whose content view is
 * replaced by that layout. Learning, sending and saving are handed to InfraredPoolUtil, after
 * PackJsonUtil serializes an edited remote. Dialogs and flags sit in public static fields that
 * listeners read at click time, and any call that shows a dialog must run on the UI thread.
 */
package com.PridaTor.android.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.activity.Anticlockwise;
import com.PridaTor.android.activity.InfraredAllPagerActivity;
import com.PridaTor.android.activity.sideslip.MyProgress;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.KeyResult;
import com.PridaTor.android.result.RemoteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出对话框工具类
 *
 */
public class InfraredDialogUtil {
	public static final String TAG = InfraredDialogUtil.class.getSimpleName();

	public static int counter = 0;
	/**
	 * Holds the latest wait dialog built by learn2SendDialog. Its cancel and retry listeners read
	 * this field when clicked, so they dismiss whatever dialog it holds at that moment.
	 */
	public static Dialog learn2SendDialog = null;
	public static Dialog twoLearnDialog = null;
	/**
	 * Holds the dialog from the most recent groupLearningDialog call. Each call replaces it.
	 */
	public static Dialog groupLearningDialog = null;
	private static Handler mHandler;
	private Object metric;
	/**
	 * Dialog for the generic relearn prompt in retry2DeleteDialog. Its button listeners read this
	 * field at click time.
	 */
	public static Dialog fDialogs;
	/**
	 * 连续学习开始
	 */
	public static final int GROUP_LEARN_START = 0;
	/**
	 * 连续学习继续
	 */
	public static final int GROUP_LEARN_CONTINUE = 1;

	public static boolean isLearnCancelled = false;
	public static boolean bollclose;
	/**
	 * Set by the wait dialog's retry buttons after they rebuild the dialog. No code in this class
	 * clears it, so once set it stays true for every later wait dialog.
	 */
	public static boolean isLearnRetried = false;
	public static MyProgress myProgress;
	/**
	 * Cleared each time a wait dialog is built. Set when the phone-layout countdown of that dialog
	 * completes.
	 */
	public static boolean study_no= false;
	/**
	 * 非连续学习取消按钮
	 * @param ctx
	 */
	@SuppressLint("InlinedApi")
	public static void learn2SendDialog(final Context ctx, final KeyResult result, Boolean isRetry,final int remoteid) {
		// On retry no dialog is built: the key is handed to InfraredPoolUtil.openInfraredSendPool
		// rather than learned.
		if(isRetry){
			InfraredPoolUtil.openInfraredSendPool(ctx, remoteid, result.getKeyId());
		}else{
			final View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_infrared_learn_wait, null);
			// Learning for this key on the remote starts before any dialog exists. The dialog only
			// shows progress and offers cancel and retry.
			InfraredPoolUtil.openInfraredLearnPool(ctx, remoteid, result.getKeyId());
			final TextView mLeaTx = (TextView) view.findViewById(R.id.dialog_infrared_learn_tx);
			// The relearn dialogs set air_bool only after they return from this method, so this
			// check sees the value left by an earlier call. No code in this class sets it back to
			// false.
			if(air_bool){
				mLeaTx.setText("在学习前请先将空调打开并设置为想要的状态，然后关闭空调，点击下面学习按钮后，再将遥控器对准MOGO盒子按一下空调开关键。");
			}
			final ImageView image = (ImageView) view.findViewById(R.id.dialog_infrared_learn_icon);
			final LinearLayout study_layout = (LinearLayout) view.findViewById(R.id.study_layout);
			final LinearLayout study_layouttwo = (LinearLayout) view.findViewById(R.id.layout_two);
			final ImageView view1 = (ImageView) view.findViewById(R.id.dialog_infrared_learn_icon_success);
			final ImageView failure = (ImageView) view.findViewById(R.id.dialog_infrared_learn_icon_failure);
			final ImageView icon = (ImageView) view.findViewById(R.id.dialog_infrared_learn_icon);
			boolean isPhone = ZHAppUtil.isPhone(ctx);
			Logger.i(TAG, "isPhone:" + isPhone);
			// Pads get the second button row and their own countdown. The phone-row setup after
			// this block still runs on pads as well.
			if(!isPhone){
				study_layout.setVisibility(View.GONE);
				System.out.println("padpapdpadpadpadpdaadpadppadadadpda");
				study_layouttwo.setVisibility(View.VISIBLE);
				final LinearLayout anew2 = (LinearLayout) view.findViewById(R.id.close3);
				final Button anew_btn2 = (Button) view.findViewById(R.id.anew2);
				image.getBackground().setAlpha(150);
				final Button btn3 = (Button) view.findViewById(R.id.Failure2);
				
				// This dialog is never shown, because learn2SendDialog is reassigned further down.
				// The listeners below read the field when clicked, so they act on the dialog that
				// does get shown.
				learn2SendDialog = new AlertDialog.Builder(ctx).setView(view)
						.create();
				btn3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						learn2SendDialog.dismiss();
						// isLearnCancelled records that the user cancelled the wait dialog. Nothing here
						// resets it.
						isLearnCancelled = true;
					}
				});
				// Retry closes the current dialog and calls this method again with isRetry false.
				// That builds a fresh wait dialog and opens the learn pool again for the same key.
				anew_btn2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							learn2SendDialog.dismiss();
							
							learn2SendDialog(ctx, result, false,remoteid);
							isLearnRetried = true;
					}
				});

				if(isLearnRetried){
					learn2SendDialog.dismiss();
					System.out.println("booooollll" + isLearnCancelled);
				}
				mTimes = (Anticlockwise) view.findViewById(R.id.closeview2);
				// The countdown starts at 11, in Anticlockwise's own units. On completion the
				// waiting visuals are swapped for the failure icon and the retry row.
				mTimes.initTime(11);
				mTimes.reStart();
				mTimes.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {

					@Override
					public void onTimeComplete() {
						mTimes.setVisibility(View.GONE);
						btn3.setBackgroundResource(R.drawable.remote_learn_cancel);
						anew2.setVisibility(View.VISIBLE);
						anew_btn2.setVisibility(View.VISIBLE);
						failure.setVisibility(View.VISIBLE);
						icon.setVisibility(View.GONE);
						mLeaTx.setVisibility(View.GONE);
					}
				});
			}
			// Phone-layout controls. They are looked up and bound on every device, pads included.
			final LinearLayout anew = (LinearLayout) view.findViewById(R.id.close);
			final Button anew_btn = (Button) view.findViewById(R.id.anew);
			image.getBackground().setAlpha(150);
			final Button btn2 = (Button) view.findViewById(R.id.Failure);
			
			// Also replaced below; kept only until the show() call reassigns the field.
			learn2SendDialog = new AlertDialog.Builder(ctx).setView(view)
					.create();
			btn2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					learn2SendDialog.dismiss();
					isLearnCancelled = true;
				}
			});
			anew_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						learn2SendDialog.dismiss();
						
						learn2SendDialog(ctx, result, false,remoteid);
						isLearnRetried = true;
				}
			});

			// isLearnRetried is only set by a retry button, so this check sees the value left by an
			// earlier dialog.
			if(isLearnRetried){
				System.out.println("booooollll"+isLearnCancelled);
			}
			Log.e(TAG, "NumberProgressBar");
			// mTimes now points at this countdown, replacing any pad countdown assigned above.
			mTimes = (Anticlockwise) view.findViewById(R.id.closeview);
			mTimes.initTime(11);
			mTimes.reStart();
			// When this countdown ends, the countdown, hint text and learning icon are hidden and
			// the failure icon and retry button appear. It also sets study_no.
			mTimes.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {

				@Override
				public void onTimeComplete() {
					Toast.makeText(ctx, "你妈B", Toast.LENGTH_SHORT).show();
					mTimes.setVisibility(View.GONE);
					btn2.setBackgroundResource(R.drawable.remote_learn_cancel);
					anew.setVisibility(View.VISIBLE);
					anew_btn.setVisibility(View.VISIBLE);
					study_no = true;
					failure.setVisibility(View.VISIBLE);
					icon.setVisibility(View.GONE);
					mLeaTx.setVisibility(View.GONE);
				}
			});
			getLayoutInflater();
			// Cleared before showing, so a countdown that finished in an earlier dialog does not
			// carry into this one.
			study_no = false;
			// Builder.show() creates and displays an empty dialog, and setContentView then puts
			// the inflated layout in place of the builder's frame. This shown dialog is the one
			// the listeners above dismiss.
			learn2SendDialog = new AlertDialog.Builder(ctx).show();
			learn2SendDialog.setContentView(view);
			learn2SendDialog.setCancelable(true);
			// The back key may close the dialog, but a tap outside it does not.
			learn2SendDialog.setCanceledOnTouchOutside(false);
			int device_width = ZHAppUtil.getDeviceWidth(ctx);
			int device_height = ZHAppUtil.getDeviceHeight(ctx);
			// Stretches the shown window to the device's width and height. If anything throws, the
			// stack trace is printed and the dialog keeps its default size.
			try {
					WindowManager.LayoutParams params = learn2SendDialog.getWindow().getAttributes(); 
			    params.width =device_width;
			    params.height =device_height;
			    learn2SendDialog.getWindow().setAttributes(params); 
			} catch (Exception e ) {
			    e.printStackTrace(); 
			}
			mLeaTx.setText("请将遥控器正对MOGO盒子，按一次想要学习的键");
		}
		
	}
	protected static void runOnUiThread(Runnable runnable) {
		
	}

	private static void overridePendingTransition(int open, int close) {
		
	}

	protected static void setVisibility(int gone) {
		
	}

	protected static Context getApplicationContext() {
		return null;
	}

	private static LayoutInflater getLayoutInflater() {
		return null;
	}

	/**
	 * 非连续学习之后的二次对话框
	 * @param ctx
	 * @param remote
	 * @param key
	 */
	public static void twoLearnDialog(final Context ctx,
			final RemoteResult remote, final KeyResult key,boolean isAir) {
		// Non-air keys go straight to the wait dialog and start learning. Air keys get a menu
		// first.
		if(!isAir)
			learn2SendDialog(ctx, key, false,remote.getRemoteid());
		else{
			// Air power keys are recognised by icon name. getKeyIcon must not be null here, or
			// equals throws.
			if(key.getKeyIcon().equals("bar_air_power_off")||key.getKeyIcon().equals("bar_air_power_on")){
				// The last argument is the open flag: power-off passes false so the close hint
				// shows, and power-on passes true so the open hint shows.
				if(key.getKeyIcon().equals("bar_air_power_off")){
					airPowerLearnDialog(ctx,remote,key,null,true,false);
				}else{
					airPowerLearnDialog(ctx,remote,key,null,true,true);
				}
			}else{
				// Any other air key gets the generic relearn, modify and delete menu, with the
				// labels from initData0.
				recomLearnKeyDialog(ctx,remote,key,InfraredDialogUtil.initData0(),true);
			}
		}
		}
	
	/**
	 * Rewrites each key's Y from its list position, so the remaining keys stay evenly spaced after
	 * a delete. The list is changed in place.
	 */
	private static void resetKeysY(RemoteResult remote) {
		for (int i = 0; i < remote.getrKeys().size(); i++) {
			// Y = 2 + 3.5 × (i + 1), cast to float. For example, indexes 0, 1 and 2 give 5.5, 9.0
			// and 12.5.
			remote.getrKeys().get(i).setY((float) (2 + (3.5 * (i + 1))));
		}
	}

	public static Anticlockwise mTimes;

	/**
	 * 连续学习完成后的按钮
	 * @param ctx
	 * @param remoteid
	 * @param keyid
	 * @param status
	 */
	public static void groupLearningDialog(final Context ctx,
			final int remoteid, final int keyid, int status) {

		// Reuses the wait layout, this time with a title and a cancel button, for grouped
		// (combination) key learning.
		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_infrared_learn_wait, null);
		final TextView mLeaTx = (TextView) view.findViewById(R.id.dialog_infrared_learn_tx);
		groupLearningDialog = new AlertDialog.Builder(ctx)
				.setView(view)
				.setTitle("学习中")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel only dismisses the dialog; no InfraredPoolUtil call is
								// made here.
								dialog.dismiss();
							}
						}).create();
		groupLearningDialog.setCancelable(true);
		groupLearningDialog.setCanceledOnTouchOutside(false);
		groupLearningDialog.show();
		mLeaTx.setText("组合键学习中");
		// The pool is opened after the dialog is on screen. groupLearn2EndDialog passes
		// GROUP_LEARN_START or GROUP_LEARN_CONTINUE as status.
		InfraredPoolUtil.openInfraredGroupLearnPool(ctx, remoteid, keyid,
				status);
	}
	public static Dialog fDialog;
	/**
	 * 删除对话框
	 * @param ctx
	 * @param curKey
	 * @param remote
	 * @param isAir
	 */
	public static void retry2DeleteDialog(final Context ctx,
			final KeyResult curKey, final RemoteResult remote,boolean isAir) {
		
		// keyname holds the same value as curKey.getKeyIcon() and is used only in the non-air
		// branch.
		String keyname =curKey.getKeyIcon();
		if(isAir){
			// Air power keys get the relearn dialog with isAir true, so the open hint shows there.
			// Other air keys get airKeyRelearnDialog.
			if(curKey.getKeyIcon().equals("bar_air_power_off")||curKey.getKeyIcon().equals("bar_air_power_on")){
			
				airPowerRelearnDialog(ctx,remote,curKey,null,true);
			}else{
				
			airKeyRelearnDialog(ctx, remote, curKey, null,true);
			}
		}else{
			// Blank placeholder keys get their own dialog. It is called with isAir false, so its
			// modify button opens editDialog.
			if(keyname.equals("rectangle_blank")||keyname.equals("cycle_blank")){
				
				InfraredDialogUtil.blankKeyRelearnDialog(ctx,remote,curKey,null,false);
			}else{
			
			        // Any other key gets a prompt with a relearn button and a close button. Both
			        // close paths and the relearn button call twoLearnDialog with isAir false,
			        // which leads straight to learn2SendDialog.
			        final View view = LayoutInflater.from(ctx).inflate(R.layout.activity_dialog, null);
			        
			    	// Overwritten by the show() below before it is ever shown. The listeners reach
			    	// the shown dialog through fDialogs at click time.
			    	fDialogs =  new AlertDialog.Builder(ctx).setView(view)
							.create();
		            final LinearLayout cxxx_one = (LinearLayout) view.findViewById(R.id.CXXX_one);
		        	final LinearLayout cxxx_two = (LinearLayout) view.findViewById(R.id.CXXX_TWO);
					boolean isPhone = ZHAppUtil.isPhone(ctx);
					Logger.i(TAG, "isPhone:" + isPhone);
					// On pads the second row is shown and bound. The phone row below is bound on
					// every device.
					if(!isPhone){	
						cxxx_two.setVisibility(View.VISIBLE);
						cxxx_one.setVisibility(View.GONE);
						 	final LinearLayout linear = (LinearLayout) view.findViewById(R.id.close_two);
						    linear.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								
									InfraredDialogUtil.twoLearnDialog(ctx, remote, curKey, false);
									fDialogs.dismiss();
								}
							});
							final Button btn1 = (Button) view.findViewById(R.id.ggbo3_two);
							final Button btn2 = (Button) view.findViewById(R.id.ggbo2_two);
								btn1.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										InfraredDialogUtil.twoLearnDialog(ctx, remote, curKey, false);
										fDialogs.dismiss();
									}
								});
							
							btn2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									fDialogs.dismiss();
								}
							});
					}
			    getLayoutInflater();
				// Builder.show() then setContentView follows the same pattern as the wait dialog,
				// replacing the builder's frame with the inflated layout.
				fDialogs = new AlertDialog.Builder(ctx).show();
				fDialogs.setContentView(view);
				try {
					WindowManager.LayoutParams params = fDialogs.getWindow().getAttributes(); 
				    // Fixed at 1920 by 1920 pixels here, where the other dialogs in this class use
				    // the device's width and height.
				    params.width =1920;
				    params.height =1920;
				    fDialogs.getWindow().setAttributes(params); 
				} catch (Exception e) {
				    e.printStackTrace(); 
				}
			
				// Tapping the close area also starts relearning, the same as the relearn button.
				final LinearLayout linear = (LinearLayout) view.findViewById(R.id.close);
			    linear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						InfraredDialogUtil.twoLearnDialog(ctx, remote, curKey, false);
						fDialogs.dismiss();
					}
				});
				final Button btn1 = (Button) view.findViewById(R.id.ggbo);
				final Button btn2 = (Button) view.findViewById(R.id.ggbo2);
				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						InfraredDialogUtil.twoLearnDialog(ctx, remote, curKey, false);
						fDialogs.dismiss();
					}
				});
			
			btn2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fDialogs.dismiss();
				}
			});
			
			// The dialog is already showing from Builder.show(); this call keeps it in front.
			fDialogs.setCancelable(true);
			fDialogs.show();
		}
		}
	}
	/**
	 * Shared by airPowerRelearnDialog, airKeyRelearnDialog, airPowerLearnDialog and
	 * blankKeyRelearnDialog. Their listeners dismiss whatever this field holds when clicked, so
	 * opening a second one of these dialogs changes which dialog the first one's buttons close.
	 */
	public static Dialog kDialogs;
	/**
	 * Set to true by every relearn, learn-again button in this class, right after the wait dialog
	 * is opened. learn2SendDialog reads it to choose the air-conditioner hint.
	 */
	public static boolean air_bool;
	@SuppressLint("CutPasteId")
	public static void airPowerRelearnDialog(final Context ctx,
			final RemoteResult remote,final KeyResult key, List<String> datas,boolean isAir) {
		// Relearn menu for an air power key, with learn-again, modify and delete actions plus
		// cancel. It reuses the air_study layout and hides the second and third rows.
		final View view = LayoutInflater.from(ctx).inflate(R.layout.air_study,
				null);
		final LinearLayout air_study_one = (LinearLayout) view
				.findViewById(R.id.air_study_one);
		final LinearLayout air_study_two = (LinearLayout) view
				.findViewById(R.id.air_study_two);
		final LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.layout_one);
		final LinearLayout layout_two = (LinearLayout) view
				.findViewById(R.id.layout_two);
		final LinearLayout layout_three = (LinearLayout) view
				.findViewById(R.id.layout_three);
		final TextView view1 = (TextView) view.findViewById(R.id.study_one_textview);
		
		final TextView open_textview = (TextView) view.findViewById(R.id.open_text);
		final TextView close_textview = (TextView) view.findViewById(R.id.close_text);
		// In this method isAir drives the text choice, while airPowerLearnDialog uses its
		// separate open flag for the same texts.
		if(isAir){
			open_textview.setVisibility(View.VISIBLE);
		}else{
			close_textview.setVisibility(View.VISIBLE);
		}
		// The phone row's buttons. The pad row has matching ids with a 2 suffix, and is bound only
		// when the device is not a phone.
		final Button study_one = (Button) view.findViewById(R.id.study_one);
		final Button study_two = (Button) view.findViewById(R.id.study_two);
		final Button study_there = (Button) view
				.findViewById(R.id.study_three);
		final Button dialog_cancel = (Button) view
				.findViewById(R.id.dialog_cancel);
		// The learn-again background marks this key as already learned, where airPowerLearnDialog
		// uses the plain learn background.
		study_one.setBackgroundResource(R.drawable.remote_learn_again);
		layout_two.setVisibility(View.GONE);
		layout_three.setVisibility(View.GONE);
		boolean isPhone = ZHAppUtil.isPhone(ctx);
		Logger.i(TAG, "isPhone:" + isPhone);
		if(!isPhone){	
			air_study_one.setVisibility(View.GONE);
			air_study_two.setVisibility(View.VISIBLE);
			final Button study_one2 = (Button) view.findViewById(R.id.study_one2);
			final Button study_two2 = (Button) view.findViewById(R.id.study_two2);
			final Button study_there2 = (Button) view
					.findViewById(R.id.study_three2);
			final Button dialog_cancel2 = (Button) view
					.findViewById(R.id.dialog_cancel2);
			final TextView view2 = (TextView) view.findViewById(R.id.study_one_textview2);
			final LinearLayout layout_two2 = (LinearLayout) view
					.findViewById(R.id.layout_two2);
			final LinearLayout layout_three2 = (LinearLayout) view
					.findViewById(R.id.layout_three2);
			study_one2.setBackgroundResource(R.drawable.remote_learn_again);
			layout_two2.setVisibility(View.GONE);
			layout_three2.setVisibility(View.GONE);

		// Learn again: close this menu, open a new wait dialog for the same key, then set
		// air_bool.
		study_one2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				kDialogs.dismiss();
				InfraredDialogUtil.learn2SendDialog(ctx,key,false,remote.getRemoteid());
				air_bool = true;
				
			}
		});
		// Modify: for air remotes the activity's static instance is dereferenced, so
		// InfraredAllPagerActivity must have been created. Otherwise the rename dialog opens.
		study_two2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
				if(isAir){
					InfraredAllPagerActivity.instance.startForResultToAir(remote,key);
				}else{
					
					InfraredDialogUtil.editDialog(ctx,key,remote);
				}
			}
		});
		// Delete: removes the entries whose key id matches the chosen key, renumbers Y, serializes
		// the remote and saves it through the config pool. For example, deleting B from [A,B,C]
		// leaves [A,C] with Y values 5.5 and 9.0. Exceptions are printed, not rethrown.
		study_there2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					kDialogs.dismiss();
					System.out.println("size="+remote.getrKeys().size());
					for (int i=0;i<remote.getrKeys().size();i++) {
						if (remote.getrKeys().get(i).getKeyId() == key.getKeyId()) {
							System.out.println("remote.getrKeys().get(i).getKeyId()= "+remote.getrKeys().get(i).getKeyId());
							remote.getrKeys().remove(i);
						}

					}

					resetKeysY(remote);
					String dataInf = PackJsonUtil.packJson(remote);
					System.out.println("dataInf = "+dataInf);
							InfraredPoolUtil.openAlterInfraredConfigPool(
							        ctx, remote, dataInf);
				        
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		dialog_cancel2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
				
			}
		});
		}
		

		study_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
				InfraredDialogUtil.learn2SendDialog(ctx,key,false,remote.getRemoteid());
				air_bool = true;
			}
		});
		study_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
				if(isAir){
					
					InfraredAllPagerActivity.instance.startForResultToAir(remote,key);
				}else{
					
					InfraredDialogUtil.editDialog(ctx,key,remote);
				}
				
			}
		});
		study_there.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					kDialogs.dismiss();
					System.out.println("size="+remote.getrKeys().size());
					for (int i=0;i<remote.getrKeys().size();i++) {
						if (remote.getrKeys().get(i).getKeyId() == key.getKeyId()) {
							System.out.println("remote.getrKeys().get(i).getKeyId()= "+remote.getrKeys().get(i).getKeyId());
							remote.getrKeys().remove(i);
						}

					}

					resetKeysY(remote);
					String dataInf = PackJsonUtil.packJson(remote);
					System.out.println("dataInf = "+dataInf);
							InfraredPoolUtil.openAlterInfraredConfigPool(
							        ctx, remote, dataInf);
				        
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
			}
		});
		

		getLayoutInflater();
		// Builder.show() plus setContentView, as in the other dialogs. kDialogs is assigned here,
		// so every listener above dismisses this dialog.
		kDialogs = new AlertDialog.Builder(ctx).show();
		kDialogs.setContentView(view);
		int device_width = ZHAppUtil.getDeviceWidth(ctx);
		int device_height = ZHAppUtil.getDeviceHeight(ctx);
		// Sizes the window to the full device width and height. A failure is printed and the
		// dialog keeps its default size.
		try {
				WindowManager.LayoutParams params = kDialogs.getWindow().getAttributes(); 
		    
		    params.width =device_width;
		    params.height =device_height;
		    kDialogs.getWindow().setAttributes(params); 
		} catch (Exception e ) {
		    e.printStackTrace(); 
		}
		
		kDialogs.setCancelable(true);
		kDialogs.show();
	}
	/**
	 * Relearn menu for air keys other than power, built from the air_study2 layout.
	 */
	public static void airKeyRelearnDialog(final Context ctx,
			final RemoteResult remote,final KeyResult key, List<String> datas,boolean isAir) {
		final View view = LayoutInflater.from(ctx).inflate(R.layout.air_study2,
				null);

		// In this layout the first container has the air_study_one2 id.
		final LinearLayout air_study_one = (LinearLayout) view
				.findViewById(R.id.air_study_one2);
		final LinearLayout air_study_two = (LinearLayout) view
				.findViewById(R.id.air_study_two);
		final LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.layout_one2);
		final LinearLayout layout1 = (LinearLayout) view
				.findViewById(R.id.layout_two2);
		final LinearLayout layout2 = (LinearLayout) view
				.findViewById(R.id.layout_three2);
		final TextView view1 = (TextView) view.findViewById(R.id.study_one_textview2);
		
		// These ids are the same ones the pad branch looks up. The phone and pad variables
		// therefore refer to the same views, and the listeners set after the pad branch replace
		// the pad ones.
		final Button study_one = (Button) view.findViewById(R.id.study_one2);
		final Button study_two = (Button) view.findViewById(R.id.study_two2);
		final Button study_there = (Button) view
				.findViewById(R.id.study_three2);
		final Button dialog_cancel = (Button) view
				.findViewById(R.id.dialog_cancel2);
		study_one.setBackgroundResource(R.drawable.remote_learn_again);
		boolean isPhone = ZHAppUtil.isPhone(ctx);
		Logger.i(TAG, "isPhone:" + isPhone);
		if(!isPhone){	
			air_study_one.setVisibility(View.GONE);
			air_study_two.setVisibility(View.VISIBLE);
			final Button study_one2 = (Button) view.findViewById(R.id.study_one2);
			final Button study_two2 = (Button) view.findViewById(R.id.study_two2);
			final Button study_there2 = (Button) view
					.findViewById(R.id.study_three2);
			final Button dialog_cancel2 = (Button) view
					.findViewById(R.id.dialog_cancel2);
			final TextView view2 = (TextView) view.findViewById(R.id.study_one_textview2);
			final LinearLayout layout_two2 = (LinearLayout) view
					.findViewById(R.id.layout_two2);
			final LinearLayout layout_three2 = (LinearLayout) view
					.findViewById(R.id.layout_three2);
			// Sets the label shown for the first action to the relearn text.
			view2.setText("重新学习");
			study_one2.setBackgroundResource(R.drawable.remote_learn_again);
			
			study_one2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					kDialogs.dismiss();
					InfraredDialogUtil.learn2SendDialog(ctx,key,false,remote.getRemoteid());
					air_bool = true;
				}
			});
			study_two2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					kDialogs.dismiss();
					if(isAir){
						
						InfraredAllPagerActivity.instance.startForResultToAir(remote,key);
					}else{
						
						InfraredDialogUtil.editDialog(ctx,key,remote);
					}
					
				}
			});
			// This delete handler has no try/catch, but it is replaced by the one bound after this
			// block on the same button.
			study_there2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					kDialogs.dismiss();
					System.out.println("size = "+remote.getrKeys().size());
					for (int i=0;i<remote.getrKeys().size();i++) {
						if (remote.getrKeys().get(i).getKeyId() == key.getKeyId()) {
							System.out.println("remote.getrKeys().get(i).getKeyId()= "+remote.getrKeys().get(i).getKeyId());
							remote.getrKeys().remove(i);
						}

					}
					resetKeysY(remote);
					String dataInf = PackJsonUtil.packJson(remote);
					System.out.println("dataInf = "+dataInf);
					InfraredPoolUtil.openAlterInfraredConfigPool(
					        ctx, remote, dataInf);
				}
			});
			dialog_cancel2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					kDialogs.dismiss();
					
				}
			});
		}
		

		// Bound on every device. Because the view ids match the pad branch, these are the
		// listeners that take effect.
		study_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
				InfraredDialogUtil.learn2SendDialog(ctx,key,false,remote.getRemoteid());
				air_bool = true;
			}
		});
		study_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
				if(isAir){
					
					InfraredAllPagerActivity.instance.startForResultToAir(remote,key);
				}else{
					
					InfraredDialogUtil.editDialog(ctx,key,remote);
				}
				
			}
		});
		// Delete with try/catch: remove the matching keys, renumber Y, serialize and save.
		study_there.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					kDialogs.dismiss();
					System.out.println("size="+remote.getrKeys().size());
					for (int i=0;i<remote.getrKeys().size();i++) {
						if (remote.getrKeys().get(i).getKeyId() == key.getKeyId()) {
							System.out.println("remote.getrKeys().get(i).getKeyId()= "+remote.getrKeys().get(i).getKeyId());
							remote.getrKeys().remove(i);
						}

					}

					resetKeysY(remote);
					String dataInf = PackJsonUtil.packJson(remote);
					System.out.println("dataInf = "+dataInf);
							InfraredPoolUtil.openAlterInfraredConfigPool(
							        ctx, remote, dataInf);
				        
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
			}
		});
		

		getLayoutInflater();
		kDialogs = new AlertDialog.Builder(ctx).show();
		kDialogs.setContentView(view);
		int device_width = ZHAppUtil.getDeviceWidth(ctx);
		int device_height = ZHAppUtil.getDeviceHeight(ctx);
		try {
				WindowManager.LayoutParams params = kDialogs.getWindow().getAttributes(); 
		    
		    params.width =device_width;
		    params.height =device_height;
		    kDialogs.getWindow().setAttributes(params); 
		} catch (Exception e ) {
		    e.printStackTrace(); 
		}

		kDialogs.setCancelable(true);
		kDialogs.show();
	}
	/**
	 * 通用的二次对话框
	 * @param ctx
	 * @param remote
	 * @param key
	 * @param datas
	 * @param isAir
	 */
	public static void airPowerLearnDialog(final Context ctx,
			final RemoteResult remote,final KeyResult key, List<String> datas,boolean isAir,boolean open) {
		// Learn menu for an air power key that is being learned for the first time. The open flag,
		// not isAir, picks the open or close hint.
		final View view = LayoutInflater.from(ctx).inflate(R.layout.air_study,
				null);

		final LinearLayout air_study_one = (LinearLayout) view
				.findViewById(R.id.air_study_one);
		final LinearLayout air_study_two = (LinearLayout) view
				.findViewById(R.id.air_study_two);
		final LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.layout_one);
		final LinearLayout layout1 = (LinearLayout) view
				.findViewById(R.id.layout_two);
		final LinearLayout layout2 = (LinearLayout) view
				.findViewById(R.id.layout_three);
		final TextView view1 = (TextView) view.findViewById(R.id.study_one_textview);
		
		final TextView open_text = (TextView) view.findViewById(R.id.open_text);
		final TextView close_text = (TextView) view.findViewById(R.id.close_text);
		// open is true for the power-on icon and false for power-off, as passed from
		// twoLearnDialog.
		if(open){
			open_text.setVisibility(View.VISIBLE);
		}else{
			close_text.setVisibility(View.VISIBLE);
		}
		
		final Button study_one = (Button) view.findViewById(R.id.study_one);
		final Button study_two = (Button) view.findViewById(R.id.study_two);
		final Button study_there = (Button) view
				.findViewById(R.id.study_three);
		final Button dialog_cancel = (Button) view
				.findViewById(R.id.dialog_cancel);
		// The plain learn background is used here; the second and third rows are hidden, leaving
		// the learn action on both layouts.
		study_one.setBackgroundResource(R.drawable.remote_learn);
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.GONE);
		boolean isPhone = ZHAppUtil.isPhone(ctx);
		Logger.i(TAG, "isPhone:" + isPhone);
		if(!isPhone){	
			air_study_one.setVisibility(View.GONE);
			air_study_two.setVisibility(View.VISIBLE);
			final Button study_one2 = (Button) view.findViewById(R.id.study_one2);
			final Button study_two2 = (Button) view.findViewById(R.id.study_two2);
			final Button study_there2 = (Button) view
					.findViewById(R.id.study_three2);
			final Button dialog_cancel2 = (Button) view
					.findViewById(R.id.dialog_cancel2);
			final TextView view2 = (TextView) view.findViewById(R.id.study_one_textview2);
			final LinearLayout layout_two2 = (LinearLayout) view
					.findViewById(R.id.layout_two2);
			final LinearLayout layout_three2 = (LinearLayout) view
					.findViewById(R.id.layout_three2);
			study_one2.setBackgroundResource(R.drawable.remote_learn);
			layout_two2.setVisibility(View.GONE);
			layout_three2.setVisibility(View.GONE);
			
			// The pad learn button closes this menu, opens the wait dialog for the key and then
			// sets air_bool.
			study_one2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					kDialogs.dismiss();
					InfraredDialogUtil.learn2SendDialog(ctx,key,false,remote.getRemoteid());
					air_bool = true;
				}
			});
			study_two2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					kDialogs.dismiss();
					if(isAir){
						
						InfraredAllPagerActivity.instance.startForResultToAir(remote,key);
					}else{
						
						InfraredDialogUtil.editDialog(ctx,key,remote);
					}
					
				}
			});
			study_there2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					kDialogs.dismiss();
						// Unlike the other delete handlers, this one has no try/catch, so an
						// exception from packing or saving reaches the click dispatcher.
						for (int i=0;i<remote.getrKeys().size();i++) {
							if (remote.getrKeys().get(i).getKeyId() == key.getKeyId()) {
								remote.getrKeys().remove(i);
							}
						}
					resetKeysY(remote);
					String dataInf = PackJsonUtil.packJson(remote);
					InfraredPoolUtil.openAlterInfraredConfigPool(
					        ctx, remote, dataInf);
				}
			});
			dialog_cancel2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					kDialogs.dismiss();
					
				}
			});
		}
		

		study_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
				InfraredDialogUtil.learn2SendDialog(ctx,key,false,remote.getRemoteid());
				air_bool = true;
			}
		});
		study_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
				if(isAir){
					
					InfraredAllPagerActivity.instance.startForResultToAir(remote,key);
				}else{
					
					InfraredDialogUtil.editDialog(ctx,key,remote);
				}
				
			}
		});
		// Phone delete: remove the matching keys, renumber Y, serialize and save. Like the pad
		// handler, there is no try/catch here.
		study_there.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
					for (int i=0;i<remote.getrKeys().size();i++) {
						if (remote.getrKeys().get(i).getKeyId() == key.getKeyId()) {
							remote.getrKeys().remove(i);
						}
					}
				resetKeysY(remote);
				String dataInf = PackJsonUtil.packJson(remote);
				InfraredPoolUtil.openAlterInfraredConfigPool(
				        ctx, remote, dataInf);
			}
		});
		dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
				
			}
		});
		

		getLayoutInflater();
		// The shown dialog is assigned to kDialogs last, which is the dialog the listeners above
		// dismiss.
		kDialogs = new AlertDialog.Builder(ctx).show();
		kDialogs.setContentView(view);
		int device_width = ZHAppUtil.getDeviceWidth(ctx);
		int device_height = ZHAppUtil.getDeviceHeight(ctx);
		try {
				WindowManager.LayoutParams params = kDialogs.getWindow().getAttributes(); 
		    
		    params.width =device_width;
		    params.height =device_height;
		    kDialogs.getWindow().setAttributes(params); 
		} catch (Exception e ) {
		    e.printStackTrace(); 
		}
		
		kDialogs.setCancelable(true);
		kDialogs.show();

	}

	/**
	 * Relearn menu for blank placeholder keys, using the air_study3 layout. Only the third row is
	 * hidden, where airPowerLearnDialog hides the second and third.
	 */
	public static void blankKeyRelearnDialog(final Context ctx,
			final RemoteResult remote,final KeyResult key, List<String> datas,boolean isAir) {
		final View view = LayoutInflater.from(ctx).inflate(R.layout.air_study3,
				null);

		final LinearLayout air_study_one = (LinearLayout) view
				.findViewById(R.id.air_study_one);
		final LinearLayout air_study_two = (LinearLayout) view
				.findViewById(R.id.air_study_two);
		final LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.layout_one);
		final LinearLayout layout1 = (LinearLayout) view
				.findViewById(R.id.layout_two);
		final LinearLayout layout2 = (LinearLayout) view
				.findViewById(R.id.layout_three);
		final TextView view1 = (TextView) view.findViewById(R.id.study_one_textview);
		
		final Button study_one = (Button) view.findViewById(R.id.study_one);
		final Button study_two = (Button) view.findViewById(R.id.study_two);
		final Button study_there = (Button) view
				.findViewById(R.id.study_three);
		final Button dialog_cancel = (Button) view
				.findViewById(R.id.dialog_cancel);
		study_one.setBackgroundResource(R.drawable.remote_learn_again);
		// Keeps the first two rows visible. The phone delete button's listener is still bound
		// below.
		layout2.setVisibility(View.GONE);
		boolean isPhone = ZHAppUtil.isPhone(ctx);
		Logger.i(TAG, "isPhone:" + isPhone);
		if(!isPhone){
			air_study_one.setVisibility(View.GONE);
			air_study_two.setVisibility(View.VISIBLE);
			final Button study_one2 = (Button) view.findViewById(R.id.study_one2);
			final Button study_two2 = (Button) view.findViewById(R.id.study_two2);
			final Button study_there2 = (Button) view
					.findViewById(R.id.study_three2);
			final Button dialog_cancel2 = (Button) view
					.findViewById(R.id.dialog_cancel2);
			final TextView view2 = (TextView) view.findViewById(R.id.study_one_textview2);
			final LinearLayout layout_two2 = (LinearLayout) view
					.findViewById(R.id.layout_two2);
			final LinearLayout layout_three2 = (LinearLayout) view
					.findViewById(R.id.layout_three2);
			study_one2.setBackgroundResource(R.drawable.remote_learn_again);
			// Pad layout: the third row is hidden in the same way.
			layout_three2.setVisibility(View.GONE);
			study_one2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					kDialogs.dismiss();
					InfraredDialogUtil.learn2SendDialog(ctx,key,false,remote.getRemoteid());
					air_bool = true;
				}
			});
			study_two2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					kDialogs.dismiss();
					if(isAir){
						
						InfraredAllPagerActivity.instance.startForResultToAir(remote,key);
					}else{
						
						InfraredDialogUtil.editDialog(ctx,key,remote);
					}
					
				}
			});
			// Pad delete: remove the matching keys, renumber Y, serialize and save through the
			// config pool.
			study_there2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					kDialogs.dismiss();
					System.out.println("size = "+remote.getrKeys().size());
					for (int i=0;i<remote.getrKeys().size();i++) {
						if (remote.getrKeys().get(i).getKeyId() == key.getKeyId()) {
							System.out.println("remote.getrKeys().get(i).getKeyId()= "+remote.getrKeys().get(i).getKeyId());
							remote.getrKeys().remove(i);
						}
					}
					resetKeysY(remote);
					String dataInf = PackJsonUtil.packJson(remote);
					System.out.println("dataInf = "+dataInf);
					InfraredPoolUtil.openAlterInfraredConfigPool(
					        ctx, remote, dataInf);
				}
			});
			dialog_cancel2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					kDialogs.dismiss();
					
				}
			});
		
		}
		

		// The learn-again action sets air_bool here too, even though blank keys reach this dialog
		// with isAir false.
		study_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
				InfraredDialogUtil.learn2SendDialog(ctx,key,false,remote.getRemoteid());
				air_bool = true;
			}
		});
		// retry2DeleteDialog passes isAir false, so on that path modify opens editDialog.
		study_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
				if(isAir){
					
					InfraredAllPagerActivity.instance.startForResultToAir(remote,key);
				}else{
					
					InfraredDialogUtil.editDialog(ctx,key,remote);
				}
				
			}
		});
		// Phone delete, without try/catch: remove the matching keys, renumber Y, serialize and
		// save.
		study_there.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
					for (int i=0;i<remote.getrKeys().size();i++) {
						if (remote.getrKeys().get(i).getKeyId() == key.getKeyId()) {
							remote.getrKeys().remove(i);
						}
					}
				resetKeysY(remote);
				String dataInf = PackJsonUtil.packJson(remote);
				InfraredPoolUtil.openAlterInfraredConfigPool(
				        ctx, remote, dataInf);
			}
		});
		dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kDialogs.dismiss();
				
			}
		});
		

		getLayoutInflater();
		// The shown dialog goes into kDialogs, the shared field the listeners above dismiss at
		// click time.
		kDialogs = new AlertDialog.Builder(ctx).show();
		kDialogs.setContentView(view);
		int device_width = ZHAppUtil.getDeviceWidth(ctx);
		int device_height = ZHAppUtil.getDeviceHeight(ctx);
		try {
				WindowManager.LayoutParams params = kDialogs.getWindow().getAttributes(); 
		    
		    params.width =device_width;
		    params.height =device_height;
		    kDialogs.getWindow().setAttributes(params); 
		} catch (Exception e ) {
		    e.printStackTrace(); 
		}
		
		kDialogs.setCancelable(true);
		kDialogs.show();

	}
	/**
	 * 非连续学习中点击弹出的二次对话框
	 * @param ctx
	 * @param remote
	 * @param key
	 * @param datas
	 * @param isAir
	 */
	public static void recomLearnKeyDialog(final Context ctx,
			final RemoteResult remote, KeyResult key, List<String> datas,
			boolean isAir) {
		// Menu for an air key that is not a power key, with relearn, modify, delete and close
		// buttons. It is tracked in fDialog rather than kDialogs.
		final View view = LayoutInflater.from(ctx).inflate(
				R.layout.dialog_global_list_view, null);

		final Button btn1 = (Button) view.findViewById(R.id.btn1);
		final Button btn2 = (Button) view.findViewById(R.id.relearn);
		final Button btn3 = (Button) view.findViewById(R.id.modification);
		final Button btn4 = (Button) view.findViewById(R.id.delete);
		final LinearLayout layout = (LinearLayout) view.findViewById(R.id.one);
		final LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.two);
		final LinearLayout layout2 = (LinearLayout) view
				.findViewById(R.id.three);
		final LinearLayout btn_layoutone = (LinearLayout) view
				.findViewById(R.id.btn_layout);
		final LinearLayout btn_layouttwo = (LinearLayout) view
				.findViewById(R.id.btn_layout2);
		boolean isPhone = ZHAppUtil.isPhone(ctx);
		Logger.i(TAG, "isPhone:" + isPhone);
		// Pads get the second button row; the phone row's listeners are bound on every device.
		if(!isPhone){
			btn_layouttwo.setVisibility(View.VISIBLE);
			btn_layoutone.setVisibility(View.GONE);
			final Button btn3_close = (Button) view.findViewById(R.id.btn2);
			final Button btn2_two = (Button) view.findViewById(R.id.relearn2);
			final Button btn3_two = (Button) view.findViewById(R.id.modification2);
			final Button btn4_two = (Button) view.findViewById(R.id.delete2);
			// Relearn: close the menu, open the wait dialog for this key, then set air_bool.
			btn2_two.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fDialog.dismiss();
					InfraredDialogUtil.learn2SendDialog(ctx,key,false,remote.getRemoteid());
					air_bool = true;
				}
			});
			btn3_two.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fDialog.dismiss();
					if(isAir){
						InfraredAllPagerActivity.instance.startForResultToAir(remote,key);
					}else{
						InfraredDialogUtil.editDialog(ctx,key,remote);
					}
				}
			});
			// Delete: remove the matching keys, renumber Y, serialize and save. Exceptions are
			// printed.
			btn4_two.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						fDialog.dismiss();
						System.out.println("size="+remote.getrKeys().size());
						for (int i=0;i<remote.getrKeys().size();i++) {
							if (remote.getrKeys().get(i).getKeyId() == key.getKeyId()) {
								System.out.println("remote.getrKeys().get(i).getKeyId()= "+remote.getrKeys().get(i).getKeyId());
								remote.getrKeys().remove(i);
							}

						}

						resetKeysY(remote);
						String dataInf = PackJsonUtil.packJson(remote);
						System.out.println("dataInf = "+dataInf);
								InfraredPoolUtil.openAlterInfraredConfigPool(
								        ctx, remote, dataInf);
					        
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			btn3_close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fDialog.dismiss();
				}
			});
		}
		// Phone relearn, the same as the pad handler.
		btn2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fDialog.dismiss();
					InfraredDialogUtil.learn2SendDialog(ctx,key,false,remote.getRemoteid());
					air_bool = true;
				}
			});
		// Modify goes to the activity's air screen when isAir is true, otherwise to the rename
		// dialog.
		btn3.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				fDialog.dismiss();
				if(isAir){

					InfraredAllPagerActivity.instance.startForResultToAir(remote,key);
					System.out.println("InfraredAllPagerActivityInfraredAllPagerActivityInfraredAllPagerActivity");
				}else{
					InfraredDialogUtil.editDialog(ctx,key,remote);
				}
			}
		});
		// Phone delete, the same steps as the pad handler, including the catch.
		btn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					fDialog.dismiss();
					System.out.println("size="+remote.getrKeys().size());
					for (int i=0;i<remote.getrKeys().size();i++) {
						if (remote.getrKeys().get(i).getKeyId() == key.getKeyId()) {
							System.out.println("remote.getrKeys().get(i).getKeyId()= "+remote.getrKeys().get(i).getKeyId());
							remote.getrKeys().remove(i);
						}

					}

					resetKeysY(remote);
					String dataInf = PackJsonUtil.packJson(remote);
					System.out.println("dataInf = "+dataInf);
							InfraredPoolUtil.openAlterInfraredConfigPool(
							        ctx, remote, dataInf);
				        
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// Replaced on the next call to show(). The listeners read fDialog at click time, so they
		// dismiss the dialog that show() returns.
		fDialog =  new AlertDialog.Builder(ctx).setView(view)
				.create();
		getLayoutInflater();
		fDialog = new AlertDialog.Builder(ctx).show();
		fDialog.setContentView(view);
		int device_width = ZHAppUtil.getDeviceWidth(ctx);
		int device_height = ZHAppUtil.getDeviceHeight(ctx);
		try {
				WindowManager.LayoutParams params = fDialog.getWindow().getAttributes(); 
		    params.width =device_width;
		    params.height =device_height;
		    fDialog.getWindow().setAttributes(params); 
		} catch (Exception e) {
		    e.printStackTrace(); 
		}

		// Bound after the dialog is shown; the close button just dismisses.
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					fDialog.dismiss();
				}
		});
		fDialog.setCancelable(true);
		// Unlike the other dialogs here, a tap outside also closes this one.
		fDialog.setCanceledOnTouchOutside(true);
		fDialog.show();
	}

	/**
	 * 编辑对话框
	 * @param ctx
	 * @param result
	 * @param editRemote
	 */
	public static void editDialog(final Context ctx, final KeyResult result,
			final RemoteResult editRemote) {
		// Rename dialog for one key. A new name is written to every copy of the key in the remote
		// and then saved.
		final View view = LayoutInflater.from(ctx).inflate(
				R.layout.dialog_infrared_edit_name, null);
		final EditText edit = (EditText) view.findViewById(R.id.dialog_infrared_name_edit);
		// Prefills the current name, so confirming without edits saves the same name.
		edit.setText(result.getKeyName());
		final LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.ok);
		final LinearLayout layout2 = (LinearLayout) view
				.findViewById(R.id.no);

		// This OK area renames and saves but never dismisses the dialog.
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String newName = edit.getText().toString();
				// Matches by key id in the flat key list. Every entry with that id gets the new
				// name.
				for (int i = 0; i < editRemote.getrKeys().size(); i++) {
					if (editRemote.getrKeys().get(i).getKeyId() == result
							.getKeyId()) {
						editRemote.getrKeys().get(i).setKeyName(newName);
					}
				}
				// Page views keep their own key lists, so the same id is renamed there too, or
				// those views would keep the old name.
				for (int i = 0; i < editRemote.getpViews().size(); i++) {
					final int vk = editRemote.getpViews().get(i).getvKeys()
							.size();
					for (int j = 0; j < vk; j++) {
						if (editRemote.getpViews().get(i).getvKeys().get(j)
								.getKeyId() == result.getKeyId()) {
							editRemote.getpViews().get(i).getvKeys().get(j)
									.setKeyName(newName);
						}
					}
				}

				// The whole remote is serialized and sent through the config pool as a single
				// update.
				String dataInf = PackJsonUtil.packJson(editRemote);
				InfraredPoolUtil.openAlterInfraredConfigPool(ctx, editRemote,
						dataInf);
			}
		});
		// The cancel area has an empty handler.
		layout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// The view is shown through DialogUtils.showAlert. Its positive listener repeats the
		// rename and save above, and its negative listener dismisses.
		DialogUtils.showAlert(ctx, true, "",
				view, "确定", "",
				new DialogInterface.OnClickListener() {// 设置确定按钮

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The same steps as the OK area: rename in the flat list and in every page
						// view, then serialize and save.
						String newName = edit.getText().toString();
						for (int i = 0; i < editRemote.getrKeys().size(); i++) {
							if (editRemote.getrKeys().get(i).getKeyId() == result
									.getKeyId()) {
								editRemote.getrKeys().get(i).setKeyName(newName);
							}
						}
						for (int i = 0; i < editRemote.getpViews().size(); i++) {
							final int vk = editRemote.getpViews().get(i).getvKeys()
									.size();
							for (int j = 0; j < vk; j++) {
								if (editRemote.getpViews().get(i).getvKeys().get(j)
										.getKeyId() == result.getKeyId()) {
									editRemote.getpViews().get(i).getvKeys().get(j)
											.setKeyName(newName);
								}
							}
						}

						String dataInf = PackJsonUtil.packJson(editRemote);
						InfraredPoolUtil.openAlterInfraredConfigPool(ctx, editRemote,
								dataInf);
					}
				}, new DialogInterface.OnClickListener() {// 设置取消按钮
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
	}

	/**
	 * 连续学习结束对话框
	 * @param ctx
	 * @param remoteid
	 * @param keyid
	 * @param isSuccess
	 */
	public static void groupLearn2EndDialog(final Context ctx,
			final int remoteid, final int keyid, final boolean isSuccess) {
		// Shown after a grouped learning step. It either continues learning the same key or
		// finishes.
		Dialog gDialog = new AlertDialog.Builder(ctx).setTitle(
				"组合键学习").setPositiveButton("继续学习",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Continue passes status 1 after a successful step, and 0 when the step
						// failed, so a failed step starts over. For example, isSuccess false gives
						// GROUP_LEARN_START.
						int status = GROUP_LEARN_START;
						if (isSuccess) {
							status = GROUP_LEARN_CONTINUE;
						}
						groupLearningDialog(ctx, remoteid, keyid, status);
					}
				}).setNegativeButton("学习完成",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Finish closes the dialog and asks the end pool to close grouped learning
						// for this remote and key.
						InfraredPoolUtil.openInfraredGroupLearnEndPool(ctx,
								remoteid, keyid);
					}
				}).create();
		gDialog.setCancelable(true);
		// Back may close the dialog, but a tap outside may not; that leaves neither branch run.
		gDialog.setCanceledOnTouchOutside(false);
		gDialog.show();
	}

	/**
	 * Labels for learn, modify and delete, passed by twoLearnDialog to recomLearnKeyDialog.
	 */
	private static List<String> initData0() {
		List<String> data = new ArrayList<String>();
		data.add("学习");
		data.add("修改");
		data.add("删除");
		return data;
	}

	/**
	 * A single learn label.
	 */
	private static List<String> initData1() {
		List<String> data = new ArrayList<String>();
		data.add("学习");
		return data;
	}

	/**
	 * Labels for relearn, modify and delete.
	 */
	private static List<String> initData2() {
		List<String> data = new ArrayList<String>();
		data.add("重新学习");
		data.add("修改");
		data.add("删除");
		return data;
	}

	/**
	 * A single relearn label.
	 */
	private static List<String> initData3() {
		List<String> data = new ArrayList<String>();
		data.add("重新学习");
		return data;
	}
}
