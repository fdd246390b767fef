package de.ellebex.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the ad for a request (GET adUrl with the parameters as query) off the main thread and
 * reports to the listener on the main thread.
 */
final class AdRequestTask
{
	interface AdRequestListener
	{
		void onResponse(AdRequestTask sender, AdRequestParams params);

		void onFailure(AdRequestTask sender, AdRequestParams params);
	}

	static final class AdRequestParams
	{
		String adUrl;
		Map<String, String> parameters;
		AdRequestListener listener;
	}

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	// response body and its character encoding
	String response;
	String encoding = "UTF-8";

	void execute(final AdRequestParams params)
	{
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final boolean ok = load(params);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (ok)
							params.listener.onResponse(AdRequestTask.this, params);
						else
							params.listener.onFailure(AdRequestTask.this, params);
					}
				});
			}
		});
	}

	private boolean load(AdRequestParams params)
	{
		HttpURLConnection connection = null;
		try {
			Uri.Builder uri = Uri.parse(params.adUrl).buildUpon();
			for (Map.Entry<String, String> parameter : params.parameters.entrySet())
				uri.appendQueryParameter(parameter.getKey(), parameter.getValue());
			connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() / 100 != 2)
				return false;
			String type = connection.getContentType();
			if (type != null && type.toLowerCase().contains("charset="))
				encoding = type.substring(type.toLowerCase().indexOf("charset=") + 8).trim();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; )
					out.write(buffer, 0, n);
			}
			response = out.toString(encoding);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
