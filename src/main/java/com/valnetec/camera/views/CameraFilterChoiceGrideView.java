package com.valnetec.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

/** The filter panel's 3 x 3 cells over the preview, which draws them; it takes the taps. */
public class CameraFilterChoiceGrideView extends GridView {
	public CameraFilterChoiceGrideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(3);
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return 9;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View cell = new View(getContext());
				cell.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, getHeight() / 3));
				return cell;
			}
		});
	}

	public void setFilterGridListener(AdapterView.OnItemClickListener listener) {
		setOnItemClickListener(listener);
	}
}
