/*
 * Vertical layout that puts a header view above its body child and lets the user pull the header
 * down to start a refresh. On layout passes that change bounds, onLayout hides the header with a
 * negative top margin equal to its height and registers this view as touch listener on the second
 * child. onTouch moves that margin with the finger, scaled by the tension, and switches between
 * the pull and release states. On release, HideHeaderTask slides the header back up, or
 * RefreshingTask slides it to fully shown and then calls refreshListener. The caller ends a
 * refresh with finishRefreshing, and state changes are reported through stateChangeListener.
 */
package com.jalveno.mallgocustomer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalveno.mallgocustomer.R;

public class PullRefreshView extends LinearLayout implements View.OnTouchListener {

	/**
	 * These values reach stateChangeListener; lastState starts at the int default 0, which equals
	 * STATUS_PULL_TO_REFRESH.
	 */
	public static final int STATUS_PULL_TO_REFRESH = 0; // 下拉状态
	public static final int STATUS_RELEASE_TO_REFRESH = 1; // 释放立即刷新状态
	public static final int STATUS_REFRESHING = 2; // 正在刷新状态
	public static final int STATUS_REFRESH_FINISHED = 3; // 刷新完成或未刷新状态

	/**
	 * Read on every touch by setIsAbleToPull and on every state update; the XML constructor leaves
	 * it null, so setPullToRefreshCallback must be called before the body receives touches.
	 */
	private PullRefreshCallBack pullRefreshCallBack;
	// 最后一次状态
	public int lastState;
	// 当前状态，初始为已完成状态
	public int currentState = STATUS_REFRESH_FINISHED;

	// 是否已加载完成一次布局
	private boolean isFirstLoadOnLayout = false;
	// 滚动速度
	private int scrollSpeed = -20;
	// 拉伸因子
	private double tension = 1.5;
	// 保持状态松开时的高度
	private float releaseHeight = 0;
	// 手指按下时的Y值，用于在移动时计算移动距离。
	private float yDown;
	// 在被判定为滚动之前，用户手指可以移动的最大值
	private int touchSlop;
	// 是否可以下拉
	private boolean ableToPull;

	/**
	 * Receives every body touch before pull handling, whether or not pulling is allowed.
	 */
	private OnTouchListenerByAdapterView onTouchListenerByAdapterView;

	// 刷新过程中主体内容的第一个子view，ListView or ScrollView or WebView or
	// AdapterView
	private View refreshBodyView;
	// 头部
	private View headerView;
	// 记录margin高度
	private int hideMarginTopHeight;

	/**
	 * Shared by onTouch and both tasks, which all read and write its topMargin; it is only set
	 * once onLayout has run.
	 */
	private MarginLayoutParams headerViewLayoutParams; // 需要显示/影藏head的控制实例

	// 标识为第一次点击或在快速滑动状态
	private boolean isFristMove = true;

	/**
	 * 下拉刷新的回调接口
	 */
	public interface PullRefreshCallBack {
		/**
		 * 刷新时的回调，由调用者实现
		 */
		void refreshListener();

		/**
		 * 状态更新回调，刷新时的状态变化
		 * 
		 * @param state
		 *            当前状态
		 */
		void stateChangeListener(int state);

		/**
		 * 是否允许头部下拉刷新
		 */
		boolean isAllowPullRefresh();
	}

	public interface OnTouchListenerByAdapterView {
		void onTouch(View v, MotionEvent event);
	}

	/**
	 * 下拉刷新控件的构造函数，会在运行时动态添加一个头布局。
	 * 
	 * @param context
	 *            开发者传入Activity的上下文
	 * @param headerViewLayoutResource
	 *            开发者自定义的头部layout
	 * @param pullRefreshCallBack
	 *            下拉刷新的回调，开发者需要处理数据加载结果并对UI进行更新。
	 */
	public PullRefreshView(Context context, int headerViewLayoutResource,
			PullRefreshCallBack pullRefreshCallBack) {
		super(context);
		// With a null parent the header's root layout attributes are dropped, and addView gives it
		// LinearLayout defaults, which are MarginLayoutParams as onLayout expects.
		headerView = LayoutInflater.from(context).inflate(
				headerViewLayoutResource, null);
		this.pullRefreshCallBack = pullRefreshCallBack;
		// Device-scaled touch slop; after the first move, drags shorter than this are left to the
		// body.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(LinearLayout.VERTICAL);
		// Index 0 puts the header first, so the caller's content must become child 1, which
		// onLayout binds as the body.
		addView(headerView, 0);
	}

	/**
	 * 下拉刷新控件的构造函数，从xml属性中读取头部布局、滚动速度、拉伸因子和释放高度，
	 * 并将头部布局添加到控件上。
	 * 
	 * @param context
	 *            开发者传入Activity的上下文
	 * @param attributeSet
	 *            xml属性的设置
	 */
	public PullRefreshView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		TypedArray array = context.obtainStyledAttributes(attributeSet,
				R.styleable.PullRefreshView);
		// The attribute is a positive step in pixels, default 20, stored negated so that each
		// animation step moves the header up.
		scrollSpeed = -array.getInteger(R.styleable.PullRefreshView_pullScrollSpeed, 20);
		// With the default 1.5, a drag distance is divided by 2.5 before it is applied to the
		// margin.
		tension = array.getFloat(R.styleable.PullRefreshView_pullTension, 1.5F);
		// Extra margin beyond fully shown that the header must reach before a release starts a
		// refresh; default 0.
		releaseHeight = array.getDimension(R.styleable.PullRefreshView_pullReleaseHeight, 0);
		Integer headerViewResource = array.getResourceId(R.styleable.PullRefreshView_pullHeaderLayout, 0);
		headerView = LayoutInflater.from(context).inflate(headerViewResource,
				null);
		Log.i("[check HeaderView]", " headerView object is " + headerView);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(LinearLayout.VERTICAL);
		addView(headerView, 0);
	}

	/**
	 * 设置刷新时滚动的速度。
	 * 
	 * @param scrollSpeed
	 *            刷新滚动的速度。
	 */
	public void setScrollSpeed(int scrollSpeed) {
		// negated as the attribute is, so that each step reduces the top margin
		this.scrollSpeed = -scrollSpeed;
	}

	/**
	 * 设置下拉时拉伸的紧度因子,默认为1.5，数值越小拉伸越明显。
	 * 
	 * @param tension
	 */
	public void setTension(double tension) {
		this.tension = tension;
	}

	/**
	 * 设置额外的触摸监听，RefreshBodyView的touch事件会同时转发给它
	 * 
	 * @param onTouchListenerByAdapterView
	 */
	public void setOnTouchListenerByAdapterView(
			OnTouchListenerByAdapterView onTouchListenerByAdapterView) {
		this.onTouchListenerByAdapterView = onTouchListenerByAdapterView;
	}

	public void setPullToRefreshCallback(PullRefreshCallBack pullRefreshCallBack) {
		this.pullRefreshCallBack = pullRefreshCallBack;
	}

	/**
	 * 下拉刷新的构造函数
	 * 
	 * @param context
	 *            开发者传入Activity的上下文
	 * @param headerView
	 *            开发者自定义的头部view
	 * @param pullRefreshCallBack
	 *            下拉刷新的回调，开发者需要处理数据加载结果并对UI进行更新。
	 */
	public PullRefreshView(Context context, View headerView,
			PullRefreshCallBack pullRefreshCallBack) {
		super(context);
		this.headerView = headerView;
		this.pullRefreshCallBack = pullRefreshCallBack;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(LinearLayout.VERTICAL);
		addView(headerView, 0);
	}

	/**
	 * 在加载完成一次布局的时候调用，得到头布局对象，用于逐步显示头布局的方法。
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && !isFirstLoadOnLayout) {
			// 得到headerView对应的layoutParams，并对其进行隐藏
			headerViewLayoutParams = (MarginLayoutParams) headerView
					.getLayoutParams();
			// Height is only known after layout, which is why this runs here; a 60 px header gets
			// topMargin -60, placing it fully above the view.
			hideMarginTopHeight = -headerView.getHeight();
			Log.i("[headerViewLayoutParams]", ">>>>>>>>>>>>>>>"
					+ headerViewLayoutParams);
			headerViewLayoutParams.topMargin = hideMarginTopHeight;// 设置头部不显示
			headerView.setLayoutParams(headerViewLayoutParams);

			// 为主体内容绑定touch事件
			refreshBodyView = getChildAt(1);
			refreshBodyView.setOnTouchListener(this);
			isFirstLoadOnLayout = false;
		}
	}

	/**
	 * 当按下、移动、抬起的处理
	 * 判断了是刷新到哪一个状态。如果是在保持刷新或者拉动的状态，则会更新界面上的头部布局。
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (onTouchListenerByAdapterView != null) {
			onTouchListenerByAdapterView.onTouch(v, event);
		}

		// Re-evaluated on every event, so pulling starts only once the callback allows it, for
		// example when the list reaches its top.
		setIsAbleToPull(event);
		boolean result = false;
		int dy;
		// 允许下拉时才处理触摸事件
		if (ableToPull) {
			Log.i("[onTouchPullRefresh]",
					">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> OK!");
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				yDown = event.getRawY();// 得到第一次按下的y值用于移动时判断使用

				break;
			case MotionEvent.ACTION_MOVE: {// 当在滑动过程中
				// 得到与第一次按下时的Y差值
				dy = (int) (event.getRawY() - yDown);

				// 在不是第一次滑动状态下面 ，调整滑动的灵敏度，当用户滑动dy 大于默认 touchSlop
				// 时才获取头部布局一个定的高度百分比
				if (dy < touchSlop && !isFristMove) {
					// Returning false leaves the event to the body: after the first move, upward
					// drags and drags shorter than touchSlop scroll the content and skip the state
					// update below.
					return false;
				}

				// The first move after a release re-bases yDown, so dy counts from here rather
				// than from ACTION_DOWN; this move changes nothing else.
				if (isFristMove) {// 记录第一次按下以及按下滑动
					yDown = event.getRawY();
					isFristMove = false;
					break;
				}

				// With tension 1.5 and a 60 px header, dy 150 gives 150 / 2.5 - 60 = 0, fully
				// shown; the state is judged from the margin before this move, so the switch to
				// release shows on the next move.
				if (currentState != STATUS_REFRESHING) {// 当头部不在刷新状态中
					if (headerViewLayoutParams.topMargin >= 0 + releaseHeight) {// 释放刷新,提升刷新显示高度值
						currentState = STATUS_RELEASE_TO_REFRESH;
					} else {
						currentState = STATUS_PULL_TO_REFRESH;
					}
					// 以dy 除以拉伸因子 对应数值来修改当前布局上边距 topMargin
					headerViewLayoutParams.topMargin = (int) (dy / (1 +tension))
							+ hideMarginTopHeight;
					Log.i("[headerViewLayoutParams.topMargin ]",
							">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
									+ headerViewLayoutParams.topMargin);
					headerView.setLayoutParams(headerViewLayoutParams); // 重新设置头部布局
				}
			}
				break;
			case MotionEvent.ACTION_UP:
				isFristMove = true;// 变回第一次滑动状态
				// Released before the threshold, so the header slides back up without refreshing.
				if (currentState == STATUS_PULL_TO_REFRESH) {// 下拉状态松开
					// 设置隐藏刷新控制器
					new HideHeaderTask().execute();
				} else if (currentState == STATUS_RELEASE_TO_REFRESH) {// 到释放刷新状态下，执行刷新
					// 启动加载数据过程，正在刷新
					new RefreshingTask().execute();
					// Set here so the updates that follow already report refreshing; the task sets
					// it again when the header reaches 0.
					currentState = STATUS_REFRESHING;
					// 更新状态，提供给回调事件执行状态显示
					updateHeaderView(false);
				}

			// ACTION_UP falls through to here, which only breaks.
			default:
				break;
			}
			// Any event handled in these states sends a forced state callback and is consumed, so
			// the body does not scroll while the header is pulled or refreshing.
			if (currentState == STATUS_RELEASE_TO_REFRESH
					|| currentState == STATUS_REFRESHING
					|| currentState == STATUS_PULL_TO_REFRESH) {
				// 更新头部的布局显示界面状态
				updateHeaderView(true);

				result = true;

			}
		}
		// Stays false when pulling is not allowed or the state is finished, so the body handles
		// the event.
		return result;
	}

	/**
	 * 根据回调判断是否允许下拉刷新
	 */
	private void setIsAbleToPull(MotionEvent event) {

		// When pulling becomes allowed mid-gesture, yDown is taken from this event, so dy counts
		// from where the pull became possible.
		if (pullRefreshCallBack.isAllowPullRefresh()) {
			if (!ableToPull) {// 保存第一次按下的y 轴的值
				yDown = event.getRawY();
			}

			ableToPull = true;
		} else {

			ableToPull = false;

		}

	}

	/**
	 * 更新头部显示状态，状态改变或强制时才回调
	 * 
	 * @param force
	 *            是否强制回调
	 */
	public void updateHeaderView(boolean force) {
		// Calls the callback only when the state has changed, or when force is set.
		if (lastState != currentState || force) {
			pullRefreshCallBack.stateChangeListener(currentState);
			lastState = currentState;
		}
	}

	/**
	 * 判断当前子View中的第一个是否可以滚动
	 * 
	 * @return true 拉出头部
	 */
	public boolean isAllowPullRefreshByListView() {
		// 判断RefreshBodyView 第一个view是否在最顶端，没有子view时允许下拉
		boolean allowed = true;
		// The cast requires the body to be a ListView and onLayout to have run; a list with no
		// children counts as being at its top.
		ListView listView = (ListView) refreshBodyView;
		View child = listView.getChildAt(0);
		if (child != null) {
			int position = listView.getFirstVisiblePosition();
			// Only the first item, not scrolled above the top edge, allows a pull; first position
			// 0 with top -5 returns false.
			if (position == 0 && child.getTop() >= 0) {
				allowed = true;
			} else {
				allowed = false;
			}
		}
		return allowed;
	}

	/**
	 * 返回动态加上的头部子控件
	 */
	public View getHeaderView() {
		return headerView;
	}

	/**
	 * 返回刷新主体内容的子view
	 */
	public View getBodyView() {
		return refreshBodyView;
	}

	/**
	 * 完成刷新，并改变状态。 开发调用该方法，标识数据加载结束。
	 */
	public void finishRefreshing() {
		// Set before the header hides; HideHeaderTask sets it again and reports it once the header
		// is hidden.
		currentState = STATUS_REFRESH_FINISHED;
		new HideHeaderTask().execute();
	}

	/**
	 * 正在刷新时调用，将头部滚动到完全显示的位置后执行刷新回调
	 */
	class RefreshingTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread, starting from the margin the release left.
			int topMargin = headerViewLayoutParams.topMargin;// 得到head的顶部起始值
			while (true) {// 循环到topMargin<=0
				// From 45 with speed -20 it publishes 25 and 5, then -15 ends the loop and 0 is
				// published, leaving the header exactly fully shown.
				topMargin = topMargin + scrollSpeed;// 速度递增
				if (topMargin <= 0) {
					currentState = STATUS_REFRESHING;
					break;
				}
				publishProgress(topMargin);// 进度显示
				try {
					// Each step waits 10 ms, so with the default speed the header moves 20 px
					// every 10 ms.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			publishProgress(0);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			// Forced on each step, so stateChangeListener gets the current state many times during
			// the slide.
			updateHeaderView(true);
			Log.i("[onProgressUpdate By RefreshingTask]", "topMargin is "
					+ topMargin[0]);
			headerViewLayoutParams.topMargin = topMargin[0];
			headerView.setLayoutParams(headerViewLayoutParams);
		}

		@Override
		protected void onPostExecute(Void result) {
			// 数据刷新过程由调用者实现
			if (pullRefreshCallBack != null) {
				// Runs on the UI thread after the header is fully shown; the caller's refresh must
				// end with finishRefreshing to hide it again.
				pullRefreshCallBack.refreshListener();
			}
		}

	}

	/**
	 * 隐藏布局
	 */
	class HideHeaderTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			int topMargin = headerViewLayoutParams.topMargin;
			int startTopMargin = topMargin;
			while (true) {
				topMargin = topMargin + scrollSpeed;
				// Clamped to the hidden margin: from 0 with a 60 px header and speed -20 it
				// publishes -20 and -40, then -60 ends the loop.
				if (topMargin <= hideMarginTopHeight) {
					topMargin = hideMarginTopHeight;
					break;
				}
				publishProgress(topMargin);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.i("[HideHeaderTask]", ">>>>>>> topMargin is " + topMargin
					+ " , hideHeaderHeight is " + hideMarginTopHeight
					+ ", startTopMargin is " + startTopMargin);
			return topMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			headerViewLayoutParams.topMargin = topMargin[0];
			headerView.setLayoutParams(headerViewLayoutParams);
		}

		@Override
		protected void onPostExecute(Integer topMargin) {
			// The loop exits before publishing its last value, so the final hidden margin is
			// applied here on the UI thread.
			headerViewLayoutParams.topMargin = topMargin;
			headerView.setLayoutParams(headerViewLayoutParams);
			Log.i("[HideHeaderTask]", "is  finish  Refresh headerLayoutParams topMargin is "
							+ ((MarginLayoutParams) headerView.getLayoutParams()).topMargin);
			// Finished is reported with a forced callback once the header is hidden, whatever
			// state came before.
			currentState = STATUS_REFRESH_FINISHED;
			//执行状态改变的回调
			updateHeaderView(true);

		}
	}
}
