/*
 * Shows a paged list of comments for one target, given by id, type and name in the launching
 * intent, and lets a logged-in user add a comment. onCreate binds the views, reads the extras,
 * installs a footer and a scroll listener, then requests page 1. Scrolling to the bottom requests
 * further pages until the adapter holds totalCount items. currentPage, isLoadFinish, listComments
 * and listCommentAdapter are shared by the request callbacks and the scroll listener, and together
 * they decide when another page may load. After a new comment is posted the list reloads from page
 * 1, and leaving the screen then reports RESULT_OK.
 */
package com.jalveno.mallgocustomer.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.adapter.ListCommentAdapter;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.entity.ListComments;
import com.jalveno.mallgocustomer.login.MGMLoginActivity;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MGMCommentActivity extends FragmentActivity {

    public static final String INTENT_KEY_TARGET_ID ="target_id";  //intent内存ID
    public static final String INTENT_KEY_TARGET_TYPE ="target_type";  //intent内存类型
    public static final String INTENT_KEY_TARGET_NAME ="target_name";  //intent内存名称

    private int targetId;   //评论对象ID
    private int targetType; //评论对象类型
    private String targetName;//评论对象名称

    private  ListCommentAdapter listCommentAdapter;//评论适配器
    private  ListComments listComments;// 评论集合

    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;//返回按钮
    @InjectView(R.id.textview_action_title)
    TextView mTextviewActionTitle;//评论对象名称TV
    @InjectView(R.id.imagebtn_new_comment)
    Button mImagebtnNewComment;//新建评论按钮
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;//标题条
    @InjectView(R.id.listview)
    ListView mListview;
    @InjectView(R.id.tv_nodata)
    RelativeLayout noData;//无评论提示
    /**
     * Footer row under the list, visible only while a next-page request is pending.
     */
    View loadMoreView;//加载更多视图
    /**
     * 0 means no page has loaded yet, either at start or after a failed first load, and that
     * blocks paging; otherwise it holds the last page requested.
     */
    private int currentPage=0;//当前页数
    /**
     * false while a request is outstanding, so the scroll listener cannot start an overlapping
     * page request.
     */
    private boolean isLoadFinish=true;
    /**
     * Set once a new comment has been posted; decides whether leaving returns RESULT_OK or
     * RESULT_CANCELED.
     */
    private boolean isNewComment=false;//是否评论
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Must run before getIntentData, which writes to the injected title view.
        ButterKnife.inject(this);
        getIntentData();
        // The footer and listener are installed before loadData, whose response is what sets the
        // adapter.
        setListviewEvent();
        loadData();
    }
    //获取上一级Activity传递的数据
    public void getIntentData(){
        // Requires the launching intent to carry extras; an absent int key reads as 0 and an
        // absent name as null.
        targetId = getIntent().getExtras().getInt(MGMCommentActivity.INTENT_KEY_TARGET_ID);
        targetType =getIntent().getExtras().getInt(MGMCommentActivity.INTENT_KEY_TARGET_TYPE);
        targetName =getIntent().getExtras().getString(MGMCommentActivity.INTENT_KEY_TARGET_NAME);
        mTextviewActionTitle.setText(targetName);//标题
    }
    //首次加载数据
    public void loadData(){
        isLoadFinish=false;
        HashMap<String,Object> params=new HashMap<String, Object>();
        params.put(TmpEntity.LOGIN_TOKEN, UserSerivce.getLoginUser(getApplicationContext()).logintoken);
        // Always restarts at page 1, so the same method serves as the full reload after a new
        // comment.
        currentPage=1;
        params.put("page", currentPage);
        params.put("target_id", targetId);
        params.put("target_type",targetType);
        MGMHttpEngine.getInstance(getApplicationContext()).request("comment/listComments", ListComments.class,params,new Response.Listener<ListComments>() {
            @Override
            public void onResponse(ListComments response) {
                isLoadFinish=true;
                listComments=response;
                // A fresh adapter replaces any earlier one, so a reload drops the pages that were
                // appended before.
                listCommentAdapter=new ListCommentAdapter(listComments.comments,getApplicationContext());
                mListview.setAdapter(listCommentAdapter);

                // An empty first page hides the list and shows the no-data layout.
                if (listComments.comments.size() == 0) {   // noData数据控制
                    mListview.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                } else{
                    mListview.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"网络访问失败",Toast.LENGTH_SHORT).show();
                // Resetting to 0 stops the scroll listener from paging after a failed first load.
                currentPage=0;
                isLoadFinish=true;
            }
        });
    }
    //加载下一页评论
    public void loadNextPageData(){
        loadMoreView.setVisibility(View.VISIBLE);
        isLoadFinish=false;
        HashMap<String,Object> params=new HashMap<String, Object>();
        params.put(TmpEntity.LOGIN_TOKEN, UserSerivce.getLoginUser(getApplicationContext()).logintoken);
        // Incremented before the request, so the next page is the one sent; e.g. after page 1 has
        // loaded this sends page=2.
        currentPage++;
        params.put("page", currentPage);
        params.put("target_id", targetId);
        params.put("target_type", targetType);
        MGMHttpEngine.getInstance(getApplicationContext()).request("comment/listComments", ListComments.class, params, new Response.Listener<ListComments>() {
            @Override
            public void onResponse(ListComments response) {
                loadMoreView.setVisibility(View.GONE);
                isLoadFinish=true;
                // listComments now holds only this page's response, and the scroll listener
                // compares against its totalCount.
                listComments=response;
                // Appends instead of replacing, so the adapter's list grows page by page.
                listCommentAdapter.addNextPageData(listComments.comments);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadMoreView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"网络访问失败",Toast.LENGTH_SHORT).show();
                // Rolls back so a retry asks for the same page again; e.g. a failed page 3 leaves
                // currentPage at 2.
                currentPage--;
                isLoadFinish=true;
            }
        });
    }
    //ListView 滚动条监听事件
    public void setListviewEvent(){
        loadMoreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_load_more, null);
        mListview.addFooterView(loadMoreView);
        // Hidden until loadNextPageData shows it.
        loadMoreView.setVisibility(View.GONE);
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end is reached when the last row, footer included, is visible. Example: 10
                // comments plus the footer give totalItemCount 11; with firstVisibleItem 5 and
                // visibleItemCount 6 the end is reached. If totalCount is 25 and no request is
                // pending, page currentPage+1 is requested.
                if(firstVisibleItem+visibleItemCount==totalItemCount&&null!=listCommentAdapter&&0!=currentPage
                        &&null!= listComments&&null!=listCommentAdapter.getCommentList()
                        &&listCommentAdapter.getCommentList().size()<listComments.totalCount
                        &&isLoadFinish)
                    loadNextPageData();
            }
        });
    }
    //新建评论按钮点击事件
    @OnClick(R.id.imagebtn_new_comment)
    public void onClickByNewComment(){
                      // Temporary users are sent to the login screen instead of the comment
                      // editor.
                      if(UserSerivce.getLoginUser(getApplicationContext()).isTempUser)//判断当前用户是否为临时用户
                      {
                          startActivity(new Intent(getApplicationContext(), MGMLoginActivity.class));
                          return;
                      }
        Intent intent=new Intent(getApplicationContext(),MGMNewCommentActivity.class);
        intent.putExtra(MGMCommentActivity.INTENT_KEY_TARGET_NAME,targetName);
        intent.putExtra(MGMCommentActivity.INTENT_KEY_TARGET_ID,targetId);
        intent.putExtra(MGMCommentActivity.INTENT_KEY_TARGET_TYPE,targetType);
        // Request code 0 is the code onActivityResult checks.
        startActivityForResult(intent,0);
    }
    //评论执行成功 数据重新加载
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the new-comment screen reloads; a cancel leaves the list
        // unchanged.
        if(requestCode==0&&resultCode==Activity.RESULT_OK)
        {
            // Clearing the adapter makes the scroll listener's null check skip paging until
            // loadData's response installs a new adapter.
            listCommentAdapter = null;
            isNewComment = true;
            loadData();
        }
    }

    //返回按钮点击事件
    @OnClick(R.id.imagebtn_back)
    public void onClickByGoBack(){
        // Tells the caller whether comments changed during this visit.
        if(isNewComment)
            setResult(Activity.RESULT_OK);//通知上一级activity数据做相应处理
        else
            setResult(Activity.RESULT_CANCELED);//通知上一级activity数据不做相应处理
        finish();
    }

    //监听物理键返回 按钮
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Handles back on key-up with the same result logic as the back button, and still passes
        // the event on to the superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            if(isNewComment)
                setResult(Activity.RESULT_OK);//通知上一级activity数据做相应处理
            else
                setResult(Activity.RESULT_CANCELED);//通知上一级activity数据不做相应处理
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }
    //友盟统计
    @Override
    public void onResume() {
        super.onResume();
        // Reports resume and pause to the analytics agent, so the two calls bracket each period
        // the screen is visible.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
