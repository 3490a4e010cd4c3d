/*
 * Shows one mall's details. The activity reads the mall id from its launch intent and starts a
 * location lookup. A background task then waits up to one second for a fix and requests the mall
 * record with Volley, with or without the user's coordinates. The content area stays hidden until
 * loadView has filled it from the response. viewMall and location are shared across callbacks:
 * click handlers and share getters read viewMall at call time, so they rely on a response having
 * arrived. Returning from the comment screen with an OK result fetches the record again and
 * redraws only the comment section.
 */
package com.jalveno.mallgocustomer.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationProviderProxy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.LocationSupport;
import com.jalveno.mallgocustomer.common.MGMBaseFragmentActivity;
import com.jalveno.mallgocustomer.common.MGMCommentActivity;
import com.jalveno.mallgocustomer.common.MGMImageActivity;
import com.jalveno.mallgocustomer.common.MGMIndoorMapActivity;
import com.jalveno.mallgocustomer.common.MGMMapActivity;
import com.jalveno.mallgocustomer.common.MGMNewIndoorMapActivity;
import com.jalveno.mallgocustomer.common.MGMWebActivity;
import com.jalveno.mallgocustomer.common.util.UtilsByCustomer;
import com.jalveno.mallgocustomer.coupon.MallCouponActivity;
import com.jalveno.mallgocustomer.entity.ViewMall;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

public class MGMMallDetailActivity extends MGMBaseFragmentActivity {
    /**
     * Key of the int extra read in getIntentData. If the key is missing, getInt gives 0.
     */
    public static final String INTENT_KEY_MALL_ID = "mallId";

    //定义控件
    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    @InjectView(R.id.textview_mall_name)
    TextView mTextviewMallName;
    @InjectView(R.id.textview_mall_business_hours)
    TextView mTextviewMallBusinessHours;
    @InjectView(R.id.textview_mall_phone)
    TextView mTextviewMallPhone;
    @InjectView(R.id.textview_mall_share)
    TextView mTextviewMallShare;
    @InjectView(R.id.imageview_location_ic)
    ImageView mImageviewLocationIc;
    @InjectView(R.id.textview_mall_address)
    TextView mTextviewMallAddress;
    @InjectView(R.id.layout_mall_address_outside)
    RelativeLayout mLayoutMallAddressOutside;
    @InjectView(R.id.imageview_indoor_map_ic)
    ImageView mImageviewIndoorMapIc;
    @InjectView(R.id.textview_indoor_map_text)
    TextView mTextviewIndoorMapText;
    @InjectView(R.id.layout_indoor_map_outside)
    RelativeLayout mLayoutIndoorMapOutside;
    @InjectView(R.id.imageview_store_list_ic)
    ImageView mImageviewStoreListIc;
    @InjectView(R.id.textview_store_list_text)
    TextView mTextviewStoreListText;
    @InjectView(R.id.layout_store_list_outside)
    RelativeLayout mLayoutStoreListOutside;
    @InjectView(R.id.imageview_coupon_ic)
    ImageView mImageviewCouponIc;
    @InjectView(R.id.textview_coupon_text)
    TextView mTextviewCouponText;
    @InjectView(R.id.layout_coupon_outside)
    RelativeLayout mLayoutCouponOutside;
    @InjectView(R.id.layout_no_comment_tip)
    LinearLayout mLayoutNoCommentTip;
    @InjectView(R.id.layout_no_comment_outside)
    RelativeLayout mLayoutNoCommentOutside;
    @InjectView(R.id.txt_comment_title)
    TextView mTxtCommentTitle;
    @InjectView(R.id.layout_comment_info_outside)
    RelativeLayout mLayoutCommentInfoOutside;
    @InjectView(R.id.imageview_first_comment_user_pic)
    ImageView mImageviewFirstCommentUserPic;
    @InjectView(R.id.txt_first_comment_content)
    TextView mTxtFirstCommentContent;
    @InjectView(R.id.layout_first_comment_outside)
    LinearLayout mLayoutFirstCommentOutside;
    @InjectView(R.id.textview_recently_event)
    TextView mTextviewRecentlyEvent;
    @InjectView(R.id.layout_recently_event_item_outside)
    LinearLayout mLayoutRecentlyEventItemOutside;
    @InjectView(R.id.layout_mall_recently_event_outside)
    LinearLayout mLayoutMallRecentlyEventOutside;
    @InjectView(R.id.network_imageview_mall_image)
    ImageView mNetworkImageviewMallImage;
    @InjectView(R.id.textview_checkall_event)
    TextView mTextviewCheckallEvent;
    @InjectView(R.id.scrollview_mall_info_content_outside)
    ScrollView mScrollviewMallInfoContentOutside;
    @InjectView(R.id.textview_mall_image_count)
    TextView mTextviewMallImageCount;
    /**
     * The whole row opens the complaint screen. tv_adviceid shows the mall id with a text prefix.
     */
    @InjectView(R.id.rl_advice)
    RelativeLayout rl_advice;
    @InjectView(R.id.tv_adviceid)
    TextView tv_adviceid;

    /**
     * These two divider views are shown only while the mall has no comments.
     */
    @InjectView(R.id.view_no_comment_top_outline)
    View mViewNoCommentTopOutline;
    @InjectView(R.id.view_no_comment_bottom_outline)
    View mViewNoCommentBottomOutline;


    //定于变量
    private int mallId;
    /**
     * Created in initLocation and released in onDestroy with the same listener.
     */
    private LocationSupport locationSupport;
    /**
     * Written by the location listener and by the polling thread, and read by both loading tasks.
     * It stays null until a fix arrives; in that case requests are sent without coordinates.
     */
    private AMapLocation location;
    /**
     * Null until the first successful response, and replaced by each later refresh. Most click
     * handlers dereference it when they run.
     */
    private ViewMall viewMall;

    /**
     * Wraps one inflated recent-event row. loadView writes only its text view; the other two views
     * are bound but left as inflated.
     */
    static class ViewHolder {
        @InjectView(R.id.imageview_trumpet_ic)
        ImageView mImageviewTrumpetIc;
        @InjectView(R.id.textview_event_text)
        TextView mTextviewEventText;
        @InjectView(R.id.layout_item_event_outside)
        RelativeLayout mLayoutItemEventOutside;

        /**
         * Binds through the row's own view tree, not the activity's, so each row gets its own
         * views.
         */
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    @OnClick(R.id.layout_comment_info_outside)
    public void onClickByCommentTitle() {
        goToCommentActivity();
    }

    @OnClick(R.id.layout_no_comment_outside)
    public void onClickByNoComment() {
        goToCommentActivity();
    }

    @OnClick(R.id.imagebtn_back)
    public void onClickBack() {
        finish();
    }

    @OnClick(R.id.layout_store_list_outside)
    public void onClickGoToStoreList() {
        // Passes both the id from the intent and the name from the loaded record, so the store
        // list can show the title without fetching it.
        Intent intent = new Intent(getApplicationContext(), MGMStoreListByMallActivity.class);
        intent.putExtra("mall_id", mallId);
        intent.putExtra("mall_name", viewMall.mallName);
        startActivity(intent);
    }

    @OnClick(R.id.layout_indoor_map_outside)
    public void onClickByIndoorMap() {
        // Picks the map screen in order of preference. For example, indoorMapId "" with
        // existedMaps true skips the first branch and opens MGMIndoorMapActivity. A null or empty
        // id with existedMaps false shows a toast instead.
        if (viewMall.indoorMapId != null && !viewMall.indoorMapId.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), MGMNewIndoorMapActivity.class);
            intent.putExtra("poiid", viewMall.indoorMapId);
            startActivity(intent);
        } else if (viewMall.existedMaps) {
            Intent intent = new Intent(getApplicationContext(), MGMIndoorMapActivity.class);
            intent.putExtra("mall_name", viewMall.mallName);
            // This branch sends the id from the response, not the mallId read from the intent.
            intent.putExtra("mall_id", viewMall.mallId);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "该商场暂无室内地图", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail);
        ButterKnife.inject(this);

        mScrollviewMallInfoContentOutside.setVisibility(View.GONE);
        initLocation();
        getIntentData();
        loadData();
        configPlatforms();
        initAdvice();
    }

    private void initAdvice() {
        // For example, mallId 57 shows "MYG57".
        tv_adviceid.setText("MYG" + mallId);
        rl_advice.setOnClickListener(new View.OnClickListener() {
            // viewMall is read when the row is clicked, not when the listener is set, so the
            // values come from the latest response.
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MGMMallDetailActivity.this, MGMComplaintActivity.class);
                intent.putExtra("imageUrl", viewMall.smallImageUrl);
                intent.putExtra("targetId", mallId);
                intent.putExtra("targetTitle", viewMall.mallName);
                // Target type 4 is the same value goToCommentActivity sends, so both screens
                // identify the target the same way.
                intent.putExtra("targetType", MGMComplaintActivity.INTENT_VALUE_MALL_BY_TYPE);
                startActivity(intent);
            }
        });
    }

    /**
     * Expects the launching intent to carry extras. An absent key leaves mallId at 0.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        mallId = intent.getExtras().getInt(INTENT_KEY_MALL_ID);
    }

    public void initLocation() {
        locationSupport = new LocationSupport(getApplicationContext(), -1, 0);
        // The same listener object is used later in onDestroy to stop updates.
        locationSupport.getLocationInfo(locationListener);
        // Polls the last known network location for at most three seconds and stops as soon as
        // location is non-null. This runs alongside the listener, so either one may set the fix
        // first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                while (location == null && (System.currentTimeMillis() - startTime <= 3000))
                    if (locationSupport.getLocationManagerProxy() != null) {
                        location = locationSupport.getLocationManagerProxy().getLastKnownLocation(LocationProviderProxy.AMapNetwork);
                    }
            }
        }).start();
    }

    @OnClick(R.id.textview_mall_phone)
    public void onClickMallPhone() {
        // When the phone string is empty, the tap does nothing. Otherwise a confirm dialog opens
        // first.
        if (!viewMall.phone.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MGMMallDetailActivity.this).setMessage("是否进入拨号界面").setTitle("提示").setPositiveButton("好", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //直接跳到拨号界面
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + viewMall.phone));
                    startActivity(intent);
                }
            }).setNegativeButton("不了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }


    private void loadData() {
        // doInBackground only waits off the main thread. onPostExecute and the Volley callbacks
        // run on the main thread, so they can update views directly.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                long startTime = System.currentTimeMillis();
                // Waits at most one second for a fix. If one arrives at 400 ms, the wait ends
                // early and coordinates are sent. If none has arrived by 1000 ms, the request goes
                // without them, while the polling thread keeps trying for up to three seconds.
                while (location == null && (System.currentTimeMillis() - startTime <= 1000))
                    ;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
                params.put("mall_id", mallId);
                if (location != null) {
                    params.put("user_lng", location.getLongitude());
                    params.put("user_lat", location.getLatitude());
                }
                // The response is parsed into a ViewMall, and the listener receives that object or
                // null.
                MGMHttpEngine.getInstance(getApplicationContext()).request("mall/viewMall", ViewMall.class, params, new Response.Listener<ViewMall>() {
                    @Override
                    public void onResponse(ViewMall response) {
                        viewMall = response;
                        // A null response shows an error toast and closes the screen, as a
                        // failed request does.
                        if (viewMall == null) {
                            Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // viewMall is assigned before both calls, because loadView fills the
                            // screen from it and setShareContent builds the share data through the
                            // getters below, which read it.
                            loadView();
                            setShareContent();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any request failure ends the screen, so the hidden content is never
                        // shown with partial data.
                        Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        }.execute();

    }


    public void goToCommentActivity() {
        Intent intent = new Intent(getApplicationContext(), MGMCommentActivity.class);
        // Sends the id from the response, not the one from the intent. Request code 0 is what
        // onActivityResult matches to trigger a refresh.
        intent.putExtra("target_id", viewMall.mallId);
        intent.putExtra("target_type", 4);
        intent.putExtra("target_name", viewMall.mallName);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the comment screen reloads the record. It waits and builds the
        // request the same way loadData does.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    long startTime = System.currentTimeMillis();
                    while (location == null && (System.currentTimeMillis() - startTime <= 1000))
                        ;
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
                    params.put("mall_id", mallId);
                    if (location != null) {
                        params.put("user_lng", location.getLongitude());
                        params.put("user_lat", location.getLatitude());
                    }
                    MGMHttpEngine.getInstance(getApplicationContext()).request("mall/viewMall", ViewMall.class, params, new Response.Listener<ViewMall>() {
                        @Override
                        public void onResponse(ViewMall response) {
                            viewMall = response;
                            if (viewMall == null) {
                                Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // Mirrors loadView's comment section but also toggles the bottom
                                // divider, which loadView never changes. The header, images and
                                // event rows are left as they are.
                                if (viewMall.mallComments != null && viewMall.mallComments.comments != null && viewMall.mallComments.comments.size() > 0) {
                                    mLayoutNoCommentOutside.setVisibility(View.GONE);
                                    mLayoutCommentInfoOutside.setVisibility(View.VISIBLE);
                                    mLayoutFirstCommentOutside.setVisibility(View.VISIBLE);
                                    // Uses the first comment's avatar when it has one. Otherwise
                                    // it shows a built-in picture chosen from the commenter's
                                    // gender.
                                    if (viewMall.mallComments.comments.get(0).avatar != null) {
                                        Picasso.with(getApplicationContext()).load(Utils.getUserPic(viewMall.mallComments.comments.get(0).avatar)).into(mImageviewFirstCommentUserPic);
                                    } else {
                                        mImageviewFirstCommentUserPic.setImageResource(UtilsByCustomer.getUserPic(viewMall.mallComments.comments.get(0).gender));
                                    }
                                    mTxtFirstCommentContent.setText(viewMall.mallComments.comments.get(0).commentText);
                                    mViewNoCommentBottomOutline.setVisibility(View.GONE);
                                    mViewNoCommentTopOutline.setVisibility(View.GONE);
                                } else {
                                    mLayoutNoCommentOutside.setVisibility(View.VISIBLE);
                                    mLayoutCommentInfoOutside.setVisibility(View.GONE);
                                    mLayoutFirstCommentOutside.setVisibility(View.GONE);

                                    mViewNoCommentBottomOutline.setVisibility(View.VISIBLE);
                                    mViewNoCommentTopOutline.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });

                }
            }.execute();
        }
    }

    /**
     * 将商场数据填充到视图，填充完成后显示原本隐藏的内容区域
     */
    public void loadView() {
        // With a null record nothing is filled, and the content area stays hidden.
        if (viewMall != null) {

            //填充商场名字
            mTextviewMallName.setText(viewMall.mallName);

            //填充商场图片
            Picasso.with(getApplicationContext()).load("http://static.shopguide.example" + viewMall.getImageArray()[0]).into(mNetworkImageviewMallImage);
            // For example, a record with 5 images shows "商场详情(5图)".
            mTextviewMallImageCount.setText("商场详情(" + viewMall.getImageArray().length + "图)");
            mNetworkImageviewMallImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), MGMImageActivity.class);
                    // Passes the full image array, not just the first image shown here.
                    intent.putExtra("image", viewMall.getImageArray());
                    startActivity(intent);
                }
            });

            //填充营业时间
            mTextviewMallBusinessHours.setText(viewMall.openTimeNormal);

            //填充商场电话
            mTextviewMallPhone.setText(viewMall.phone);

            //填充商场地址
            mTextviewMallAddress.setText(viewMall.address);

            //点击地址跳转到地图
            mLayoutMallAddressOutside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), MGMMapActivity.class);
                    // The record's location value is passed to the map screen unchanged, together
                    // with the mall name as the title.
                    intent.putExtra("location_info", viewMall.location);
                    intent.putExtra("title", viewMall.mallName);
                    startActivity(intent);
                }
            });

            //填充首条评论
            if (viewMall.mallComments != null && viewMall.mallComments.comments != null && viewMall.mallComments.comments.size() > 0) {
                mLayoutNoCommentOutside.setVisibility(View.GONE);
                mLayoutCommentInfoOutside.setVisibility(View.VISIBLE);
                mLayoutFirstCommentOutside.setVisibility(View.VISIBLE);
                if (viewMall.mallComments.comments.get(0).avatar != null) {
                    Picasso.with(getApplicationContext()).load(Utils.getUserPic(viewMall.mallComments.comments.get(0).avatar)).into(mImageviewFirstCommentUserPic);
                } else {
                    mImageviewFirstCommentUserPic.setImageResource(UtilsByCustomer.getUserPic(viewMall.mallComments.comments.get(0).gender));
                }
                mTxtFirstCommentContent.setText(viewMall.mallComments.comments.get(0).commentText);
                // Only the top divider is hidden here. The bottom divider keeps its layout
                // visibility until a refresh from the comment screen.
                mViewNoCommentTopOutline.setVisibility(View.GONE);
            } else {

                mLayoutNoCommentOutside.setVisibility(View.VISIBLE);
                mLayoutCommentInfoOutside.setVisibility(View.GONE);
                mLayoutFirstCommentOutside.setVisibility(View.GONE);

                mViewNoCommentTopOutline.setVisibility(View.VISIBLE);
            }

            //填充商场活动
            if (viewMall.activities != null && viewMall.activities.size() > 0) {
                mLayoutMallRecentlyEventOutside.setVisibility(View.VISIBLE);
                // Adds at most two event rows. For example, 5 activities give 2 rows and 1
                // activity gives 1 row. The rows are appended to the container without clearing it
                // first.
                for (int i = 0; i < 2 && i < viewMall.activities.size(); i++) {
                    View recentlyEventItemView = getLayoutInflater().inflate(R.layout.layout_mall_detail_event_item, null);
                    ViewHolder viewHolder = new ViewHolder(recentlyEventItemView);
                    viewHolder.mTextviewEventText.setText(viewMall.activities.get(i).title);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The page path is stored as the row's tag, and the listener reads it at click
                    // time, so each row opens its own page without capturing the loop index.
                    recentlyEventItemView.setTag(viewMall.activities.get(i).htmlPath);
                    recentlyEventItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String htmlPath = (String) view.getTag();
                            Intent intent = new Intent(getApplicationContext(), MGMWebActivity.class);
                            intent.putExtra("webUrl", "http://static.shopguide.example" + htmlPath);
                            startActivity(intent);
                        }
                    });
                    mLayoutRecentlyEventItemOutside.addView(recentlyEventItemView, layoutParams);
                }
            } else {
                mLayoutMallRecentlyEventOutside.setVisibility(View.GONE);
            }
            // Opens the full event list. The mall id is sent under the key "mall-ID", which
            // differs from the keys used for the other screens.
            mTextviewCheckallEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), MGMMallEventActivity.class);
                    intent.putExtra("mall-ID", mallId);
                    startActivity(intent);
                }
            });
            // Shown only after every part above has been filled, so the user never sees the
            // content half built.
            mScrollviewMallInfoContentOutside.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the AMapLocation callback stores a result. The plain Location callback and the provider
     * status callbacks are ignored.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            location = aMapLocation;
        }

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }

    };

    @Override
    protected void onDestroy() {
        // Releases location updates with the same listener passed in initLocation, before the base
        // class tears down.
        locationSupport.destory(locationListener);
        super.onDestroy();
    }

    @OnClick(R.id.textview_mall_share)
    public void onClickShare(View view) {
        // mController comes from the base class. The share title, text, image and link are
        // supplied by the getters below.
        mController.openShare(MGMMallDetailActivity.this, false);
    }

    //点击优惠券
    @OnClick(R.id.layout_coupon_outside)
    public void onClickmallCoupon(View view) {
        Intent intent = new Intent(this, MallCouponActivity.class);
        // The coupon screen receives the id from the loaded record, under the key "mallid".
        intent.putExtra("mallid", viewMall.mallId);
        startActivity(intent);
    }

    //====================================分享相关的信息
    @Override
    protected UMImage getShareImage() {
        String smallImageUrl = viewMall.smallImageUrl;
        // Falls back to the base class's share image when the record has no small image path.
        if (smallImageUrl == null) {
            return super.getShareImage();
        }
        UMImage image = new UMImage(this, "http://static.shopguide.example" + smallImageUrl);//网络图片
        return image;
    }

    @Override
    protected String getShareContent() {
        // Builds three lines: name, address, then the static host prefix followed by the mall's
        // page path. For example, name A and address B give "A\nB\n" plus the link.
        StringBuffer shareContent = new StringBuffer();
        shareContent.append(viewMall.mallName);
        shareContent.append("\n");
        shareContent.append(viewMall.address);
        shareContent.append("\n");
        shareContent.append("http://static.shopguide.example");
        shareContent.append(viewMall.htmlPath);
        return shareContent.toString();
    }

    @Override
    protected String getTargetURL() {
        // The same link that ends the share text.
        return "http://static.shopguide.example" + viewMall.htmlPath;
    }

    @Override
    protected String getShareTitle() {
        // The title is just the mall name.
        StringBuffer shareContent = new StringBuffer();
        shareContent.append(viewMall.mallName);
        return shareContent.toString();
    }
    //======================================分享相关结束========================================================

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session is tracked by pairing MobclickAgent calls in onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
