/*
 * Applies a tapped grid cell as the filter. The position becomes the filter type in the activity
 * field, the preview, the controller's label and the stored settings; onFilterSelected then lets
 * the screen react.
 */
package com.valnetec.camera;

import android.view.View;
import android.widget.AdapterView;

import com.valnetec.camera.util.CameraSettings;

class FilterGridListener implements AdapterView.OnItemClickListener {
	private final MainActivity activity;

	FilterGridListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used as the type within the current page, 0 to 8; the page itself is not
		// changed here.
		activity.filterType = position;
		activity.cameraPreview.setFilterType(position);
		activity.cameraController.setFilterType(position);
		CameraSettings.getInstance().setFilterType(position);
		activity.onFilterSelected();
	}
}
