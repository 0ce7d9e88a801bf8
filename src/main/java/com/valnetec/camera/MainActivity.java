/*
 * Runs the camera screen. It opens the shared camera through CameraHolder when permissions allow,
 * wires the preview, filter grid, focus animation and composition guide to listener objects, and
 * turns touches and hardware keys into focus, zoom, mode switches, filter page swipes and
 * captures. A capture sets takingPicture, and onPictureTaken clears it, restarts the preview
 * outside mode 0, and hands a PhotoCapture to MediaSaveService. That hand-off happens only while
 * mediaSaveService is set. The resumed flag, raised in onResume and dropped in onPause, gates both
 * error dialogs and saving. Camera modes 0, 1 and 2 change behaviour throughout: mode 0 disables
 * tap focus, the key shutter, the shutter sound and the guide, and mode 2 uses a square preview
 * area and picture orientation 1.
 */
package com.valnetec.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.valnetec.camera.b.PhotoCapture;
import com.valnetec.camera.e.CenteredToast;
import com.valnetec.camera.util.CameraHolder;
import com.valnetec.camera.util.CameraSettings;
import com.valnetec.camera.util.DeviceUtils;
import com.valnetec.camera.util.FocusAreaCalculator;
import com.valnetec.camera.util.PreferenceStore;
import com.valnetec.camera.views.AnimationFocusImageView;
import com.valnetec.camera.views.CameraFilterChoiceGrideView;
import com.valnetec.camera.views.CameraPreview;
import com.valnetec.camera.views.ConfactorView;
import com.valnetec.camera.views.DrawingView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.umeng.analytics.MobclickAgent;
import com.vis.camera.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is its own picture and shutter callback. takePicture passes it only as the JPEG
 * callback, while the key path in onKeyDown passes it for both, so only key captures reach
 * onShutter.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ApplicationScreen implements Camera.PictureCallback, Camera.ShutterCallback {
	
	//加载广告文件
	AdView adView;
	/**
	 * Preloaded in onCreate and shown from onResume at most once per activity instance, and only
	 * while tipsShown is still zero.
	 */
	InterstitialAd interstitialAd;
	
	//相机模式
	int cameraMode;
	//滤镜类型
	int filterType;
	//滤镜的页面编号，0^1
	int filterPageNum;
	//滤镜的gird
	CameraFilterChoiceGrideView filterGrid;
	
	//相机拍摄的界面view
	CameraPreview cameraPreview;
	/**
	 * Draws the tap-focus marker at the touched point; toggleFilters clears it when the panel
	 * flips.
	 */
	DrawingView drawingView;
	/**
	 * Held only for the null check in onResume; every read and write goes through
	 * PreferenceStore's static methods.
	 */
	PreferenceStore preferenceStore;
	
	/**
	 * Set only when a capture intent carries MediaStore.EXTRA_OUTPUT; it is then attached to each
	 * PhotoCapture.
	 */
	Uri outputUri;
	
	CameraController cameraController;
	/**
	 * Nothing in this class assigns it; while it is null, onPictureTaken saves nothing.
	 */
	MediaSaveService mediaSaveService;
	
	/**
	 * Cached in PreferenceStore after the first measurement, so later launches reuse the stored
	 * size instead of measuring again.
	 */
	private int screenWidth;
	private int screenHeight;
	
	//for tapping
	boolean tapFocused;
	/**
	 * Set on ACTION_DOWN in both touch branches; move and up events measure swipe distance from
	 * it.
	 */
	private PointF touchDownPoint;
	/**
	 * Screen area inside which a tap starts focusing; rebuilt on each qualifying tap.
	 */
	private Rect focusBounds;
	
	//for zooming
	private float zoomLevel;
	/**
	 * Only checked for null before the full-screen focus bounds are built.
	 */
	private Rect focusRect;
	/**
	 * Its focus animation is stopped before each capture path fires.
	 */
	private AnimationFocusImageView focusAnimation;
	
	//for comfactor bar
	private ConfactorView confactorView;
	
	/**
	 * Created in onCreate and released in onDestroy.
	 */
	private SoundPool soundPool;
	
	/**
	 * a preference value
	 */
	private boolean shutterEnabled;
	
	/**
	 * Picture orientation code handed to PhotoCapture: updateOrientation sets 0 for modes 0 and 1
	 * and 1 for mode 2 just before a capture.
	 */
	private int orientation;
	private PermissionHelper permissionHelper;
	/**
	 * Message codes for uiHandler; msgHide is sent two minutes after the latest user interaction.
	 */
	final int msgRefresh = 4;
	final int msgHide = 5;
	/**
	 * onShutter plays nothing while this is false.
	 */
	boolean soundLoaded = false;
	/**
	 * Stays -1 until soundPool.load returns an id in onCreate.
	 */
	private int focusSoundId = -1;
	/**
	 * Subtracted from a touch's y before it is mapped onto the filter grid.
	 */
	int touchOffsetY = 0;
	/**
	 * Reread from preferences in each onStart.
	 */
	boolean touchTakePicture = false;
	/**
	 * True between onResume and onPause; dialogs and saves are skipped while false.
	 */
	boolean resumed = false;
	/**
	 * Keeps captures from overlapping: set before takePicture or the countdown, cleared in
	 * onPictureTaken. A picture callback that arrives while it is false is ignored.
	 */
	boolean takingPicture = false;
	
	/**
	 * Time of the first back press; a second press within 1500 ms of it leaves the activity.
	 */
	private long lastBackPressTime = 0L;
	
	//for taping
	private Matrix previewMatrix = new Matrix();
	
	/**
	 * Bound in each onStart and unbound in each onStop.
	 */
	private ServiceConnection serviceConnection = new CameraServiceConnection(this);
	
	//shown times for ads of tips
	int tipsShown = 0;
	
	/**
	 * Carries the refresh and hide messages; onPause removes everything queued on it.
	 */
	Handler uiHandler = new UiHandler(this);
	
	
	///////////////////
	////////////////////Show the error messages dialog
	private void showErrorDialog(String title,
			String content) {
		// A dialog requested while not resumed is dropped, not deferred.
		if(!resumed)
			return;
		ErrorDialog errorDialog = new ErrorDialog(MainActivity.this);
		// Stretches the dialog window to the cached screen width.
		WindowManager.LayoutParams attributes = errorDialog.dialog.getWindow().getAttributes();
		attributes.width = screenWidth;
		errorDialog.dialog.getWindow().setAttributes(attributes);
		// The dialog keeps its own text unless both title and content are non-empty; the storage
		// check in onCreate passes nulls to get that default text.
		if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)){
			errorDialog.setMessage(title, content);
		}
		errorDialog.setListener(new ErrorDialogListener(this, errorDialog));
		errorDialog.show();
	}

	/**
	 * Number of fingers down in the current gesture, reset to 1 on ACTION_DOWN and to 0 on
	 * ACTION_UP.
	 */
	private int pointerCount = 0;
	
	/**
	 * Opens the camera only when CameraHolder holds none, so the repeated calls from onCreate,
	 * onRestart, onResume and the permission result open it once. A failure shows the open-error
	 * dialog, which appears only while resumed.
	 */
	private void initCamera(){
		// Open the camera
		if (CameraHolder.getCamera() == null) {
			try {
				CameraHolder.open(this.getApplicationContext());
			} catch (Exception e) {
				showErrorDialog(getResources().getString(R.string.camera_error_openErrorTitle),
						getResources().getString(R.string.camera_error_openErrorContent));
			}
		}
	}

	/**
	 * Finger spacing at the last applied zoom step, first recorded when the second finger lands.
	 */
	private int lastDistance = 0;
	/**
	 * Set when a single finger travels 5 px or more on either axis; cleared on ACTION_UP.
	 */
	private boolean moved = false; 
	/**
	 * Largest finger count seen since the last ACTION_UP; taps and mode swipes are acted on only
	 * when it is 1.
	 */
	private int maxPointers = 0;
	/**
	 * Stops a second tap-focus while one is being set up.
	 */
	private boolean focusing = false;
	/**
	 * Set once a finger moves over 5 px sideways on the filter panel; cleared on up or cancel.
	 */
	private boolean swiping = false;
	/**
	 * Set when ACTION_UP turned a filter page, so the same release is not also read as a grid tap.
	 */
	private boolean swipeConsumed = false;
	
	/**
	 * picks the picture orientation for the current camera mode
	 */
	private void updateOrientation(){
		// Any other mode value leaves the previous orientation in place.
		if (cameraMode == 1 || cameraMode == 0)
			orientation = 0;
		else if (cameraMode == 2)
			orientation = 1;
	}
	
  /**
   * Passing 0 installs a listener for continuous-focus motion; any other value removes it and
   * cancels a running autofocus. onStart passes the countDownTime preference outside mode 0, so
   * any nonzero countdown also turns the listener off. Below API 16 the method does nothing.
   */
  @SuppressLint("NewApi")
  @Override
  public final void updateAutoFocusMove(int focusState) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
      return;
    if (focusState == 0) {
      final Camera camera = CameraHolder.getCamera();
      if (camera != null) {
        camera.setAutoFocusMoveCallback(new AutoFocusMoveListener(this));
      }
    }
    else {
      final Camera camera = CameraHolder.getCamera();
      if (camera != null) {
        camera.setAutoFocusMoveCallback(null);
        camera.cancelAutoFocus();
      }
    }
  }
	
	@Override
  public final void showConfactor(boolean visible) {
    final boolean isFilterShowing = CameraSettings.getInstance().isFilterShowing();
    // The guide is never shown in mode 0 or over the open filter panel.
    if (this.cameraMode == 0 || isFilterShowing) {
      return;
    }
    if (visible) {
      this.confactorView.setVisibility(View.VISIBLE);
    }
    else {
      this.confactorView.setVisibility(View.GONE);
    }
    // The ratio is recomputed even when hiding, from the picture size and the fitted preview size.
    final int[] dimens = CameraHolder.getPictureSize();
    final int[] previewSize = this.computePreviewSize();
    if (this.cameraMode == 2) {
      // Mode 2 uses a square guide: a 1080x1440 fitted preview gives a side of 1080.
      final int squarePreviewSide = Math.min(previewSize[0], previewSize[1]);
      this.confactorView.setRatio(1.0f, squarePreviewSide, squarePreviewSide);
    }
    else {
      // Otherwise the ratio is dimens[1] / dimens[0]; for {4000, 3000} that is 0.75.
      this.confactorView.setRatio(dimens[1] * 1.0f / dimens[0], previewSize[0], previewSize[1]);
    }
	}

	@Override
  public final void toggleFilters() {
    // Only modes 1 and 2 have filters, and only once the preview is ready.
    if (!this.cameraPreview.isReady() || this.cameraMode != 1 && this.cameraMode != 2) {
      return;
    }
    // The local holds the state being switched to, so the preview is passed the previous state.
    final boolean isFilterShowing = !CameraSettings.getInstance().isFilterShowing();
    this.cameraPreview.toggleFilterPanel(!isFilterShowing);
    CameraSettings.getInstance().setFilterShowing(isFilterShowing);
    this.uiHandler.sendEmptyMessage(msgRefresh);
    this.cameraController.updateFilterPanel();
    this.cameraController.setFilterType(this.filterType);
    this.drawingView.clear();
  }

	@Override
  public final void takePicture() {
    // The flag is set before the call so onPictureTaken accepts the data. No shutter callback is
    // passed, so no shutter sound plays on this path.
    this.takingPicture = true;
    this.focusAnimation.stopFocus();
    this.updateOrientation();
    CameraHolder.getCamera().takePicture(null, null, this);
  }

  @Override
  public final void startCountdown() {
    // Ignored while a capture is pending. The flag is set up front, so key presses and further
    // countdowns are refused until onPictureTaken clears it.
    if (!this.takingPicture) {
      this.takingPicture = true;
      this.updateOrientation();
      if (this.focusAnimation != null) {
        this.focusAnimation.stopFocus();
      }
      new CountdownThread(this).start();
    }
  }

  @Override
  public final void onFilterSelected() {
    // The grid is hidden, not closed; the filter-showing setting stays as it is.
    if (CameraSettings.getInstance().isFilterShowing()) {
      this.filterGrid.setVisibility(View.INVISIBLE);
    }
    this.cameraPreview.refresh();
  }
	
	public final void cancelAutoHide(){
		uiHandler.removeMessages(msgHide);
	}
	
	/**
	 * With cancelAutoHide, called from onUserInteraction, each interaction restarts one 120000 ms
	 * timer for msgHide.
	 */
	public final void scheduleAutoHide(){
		uiHandler.sendEmptyMessageDelayed(msgHide, 120000);
	}
	
	/**
	 * compute the cameraPreview size
	 */
	public final int[] computePreviewSize(){
		// Fits the preview into the screen by comparing previewSize.height / previewSize.width
		// with screen width / height, which treats the preview as turned upright.
		int[] size = new int[2];
		Camera.Size previewSize = null;
		Camera camera = CameraHolder.getCamera();
		if(camera != null){
			Camera.Parameters params = camera.getParameters();
			if(params != null){
				previewSize = params.getPreviewSize();
			}
		}
		if(previewSize != null){
			float previewRatio = previewSize.height * 1.0f / previewSize.width;
			float screenRatio = screenWidth * 1.0f / screenHeight;
			if(previewRatio == screenRatio){
				size[0] = screenWidth;
				size[1] = screenHeight;
			}else if(previewRatio > screenRatio){
				// The preview is relatively wider, so it uses full width and a reduced height: a
				// 1280x720 preview (0.5625) on a 1080x2340 screen (about 0.4615) gives 1080x1920.
				size[0] = screenWidth;
				size[1] = (int) (screenWidth / previewRatio);
			}else if(previewRatio < screenRatio){
				// The preview is relatively narrower, so it uses full height and a reduced width:
				// 0.5625 on a 1440x2000 screen (0.72) gives 2000 * 0.5625 = 1125 by 2000.
				size[0] = (int) (screenHeight * previewRatio);
				size[1] = screenHeight;
			}
		}else{
			// With no camera or parameters the whole screen is returned.
			size[0] = screenWidth;
			size[1] = screenHeight;
		}
		return size;
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the filter panel. Otherwise a first press only shows a toast, and a
		// second press within 1500 ms saves the filter type and page, then leaves.
		if(CameraSettings.getInstance().isFilterShowing()){
			toggleFilters();
		}else if(System.currentTimeMillis() - lastBackPressTime > 1500){
			CenteredToast toast = CenteredToast.create(getApplicationContext());
			// Puts the toast 120 dp above the bottom edge.
			toast.setGravity(Gravity.BOTTOM, 0, (int) DeviceUtils.dpToPx(120, getApplicationContext()));
			toast.show();
			lastBackPressTime = System.currentTimeMillis();
		}else{
		  PreferenceStore.putInt("filterType",this.filterType);
		  PreferenceStore.putInt("filterPageNum",this.filterPageNum);
			super.onBackPressed();
		}
	}
	
	@SuppressLint("InlinedApi")
	@SuppressWarnings({"resource"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加密
		MobclickAgent.enableEncrypt(true);
		
		// For a capture request, the caller's output target is kept for later saves.
		if (DeviceUtils.isCaptureIntent(this)) {
		  final Bundle intentExtras = getIntent().getExtras();
		  if (intentExtras != null) {
		    outputUri = intentExtras.getParcelable(MediaStore.EXTRA_OUTPUT);
		  }
		}

		
	    setContentView(R.layout.camera_activity_main);
	    
	    //the shared preferences to use
	    preferenceStore = PreferenceStore.getInstance(this);
	    
	    // A stored 0 means the size has never been measured.
	    screenHeight = PreferenceStore.getInt("screenHeight", 0);
	    screenWidth = PreferenceStore.getInt("screenWidth", 0);
	    if(screenHeight == 0 || screenWidth == 0){
	    	//Compute the screen size
	    	DisplayMetrics metrics = new DisplayMetrics();
	    	Display display = getWindowManager().getDefaultDisplay();
			display.getMetrics(metrics);
			/**
			 * Prefer the real height when it is larger
			 */
			DisplayMetrics realMetrics = new DisplayMetrics();
			// Any exception leaves realMetrics at zero, so the comparison below keeps the plain
			// height.
			try{
				display.getRealMetrics(realMetrics);
			}catch(Exception e){
				//Do nothing
			}
			screenHeight = metrics.heightPixels;
			screenWidth = metrics.widthPixels;
			// The real height includes system bars, and the larger value wins, e.g. 2340 over
			// 2210. The width comes only from the plain metrics.
			screenHeight = realMetrics.heightPixels > screenHeight ? realMetrics.heightPixels : screenHeight;
			//Store the screen size
			PreferenceStore.putInt("screenHeight", screenHeight);
			PreferenceStore.putInt("screenWidth", screenWidth);
	    }
	    
	    // Hands the final size to CameraHolder for its own sizing.
	    CameraHolder.setScreenSize(screenWidth, screenHeight);
	    
	    //Check external storage
		String status = Environment.getExternalStorageState();
		if(!Environment.MEDIA_MOUNTED.equalsIgnoreCase(status)){
			// Posted: showErrorDialog waits for onResume, which the launch runs before this.
			uiHandler.post(() -> showErrorDialog(null, null));
		}
	    
		//check the permissions
	    permissionHelper = new PermissionHelper(this);
	    // When this returns false, the same camera and window setup runs in
	    // onRequestPermissionsResult after request code 100 comes back granted.
	    if(permissionHelper.checkPermissions()){
	  	  //Open the camera
	  	  initCamera();
	  	  //Keep screen on
	  	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	  	  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
	  		  getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));
	  		  hideSystemUi();
	  	  }
	    }
	    
		//The camera control class
		cameraController = new CameraController();
		// Initialised before the saved mode, filter and page are read, so the controller exists
		// for the listeners wired below.
		cameraController.init();
		//get last cameraMode
		cameraMode = CameraSettings.getInstance().getCameraMode();
		//get last filterType
		filterType = CameraSettings.getInstance().getFilterType();
		//get last filterPageNum
		filterPageNum = CameraSettings.getInstance().getFilterPageNum();
		
		drawingView = findViewById(R.id.camera_filter_touchFocus);
		
		//calculate the reverse matrix for tap to focus
		// Builds a map from screen points to the camera's -1000..1000 focus space. The 90-degree
		// rotation is applied first, then the stretch of that space onto the screen, and the
		// inverse is stored in previewMatrix. With a zero size previewMatrix stays identity.
		int previewHeight = screenHeight;
		int previewWidth = screenWidth;
		if (previewWidth != 0 && previewHeight != 0) {
			Matrix originalSizeMatrix = new Matrix();
			originalSizeMatrix.setScale(1f, 1f);
			originalSizeMatrix.postRotate(90f);
			Matrix google_matrix = new Matrix();
			google_matrix.setRectToRect(new RectF(-1000, -1000, 1000, 1000), new RectF(0, 0, previewWidth, previewHeight), Matrix.ScaleToFit.FILL);
			originalSizeMatrix.setConcat(google_matrix, originalSizeMatrix);
			// Because setConcat(a, b) applies b first, a tap at the centre (540, 960) of a
			// 1080x1920 screen maps back to focus point (0, 0).
			originalSizeMatrix.invert(previewMatrix);
		}
		
		//Init filter grides
		filterGrid=findViewById(R.id.camera_filter_gride);
		// The grid and preview report back through small listener objects that hold this activity.
		filterGrid.setFilterGridListener(new FilterGridListener(this));
		
		//Init camera cameraPreview
		cameraPreview=findViewById(R.id.camera_camerapreview);
		// The preview starts in the mode and filter saved in CameraSettings.
		cameraPreview.setCameraMode(cameraMode);
		cameraPreview.setFilterType(filterType);
		cameraPreview.setModeListener(new PreviewModeListener(this));
		cameraPreview.setFilterListener(new PreviewFilterListener(this));
		cameraPreview.setFocusListener(new PreviewFocusListener(this));
		cameraPreview.setCaptureListener(new PreviewCaptureListener(this));
		cameraPreview.setStateListener(new PreviewStateListener(this));
		
		//Init focus animation
		focusAnimation=findViewById(R.id.camera_focus_animation);
		
		//Init confactorView
		confactorView = findViewById(R.id.camera_confactorLine);
		
		//Init sound effects
	    soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
	    // Plays as the shutter sound in onShutter, which stays silent while soundLoaded is false.
	    focusSoundId = soundPool.load(this, R.raw.camera_focus, 100);
	    // The sample plays only after the load listener reports, since soundLoaded gates
	    // onShutter.
	    soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
	    
	    //start service
	    startService(new Intent(this, MediaSaveService.class));
	    
	    //init admob
	    //Initialize the Google Mobile Ads SDK
	    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
	    adView = findViewById(R.id.adView);
	    adView.loadAd(new AdRequest.Builder().build());
	    
	    //Preload a interstitial ad
	    interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
	    interstitialAd.loadAd(new AdRequest.Builder().build());
	    // Set after loadAd is issued.
	    interstitialAd.setAdListener(new AdListener(this));
	    
	    //skip the interstitial ad if one was shown within the last week
	    long timeStamp = PreferenceStore.getLong("userTipsTimeStamp");
	    // 1000 * 60 * 60 * 24 * 7 = 604800000 ms, which fits in an int. A stamp inside the last
	    // week raises tipsShown to 1, so onResume skips the interstitial.
	    if((System.currentTimeMillis() - timeStamp) < 1000 * 60 * 60 * 24 * 7){
	    	tipsShown ++;
	    }
  }

  @Override
  protected void onDestroy() {
    if (adView != null) {
      adView.destroy();
    }
    // Released here, not in onPause, so the loaded sample survives pause and resume.
    soundPool.release();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // when hardware volume key is pressed , take pictures
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_CAMERA) {
      // Volume and camera keys act as a shutter outside mode 0, with this as shutter callback so
      // onShutter can play its sound. takingPicture is set only after takePicture returns, and a
      // failing call is swallowed.
      final Camera camera = CameraHolder.getCamera();
      if (camera != null && !this.takingPicture && this.cameraMode != 0) {
        this.focusAnimation.stopFocus();
        this.updateOrientation();
        try {
          camera.takePicture(this, null, this);
          this.takingPicture = true;
        }
        catch (Exception e) {
        }
      }
      // These keys are consumed even when no capture starts, so the volume never changes on this
      // screen.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public boolean onKeyUp(final int keyCode, final KeyEvent event) {
    // The matching key-up events are consumed too.
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_CAMERA) {
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
	protected void onPause() {
	  // Dropped first, so a picture that arrives later is discarded and no dialog can open.
	  this.resumed = false;
	  if(adView != null){
      adView.pause();
    }
	  super.onPause();
	  // An open filter panel is closed and the setting cleared, so the activity returns without
	  // it.
	  if(this.filterGrid.getVisibility()==View.VISIBLE){
			this.filterGrid.setVisibility(View.GONE);
			this.uiHandler.sendEmptyMessage(msgRefresh);
			CameraSettings.getInstance().setFilterShowing(false);
	  }
	  cameraController.onPause();
	  cameraPreview.pausePreview();
	  // Clears every pending message and post, including the auto-hide timer and a posted storage
	  // error dialog.
	  uiHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
  public void onPictureTaken(byte[] data, Camera camera) {
    // Callbacks with no capture pending are ignored. The flag clears before the resumed check, so
    // a late callback still unlocks the next capture.
    if (!this.takingPicture) {
      return;
    }
    this.takingPicture = false;
    if (!this.resumed) {
      return;
    }
    // In mode 0 the preview is not restarted.
    if (this.cameraMode != 0) {
      camera.startPreview();
    }
    if (this.mediaSaveService != null) {
      final String fileName = DeviceUtils.createFileName();
      int savedFilterType = this.filterType;
      // Mode 0 saves with filter type 4, marks the controller as capturing, and creates no
      // placeholder file.
      if (this.cameraMode == 0) {
        savedFilterType = 4;
        this.cameraController.setCapturing(true);
      }
      else if (!DeviceUtils.isCaptureIntent(this)) {
        try {
          new File(DeviceUtils.getSaveDirectory(), fileName).createNewFile();
        }
        catch (IOException ex) {
          ex.printStackTrace();
          return;
        }
        CameraApplication.setLastPicture(fileName);
        CameraApplication.addPendingPicture(fileName);
        this.cameraPreview.showThumbnail(fileName);
      }
      final int deviceOrientation = this.cameraController.getOrientation();
      // The page is read from CameraSettings, which the swipe handling keeps equal to
      // filterPageNum.
      final int pageNum = CameraSettings.getInstance().getFilterPageNum();
      PhotoCapture capture = new PhotoCapture(deviceOrientation, CameraHolder.cameraId, savedFilterType, pageNum, data, this.orientation, fileName);
      if (this.outputUri != null) {
        capture.setOutputUri(this.outputUri);
      }
      // Queued on the service; the listener receives the save result.
      this.mediaSaveService.save(capture, new SaveCallbackListener(this));
    }
  }

	@Override
  public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
    // Only request code 100 is handled. Any result other than PERMISSION_GRANTED closes the
    // activity; null results go on to open the camera.
    if (requestCode != 100) {
      return;
    }
    if (grantResults != null) {
      for (final int result : grantResults) {
        if (result != PackageManager.PERMISSION_GRANTED) {
          this.finish();
          return;
        }
      }
    }
    // Repeats the setup onCreate skips without permissions, with a different system UI listener
    // class.
    this.initCamera();
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new GrantedSystemUiListener(this));
      this.hideSystemUi();
    }
  }
  
	@Override
	protected void onRestart() {
		super.onRestart();
		// The camera released in onStop is reopened here when permissions are present.
		if(permissionHelper.hasPermissions()){
			//Open the camera
		  initCamera();
		}
	}
	
	@Override
	protected void onResume() {
		// Set before super.onResume so dialogs raised during resume can open.
		resumed = true;
	  if(adView != null){
	    adView.resume();
	    // The banner is resumed but kept invisible.
	    adView.setVisibility(View.INVISIBLE);
	  }
		super.onResume();
		if(permissionHelper.hasPermissions()){
			//Open the camera
		  initCamera();
		}
		cameraController.onResume();
		cameraPreview.resumePreview();
		// The interstitial shows at most once per instance and only if onCreate left tipsShown at
		// 0. Showing it records the time for the one-week check.
		if(interstitialAd.isLoaded() && tipsShown == 0){
			interstitialAd.show();
			tipsShown ++;
			if(null != preferenceStore){
			  PreferenceStore.putLong("userTipsTimeStamp", System.currentTimeMillis());
			}
		}
	}

	@Override
  public void onShutter() {
    // Sound also needs a loaded sample, a mode other than 0 and the isShutterEnable preference.
    if (this.soundLoaded && this.cameraMode != 0 && this.shutterEnabled) {
      this.soundPool.play(this.focusSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }
  }
	
	@Override
	protected void onStart() {
		super.onStart();
		cameraController.onStart();
		// Mode 0 always turns the focus-move listener off.
		if(cameraMode != 0){
			updateAutoFocusMove(PreferenceStore.getInt("countDownTime", 0));
		}else{
			updateAutoFocusMove(1);
		}
		
		// Reread on every start, so preference changes take effect on return to the screen.
		touchTakePicture = PreferenceStore.getBoolean("touchTakePicture", false);
		shutterEnabled = PreferenceStore.getBoolean("isShutterEnable", false);
		
		DeviceUtils.init(this);
		
		// Binding on every start pairs with unbindService in onStop.
		this.bindService(new Intent(this, MediaSaveService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The camera is released on each stop; onRestart and onResume reopen it through
		// initCamera.
		CameraHolder.release();
		this.unbindService(serviceConnection);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    //let the camera controller consume the touch first
		if (cameraController.isPopupShowing()){
			cameraController.dismissPopup();
			return true;
		}
		//is the filters are showing
		final boolean isFilterShowing = CameraSettings.getInstance().isFilterShowing();
		if (isFilterShowing) {
	    	// Reset on every event while the panel shows, so it matters only within one ACTION_UP.
	    	swipeConsumed = false;
	      	switch (event.getAction() & MotionEvent.ACTION_MASK) {
		      	case MotionEvent.ACTION_DOWN:
		        	touchDownPoint = new PointF(event.getX(), event.getY());
		        break;
	        case MotionEvent.ACTION_UP:
	          if (this.swiping) {
	            // A swipe counts when horizontal travel beats vertical and exceeds a seventh of
	            // the screen width, so more than 154 px on a 1080 px screen.
	            if (Math.abs(event.getX() - this.touchDownPoint.x) > Math.abs(event.getY() - this.touchDownPoint.y)) {
	              if (Math.abs(event.getX() - this.touchDownPoint.x) > this.screenWidth / 7) {
	                final boolean hasNextPage = cameraPreview.canSwipeFilters();
	                // Both directions flip between pages 0 and 1, so either swipe toggles the
	                // page. The current page is passed before it changes.
	                if (event.getX() < this.touchDownPoint.x && hasNextPage) {
		                  swipeConsumed = true;
		                  if(filterPageNum == 0){
		                    cameraPreview.nextFilterPage(filterPageNum);
		                    this.cameraController.nextFilterPage(filterPageNum);
		                    filterPageNum = 1;
                        CameraSettings.getInstance().setFilterPageNum(1);
			                }else if(filterPageNum == 1){
			                  cameraPreview.nextFilterPage(filterPageNum);
                        this.cameraController.nextFilterPage(filterPageNum);
                        filterPageNum = 0;
                        CameraSettings.getInstance().setFilterPageNum(0);
			                }
	                }
	                else if (event.getX() > this.touchDownPoint.x && hasNextPage) {
		                  swipeConsumed = true;
		                  if(filterPageNum == 1){
		                    cameraPreview.previousFilterPage(filterPageNum);
                        this.cameraController.previousFilterPage(filterPageNum);
                        filterPageNum = 0;
                        CameraSettings.getInstance().setFilterPageNum(0);
			                }else if(filterPageNum == 0){
			                  cameraPreview.previousFilterPage(filterPageNum);
			                  this.cameraController.previousFilterPage(filterPageNum);
	                      filterPageNum = 1;
	                      CameraSettings.getInstance().setFilterPageNum(1);
			                }
	                }
	              }
	            }
	          }
	          // A release that did not turn a page is taken as a grid tap. x is shifted by half
	          // the spare width, e.g. (1080 - 960) / 2 = 60 px for a 960 px grid.
	          if (!swipeConsumed) {
		          if (cameraPreview.isReady() && cameraPreview.canSwipeFilters()) {
            		int x = (int)event.getX() - (this.screenWidth - filterGrid.getWidth()) / 2;
              		int y = (int)event.getY() - touchOffsetY;
              		int position = this.filterGrid.pointToPosition(x, y);
              		if (position != AdapterView.INVALID_POSITION) {
                		//simulate grid row item click to update selection
                		final View childView = this.filterGrid.getChildAt(position - this.filterGrid.getFirstVisiblePosition());
                		this.filterGrid.performItemClick(childView, position, this.filterGrid.getItemIdAtPosition(position));
              		}
            	}
      		}
          this.swiping = false;
          break;
        case MotionEvent.ACTION_MOVE:
          // Only sideways travel over 5 px marks a swipe; touchDownPoint comes from the earlier
          // ACTION_DOWN.
          if (Math.abs(event.getX() - this.touchDownPoint.x) > 5.0F) {
            this.swiping = true;
          }
          break;
        case MotionEvent.ACTION_CANCEL:
          this.swiping = false;
          break;
      }
    }
    
    else{
    	switch(event.getAction() & MotionEvent.ACTION_MASK){
	    	case MotionEvent.ACTION_DOWN:
	    		pointerCount = 1;
	    	    touchDownPoint = new PointF(event.getX(), event.getY());
	    		break;
	    	case MotionEvent.ACTION_POINTER_DOWN:
	    		pointerCount ++;
	    		// Spacing is recorded when a further finger lands, so zoom steps measure from
	    		// there.
	    		lastDistance = CameraHolder.getFingerSpacing(event);
	    		break;
    		case MotionEvent.ACTION_MOVE:
    			if(pointerCount == 1){
    		        if (Math.abs(event.getX() - touchDownPoint.x) >= 5f || Math.abs(event.getY() - touchDownPoint.y) >= 5f) {
    		          moved = true;
                }
    			}else if(pointerCount >= 2){
    				if(CameraHolder.isZoomSupported(CameraHolder.getCamera())){
    					int newDistance = CameraHolder.getFingerSpacing(event);
    					// Changes of 1 px or less are ignored. Each step scales the spacing change
    					// by maxZoom over screen width: with maxZoom 30 on a 1080 px screen, a 72
    					// px spread adds 2, clamped to 0..maxZoom.
    					if(newDistance > (lastDistance + 1) || newDistance < (lastDistance - 1)){
    						float zoom = Math.abs(newDistance - lastDistance) * 1f / screenWidth * CameraHolder.maxZoom;
    						if(newDistance > lastDistance){
    							zoomLevel = zoomLevel + zoom;
    							if(zoomLevel >= CameraHolder.maxZoom){
    								zoomLevel = CameraHolder.maxZoom;
    							}
    						}else if(newDistance < lastDistance){
    							zoomLevel = zoomLevel - zoom;
    							if(zoomLevel <= 0){
    								zoomLevel = 0;
    							}
    						}
    						lastDistance = newDistance;
    						//update zoom
    						Camera.Parameters params = CameraHolder.getCamera().getParameters();
    						// zoomLevel stays a float so small steps add up; only its truncated
    						// value reaches the camera.
    						params.setZoom((int) zoomLevel);
    						CameraHolder.getCamera().setParameters(params);
    					}
    				}else{
                // Shown on every two-finger move event when zoom is unsupported.
                showToast(getResources().getString(R.string.camera_touch_no_multiFingler_support));
    				}
    			}
    			break;
	    	case MotionEvent.ACTION_POINTER_UP:
	    		pointerCount --;
	    		break;
	    	case MotionEvent.ACTION_UP:
                cameraController.onTouchUp();
	    		// pointerCount is forced to 0 first, so its checks below always pass. Tap focus
	    		// needs one finger for the whole gesture, no movement and a mode other than 0.
	    		pointerCount = 0;
	    		if(pointerCount == 0 && maxPointers == 1 && !moved && cameraMode != 0){
	    			if(focusing){
	    				break;
	    			}else{
	    				// Mode 2 limits taps to the square preview. Other modes use the screen
	    				// minus 45 dp at the top and 107 dp at the bottom.
	    				if(cameraMode == 2){
		    				//for 1:1
		    				focusBounds = cameraPreview.getSquareRect();
		    			}else if(focusRect == null){
		    				//for full screen
		    				int left = 0;
		    				int top = (int) DeviceUtils.dpToPx(45f, this);
		    				int right = screenWidth;
		    				int bottom = screenHeight - (int) DeviceUtils.dpToPx(107f, this);
		    				focusBounds = new Rect(left, top, right, bottom);
		    			}
			    		int x = (int) event.getX();
			    		int y = (int) event.getY();
		            	// Taps outside the bounds do nothing.
		            	if(null != focusBounds){
		            		if(focusBounds.contains(x, y)){
		            			tapFocused = true;
		            			PointF point = new PointF(event.getX(), event.getY());
		            			Camera camera = CameraHolder.getCamera();
				    			//Do tap-to-focus
				    			if(camera != null && !focusing){
				    				Camera.Parameters params = camera.getParameters();
				    				// A maximum of 0 focus areas means point focus is unavailable,
				    				// so a toast is shown instead.
				    				if(params != null && params.getMaxNumFocusAreas() != 0){
				    					focusing = true;
				    					if(CameraHolder.isAutoFocusSupported(params)){
				    						params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				    					}
				        				// Cancels any running focus before new areas are applied.
				        				camera.cancelAutoFocus();
				        				
				        				final int previewW = cameraPreview.getWidth();
				        				final int previewH = cameraPreview.getHeight();
						                //set the areas
										if(params.getMaxNumFocusAreas() > 0) {
											// Maps the touch through previewMatrix with size
											// factor 1.0; metering below passes 1.5 for the same
											// point.
											Rect focusArea = FocusAreaCalculator.calculateArea((int)point.x, (int)point.y, 1.0f, previewH, previewW, previewMatrix);
											ArrayList<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
											focusAreas.add(new Camera.Area(focusArea, 1));
											params.setFocusAreas(focusAreas);
										}
										//set metering areas
										if(params.getMaxNumMeteringAreas() > 0) {
											Rect meteringArea = FocusAreaCalculator.calculateArea((int)point.x, (int)point.y, 1.5f, previewH, previewW, previewMatrix);
											ArrayList<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
											meteringAreas.add(new Camera.Area(meteringArea, 1));
											params.setMeteringAreas(meteringAreas);
										}
										try{
											// If applying parameters or starting autofocus throws,
											// and drawingView exists, focus mode is set back to
											// continuous picture.
											camera.setParameters(params);
											camera.autoFocus(new AutoFocusCallback(this));
											if(drawingView != null){
												drawingView.drawFocus(point);
											}
										}catch(Exception e){
											if(drawingView != null){
												CameraHolder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
											}
										}
										// Cleared right after autofocus starts, not when its
										// callback runs, so a further tap can focus again.
										focusing = false;
				    				}else{
				    					showToast(getResources().getString(R.string.camera_focus_not_support));
				    				}
				    			}
		            		}
		            	}
	    			}
	    		}else if(pointerCount == 0 && maxPointers == 1 && moved &&
	    		  !isFilterShowing &&
	    				cameraPreview.isReady() &&
                        Math.abs(event.getX() - touchDownPoint.x) > Math.abs(event.getY() - touchDownPoint.y) &&
	    					Math.abs(event.getX() - touchDownPoint.x) > screenWidth / 7 &&
	    			!GestureState.getInstance().isBusy() && !this.takingPicture){
	    			//On swiped detected
	    		    if(DeviceUtils.isCaptureIntent(this)){
	    		      // A capture intent allows only modes 1 and 2: a right swipe from 2 goes to
	    		      // 1, a left swipe from 1 goes to 2, and anything else is ignored.
	    		      if(event.getX() > touchDownPoint.x){
	    		        if(cameraMode == 2){
	    		          cameraMode --;
    		              cameraPreview.switchModeBackward(cameraMode);
    		              this.cameraController.onSwipeRight();
                          this.cameraController.setCameraMode(cameraMode);
                          CameraSettings.getInstance().setCameraMode(cameraMode);
	                    }
	    		      }else{
	    		        if(cameraMode == 1){
	    		          cameraMode ++;
    		              cameraPreview.switchModeForward(cameraMode);
    		              this.cameraController.onSwipeLeft();
                          this.cameraController.setCameraMode(cameraMode);
                          CameraSettings.getInstance().setCameraMode(cameraMode);
	                    }
	    		      }
	    		    }
	    		    else{
  	    		    int oldCameraMode = cameraMode;
		    			// cameraMode -- <= 0 ? 0 : cameraMode tests the old value, then reads the
		    			// decremented one: 2 becomes 1, and 0 drops to -1 and is reset to 0. The
		    			// increment below mirrors this, so 2 stays 2.
		    			if(event.getX() > touchDownPoint.x){
		    				//mode - 1, set it to zero if less than zero
				    		cameraMode = cameraMode -- <= 0 ? 0 : cameraMode;
				    		// The preview animates only when the mode changed, judged from
				    		// oldCameraMode; the controller hears of the swipe either way.
				    		if(oldCameraMode == 2 || oldCameraMode == 1){
				    			cameraPreview.switchModeBackward(cameraMode);
				    		}
                    this.cameraController.onSwipeRight();
				    	}else{
				    		//mode + 1, set it to two if more than two
				    		cameraMode = cameraMode ++ >= 2 ? 2 : cameraMode;
                    if(oldCameraMode == 0 || oldCameraMode == 1){
				    			cameraPreview.switchModeForward(cameraMode);
				    		}
                    this.cameraController.onSwipeLeft();
				    	}
	                // Saved even when clamping left the mode unchanged.
	                this.cameraController.setCameraMode(cameraMode);
	                CameraSettings.getInstance().setCameraMode(cameraMode);
	    		    }
	    		}
                // Gesture state resets on every release, whether or not it was acted on.
                maxPointers = 0;
                moved = false;
	    		break;
	    	default:break;
    	}
    	// Updated after every event, so maxPointers holds the peak finger count of the gesture.
    	maxPointers = maxPointers > pointerCount ? maxPointers : pointerCount;
    }
		// Every touch is consumed by the activity.
		return true;
	}

	@Override
  public void onUserInteraction() {
    this.cancelAutoHide();
    this.scheduleAutoHide();
    super.onUserInteraction();
  }
	
}
