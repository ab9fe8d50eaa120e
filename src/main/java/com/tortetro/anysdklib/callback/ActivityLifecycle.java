/*
 * Declares one method for each Android Activity lifecycle and result callback, with the same
 * parameters as the platform's Activity methods, so one implementer can receive all of these
 * events.
 */
package com.tortetro.anysdklib.callback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ActivityLifecycle {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
