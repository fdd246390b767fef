/*
 * Shows a splash layout and, after 1.5 seconds, starts MirrorlinkActivity with this intent's
 * action and extras, then finishes, so LAUNCH or TERMINATE reaches the main screen.
 */
package de.lansavia.clevertanken.mirrorlink.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import de.lansavia.clevertanken.R;

import mirrorlinkui.SystemUiHelper;

import viewstyle.ViewStyler;

public class SplashScreenActivity extends AppCompatActivity
{
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private void startMirrorlinkActivity()
  {
    Intent mirrorlinkActivityIntent = new Intent(this, MirrorlinkActivity.class);
    // The action is passed on because MirrorlinkActivity decides from it whether to start or
    // close.
    mirrorlinkActivityIntent.setAction(getIntent().getAction());
    if(getIntent().getExtras() != null)
      mirrorlinkActivityIntent.putExtras(getIntent().getExtras());
    startActivity(mirrorlinkActivityIntent);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    SystemUiHelper.hideSystemUi(this);
    SystemUiHelper.applyWindowFlags(this);
    this.setContentView(R.layout.mirrorlink_activity_splash_screen);
    ViewStyler.apply(
        ((ViewGroup)this.findViewById(android.R.id.content))
            .getChildAt(0),
        true);
    this.mainHandler.postDelayed(() -> {
      startMirrorlinkActivity();
    }, 1500);
  }

  @Override
  protected void onDestroy()
  {
    // Dropping the pending task stops the delayed start if the splash closes within 1.5 seconds.
    this.mainHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
}
