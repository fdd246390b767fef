/*
 * Copies a text to the system clipboard and confirms the copy with a short toast. Callers either
 * start the service directly with the intent from createCopyIntent, or launch the nested activity
 * through createQuickStartIntent or createAddressIntent. That activity copies both extras into a
 * service intent when it starts and then finishes at once. Both kinds of intent carry the text and
 * the message under the same two extra keys. The service handles one start command: it writes the
 * clip, shows the toast and stops itself.
 */
package de.lansavia.clevertanken.base.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import de.lansavia.clevertanken.backend.tanken.model.marker.HasAddress;

import app.resid.StringIds;

public class CopyToClipboardService extends Service {
	
	/**
	 * onStartCommand checks for this action, and intents without it fall through to the default
	 * Service handling.
	 */
	public static String ACTION_COPY_TO_CLIPBOARD = "de.mobilesoftware.copytoclipboard";
	public static String EXTRA_DATA = "extra.data";
	public static String EXTRA_SUCCESS_MESSAGE = "extra.success_message";
	
	/**
	 * The intent targets the activity rather than the service, so it can be used wherever an
	 * activity launch is expected; the activity then starts the service.
	 */
	public static Intent createQuickStartIntent(Context context, String data, String successMessage) {
		Intent quickStartIntent = new Intent(context, QuickStartCopyToClipboardActivity.class);
		quickStartIntent.putExtra(EXTRA_DATA, data);
		quickStartIntent.putExtra(EXTRA_SUCCESS_MESSAGE, successMessage);
		return quickStartIntent;
	}
	
	/**
	 * Copies the item's address and uses the localized "address copied" string as the toast text.
	 */
	public static Intent createAddressIntent(Context context, HasAddress data) {
		return createQuickStartIntent(context, data.getAddress(), context.getString(StringIds.stringAddressCopied));
	}
	
	public static Intent createCopyIntent(Context context, String text, String successMessage) {
		final Intent intent = new Intent(context, CopyToClipboardService.class);
		intent.setAction(ACTION_COPY_TO_CLIPBOARD);
		intent.putExtra(EXTRA_DATA, text);
		intent.putExtra(EXTRA_SUCCESS_MESSAGE, successMessage);
		return intent;
	}

	/**
	 * The text serves as both the clip label and the clip content. If the clipboard service is
	 * unavailable, nothing is copied and no toast appears, but the service still stops itself.
	 */
	private void copyToClipboard(String text, String successMessage) {
		ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		
		if (clipBoard != null) {
			final ClipData clip = ClipData.newPlainText(text, text);
			clipBoard.setPrimaryClip(clip);
			
			Toast.makeText(this, successMessage, Toast.LENGTH_SHORT).show();
		}
		
		stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The system may pass a null intent when it restarts a service. Returning START_NOT_STICKY
		// after a handled copy keeps the service from being restarted without an intent.
		if (intent != null && ACTION_COPY_TO_CLIPBOARD.equals(intent.getAction())) {
			
			copyToClipboard(intent.getStringExtra(EXTRA_DATA), intent.getStringExtra(EXTRA_SUCCESS_MESSAGE));
			
			return START_NOT_STICKY;
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Binding is not supported, and returning null refuses bind requests.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The activity has no layout. In onStart it only forwards its own two extras to the service
	 * and finishes immediately.
	 */
	public static class QuickStartCopyToClipboardActivity extends AppCompatActivity {

		@Override
		protected void onStart() {
			super.onStart();

			startService(createCopyIntent(this, getIntent().getStringExtra(EXTRA_DATA), getIntent().getStringExtra(EXTRA_SUCCESS_MESSAGE)));
			finish();
		}
	}
}
