/*
 * Lets the user search using an autocomplete box. It shows a search-history fragment first and
 * swaps in a results fragment once a search runs. Enter or a tapped suggestion leads to
 * performSearch, which ignores empty input. Otherwise it shows the results and records the term in
 * the history fragment. The history fragment is kept in a field even after it is replaced, so
 * terms can still be added, and it is saved in onStop.
 */
package com.welnetro.baikejiemi.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.SuggestAdapter;
import com.welnetro.baikejiemi.fragment.SearchHistoryFragment;
import com.welnetro.baikejiemi.fragment.SearchResultFragment;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.auto_textview)
    AutoCompleteTextView autoCompleteTextView;

    private SearchHistoryFragment historyFragment;
    private SearchResultFragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        SuggestAdapter suggestAdapter = new SuggestAdapter(this);
        autoCompleteTextView.setAdapter(suggestAdapter);
        autoCompleteTextView.setOnItemClickListener(this);
        // Enter is consumed for both key-down and key-up, so the box never sees it, and the search
        // runs only once.
        autoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean hasHandle = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        // 回车的按下和抬起都会回调，只在按下时搜索一次
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            performSearch(autoCompleteTextView.getText().toString());
                        }
                        hasHandle = true;
                        break;
                }
                return hasHandle;
            }
        });
        //默认显示的fragment
        historyFragment = new SearchHistoryFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, historyFragment).commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The search key is the chosen suggestion's toString(), taken from the adapter at the
        // tapped position.
        String key = autoCompleteTextView.getAdapter().getItem(position).toString();
        performSearch(key);
    }

    private void performSearch(String key) {
        if (!TextUtils.isEmpty(key)) {
            showResult(key);
            addToHistory(key);
        }
    }

    /**
     * The results fragment is created lazily and reused. It is swapped in only when not already
     * visible, so repeated searches just call search(key) on it.
     */
    public void showResult(String key) {
        if (null == resultFragment) {
            resultFragment = new SearchResultFragment();
        }
        if (!resultFragment.isVisible()) {
            // replace removes the history fragment from the container. Any later search keeps the
            // results fragment showing.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, resultFragment).commit();
        }
        resultFragment.search(key);
    }

    public void addToHistory(String key) {
        historyFragment.addHistory(key);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // History is saved each time the screen stops, including when it goes to the background,
        // not just when it closes.
        historyFragment.saveHistory();
    }
}
