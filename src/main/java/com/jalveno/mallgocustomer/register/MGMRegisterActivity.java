/*
 * Runs a phone-number registration screen. onCreate starts a location request before setting the
 * layout, then binds views and chains keyboard actions across the four inputs. The code button
 * calls validateMobile and then requestSmsCode, and runs a 60-second countdown on its own label.
 * The register button checks the inputs, calls validateSmsCode, waits up to 1.5 s on a background
 * thread for a location, then posts regWithMobile with the hashed password, device id, gender
 * preference and any coordinates. On success it stores the returned user through UserSerivce and
 * closes. The location field is shared by the location listener and the register flow.
 */
package com.jalveno.mallgocustomer.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationProviderProxy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.common.util.MD5Util;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.LocationSupport;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MGMRegisterActivity extends FragmentActivity {
    /**
     * These view fields are filled by ButterKnife.inject in onCreate and are null before that
     * call.
     */
    @InjectView(R.id.btn_get_validate_code)
    Button mBtnGetValidateCode;
    @InjectView(R.id.btn_register)
    Button mBtnRegister;
    @InjectView(R.id.editText_cellphone_number)
    EditText mEditTextCellphoneNumber;
    @InjectView(R.id.editText_confirm_password)
    EditText mEditTextConfirmPassword;
    @InjectView(R.id.editText_password)
    EditText mEditTextPassword;
    @InjectView(R.id.editText_validate_code)
    EditText mEditTextValidateCode;
    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    /**
     * Created in initLocationSupport and released in onDestroy with the same listener object.
     */
    private LocationSupport locationSupport;

    /**
     * Set from the regWithMobile response just before the screen closes.
     */
    private LoginUserInfo loginUserInfo;
    /**
     * Holds the latest fix from the listener, or the last known network location read while
     * registering. If neither arrives it stays null, and regWithMobile is then sent without
     * coordinates.
     */
    private AMapLocation location;


    /**
     * Only the AMapLocation callback stores anything. The plain Location and provider-status
     * callbacks do nothing.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            MGMRegisterActivity.this.location = location;
        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }

    };

    /**
     * Called first in onCreate, so the listener has the whole time the user spends filling the
     * form to deliver a fix.
     */
    public void initLocationSupport() {
        locationSupport = new LocationSupport(getApplicationContext(), -1, 0);
        locationSupport.getLocationInfo(locationListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocationSupport();
        setContentView(R.layout.activity_register);
        // Must follow setContentView, because the injector finds views by id in the inflated
        // layout. setEditEvent runs after it because it uses the bound fields.
        ButterKnife.inject(this);
        setEditEvent();

    }


    /**
     * Every listener returns true, so it consumes all editor actions, not just the one it checks.
     * Next moves focus down the form: phone, code, password, confirm. Done on the confirm field
     * only hides the keyboard.
     */
    public void setEditEvent() {
        mEditTextCellphoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEditTextValidateCode.requestFocus();
                }
                return true;
            }
        });

        mEditTextValidateCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEditTextPassword.requestFocus();
                }
                return true;
            }
        });

        mEditTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEditTextConfirmPassword.requestFocus();
                }
                return true;
            }
        });

        mEditTextConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Hides the soft keyboard through the confirm field's window token rather than
                    // submitting the form.
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(mEditTextConfirmPassword.getWindowToken(), 0);

                }
                return true;
            }
        });

    }

    @OnClick(R.id.imagebtn_back)
    public void onClickGoBack() {
        finish();
    }

    @OnClick(R.id.btn_get_validate_code)
    public void onClickGetValidateCode() {


        // The text is trimmed, so a field holding only spaces counts as empty and shows the prompt
        // toast.
        final String phoneNumber = mEditTextCellphoneNumber.getText().toString().trim();
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            // Disabled before the request so the code can't be requested twice at once. Each error
            // listener re-enables it, and on success the countdown's onPostExecute does.
            mBtnGetValidateCode.setEnabled(false);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", phoneNumber);

            // The two requests run in order: requestSmsCode is only sent after validateMobile
            // succeeds. A failure at the first step shows the toast saying the number is already
            // registered or unusable.
            MGMHttpEngine.getInstance(getApplicationContext()).request("user/login/validateMobile", Object.class, params, new Response.Listener<Object>() {
                @Override
                public void onResponse(Object o) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("mobile", phoneNumber);

                    MGMHttpEngine.getInstance(getApplicationContext()).request("user/login/requestSmsCode", Object.class, params, new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object o) {


                            Toast.makeText(getApplicationContext(), "验证码已经成功发出，请查收你的短信", Toast.LENGTH_SHORT).show();
                            // Shows 60 right away, because the background loop's first update
                            // comes one second later with 59.
                            mBtnGetValidateCode.setText("60秒重试");
                            // Runs on the thread-pool executor, so the countdown doesn't wait
                            // behind other AsyncTasks on the default serial executor.
                            new AsyncTask<Void, Integer, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    // Each pass sleeps one second and then publishes i, so the
                                    // label reads 59, 58, … 0 over about 60 s. If the thread is
                                    // interrupted, the stack trace is printed and that step is
                                    // published without the full wait.
                                    for (int i = 59; i >= 0; i--) {
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        publishProgress(i);
                                    }
                                    return null;
                                }

                                @Override
                                protected void onProgressUpdate(Integer... values) {
                                    super.onProgressUpdate(values);
                                    // onProgressUpdate runs on the main thread, so it can change
                                    // the button text.
                                    mBtnGetValidateCode.setText(values[0] + "秒重试");
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    // Restores the original label from resources and re-enables
                                    // the button once the loop ends.
                                    mBtnGetValidateCode.setText(getResources().getString(R.string.vaildate));
                                    mBtnGetValidateCode.setEnabled(true);
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            mBtnGetValidateCode.setEnabled(true);
                            Toast.makeText(getApplicationContext(), "发送验证码失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mBtnGetValidateCode.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "你的手机号码已经被注册或无法使用", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "请输入您的手机号码", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.btn_register)
    public void onClickRegister() {
        // The checks run in order and stop at the first failure: empty phone, empty code, empty
        // password, then a password mismatch. An empty confirm field against a filled password
        // fails at the mismatch check.
        final String password = mEditTextPassword.getText().toString().trim();
        String confirmPassword = mEditTextConfirmPassword.getText().toString().trim();
        final String validateCode = mEditTextValidateCode.getText().toString().trim();
        final String cellPhoneNumber = mEditTextCellphoneNumber.getText().toString().trim();
        if (cellPhoneNumber == null || cellPhoneNumber.isEmpty()) {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (validateCode == null || validateCode.isEmpty()) {
            Toast.makeText(getApplicationContext(), "请输入您收到的验证码", Toast.LENGTH_SHORT).show();
        } else if (password == null || password.isEmpty()) {
            Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(confirmPassword)) {
            Toast.makeText(getApplicationContext(), "你输入的两次密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            mBtnRegister.setEnabled(false);

            // The dialog is shown with cancelable set to false, so it stays up until a response or
            // error listener dismisses it. Each of those paths also re-enables the register
            // button.
            final ProgressDialog progressDialog = ProgressDialog.show(this, "等待", "正在注册,请稍等...", false, false);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", cellPhoneNumber);
            params.put("sms_code", validateCode);

            MGMHttpEngine.getInstance(getApplicationContext()).request("user/login/validateSmsCode", Object.class, params, new Response.Listener<Object>() {
                @Override
                public void onResponse(Object o) {
                    // Started only after the SMS code has been validated. Its onPostExecute sends
                    // the actual registration request.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // wait up to 1.5s for a location fix before registering
                            long startTime = System.currentTimeMillis();
                            // Polls until a location is set or 1500 ms have passed, reading the
                            // network provider's last known location whenever the proxy exists. If
                            // the listener already delivered a fix, the loop body never runs.
                            while (location == null && System.currentTimeMillis() - startTime <= 1500) {
                                if (locationSupport.getLocationManagerProxy() != null) {
                                    location = locationSupport.getLocationManagerProxy()
                                            .getLastKnownLocation(LocationProviderProxy.AMapNetwork);
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            // onPostExecute runs on the main thread once the wait ends, whether or
                            // not a location was found.
                            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                            SharedPreferences baseSetting = getApplication().getSharedPreferences("base_setting", MODE_PRIVATE);
                            // With no stored preference, the gender defaults to male. That gives
                            // view_gender 1; a stored false gives 0.
                            boolean isMale = baseSetting.getBoolean("user_gender_is_male", true);
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("device_id", tm.getDeviceId());
                            params.put("view_gender", isMale ? 1 : 0);
                            params.put("mobile", cellPhoneNumber);
                            // The trimmed password is sent as its MD5Util.MD5 hash, not as plain
                            // text.
                            params.put("password", MD5Util.MD5(password));
                            params.put("sms_code", validateCode);
                            // Coordinates are only added when a location was obtained.
                            if (location != null) {
                                params.put("user_lng", location.getLongitude());
                                params.put("user_lat", location.getLatitude());
                            }
                            MGMHttpEngine.getInstance(getApplicationContext()).request("user/login/regWithMobile", LoginUserInfo.class, params, new Response.Listener<LoginUserInfo>() {
                                @Override
                                public void onResponse(LoginUserInfo loginUserInfo) {
                                    MGMRegisterActivity.this.loginUserInfo = loginUserInfo;

                                    progressDialog.dismiss();
                                    mBtnRegister.setEnabled(true);
                                    // The user is stored through UserSerivce before finish, so the
                                    // screen closes only after a successful registration.
                                    UserSerivce.setLoginUser(getApplicationContext(), loginUserInfo);
                                    finish();
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
                                    mBtnRegister.setEnabled(true);
                                }
                            });
                        }
                    }.execute();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "你的验证码不正确,验证失败", Toast.LENGTH_SHORT).show();
                    mBtnRegister.setEnabled(true);
                }
            });
        }
    }

    protected void onDestroy() {
        // Removes the listener that initLocationSupport registered, using the same object, before
        // the activity is torn down.
        locationSupport.destory(locationListener);
        super.onDestroy();
    }

    /**
     * @see android.app.Activity#onResume()
     */
    public void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause below, so the analytics library sees each period the
        // screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    /**
     * @see android.app.Activity#onPause()
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
