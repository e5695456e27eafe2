/*
 * Build placeholder, not a stand-in: only lets LaunchActivity compile until issue 8 brings the
 * real AldaTiaThirdPay into the build. Delete this file then (a duplicate class error says when).
 */
package com.aldatia.thirdpay;

import android.app.Activity;

public class AldaTiaThirdPay extends Activity {
}
