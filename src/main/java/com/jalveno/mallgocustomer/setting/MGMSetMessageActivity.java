/*
 * Shows and toggles one stored boolean, the message_switch preference, as an enabled or disabled
 * label. onCreate reads the preference and paints the label to match. Each tap on the row reads
 * the preference again, writes the opposite value and repaints, so the label and the stored value
 * stay in step.
 */
package com.jalveno.mallgocustomer.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.R;
import com.umeng.analytics.MobclickAgent;

public class MGMSetMessageActivity extends FragmentActivity {

    @InjectView(R.id.tv_switch)
    TextView tv_switch;
    @InjectView(R.id.rl_switch)
    RelativeLayout rl_switch;
    @InjectView(R.id.imagebtn_back1)
    ImageButton imagebtn_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgmset_message);
        ButterKnife.inject(this);
        // Read after inject, because setColor writes to tv_switch, which must already be bound.
        boolean isOff = PreferenceUtils.getBoolean(this, "message_switch");
        setColor(isOff);
    }

    private void setColor(boolean isOff)
    {
        // false shows the "enabled" text in pink; true shows the "disabled" text in black.
        if (!isOff)
        {
            tv_switch.setText("已开启");
            tv_switch.setTextColor(getResources().getColor(R.color.pink));
        }else
        {
            tv_switch.setText("已关闭");
            tv_switch.setTextColor(getResources().getColor(R.color.black));
        }
    }
    @OnClick(R.id.imagebtn_back1)
    public void onClickGoBack() {
        finish();
    }

    @OnClick(R.id.rl_switch)
    public void onClickSwitch(){
        // The stored value is read on each tap instead of being kept in a field, so the toggle
        // always follows the preference. For example, stored true leads to setColor(false) and a
        // stored false.
        boolean isOff =PreferenceUtils.getBoolean(this, "message_switch");
        if (isOff)
        {
            setColor(false);
            PreferenceUtils.setBoolean(this, "message_switch", false);
        }else
        {
            setColor(true);
            PreferenceUtils.setBoolean(this, "message_switch", true);
        }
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
