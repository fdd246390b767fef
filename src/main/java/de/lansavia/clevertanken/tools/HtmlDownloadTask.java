/*
 * Downloads a page as text in the background of AsyncTaskV2 and passes it to a listener.
 * onPreExecute calls listener.onStart, then doInBackground runs downloadHtml with the first URL.
 * onPostExecute hands a non-null result to onSuccess. A failed download reaches the listener only
 * through the earlier onStart.
 */
package de.lansavia.clevertanken.tools;

import de.lansavia.clevertanken.base.tools.AsyncTaskV2;

import app.log.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HtmlDownloadTask extends AsyncTaskV2 {
   private static final String TAG;
   private final HtmlDownloadTask.DownloadListener listener;

   static {
      TAG = "k";
   }

   public HtmlDownloadTask(HtmlDownloadTask.DownloadListener listener) {
      this.listener = listener;
   }

   protected String downloadHtml(String... urls) {
      try {
         String urlString = urls[0];
         URL url = new URL(urlString.startsWith("http://") && System.getProperty("clevertanken.backend.url") == null ? urlString.replace("http://", "https://") : urlString);
         DebugLog.debug(TAG, "trying to load url: " + urlString);
         HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
         urlConnection.setRequestMethod("GET");
         urlConnection.setRequestProperty("Accept", "text/html");
         DebugLog.debug(TAG, "response code: " + urlConnection.getResponseCode());
         // Handles one 302 by hand: it reads the Location header, drops the connection and repeats
         // the GET against the new URL.
         if (urlConnection.getResponseCode() == 302) {
            String location = urlConnection.getHeaderField("Location");
            DebugLog.debug(TAG, "redirect to: " + location);
            urlConnection.disconnect();
            url = new URL(location);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Accept", "text/html");
            DebugLog.debug(TAG, "status code after redirect: " + urlConnection.getResponseCode());
         }

         // Only a 2xx response is read; any other status, or a caught exception, gives null.
         if (urlConnection.getResponseCode() >= 200 && urlConnection.getResponseCode() < 300) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            try {
               StringBuilder contentBuilder = new StringBuilder();

               String line;
               // Each line gets a trailing "\n", so the result ends with a newline even if the
               // body did not.
               while((line = reader.readLine()) != null) {
                  contentBuilder.append(line);
                  contentBuilder.append("\n");
               }

               return contentBuilder.toString();
            } finally {
               reader.close();
               urlConnection.disconnect();
            }
         }
      } catch (MalformedURLException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

      return null;
   }

   @Override
   protected Object doInBackground(Object[] urls) {
      return this.downloadHtml((String) urls[0]);
   }

   protected void onDownloaded(String htmlContent) {
      DebugLog.debug(TAG, "html downloader result: " + htmlContent);
      // A null result from a failed download calls no listener method.
      if (this.listener != null && htmlContent != null) {
         this.listener.onSuccess(htmlContent);
      }

   }

   @Override
   protected void onPostExecute(Object result) {
      this.onDownloaded((String)result);
   }

   @Override
   protected void onPreExecute() {
      if (this.listener != null) {
         this.listener.onStart();
      }

   }

   public interface DownloadListener {
      void onStart();

      void onSuccess(String html);
   }
}
