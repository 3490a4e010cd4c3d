/*
 * Screen for resetting a forgotten password by phone number and SMS code. Tapping the code button
 * first checks the number with settings/validateMobileForPwdReset. Only if that succeeds does it
 * ask user/login/requestSmsCode to send a code, and then it runs a 60-second countdown on the
 * button. Tapping reset checks the four inputs locally, then posts the number, the code and the
 * MD5Util.MD5 value of the new password to settings/resetPassword, and closes the screen on
 * success. Every request carries the static login token that onCreate copies from the stored login
 * user, and each button stays disabled while its request runs.
 */
package com.jalveno.mallgocustomer.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.common.util.MD5Util;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;

import java.util.HashMap;

public class MGMForgetPasswordActivity extends FragmentActivity {

    /**
     * These fields are filled by ButterKnife.inject in onCreate and are null until then.
     */
    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    @InjectView(R.id.editText_cellphone_number)
    EditText mEditTextCellphoneNumber;
    @InjectView(R.id.btn_get_validate_code)
    Button mBtnGetValidateCode;
    @InjectView(R.id.editText_validate_code)
    EditText mEditTextValidateCode;
    @InjectView(R.id.editText_password)
    EditText mEditTextPassword;
    @InjectView(R.id.editText_confirm_password)
    EditText mEditTextConfirmPassword;
    @InjectView(R.id.btn_resetPassword)
    Button mBtnResetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // This must run before setEditEvent, because setEditEvent sets listeners on the fields
        // this call fills in.
        ButterKnife.inject(this);
        //初始化登录状态信息
        TmpEntity.LOGIN_TOKEN_VALUE = UserSerivce.getLoginUser(getApplicationContext()).logintoken;
        // The token line above runs once per creation, so all three requests later send the token
        // the stored login user had at that moment.
        setEditEvent();
    }


    /**
     * Moves focus through the four inputs on the keyboard's Next action: number, then code, then
     * password, then confirmation. Done in the last field hides the keyboard.
     */
    public void setEditEvent() {
        mEditTextCellphoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEditTextValidateCode.requestFocus();
                }
                // Returning true for every action, not just Next, consumes it, so the keyboard's
                // default handling never runs for this field.
                return true;
            }
        });
        mEditTextValidateCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEditTextPassword.requestFocus();
                }
                return true;
            }
        });
        mEditTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEditTextConfirmPassword.requestFocus();

                }
                return true;
            }
        });
        mEditTextConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    im.hideSoftInputFromWindow(mEditTextConfirmPassword.getWindowToken(), 0);
                }
                return true;
            }
        });

    }


    @OnClick(R.id.btn_get_validate_code)
    public void onClickByValidateCode() {
        // The button is disabled before any check, so taps during the two chained requests can't
        // start a second round. Every path that does not reach the countdown enables it again.
        mBtnGetValidateCode.setEnabled(false);
        if (mEditTextCellphoneNumber.getText().toString().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), "请输入电话号码", Toast.LENGTH_SHORT).show();
            mBtnGetValidateCode.setEnabled(true);
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
            params.put("mobile", mEditTextCellphoneNumber.getText().toString().trim());
            // Only a successful check of the number leads to getValidateCode; the response body
            // itself is ignored.
            MGMHttpEngine.getInstance(getApplicationContext()).request("settings/validateMobileForPwdReset", Object.class, params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    getValidateCode();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Any error, network failures included, is reported as an unregistered number.
                    Toast.makeText(getApplicationContext(), "你的手机号码尚未注册", Toast.LENGTH_LONG).show();
                    mBtnGetValidateCode.setEnabled(true);
                }
            });
        }
    }

    /**
     * Second step of the code request. It is called only from the success listener in
     * onClickByValidateCode, while the button is still disabled.
     */
    public void getValidateCode() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mEditTextCellphoneNumber.getText().toString().trim());
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        MGMHttpEngine.getInstance(getApplicationContext()).request("user/login/requestSmsCode", Object.class, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                mBtnGetValidateCode.setText("60秒重试");
                // The task runs on the thread pool executor, so the countdown does not wait behind
                // other AsyncTasks on the default serial executor. Its progress updates and
                // onPostExecute change the button on the main thread, and the button stays
                // disabled until onPostExecute.
                new AsyncTask<Void, Integer, Void>() {

                    @Override
                    protected Void doInBackground(Void... voids) {

                        // The loop makes sixty passes, each sleeping one second and then
                        // publishing the seconds left. The label reads 60 at the start, 59 after 1
                        // s, and so on down to 0 after 60 s; onPostExecute then restores the
                        // original text.
                        for (int i = 59; i >= 0; i--) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // An interrupted sleep is only logged; the loop still publishes
                                // and carries on, so that second is cut short.
                                e.printStackTrace();
                            }
                            publishProgress(i);
                        }

                        return null;
                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);
                        mBtnGetValidateCode.setText(values[0] + "秒重试");
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // Restores the label from R.string.vaildate and re-enables the button,
                        // which ends the lockout begun in onClickByValidateCode.
                        mBtnGetValidateCode.setText(getResources().getString(R.string.vaildate));
                        mBtnGetValidateCode.setEnabled(true);
                    }


                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                Toast.makeText(getApplicationContext(), "验证码已经发送到你的手机中", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getApplicationContext(), "发送验证码失败", Toast.LENGTH_SHORT).show();
                // Re-enabled at once, with no countdown, so the user can ask again.
                mBtnGetValidateCode.setEnabled(true);
            }
        });
    }


    @OnClick(R.id.btn_resetPassword)
    public void onClickByResetPassword() {
        // The checks run in this order and stop at the first failure with a single toast: number,
        // code, new password, then whether the confirmation matches.
        if (mEditTextCellphoneNumber.getText().toString().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (mEditTextValidateCode.getText().toString().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (mEditTextPassword.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
        } else if (!mEditTextPassword.getText().toString().equals(mEditTextConfirmPassword.getText().toString())) {
            Toast.makeText(getApplicationContext(), "你两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            // The button is disabled only once all checks pass. The error listener enables it
            // again, while success closes the screen.
            mBtnResetPassword.setEnabled(false);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
            params.put("mobile", mEditTextCellphoneNumber.getText().toString().trim());
            params.put("sms_code", mEditTextValidateCode.getText().toString().trim());
            // The new password leaves the device only as the value MD5Util.MD5 returns for it,
            // while the number and code are sent trimmed.
            params.put("password", MD5Util.MD5(mEditTextPassword.getText().toString()));
            MGMHttpEngine.getInstance(getApplicationContext()).request("settings/resetPassword", Object.class, params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    Toast.makeText(getApplicationContext(), "重置密码成功，请牢记你的新密码", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mBtnResetPassword.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "验证失败", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    @OnClick(R.id.imagebtn_back)
    public void onClickByGoBack() {
        // Back closes the screen without sending anything.
        finish();
    }
}
