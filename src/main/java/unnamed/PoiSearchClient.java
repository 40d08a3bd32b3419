/*
 * Wraps a POI search object built from a keyword, type and city code query. PoiQueryBuilder
 * creates the query, and its setters change that query in place. The client then runs the search
 * either blocking, returning the result, or asynchronously.
 */
package unnamed;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

public class PoiSearchClient {
    PoiSearch search;

    public PoiSearchClient(Context context, PoiQueryBuilder builder){
        try {
            search = new PoiSearch(context, builder.getQuery());
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /***return poi search **/
    public PoiSearch getSearch() {
        return search;
    }

    /**POI查询*/
    public PoiResult doSearch() throws AMapException {
        // Blocks until the result arrives and passes on the library's AMapException.
        return search.searchPOI();
    }

    public void doSearchAsync(){
        // Returns nothing here; results go to whatever listener is registered on the object
        // returned by getSearch.
        search.searchPOIAsyn();
    }

    public void setSearchBound(PoiSearch.SearchBound bound) {
        search.setBound(bound);
    }


    public static class PoiQueryBuilder {
        private final PoiSearch.Query query;

        public PoiQueryBuilder(String keyWord, String type,String cityCode) {
            query = new PoiSearch.Query(keyWord,type,cityCode);
        }

        public PoiSearch.Query getQuery() {
            return query;
        }

        public void setExtensions(String extensions) {
            query.setExtensions(extensions);
        }

        public void setPageNum(int page) {
            query.setPageNum(page);
        }

        public void setPageSize(int pageSize) {
            query.setPageSize(pageSize);
        }
    }



}
