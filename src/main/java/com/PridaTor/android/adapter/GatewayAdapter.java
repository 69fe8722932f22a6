/*
 * Binds a list of gateway results to rows. Each row's views are cached in a ViewHolder stored as
 * the row's tag, so recycled rows skip the lookups. The icon and status text depend on two fields:
 * whether the gateway is local and whether its status is 1.
 */
package com.PridaTor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.result.GatewayListResult;

import java.util.List;

/**
 * Gateway list rows: name, id and how the box is reached (家庭网络 / 远程), or 已断开 when status is 1.
 */
public class GatewayAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Kept by reference as given; it is read on every call, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	private List<GatewayListResult> mGateways;

	public GatewayAdapter(Context context, List<GatewayListResult> gateways) {
		inflater = LayoutInflater.from(context);
		mGateways = gateways;
	}

	@Override
	public int getCount() {
		return mGateways.size();
	}

	@Override
	public Object getItem(int position) {
		return mGateways.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A holder is built once per newly inflated row; recycled rows take theirs from the
			// tag.
			convertView = inflater.inflate(R.layout.gateway_activity_item, null);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.gateway_item_name);
			holder.mId = (TextView) convertView.findViewById(R.id.gateway_item_id);
			holder.mStatusIcon = (ImageView) convertView.findViewById(R.id.gateway_item_status_icon);
			holder.mStatusTx = (TextView) convertView.findViewById(R.id.gateway_item_status_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GatewayListResult gateway = mGateways.get(position);
		holder.mName.setText(gateway.getGatewayName());
		holder.mId.setText(gateway.getGatewayID());
		// Only status 1 counts as disconnected; any other value shows the connected icon and text.
		boolean disconnected = gateway.getStatus() == 1;
		// Local and remote gateways use different icon pairs; a remote gateway with status 0, for
		// example, shows the cloud icon.
		if (gateway.isLocal()) {
			holder.mStatusIcon.setImageResource(disconnected ? R.drawable.gateway_wifi_disconnect : R.drawable.gateway_wifi);
			holder.mStatusTx.setText(disconnected ? "已断开" : "家庭网络");
		} else {
			holder.mStatusIcon.setImageResource(disconnected ? R.drawable.gateway_disconnect : R.drawable.gateway_cloud);
			holder.mStatusTx.setText(disconnected ? "已断开" : "远程");
		}
		return convertView;
	}

	class ViewHolder {
		TextView mName;
		TextView mId;
		ImageView mStatusIcon;
		TextView mStatusTx;
	}

}
