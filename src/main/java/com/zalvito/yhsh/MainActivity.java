/*
 * Launch activity that inherits all Unity player behaviour and adds nothing to onCreate.
 */
package com.zalvito.yhsh;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
