/*
 * Settings hub: from here the user opens message settings or the about page, checks for a new
 * version, or logs out. onCreate loads the login user first and shows the logout button only when
 * that user is not temporary. Logout and the version check each send a parameter map through
 * MGMHttpEngine along with the entity class the response should be parsed into. Logout saves the
 * returned LoginUserInfo as the login user and closes the screen. The version check opens the
 * returned download URL in MGMWebActivity.
 */
package com.jalveno.mallgocustomer.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.MGMWebActivity;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.entity.UpdateInfo;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MGMSystemSettingActivity extends FragmentActivity {
    /**
     * Sent as the client parameter of the version check.
     */
    public static final int VALUE_CLIENT_TYPE = 4;    //客户端类型
    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    @InjectView(R.id.layout_message_notify)
    LinearLayout mLayoutMessageNotify;
    @InjectView(R.id.layout_version_upgrade)
    LinearLayout mLayoutVersionUpgrade;
    @InjectView(R.id.layout_about)
    LinearLayout mLayoutAbout;
    @InjectView(R.id.btn_logout)
    Button mBtnLogout;
    /**
     * Loaded in onCreate and replaced by the logout response; onClickLogout reads its token,
     * view_gender and userId.
     */
    private LoginUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the layout so the logout button's visibility can be set right after
        // binding.
        userInfo = UserSerivce.getLoginUser(this.getApplicationContext());
        setContentView(R.layout.activity_system_setting);
        ButterKnife.inject(this);
        if (userInfo.isTempUser)
            mBtnLogout.setVisibility(View.GONE);
        else
            mBtnLogout.setVisibility(View.VISIBLE);

    }

    @OnClick(R.id.imagebtn_back)
    public void onClickGoBack() {
        finish();
    }

    @OnClick(R.id.btn_logout)
    public void onClickLogout() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The TelephonyManager device id is sent as device_id along with the token, gender and
        // user id.
        String IMEI = tm.getDeviceId();//获取设备ID(IMEI)
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_token", userInfo.logintoken);
        params.put("device_id", IMEI);
        params.put("view_gender", userInfo.view_gender);
        params.put("user_id", userInfo.userId);
        MGMHttpEngine.getInstance(this.getApplicationContext()).request(
                "user/login/logout",   //路由参数
                LoginUserInfo.class,   //目标实体类
                params,                //传递对象
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        // The returned LoginUserInfo replaces the field and is saved through
                        // UserSerivce.setLoginUser before the screen closes.
                        userInfo = (LoginUserInfo) o;
                        UserSerivce.setLoginUser(getApplicationContext(), userInfo);
                        mBtnLogout.setVisibility(View.GONE);
                        MGMSystemSettingActivity.this.finish();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // An error only shows a toast; the user stays on this screen and can tap
                        // logout again.
                        Toast.makeText(getApplicationContext(), "出错了！", Toast.LENGTH_SHORT).show();
                    }
                }
        );

    }

    @OnClick(R.id.layout_message_notify)
    public void onClickSetMessage() {
        Intent intent = new Intent(this, MGMSetMessageActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.layout_about)
    public void onClickAbout() {
        // The about page is a fixed static page, opened in MGMWebActivity through the webUrl
        // extra.
        String url = "http://www.shop-site.example/app_static/about.html";
        Intent intent = new Intent(this, MGMWebActivity.class);
        intent.putExtra("webUrl", url);
        startActivity(intent);

    }


    @OnClick(R.id.layout_version_upgrade)
    public void onClickUpdate() {
        // If the version-name lookup throws, app_ver stays null and the request is still sent with
        // that null value.
        String app_ver = null;
        try {
            app_ver = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("client", VALUE_CLIENT_TYPE);
        params.put("app_ver", app_ver);
        MGMHttpEngine.getInstance(getApplicationContext()).request(
                "general/checkNewVersion",      //路由参数
                UpdateInfo.class,               //目标实体类
                params,                         //传递对象
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // A successful response opens its download_url in the web activity; no
                        // version comparison happens here.
                        UpdateInfo info = (UpdateInfo) response;
                        Intent intent = new Intent(MGMSystemSettingActivity.this, MGMWebActivity.class);
                        intent.putExtra("webUrl", info.download_url);
                        MGMSystemSettingActivity.this.startActivity(intent);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Any error on this request shows the "already the newest version" toast.
                        Utils.toast(getApplicationContext(),"已是最新版本");
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
