/*
 * Drives sign-in, either with an account and password or through QQ or Weibo authorization.
 * onCreate binds the views and click handlers, reads the stored login user whose token every login
 * request sends, and registers the Sina and QQ single sign-on handlers on the shared social
 * controller. Both login paths end the same way: store the returned user, post a refresh event,
 * report the push client id through updateToken, then finish. Third-party authorization returns
 * through onActivityResult, which must forward results to the controller's handler for the flow to
 * complete.
 */
package com.jalveno.mallgocustomer.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;
import com.jalveno.common.util.MD5Util;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.event.Events;
import com.jalveno.mallgocustomer.register.MGMRegisterActivity;
import com.jalveno.mallgocustomer.setting.MGMSystemSettingActivity;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MGMLoginActivity extends FragmentActivity {

    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;
    @InjectView(R.id.btn_register)
    Button mBtnRegister;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    @InjectView(R.id.edit_text_user_account)
    EditText mEditTextUserAccount;
    @InjectView(R.id.edit_text_password)
    EditText mEditTextPassword;
    @InjectView(R.id.btn_login_submit)
    Button mBtnLoginSubmit;
    @InjectView(R.id.textview_forget_password)
    TextView mTextviewForgetPassword;
    @InjectView(R.id.imageview_login_by_qq)
    ImageView mImageviewLoginByQq;
    @InjectView(R.id.imageview_login_by_weibo)
    ImageView mImageviewLoginByWeibo;


    /**
     * Stored user read in onCreate. Its logintoken goes into both login requests, and the server's
     * response replaces it on success.
     */
    private LoginUserInfo loginUserInfo;
    /**
     * One social controller, looked up by the shared service name. The SSO handlers registered on
     * it in onCreate are the ones doOauthVerify and onActivityResult use later.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService(ThirdPartyLoginConstants.UM_SOCIAL_SERVICE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Injection must come before setEditEvent, which dereferences the bound edit texts.
        ButterKnife.inject(this);
        // Must run before any login click, since both login paths read loginUserInfo.logintoken.
        loginUserInfo = UserSerivce.getLoginUser(getApplicationContext());
        enableSinaSSO();
        addQQPlatform();
        setEditEvent();
    }

    public void setEditEvent() {
        mEditTextUserAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true consumes every editor action, so the keyboard's default Next
                // handling is replaced by moving focus to the password field by hand.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEditTextPassword.requestFocus();
                }
                return true;
            }
        });
        mEditTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password field only hides the keyboard; it does not submit the
                // login.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditTextPassword.getWindowToken(), 0);
                }
                return true;
            }
        });
    }

    @OnClick(R.id.imagebtn_back)
    public void onClickGoBack() {
        finish();
    }

    @OnClick(R.id.btn_login_submit)
    public void onClickByLoginSubmit() {
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Both fields are trimmed, so input of only spaces counts as empty and stops with a toast
        // before any dialog or request.
        String account = mEditTextUserAccount.getText().toString().trim();
        String password = mEditTextPassword.getText().toString().trim();
        if (account.isEmpty()) {
            Toast.makeText(getApplicationContext(), "用户账号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The non-cancelable dialog and the disabled button keep a second request from starting
        // while this one is in flight. The error path undoes both; the success path finishes the
        // activity instead.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "等待", "正在登陆,请稍后...", false, false);
        mBtnLoginSubmit.setEnabled(false);
        HashMap<String, Object> params = new HashMap<>();

        params.put("login_token", loginUserInfo.logintoken);
        params.put("device_id", tm.getDeviceId());
        // The stored gender view mode is sent as 1 for male and 0 otherwise.
        params.put("view_gender", UserSerivce.getUserGenderModeIsMale(getApplicationContext()) ? 1 : 0);
        params.put("username_or_mobile", account);
        // The password is sent as its MD5 digest, computed after trimming.
        params.put("password", MD5Util.MD5(password));
        MGMHttpEngine.getInstance(getApplicationContext()).request("user/login/login", LoginUserInfo.class, params, new Response.Listener(){
            @Override
            public void onResponse(Object response) {
                progressDialog.dismiss();
                loginUserInfo = (LoginUserInfo) response;
                // The user must be stored before updateToken, which reads the login token back
                // from UserSerivce rather than from this field.
                UserSerivce.setLoginUser(getApplicationContext(),loginUserInfo);
                EventBus.getDefault().post(new Events.RefreshDataEvent());
                updateToken();
                finish();
            }
        }, new Response.ErrorListener(){
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Every failure, including network errors, shows the wrong-credentials message and
                // re-enables the button so the user can retry.
                Toast.makeText(getApplicationContext(), "用户名或密码错误", Toast.LENGTH_SHORT).show();
                mBtnLoginSubmit.setEnabled(true);
            }
        });

    }


    @OnClick(R.id.btn_register)
    public void onClickGoToRegister() {
        Intent intent = new Intent(getApplicationContext(), MGMRegisterActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving registration goes back
        // past it.
        finish();
    }

    @OnClick({R.id.imageview_login_by_qq, R.id.imageview_login_by_weibo})
    public void onClickLoginWithThird(View view) {
        // Ids other than the two images fall through and do nothing. Each platform is paired with
        // the numeric id sent to the server as reg_third_party_id.
        switch (view.getId()) {
            case R.id.imageview_login_by_qq:
                loginWithThird(SHARE_MEDIA.QQ, ThirdPartyLoginConstants.QQ_ID);
                break;
            case R.id.imageview_login_by_weibo:
                loginWithThird(SHARE_MEDIA.SINA, ThirdPartyLoginConstants.WEIBO_ID);
                break;
        }
    }

    private void updateToken() {
        String token = PushManager.getInstance().getClientid(getApplicationContext());
        // Without a push client id nothing is sent. The response is ignored either way, so a
        // failed update leaves the completed login untouched.
        if (token != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("device_token", token);
            params.put("client", MGMSystemSettingActivity.VALUE_CLIENT_TYPE);
            try {
                // If the package lookup throws, the request still goes out without app_ver.
                params.put("app_ver", getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reads the token of the user the caller has just stored, so this only works after
            // setLoginUser.
            params.put(TmpEntity.LOGIN_TOKEN, UserSerivce.getLoginUser(getApplicationContext()).logintoken);
            MGMHttpEngine.getInstance(getApplicationContext()).request("device/addOrUpdateDeviceToken", Object.class, params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }

    //添加微博平台
    private void enableSinaSSO() {
        // 设置新浪SSO handler
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
    }

    //添加QQ平台
    private void addQQPlatform() {
        MGMQQSsoHandler qqSsoHandler = new MGMQQSsoHandler(this, ThirdPartyLoginConstants.QQ_APP_ID,
                ThirdPartyLoginConstants.QQ_APP_KEY);
        // addToSocialSDK registers this handler, so the controller uses its getUserInfo override
        // when fetching QQ platform info.
        qqSsoHandler.addToSocialSDK();
    }

    private void addWXPlatform() {
        //注意：在微信授权的时候，必须传递appSecret
        String appId = ThirdPartyLoginConstants.WX_APP_ID;
        String appSecret = ThirdPartyLoginConstants.WX_APP_SECRET;
        //添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
        wxHandler.addToSocialSDK();
    }


    private void loginWithThird(SHARE_MEDIA platform, final int platformId) {
        mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
            // The dialog is built once per listener and styled with the social SDK's dialog theme,
            // looked up by name. Every callback shares it, so each end state can dismiss it.
            final ProgressDialog progressDialog = new ProgressDialog(MGMLoginActivity.this, ResContainer.getResourceId(MGMLoginActivity.this, ResContainer.ResType.STYLE, "Theme.UMDialog"));

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                progressDialog.setMessage("正在登录...");
                progressDialog.show();
            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
                // Authorization alone yields no profile. This second call fetches the platform
                // user info, and its map feeds the registration request.
                mController.getPlatformInfo(getApplicationContext(), share_media, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        // Only status 200 with a map counts as success. The QQ handler reports
                        // other codes, such as 40002, with a null map, and those land in the
                        // failure toast below.
                        if (status == 200 && info != null) {
                            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                            HashMap<String, Object> params = new HashMap<>();
                            Object gender = info.get("gender");
                            // Gender is mapped to the server's codes: missing gives "2", "男" gives
                            // "1", "女" gives "0", and any other value, such as an empty string, is
                            // sent unchanged.
                            if (gender == null) {
                                gender = "2";
                            } else if ("男".equals(gender)) {
                                gender = "1";
                            } else if ("女".equals(gender)) {
                                gender = "0";
                            }
                            params.put("login_token", loginUserInfo.logintoken);
                            params.put("user_name",info.get("screen_name"));
                            params.put("device_id", tm.getDeviceId());
                            params.put("view_gender", gender);
                            params.put("avatar", info.get("profile_image_url"));
                            // toString throws if the map has no uid entry. The value is kept in a
                            // final local so the success callback can attach it to the returned
                            // user.
                            final String  uid = info.get("uid").toString();
                            params.put("reg_third_party_user_id", uid);
                            params.put("reg_third_party_id",  platformId);
                            MGMHttpEngine.getInstance(getApplicationContext()).request("user/login/regWithThirdInfo", LoginUserInfo.class, params, new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    loginUserInfo = (LoginUserInfo) response;
                                    // thirdUID is set from the platform uid before the user is
                                    // stored, so the stored user carries it.
                                    loginUserInfo.thirdUID = uid;
                                    EventBus.getDefault().post(new Events.RefreshDataEvent());
                                    UserSerivce.setLoginUser(getApplicationContext(),loginUserInfo);
                                    // Runs after setLoginUser for the same reason as the password
                                    // path: updateToken reads the stored token.
                                    updateToken();
                                    progressDialog.dismiss();
                                    finish();
                                }
                            }, new Response.ErrorListener() {
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.dismiss();
                                    // No button was disabled on this path, so after the toast the
                                    // user can tap a platform image again.
                                    Toast.makeText(getApplicationContext(), "登录失败，请重新登录...",Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "登录失败，请重新登录...",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                progressDialog.dismiss();
                Toast.makeText(MGMLoginActivity.this, "授权失败...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                progressDialog.dismiss();
                Toast.makeText(MGMLoginActivity.this, "取消授权...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SSO flows finish through an activity result. The controller finds the handler
        // registered for this request code and hands it the result; codes with no handler are
        // ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.textview_forget_password)
    public void onClickByForgetPassword() {
        // Unlike registration, this screen stays open beneath the password reset screen.
        Intent intent = new Intent(getApplicationContext(), MGMForgetPasswordActivity.class);
        startActivity(intent);
    }

}
