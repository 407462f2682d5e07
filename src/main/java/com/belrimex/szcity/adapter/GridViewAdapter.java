/*
 * Fills a grid with face images, one cell per FaceInfo. Each picture is built by
 * imageDispose.getTextImg from the item's path. Touching a cell shows a short centered toast with
 * that face's name. The touch is not consumed, so the grid's other touch handling still runs.
 */
package com.belrimex.szcity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrimex.szcity.data.FaceInfo;
import com.belrimex.szcity.datadispose.imageDispose;
import com.belrimex.szcity.main.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
	ArrayList<FaceInfo> faceInfos = new ArrayList<FaceInfo>();

	Context context;

	public GridViewAdapter(Context context, final ArrayList<FaceInfo> mylist) {
		super();
		this.context = context;
		faceInfos = mylist;
	}

	@Override
	public int getCount() {
		return faceInfos.size();
	}

	@Override
	public FaceInfo getItem(int position) {
		return faceInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_row, null);
		}
		final ImageView imageView = convertView
				.findViewById(R.id.gridView_ImageView01);
		// The app icon is kept as the fallback picture when getTextImg throws IOException.
		Drawable drawable = context.getResources()
				.getDrawable(R.drawable.icon);
		try {
			drawable = imageDispose.getTextImg(context, faceInfos.get(position)
					.getPath(), null, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A new listener replaces the old one on every bind and captures this bind's position, so
		// a recycled cell toasts its current face.
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String s="" ;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					int[] loc = new int[2];
					imageView.getLocationOnScreen(loc);

						try {
							// The name is encoded to UTF-8 and decoded back. If that throws, s
							// stays empty and the toast shows only its prefix.
							s=new String ( faceInfos.get(position)
									.getName().toString().getBytes("UTF-8"), "UTF-8" );
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}

					Toast toast = Toast.makeText(context, "表情："+s, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
					break;
				default:
					break;
				}
				// Returning false leaves every touch unconsumed, including ACTION_DOWN, so the
				// view's own touch and click handling still gets the event.
				return false;
			}
		});
		imageView.setImageDrawable(drawable);
		return convertView;
	}

}
