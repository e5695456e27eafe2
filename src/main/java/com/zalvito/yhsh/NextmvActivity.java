/*
 * Activity that takes all its behaviour from NextmvUnityActivity; onCreate only defers to the base
 * class.
 */
package com.zalvito.yhsh;

import android.os.Bundle;

import com.nextmv.platform.android.unity.NextmvUnityActivity;

public class NextmvActivity extends NextmvUnityActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
