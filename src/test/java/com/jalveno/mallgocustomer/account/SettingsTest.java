/*
 * Drives the settings, message-switch, profile and system-message screens under Robolectric
 * against the test backend, with each test logging a member in through loginAs before it opens a
 * screen. The settings test covers the version check, which opens a download page unless the
 * installed version already matches, then the about page, a round trip of the message switch, and
 * logout, which leaves a temporary user behind. The profile test renames the user through a
 * dialog, picks a gender, and runs a picture through the pick and crop intents to an uploaded
 * avatar. The last test pages through the system messages and then checks a user who has none.
 */
package com.jalveno.mallgocustomer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.entity.UserMessages;
import com.jalveno.mallgocustomer.message.MGMSystemMessageActivity;
import com.jalveno.mallgocustomer.setting.MGMSetMessageActivity;
import com.jalveno.mallgocustomer.setting.MGMSystemSettingActivity;
import com.jalveno.mallgocustomer.setting.MGMUserInfoSettingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

/** Settings, the message switch, the profile and the system messages of a logged-in user. */
public class SettingsTest extends AccountCase {

	@Test
	public void settingsRowsAndLogout() {
		// Kept so the token of the temporary user that logout leaves behind can be shown to differ
		// from it.
		String token = loginAs("13800000000", "123456").logintoken;
		MGMSystemSettingActivity settings = open(MGMSystemSettingActivity.class);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logout).getVisibility());
		click(settings, R.id.layout_version_upgrade);
		// The version check answers asynchronously, so the started intent is only read once it
		// exists; its webUrl is the backend's 1.2.0 package.
		waitFor("download page", () -> shadowOf(settings).peekNextStartedActivity() != null);
		assertEquals(backend.baseUrl() + "/download/MallGo-1.2.0.apk",
				shadowOf(settings).getNextStartedActivity().getStringExtra("webUrl"));
		// With the installed versionName equal to the offered 1.2.0, the same tap ends in the
		// already-latest toast instead of a started page.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2.0";
		clickForToast(settings, R.id.layout_version_upgrade, "已是最新版本");
		click(settings, R.id.layout_about);
		assertEquals("http://www.shop-site.example/app_static/about.html",
				shadowOf(settings).getNextStartedActivity().getStringExtra("webUrl"));

		click(settings, R.id.layout_message_notify);
		MGMSetMessageActivity message = next(settings, MGMSetMessageActivity.class);
		assertEquals("已开启", text(message, R.id.tv_switch));
		// One tap turns the label from on to off, and the second tap below turns it back.
		click(message, R.id.rl_switch);
		assertEquals("已关闭", text(message, R.id.tv_switch));
		assertTrue(PreferenceUtils.getBoolean(app, "message_switch"));
		click(message, R.id.rl_switch);
		assertEquals("已开启", text(message, R.id.tv_switch));

		click(settings, R.id.btn_logout);
		// Logout finishes the settings screen; the button is then read as hidden.
		waitFinished(settings);
		assertEquals(View.GONE, settings.findViewById(R.id.btn_logout).getVisibility());
		LoginUserInfo temp = UserSerivce.getLoginUser(app);
		assertTrue(temp.isTempUser);
		assertNotEquals(token, temp.logintoken);
	}

	@Test
	public void profileNameGenderAndPicture() throws Exception {
		loginAs("13800000000", "123456");
		MGMUserInfoSettingActivity profile = open(MGMUserInfoSettingActivity.class);
		assertEquals("demo", text(profile, R.id.textview_nick_name));
		// A blank name and a name already taken are refused with their own toasts, and the stored
		// user changes only on the third, accepted name.
		rename(profile, " ", "用户名不能为空");
		rename(profile, "小红", "用户名已经存在");
		rename(profile, "demo2", "修改成功");
		assertEquals("demo2", text(profile, R.id.textview_nick_name));
		assertEquals("demo2", UserSerivce.getLoginUser(app).userName);
		click(profile, R.id.layout_set_user_gender);
		// Cleared because the rename that just passed showed the same success text, which would
		// end the wait at once.
		ShadowToast.reset();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor("gender", () -> ShadowToast.showedToast("修改成功"));
		assertEquals("女", text(profile, R.id.textview_user_gender));
		// The first dialog item is shown as 女 and stored as gender 0.
		assertEquals(0, UserSerivce.getLoginUser(app).gender);

		click(profile, R.id.layout_set_user_pic);
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// A product of 1 between two positive extras means a square crop with 1 and 1.
		assertEquals(1, crop.getIntExtra("aspect_x", 0) * crop.getIntExtra("aspect_y", 0));
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 300 × 300 JPEG is written at the crop's output path so that there is a file to upload
		// when the crop returns.
		ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		waitFor("avatar stored", () -> UserSerivce.getLoginUser(app).avatar.startsWith(backend.baseUrl() + "/avatar/"));
		String avatar = UserSerivce.getLoginUser(app).avatar;
		assertEquals(avatar, UserSerivce.getLoginUserBySharedPreferences(app).avatar);
		BufferedImage uploaded = ImageIO.read(new URL(avatar));
		// The 300-pixel crop reaches the backend as 160 × 160.
		assertEquals(160, uploaded.getWidth());
		assertEquals(160, uploaded.getHeight());
		// A cached bitmap for the avatar URL in the image loader's memory cache shows that the
		// profile has displayed the new picture.
		waitFor("picture shown", () -> !MemoryCacheUtils.findCachedBitmapsForImageUri(avatar,
				ImageLoader.getInstance().getMemoryCache()).isEmpty());
	}

	/**
	 * Opens the nickname dialog, types the name and confirms it, then waits for the expected
	 * toast; the toasts are reset first because several outcomes share the same text.
	 */
	private static void rename(Activity profile, String name, String toast) {
		click(profile, R.id.layout_set_user_nick_name);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
		ShadowToast.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(toast, () -> ShadowToast.showedToast(toast));
	}

	@Test
	public void systemMessagesInPagesNewestFirstAndNoneShowsTheEmptyView() {
		loginAs("13800000000", "123456");
		ListView list = (ListView) open(MGMSystemMessageActivity.class).findViewById(R.id.listview);
		// The first page holds four messages, and the adapter counts one row more than that.
		waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4 + 1);
		// Selecting the last message row brings in the second page, after which the adapter counts
		// five messages and the extra row, newest first.
		list.setSelection(4);
		waitFor("page 2", () -> list.getAdapter().getCount() == 5 + 1);
		assertEquals("星汇广场周年庆开始啦，全场满减", ((UserMessages.Message) list.getItemAtPosition(0)).content);
		assertEquals("欢迎加入 MallGo！", ((UserMessages.Message) list.getItemAtPosition(4)).content);

		// This user has no messages, so the screen shows its no-data view.
		loginAs("13900000002", "123456");
		MGMSystemMessageActivity none = open(MGMSystemMessageActivity.class);
		waitFor("no data", () -> none.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
	}
}
