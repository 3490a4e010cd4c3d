/*
 * The app's main screen: five fragments in a ViewPager, with setScanScroll(false) applied,
 * switched by a RadioGroup of tabs. onCreate builds the fragment list, registers on EventBus,
 * saves the screen size, uploads the push client id, wires the tabs and asks the server for a new
 * version. The category, emporium and follow pages call loadData the first time their tab is
 * chosen, tracked by the isLoadedPage flags. The follow page needs a non-temporary user; otherwise
 * login opens with request code 999, which onActivityResult handles. Between onStart and onStop
 * the activity binds MGMLocationService and starts its location listener.
 */
package com.jalveno.mallgocustomer;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;
import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.common.MGMWebActivity;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.entity.UpdateInfo;
import com.jalveno.mallgocustomer.event.Events;
import com.jalveno.mallgocustomer.fragment.main.MGMCategoryMainFragment;
import com.jalveno.mallgocustomer.fragment.main.MGMEmporiumMainFragment;
import com.jalveno.mallgocustomer.fragment.main.MGMFollowMainFragment;
import com.jalveno.mallgocustomer.fragment.main.MGMMeMainFragment;
import com.jalveno.mallgocustomer.fragment.main.MGMNearbyMainFragment;
import com.jalveno.mallgocustomer.login.MGMLoginActivity;
import com.jalveno.mallgocustomer.setting.MGMSystemSettingActivity;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.universialimageloader.Universial;
import com.jalveno.mallgocustomer.view.MainViewPager;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MGMMainActivity extends FragmentActivity {
    @InjectView(R.id.viewPager)
    MainViewPager mViewPager;
    @InjectView(R.id.radio_nearby)
    RadioButton mRadioNearby;
    @InjectView(R.id.radio_emporium)
    RadioButton mRadioEmporium;
    @InjectView(R.id.radio_follow)
    RadioButton mRadioFollow;
    @InjectView(R.id.radio_me)
    RadioButton mRadioMe;
    @InjectView(R.id.radio_cate)
    RadioButton radio_cate;
    @InjectView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    private MGMNearbyMainFragment mGMNearbyMainFragment;
    private MGMEmporiumMainFragment mGMEmporiumMainFragment;
    private MGMFollowMainFragment mGMFollowMainFragment;
    private MGMMeMainFragment mGMMeMainFragment;
    private MGMCategoryMainFragment mgmCategoryMainFragment;
    /**
     * The list order fixes the page indices: 0 nearby, 1 category, 2 emporium, 3 follow, 4 me.
     * onPageSelected and onActivityResult cast mRadioGroup.getChildAt(index) to RadioButton, so
     * the group's children must follow the same order.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private boolean isLoadedPage1 ;
    /**
     * isLoadedPage2, 3 and 4 mark pages 1, 2 and 3 (category, emporium, follow) as loaded once
     * loadData has run. Nothing in this class resets them, so each page loads this way at most
     * once per activity instance.
     */
    private boolean isLoadedPage2 ;
    private boolean isLoadedPage3 ;
    private boolean isLoadedPage4 ;

    /**
     * Must run before the adapter is set in initViewPager, because the adapter's getCount and
     * getItem read fragmentList.
     */
    private void initFragment() {
        mGMNearbyMainFragment = new MGMNearbyMainFragment();
        mGMEmporiumMainFragment = new MGMEmporiumMainFragment();
        mGMFollowMainFragment = new MGMFollowMainFragment();
        mGMMeMainFragment = new MGMMeMainFragment();
        mgmCategoryMainFragment = new MGMCategoryMainFragment();

        fragmentList.add(mGMNearbyMainFragment);
        fragmentList.add(mgmCategoryMainFragment);
        fragmentList.add(mGMEmporiumMainFragment);
        fragmentList.add(mGMFollowMainFragment);
        fragmentList.add(mGMMeMainFragment);
    }

    private void initViewPager() {
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(myFragmentPagerAdapter);
    }

    /**
     * Stays null until serviceConnection reports the bound service.
     */
    public MGMLocationService locationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
        // Registers for onEventMainThread. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        initScreenWidthHeight();
        initPushManager();
        // Must follow setContentView, so the injected views exist before initFirstFragment and the
        // ViewPager calls use them.
        ButterKnife.inject(this);
        mViewPager.setScanScroll(false);
        // With five pages, a limit of 5 keeps every page's fragment in place once it has been
        // created.
        mViewPager.setOffscreenPageLimit(5);
        initFirstFragment();
        checkNewVersion();
    }

    /**
     * Delivered on the main thread when an Events.getPushCid event is posted. It repeats the
     * upload, which also covers the case where the client id was still null during onCreate.
     */
    public void onEventMainThread(Events.getPushCid action) {
        initPushManager();
    }


    /**
     * Does nothing when the push client id is null. Otherwise it posts the id, client type, app
     * version and login token to device/addOrUpdateDeviceToken. If the version lookup throws,
     * app_ver is simply left out of the request. A successful response is ignored.
     */
    public void initPushManager() {
        String cid = PushManager.getInstance().getClientid(getApplicationContext());
        if (cid != null) {
            //上传
            HashMap<String, Object> params = new HashMap<>();
            params.put("device_token", cid);
            params.put("client", MGMSystemSettingActivity.VALUE_CLIENT_TYPE);
            try {
                params.put("app_ver", getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put(TmpEntity.LOGIN_TOKEN, UserSerivce.getLoginUser(getApplicationContext()).logintoken);
            MGMHttpEngine.getInstance(getApplicationContext()).request("device/addOrUpdateDeviceToken", Object.class, params, new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed upload is only told; the main screen stays open.
                    Toast.makeText(getApplicationContext(), "访问网络失败，请检查你的网络连接情况！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Saves the default display's width and height in pixels under the preference keys
     * screen_width and screen_height. This runs on every onCreate.
     */
    private void initScreenWidthHeight() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        PreferenceUtils.setInt(getApplicationContext(), "screen_width", width);
        PreferenceUtils.setInt(getApplicationContext(), "screen_height", height);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Copies the current user's login token into the static TmpEntity.LOGIN_TOKEN_VALUE on
        // every start, so a token that changed while the activity was stopped, for example by
        // logging in, is picked up.
        TmpEntity.LOGIN_TOKEN_VALUE = UserSerivce.getLoginUser(getApplicationContext()).logintoken;
        Intent service = new Intent(getApplicationContext(), MGMLocationService.class);
        // BIND_AUTO_CREATE creates the service if needed. The bind is paired with unbindService in
        // onStop.
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MGMLocationService.MyBind bind = (MGMLocationService.MyBind) service;
            locationService = bind.getService();
            // Location updates start only once the connection is made, not in onStart itself.
            locationService.startLocationListener();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Wires two listeners that drive each other: a checked tab moves the pager, and a selected
     * page checks its tab. Each tab branch first compares getCurrentItem, so the echo from
     * onPageSelected does not move the pager again.
     */
    private void initFirstFragment() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_nearby) {
                    if (mViewPager.getCurrentItem() != 0) {
                        mViewPager.setCurrentItem(0, false);
                    }
                } else if (checkedId == R.id.radio_cate) {
                    if (mViewPager.getCurrentItem() != 1) {
                        mViewPager.setCurrentItem(1, false);
                        // For example, the first tap on category from page 0 moves to page 1,
                        // calls loadData because isLoadedPage2 is false, then sets the flag. Later
                        // taps only switch pages.
                        if(!isLoadedPage2){
                            mgmCategoryMainFragment.loadData();
                        }
                        isLoadedPage2 = true;
                    }
                } else if (checkedId == R.id.radio_emporium) {
                    if (mViewPager.getCurrentItem() != 2) {
                        mViewPager.setCurrentItem(2, false);
                        if(!isLoadedPage3){
                            mGMEmporiumMainFragment.loadData();
                        }
                        isLoadedPage3 = true;
                    }
                } else if (checkedId == R.id.radio_follow) {
                    // A temporary user is sent to login and the pager stays where it is.
                    // radio_follow remains checked until onActivityResult sets the right tab.
                    if (UserSerivce.getLoginUser(getApplicationContext()).isTempUser) {
                        startActivityForResult(new Intent(getApplicationContext(), MGMLoginActivity.class), 999);
                    } else {
                        if (mViewPager.getCurrentItem() != 3) {
                            mViewPager.setCurrentItem(3, false);
                            if(!isLoadedPage4){
                                mGMFollowMainFragment.loadData();
                            }
                            isLoadedPage4 = true;
                        }
                    }
                } else if (checkedId == R.id.radio_me) {
                    // The me page has no loadData call here.
                    if (mViewPager.getCurrentItem() != 4) {
                        mViewPager.setCurrentItem(4, false);
                    }
                }
            }
        });
        // The adapter is set after the tab listener is in place and before the page listener is
        // added.
        initViewPager();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {

                // A temporary user landing on page 3 is sent to login instead. lastpage and the
                // tab are left unchanged.
                if (UserSerivce.getLoginUser(getApplicationContext()).isTempUser && position == 3) {
                    startActivityForResult(new Intent(getApplicationContext(), MGMLoginActivity.class), 999);
                } else {
                    // lastpage is remembered so that a failed login can return to it.
                    lastpage = position;
                    ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
                }

            }


            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After login succeeds this opens the follow page 3 and loads it once, as a tap on its
        // (already checked) radio would. If login did not succeed, it returns to lastpage.
        if (requestCode == 999&& !UserSerivce.getLoginUser(getApplicationContext()).isTempUser) {
                // This smooth-scrolls to page 3. onPageSelected then sets lastpage to 3, because
                // the user is no longer temporary.
                mViewPager.setCurrentItem(3);
                RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(3);
                radioButton.setChecked(true);
                if(!isLoadedPage4){
                    mGMFollowMainFragment.loadData();
                }
                isLoadedPage4 = true;
        }else if(requestCode == 999){
            // lastpage starts at 0. So a temporary user who backs out of login before any page was
            // selected returns to the nearby page.
            mViewPager.setCurrentItem(lastpage);
            RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(lastpage);
            radioButton.setChecked(true);
        }
    }

    /**
     * Index of the last page reached through onPageSelected without being redirected to login.
     */
    private int lastpage;


    /**
     * Serves pages straight from fragmentList. FragmentPagerAdapter keeps the fragments it creates
     * through the FragmentManager, and the instantiateItem and destroyItem overrides only delegate
     * to it.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {


        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int i) {

            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    protected void onStop() {
        // Pairs with the bind in onStart. When the last client unbinds, the service's onUnbind
        // passes itself to locationSupport.destory.
        unbindService(serviceConnection);
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sends the client type and app version to general/checkNewVersion. verName stays null if the
     * package lookup throws. On any successful response, a dialog shows the new features unless a
     * preference flag is already set. The flag's key is "version" plus the stored vername
     * preference: if vername holds 1.1.4, the key is version1.1.4.
     */
    private void checkNewVersion() {
        String verName = null;
        try {
            verName = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("client", MGMSystemSettingActivity.VALUE_CLIENT_TYPE);
        params.put("app_ver", verName);
        MGMHttpEngine.getInstance(getApplicationContext()).request("general/checkNewVersion", UpdateInfo.class, params, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                final UpdateInfo info = (UpdateInfo) response;
                if(!PreferenceUtils.getBoolean(getApplicationContext(),"version"+ PreferenceUtils.getString(getApplicationContext(),"vername"))) {
                    View layoutView = LayoutInflater.from(MGMMainActivity.this).inflate(R.layout.layout_dialog, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(MGMMainActivity.this)
                            .setTitle("发现新版本,是否更新？").setMessage(info.new_features).setView(layoutView)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getApplicationContext(), MGMWebActivity.class);
                                    // The download link opens in MGMWebActivity through the webUrl
                                    // extra.
                                    intent.putExtra("webUrl", info.download_url);
                                    startActivity(intent);
                                    PreferenceUtils.setBoolean(getApplicationContext(),"version"+ PreferenceUtils.getString(getApplicationContext(),"vername"),true);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both buttons set the same flag, so the dialog appears only
                                    // once for a given stored vername.
                                    PreferenceUtils.setBoolean(getApplicationContext(),"version"+ PreferenceUtils.getString(getApplicationContext(),"vername"),true);
                                }
                            });
                    builder.show();
                }

            }
        }, new Response.ErrorListener() {
            // A failed check shows nothing to the user.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


    }
    @Override
    protected void onResume() {
        super.onResume();
        // The main page start and resume are paired with onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart("main");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("main");
        MobclickAgent.onPause(this);
        // The image loader's memory cache is cleared every time the activity pauses.
        Universial.getLoader(getApplicationContext()).clearMemoryCache();
    }
}
