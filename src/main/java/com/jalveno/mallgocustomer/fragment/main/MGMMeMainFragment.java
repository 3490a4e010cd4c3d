/*
 * Shows the stored customer's avatar and name at the top of the "Me" tab and sends each row tap to
 * its activity. onCreateView binds the views and fills them through initUserInfo, which reads the
 * stored user from UserSerivce on every call. The same refresh runs on onResume and when EventBus
 * delivers a RefreshDataEvent. The fragment stays registered with EventBus from onCreate to
 * onDestroy, so an event can arrive while no view exists. Analytics page start and end are paired
 * across onResume and onPause under one page name.
 */
package com.jalveno.mallgocustomer.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.chat.MGMChatListActivity;
import com.jalveno.mallgocustomer.common.MGMBaseFragment;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.common.util.UtilsByCustomer;
import com.jalveno.mallgocustomer.coupon.MYCouponActivity;
import com.jalveno.mallgocustomer.event.Events;
import com.jalveno.mallgocustomer.login.MGMLoginActivity;
import com.jalveno.mallgocustomer.message.MGMSystemMessageActivity;
import com.jalveno.mallgocustomer.records.RecoardsActivity;
import com.jalveno.mallgocustomer.setting.MGMSystemSettingActivity;
import com.jalveno.mallgocustomer.setting.MGMUserInfoSettingActivity;
import com.jalveno.mallgocustomer.universialimageloader.Universial;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * "Me" tab: the stored user's avatar and name (a temporary user gets the login entry instead of
 * the profile) and the entries to coupons, browsing history, system messages, chats and settings.
 * The user is shown again on every resume and after a login or logout.
 */
public class MGMMeMainFragment extends MGMBaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and null until then; the event handler checks it to skip refreshes
     * before the views exist.
     */
    private View rootView;
    private ImageView mImageviewUserPic;
    private TextView mTextviewUserName;
    private Button mBtnLogin;
    private ImageView mImageviewUserInfoArrow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate makes the registration span the whole fragment life, matching
        // the unregister in onDestroy. EventBus delivers RefreshDataEvent to onEventMainThread by
        // that method's name.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_me, container, false);
        mImageviewUserPic = (ImageView) rootView.findViewById(R.id.imageview_user_pic);
        mTextviewUserName = (TextView) rootView.findViewById(R.id.textview_user_name);
        mBtnLogin = (Button) rootView.findViewById(R.id.btn_login);
        mImageviewUserInfoArrow = (ImageView) rootView.findViewById(R.id.imageview_user_info_arrow);
        // The header row and the login button go through the same onClick branch, which picks the
        // login or profile screen.
        rootView.findViewById(R.id.layout_user_info).setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        rootView.findViewById(R.id.layout_my_coupon).setOnClickListener(this);
        rootView.findViewById(R.id.layout_browse_records).setOnClickListener(this);
        rootView.findViewById(R.id.layout_system_message).setOnClickListener(this);
        rootView.findViewById(R.id.layout_chat_list).setOnClickListener(this);
        rootView.findViewById(R.id.layout_setting).setOnClickListener(this);
        // Fills the header at once; onResume fills it again each time the fragment comes back.
        initUserInfo();
        return rootView;
    }

    /**
     * Avatar: the stored picture through the image host, or the default picture for the gender.
     */
    public void initUserInfo() {
        // Read on every call instead of cached, so a change stored elsewhere shows on the next
        // refresh.
        LoginUserInfo userInfo = UserSerivce.getLoginUser(getActivity());
        // A null or whitespace-only avatar counts as none; for example " " falls back to the
        // gender picture without an image request.
        if (userInfo.avatar == null || userInfo.avatar.trim().isEmpty()) {
            mImageviewUserPic.setImageResource(UtilsByCustomer.getUserPic(userInfo.gender));
        } else {
            // Utils.getUserPic turns the stored avatar value into what the image loader is given
            // to display.
            Universial.getLoader(getActivity()).displayImage(Utils.getUserPic(userInfo.avatar), mImageviewUserPic, Universial.options(getActivity()));
        }
        // A temporary user gets the placeholder name, a visible login button and no arrow; a real
        // user gets the opposite of all three.
        if (userInfo.isTempUser) {
            mTextviewUserName.setText(R.string.temp_user_name);
            mBtnLogin.setVisibility(View.VISIBLE);
            mImageviewUserInfoArrow.setVisibility(View.GONE);
        } else {
            mTextviewUserName.setText(userInfo.userName);
            mBtnLogin.setVisibility(View.GONE);
            mImageviewUserInfoArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted after a login.
     */
    public void onEventMainThread(Events.RefreshDataEvent event) {
        // The event can arrive before onCreateView has bound the views, because registration
        // happens in onCreate, and initUserInfo would then touch unbound fields.
        if (rootView != null) {
            initUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> target = null;
        int id = v.getId();
        // The screen is chosen at tap time from the stored user, not from what the header shows,
        // so it follows the current login state.
        if (id == R.id.layout_user_info || id == R.id.btn_login) {
            target = UserSerivce.getLoginUser(getActivity()).isTempUser ? MGMLoginActivity.class : MGMUserInfoSettingActivity.class;
        } else if (id == R.id.layout_my_coupon) {
            target = MYCouponActivity.class;
        } else if (id == R.id.layout_browse_records) {
            target = RecoardsActivity.class;
        } else if (id == R.id.layout_system_message) {
            target = MGMSystemMessageActivity.class;
        } else if (id == R.id.layout_chat_list) {
            target = MGMChatListActivity.class;
        } else if (id == R.id.layout_setting) {
            target = MGMSystemSettingActivity.class;
        }
        startActivity(new Intent(getActivity(), target));
    }

    /**
     * Logout (settings) and avatar or name edits change the stored user without an event, so the
     * user is shown again here.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUserInfo();
        // This name must match the one in onPause so the analytics agent can pair page start and
        // end.
        MobclickAgent.onPageStart("mefragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("mefragment");
    }

    @Override
    public void onDestroy() {
        // Mirrors the register in onCreate; without it EventBus would keep the destroyed fragment
        // and go on calling it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
