/*
 * Shows thumbnails of chosen photos in a grid. The cell count comes from the list passed to the
 * constructor, but each cell's image is decoded from the path at the same position in
 * GlobalSource.localImgUrl. Each image is scaled to 80x80 and given corners of radius 10 by
 * Metheds.getRoundedCornerBitmap.
 */
package com.belrimex.szcity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrimex.szcity.main.R;
import com.belrimex.szcity.net.GlobalSource;
import com.belrimex.szcity.util.Metheds;

import java.util.ArrayList;

public class SelectedPhotoAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> imagedata;

	public SelectedPhotoAdapter(Context c, ArrayList<String> imagedata) {
		context = c;
		this.imagedata = imagedata;
	}

	@Override
	public int getCount() {
		return imagedata.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell handed back by the grid is reused as is; only when none is given is a new one
		// inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.selectedpic_gridview_item, null);
		}

		ImageView imageview = convertView.findViewById(R.id.image);

		// 缩放为 80x80 的圆角缩略图
		Bitmap bit = BitmapFactory.decodeFile(GlobalSource.localImgUrl.get(position));
		// decodeFile gives null for a missing or unreadable file, and then a reused cell keeps the
		// image it showed before.
		if (bit != null) {
			Bitmap bitmap = Bitmap.createScaledBitmap(bit, 80, 80, true);
			// The full-size bitmap is recycled as soon as the scaled copy exists, to free its
			// pixel memory.
			bit.recycle();

			if (bitmap != null)
				imageview.setImageBitmap(Metheds.getRoundedCornerBitmap(bitmap,
						10));
		}

		return convertView;
	}
}
