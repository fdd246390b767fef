/*
 * Passes the outcome of a QueryInfo generation to a QueryResultListener, adding the stored ad unit
 * id on success.
 */
package ads.query;

import signals.QueryResultListener;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

/**
 * Forwards the result of a query info generation to a listener.
 */
public class QueryInfoForwarder extends QueryInfoGenerationCallback {

    private String adUnitId;
    private QueryResultListener listener;

    public QueryInfoForwarder(String adUnitId, QueryResultListener listener){
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    @Override
    public void onFailure(String errorMessage) {
        listener.onFailure(errorMessage);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        // The listener gets the stored id, the query string from getQuery and the QueryInfo
        // itself, while a failure passes only the message.
        listener.onSuccess(
                adUnitId,
                queryInfo.getQuery(),
                queryInfo);
    }
}
