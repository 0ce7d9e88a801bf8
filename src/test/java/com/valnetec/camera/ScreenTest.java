/*
 * Robolectric tests of the camera screen's gestures and controls, driven by PhoneTest's touch
 * helpers and looper control. Swipes change modes and flip filter pages, taps pick filter cells or
 * focus, and two-pointer events pinch the zoom. The back key, the settings popup and the
 * two-minute hide timer are checked against PreferenceStore, the activity's fields and view
 * visibility.
 */
package com.valnetec.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnetec.camera.util.CameraSettings;
import com.valnetec.camera.util.PreferenceStore;
import com.vis.camera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The screen's gestures and controls: modes, filters, back, focus, zoom, settings, auto-hide. */
public class ScreenTest extends PhoneTest {
	int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void swipesStepThroughTheModesAndTheLineFollows() {
		start();
		// The grid line shows in the starting mode.
		assertEquals(View.VISIBLE, visibility(R.id.camera_confactorLine));
		swipe(250, 50);
		// The preview is still sliding in: a swipe now is ignored.
		swipe(50, 250);
		idleFor(400);
		assertEquals(2, CameraSettings.getInstance().getCameraMode());
		assertEquals("Square 1:1", ((TextView) activity.findViewById(R.id.camera_mode)).getText().toString());
		// Two more swipes the same way end in mode 0, where the grid line is gone.
		swipe(50, 250);
		idleFor(400);
		swipe(50, 250);
		idleFor(400);
		assertEquals(0, activity.cameraMode);
		assertEquals(View.GONE, visibility(R.id.camera_confactorLine));
		camera().getParameters().setPreviewSize(1280, 720);
		// With a 1280 x 720 preview, computePreviewSize gives 264 as its first value.
		assertEquals(264, activity.computePreviewSize()[0]);
	}

	@Test
	public void theFilterPanelPicksACellAndFlipsPages() {
		start();
		// A frame arrives first so the panel has a picture to draw.
		shadowOf(camera()).invokePreviewCallback(frame(82, 90, 240));
		activity.findViewById(R.id.camera_filter).performClick();
		idle();
		assertEquals(View.VISIBLE, visibility(R.id.camera_filter_gride));
		assertEquals(View.GONE, visibility(R.id.camera_confactorLine));
		// The tap lands in the top left cell, 0, which becomes the filter and hides the grid.
		tap(50, 50);
		assertEquals(0, CameraSettings.getInstance().getFilterType());
		assertEquals(View.INVISIBLE, visibility(R.id.camera_filter_gride));
		// A leftward swipe then flips to filter page 1.
		swipe(250, 50);
		assertEquals(1, CameraSettings.getInstance().getFilterPageNum());
		activity.onBackPressed();
		idle();
		assertEquals(View.VISIBLE, visibility(R.id.camera_confactorLine));
		// Page 1's cell 0 is grey and a little blue.
		Bitmap drawn = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		activity.findViewById(R.id.camera_camerapreview).draw(new Canvas(drawn));
		int pixel = drawn.getPixel(160, 235);
		assertEquals(Color.red(pixel), Color.green(pixel), 8);
		assertTrue(Color.blue(pixel) > Color.red(pixel) + 8);
		activity.findViewById(R.id.camera_filter).performClick();
		idle();
		// After a pause and resume, canSwipeFilters is false.
		screen.pause().resume();
		assertFalse(activity.cameraPreview.canSwipeFilters());
	}

	@Test
	public void backTwiceExitsAndKeepsTheFilter() {
		start();
		activity.filterType = 7;
		// The first back press only shows the exit toast; the second closes the screen and stores
		// the filter in use.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.camera_exit_tips), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(7, PreferenceStore.getInt("filterType", 0));
	}

	/** Two fingers at spacing apart, as action. */
	void fingers(int action, float spacing) {
		// Pointer 1 lies spacing px to the right of pointer 0, which is at x 100; both are at y 0.
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		properties[1].id = 1;
		coords[0].x = 100;
		coords[1].x = 100 + spacing;
		// Sent to onTouchEvent directly, not through the window.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void aTapFocusesThereAndTakesThePicture() throws Exception {
		PreferenceStore.putBoolean("touchTakePicture", true);
		start();
		int pictures = pictures();
		// The view's centre maps to about (0, 0) in the focus area, whose coordinates run from
		// -1000 to 1000 across the preview.
		tap(160, 235);
		Rect area = camera().getParameters().getFocusAreas().get(0).rect;
		assertEquals(0, area.centerX(), 30);
		assertEquals(0, area.centerY(), 30);
		assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
		// With touchTakePicture set, a successful focus takes a picture.
		shadowOf(camera()).invokeAutoFocusCallback(true, camera());
		idle();
		assertEquals(pictures + 1, pictures());
	}

	@Test
	public void pinchZoomsBetweenZeroAndMaxZoom() {
		// The zoom limits are set before start, which opens the camera.
		Camera camera = Camera.open(0);
		Camera.Parameters params = camera.getParameters();
		params.set("zoom-supported", "true");
		params.set("max-zoom", "30");
		camera.release();
		start();
		touch(MotionEvent.ACTION_DOWN, 100, 0);
		// A second finger goes down 20 px from the first; moving them to 180 apart zooms to 15,
		// 900 apart stops at the maximum of 30 and 0 apart stops at 0.
		fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 20);
		fingers(MotionEvent.ACTION_MOVE, 180);
		assertEquals(15, camera().getParameters().getZoom());
		fingers(MotionEvent.ACTION_MOVE, 900);
		assertEquals(30, camera().getParameters().getZoom());
		fingers(MotionEvent.ACTION_MOVE, 0);
		assertEquals(0, camera().getParameters().getZoom());
	}

	@Test
	public void aCameraWithoutFocusAreasOrZoomSaysSo() {
		start();
		// With no focus areas a tap only toasts; with no zoom set up on this camera, a pinch only
		// toasts.
		shadowOf(camera().getParameters()).setMaxNumFocusAreas(0);
		tap(160, 235);
		assertEquals(activity.getString(R.string.camera_focus_not_support), ShadowToast.getTextOfLatestToast());
		touch(MotionEvent.ACTION_DOWN, 100, 0);
		fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 20);
		fingers(MotionEvent.ACTION_MOVE, 180);
		assertEquals(activity.getString(R.string.camera_touch_no_multiFingler_support), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFocusMarkPulsesWhileFocusMoves() {
		start();
		// Read from the camera, where the activity set it.
		Camera.AutoFocusMoveCallback moving = ReflectionHelpers.getField(camera(), "mAutoFocusMoveCallback");
		View mark = activity.findViewById(R.id.camera_focus_animation);
		// Focus moving starts the mark's animation and shows the mark; focus stopping clears the
		// animation.
		moving.onAutoFocusMoving(true, camera());
		assertNotNull(mark.getAnimation());
		assertEquals(View.VISIBLE, mark.getVisibility());
		moving.onAutoFocusMoving(false, camera());
		assertNull(mark.getAnimation());
	}

	@Test
	public void theSettingsPopupStoresWhatOnStartReads() {
		start();
		activity.findViewById(R.id.camera_settings).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		View content = popup.getContentView();
		// One click each: the countdown becomes 5 and the touch and sound options are switched.
		content.findViewById(R.id.camera_settings_countdown).performClick();
		content.findViewById(R.id.camera_settings_touch).performClick();
		content.findViewById(R.id.camera_settings_sound).performClick();
		assertEquals(5, PreferenceStore.getInt("countDownTime", 0));
		// A touch on the screen closes the popup.
		touch(MotionEvent.ACTION_DOWN, 160, 200);
		assertFalse(popup.isShowing());
		// Restarting reads the stored options back into the activity.
		screen.pause().stop().restart().start();
		assertTrue(activity.touchTakePicture);
		assertTrue(ReflectionHelpers.<Boolean>getField(activity, "shutterEnabled"));
	}

	@Test
	public void theControlsHideTwoMinutesAfterTheLastTouchAndTheBarsStayHidden() {
		start();
		touch(MotionEvent.ACTION_DOWN, 160, 200);
		// Two minutes after the last touch the controls hide: they still show at 119 s and are
		// hidden at 121 s.
		idleFor(119000);
		assertEquals(View.VISIBLE, visibility(R.id.camera_controls));
		idleFor(2000);
		assertEquals(View.INVISIBLE, visibility(R.id.camera_controls));
		// Any later touch shows them again.
		touch(MotionEvent.ACTION_UP, 160, 200);
		assertEquals(View.VISIBLE, visibility(R.id.camera_controls));
		View decor = activity.getWindow().getDecorView();
		// Clearing the system UI flags makes the screen set full screen again.
		decor.setSystemUiVisibility(0);
		decor.dispatchSystemUiVisibilityChanged(0);
		assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
	}
}
