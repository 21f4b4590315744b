// Stand-in for AMap's POI search (stubs/, see README): the served one needs AMap's servers. This
// finds the places of PlaceList whose title contains the keyword, the query's page of them (pages
// count from 1), and answers on the main thread with AMap's success code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (String[] place : PlaceList.places()) {
            if (place[PlaceList.TITLE].contains(query.keyword)) {
                found.add(new PoiItem(place));
            }
        }
        int from = Math.min(found.size(), (query.pageNum - 1) * query.pageSize);
        int to = Math.min(found.size(), from + query.pageSize);
        PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, to)));
        new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(result, 1000));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** The category and the city are not modelled: the list is searched whole. */
    public static class Query {
        private final String keyword;
        private int pageSize;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }
}
