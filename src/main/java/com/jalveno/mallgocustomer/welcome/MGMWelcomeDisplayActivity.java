/*
 * Shows a full-screen pager of three images followed by a gender-choice page, then logs the user
 * in and opens the main screen. Tapping either gender button spins a loading image and starts
 * loading(), whose background task waits up to 1.5 seconds for a location. The UI thread then
 * sends a token login with the device id, the gender and any coordinates. On success the user is
 * stored and prepareData() requests a coupon banner, whose shared handler saves banner and gender
 * settings, opens the main activity and finishes. The location, isMale and the retry count are
 * shared across these callbacks.
 */
package com.jalveno.mallgocustomer.welcome;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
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
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 欢迎界面滚动显示的Activity
 */
public class MGMWelcomeDisplayActivity extends FragmentActivity
{
    /**
     * Filled by ButterKnife.inject in onCreate and null before that, so setImageAdapter must run
     * after injection.
     */
    @InjectView(R.id.viewPager)
    ViewPager mViewPager;
    /**
     * Made visible and spun by rotateAnimation when either gender button is tapped.
     */
    @InjectView(R.id.imageview_loading)
    public ImageView mImageviewLoading;

    /**
     * Drawable ids of the image pages in display order; the adapter keeps this same list, so it
     * must be filled before setImageAdapter.
     */
    private List<Integer> resourceIdList = new ArrayList<Integer>();
    /**
     * Gender picked on the last page; false until the male button is tapped, and sent as
     * view_gender 1 for male and 0 otherwise.
     */
    private boolean isMale;
    private RotateAnimation rotateAnimation;
    private String clientId;
    private LocationSupport locationSupport;
    /**
     * Latest fix, written by the listener and by the background poll in loading(); when it stays
     * null, the login omits coordinates.
     */
    private AMapLocation location;
    /**
     * Only the AMap-specific callback does anything: it stores the fix into location, which ends
     * the wait loop in loading() early.
     */
    private AMapLocationListener locationListener = new AMapLocationListener()
    {

        @Override
        public void onLocationChanged(Location location) { }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { }

        @Override
        public void onProviderEnabled(String provider) { }

        @Override
        public void onProviderDisabled(String provider) { }

        @Override
        public void onLocationChanged(AMapLocation location) {
            MGMWelcomeDisplayActivity.this.location=location;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_welcome_display);
        // Turns about the view's centre (0.5 of its own width and height) every 2000 ms and
        // restarts forever; the linear interpolator keeps the speed constant, at about 0.18
        // degrees per millisecond.
        rotateAnimation = new RotateAnimation(0,359,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        getClientId();
        locationSupport = new LocationSupport(getApplicationContext(),-1,-1);
        // Must follow setContentView so the ids can be found, and must come before
        // setImageAdapter, which dereferences mViewPager.
        ButterKnife.inject(this);

        initResourceList();

        setImageAdapter();
    }

    /**
     * 获取个推的clientId
     */
    private void getClientId()
    {
        // Reads the push SDK's client id for this app; concatenating with an empty string makes a
        // null id print as the text null.
        PushManager pushManager=PushManager.getInstance();
        clientId=pushManager.getClientid(getApplicationContext());
        Log.e("====getClientId=====", "" + clientId);
    }

    /**
     * 初始资源类
     */
    public void initResourceList()
    {
        // Explicit indices keep the order one, two, three; calling this twice would add a second
        // set and double the image pages.
        resourceIdList.add(0, R.drawable.welcome_one);
        resourceIdList.add(1, R.drawable.welcome_two);
        resourceIdList.add(2, R.drawable.welcome_three);
    }

    /**
     * 设置适配器
     */
    public void setImageAdapter()
    {
        // Passes the application context, so every page view is created with it rather than with
        // the activity.
        ImageViewPagerAdapter imageViewPagerAdapter = new ImageViewPagerAdapter(resourceIdList,getApplicationContext());
        mViewPager.setAdapter(imageViewPagerAdapter);
    }

    /*******
     * 关于页面滚动显示的适配器
     */
    public class ImageViewPagerAdapter extends PagerAdapter
    {
        /**
         * All pages, built once and reused; position n maps to imageViewList.get(n), so with three
         * images the gender page is at position 3 of 4.
         */
        public List<View> imageViewList = new ArrayList<View>();
        public List<Integer> imageList;
        public Context context;
        /**
         * Failed login attempts so far; shared by every retry and never reset, so at most five
         * retries follow the first try.
         */
        private int tryCount=0;

        public ImageViewPagerAdapter(List<Integer> imageList, Context context)
        {
            this.imageList = imageList;
            this.context = context;
            // One full-screen image view per id, in list order; the gender page is appended after
            // them, so it is always last.
            for (int resourceId : imageList)
            {
                imageViewList.add(getView(resourceId));
            }
            imageViewList.add(getView());
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Only detaches the view; it stays in imageViewList, and instantiateItem adds it back
            // when the page returns.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            // Returns the cached view itself as the page key, which is why isViewFromObject can
            // compare by identity.
            container.addView(imageViewList.get(position), 0);
            return imageViewList.get(position);
        }

        @Override
        public int getCount()
        {
            // Image count plus one for the gender page, e.g. 3 + 1 = 4.
            return imageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        public View getView(int resourceID)
        {
            ImageView imageView = new ImageView(context);
            // FILL_PARENT in both directions with FIT_XY stretches each picture over the whole
            // page without keeping its aspect ratio.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(resourceID);
            return imageView;
        }

        /**
         * 加载Loading
         */
        public void loading()
        {
            // The location wait runs off the UI thread, and the HTTP login starts from
            // onPostExecute on the UI thread. Each call, retries included, makes a new task
            // because a task instance can execute only once.
            new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params)
                {
                    long startTime = System.currentTimeMillis();

                    // 最多等待1.5秒获取定位
                    while (location == null && (System.currentTimeMillis() - startTime) <= 1500)
                    {
                        // Polls the last known network fix while the proxy exists; the loop exits
                        // once location is non-null, whether set here or by the listener, or after
                        // 1500 ms.
                        if(locationSupport.getLocationManagerProxy()!=null){
                            location = locationSupport.getLocationManagerProxy().getLastKnownLocation(LocationProviderProxy.AMapNetwork);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid)
                {
                    // Runs after the click handler that called loading() has returned, so isMale
                    // already holds the tapped gender here.
                    TelephonyManager manager = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
                    LoginUserInfo userInfo = UserSerivce.getLoginUser(getApplicationContext());
                    HashMap<String,Object> params = new HashMap<>();
                    // The token is sent only when it is present and non-empty; device_id and
                    // view_gender are always sent, and coordinates only with a fix.
                    if(userInfo.logintoken!=null && !userInfo.logintoken.isEmpty())
                        params.put("login_token", userInfo.logintoken);
                    params.put("device_id",manager.getDeviceId());
                    params.put("view_gender",isMale?1:0);//设置女性为默认值
                    if(location!=null){
                        params.put("user_lng",location.getLongitude());
                        params.put("user_lat",location.getLatitude());
                    }
                    MGMHttpEngine.getInstance(getApplicationContext())
                            .request("user/login/loginWithToken",
                                    LoginUserInfo.class,
                                    params,
                                    new Response.Listener() {
                                        @Override
                                        public void onResponse(Object obj) {
                                            LoginUserInfo loginUserInfo = (LoginUserInfo) obj;
                                            // The new login is stored before prepareData(), which
                                            // reads the token again and then the stored user.
                                            UserSerivce.setLoginUser(getApplicationContext(), loginUserInfo);
                                            prepareData();
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Checking the counter before the increment allows the
                                            // first try plus five retries, six attempts in all.
                                            // Each retry repeats the location wait unless a fix
                                            // was already found. After the sixth failure a toast
                                            // is shown and the activity closes.
                                            if(tryCount<5){
                                                tryCount++;
                                                loading();
                                            }else{
                                                Toast.makeText(getApplicationContext(), "访问网络失败，请检查你的网络连接情况！", Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        }
                                    });
                }
            }.execute();

        }

        /**
         * 准备初始化数据
         */
        private void prepareData()
        {
            HashMap<String,Object> params = new HashMap<String,Object>();
            // Banner request. A failure records "null" as the banner url and opens the main screen
            // all the same, as a banner without a picture would.
            params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.getLoginValue(context));
            // Shared by both outcomes: saves the banner url and size, copies isMale into the
            // stored user's view_gender and gender (1 male, 0 female) and into the gender mode,
            // then opens the main activity and finishes this one.
            final Response.Listener opened = new Response.Listener()
                    {
                        @Override
                        public void onResponse(Object response)
                        {
                            CouponBanner couponBanner = (CouponBanner) response;
                            PreferenceUtils.setString(context, "banner_url", couponBanner.coupon_image_url);
                            PreferenceUtils.setInt(context,"banner_width",couponBanner.width);
                            PreferenceUtils.setInt(context,"banner_height",couponBanner.height);
                            // Marks the welcome flow done once the banner has loaded or failed.
                            PreferenceUtils.setBoolean(getApplicationContext(), "first_install", false);
                            // Re-reads the user saved by the login handler, so the gender
                            // overwrite keeps the fresh token and the other fields.
                            LoginUserInfo user = UserSerivce.getLoginUser(getApplicationContext());
                            user.view_gender=isMale?1:0;
                            user.gender=isMale?1:0;
                            UserSerivce.setLoginUser(getApplicationContext(),user);
                            UserSerivce.setUserGenderMode(getApplicationContext(),isMale);
                            Intent intent = new Intent(getApplicationContext(), MGMMainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    };
            MGMHttpEngine.getInstance(MGMWelcomeDisplayActivity.this).
                    request("nearby/couponBanner", CouponBanner.class, params, opened, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // A blank banner goes through the success path so a banner error
                            // cannot stall the flow; its size fields keep the CouponBanner
                            // defaults.
                            CouponBanner none = new CouponBanner();
                            none.coupon_image_url = "null";
                            opened.onResponse(none);
                        }
                    });
            try
            {
                // Any failure reading the version name is only printed, so it cannot stop the
                // banner flow started above.
                String version = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
                PreferenceUtils.setString(getApplicationContext(), "vername", version);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * 加载最后一页的性别选择View
         */
        public View getView()
        {
            // Inflated without a parent; instantiateItem adds it to the pager container later.
            final View view = LayoutInflater.from(context).inflate(R.layout.layout_welcome_view_last_item, null);
            final ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.mBtnFemale.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Both handlers follow the same order: show and spin the loader, start
                    // loading(), record the gender, then disable both buttons so a second tap
                    // cannot start another login.
                    mImageviewLoading.setVisibility(View.VISIBLE);
                    mImageviewLoading.startAnimation(rotateAnimation);
                    loading();
                    isMale = false;
                    viewHolder.mBtnMale.setEnabled(false);
                    viewHolder.mBtnFemale.setEnabled(false);

                }
            });
            viewHolder.mBtnMale.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mImageviewLoading.setVisibility(View.VISIBLE);
                    mImageviewLoading.startAnimation(rotateAnimation);
                    loading();
                    isMale = true;
                    viewHolder.mBtnMale.setEnabled(false);
                    viewHolder.mBtnFemale.setEnabled(false);
                }
            });
            return view;
        }

        /**
         * Holds the two gender buttons, bound from the inflated last-page view by
         * ButterKnife.inject(this, view).
         */
        class ViewHolder
        {
            @InjectView(R.id.btn_male)
            Button mBtnMale;
            @InjectView(R.id.btn_female)
            Button mBtnFemale;

            ViewHolder(View view)
            {
                ButterKnife.inject(this, view);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics library can measure the
        // time this screen is in front.
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Hands the listener to LocationSupport for teardown before the activity's own
        // destruction.
        locationSupport.destory(locationListener);
        super.onDestroy();
    }
}
