package com.welnetro.baikejiemi.activity;

/**
 * 我的喜欢：KeywordsActivity started without a keyword
 */
public class LikesActivity extends KeywordsActivity {
}
