/*
 * Walks the account screens starting from the login screen. It covers validation and
 * wrong-password toasts, third-party login through the social SDK's sign-in account, registration
 * and password reset with the SMS code read back from the backend, and a password change. Each
 * step uses the AccountCase helpers: clickForToast resets toasts and waits for the given text,
 * next opens the screen the previous one started, and loginAs checks a new password by logging in
 * through the engine. The expected user ids (1, 2, 4) are those of the backend accounts behind
 * each phone number.
 */
package com.jalveno.mallgocustomer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.igexin.sdk.PushManager;
import com.jalveno.mallgocustomer.MGMLocationService;
import com.jalveno.mallgocustomer.MGMMainActivity;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.login.MGMForgetPasswordActivity;
import com.jalveno.mallgocustomer.login.MGMLoginActivity;
import com.jalveno.mallgocustomer.register.MGMRegisterActivity;
import com.jalveno.mallgocustomer.setting.MGMResetPasswordActivity;
import com.jalveno.mallgocustomer.setting.MGMUserInfoSettingActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Login from the Me tab, third-party login, register, forgotten and changed passwords. */
public class LoginTest extends AccountCase {

	@Test
	public void loginFromTheMeTabStoresTheUserUploadsTheClientIdAndReloadsTheTab() {
		// Initialized first so a push client id exists for the upload that follows login.
		PushManager.getInstance().initialize(app);
		UserSerivce.setLoginUser(app, (LoginUserInfo) call("user/login/loginWithToken", LoginUserInfo.class));
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.2352);
		here.setLongitude(121.48);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Registers a binder for the location service so the main screen's bindService connects.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MGMLocationService.class),
				Robolectric.setupService(MGMLocationService.class).onBind(new Intent()));
		MGMMainActivity main = Robolectric.buildActivity(MGMMainActivity.class).setup().get();
		click(main, R.id.radio_me);
		click(main, R.id.btn_login);
		MGMLoginActivity login = next(main, MGMLoginActivity.class);

		// Submitting with empty fields, then with a wrong password, then with the right one checks
		// each toast before the successful path.
		clickForToast(login, R.id.btn_login_submit, "用户账号不能为空");
		type(login, R.id.edit_text_user_account, "demo");
		type(login, R.id.edit_text_password, "654321");
		clickForToast(login, R.id.btn_login_submit, "用户名或密码错误");
		type(login, R.id.edit_text_user_account, "13800000000");
		type(login, R.id.edit_text_password, "123456");
		click(login, R.id.btn_login_submit);
		waitFinished(login);

		LoginUserInfo user = UserSerivce.getLoginUser(app);
		assertEquals(1, user.userId);
		assertFalse(user.isTempUser);
		// Read from the same main instance after the login screen finishes, which shows that the
		// Me tab reloads itself.
		assertEquals("demo", text(main, R.id.textview_user_name));
		waitFor("client id of user 1", () -> backend.deviceToken(1) != null);
		assertTrue(backend.deviceToken(1).startsWith(PushManager.getInstance().getClientid(app) + " client=4"));
	}

	@Test
	public void qqLoginMakesTheUserAndWeiboIsCancelledByDefault() throws Exception {
		Map<String, Object> qq = new HashMap<String, Object>();
		qq.put("screen_name", "小熊");
		qq.put("gender", "女");
		qq.put("profile_image_url", "");
		qq.put("uid", "55");
		// Only QQ gets a sign-in account; Weibo has none, so its login is cancelled and the user
		// stays temporary. The finally block clears the account again.
		UMServiceFactory.setSignInAccount(SHARE_MEDIA.QQ, qq);
		try {
			MGMLoginActivity login = open(MGMLoginActivity.class);
			clickForToast(login, R.id.imageview_login_by_weibo, "取消授权...");
			assertTrue(UserSerivce.getLoginUser(app).isTempUser);
			// a QQ account without a picture gives no uid; then the server is down: each is told
			// and the login screen is free again
			clickForToast(login, R.id.imageview_login_by_qq, "登录失败，请重新登录...");
			// After each failure the progress dialog is closed, so the screen can take another
			// attempt.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			qq.put("profile_image_url", "http://qlogo.example/qq/55/100");
			// The account is set again after the change so the SDK returns the version that has a
			// picture.
			UMServiceFactory.setSignInAccount(SHARE_MEDIA.QQ, qq);
			whileBackendAway(() -> {
				clickForToast(login, R.id.imageview_login_by_qq, "登录失败，请重新登录...");
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			});
			assertTrue(UserSerivce.getLoginUser(app).isTempUser);
			click(login, R.id.imageview_login_by_qq);
			waitFinished(login);
		} finally {
			UMServiceFactory.setSignInAccount(SHARE_MEDIA.QQ, null);
		}
		LoginUserInfo user = UserSerivce.getLoginUser(app);
		assertEquals("小熊", user.userName);
		// The QQ gender value maps to 0, the same code the female button gives in LaunchTest.
		assertEquals(0, user.gender);
		assertFalse(user.isTempUser);
	}

	@Test
	public void registerFromTheLoginScreenAndLogInAsTheNewUser() {
		MGMLoginActivity login = open(MGMLoginActivity.class);
		click(login, R.id.btn_register);
		MGMRegisterActivity register = next(login, MGMRegisterActivity.class);
		type(register, R.id.editText_cellphone_number, "13800000000");
		clickForToast(register, R.id.btn_get_validate_code, "你的手机号码已经被注册或无法使用");
		type(register, R.id.editText_cellphone_number, "13712345678");
		clickForToast(register, R.id.btn_get_validate_code, "验证码已经成功发出，请查收你的短信");
		// After the code is sent, the button shows a 60-second countdown and is disabled.
		assertEquals("60秒重试", text(register, R.id.btn_get_validate_code));
		assertFalse(register.findViewById(R.id.btn_get_validate_code).isEnabled());

		// Appending "1" makes the SMS code wrong on purpose.
		type(register, R.id.editText_validate_code, backend.smsCode("13712345678") + "1");
		type(register, R.id.editText_password, "abc123");
		type(register, R.id.editText_confirm_password, "abc124");
		// The password mismatch is reported while the code is still wrong, so the passwords are
		// checked before the code.
		clickForToast(register, R.id.btn_register, "你输入的两次密码不一致");
		type(register, R.id.editText_confirm_password, "abc123");
		clickForToast(register, R.id.btn_register, "你的验证码不正确,验证失败");
		type(register, R.id.editText_validate_code, backend.smsCode("13712345678"));
		click(register, R.id.btn_register);
		waitFinished(register);

		LoginUserInfo user = UserSerivce.getLoginUser(app);
		assertEquals("13712345678", user.mobile);
		assertFalse(user.isTempUser);
		// The same id from a fresh login shows that registration stored the password "abc123".
		assertEquals(user.userId, loginAs("13712345678", "abc123").userId);
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		MGMLoginActivity login = open(MGMLoginActivity.class);
		click(login, R.id.textview_forget_password);
		MGMForgetPasswordActivity forget = next(login, MGMForgetPasswordActivity.class);
		type(forget, R.id.editText_cellphone_number, "13700000000");
		clickForToast(forget, R.id.btn_get_validate_code, "你的手机号码尚未注册");
		type(forget, R.id.editText_cellphone_number, "13800000001");
		clickForToast(forget, R.id.btn_get_validate_code, "验证码已经发送到你的手机中");
		type(forget, R.id.editText_validate_code, backend.smsCode("13800000001"));
		type(forget, R.id.editText_password, "new456");
		type(forget, R.id.editText_confirm_password, "new456");
		clickForToast(forget, R.id.btn_resetPassword, "重置密码成功，请牢记你的新密码");
		// Finishing right after the success toast returns the user to the login screen.
		assertTrue(forget.isFinishing());
		assertEquals(4, loginAs("13800000001", "new456").userId);
	}

	@Test
	public void changedPasswordWorksAtTheNextLogin() {
		loginAs("13900000001", "123456");
		MGMUserInfoSettingActivity profile = open(MGMUserInfoSettingActivity.class);
		click(profile, R.id.layout_reset_user_password);
		MGMResetPasswordActivity reset = next(profile, MGMResetPasswordActivity.class);
		type(reset, R.id.edit_text_source_password, "000000");
		type(reset, R.id.edit_text_new_password, "pass22");
		type(reset, R.id.edit_text_again_input, "pass22");
		// A wrong current password is refused before the change; the right one succeeds, and the
		// next login uses the new password.
		clickForToast(reset, R.id.btn_submit, "原密码不正确，请重试");
		type(reset, R.id.edit_text_source_password, "123456");
		clickForToast(reset, R.id.btn_submit, "修改成功,请牢记您的新密码");
		assertEquals(2, loginAs("13900000001", "pass22").userId);
	}
}
