/*
 * Keeps a short, newest-first history of search keywords in the greenDAO SearchKey table. save
 * either refreshes the date of a name that is already stored or, for a new name, trims the table
 * so that at most maxCount rows remain after the insert. getAllList reads the names back ordered
 * by date, newest first.
 */
package com.rendaro.mall.android.product.service;

import android.content.Context;

import com.rendaro.mall.android.common.AppDaoSession;
import com.rendaro.mall.android.greendao.SearchKey;
import com.rendaro.mall.android.greendao.SearchKeyDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalSearchKeyServiceImpl implements LocalSearchKeyService{
    SearchKeyDao searchKeyDao;
    /**
     * Upper bound on stored keywords; when a new name is saved, only the newest maxCount - 1 rows
     * are kept before the insert.
     */
    int maxCount=5;

    public LocalSearchKeyServiceImpl(Context context) {
        searchKeyDao = AppDaoSession.getSingle(context).getSearchKeyDao();
    }

    public List<String> getAllList() {
        List<SearchKey> list = searchKeyDao.queryBuilder()
                .orderDesc(SearchKeyDao.Properties.Date)
                .list();
        List<String> keys = new ArrayList<>();
        for (SearchKey key : list) {
            keys.add(key.getName());
        }
        return keys;
    }

    public void save(String keyWord) {
        List<SearchKey> list = searchKeyDao.queryBuilder()
                .where(SearchKeyDao.Properties.Name.eq(keyWord))
                .list();

        //不是第一次添加
        if (list.size() > 0) {
            // Saving an existing keyword only updates its date, which moves it to the front of
            // getAllList without adding a duplicate row or trimming.
            SearchKey key = list.get(0);
            key.setDate(new Date());
            searchKeyDao.update(key);
        } else {//是第一次添加
            List<SearchKey> list1 = searchKeyDao.queryBuilder()
                    .orderDesc(SearchKeyDao.Properties.Date)
                    .list();
            int count = list1.size();
            //如果超过最大长度就删除最旧的那几个
            if (count > maxCount - 1) {
                // Deletes every row from index maxCount - 1 onward in the newest-first list. For
                // example, with 5 rows stored and maxCount 5, index 4 (the oldest) is removed, 4
                // remain, and the insert brings the count back to 5.
                for (int i = maxCount - 1; i < count; i++) {
                    searchKeyDao.delete(list1.get(i));
                }
            }
            SearchKey key = new SearchKey(keyWord, new Date());
            searchKeyDao.insert(key);
        }

    }

    public void delete(String keyWord) {
        // Deletes by DAO key, passing the keyword string itself as that key.
        searchKeyDao.deleteByKey(keyWord);
    }

    @Override
    public void deleteAll() {
        searchKeyDao.deleteAll();
    }
}
