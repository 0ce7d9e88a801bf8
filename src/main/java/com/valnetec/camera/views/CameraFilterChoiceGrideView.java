package com.valnetec.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/** The filter panel's 3 x 3 cells over the preview, which draws them. */
public class CameraFilterChoiceGrideView extends GridView {
	public CameraFilterChoiceGrideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(3);
		setAdapter(new ArrayAdapter<Integer>(context, 0, new Integer[9]) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View cell = new View(getContext());
				cell.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, getHeight() / 3));
				return cell;
			}
		});
	}

	/** Touches go on to the screen, which passes taps back by performItemClick. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public void setFilterGridListener(AdapterView.OnItemClickListener listener) {
		setOnItemClickListener(listener);
	}
}
