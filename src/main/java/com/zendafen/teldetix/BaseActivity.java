/*
 * Base activity that wraps the incoming context with LocaleHelper's language context before
 * resources load, so subclasses such as ARActivity and IntroActivity start in that language.
 */
package com.zendafen.teldetix;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zendafen.teldetix.util.LocaleHelper;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        Log.d("!!@@BaseActivity", "attachBaseContext - Language : "+LocaleHelper.getLanguage(base));
        super.attachBaseContext(LocaleHelper.getLanguageContext(base));
    }
}
