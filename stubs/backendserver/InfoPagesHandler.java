/*
 * Stand-in for the web host of the info pages (imprint and privacy, per drive) that HtmlDownloader
 * loads: /impressum_mobil_{ct,cl} and /datenschutz_mobil_{ct,cl}, from data/pages/.
 */
package backendserver;

public final class InfoPagesHandler implements BackendServer.Handler {

    @Override
    public BackendServer.Response handle(BackendServer.Request request) {
        String name = request.path.substring(1);
        if (!name.matches("(impressum|datenschutz)_mobil_(ct|cl)")) {
            return null;
        }
        byte[] html = BackendServer.dataBytes("pages/" + name + ".html");
        return html == null ? null : new BackendServer.Response(200, "text/html; charset=utf-8", html, null);
    }
}
