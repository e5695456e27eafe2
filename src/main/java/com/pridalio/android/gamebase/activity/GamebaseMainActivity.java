/*
 * Unity host activity that forwards Android lifecycle callbacks to the Gamebase SDK and the
 * Singular bridge. It also turns the result of permission request 100 into a
 * "requestPermissionResult" message sent to Unity through SDKTools. Activity results go to
 * Gamebase and intents go to the Singular bridge. For permissions, onRequestPermissionsResult
 * collects the denied ones, and permissionDifferentLevel decides whether Unity hears true or
 * false.
 */
package com.pridalio.android.gamebase.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalvito.yhsh.SDKTools;
import com.singular.unitybridge.SingularUnityBridge;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.unityplugin.common.GamebasePluginUtil;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * GamebaseMainActivity는 app activity의 onActivityResult()를
 * override하기 위해 사용한다.
 */
public class GamebaseMainActivity extends UnityPlayerActivity {

    /**
     * The log prefix is built from the simple class name once per instance and is reused for every
     * warning this activity logs.
     */
    private String prefix = GamebasePluginUtil.makePrefix(GamebaseMainActivity.class.getSimpleName());

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass runs first, so the Unity player still gets the result even if Gamebase
        // throws; that exception is only logged as a warning.
        super.onActivityResult(requestCode, resultCode, data);

        try {
            Gamebase.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch intent goes through the same path as later intents, so the Singular bridge
        // also sees the intent that started the activity.
        onNewIntent(getIntent());
        Logger.e(GamebasePluginUtil.tag, "enter oncreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SingularUnityBridge.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Logger.e("toast", "enter oncreate:::" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled; results for any other code are passed to the
        // superclass and then dropped.
        switch (requestCode) {
            case 100: {
                // An empty result array sends nothing to Unity, so Unity gets no reply in that
                // case.
                if (grantResults.length > 0) {
                    int grantResult;
                    List<String> deniedPermissions = new ArrayList<>();
                    // Permissions and grantResults are parallel arrays; for grants [GRANTED,
                    // DENIED], only permissions[1] lands in deniedPermissions.
                    for (int i = 0; i < grantResults.length; i++) {
                        grantResult = grantResults[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            String permission = permissions[i];
                            deniedPermissions.add(permission);
                        }
                    }
                    // All granted reports true with an empty message; the denied branch can report
                    // true as well.
                    if (deniedPermissions.isEmpty()) {
                        SDKTools.UnitySendMessage("requestPermissionResult", true, "");
                    }
                    else {
                        /**
                         * 若拒絕權限後將不詢問，代表permissionDifferentLevel會回false
                         */
                        if (permissionDifferentLevel(deniedPermissions)) {
                            SDKTools.UnitySendMessage("requestPermissionResult", true, "");
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * 若任一拒絕權限已勾選不再詢問將回傳false
     * @param deniedPermissions String 非同意權限
     * @return true: 可再次詢問 false: 已勾選不再詢問
     */
    @SuppressLint("NewApi")
    public boolean permissionDifferentLevel(@NonNull List<String> deniedPermissions) {
        // < 6.0 return TRUE
        if (!deniedPermissions.isEmpty() && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The loop stops at the first denied permission whose rationale check is false. One
            // such permission decides the whole list.
            for (String deniedPermission : deniedPermissions) {
                Logger.e("toast", "now deniedPermission:::" + deniedPermission);
                boolean isShouldShow = shouldShowRequestPermissionRationale(deniedPermission);
                if (!isShouldShow) {
                    // The false result goes to Unity before returning, so the caller sends nothing
                    // more on this path.
                    permissionShouldShowRationale(deniedPermissions);
                    return false;
                }
            }
        }
        // Reached below API 23, or when every denied permission can still show a rationale. The
        // caller then reports true.
        return true;
    }

    public void permissionShouldShowRationale(List<String> deniedPermissions){
        // The deniedPermissions argument is not read; Unity gets only false and an empty string.
        SDKTools.UnitySendMessage("requestPermissionResult", false, "");
    }
}
