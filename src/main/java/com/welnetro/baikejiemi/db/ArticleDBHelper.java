/*
 * Caches ArticleResult objects as JSON text in ARTICLE_DB, one row per article id, using Gson to
 * convert in both directions. Every call is submitted as a task to a cached thread pool and
 * returns at once, so tasks may run at the same time and in any order. Only query reports back, by
 * sending a Message to the Handler passed to the constructor.
 */
package com.welnetro.baikejiemi.db;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.bean.result.ArticleResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ArticleDBHelper {

    private Handler handler;
    private ExecutorService executorService;
    private ArticleDBDao articleDBDao;
    private Gson gson;

    public ArticleDBHelper(Handler handler){
        this.handler = handler;
        this.executorService = Executors.newCachedThreadPool();
        this.articleDBDao = MyApplication.getInstance().getDaoSession().getArticleDBDao();
        this.gson = new Gson();
    }

    public void insert(final ArticleResult articleResult){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                ArticleDB articleDB = new ArticleDB();
                articleDB.setArticleId(articleResult.getArticle_id());
                articleDB.setArticleContent(gson.toJson(articleResult));
                // ARTICLE_ID is UNIQUE, so this plain insert fails for an article that is already
                // stored; update covers that case.
                articleDBDao.insert(articleDB);
            }
        });
    }

    public void delete(final ArticleResult articleResult){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // unique() expects at most one match, which the UNIQUE column guarantees. A
                // missing article leaves the table unchanged.
                ArticleDB articleDB = articleDBDao.queryBuilder().where(ArticleDBDao.Properties.ArticleId
                        .eq(articleResult.getArticle_id())).build().unique();
                if(null != articleDB) {
                    articleDBDao.delete(articleDB);
                }
            }
        });
    }

    public void update(final ArticleResult articleResult){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                ArticleDB articleDB = articleDBDao.queryBuilder().where(ArticleDBDao.Properties.ArticleId
                        .eq(articleResult.getArticle_id())).build().unique();
                if(null != articleDB){
                    articleDB.setArticleContent(gson.toJson(articleResult));
                    articleDBDao.update(articleDB);
                }else{
                    // insert queues another task, so the new row is written after this task ends,
                    // not within it.
                    insert(articleResult);
                }
            }
        });
    }

    public void query(final int articleId,final int requestCode){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // message.obj stays null when no row matches, so the receiver must handle both an
                // ArticleResult and null under the same requestCode.
                Message message = handler.obtainMessage();
                message.what = requestCode;
                ArticleDB articleDB = articleDBDao.queryBuilder().where(ArticleDBDao.Properties.ArticleId
                        .eq(articleId)).build().unique();
                if(null != articleDB){
                    // The TypeToken gives Gson the target type for rebuilding the stored JSON into
                    // an ArticleResult.
                    message.obj = gson.fromJson(articleDB.getArticleContent(),
                            new TypeToken<ArticleResult>(){}.getType());
                }
                handler.sendMessage(message);
            }
        });
    }

    public void deleteAll(){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                articleDBDao.deleteAll();
            }
        });
    }
}
