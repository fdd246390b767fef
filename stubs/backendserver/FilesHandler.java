/*
 * Stand-in backend, files under the host root: logos and campaign images (/static/..., a
 * placeholder PNG), coupon, banner and deal pages (/coupons/NAME.html, /static/campaigns/NAME.html
 * from data/html/), news pages and
 * the ad tracking URLs (/track/..., counted).
 */
package backendserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backendserver.BackendServer.Request;
import backendserver.BackendServer.Response;

public final class FilesHandler implements BackendServer.Handler {

    /** Hits per tracking path and query, e.g. "/track/impression?id=news-list-1". */
    public static final Map<String, Integer> TRACKING_HITS = new ConcurrentHashMap<>();

    @Override
    public Response handle(Request r) {
        String p = r.path;
        if (p.startsWith("/static/") && (p.endsWith(".png") || p.endsWith(".jpg"))) {
            return new Response(200, "image/png", BackendServer.dataBytes("placeholder.png"), null);
        }
        if (p.startsWith("/coupons/") || p.startsWith("/news/") || p.startsWith("/static/") && p.endsWith(".html")) {
            String name = p.substring(p.lastIndexOf('/') + 1);
            byte[] html = BackendServer.dataBytes("html/" + name);
            if (html == null && p.startsWith("/news/")) {
                html = BackendServer.dataBytes("html/coupon.html");
            }
            return html == null ? null : new Response(200, "text/html; charset=utf-8", html, null);
        }
        if (p.startsWith("/track/")) {
            TRACKING_HITS.merge(p + (r.rawQuery != null ? "?" + r.rawQuery : ""), 1, Integer::sum);
            return Response.empty(200);
        }
        return null;
    }
}
