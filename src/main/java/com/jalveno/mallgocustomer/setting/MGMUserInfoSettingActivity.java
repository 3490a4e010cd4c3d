/*
 * Shows the logged-in user's profile and lets the user change the avatar, nickname and gender, all
 * through the same settings/userInfoUpdate endpoint. onCreate binds the views, loads the saved
 * LoginUserInfo, copies its login token into TmpEntity, and then initView fills the screen from
 * it. Each edit follows one chain: a click opens a picker or dialog, the choice is sent with
 * user_id and the token, and only a successful response changes userInfo, saves it through
 * UserSerivce and updates the view. The avatar change passes through two activity results, pick
 * then crop, which share one file in the app's files directory.
 */
package com.jalveno.mallgocustomer.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.common.util.CompressPic;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.entity.UserInfoUpdate;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.universialimageloader.Universial;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.jalveno.mallgocustomer.widget.Crop;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MGMUserInfoSettingActivity extends FragmentActivity {

    /**
     * Request code for the gallery pick; onActivityResult matches on it to start the crop step.
     */
    private static final int IMAGE_SELECT = 0x30;
    /**
     * These view fields are filled by ButterKnife.inject in onCreate, so they are null before that
     * call.
     */
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    @InjectView(R.id.textview_user_cellphone_number)
    TextView mTextviewUserCellphoneNumber;
    @InjectView(R.id.layout_set_user_cellphone_number)
    LinearLayout mLayoutSetUserCellphoneNumber;
    @InjectView(R.id.layout_reset_user_password)
    LinearLayout mLayoutResetUserPassword;
    @InjectView(R.id.textview_user_birthdate)
    TextView mTextviewUserBirthdate;
    @InjectView(R.id.layout_set_user_birthdate)
    LinearLayout mLayoutSetUserBirthdate;
    @InjectView(R.id.textview_user_gender)
    TextView mTextviewUserGender;
    @InjectView(R.id.layout_set_user_gender)
    LinearLayout mLayoutSetUserGender;
    @InjectView(R.id.layout_set_user_nick_name)
    LinearLayout mLayoutSetUserNickName;
    @InjectView(R.id.textview_nick_name)
    TextView mTextviewNickName;
    @InjectView(R.id.layout_set_user_pic)
    LinearLayout mLayoutSetUserPic;
    @InjectView(R.id.imageview_user_pic)
    ImageView mImageviewUserPic;
    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    /**
     * Loaded in onCreate and changed in place after each successful update, then saved back, so it
     * stays the source that initView reads.
     */
    private LoginUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before inject, because every lookup is required to find its
        // view in this layout.
        setContentView(R.layout.activity_user_info_setting);
        ButterKnife.inject(this);
        // A logged-in user is a precondition: the next line reads the token from this object
        // directly.
        userInfo = UserSerivce.getLoginUser(getApplicationContext());
        // The avatar upload reads the token from TmpEntity, while the nickname and gender requests
        // read userInfo.logintoken.
        TmpEntity.LOGIN_TOKEN_VALUE = userInfo.logintoken;
        initView();

    }

    /**
     * Runs from onCreate and again after an avatar upload, so it sets every bound value and both
     * visibilities, not just the one that changed.
     */
    public void initView() {
        if (userInfo.avatar == null || userInfo.avatar.trim().isEmpty()) {
            // With no avatar, the default picture depends on gender: 1 gets the male image, and
            // any other value, such as 0 or 2, gets the female one.
            if (userInfo.gender == 1) {
                mImageviewUserPic.setImageResource(R.drawable.pic_default_male);
            } else {
                mImageviewUserPic.setImageResource(R.drawable.pic_default_female);
            }
        } else {
            String userPic;
            // indexOf returning 0 means the avatar starts with "http", which also covers https,
            // and it is used as is. Otherwise it is a relative path added after a fixed host
            // prefix: "/u/7.jpg" becomes prefix + "/u/7.jpg".
            if(userInfo.avatar.indexOf("http") == 0){
                userPic = userInfo.avatar;
            }else{
                userPic = "http://static.storefront.example" + userInfo.avatar;
            }
            Universial.getLoader(getApplicationContext()).displayImage(userPic, mImageviewUserPic, Universial.options(getApplicationContext()));
        }

        mTextviewNickName.setText(userInfo.userName);
        // Gender codes: 2 shows unknown, 0 shows female, and any other value shows male. This
        // matches the gender dialog, where item 0 is female and item 1 is male.
        if (userInfo.gender == 2) {
            mTextviewUserGender.setText(getResources().getString(R.string.unkown));
        } else {
            mTextviewUserGender.setText(userInfo.gender == 0 ? getResources().getString(R.string.female) : getResources().getString(R.string.male));
        }
        mTextviewUserCellphoneNumber.setText(userInfo.mobile);

        // A non-zero regThirdPartyId hides the password-reset and phone rows, and zero shows them.
        // Both branches set visibility because initView can run again on a live screen.
        if (userInfo.regThirdPartyId != 0) {
            mLayoutResetUserPassword.setVisibility(View.GONE);
            mLayoutSetUserCellphoneNumber.setVisibility(View.GONE);
        } else {
            mLayoutResetUserPassword.setVisibility(View.VISIBLE);
            mLayoutSetUserCellphoneNumber.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.imagebtn_back)
    public void onClickGoBack() {
        finish();
    }

    @OnClick(R.id.layout_reset_user_password)
    public void onClickGoToResetPassword() {
        Intent intent = new Intent(getApplicationContext(), MGMResetPasswordActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.layout_set_user_pic)
    public void onClickUserPic() {
        // Asks another app to pick from external images; the result comes back to onActivityResult
        // under IMAGE_SELECT.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, IMAGE_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other code, or without RESULT_OK, are ignored. The first branch starts
        // the crop, and the REQUEST_CROP branch below uploads the file.
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_SELECT) {
            File file = new File(getFilesDir().getPath() + File.separator + "tmpUserPic.jpg");
            // The picked image's content Uri, used as the crop's input; the crop output goes to
            // tmpUserPic.jpg.
            Uri inputUri = data.getData();
            Uri outputUri = Uri.fromFile(file);
            new Crop(inputUri).output(outputUri).asSquare().start(this);
        } else if (requestCode == com.soundcloud.android.crop.Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // result of the crop started above
            // This is the same path the crop wrote to in the branch above. The file is compressed
            // in place before it is uploaded.
            File file = new File(getFilesDir().getPath() + File.separator, "tmpUserPic.jpg");
            //压缩图片
            CompressPic.transImage(file.getPath(), file.getPath(), 160, 160, 100);

            // avatar carries a JSON string naming the file part, for example
            // {"file":"tmpUserPic.jpg"}. The same name also keys the files map below.
            HashMap<String, Object> params = new HashMap<String, Object>();
            //添加平台请求数据
            JSONObject avatar = new JSONObject();
            // If put fails, the error is only logged, and the request still goes out with avatar
            // sent as "{}".
            try {
                avatar.put("file", file.getName());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            params.put("avatar", avatar.toString());

            params.put("user_id", userInfo.userId);
            // This token is the one copied into TmpEntity in onCreate.
            params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);

            HashMap<String, String> files = new HashMap<String, String>();
            files.put(file.getName(), file.getAbsolutePath());

            // Sends params together with the file parts; the listener receives the reply as
            // UserInfoUpdate.
            MGMHttpEngine.getInstance(getApplicationContext()).upload("settings/userInfoUpdate",
                    UserInfoUpdate.class,
                    params,
                    files,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {

                            UserInfoUpdate userInfoUpdate = (UserInfoUpdate) response;
                            // The new avatar is saved with the session; initView shows it,
                            // taking a full http URL as it is.
                            userInfo.avatar = userInfoUpdate.avatar;
                            UserSerivce.setLoginUser(getApplicationContext(), userInfo);
                            initView();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure, userInfo and the avatar on screen stay unchanged.
                            Toast.makeText(getApplicationContext(), "错误！", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @OnClick(R.id.layout_set_user_nick_name)
    public void onClickUserNickName() {
        // Inflated with no parent; the dialog's setView hosts it.
        View layoutView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dialog_input, null);
        final EditText editText = (EditText) layoutView.findViewById(R.id.edit_text);
        // Prefilled with the current name, so confirming without changes sends the same name back.
        editText.setText(userInfo.userName);
        editText.setTextColor(getResources().getColor(R.color.black));
        editText.setBackgroundColor(getResources().getColor(R.color.white));

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("修改用户名")
                .setView(layoutView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The input is trimmed, so "  amy " is sent as "amy". Empty or
                        // whitespace-only input shows a toast and sends no request.
                        final String username = editText.getText().toString().trim();
                        if (username.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("user_id", userInfo.userId);
                            params.put("user_name", username);
                            // This uses userInfo's token; the avatar upload uses TmpEntity's copy.
                            params.put("login_token", userInfo.logintoken);

                            MGMHttpEngine.getInstance(getApplicationContext()).request("settings/userInfoUpdate", Object.class, params, new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                    // Local state changes only after the server accepts, so a
                                    // failed request leaves both the saved name and the name on
                                    // screen as they were.
                                    userInfo.userName = username;
                                    UserSerivce.setLoginUser(getApplicationContext(), userInfo);
                                    mTextviewNickName.setText(username);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Every error, including a network failure, shows this same
                                    // name-taken message.
                                    Toast.makeText(getApplicationContext(), "用户名已经存在", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    @OnClick(R.id.layout_set_user_gender)
    public void onClickSetUserGender() {
        // The item index also serves as the gender code sent to the server. Tapping the first item
        // gives which 0, which is saved as gender 0 and shown as female.
        final String[] arrayGender = {getString(R.string.female), getString(R.string.male)};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setTitle("请选择你的性别")
                .setItems(arrayGender, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {

                        // The label is kept so it can be shown on success without running initView
                        // again.
                        final String gender = arrayGender[which];

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("user_id", userInfo.userId);
                        params.put("gender", which);
                        params.put("login_token",userInfo.logintoken);

                        MGMHttpEngine.getInstance(getApplicationContext())
                                .request("settings/userInfoUpdate",
                                        Object.class, params,
                                        new Response.Listener() {
                                            @Override
                                            public void onResponse(Object response) {
                                                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                                // which is final so the response listener can read
                                                // it after the dialog has closed.
                                                userInfo.gender = which;
                                                UserSerivce.setLoginUser(getApplicationContext(), userInfo);
                                                mTextviewUserGender.setText(gender);
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // On failure, userInfo and the shown gender stay
                                                // unchanged.
                                                Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent expects its onResume and onPause calls in matching pairs, to mark when
        // this screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
