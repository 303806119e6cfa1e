/*
 * Caches ColumnBean list entries in ARTICLE_LIST_DB, storing each one as Gson JSON next to its
 * article id and push_at time. Each method that does work hands it to a cached thread pool and
 * returns at once, so calls may run at the same time and in any order. Paged reads come back
 * through query, which posts a Message to the constructor's Handler carrying a list of ColumnBean
 * rebuilt from the JSON.
 */
package com.welnetro.baikejiemi.db;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.bean.ColumnBean;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ArticleListDBHelper {

    private Handler handler;
    private ExecutorService executorService;
    private ArticleListDBDao articleListDBDao;
    private Gson gson;

    public ArticleListDBHelper(Handler handler){
        this.handler = handler;
        this.executorService = Executors.newCachedThreadPool();
        this.articleListDBDao = MyApplication.getInstance().getDaoSession().getArticleListDBDao();
        this.gson = new Gson();
    }

    public void insert(final ColumnBean columnBean){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                ArticleListDB articleListDB = new ArticleListDB();
                articleListDB.setArticleId(columnBean.getArticle_id());
                articleListDB.setArticleColumn(gson.toJson(columnBean));
                articleListDB.setArticleUpdateTime(columnBean.getPush_at());
                // Plain insert, so an article id already in the table fails the UNIQUE constraint;
                // the list overload uses insertOrReplace instead.
                articleListDBDao.insert(articleListDB);
            }
        });
    }

    /**
     * Null or empty input returns at once without queueing a task. A column whose id is already
     * stored, or that comes twice, replaces the stored row, so the rest of the loop still runs.
     */
    public void insert(final List<ColumnBean> columns){
        if(null == columns || columns.size() == 0){
            return;
        }

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                for (ColumnBean column : columns) {
                    ArticleListDB articleListDB = new ArticleListDB();
                    articleListDB.setArticleId(column.getArticle_id());
                    articleListDB.setArticleColumn(gson.toJson(column));
                    articleListDB.setArticleUpdateTime(column.getPush_at());
                    // REPLACE removes the conflicting row and inserts this one, so the stored
                    // entry takes the new column JSON and push_at.
                    articleListDBDao.insertOrReplace(articleListDB);
                }
            }
        });
    }

    public void delete(final ColumnBean columnBean){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // ARTICLE_ID is UNIQUE, so at most one row matches; an absent id is ignored.
                ArticleListDB articleListDB = articleListDBDao.queryBuilder().where(ArticleListDBDao.Properties.
                        ArticleId.eq(columnBean.getArticle_id())).build().unique();
                if(null != articleListDB) {
                    articleListDBDao.delete(articleListDB);
                }
            }
        });
    }

    public void updateOrInsert(final ColumnBean column){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                ArticleListDB articleListDB = articleListDBDao.queryBuilder().where(ArticleListDBDao.Properties
                        .ArticleId.eq(column.getArticle_id())).build().unique();
                // Updates only when the stored row is strictly older; a row that is the same age or
                // newer is kept.
                if(null != articleListDB && articleListDB.getArticleUpdateTime() < column.getPush_at()){
                    articleListDB.setArticleColumn(gson.toJson(column));
                    articleListDB.setArticleUpdateTime(column.getPush_at());
                    articleListDBDao.update(articleListDB);
                }else if(null == articleListDB){
                    // The insert is queued as its own task, so it runs after this lookup task
                    // ends.
                    insert(column);
                }
            }
        });
    }

    /**
     * Unlike the single-item form, this overwrites a stored row whatever its update time. Misses
     * are gathered and passed to insert(List) together. For example, with id 5 stored and id 9
     * not, 5 is updated here and 9 is inserted by a later task. An empty miss list queues nothing.
     */
    public void updateOrInsert(final List<ColumnBean> columns){
        if(null == columns || columns.size() == 0){
            return;
        }

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                List<ColumnBean> insertColumns = new LinkedList<>();
                for(ColumnBean column:columns) {
                    ArticleListDB articleListDB = articleListDBDao.queryBuilder().where(ArticleListDBDao.Properties
                            .ArticleId.eq(column.getArticle_id())).build().unique();
                    if(null != articleListDB ) {
                        articleListDB.setArticleColumn(gson.toJson(column));
                        articleListDB.setArticleUpdateTime(column.getPush_at());
                        articleListDBDao.update(articleListDB);
                    }else{
                        insertColumns.add(column);
                    }
                }

                // insert(List) uses insertOrReplace, so an id that appears twice in the input
                // still ends up as a single row.
                insert(insertColumns);
            }
        });
    }

    /**
     * An articleId of -1 returns the newest count rows by id. Any other value pages on from that
     * id, taking rows with smaller ids in the same order. message.obj is null when no rows match.
     */
    public void query(final int articleId, final int count, final int requestCode){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = requestCode;
                List<ArticleListDB> articleListDBList;
                // Worked example with stored article ids 10, 8, 7 and 3 and a count of 2: an
                // articleId of -1 returns 10 and 8; passing 8 next returns 7 and 3; passing 3 then
                // finds nothing and leaves obj null.
                if(articleId == -1){
                    articleListDBList = articleListDBDao.queryBuilder().orderDesc(ArticleListDBDao.Properties.
                            ArticleId).limit(count).build().list();
                }else{
                    articleListDBList = articleListDBDao.queryBuilder().where(ArticleListDBDao.Properties.
                            ArticleId.lt(articleId)).orderDesc(ArticleListDBDao.Properties.ArticleId)
                            .limit(count).build().list();
                }

                // Ordering is by ARTICLE_ID, not ARTICLE_UPDATE_TIME, so the page order follows
                // article ids even when push times differ.
                if(null != articleListDBList && articleListDBList.size() > 0){
                    List<ColumnBean> columnBeanList = new LinkedList<>();
                    for(ArticleListDB articleListDB:articleListDBList){
                        // Each row is rebuilt from its stored JSON, with the TypeToken naming
                        // ColumnBean as the target type.
                        columnBeanList.add(gson.fromJson(articleListDB.getArticleColumn(),
                                new TypeToken<ColumnBean>(){}.getType()));
                    }
                    message.obj = columnBeanList;
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Clears every cached row in a background task; a query that is already queued may still run
     * before or after it.
     */
    public void deleteAll(){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                articleListDBDao.deleteAll();
            }
        });
    }
}
