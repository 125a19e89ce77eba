/*
 * Checks StringUtil's number parsing, formatting and map printing. It also checks that
 * AndroidUtil.isLocateForeign answers false when the device id is refused despite a granted
 * permission.
 */
package com.seldeno.sdk.g003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.seldeno.sdk.comm.util.AndroidUtil;
import com.seldeno.sdk.comm.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/** 003's comm.util helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void stringUtilTakesDecimalsBigNumbersAndNullMapValues() {
        assertEquals(42, StringUtil.toInt("42"));
        // Decimals are cut to their integer part and exponents are read, so "1e3" gives 1000. A
        // value past the int range gives 0 rather than wrapping.
        assertEquals(1, StringUtil.toInt("1.5"));
        assertEquals(1000, StringUtil.toInt("1e3"));
        assertEquals(0, StringUtil.toInt("3000000000"));

        // Values are shown in units of ten thousand with trailing zeros dropped: 10500 is 1.05,
        // 1209000 is 120.9 and 15000 is 1.5.
        assertEquals("1.05万", StringUtil.formatNumber(10500));
        assertEquals("120.9万", StringUtil.formatNumber(1209000));
        assertEquals("1.5万", StringUtil.formatNumber(15000));

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("a", null);
        map.put("b", "2");
        // A null value prints as "null" and every pair ends with '|'. LinkedHashMap keeps the
        // order the expected string needs.
        assertEquals("a=null|b=2|", StringUtil.MapToString(map));
    }

    /** The app holds READ_PHONE_STATE, but the system (API 29 and later) refuses it the device id. */
    @Test
    public void locateForeignIsFalseWhenTheDeviceIdIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = new String[] {Manifest.permission.READ_PHONE_STATE};
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        try {
            assertFalse(AndroidUtil.isLocateForeign(app));
        } finally {
            // Restores the shadow's permission flag even when the assertion fails.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(true);
        }
    }
}
