/*
 * Stand-in for androidx.activity.result.ActivityResultCallback as the app's libraries use it: the
 * answer of a launched request (a Map of permission to granted, a Boolean, or a ResultData).
 */
package activityresult;

public interface ResultCallback {
    void onPermissionsResult(Object result);
}
