/*
 * Draws each More row with its icon, its name and an allow/deny pair of check boxes set from the
 * stored flag. Tapping the unchecked side sends the change on a pool thread. The request goes to
 * the box directly or over HTTP depending on pref "IsLocal", and the status code in the reply
 * decides which message the fragment gets. The adapter writes no pref itself, so the checks change
 * only when getView runs again after "IsAllow" has been updated elsewhere.
 */
package com.PridaTor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.fragment.MoreFragment;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.result.More;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.ZHPrefsUtil;

import java.util.List;

/**
 * Open connection row: whether the box lets new clients connect. The row shows 允许/禁止 from pref "IsAllow";
 * choosing the other one sends cgs_do_autoconnect and reports to MoreFragment: 2 with the new
 * Integer value (1/0) on success, 4 without permission, 3 on failure.
 */
public class MoreListConnectAdapter extends ArrayAdapter<More> {

	private Context mContext;
	private MoreFragment mFragment;

	public MoreListConnectAdapter(Context context, List<More> mores, MoreFragment fragment) {
		super(context, 0, mores);
		mContext = context;
		mFragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so nothing from a recycled row
		// carries over.
		View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_more_connectlist_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.connect_item_img);
		TextView name = (TextView) view.findViewById(R.id.connect_item_name);
		ImageView onImg = (ImageView) view.findViewById(R.id.connect_item_switch_img_on);
		TextView onTx = (TextView) view.findViewById(R.id.connect_item_switch_tx_on);
		ImageView offImg = (ImageView) view.findViewById(R.id.connect_item_switch_img_off);
		TextView offTx = (TextView) view.findViewById(R.id.connect_item_switch_tx_off);
		More more = getItem(position);
		img.setImageResource(more.getResid());
		name.setText(more.getName());

		// Read once per bind and captured by both listeners, so a tap is compared with the state
		// that was drawn. The default true shows the allow side checked.
		final boolean isAllow = ZHPrefsUtil.getInstance().getBoolean("IsAllow", true);
		onImg.setImageResource(isAllow ? R.drawable.right_checkbox_checked : R.drawable.right_checkbox_unchecked);
		offImg.setImageResource(isAllow ? R.drawable.right_checkbox_unchecked : R.drawable.right_checkbox_checked);
		View.OnClickListener onListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the side that is already checked does nothing; only the other side sends
				// a request.
				if (!isAllow) {
					openAllowConnectPool(1);
				}
			}
		};
		View.OnClickListener offListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAllow) {
					openAllowConnectPool(0);
				}
			}
		};
		// Each side reacts to taps on both its icon and its label.
		onImg.setOnClickListener(onListener);
		onTx.setOnClickListener(onListener);
		offImg.setOnClickListener(offListener);
		offTx.setOnClickListener(offListener);
		return view;
	}

	/**
	 * 修改允许连接, 1=允许、0=禁止
	 */
	private void openAllowConnectPool(final int isallow) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String allowResult;
				// With IsLocal true, the request goes straight to the box with the normal timeout;
				// otherwise it is sent as an HTTP post.
				if (ZHPrefsUtil.getInstance().getBoolean("IsLocal", false)) {
					allowResult = CommonPollTask.doAsynRequest(mContext,
							Values.doAllowConnect_Url(mContext, isallow), "cgs_do_autoconnect", false, Settings.TIMEOUT_NORMAL);
				} else {
					allowResult = HttpAccessTo.post(HttpAccessTo.do_AutoConnect_Params(mContext, isallow));
				}
				// A null or empty reply gives -1, which, like any status other than 0 and 12, ends
				// in a failure message.
				int status = (allowResult == null || allowResult.equals("")) ? -1 : JsonAllResult.jsonStatus(allowResult);
				if (status == 0) {
					// Sends back the value that was requested, 1 or 0, boxed so it can travel as
					// the message object.
					mFragment.sendMsg(Settings.MSGWHAT_SUCCESS, Integer.valueOf(isallow));
				} else if (status == 12) {
					mFragment.sendMsg(Settings.MSGWHAT_NO_PERMISSION, null);
				} else {
					mFragment.sendMsg(Settings.MSGWHAT_FAILURE, null);
				}
			}
		});
	}

}
