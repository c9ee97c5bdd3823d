/*
 * Shows a draggable floating button over a host activity's window, with a row of function buttons
 * that opens and closes when the button is tapped. Static entry points reach the one running
 * service through instance; startFloatButton parks the activity in sActivity so that onCreate and
 * createView can take its window manager. A Timer ticks each second on its own thread and posts
 * messages to a Handler on the service's thread: ticks show or hide the window by foreground
 * state, and every sixth tick half hides the button at its edge. Dragging moves the window, and
 * release snaps it to the nearer side and restarts the ticks.
 */
package com.jalneza.service;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrizo.tool.Welrizo_SDK;
import com.welrizo.view.WelrizoGetView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FxService extends Service implements View.OnClickListener, View.OnTouchListener {

	
	static final String TAG = "FxService";
	private static FxService instance = null;

	/**
	 * With no running instance, the activity is stored and the service started, and the view is
	 * built later in onCreate; otherwise the existing window is shown and its row collapsed. A
	 * null activity does nothing.
	 */
	public static void startFloatButton(Activity activity) {
		if(activity!=null) {
			if (instance == null) {
				sActivity = activity;
				Intent i = new Intent(activity, FxService.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startService(i);
			} else {
				showIfExistInstance();
			}
		}
	}

	/**
	 * Cancels the whole Timer, not just the task, then stops the service; onDestroy then removes
	 * the window and finds mTimer already null.
	 */
	public static void closeIfExistInstance() {
		if (instance != null) {
			instance.removeTimer();
			instance.removeTimerTask();
			instance.stopSelf();
			instance = null;
		}
	}

	public static void showIfExistInstance() {
		if (instance != null) {
			instance.backHideFloatUI();
			instance.shrinkItemViews();
		}
	}

	/**
	 * Sets isAccessHideFloatUI, which keeps later foreground ticks from showing the window again
	 * until showIfExistInstance clears it.
	 */
	public static void hideIfExistInstance() {
		if (instance != null) {
			instance.accessHideFloatUI();
			instance.shrinkItemViews();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the floating window that was added to the activity's window manager; a window
		// that was refused has no parent.
		if(mWindowManager!=null&&mLayFloatContainer!=null&&mLayFloatContainer.getParent()!=null) {
			mWindowManager
					.removeView(mLayFloatContainer);
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Cleared only when it still points here, so a newer instance stays reachable.
		if (instance == this) {
			instance = null;
		}
	}

	View lay_funcbtns;
	ImageView iv_main, iv_info, iv_gift, iv_customer_service,
			iv_close;
	LinearLayout mLayFloatContainer;
	ObjectAnimator mExpandAnimator;
	/**
	 * Which screen edge the window last snapped to; it decides how halfHideMainBtnSize and
	 * onConfigurationChanged place it.
	 */
	boolean isLeftSide = true;
	boolean isExpand = false;
	boolean isAccessHideFloatUI = false;

	DisplayMetrics mDisplayMetrics;
	WindowManager.LayoutParams mWmParams;
	WindowManager mWindowManager;
	/**
	 * Timer ticks since the last reset; the timer thread and onTouch both write it.
	 */
	int mHalfHideInterval = 0;
	Timer mTimer = new Timer();
	TimerTask mTimerTask = null;
	/**
	 * Created on the thread that builds the service, so the view changes for messages posted from
	 * the timer thread run there. 0 hides, 1 shows unless an explicit hide is in force, 2
	 * collapses the row and half hides the button.
	 */
	Handler mTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (mLayFloatContainer != null)
					mLayFloatContainer.setVisibility(View.GONE);
			} else if (msg.what == 1) {
				if (mLayFloatContainer != null && !isAccessHideFloatUI)
					mLayFloatContainer.setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				shrinkItemViews();
				halfHideMainBtnSize();
			}
			super.handleMessage(msg);
		}
	};

	@SuppressLint("NewApi")
	private void createView() {
		try {
			mDisplayMetrics = this.getResources().getDisplayMetrics();
			mWmParams = new WindowManager.LayoutParams();
			// Gravity LEFT and TOP make x and y offsets from the top-left corner; the window
			// starts on the left edge at half the screen height. FLAG_NOT_FOCUSABLE leaves key
			// input with the activity.
			mWmParams.type = LayoutParams.LAST_SUB_WINDOW;
			mWmParams.format = PixelFormat.RGBA_8888;
			mWmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
			mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
			mWmParams.x = 0;
			mWmParams.y = mDisplayMetrics.heightPixels / 2;
			mWmParams.width = LayoutParams.WRAP_CONTENT;
			mWmParams.height = LayoutParams.WRAP_CONTENT;
			LayoutInflater layoutInflater = LayoutInflater
					.from(getApplication());
			mLayFloatContainer = (LinearLayout) layoutInflater.inflate(
					WelrizoGetView.getLayoutId(this,"fxservice_float_container"), null);
			lay_funcbtns = (LinearLayout) mLayFloatContainer
					.findViewById(WelrizoGetView.getViewId(this,"lay_funcbtns"));
			iv_main = (ImageView) mLayFloatContainer
					.findViewById(WelrizoGetView.getViewId(this,"iv_main"));
			iv_info = (ImageView) mLayFloatContainer
					.findViewById(WelrizoGetView.getViewId(this,"iv_info"));
			iv_info.setOnClickListener(this);
			iv_gift = (ImageView) mLayFloatContainer
					.findViewById(WelrizoGetView.getViewId(this,"iv_gift"));
			iv_gift.setOnClickListener(this);
			iv_customer_service = (ImageView) mLayFloatContainer
					.findViewById(WelrizoGetView.getViewId(this,"iv_customer_service"));
			iv_customer_service.setOnClickListener(this);
			iv_close = (ImageView) mLayFloatContainer
					.findViewById(WelrizoGetView.getViewId(this,"iv_close"));
			iv_close.setOnClickListener(this);
			if(sActivity == null){
				stopSelf();
				return;
			}
			mWindowManager = sActivity.getWindowManager();
			// Only the window manager is kept, so the static field holds no finished activity.
			sActivity = null;
			mWindowManager.addView(mLayFloatContainer, mWmParams);

			// Measuring with no limits gives iv_main a measured width before any layout pass,
			// which the snap code in onTouch needs.
			mLayFloatContainer.measure(
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));

			iv_main.setOnTouchListener(this);
			iv_main.setOnClickListener(this);
			
			// The width value from the layout params, kept so resetMainBtnSize can restore it and
			// halfHideMainBtnSize can derive how much to hide.
			mMainBtnWidth = ((LinearLayout.LayoutParams) iv_main
					.getLayoutParams()).width;

			isAccessHideFloatUI = false;
			shrinkItemViews();
			mTimerTask = createTimerTask();
			// First tick after one second, then every second.
			mTimer.schedule(mTimerTask, 1000, 1000);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building tears the service down.
			closeIfExistInstance();
		}
	}
	
	private void createItemViews() {

	}

	private void expandItemViews() {
		isExpand = true;
		lay_funcbtns.setVisibility(View.VISIBLE);
	}

	private void shrinkItemViews() {
		isExpand = false;
		lay_funcbtns.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name on each click.
		if (v.getId() == WelrizoGetView.getViewId(this,"iv_main")) {
			if (isExpand) {
				shrinkItemViews();
			} else {
				expandItemViews();
			}
		} else if (v.getId() == WelrizoGetView.getViewId(this,"iv_info")) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", "INFO");
			intent.putExtra("title", "INFO");
			this.startActivity(intent);
		} else if (v.getId() == WelrizoGetView.getViewId(this,"iv_gift")) {
			Intent intent = new Intent(this, GiftActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("name", Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);
		} else if (v.getId() == WelrizoGetView.getViewId(this,"liv_strategy")) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", "STRATEGY");
			this.startActivity(intent);
		} else if (v.getId() == WelrizoGetView.getViewId(this,"lay_forum")) {
            ToastEx.show(this, "论坛功能待开发");
		} else if(v.getId() == WelrizoGetView.getViewId(this,"iv_customer_service")) {
			Welrizo_SDK.showCustomerServiceByBrowser(this);
			shrinkItemViews();
		} else if (v.getId() == WelrizoGetView.getViewId(this,"iv_close")) {
			// Closing goes through FxServiceHelper with type closefloat instead of stopping the
			// service here.
			Intent intent = new Intent(this, FxServiceHelper.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", "closefloat");
			this.startActivity(intent);
		}
	}

	boolean isDraging = false;

	int mTouchStartX, mTouchStartY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch event cancels the auto-hide task, so nothing hides during a gesture; UP and
		// CANCEL schedule a new one.
		removeTimerTask();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		float moveX, moveY;
		int screenWidth = mDisplayMetrics.widthPixels;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Offset of the finger inside the view, so a drag keeps the same point of the button
			// under the finger: raw x 300 with offset 10 puts the window at x 290.
			mTouchStartX = (int) event.getX();
			mTouchStartY = (int) event.getY();
			resetMainBtnSize();
			isDraging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = event.getX();
			moveY = event.getY();
			// 如果移动量大于3才移动
			if (Math.abs(mTouchStartX - moveX) > 3
					|| Math.abs(mTouchStartY - moveY) > 3) {
				isDraging = true;
				shrinkItemViews();
				resetMainBtnSize();
				// 更新浮动窗口位置参数
				mWmParams.x = x - mTouchStartX;
				mWmParams.y = y - mTouchStartY;
				// 刷新
				mWindowManager.updateViewLayout(mLayFloatContainer, mWmParams);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Snaps to the nearer edge: on a 1080-pixel-wide screen with a 60-pixel button, x 600
			// becomes 1080 - 60 = 1020 and x 400 becomes 0.
			if (mWmParams.x <= screenWidth / 2) {
				mWmParams.x = 0;
				isLeftSide = true;
			} else {
				mWmParams.x = screenWidth - iv_main.getMeasuredWidth();
				isLeftSide = false;
			}
			mWindowManager.updateViewLayout(mLayFloatContainer, mWmParams);
			mTouchStartY = mTouchStartX = 0;
			mHalfHideInterval = 0;

			mTimerTask = createTimerTask();
			mTimer.schedule(mTimerTask, 1000, 1000);
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mWmParams.x <= screenWidth / 2) {
				mWmParams.x = 0;
				isLeftSide = true;
			} else {
				mWmParams.x = screenWidth - iv_main.getMeasuredWidth();
				isLeftSide = false;
			}
			mWindowManager.updateViewLayout(mLayFloatContainer, mWmParams);
			mTouchStartY = mTouchStartX = 0;
			mHalfHideInterval = 0;

			mTimerTask = createTimerTask();
			mTimer.schedule(mTimerTask, 1000, 1000);
			break;
		}
		// Returning true after a drag consumes the event, so releasing a drag does not also count
		// as a click.
		return isDraging;
	}

	/**
	 * 设备旋转事件，横竖屏
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!isLeftSide) {
			DisplayMetrics dm = new DisplayMetrics();
			mWindowManager.getDefaultDisplay().getMetrics(dm);
			int vScreenWidth = dm.widthPixels;
			// Sets x to the new full display width.
			mWmParams.x = vScreenWidth;
			mWindowManager.updateViewLayout(mLayFloatContainer, mWmParams);
		}
	}

	int mMainBtnWidth;

	private TimerTask createTimerTask() {
		return new TimerTask() {
			public void run() {
				Message msg = new Message();
				// The counter runs 0 to 5 over five ticks that send 1 or 0, so the sixth tick
				// (about six seconds after scheduling) sends 2 and starts the count again.
				if (mHalfHideInterval > 4) {
					mHalfHideInterval = 0;
					msg.what = 2;
				} else {
					mHalfHideInterval++;

					// Shows the window while SystemTool.isForeground reports true for this service
					// and hides it otherwise.
					msg.what = SystemTool.isForeground(FxService.this) ? 1 : 0;
				}
				mTimerHandler.sendMessage(msg);
			}
		};
	}

	private void halfHideMainBtnSize() {
		if (mWmParams != null && mWindowManager != null && iv_main != null) {
			LinearLayout.LayoutParams vLayoutParams = (LinearLayout.LayoutParams) iv_main
					.getLayoutParams();
			// Integer math: a width of 60 hides 40 pixels, and 50 hides 16 * 2 = 32.
			int hideWidth = mMainBtnWidth / 3 * 2;
			if (isLeftSide) {
				// A negative left margin slides the icon past the left edge; it is applied only
				// while the margin is not yet negative.
				if (vLayoutParams.leftMargin >= 0) {
					vLayoutParams.setMargins(-hideWidth, 0, 0, 0);
					iv_main.setLayoutParams(vLayoutParams);
				}
			} else {
				// On the right side the window moves right by hideWidth and a negative right
				// margin moves the icon over, leaving a third showing.
				mWmParams.x = mDisplayMetrics.widthPixels
						- iv_main.getMeasuredWidth() + hideWidth;
				vLayoutParams.setMargins(0, 0, -hideWidth, 0);
				iv_main.setLayoutParams(vLayoutParams);
			}
			// The window may already be detached, so the update is guarded.
			try {
				mWmParams.alpha = 0.7f;
				mWindowManager.updateViewLayout(mLayFloatContainer, mWmParams);
			} catch (Exception ex) {
				Log.e(TAG, "WindowManager对已脱离的View操作产生异常，已捕获");
				ex.printStackTrace();
			}
		}
	}

	private void resetMainBtnSize() {
		if (mWmParams != null && mWindowManager != null && iv_main != null) {
			LinearLayout.LayoutParams vLayoutParams = (LinearLayout.LayoutParams) iv_main
					.getLayoutParams();
			// Undoes the half hide: full width, no margins, full opacity.
			vLayoutParams.width = mMainBtnWidth;
			vLayoutParams.setMargins(0, 0, 0, 0);
			iv_main.setLayoutParams(vLayoutParams);
			mWmParams.alpha = 1f;
			mWindowManager.updateViewLayout(mLayFloatContainer, mWmParams);
		}
	}

	public void removeTimerTask() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	public void removeTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void backHideFloatUI() {
		if (mLayFloatContainer != null) {
			mLayFloatContainer.setVisibility(View.VISIBLE);
			isAccessHideFloatUI = false;
		}
	}

	public void accessHideFloatUI() {
		if (mLayFloatContainer != null) {
			mLayFloatContainer.setVisibility(View.GONE);
			isAccessHideFloatUI = true;
		}
	}
	
	/**
	 * Turns iv_main once about its centre from 0 to toDegrees over one second.
	 */
	public void startRotateAnim(float toDegrees){
		if(iv_main!=null) {
			RotateAnimation rotaAnimation = new RotateAnimation(0, toDegrees,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			rotaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			rotaAnimation.setRepeatCount(0);
			rotaAnimation.setDuration(1000);
			rotaAnimation.setRepeatMode(0);
			iv_main.startAnimation(rotaAnimation);
		}
	}
	
	private static Activity sActivity = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		createView();
	}
}
