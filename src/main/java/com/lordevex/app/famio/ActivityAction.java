/*
 * Dialog button action bound to MainActivity, picked by kind. Kind 0 opens this app's details
 * page in the system settings, where a permanently denied permission can be allowed.
 */
package com.lordevex.app.famio;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class ActivityAction implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity; // 동작을 실행할 액티비티

    // 생성자
    public ActivityAction(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: // 앱 설정 화면 열기
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
