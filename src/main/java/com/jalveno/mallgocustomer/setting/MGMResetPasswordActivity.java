/*
 * Lets the logged-in user change their password from a three-field form: current password, new
 * password and a repeat. submit checks the fields and then sends the MD5 hashes of both passwords,
 * with the user's id and login token, to the settings/userInfoUpdatePassword route. onCreate must
 * bind the views and load the login user before submit can run, since submit reads both. The
 * submit button stays disabled while the request is pending; success closes the screen and failure
 * re-enables the button. Pressing the send action on any field hides the soft keyboard.
 */
package com.jalveno.mallgocustomer.setting;

import android.content.Context;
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
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MGMResetPasswordActivity extends FragmentActivity {

    /**
     * Holds this activity so the editor listener can reach the input method service.
     */
    private Context context;

    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    @InjectView(R.id.edit_text_source_password)
    EditText mEditTextSourcePassword;
    @InjectView(R.id.edit_text_new_password)
    EditText mEditTextNewPassword;
    @InjectView(R.id.edit_text_again_input)
    EditText mEditTextAgainInput;
    @InjectView(R.id.btn_submit)
    Button mBtnSubmit;
    /**
     * Login user read once in onCreate; submit reads its userId and logintoken.
     */
    private LoginUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Binding has to come before initEditText, which calls methods on the injected fields.
        ButterKnife.inject(this);
        context = this;
        userInfo = UserSerivce.getLoginUser(getApplicationContext());
        initEditText(mEditTextSourcePassword);
        initEditText(mEditTextNewPassword);
        initEditText(mEditTextAgainInput);
    }

    private void initEditText(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        //点击虚拟键盘上的发送时，收起虚拟键盘
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        break;
                }
                // Returning true for every action id, not only send, marks each editor action as
                // handled, so the field's default handling of other actions does not run.
                return true;
            }
        });
    }

    @OnClick(R.id.imagebtn_back)
    public void onClickGoBack() {
        finish();
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // All three inputs are trimmed, so surrounding spaces never reach the hash, and a field
        // holding only spaces counts as empty.
        String old_password = mEditTextSourcePassword.getText().toString().trim();
        String new_password = mEditTextNewPassword.getText().toString().trim();
        String again_input = mEditTextAgainInput.getText().toString().trim();
        // Checks run in order and only the first failure is shown: empty old password, then empty
        // new password, then mismatch. For example, old "a", new "b" and repeat "c" reports the
        // mismatch.
        if (old_password.isEmpty()) {
            Toast.makeText(this.getApplicationContext(), "请输入原密码", Toast.LENGTH_SHORT).show();
        } else if (new_password.isEmpty()) {
            Toast.makeText(this.getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
        } else if (!new_password.equals(again_input))
            Toast.makeText(getApplicationContext(), "你两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        else {
            // Disabled before the request so further taps cannot start a second one; only the
            // error path turns it back on, because success finishes the activity.
            mBtnSubmit.setEnabled(false);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("user_id", userInfo.userId);
            params.put("login_token", userInfo.logintoken);
            // Both passwords go out as MD5Util hashes rather than as typed text.
            params.put("old_password", MD5Util.MD5(old_password));
            params.put("new_password", MD5Util.MD5(new_password));
            // The response is parsed as a plain Object and not read; only whether the request
            // succeeds matters.
            MGMHttpEngine.getInstance(getApplicationContext()).request(
                    "settings/userInfoUpdatePassword",                      //路由参数
                    Object.class,                                           //目标实体类
                    params,                                                 //传递对象
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object o) {
                            Toast.makeText(getApplicationContext(), "修改成功,请牢记您的新密码", Toast.LENGTH_SHORT).show();
                            MGMResetPasswordActivity.this.finish();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Any VolleyError lands here and shows this same message; re-enabling
                            // the button lets the user edit the fields and retry.
                            Toast.makeText(getApplicationContext(), "原密码不正确，请重试", Toast.LENGTH_SHORT).show();
                            mBtnSubmit.setEnabled(true);
                        }
                    }
            );
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking; each onResume call must stay paired with the onPause call
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
