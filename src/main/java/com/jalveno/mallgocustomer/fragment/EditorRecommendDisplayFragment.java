/*
 * Shows editor recommendations as an endlessly wrapping image carousel with one dot per item.
 * loadData fetches the list, and its callback builds the page views, a fresh adapter and the dots.
 * The first load also installs the page listener and starts a handler that advances one page per
 * tick unless the pager is being touched. onPageSelected maps the two wrap pages back to their
 * real twins and keeps the dots in step. nowPager, pageIndex and isTouch are shared by the
 * callback, the timer and the listeners. A refresh event reloads the list, and tapping an image
 * opens a screen chosen by the item's type.
 */
package com.jalveno.mallgocustomer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.MGMBaseFragment;
import com.jalveno.mallgocustomer.common.MGMWebActivity;
import com.jalveno.mallgocustomer.detail.MGMCommodityDetailActivity;
import com.jalveno.mallgocustomer.detail.MGMMallDetailActivity;
import com.jalveno.mallgocustomer.detail.MGMStoreDetailActivity;
import com.jalveno.mallgocustomer.entity.EditorRecommend;
import com.jalveno.mallgocustomer.entity.event.EditorRecommendRefreshEvent;
import com.jalveno.mallgocustomer.search.MGMSearchResultActivity;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.universialimageloader.Universial;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 运营（主页）推荐
public class EditorRecommendDisplayFragment extends MGMBaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * ButterKnife fills these in onCreateView and nulls them again in onDestroy.
     */
    @InjectView(R.id.viewPager_display_image)
    ViewPager mViewPagerDisplayImage;
    @InjectView(R.id.linearLayout_circleGroup)
    LinearLayout mLinearLayoutCircleGroup;

    private int nowPager = 0;//现在显示的view
    private int pageIndex = 0;//需要切换的pager
    private boolean isTouch = false;//判断当前是否touch 如果touch，则不滚动
    /**
     * Holds the pager's page views, always the item count plus two when there are items; the
     * adapter reads this same list.
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    private View rootView;
    /**
     * Holds the latest response; onPageSelected reads its size to spot the wrap pages.
     */
    private List<EditorRecommend> editorRecommends;
    /**
     * Created on the first load only, so later loads reuse it.
     */
    private Handler changePagerHandler;
    /**
     * Holds one dot per item, in item order, so dot i marks page i + 1.
     */
    private List<ImageView> imageChangeCircleList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy lets refresh events reach the fragment
        // for its whole life.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers this on the main thread, so the reload may touch views; passing false
     * rebuilds the lists instead of adding a second listener and timer.
     */
    public void onEventMainThread(EditorRecommendRefreshEvent event) {
        loadData(false);
    }

    public void onEventMainThread() {
        loadData(false);
    }

    /**
     * The request is asynchronous, so all view work happens in the callback; isFistLoad is true
     * only for the call from onCreateView.
     */
    public void loadData(final boolean isFistLoad) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        MGMHttpEngine.getInstance(getActivity()).request("nearby/editorRecommend", EditorRecommend.class, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // An answer after the fragment has left its activity has no views to fill.
                if (getActivity() == null) return;

                // 解析运营推荐数据
                editorRecommends = (List<EditorRecommend>) response;

                // On the first load the list is still empty; on a refresh it is emptied so the old
                // pages are not counted twice.
                if (!isFistLoad) {
                    imageViewList.clear();
                }
                // Two extra pages wrap the carousel: page 0 shows the last item and page size+1
                // shows the first. With 3 items there are 5 pages: [3,1,2,3,1]; with none, none.
                for (int i = 0; !editorRecommends.isEmpty() && i < editorRecommends.size() + 2; i++) {
                    // Each page fills the pager, and FIT_XY stretches the image to it whatever its
                    // aspect ratio.
                    ImageView imageView = new ImageView(getActivity());
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(lp);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageViewList.add(imageView);
                }



                // 初始化轮播pager
                final Runnable autoChangeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!isTouch) {//如果没有触碰轮播图，则开始自动轮播
                            try {
                                // Moving to nowPager + 1 shows item nowPager, hence dot nowPager -
                                // 1. For example, with 3 items on page 2, the pager moves to page
                                // 3 and dot 2 lights. An exception here skips only this turn,
                                // because the repost below still runs.
                                mViewPagerDisplayImage.setCurrentItem(++nowPager, true);
                                setSelectCircle(nowPager - 1);
                            } catch (Exception e) {
                            }
                        }
                        // The runnable reposts itself every 3.5 s; a turn that falls while the
                        // pager is touched is skipped.
                        changePagerHandler.postDelayed(this, 3500);
                    }
                };
                if (changePagerHandler != null) {
                    // This removes a fresh Runnable instance that was never posted. The runnable
                    // created on the first load keeps running and reads nowPager, which each load
                    // resets below.
                    changePagerHandler.removeCallbacks(autoChangeRunnable);
                }
                // A new adapter on each load makes the pager drop its old pages and ask for the
                // new count.
                DisplayImageAdapter displayImageAdapter = new DisplayImageAdapter(imageViewList, editorRecommends);
                mViewPagerDisplayImage.setAdapter(displayImageAdapter);
                // Page 1 is the first real item, so both counters start there, leaving wrap page 0
                // to its left.
                nowPager = pageIndex = 1;
                mViewPagerDisplayImage.setCurrentItem(nowPager);
                // Only the first load adds the listener and the timer; a refresh keeps the ones
                // already running.
                if (isFistLoad) {
                    mViewPagerDisplayImage.setOnPageChangeListener(EditorRecommendDisplayFragment.this);
                    changePagerHandler = new Handler();
                    changePagerHandler.postDelayed(autoChangeRunnable, 3500);
                }


                // 初始化轮播小圆点
                if (!isFistLoad) {
                    // Old dots are removed so a refresh with a different item count shows the
                    // right number.
                    mLinearLayoutCircleGroup.removeAllViews();
                    imageChangeCircleList.clear();
                }

                for (int i = 0; i < editorRecommends.size(); i++) {
                    ImageView imageView = new ImageView(getActivity());
                    // These sizes and margins are in pixels: a 12 by 12 dot, 5 left, 8 right and 5
                    // below.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
                    lp.setMargins(5, 0, 8, 5);
                    imageView.setLayoutParams(lp);
                    imageView.setImageResource(R.drawable.hot_white);
                    imageChangeCircleList.add(imageView);
                    mLinearLayoutCircleGroup.addView(imageView);
                }
                // Dot 0 matches page 1, where every load leaves the pager.
                setSelectCircle(0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, and any carousel already shown stays as it was.
                Log.i("[loadData]", " error " + error.toString());
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_editor_recommend_display, container, false);

        ButterKnife.inject(this, rootView);

        // The load starts before the touch listener is set, but its reply can only arrive later on
        // the main thread.
        loadData(true);

        mViewPagerDisplayImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP clears the flag; every other action, a cancel included, sets it
                // and so pauses the timer's turns.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isTouch = false;
                } else {
                    isTouch = true;
                }
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;
            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The auto-scroll ends with the fragment.
        if (changePagerHandler != null) {
            changePagerHandler.removeCallbacksAndMessages(null);
        }
        // Views are nulled before super, so later pager callbacks must check for null, as
        // onPageSelected's delayed jump does.
        ButterKnife.reset(this);
        super.onDestroy();
    }

    /**
     * Pages are the prebuilt image views; each gets its image, its item as a tag and the click
     * listener when it is shown.
     */
    class DisplayImageAdapter extends PagerAdapter {

        private List<ImageView> imageViewList;
        private List<EditorRecommend> editorRecommendList;


        public DisplayImageAdapter(List<ImageView> imageViewList, List<EditorRecommend> editorRecommendList) {
            this.imageViewList = imageViewList;
            this.editorRecommendList = editorRecommendList;
        }


        @Override
        public int getCount() {
            // The count is the view list's size, so an empty response gives zero pages and
            // instantiateItem is never called.
            return imageViewList.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so identity is the whole test.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are kept in imageViewList and reused, so destroying a page only detaches its
            // view from the container. A refresh refills that list before the old adapter lets
            // go of its pages, so the page's own view is the one removed.
            container.removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position 0 shows the last item and the final position shows the first; any other
            // position p shows item p - 1. For example, with 3 items, position 2 shows item 1.
            if (position == 0) {
                Universial.getLoader(getActivity()).displayImage("http://static.shopping.example" + editorRecommendList.get(editorRecommendList.size() - 1).imageUrl, imageViewList.get(position), Universial.options(getActivity()));
                imageViewList.get(position).setTag(editorRecommendList.get(editorRecommendList.size() - 1));
            } else if (position == imageViewList.size() - 1) {
                Universial.getLoader(getActivity()).displayImage("http://static.shopping.example" + editorRecommendList.get(0).imageUrl, imageViewList.get(position), Universial.options(getActivity()));
                imageViewList.get(position).setTag(editorRecommendList.get(0));
            } else {
                Universial.getLoader(getActivity()).displayImage("http://static.shopping.example" + editorRecommendList.get(position - 1).imageUrl, imageViewList.get(position), Universial.options(getActivity()));
                imageViewList.get(position).setTag(editorRecommendList.get(position - 1));
            }

            // The tag set above tells this listener which item was tapped.
            imageViewList.get(position).setOnClickListener(onClickListener);
            container.addView(imageViewList.get(position));
            return imageViewList.get(position);
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is always set in instantiateItem before the view is added, so every
                // shown page has one.
                EditorRecommend editorRecommend = (EditorRecommend) v.getTag();
                // Types 1 to 3 pass refId to a detail screen, 4 and 5 pass the keyword to search,
                // and 6 opens a web page. Any other value does nothing.
                switch (editorRecommend.recommendType) {
                    case 1://商品
                        Intent intent1 = new Intent(getActivity(), MGMCommodityDetailActivity.class);
                        intent1.putExtra("commodityId", editorRecommend.refId);
                        intent1.putExtra("fromDisplay", true);
                        startActivity(intent1);
                        break;
                    case 2://门店
                        Intent intent2 = new Intent(getActivity(), MGMStoreDetailActivity.class);
                        intent2.putExtra("new_store_id", -1);
                        intent2.putExtra("store_id", editorRecommend.refId);
                        startActivity(intent2);
                        break;
                    case 3://商场
                        Intent intent3 = new Intent(getActivity(), MGMMallDetailActivity.class);
                        intent3.putExtra("mallId", editorRecommend.refId);
                        startActivity(intent3);
                        break;
                    case 4://品牌截用搜索
                        Intent intent4 = new Intent(getActivity(), MGMSearchResultActivity.class);
                        intent4.putExtra("search-Text", editorRecommend.searchKeyword);
                        startActivity(intent4);
                        break;
                    case 5://关键字搜索
                        Intent intent5 = new Intent(getActivity(), MGMSearchResultActivity.class);
                        intent5.putExtra("search-Text", editorRecommend.searchKeyword);
                        startActivity(intent5);
                        break;
                    case 6://跳转到推荐页面
                        Intent intent6 = new Intent(getActivity(), MGMWebActivity.class);
                        intent6.putExtra("webUrl", "http://static.shopping.example/" + editorRecommend.redirectUrl);
                        startActivity(intent6);
                        break;
                }
            }
        };
    }


    /**
     * Lights exactly the dot at the given index and whitens the rest; an index outside the list
     * leaves every dot white.
     */
    private void setSelectCircle(int postition) {
        for (int i = 0; i < imageChangeCircleList.size(); i++) {
            if (i == postition) {
                imageChangeCircleList.get(i).setImageResource(R.drawable.hot_yellow);
            } else {
                imageChangeCircleList.get(i).setImageResource(R.drawable.hot_white);
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // nowPager follows the page actually shown, while pageIndex becomes the real page it
        // stands for. For example, with 3 items, page 0 maps to 3 and page 4 maps to 1.
        pageIndex = nowPager = position;
        if (position == 0) {
            pageIndex = editorRecommends.size();
        } else if (position == editorRecommends.size() + 1) {
            pageIndex = 1;
        }
        // A wrap page differs from its target, so after a short delay the pager jumps without
        // animation to the real twin and the dot follows. For example, page 4 leads to page 1 and
        // dot 0.
        if (position != pageIndex) {
            // The delay lets the scroll onto the wrap page end before the silent jump, so the wrap
            // looks seamless.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nowPager = pageIndex;
                    setSelectCircle(nowPager - 1);
                    if (mViewPagerDisplayImage != null) {
                        mViewPagerDisplayImage.setCurrentItem(pageIndex, false);
                    }
                }
            }, 200);
        } else {
            // On a real page p, dot p - 1 lights.
            setSelectCircle(position - 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // This and onPageEnd in onPause use the same name, so the analytics page time spans each
        // resumed period.
        MobclickAgent.onPageStart("editorrecommendfragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("editorrecommendfragment");
    }
}
