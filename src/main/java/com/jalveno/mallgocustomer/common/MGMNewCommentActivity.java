/*
 * Lets the user write a comment and posts it for the target named in the intent extras. Submitting
 * rejects blank text, sends the text together with the login token and the target fields, and
 * disables the button while the request runs. On success it returns RESULT_OK and closes. On
 * failure it enables the button again and shows a toast. The back button returns RESULT_CANCELED.
 */
package com.jalveno.mallgocustomer.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 1. 业务逻辑介绍：对评论目标发表评论
 * 2. 注意事项：请求参数 String comment_text, int target_type, int target_id, String target_name; 参数target_type用来区分评论目标
 */

public class MGMNewCommentActivity extends FragmentActivity {
    public static final String INTENT_KEY_TARGET_TYPE = "target_type";
    public static final String INTENT_KEY_TARGET_ID = "target_id";
    public static final String INTENT_KEY_TARGET_NAME = "target_name";

    /**
     * These three fields are filled from the extras in onCreate and sent unchanged with every
     * submit.
     */
    private int targetId;
    private int targetType;
    private String targetName;

    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    @InjectView(R.id.edittext_comment)
    EditText mEdittextComment;
    @InjectView(R.id.btn_submit)
    Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_comment);
        ButterKnife.inject(this);

        getIntentData();
    }

    public void getIntentData() {
        // getInt returns 0 for a missing target id or type, and that 0 would then be posted.
        targetId = getIntent().getExtras().getInt(INTENT_KEY_TARGET_ID);
        targetType = getIntent().getExtras().getInt(INTENT_KEY_TARGET_TYPE);
        targetName = getIntent().getExtras().getString(INTENT_KEY_TARGET_NAME);
    }

    /*
     * 点击提交按钮
     * */
    @OnClick(R.id.btn_submit)
    public void onClickBySubmit() {
        // A comment made only of spaces counts as empty and is not sent. Any text that does pass
        // is sent untrimmed.
        if (mEdittextComment.getText().toString().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(),
                    "你没有输入评论内容喔~", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String,Object> params = new HashMap<String, Object>();
            // The token is read fresh from the stored login user on each submit, not from the
            // shared static field.
            params.put(TmpEntity.LOGIN_TOKEN, UserSerivce.getLoginUser(getApplicationContext()).logintoken);
            params.put("comment_text", mEdittextComment.getText().toString());
            params.put("target_id",targetId);
            params.put("target_type",targetType);
            params.put("target_name", targetName);
            // Disabled while the request is in flight, so a second tap posts no duplicate; only the
            // error path enables it again.
            mBtnSubmit.setEnabled(false);
            MGMHttpEngine.getInstance(getApplicationContext()).request("comment/makeComment", Object.class, params, new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    // RESULT_OK tells a caller that started this screen for a result that the
                    // comment was posted.
                    setResult(RESULT_OK);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Enabling the button again lets the user retry after a failure.
                    mBtnSubmit.setEnabled(true);
                    Toast.makeText(getApplicationContext(),
                            "发送失败，请重试!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @OnClick(R.id.imagebtn_back)
    public void onClickByGoBack() {
        // RESULT_CANCELED tells the caller that nothing was posted.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

}
