/*
 * Shows a complaint form for an item, store or mall passed in through intent extras, and posts the
 * user's chosen reason and typed text to the server. onCreate binds the views, fills the header
 * from the extras, stores the logged-in user's token in the shared TmpEntity field, then wires the
 * five check boxes to act as a single choice. Picking a box sets checkedString and enables submit.
 * onClickBySubmit joins that label with the typed text and sends it, then closes the screen on
 * success or re-enables the button on failure.
 */
package com.jalveno.mallgocustomer.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Title:投诉和建议
 */
public class MGMComplaintActivity extends FragmentActivity {
    /**
     * Values of the target-type extra; each one picks the header text in getIntentDataAndInitView
     * and is also sent as complain_type.
     */
    public static final int INTENT_VALUE_ITEM_BY_TYPE = 2;
    public static final int INTENT_VALUE_STORE_BY_TYPE = 3;
    public static final int INTENT_VALUE_MALL_BY_TYPE = 4;
    /**
     * Extra keys the launching intent must supply; the image URL is a path that gets appended to a
     * fixed host prefix.
     */
    public static final String INTENT_KEY_IMAGE_URL = "imageUrl";
    public static final String INTENT_KEY_TARGET_TITLE = "targetTitle";
    public static final String INTENT_KEY_TARGET_TYPE = "targetType";
    public static final String INTENT_KEY_TARGET_ID = "targetId";

    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    @InjectView(R.id.textview_complaint_title)
    TextView mTextviewComplaintTitle;
    @InjectView(R.id.network_imageview)
    ImageView mNetworkImageview;
    @InjectView(R.id.textview_target_title)
    TextView mTextviewTargetTitle;
    @InjectView(R.id.checkBox_one)
    CheckBox mCheckBoxOne;
    @InjectView(R.id.checkBox_two)
    CheckBox mCheckBoxTwo;
    @InjectView(R.id.checkBox_three)
    CheckBox mCheckBoxThree;
    @InjectView(R.id.checkBox_four)
    CheckBox mCheckBoxFour;
    @InjectView(R.id.checkBox_five)
    CheckBox mCheckBoxFive;
    @InjectView(R.id.editText)
    EditText mEditText;
    @InjectView(R.id.btn_submit)
    Button mBtnSubmit;
    private String imageUrl;
    private String targetTitle;
    private int type;
    private int targetId;
    /**
     * Label of the last reason tapped; it stays empty until a box is clicked, so submitting
     * without one sends content that starts with the colon.
     */
    private String checkedString = "";
    /**
     * Boxes held in the order of the indices that setEvent passes to selectedChange, 0 for box one
     * through 4 for box five.
     */
    private List<CheckBox> checkBoxList = new ArrayList<>();
    private int currentSelected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        // Injection must come before the next calls, which read and write the bound views.
        ButterKnife.inject(this);
        getIntentDataAndInitView();
        // Stores the token in a static field that onClickBySubmit reads back when it builds the
        // request.
        TmpEntity.LOGIN_TOKEN_VALUE = UserSerivce.getLoginUser(
                getApplicationContext()).logintoken;
        setEvent();
        initCheckBoxList();

    }

    /**
     * 初始化checkBoxList 集合
     */
    private void initCheckBoxList() {
        checkBoxList.add(mCheckBoxOne);
        checkBoxList.add(mCheckBoxTwo);
        checkBoxList.add(mCheckBoxThree);
        checkBoxList.add(mCheckBoxFour);
        checkBoxList.add(mCheckBoxFive);
    }

    /**
     * 复选框选择发生改变
     *
     * @param position 被选择的索引
     */
    private void selectedChange(int position) {
        // Any tap on a reason makes the form submittable; the button is disabled again when a
        // request starts.
        mBtnSubmit.setEnabled(true);
        // A CheckBox toggles itself before its click listener runs, so tapping an already checked
        // box would clear it; forcing it checked and clearing the rest keeps exactly one box
        // checked. Example: selectedChange(2) leaves box three checked and boxes one, two, four
        // and five cleared.
        checkBoxList.get(position).setChecked(true);
        for (int i = 0; i < checkBoxList.size(); i++) {
            if (i != position) {
                checkBoxList.get(i).setChecked(false);
            }
        }
    }

    /**
     * 获取Intent数据，并根据数据进行界面初始化
     */
    public void getIntentDataAndInitView() {
        // The extras are read with no null check, so the launching intent must carry a Bundle; a
        // missing int key reads as 0 and a missing string as null.
        imageUrl = getIntent().getExtras().getString(INTENT_KEY_IMAGE_URL);
        targetTitle = getIntent().getExtras().getString(INTENT_KEY_TARGET_TITLE);
        type = getIntent().getExtras().getInt(INTENT_KEY_TARGET_TYPE);
        targetId = getIntent().getExtras().getInt(INTENT_KEY_TARGET_ID);
        // A type outside 2 to 4 matches no case and leaves the header text from the layout.
        switch (type) {
            case INTENT_VALUE_ITEM_BY_TYPE:
                mTextviewComplaintTitle.setText("投诉举报的商品");
                break;
            case INTENT_VALUE_STORE_BY_TYPE:
                mTextviewComplaintTitle.setText("投诉举报的商铺");
                break;
            case INTENT_VALUE_MALL_BY_TYPE:
                mTextviewComplaintTitle.setText("投诉举报的商场");
                break;
        }
        mTextviewTargetTitle.setText(targetTitle);
        // Picasso loads the image asynchronously into the view, with imageUrl joined onto the host
        // prefix as a path.
        Picasso.with(getApplicationContext()).load("http://static.shop.example" + imageUrl).into(mNetworkImageview);
    }

    /**
     * 为CheckBox设置单选效果
     */
    public void setEvent() {
        // Each listener stores its own reason label before calling selectedChange with that box's
        // index in checkBoxList.
        mCheckBoxOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedString = "虚假信息";
                selectedChange(0);
            }
        });
        mCheckBoxTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedString = "价格不符";
                selectedChange(1);
            }
        });
        mCheckBoxThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedString = "信息过期";
                selectedChange(2);
            }
        });
        mCheckBoxFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedString = "其他";
                selectedChange(3);
            }
        });
        mCheckBoxFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedString = "虚假宣传";
                selectedChange(4);
            }
        });
    }

    /**
     * 返回
     */
    @OnClick(R.id.imagebtn_back)
    public void onClickByGoBack() {
        finish();
    }

    /**
     * 提交
     */
    @OnClick(R.id.btn_submit)
    public void onClickBySubmit() {
        // Disabled before sending so further taps cannot start a second request while this one is
        // pending.
        mBtnSubmit.setEnabled(false);
        HashMap<String, Object> params = new HashMap<>();
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        params.put("app_ver", "1.0");
        params.put("client", 4);
        params.put("ref_id", targetId);
        params.put("complain_type", type);
        // Content is the reason label, a colon, then the typed text; picking box four and typing
        // "late" sends the fourth label followed by ":late".
        params.put("content", checkedString + ":" + mEditText.getText().toString());
        // The reply is parsed as a plain Object and its contents are never inspected, so any
        // successful response counts as sent.
        MGMHttpEngine.getInstance(getApplicationContext()).request("settings/complainAndAdvice", Object.class, params, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Toast.makeText(getApplicationContext(), "发送成功，我们会尽快处理！", Toast.LENGTH_LONG).show();
                mBtnSubmit.setEnabled(false);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mBtnSubmit.setEnabled(true);
                Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen's resume and pause to the analytics agent in matched pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
