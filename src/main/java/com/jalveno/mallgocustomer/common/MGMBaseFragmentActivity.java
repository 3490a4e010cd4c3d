package com.jalveno.mallgocustomer.common;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.jalveno.mallgocustomer.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Base of the detail screens that share their page: each supplies the title, text, link and image,
 * which setShareContent hands to the share service once the page has loaded.
 */
public abstract class MGMBaseFragmentActivity extends FragmentActivity {

	/**
	 * One share service per activity, obtained when the activity is constructed.
	 */
	protected final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * 配置分享平台
	 */
	protected void configPlatforms() {
		// Run this before sharing, so the SSO handlers exist when a platform asks to log in.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
	}

	/**
	 * 设置分享内容
	 */
	protected void setShareContent() {
		// The subclass getters are read at call time, so call this after the data they return has
		// loaded.
		mController.setShareTitle(getShareTitle());
		mController.setShareContent(getShareContent());
		mController.setTargetUrl(getTargetURL());
		mController.setShareImage(getShareImage());
	}

	/**
	 * The app's icon, for a page with no image of its own.
	 */
	protected UMImage getShareImage() {
		// A resource URI built from the package name and the icon's resource id.
		return new UMImage(this, "android.resource://" + getPackageName() + "/" + R.drawable.ic_launcher);
	}

	protected abstract String getShareContent();

	protected abstract String getTargetURL();

	protected abstract String getShareTitle();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO logins report back through onActivityResult. A request code with no registered
		// handler gives null and is ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
