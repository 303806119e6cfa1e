/*
 * Loads every cached article row through the app's DAO session and turns each stored JSON string
 * into an AntistopBean with Gson.
 */
package com.welnetro.baikejiemi.utils;

import com.google.gson.Gson;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.bean.AntistopBean;
import com.welnetro.baikejiemi.db.ArticleDB;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles kept on this device: the article cache, newest first, as list items.
 */
public class CollectionDataLoader {

    public static List<AntistopBean> loadCollections() {
        Gson gson = new Gson();
        List<AntistopBean> collections = new ArrayList<>();
        for (ArticleDB article : MyApplication.getInstance().getDaoSession().getArticleDBDao().loadAll()) {
            // Inserting at index 0 reverses the load order: rows A, B, C become C, B, A, so the
            // last row loaded comes first.
            collections.add(0, gson.fromJson(article.getArticleContent(), AntistopBean.class));
        }
        return collections;
    }
}
