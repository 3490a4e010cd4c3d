/*
 * Takes the scanned QR text from the "result" extra and sends it with the logged-in user's token
 * to the store/scanQRAndViewStore endpoint, then routes by the reply. A validated code opens the
 * store detail screen, and any other code opens the raw text in the web screen. onCreate must load
 * userInfo before check runs, since check reads its token. A failed request calls check again with
 * the same text, and the count field is shared across these attempts.
 */
package com.jalveno.mallgocustomer.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.MGMWebActivity;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.detail.MGMStoreDetailActivity;
import com.jalveno.mallgocustomer.entity.ScanQRAndViewStore;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;

import java.util.HashMap;

public class ResultActivity extends Activity {

    private ImageView mResultImage;
    private LoginUserInfo userInfo ;

    @OnClick(R.id.imagebtn_back)
    public void onClickGoBack(){
        //关闭
        finish();
    }

    /**
     * Counts failed requests over the activity's life; it is only ever incremented, so the retry
     * limit covers all attempts together.
     */
    private int count = 0;

    private void check(final String result){
        HashMap<String,Object> params = new HashMap<>();
        params.put(TmpEntity.LOGIN_TOKEN,userInfo.logintoken);
        params.put("qr",result);
        MGMHttpEngine.getInstance(getApplicationContext()).request("store/scanQRAndViewStore",
                ScanQRAndViewStore.class,
                params, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        ScanQRAndViewStore scanQRAndViewStore = (ScanQRAndViewStore)response;

                        // On a validated code, storeId from the reply is passed as store_id, with
                        // new_store_id fixed at -1.
                        if (scanQRAndViewStore.validate){
                            Intent intent = new Intent(getApplicationContext(), MGMStoreDetailActivity.class);
                            intent.putExtra("new_store_id", -1);
                            intent.putExtra("store_id", scanQRAndViewStore.storeId);

                            startActivity(intent);
                            finish();

                        }else{

                            // For an unrecognised code, the scanned text itself is handed to the
                            // web screen as its URL.
                            Intent intent = new Intent(getApplicationContext(), MGMWebActivity.class);
                            intent.putExtra("webUrl", result);

                            startActivity(intent);
                            finish();
                        }


                    }
                }, new Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Count starts at 0, so failures one through four retry at once and the
                        // fifth shows a toast and closes, which sends at most five requests.
                        count++;

                        // 失败超过 4 次后放弃重试
                        if (count > 4){
                            Toast.makeText(getApplicationContext(),"访问失败",Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            check(result);
                        }
                    }
                });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Injection must come after setContentView so the back button exists to bind.
        ButterKnife.inject(this);

        Bundle bundle = this.getIntent().getExtras();
        final String result = bundle.getString( "result" );
        userInfo = UserSerivce.getLoginUser(getApplicationContext());
        check(result);


    }

}
