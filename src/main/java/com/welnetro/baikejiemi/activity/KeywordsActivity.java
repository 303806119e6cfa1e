/*
 * Hosts a KeywordsFragment for the keyword in the launch intent. The title bar shows that keyword,
 * or "我的喜欢" when the intent has none. The fragment receives the keyword as an argument, together
 * with a flag that differs between the two cases.
 */
package com.welnetro.baikejiemi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.fragment.KeywordsFragment;

/**
 * 关键词下的文章列表；没有关键词时（LikesActivity）是我喜欢的文章
 */
public class KeywordsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keywords);
        String keyword = getIntent().getStringExtra("keyword");
        initTitleBar(keyword == null ? "我的喜欢" : keyword, true);
        // After a restore the fragment manager already holds the fragment.
        if (savedInstanceState == null) {
            KeywordsFragment fragment = new KeywordsFragment();
            Bundle bundle = new Bundle();
            // A missing extra gives a null keyword. For example, LikesActivity started without
            // "keyword" passes flag 1102 and a null keyword; a keyword such as "猫" passes flag
            // 1101 and "猫".
            bundle.putInt("flag", keyword == null ? 1102 : 1101);
            bundle.putString("keyword", keyword);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.commit();
        }
    }
}
