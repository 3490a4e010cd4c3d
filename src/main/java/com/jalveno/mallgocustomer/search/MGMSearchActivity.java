/*
 * Runs the search screen. It shows hot words fetched from the server and search records stored in
 * a local database, and swaps them for live suggestions while the box holds non-blank text. Every
 * entry point (search button, keyboard send action, suggestion, hot word or stored record) ends in
 * search, which stores the term and then opens the result screen. onCreate opens the database and
 * sets the shared login token that both server requests send. onStart reloads the records so that
 * a term added before leaving is listed on return, and onDestroy closes the database.
 */
package com.jalveno.mallgocustomer.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.database.MGMDB;
import com.jalveno.mallgocustomer.database.SearchRecode;
import com.jalveno.mallgocustomer.entity.HotSearchWords;
import com.jalveno.mallgocustomer.entity.SearchTerms;
import com.jalveno.mallgocustomer.search.adapter.HotSearchWordAdapter;
import com.jalveno.mallgocustomer.search.adapter.SearchRecodeAdapter;
import com.jalveno.mallgocustomer.search.adapter.SearchTipAdapter;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MGMSearchActivity extends FragmentActivity {


    @InjectView(R.id.imagebtn_back)
    ImageButton mImagebtnBack;
    @InjectView(R.id.my_action_bar)
    RelativeLayout mMyActionBar;
    @InjectView(R.id.gridview_hotSearchWords)
    GridView mGridviewHotSearchWords;
    @InjectView(R.id.listview_searchRecode)
    ListView mListviewSearchRecode;
    @InjectView(R.id.btn_delete_all_recode)
    Button mBtnDeleteAllRecode;
    @InjectView(R.id.edit_search_text)
    EditText mEditSearchText;
    @InjectView(R.id.btn_search)
    Button mBtnSearch;
    @InjectView(R.id.layout_search_hot_and_recode)
    LinearLayout mLayoutSearchHotAndRecode;
    @InjectView(R.id.listview_search_tips)
    ListView mListviewSearchTips;
    @InjectView(R.id.btn_delete_button)
    ImageButton btn_delete_button;


    /**
     * The adapters are kept so item clicks can map a position back to its word; searchTipAdapter
     * is created on the first suggestion response and reused after that.
     */
    private SearchRecodeAdapter searchRecodeAdapter;
    private SearchTipAdapter searchTipAdapter;
    private HotSearchWordAdapter hotSearchWordAdapter;
    private SearchTerms searchTerms;
    private HotSearchWords hotSearchWords;
    private MGMDB mgmdb;
    private LoginUserInfo userInfo ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must follow setContentView, since injection looks up required views in the layout just
        // set.
        ButterKnife.inject(this);
        mgmdb = new MGMDB(this.getApplicationContext());
        userInfo = UserSerivce.getLoginUser(getApplicationContext());
        // The static token is set before loadHotSearchWord because that request, and every
        // suggestion request, reads it from TmpEntity.
        TmpEntity.LOGIN_TOKEN_VALUE = userInfo.logintoken;
        loadHotSearchWord();
        setInitSearchEdit();
        setItemClickEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records are reloaded here rather than in onCreate so that a term stored by search shows
        // up when the user comes back from the result screen.
        loadSearchRecode();
    }

    public void setInitSearchEdit(){
        mEditSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        String searchText = mEditSearchText.getText().toString();
                        search(searchText);
                        break;
                }
                return true;
            }
        });


        mEditSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = mEditSearchText.getText().toString();
                if (text != null && !text.trim().isEmpty()) {
                    mLayoutSearchHotAndRecode.setVisibility(View.GONE);
                    mListviewSearchTips.setVisibility(View.VISIBLE);
                    getSearchTip(text);
                } else {
                    mLayoutSearchHotAndRecode.setVisibility(View.VISIBLE);
                    mListviewSearchTips.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.btn_search)
    public void onClickBySearch() {
        String searchText = mEditSearchText.getText().toString();
        search(searchText);
    }

    public void search(String searchText) {
        // Blank or whitespace-only text is ignored. Other text is stored and passed on as typed,
        // without trimming, so " shoes " is saved with its spaces.
        if (searchText == null || searchText.trim().isEmpty()) return;
        // The record is written before the result screen starts, so the reload in onStart lists it
        // on return.
        SearchRecode.addSearchRecode(searchText, mgmdb.getWritableDatabase());
        Intent intent = new Intent(getApplicationContext(), MGMSearchResultActivity.class);
        // The text travels to the result screen under this extra key.
        intent.putExtra("search-Text", searchText);
        startActivity(intent);
    }

    public void getSearchTip(final String searchText) {
        // Clearing the old suggestions right away keeps stale terms off the list until the new
        // response arrives.
        if (searchTipAdapter != null) {
            searchTipAdapter.clearData();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("search_words", searchText);
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        MGMHttpEngine.getInstance(getApplicationContext()).request("search/searchTerms", SearchTerms.class, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                searchTerms = (SearchTerms) response;
                if (searchTipAdapter == null) {
                    searchTipAdapter = new SearchTipAdapter(MGMSearchActivity.this.getApplicationContext(), searchTerms.name, searchText);
                    mListviewSearchTips.setAdapter(searchTipAdapter);
                } else {
                    searchTipAdapter.resetData(searchTerms.name, searchText);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
    @OnClick(R.id.btn_delete_button)
    public void deleteText(){
        // Clearing the text fires onTextChanged, which switches the view back to the hot words and
        // records.
        mEditSearchText.setText("");
    }

    @OnClick(R.id.imagebtn_back)
    public void onClickBack() {
        finish();
    }

    public void loadHotSearchWord() {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TmpEntity.LOGIN_TOKEN, TmpEntity.LOGIN_TOKEN_VALUE);
        MGMHttpEngine.getInstance(getApplicationContext()).request("search/hotSearchWords", HotSearchWords.class, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                hotSearchWords = (HotSearchWords) response;
                // Each successful response builds a new adapter that replaces any earlier one; on
                // failure only a short toast is shown.
                hotSearchWordAdapter = new HotSearchWordAdapter(hotSearchWords.hotSearchWords, getApplicationContext());
                mGridviewHotSearchWords.setAdapter(hotSearchWordAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "读取热词错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loadSearchRecode() {
        List<SearchRecode> searchRecodeList = SearchRecode.getSearchRecode(mgmdb.getReadableDatabase());
        // A new adapter is built from the database rows on every call. The first listener deletes
        // a single record and the second searches its word.
        searchRecodeAdapter = new SearchRecodeAdapter(getApplicationContext(), searchRecodeList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete control's tag holds the record itself, while the row's tag holds a
                // ViewHolder; both casts depend on the adapter tagging views this way.
                SearchRecode searchRecode = (SearchRecode) view.getTag();
                // The record is removed from the adapter first and then from the database, both by
                // its id.
                searchRecodeAdapter.deleteItem(searchRecode.id);
                SearchRecode.deleteSearchRecode(searchRecode.id, mgmdb.getWritableDatabase());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchRecodeAdapter.ViewHolder viewHolder = (SearchRecodeAdapter.ViewHolder) view.getTag();
                SearchRecode searchRecode = viewHolder.searchRecode;
                search(searchRecode.vocabulary);
            }
        });
        mListviewSearchRecode.setAdapter(searchRecodeAdapter);
    }

    @OnClick(R.id.btn_delete_all_recode)
    public void onClickByClearAllRecode() {
        // The database is cleared even when no adapter exists yet; the adapter's list is emptied
        // only if one was built.
        SearchRecode.deleteAllRecode(mgmdb.getWritableDatabase());
        if (searchRecodeAdapter != null) {
            searchRecodeAdapter.clearAllData();
        }
    }

    public void setItemClickEvent() {
        mListviewSearchTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the suggestion adapter's current list, so the term comes
                // from the row as it is displayed.
                String textStr = searchTipAdapter.getTextList().get(position).term;
                search(textStr);
            }
        });
        mGridviewHotSearchWords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hot words resolve the same way, through the word list held by the grid's
                // adapter.
                String textStr = hotSearchWordAdapter.getWordList().get(position).words;
                search(textStr);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The database helper opened in onCreate is closed before the superclass teardown.
        mgmdb.close();
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics session covers only the time this
        // screen is in the foreground.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
