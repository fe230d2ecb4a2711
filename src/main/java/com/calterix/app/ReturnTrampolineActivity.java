/*
 * Starts MainActivity on top of its task and finishes itself at once, suppressing the open and
 * close animations through the API that matches the running Android version.
 */
package com.calterix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

/**
 * 不展示任何内容：立刻拉起 MainActivity 并 [finish]，不播放切换动画。
 */
public final class ReturnTrampolineActivity extends ComponentActivity {
  public static final int $stable = 0;

  @Override  
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent to = new Intent(this, MainActivity.class);
    // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity instead of stacking a new
    // one, and NEW_TASK allows the start from this context.
    to.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    int api = Build.VERSION.SDK_INT;
    // From API 34 on, transitions are overridden before startActivity and again before finish.
    // Older versions instead call overridePendingTransition right after startActivity.
    if (api >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, 0, 0);
    startActivity(to);
    if (api < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) overridePendingTransition(0, 0);
    if (api >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0);
    finish();
  }
}
