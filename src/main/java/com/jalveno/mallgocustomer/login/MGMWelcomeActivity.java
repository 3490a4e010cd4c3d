/*
 * Shows a full-screen splash, then takes one of two paths. First-time users go to an intro screen
 * after three seconds; everyone else goes through a silent sign-in chain. That chain starts with
 * loading(), which waits up to 1.5 s in the background for a location fix. It then posts the
 * stored token, device id, gender view mode and any coordinates to the token login endpoint, and
 * on success calls initPushManager() to register the push client id. Only after that registration
 * succeeds does prepareData() cache banner and version details and the activity move on and
 * finish; failures in either request share one retry counter.
 */
package com.jalveno.mallgocustomer.login;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationProviderProxy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;
import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.MGMMainActivity;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.LocationSupport;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.entity.CouponBanner;
import com.jalveno.mallgocustomer.setting.MGMSystemSettingActivity;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.jalveno.mallgocustomer.welcome.MGMWelcomeDisplayActivity;

import java.util.HashMap;

public class MGMWelcomeActivity extends FragmentActivity{

	@InjectView(R.id.imageview_welcome_img)
	ImageView mImageviewWelcomeImg;
	
	Context context;
	PushManager pushManager;
	String clientId ;
	
	/**
	 * Retry count shared by the login and device-token failure handlers; with the limit of 5, a
	 * failing network gives at most six loading() runs before the toast and finish.
	 */
	private int tryCount = 0;
	private LocationSupport locationSupport;
	/**
	 * Last fix, written by the listener or by the background poll in loading(); null until one
	 * arrives.
	 */
	private AMapLocation location;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		ButterKnife.inject(this);
		LoginUserInfo info = UserSerivce.getLoginUser(getApplicationContext());
		// Copies the stored login token into a static on TmpEntity before any request here is
		// built.
		TmpEntity.LOGIN_TOKEN_VALUE = info.logintoken;
		
		/**
		 * 个推
		 */
		context = getApplicationContext();
		pushManager = PushManager.getInstance();
		PreferenceUtils.setString(getApplicationContext(), "push_clientId", clientId);
		locationSupport = new LocationSupport(getApplicationContext(), -1, -1);
		pushManager.initialize(context);
		// Defaults to true, so a device with no saved flag is treated as a first install and skips
		// sign-in here.
		boolean isInstall = PreferenceUtils.getBoolean(getApplicationContext(),
				"first_install", true);

		if (!isInstall) {
			loading();
		} else {
			// First installs wait 3000 ms on the splash, then open the intro display screen and
			// finish, without calling loading().
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(getApplicationContext(),
					MGMWelcomeDisplayActivity.class);
					MGMWelcomeActivity.this.startActivity(intent);
					MGMWelcomeActivity.this.finish();
					}
				}, 3000);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Hands the listener back to LocationSupport on teardown, before the superclass finishes
		// destroying the activity.
		locationSupport.destory(locationListener);
		super.onDestroy();
	}
	
	/**
	 * Only the AMap callback records a fix, for loading() to read; the plain Location and provider
	 * callbacks are left empty.
	 */
	private AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation location) {
			MGMWelcomeActivity.this.location = location;
		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};
	
	/**
	 * Called only after the device token is registered; a failed banner request stores the literal
	 * string "null" as the banner URL rather than leaving an older value in place.
	 */
	private void prepareData() {
		// 1. 获取广告
		HashMap<String, Object> bannerParam = new HashMap<String, Object>();
		bannerParam.put(TmpEntity.LOGIN_TOKEN, TmpEntity.getLoginValue(context));
		MGMHttpEngine.getInstance(this).request("nearby/couponBanner",
				CouponBanner.class, bannerParam,
				new Response.Listener<CouponBanner>() {
					@Override
					public void onResponse(CouponBanner couponBanner) {
						PreferenceUtils.setString(context, "banner_url",
								couponBanner.coupon_image_url);
						PreferenceUtils.setInt(context, "banner_width",
								couponBanner.width);
						PreferenceUtils.setInt(context, "banner_height",
								couponBanner.height);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						PreferenceUtils.setString(context, "banner_url",
								"null");
					}
				});
		// 2.获取版本号
		try {
			// A missing package record is caught and printed, leaving the vername preference
			// unchanged.
			String versionName = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
			PreferenceUtils.setString(getApplicationContext(), "vername",
					versionName );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call starts a new AsyncTask, and both error handlers call it again, so a retry repeats
	 * polling, login and registration; a fix already stored ends the polling loop at once.
	 */
	public void loading() {
		AsyncTask<Void, Void, Void> loadingLocation = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// 异步获取定位信息, 1.5秒超时
				long startTime = System.currentTimeMillis();
				// Polls the network provider's last known fix until one is found or 1500 ms pass;
				// a fix found at 400 ms ends the loop there, while none at all ends it after about
				// 1.5 s with location still null.
				while (location == null
						&& (System.currentTimeMillis() - startTime <= 1500)) {
					if (locationSupport.getLocationManagerProxy() != null) {
						location = locationSupport.getLocationManagerProxy()
								.getLastKnownLocation(LocationProviderProxy.AMapNetwork);
					}
				}
				return null;
			}
			
			// Runs on the main thread once polling ends, building the login request from the saved
			// user and whatever location was found.
			@Override
			protected void onPostExecute(Void result) {
				//获取DeviceID
				TelephonyManager manager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				// 获取用户登录信息，传进服务器
				LoginUserInfo info = UserSerivce.getLoginUser(getApplicationContext());
				HashMap<String, Object> params = new HashMap<String, Object>();
				// The token is sent only when present and non-empty, so a signed-out user logs in
				// with device id and gender mode alone.
				if (info.logintoken != null && !info.logintoken.isEmpty()) {
					params.put("login_token", info.logintoken);
				}
				params.put("device_id", manager.getDeviceId());
				// Gender view mode goes as 1 for male and 0 otherwise.
				params.put("view_gender", UserSerivce.getUserGenderModeIsMale(getApplicationContext()) ? 1 : 0);
				
				// Coordinates are left out when polling timed out without a fix.
				if (location != null) {
					params.put("user_lng", location.getLongitude());
					params.put("user_lat", location.getLatitude());
				}
				MGMHttpEngine
						.getInstance(getApplicationContext())
						.request(
								"user/login/loginWithToken",
								LoginUserInfo.class,
								params,
								new Response.Listener<LoginUserInfo>() {
									@Override
									public void onResponse(LoginUserInfo info) {
										// The server's user record replaces the stored one, and
										// its token is what initPushManager sends.
										UserSerivce.setLoginUser(getApplicationContext(),
												info);
										initPushManager(info);
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError volleyError) {
										// tryCount 0 through 4 triggers another loading() run; at
										// 5 the user sees a network-failure toast and the splash
										// closes.
										if (tryCount < 5) {
											tryCount++;
											loading();
										} else {
											Toast.makeText(
													getApplicationContext(),
													"访问网络失败，请检查你的网络连接情况！",
													Toast.LENGTH_SHORT).show();
			
											finish();
										}
									}
								});
			}

		};
		loadingLocation.execute();
		
	}
	
	public void initPushManager(final LoginUserInfo info) {
		// Read at this point, after PushManager.initialize ran in onCreate.
		clientId = pushManager.getClientid(getApplicationContext());
		Log.e("====clientId=1====", ""+clientId);
		final  HashMap<String, Object> params = new HashMap<>();
		params.put("device_token", clientId);
		params.put("client", MGMSystemSettingActivity.VALUE_CLIENT_TYPE);
		try {
			String versionName = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
			params.put("app_ver", versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses the token from the login response, not the one cached at start-up.
		params.put(TmpEntity.LOGIN_TOKEN, info.logintoken);
		MGMHttpEngine.getInstance(getApplicationContext()).request("device/addOrUpdateDeviceToken", Object.class, params, new Response.Listener<Object>() {
			
			@Override
			public void onResponse(Object t) {
				// Caching happens only on this success path; the banner request runs
				// asynchronously while the next screen starts.
				prepareData();
				// The same first_install flag is read again to choose between the intro screen and
				// the main screen.
				boolean isInstall = PreferenceUtils.getBoolean(getApplicationContext(), "first_install", true);
				if (isInstall) {
					Intent intent = new Intent(getApplicationContext(),
						MGMWelcomeDisplayActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(getApplicationContext(), MGMMainActivity.class);
					startActivity(intent);
				}
				MGMWelcomeActivity.this.finish();
				
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError volleyError) {
					// Shares tryCount with the login failure handler, so a retry here reruns the
					// whole chain from location polling onward.
					if (tryCount < 5) {
					tryCount++;
					loading();
				} else {
					Toast.makeText(
							getApplicationContext(),
							"访问网络失败，请检查你的网络连接情况！",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}
	
}
