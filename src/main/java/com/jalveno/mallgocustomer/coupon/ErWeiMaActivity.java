/*
 * Shows a single image under a title bar with a back button. onCreate reads the "url" and "text"
 * extras. When "url" is present it appends it to a fixed static-file host, hands the full address
 * to the Universial image loader, and sets the title from "text". Back finishes the activity, and
 * onResume/onPause report the page to Umeng analytics.
 */
package com.jalveno.mallgocustomer.coupon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.universialimageloader.Universial;
import com.umeng.analytics.MobclickAgent;

public class ErWeiMaActivity extends FragmentActivity implements View.OnClickListener{

	private ImageButton imagebtn_back;
	private TextView textview_action_title;
	Context context;
	ImageView networkImageView;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_er_wei_ma);
		context = this;
		// Found as a NetworkImageView but used only as a plain ImageView target for the Universial
		// loader.
		networkImageView=(NetworkImageView)findViewById(R.id.img);
		imagebtn_back=(ImageButton)findViewById(R.id.imagebtn_back);
		textview_action_title=(TextView)findViewById(R.id.textview_action_title);
		imagebtn_back.setOnClickListener(this);
		url=getIntent().getStringExtra("url");
		// With no "url" extra, no image loads and the title keeps its layout text.
		if(url!=null){
			Universial.getLoader(context).displayImage("http://static.shop.example"+url, networkImageView, Universial.options(context));
			textview_action_title.setText(getIntent().getStringExtra("text"));
		}
	}
	@Override
	public void onClick(View v) {
		if(v==imagebtn_back){
			finish();
		}
		
	}
	public void onResume() {
		super.onResume();
		// Each report here is matched by the MobclickAgent.onPause call below.
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
