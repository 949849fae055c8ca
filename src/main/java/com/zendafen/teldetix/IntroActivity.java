/*
 * Entry screen that applies an optional "lang" extra, asks for a set of permissions through
 * TedPermission and, once they are granted, sets the request header and opens NaviMainActivity
 * with the caller's own intent. When NaviMainActivity returns, an OK result with data is passed
 * back to this activity's caller and the activity finishes either way. A denial only shows a
 * toast, and nothing is launched.
 */
package com.zendafen.teldetix;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.zendafen.teldetix.network.HRequestConstants;
import com.zendafen.teldetix.util.LocaleHelper;

import java.util.ArrayList;

public class IntroActivity extends BaseActivity {

    private final String TAG = "!!@@"+IntroActivity.class.getSimpleName();

    /**
     * Registered as a field initializer so it exists before the activity starts, which
     * registerForActivityResult needs. Only RESULT_OK with non-null data is forwarded, reusing the
     * returned intent with its result_type and result_id; any other outcome finishes with the
     * default result.
     */
    ActivityResultLauncher<Intent> mIntroActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent intent = result.getData();
                        if(intent != null){
                            String result_type = intent.getStringExtra("result_type");
                            String result_id = intent.getStringExtra("result_id");
                            Log.i(TAG, "onActivityResult : " + result_type + ", " + result_id);
                            setResult(RESULT_OK, intent);
                        }
                    }
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String language = getIntent().getStringExtra("lang");
        Log.i(TAG, "getIntent - language : "+language);
        // A missing or empty "lang" leaves the language untouched; this activity's own context was
        // already built in attachBaseContext before onCreate.
        if(!TextUtils.isEmpty(language)) LocaleHelper.setLanguage(this, language);

        // The caller's intent, with all its extras, is retargeted to NaviMainActivity; setFlags
        // replaces any flags the caller set with CLEAR_TOP alone.
        Intent intent = getIntent();
        intent.setClass(this, NaviMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

                // Header is set before NaviMainActivity opens, so its requests carry it.
                HRequestConstants.getInstance().setHeader("1.0.0", "Android", "YOUR_APP_KEY");
                mIntroActivityResultLauncher.launch(intent);
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                // On denial the activity stays open without launching; the toast lists the denied
                // permissions.
                Toast.makeText(IntroActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        };

        // check() asks for every listed permission at once and reports to the listener once with
        // the combined result.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setRationaleTitle("권한 확인")
                .setRationaleMessage("앱을 사용하는데 필요한 권한을 확인합니다.")
                .setDeniedTitle("Permission denied")
                .setDeniedMessage(
                        "권한을 거부하는 경우 앱을 정상적으로 사용할 수 없습니다.\n\n설정 화면에서 권한을 활성화 해주세요.")
                .setGotoSettingButtonText("setting")
                .setPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE
                )
                .check();
    }
}
