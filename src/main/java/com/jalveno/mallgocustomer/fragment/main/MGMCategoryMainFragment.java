/*
 * Runs the category screen, made of a left list and a right grid, both child fragments found by
 * tag, fed from one category request. onCreate copies the saved login token into TmpEntity, and
 * loadCategory sends it. loadData must run after the children are added, because it looks them up,
 * registers this fragment as the left one's callback and starts the request. Network and cache
 * results pass through initViewAfterNetwork to the left fragment. Left-side callbacks are
 * forwarded to the right fragment together with the stored allCategory.
 */
package com.jalveno.mallgocustomer.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.MGMBaseFragment;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.entity.AllCategory;
import com.jalveno.mallgocustomer.fragment.CategoryLeftFragment;
import com.jalveno.mallgocustomer.fragment.CategoryRightFragment;
import com.jalveno.mallgocustomer.search.MGMSearchActivity;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.jalveno.mallgocustomer.volley.MGMHttpRequest;
import com.jalveno.mallgocustomer.zxing.activity.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MGMCategoryMainFragment extends MGMBaseFragment implements CategoryLeftFragment.ICategoryleft {

    private View rootView;

    private CategoryLeftFragment categoryLeftFragment;
    private CategoryRightFragment categoryRightFragment;

    private LoginUserInfo userInfo;


    private AllCategory allCategory;

    @OnClick(R.id.btn_search)
    public void onClickBySearch() {
        Intent intent = new Intent(getActivity(), MGMSearchActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_seachCode)
    public void onClickByScanCode() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userInfo = UserSerivce.getLoginUser(getActivity());
        // Stores the token in the shared TmpEntity value that loadCategory reads. userInfo is
        // dereferenced, so it must not be null.
        TmpEntity.LOGIN_TOKEN_VALUE = userInfo.logintoken;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_main_category,container,false);

        // Binds both button click handlers, which ButterKnife.reset undoes in onDestroy.
        ButterKnife.inject(this, rootView);

        return rootView;
    }

    public void loadData() {
        // Both lookups return null unless fragments with these tags are already in this fragment
        // manager.
        categoryLeftFragment = (CategoryLeftFragment) getFragmentManager().findFragmentByTag("fg_ExpandableListView");
        categoryRightFragment = (CategoryRightFragment) getFragmentManager().findFragmentByTag("fg_gridView");
        categoryLeftFragment.setiCategoryleft(this);
        loadCategory();
        categoryLeftFragment.setEvent();
    }

    public void loadCategory() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        // The third listener receives a cached AllCategory, so the list can be filled from the
        // cache as well as from the network reply.
        MGMHttpEngine.getInstance(getActivity()).request("category/allCategory", AllCategory.class,
                params, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Any exception while applying the reply is caught and dropped without
                        // feedback.
                        try {
                            initViewAfterNetwork((AllCategory) response);
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No toast once the fragment has left its activity.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "出错了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new MGMHttpRequest.RunCacheProxy() {
                    @Override
                    public void runCacheProxy(Object cacheObject) {
                        initViewAfterNetwork((AllCategory) cacheObject);
                    }
                });
    }

    public void initViewAfterNetwork(AllCategory result) {

        // A null result leaves the previously loaded allCategory and the list unchanged.
        if(result ==null) {
            return;
        }
        allCategory = result;
        categoryLeftFragment.loadData(allCategory);
    }

    @Override
    public void onDestroy() {
        ButterKnife.reset(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart("categoryfragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("categoryfragment");
    }


    @Override
    public void initChild(int groupPosition, int width) {
        // allCategory is null until a result arrives, and it is passed on as it is.
        categoryRightFragment.loadData(allCategory, groupPosition, width);
    }

    @Override
    public void onGroupClick(int groupposition) {
        categoryRightFragment.onGroupClick(groupposition);
    }

    @Override
    public void onChildClick(int groupposition, int child) {
        categoryRightFragment.onChildClick(groupposition, child);
    }
}
