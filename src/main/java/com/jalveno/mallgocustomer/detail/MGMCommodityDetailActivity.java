/*
 * Shows one commodity's detail screen. onCreate binds the views, starts a spinning loader and a
 * location request, and reads the item ID from the intent. loadData then waits up to about a
 * second for a location fix before asking item/viewItem for the item. The response is kept in
 * viewItem: infoDisplay renders it, and later the click handlers, the comment refresh and the
 * share getters read it. The follow and like requests update the screen before the server replies.
 * Returning from the comment screen with RESULT_OK fetches the item again and redraws only the
 * comment preview.
 */
package com.jalveno.mallgocustomer.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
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
import com.jalveno.common.util.DensityUtil;
import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.chat.MGMMainChatActivity;
import com.jalveno.mallgocustomer.common.LocationSupport;
import com.jalveno.mallgocustomer.common.MGMBaseFragmentActivity;
import com.jalveno.mallgocustomer.common.MGMCommentActivity;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.common.util.UtilsByCustomer;
import com.jalveno.mallgocustomer.coupon.GoodsCouponsActivity;
import com.jalveno.mallgocustomer.entity.IsFollow;
import com.jalveno.mallgocustomer.entity.LikeThisItem;
import com.jalveno.mallgocustomer.entity.ViewItem;
import com.jalveno.mallgocustomer.login.MGMLoginActivity;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.view.ScrollViewContainer;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Inherits mController, configPlatforms and setShareContent from the base activity. The four share
 * getters at the end override its hooks and read viewItem, so sharing works only once the item has
 * loaded.
 */
public class MGMCommodityDetailActivity extends MGMBaseFragmentActivity {
    /**
     * Intent extra keys. Callers must store the item ID as an int and the display flag as a
     * boolean, because loadIntentData reads them with getInt and getBoolean.
     */
    public final static String INTENT_KEY_COMMODITY_ID = "commodityId";
    public final static String INTENT_KEY_FROM_DISPLAY = "fromDisplay";
    public static final int INTEGER_KEY_SCROLL = 0x1;

    @InjectView(R.id.layout_commodity_introduce)
    LinearLayout layout_commodity_introduce; // 整个activity的layout
    @InjectView(R.id.layout_commodity_1st_scrollview)
    ScrollView layout_commodity_1st_scrollview; // 第一次ScrollView
    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.imagebtn_goto_store)
    Button mImagebtnGotoStore;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;

    // 第一屏基本信息
    @InjectView(R.id.imageview_commodity_display)
    ImageView mImageviewCommodityDisplay;
    @InjectView(R.id.txt_commodity_name)
    TextView mTxtCommodityName;
    @InjectView(R.id.imageview_like_ic)
    ImageView mImageviewLikeIc;
    @InjectView(R.id.txt_like_count)
    TextView mTxtLikeCount;
    @InjectView(R.id.txt_now_price)
    TextView mTxtNowPrice;
    @InjectView(R.id.txt_original_price)
    TextView mTxtOriginalPrice;
    @InjectView(R.id.imageview_location_ic)
    ImageView mImageviewLocationIc;
    @InjectView(R.id.txt_location_tip)
    TextView mTxtLocationTip;

    // 第二屏查看全部评论
    @InjectView(R.id.layout_no_comment_tip)
    LinearLayout mLayoutNoCommentTip; // 暂无评论的layout
    @InjectView(R.id.layout_no_comment_outside)
    RelativeLayout mLayoutNoCommentOutside; // 暂无评论的整个outside
    @InjectView(R.id.txt_comment_title)
    TextView mTxtCommentTitle;
    @InjectView(R.id.layout_comment_info_outside)
    RelativeLayout mLayoutCommentInfoOutside; // 第一条评论的整个outside
    @InjectView(R.id.imageview_first_comment_user_pic)
    ImageView mImageviewFirstCommentUserPic; // 第一条评论的图片
    @InjectView(R.id.txt_first_comment_content)
    TextView mTxtFirstCommentContent; // 第一条评论的内容
    @InjectView(R.id.layout_first_comment_outside)
    LinearLayout mLayoutFirstCommentOutside; // 第一条评论整个outside
    @InjectView(R.id.textview_coupon_title_text)
    TextView mTextviewCouponTitleText; //优惠券

    // 第二屏
    @InjectView(R.id.layout_coupon_info_title)
    RelativeLayout mLayoutCouponInfoTitle;

    // 商品详情
    @InjectView(R.id.layout_bottom_load_detail_info)
    LinearLayout mLayoutBottomLoadDetailInfo;
    @InjectView(R.id.textview_commodity_describe)
    TextView mTextviewCommodityDescribe;// 商品详情文字描述;
    @InjectView(R.id.imageview_point_to_down)
    ImageView mImageviewPointToDown; // 点击箭头
    @InjectView(R.id.layout_describe_outside)
    RelativeLayout mLayoutDescribeOutside; // 描述文字整体outside
    @InjectView(R.id.layout_commodity_image_list_outside)
    LinearLayout mLayoutCommodityImageListOutside; // 描述图片整体outside
    @InjectView(R.id.view_describe_top_line)
    View mViewDescribeTopLine; // 描述线
    @InjectView(R.id.imageview_loading)
    public ImageView mImageviewLoading;

    @InjectView(R.id.scrollViewContainer)
    ScrollViewContainer mScrollViewContainer;

    @InjectView(R.id.textview_contacts_seller)
    TextView mTextviewContactsSeller;
    @InjectView(R.id.share_item)
    TextView mTextviewShareItem;
    @InjectView(R.id.textview_immediately_enshrine)
    Button mTextviewImmediatelyEnshrine;

    //底部bar
    @InjectView(R.id.layout_bottom_bar)
    RelativeLayout mLayoutBottomBar;

    @InjectView(R.id.rl_advice)
    RelativeLayout rl_advice;
    @InjectView(R.id.layout_commodityDetailInfoOutside)
    LinearLayout mLayoutCommodityDetailInfoOutside;
    @InjectView(R.id.tv_adviceid)
    TextView tv_adviceid;

    // 点赞模式的View
    @InjectView(R.id.layout_click_like)
    LinearLayout mLayoutClickLike; // 点赞按钮outside

    private RotateAnimation rotateAnimation;

    private boolean fromDisplay; // 是否从展示柜
    /**
     * Read once from the intent extras and sent with every viewItem request, including the refresh
     * after commenting.
     */
    private int commodityId; // 商品ID

    /**
     * The last item response. It is null until the first successful viewItem reply and is replaced
     * by the refresh in onActivityResult. The like, coupon, comment and share paths read it
     * without a null check, so they need that reply to have arrived.
     */
    private ViewItem viewItem;

    // 判断有评论无评论的View
    @InjectView(R.id.view_no_comment_top_outline)
    View mViewNoCommentTopOutline;
    @InjectView(R.id.view_no_comment_bottom_outline)
    View mViewNoCommentBottomOutline;
    @InjectView(R.id.layout_coupon_info_outside)
    LinearLayout mLayoutCouponInfoOutside;

    //判断描述文字是否展开
    private boolean isDescribeTextOpen = false;
    /**
     * Lets the detail text and images be built only on the first load-detail callback, so later
     * callbacks do not add the image list a second time.
     */
    private boolean isFirstLoadDetail = true;
    /**
     * Refreshed in every onStart. The follow and contact-seller handlers use this cached copy,
     * while the like handler reads the login user again.
     */
    private LoginUserInfo userInfo;
    private LocationSupport locationSupport;
    /**
     * Set only by the location listener. It stays null until the first fix; while it is null,
     * requests omit the coordinates.
     */
    private AMapLocation location;
    /**
     * Filled in infoDisplay and reused by the delayed layout runnable and by the detail image
     * sizing.
     */
    private DisplayMetrics displayMetrics;

    @InjectView(R.id.v_midd)
    View mVMidd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);
        ButterKnife.inject(this);

        // The content and the bottom bar stay hidden, with only the spinner showing, until
        // infoDisplay reveals them after the item arrives.
        mScrollViewContainer.setVisibility(View.GONE);
        mLayoutBottomBar.setVisibility(View.GONE);
        // Spins the loader from 0 to 359 degrees about its centre every 2000 ms at constant speed,
        // restarting forever. infoDisplay stops it with clearAnimation.
        rotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        mImageviewLoading.startAnimation(rotateAnimation);

        locationInit();

        loadIntentData();

        loadData();


        configPlatforms();
    }

    /**
     * Both comment rows open the same comment screen. infoDisplay shows only one of them,
     * depending on whether the item has comments.
     */
    @OnClick(R.id.layout_comment_info_outside)
    public void onClickByCommentTitle() {
        goToCommentActivity();
    }

    @OnClick(R.id.layout_no_comment_outside)
    public void onClickByNoCommentTitle() {
        goToCommentActivity();
    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible again, so returning from the login screen
        // picks up the new user. The static token set here is the one every request in this
        // activity sends.
        super.onStart();
        userInfo = UserSerivce.getLoginUser(getApplicationContext());
        TmpEntity.LOGIN_TOKEN_VALUE = userInfo.logintoken;
    }

    /**
     * The work is posted so it runs after layout, when the heights are known. scrollTo(0, 2000)
     * moves toward the bottom, and ScrollView clamps this to its maximum scroll. scrollBy then
     * moves back up by the bottom detail layout, the no-comment layout and 11 dp. Example: with
     * heights of 150 px and 120 px and 11 dp at density 3 (33 px), the view scrolls back 303 px
     * from where it stopped.
     */
    private void initScrollPosition() {
        layout_commodity_1st_scrollview.post(new Runnable() {
            @Override
            public void run() {
                layout_commodity_1st_scrollview.scrollTo(0, 2000);
                layout_commodity_1st_scrollview.scrollBy(0, -mLayoutBottomLoadDetailInfo.getHeight() - mLayoutNoCommentOutside.getHeight() - DensityUtil.dip2px(getApplicationContext(), 11));
            }
        });

    }

    @OnClick(R.id.textview_immediately_enshrine)
    public void onClickByImmediatelyEnshrine() {
        if (userInfo != null) {
            if (userInfo.isTempUser) {
                Intent intent = new Intent(getApplicationContext(), MGMLoginActivity.class);
                startActivity(intent);
            } else {
                if (viewItem != null && !viewItem.isFollowed) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
                    params.put("follow_type", "item");
                    params.put("target_id", viewItem.itemId);
                    params.put("is_cancel", 0);
                    // Coordinates are sent only once a location fix has arrived.
                    if (location != null) {
                        params.put("user_lng", location.getLongitude());
                        params.put("user_lat", location.getLatitude());
                    }
                    // Updated before the request so that repeated taps see isFollowed as true and
                    // send nothing more.
                    mTextviewImmediatelyEnshrine.setText("已收藏");
                    viewItem.isFollowed = true;
                    MGMHttpEngine.getInstance(getApplicationContext()).request("follow/follow", IsFollow.class, params, new Response.Listener<IsFollow>() {
                        @Override
                        public void onResponse(IsFollow response) {

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Rolls back both the label and the flag so that a later tap can try
                            // again.
                            mTextviewImmediatelyEnshrine.setText("立即收藏");
                            viewItem.isFollowed = false;
                            Toast.makeText(getApplicationContext(), "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    @OnClick(R.id.layout_click_like)
    public void onClickByLike() {
        if (UserSerivce.getLoginUser(getApplicationContext()).isTempUser) {
            Intent intent = new Intent(getApplicationContext(), MGMLoginActivity.class);
            startActivity(intent);
        } else {
            if (!viewItem.userLiked) {
                mImageviewLikeIc.setImageResource(R.drawable.ic_like_selected);
                HashMap<String, Object> params = new HashMap<>();
                params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
                params.put("is_cancel", 0);
                params.put("item_id", viewItem.itemId);

                MGMHttpEngine.getInstance(getApplicationContext()).request("item/likeThisItem", LikeThisItem.class, params, new Response.Listener<LikeThisItem>() {
                    @Override
                    public void onResponse(LikeThisItem response) {
                        // Prefixing an empty string turns the number into text. Passing an int
                        // straight to setText would be treated as a string resource ID.
                        mTxtLikeCount.setText("" + response.likeCount);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "点赞失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    //优惠券
    @OnClick(R.id.textview_coupon_title_text)
    public void onclickToCoupons() {
        // Passes the store and its owner to the coupon screen. Needs viewItem to be loaded.
        Intent intent = new Intent(this, GoodsCouponsActivity.class);
        intent.putExtra("store_id", viewItem.storeId);
        intent.putExtra("owner_id", viewItem.storeOwnerUserId);
        startActivity(intent);
    }

    @OnClick(R.id.imagebtn_goto_store)
    public void onClickGoToStore() { // 跳转店铺详情界面
        // Ignores taps until the item has loaded.
        if (viewItem != null) {
            Intent intent = new Intent(getApplicationContext(), MGMStoreDetailActivity.class);
            intent.putExtra("new_store_id", -1);
            intent.putExtra("store_id", viewItem.storeId);
            startActivity(intent);
        }
    }

    @OnClick(R.id.imagebtn_back)
    public void onClickGoBack() {
        finish();
    }

    /**
     * Works in two phases. doInBackground runs on a worker thread until location becomes non-null
     * or more than 1000 ms pass. onPostExecute, back on the main thread, builds the request with
     * whatever location exists and sends it. On success, a null body shows a toast and closes the
     * screen. Otherwise infoDisplay, initScrollPosition and setShareContent run in that order, and
     * the last two need viewItem set and the views filled. A network error also closes the screen.
     */
    public void loadData() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                long startTimer = System.currentTimeMillis();
                // Polls without sleeping. With no fix, the loop exits after just over one second
                // and the request goes out without coordinates.
                while (location == null) {
                    if (System.currentTimeMillis() - startTimer > 1000) {
                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                HashMap<String, Object> params = new HashMap<>();
                params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
                params.put("item_id", commodityId);
                params.put("from_display", fromDisplay);
                if (location != null) {
                    params.put("user_lng", location.getLongitude());
                    params.put("user_lat", location.getLatitude());
                }
                MGMHttpEngine.getInstance(getApplicationContext()).request("item/viewItem", ViewItem.class, params, new Response.Listener<ViewItem>() {
                    @Override
                    public void onResponse(ViewItem response) {
                        viewItem = response;
                        if (viewItem == null) {
                            Toast.makeText(getApplicationContext(), "该商品已经不存在或者已经下架", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            infoDisplay(viewItem);
                            initScrollPosition();
                            setShareContent();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "出错了！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        }.execute();

    }

    public void infoDisplay(final ViewItem viewItem) {

        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // A coupons_count of zero hides the whole coupon block. Any other count appears in
        // parentheses in the coupon title.
        if (viewItem != null) {
            //优惠券个数
            if (viewItem.coupons_count != 0)
                mTextviewCouponTitleText.setText("店铺的优惠券（" + viewItem.coupons_count + "）");
            else
                mLayoutCouponInfoOutside.setVisibility(View.GONE);

            //商品名称
            mTxtCommodityName.setText(viewItem.itemName);
            //是否点赞过
            if (viewItem.userLiked) {
                mImageviewLikeIc.setImageResource(R.drawable.ic_like_selected);
            } else {
                mImageviewLikeIc.setImageResource(R.drawable.ic_like);
            }
            //设置个赞
            try {
                // One try covers the count, the main image and its sizing. An exception partway
                // through skips only the steps after it, so the earlier ones stay applied.
                mTxtLikeCount.setText("" + viewItem.likesCount);
                //商品图标
                if ((viewItem.images.get(0).imageUrl) != null) {
                    // Image URLs in the item are relative and get the static host prefix
                    // prepended. Picasso loads the image asynchronously into the view.
                    Picasso.with(getApplicationContext()).load("http://static.shop.example" + viewItem.images.get(0).imageUrl).into(mImageviewCommodityDisplay);
                }
                ViewGroup.LayoutParams layoutParams = mImageviewCommodityDisplay.getLayoutParams();
                // Scales the main image to full screen width and keeps its aspect ratio. For
                // example, a 1080 px screen and an 800x600 image give proportion 1.35 and a height
                // of 810. An imageWidth of 0 would give infinity here. An item without images
                // leaves the image as laid out.
                double proportion = (double) displayMetrics.widthPixels / viewItem.images.get(0).imageWidth;
                layoutParams.height = (int) (viewItem.images.get(0).imageHeight * (proportion));
                mImageviewCommodityDisplay.setLayoutParams(layoutParams);
                // FIT_XY stretches the bitmap to exactly the computed box. That box already has
                // the image's aspect ratio, so the proportions hold.
                mImageviewCommodityDisplay.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 显示商品信息
            mImagebtnGotoStore.setText(viewItem.storeName);
            mTxtNowPrice.setText("￥" + viewItem.price);
            mTxtOriginalPrice.setText("￥" + viewItem.listPrice);
            // Marks the list price with a strike-through. This replaces the view's other paint
            // flags with just these two.
            mTxtOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            //距离
            if (viewItem.distance > 0) {
                mImageviewLocationIc.setVisibility(View.VISIBLE);
                mTxtLocationTip.setVisibility(View.VISIBLE);
                mTxtLocationTip.setText(new DecimalFormat("0.00").format(viewItem.distance) + "km");
            } else {
                mImageviewLocationIc.setVisibility(View.GONE);
                mTxtLocationTip.setVisibility(View.GONE);
            }
            // 是否显示暂无评论页面
            if (viewItem.itemComments != null && viewItem.itemComments.comments != null && viewItem.itemComments.comments.size() > 0) {
                mLayoutCommentInfoOutside.setVisibility(View.VISIBLE);
                mLayoutFirstCommentOutside.setVisibility(View.VISIBLE);
                mLayoutNoCommentOutside.setVisibility(View.GONE);
                mViewNoCommentBottomOutline.setVisibility(View.GONE);
                mViewNoCommentTopOutline.setVisibility(View.GONE);
                mTxtCommentTitle.setText(getResources().getString(R.string.commoidty_detail_all_comment_tip) + "(" + viewItem.itemComments.totalCount + ")");
                // A null avatar falls back to a local drawable chosen from the commenter's gender.
                if (viewItem.itemComments.comments.get(0).avatar != null) {
                    Picasso.with(getApplicationContext()).load(Utils.getUserPic(viewItem.itemComments.comments.get(0).avatar)).into(mImageviewFirstCommentUserPic);
                } else {
                    mImageviewFirstCommentUserPic.setImageResource(UtilsByCustomer.getUserPic(viewItem.itemComments.comments.get(0).gender));
                }
                mTxtFirstCommentContent.setText(viewItem.itemComments.comments.get(0).commentText);
            } else {
                mLayoutNoCommentOutside.setVisibility(View.VISIBLE);
                mViewNoCommentBottomOutline.setVisibility(View.VISIBLE);
                mViewNoCommentTopOutline.setVisibility(View.VISIBLE);
                mLayoutCommentInfoOutside.setVisibility(View.GONE);
                mLayoutFirstCommentOutside.setVisibility(View.GONE);
            }
            // Reveals what onCreate hid. clearAnimation is needed as well as GONE because the spin
            // repeats forever.
            mScrollViewContainer.setVisibility(View.VISIBLE);
            mLayoutBottomBar.setVisibility(View.VISIBLE);
            mImageviewLoading.setVisibility(View.GONE);
            mImageviewLoading.clearAnimation();
            // The button label follows the server's isFollowed value.
            if (viewItem.isFollowed) {
                mTextviewImmediatelyEnshrine.setText("已收藏");
            } else {
                mTextviewImmediatelyEnshrine.setText("立即收藏");
            }
            //假如商品信息不足一屏,则显示箭头加载详情
            final Handler handler = new Handler();

            // Posted with a 200 ms delay so the detail info layout has been measured. If that
            // layout is no taller than the screen, the bottom loader's top margin grows by the gap
            // plus 10 px. Example: a 1920 px screen and 1500 px of content give y = 430, added to
            // the current margin.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (mLayoutCommodityDetailInfoOutside.getMeasuredHeight() <= displayMetrics.heightPixels) {
                        int y = displayMetrics.heightPixels - mLayoutCommodityDetailInfoOutside.getMeasuredHeight() + 10;
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mLayoutBottomLoadDetailInfo.getLayoutParams();
                        lp.topMargin += y;
                        mLayoutBottomLoadDetailInfo.setLayoutParams(lp);
                    }
                }
            };
            handler.postDelayed(runnable, 200);

            //加载商品详情
            mScrollViewContainer.setLoadDetailCallBack(new ScrollViewContainer.LoadDetailCallBack() {

                @Override
                public void onLoadDetail() { // 加载商品详情

                    if (isFirstLoadDetail) {
                        isFirstLoadDetail = false;
                        // A description that is null, empty or only whitespace hides the whole
                        // description block.
                        if (viewItem.description != null && !viewItem.description.trim().isEmpty()) { // 有商品描写文字
                            mTextviewCommodityDescribe.setText(viewItem.description);
                            mImageviewPointToDown.setVisibility(View.GONE);
                            final int lineCount = mTextviewCommodityDescribe.getLineCount();
                            // More than three lines collapses the text to three and shows the
                            // arrow. lineCount is captured once so the text can be expanded back
                            // to its full length later.
                            if (lineCount > 3) {
                                mTextviewCommodityDescribe.setLines(3);
                                mImageviewPointToDown.setVisibility(View.VISIBLE);
                                mLayoutDescribeOutside.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each tap toggles the text. When open, it clamps to three
                                        // lines and the arrow turns from 180 to 0 degrees. When
                                        // closed, it opens to lineCount lines and the arrow turns
                                        // from 0 to 180. setFillAfter holds the arrow at its final
                                        // angle after the 350 ms turn.
                                        if (isDescribeTextOpen) { // 目前是展开状态
                                            RotateAnimation rotateAnimation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                            rotateAnimation.setDuration(350);
                                            rotateAnimation.setFillAfter(true);
                                            mImageviewPointToDown.startAnimation(rotateAnimation);
                                            mTextviewCommodityDescribe.setLines(3);
                                            isDescribeTextOpen = false;
                                        } else { // 目前是闭合状态
                                            mTextviewCommodityDescribe.setLines(lineCount);
                                            isDescribeTextOpen = true;

                                            RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                            rotateAnimation.setDuration(350);
                                            rotateAnimation.setFillAfter(true);
                                            mImageviewPointToDown.startAnimation(rotateAnimation);
                                        }
                                    }
                                });
                            } else {
                                mImageviewPointToDown.setVisibility(View.GONE);
                            }
                        } else { // 没有商品描述文字
                            mLayoutDescribeOutside.setVisibility(View.GONE);
                        }
                        // 显示描述信息图片
                        for (int i = 0; i < viewItem.images.size(); i++) {
                            ImageView networkImageView = new ImageView(getApplicationContext());
                            double proportion = (double) displayMetrics.widthPixels / viewItem.images.get(i).imageWidth;
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(displayMetrics.widthPixels, (int) (viewItem.images.get(i).imageHeight * proportion));
                            networkImageView.setLayoutParams(layoutParams);
                            networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            mLayoutCommodityImageListOutside.addView(networkImageView);
                            View divider = new View(getApplicationContext());
                            divider.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            // Converts 3 dp to pixels using the display density, for example 9 px
                            // at density 3.
                            ViewGroup.LayoutParams dividerLp = new ViewGroup.LayoutParams(displayMetrics.widthPixels, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
                            divider.setLayoutParams(dividerLp);
                            mLayoutCommodityImageListOutside.addView(divider);

                            Picasso.with(getApplicationContext()).load("http://static.shop.example" + viewItem.images.get(i).imageUrl).into(networkImageView);
                        }
                    }


                }
            });
            // Shows the item ID with MYG in front of it.
            tv_adviceid.setText("MYG" + viewItem.itemId);
            // 申请仲裁点击事件
            rl_advice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MGMCommodityDetailActivity.this, MGMComplaintActivity.class);
                    intent.putExtra("imageUrl", viewItem.smallImageUrl);
                    intent.putExtra("targetId", viewItem.itemId);
                    intent.putExtra("targetTitle", viewItem.itemName);
                    intent.putExtra("targetType", MGMComplaintActivity.INTENT_VALUE_ITEM_BY_TYPE);
                    startActivity(intent);
                }
            });
        }
    }

    public void goToCommentActivity() {
        // Uses request code 0. onActivityResult reloads comments only for that code together with
        // RESULT_OK. Needs viewItem to be loaded.
        Intent intent = new Intent(getApplicationContext(), MGMCommentActivity.class);
        intent.putExtra("target_id", viewItem.itemId);
        intent.putExtra("target_type", 1);
        intent.putExtra("target_name", viewItem.itemName);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    long startTimer = System.currentTimeMillis();
                    while (location == null) {
                        if (System.currentTimeMillis() - startTimer > 1000) {
                            break;
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
                    params.put("item_id", commodityId);
                    params.put("from_display", fromDisplay);
                    if (location != null) {
                        params.put("user_lng", location.getLongitude());
                        params.put("user_lat", location.getLatitude());
                    }
                    MGMHttpEngine.getInstance(getApplicationContext()).request("item/viewItem", ViewItem.class, params, new Response.Listener<ViewItem>() {
                        @Override
                        public void onResponse(ViewItem response) {
                            viewItem = response;
                            if (viewItem == null) {
                                Toast.makeText(getApplicationContext(), "该商品已经不存在或者已经下架", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                if (viewItem.itemComments != null && viewItem.itemComments.comments != null && viewItem.itemComments.comments.size() > 0) {
                                    mLayoutCommentInfoOutside.setVisibility(View.VISIBLE);
                                    mLayoutFirstCommentOutside.setVisibility(View.VISIBLE);
                                    mLayoutNoCommentOutside.setVisibility(View.GONE);
                                    mViewNoCommentBottomOutline.setVisibility(View.GONE);
                                    mViewNoCommentTopOutline.setVisibility(View.GONE);
                                    mTxtCommentTitle.setText(getResources().getString(R.string.commoidty_detail_all_comment_tip) + "(" + viewItem.itemComments.totalCount + ")");
                                    if (viewItem.itemComments.comments.get(0).avatar != null) {
                                        Picasso.with(getApplicationContext()).load(Utils.getUserPic(Utils.getUserPic(viewItem.itemComments.comments.get(0).avatar))).into(mImageviewFirstCommentUserPic);
                                    } else {
                                        mImageviewFirstCommentUserPic.setImageResource(UtilsByCustomer.getUserPic(viewItem.itemComments.comments.get(0).gender));
                                    }
                                    mTxtFirstCommentContent.setText(viewItem.itemComments.comments.get(0).commentText);
                                } else {
                                    mLayoutNoCommentOutside.setVisibility(View.VISIBLE);
                                    mViewNoCommentBottomOutline.setVisibility(View.VISIBLE);
                                    mViewNoCommentTopOutline.setVisibility(View.VISIBLE);
                                    mLayoutCommentInfoOutside.setVisibility(View.GONE);
                                    mLayoutFirstCommentOutside.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(), "出错了！", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }.execute();

        }
    }

    @OnClick(R.id.textview_contacts_seller)
    public void onClickByContactsSeller() {
        if (viewItem != null) {
            if (UserSerivce.getLoginUser(getApplicationContext()).userId == viewItem.storeOwnerUserId) {
                Toast.makeText(getApplicationContext(), "不能与自己聊天喔~", Toast.LENGTH_SHORT).show();
            } else {
                if (userInfo.isTempUser) {
                    Intent intent = new Intent(getApplicationContext(), MGMLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), MGMMainChatActivity.class);
                    intent.putExtra("store_id", viewItem.storeId);
                    startActivity(intent);
                }
            }
        }
    }

    public void loadIntentData() {
        // getExtras must be non-null, so the starting intent needs at least one extra. A missing
        // key reads as 0 or false.
        Intent intent = getIntent();
        commodityId = intent.getExtras().getInt(INTENT_KEY_COMMODITY_ID);
        fromDisplay = intent.getExtras().getBoolean(INTENT_KEY_FROM_DISPLAY);
    }

    public void locationInit() {
        // Registers locationListener with the support helper. Fixes arrive through
        // onLocationChanged(AMapLocation), which sets location.
        locationSupport = new LocationSupport(getApplicationContext(), 20, 100);
        locationSupport.getLocationInfo(locationListener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (location == null) {
                    if (locationSupport.getLocationManagerProxy() != null) {
                        locationSupport.getLocationManagerProxy().getLastKnownLocation(LocationProviderProxy.AMapNetwork);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the location helper with the same listener that locationInit registered.
        locationSupport.destory(locationListener);
        super.onDestroy();
    }

    /**
     * Only the AMapLocation callback does anything. It overwrites location with each fix, which
     * the wait loops and the follow request read.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            location = amapLocation;
        }

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    @OnClick(R.id.share_item)
    public void onClickShare(View view) {
        mController.openShare(this, false);
    }

    @Override
    protected UMImage getShareImage() {
        String smallImageUrl = viewItem.smallImageUrl;
        if (smallImageUrl == null) return super.getShareImage();
        return new UMImage(this, "http://static.shop.example" + smallImageUrl);
    }

    @Override
    protected String getShareContent() {
        StringBuffer shareContent = new StringBuffer();
        shareContent.append(viewItem.itemName);
        shareContent.append("\n");
        shareContent.append("￥");
        shareContent.append(viewItem.price);
        shareContent.append("\n");
        shareContent.append(viewItem.storeName);
        shareContent.append("\n");

        shareContent.append("http://static.shop.example");
        shareContent.append(viewItem.htmlPath);
        return shareContent.toString();
    }

    @Override
    protected String getTargetURL() {
        return "http://static.shop.example" + viewItem.htmlPath;
    }

    @Override
    protected String getShareTitle() {
        StringBuffer shareTitle = new StringBuffer();
        shareTitle.append(viewItem.itemName);
        return shareTitle.toString();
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
