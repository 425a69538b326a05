/*
 * Stand-in for androidx.activity.result.ActivityResultLauncher with the RequestPermission and
 * RequestMultiplePermissions contracts, on top of Activity.requestPermissions: launch asks for
 * the permission (or array of permissions), and the activity's answer reaches the callback as a
 * Boolean, or as a Map of each permission to whether it was granted.
 */
package activityresult;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ResultLauncher {
    public final Activity activity;
    public final boolean multiple;
    public final ResultCallback callback;
    public final int requestCode;

    public ResultLauncher(Activity activity, boolean multiple, ResultCallback callback, int requestCode) {
        this.activity = activity;
        this.multiple = multiple;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    public void launch(Object input) {
        String[] permissions = multiple ? (String[]) input : new String[] { (String) input };
        activity.requestPermissions(permissions, requestCode);
    }

    public void deliver(String[] permissions, int[] grantResults) {
        Map<String, Boolean> granted = new LinkedHashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            granted.put(permissions[i], i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        callback.onPermissionsResult(multiple ? granted : granted.get(permissions[0]));
    }
}
