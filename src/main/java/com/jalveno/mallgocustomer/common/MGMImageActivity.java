/*
 * Shows a set of images full-screen in a swipeable pager. The image paths come from the launching
 * intent as either a List or a String array, and the screen closes if neither is given. The inner
 * adapter builds one page view per path up front, loading each image from a fixed base address
 * plus the path, and tapping any image closes the screen. onCreate also copies the login token
 * into a shared static field.
 */
package com.jalveno.mallgocustomer.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.universialimageloader.Universial;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MGMImageActivity extends FragmentActivity {

    public static final String INTENT_KEY_IMAGE_URL_ARRAY="image";//intent内存image

    @InjectView(R.id.viewpager_display_image)
    ViewPager mViewpagerDisplayImage;//ViewPager 容器

    /**
     * One pager page per entry.
     */
    private List<String>imageUrlList;//显示图片Url集合
    /**
     * Set only when the extra arrives as a String array; Arrays.asList wraps it as a fixed-size
     * list backed by the array.
     */
    private String [] imageUrlArray;

    private   ImageViewPagerAdapter imageViewPagerAdapter;//ImageViewPager适配器

    private LoginUserInfo userInfo;//用户信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ButterKnife.inject(this);

        userInfo= UserSerivce.getLoginUser(getApplicationContext());//获取用户信息
        // Stores the token in a static field that other code can read; a login user must exist
        // here.
        TmpEntity.LOGIN_TOKEN_VALUE=userInfo.logintoken;//保存当前登录令牌

        // The extra is checked by runtime type, so a caller may pass either a List of strings or a
        // String[]; any other type, or no value under this key, ends the activity.
        if(getIntent().getExtras().get(MGMImageActivity.INTENT_KEY_IMAGE_URL_ARRAY) instanceof List)
        {
            // Unchecked cast: element types are not verified here, so a non-String element would
            // only fail when the adapter iterates it.
            imageUrlList= (List<String>) getIntent().getExtras().get(MGMImageActivity.INTENT_KEY_IMAGE_URL_ARRAY);
            imageViewPagerAdapter=new ImageViewPagerAdapter(imageUrlList,getApplicationContext());
            mViewpagerDisplayImage.setAdapter(imageViewPagerAdapter);
        }
        else if(getIntent().getExtras().get(MGMImageActivity.INTENT_KEY_IMAGE_URL_ARRAY) instanceof String[])
        {
             imageUrlArray=  (String [])getIntent().getExtras().get(MGMImageActivity.INTENT_KEY_IMAGE_URL_ARRAY);
             imageUrlList= Arrays.asList(imageUrlArray);
             imageViewPagerAdapter=new ImageViewPagerAdapter(imageUrlList,getApplicationContext());
             mViewpagerDisplayImage.setAdapter(imageViewPagerAdapter);
        }
        else
            finish();
        //没有传递参数直接finish;
    }

    public class  ImageViewPagerAdapter  extends PagerAdapter {//ViewPager 适配器
        /**
         * Filled in the constructor with one view per path, in the same order, so position i
         * always maps to the view for imageList.get(i), and every image starts loading at once.
         */
        public  List<View> imageViewList = new ArrayList<View>();
        public List<String> imageList;
        public Context context;
        public ImageViewPagerAdapter(List<String> imageList, Context context) {
            this.imageList = imageList;
            this.context = context;
            for (String itemUrl : imageList) {
                imageViewList.add(getView(itemUrl));
            }
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container but keeps it in imageViewList, so
            // instantiateItem can add it back when the page returns.
            container.removeView((View) object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the prebuilt view instead of inflating a new one; the view itself is the page
            // key, which isViewFromObject compares by identity.
            container.addView(imageViewList.get(position), 0);
            return imageViewList.get(position);
        }
        @Override
        public int getCount() {
            // Matches imageViewList's size, since both lists are filled from imageList.
            return imageList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        //根据imageUrl实例化ImageView
        public View getView(String url) {
            View v = View.inflate(context, R.layout.v_layout_bigpic, null);
            ImageView networkImageView = (ImageView) v
                    .findViewById(R.id.img_bingpic);
            // The path is appended to the fixed base string with no separator added, so the path
            // must supply its own.
            Universial.getLoader(context).displayImage("http://static.shopimg.example" + url,networkImageView,Universial.options(context));
            networkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the outer activity's finish, so a tap on the image closes the viewer.
                    finish();
                }
            });
            return v;
        }

    }
    //友盟统计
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
