/*
 * Supplies a fixed set of remote-type images to a gallery. The image at selectItem is drawn with
 * the selected frame and all the others with the unselected one.
 */
package com.PridaTor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.PridaTor.android.R;

/**
 * The gallery of remote types for InfraredAddActivity. The order matches the activity's names/resid arrays:
 * 电视, 空调, 音响, 机顶盒, 自定义, 小米电视, 乐视; the centred item is highlighted.
 */
public class InfraredGalleryAdapter extends BaseAdapter {

	private static final int[] IMAGES = { R.drawable.remote_add_3, R.drawable.remote_add_5,
			R.drawable.remote_add_6, R.drawable.remote_add_4, R.drawable.remote_add_0,
			R.drawable.remote_add_2, R.drawable.remote_add_1 };
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first image has the frame until setSelectItem is called.
	 */
	private int selectItem;

	public InfraredGalleryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setSelectItem(int position) {
		// Redraws only when the position changes, so calling again with the same item does
		// nothing.
		if (selectItem != position) {
			selectItem = position;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return IMAGES.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the drawable id itself.
		return IMAGES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.infrared_dialog_gallery_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.infrared_dialog_item_iv);
		image.setImageResource(IMAGES[position]);
		// The background is set on every bind, so a recycled view does not keep an old highlight.
		image.setBackgroundResource(position == selectItem ? R.drawable.layout_01_gallery_selected
				: R.drawable.layout_01_gallery_unselected);
		return convertView;
	}

}
