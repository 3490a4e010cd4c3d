/*
 * Shows a web page whose URL arrives in the starting Intent, inside a WebView with its own back
 * button, title bar and progress bar. onCreate reads the logged-in user, binds the views, reads
 * the URL and then loads it. Page titles and load progress from the WebView feed the title text
 * and progress bar. The menu button offers to open the same URL in the system browser.
 */
package com.jalveno.mallgocustomer.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动，内容的web显示页
 */
public class MGMWebActivity extends FragmentActivity {

	/**
	 * Intent extra key under which callers must pass the URL string.
	 */
	public static final String INTENT_KEY_WEB_URL = "webUrl";

	@InjectView(R.id.imagebtn_back) ImageButton mImagebtnBack;
	@InjectView(R.id.imagebtn_menus) ImageButton mImagebtnMenus;
	@InjectView(R.id.textview_action_title) TextView mTextviewActionTitle;
	@InjectView(R.id.my_action_bar) RelativeLayout mMyActionBar;
	@InjectView(R.id.webview) WebView mWebview;
	@InjectView(R.id.progressBar) ProgressBar mProgressBar;

	private LoginUserInfo userInfo;
	private String webUrl;     //要显示Html的内容的网址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		userInfo= UserSerivce.getLoginUser(getApplicationContext());
		// The login token is copied into a static field, where other code can read it while this
		// screen is open.
		TmpEntity.LOGIN_TOKEN_VALUE=userInfo.logintoken;
		// Views must be bound before loadWeb runs, because loadWeb uses mWebview, mProgressBar and
		// mTextviewActionTitle.
		ButterKnife.inject(this);
		getIntentData();
		loadWeb();
	}

	@OnClick(R.id.imagebtn_menus)
	public void onClickByMenus(){
		//询问是否使用系统浏览器打开当前网址
		AlertDialog ad=new AlertDialog.Builder(this)
				.setTitle("浏览网页")
				.setMessage("是否使用系统浏览器浏览网页?")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent= new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// Opens the original webUrl, without the inApp parameter that loadWeb
						// adds.
						Uri content_url = Uri.parse(webUrl);
						intent.setData(content_url);
						startActivity(intent);
					}
				})
				.setNegativeButton("否",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.create();
		ad.show();
	}

	@OnClick(R.id.imagebtn_back)
	public void onClickBack(){
		finish();
	}

	/**
	 * 加载网页
	 */
	public void loadWeb() {
		// Each received page title replaces the toolbar title text.
		WebChromeClient wvcc = new WebChromeClient () {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTextviewActionTitle.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// When progress reaches 100 the bar is hidden. A later load with lower progress
				// shows it again before updating its value.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					if (mProgressBar.getVisibility() == View.GONE)
						mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		};
		mWebview.setWebChromeClient(wvcc);
		// Returning true after loading the URL here keeps every followed link inside this WebView
		// instead of handing it to another app.
		WebViewClient wvc = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebview.loadUrl(url);
				return true;
			}
		};
		mWebview.setWebViewClient(wvc);

		//使JS可用
		 mWebview.getSettings().setJavaScriptEnabled(true);

		//附加inApp参数后加载网址
		if(webUrl.indexOf("?")>0)
			mWebview.loadUrl(webUrl+"&inApp=1");
		else
			mWebview.loadUrl(webUrl+"?inApp=1");
	}

	/**
	 * 获取从上次页面传递过来的数据
	 */
	public void getIntentData(){
		// The starting Intent must carry extras holding this key. loadWeb and the menu dialog both
		// read the resulting webUrl.
		webUrl= getIntent().getExtras().getString(INTENT_KEY_WEB_URL);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics agent expects onResume and onPause to be called in pairs for each visible
		// period.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
