/*
 * Android helpers for a reused short toast, distance text, completing image URLs, the app's
 * version name and the telephony device id. The static mToast is shared state, so later messages
 * replace the text of one toast.
 */
package com.jalveno.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utils {

	private static Toast mToast = null;
	
	public static void toast(Context context, String msg) {
		// The context from the first call creates the toast; later calls only change its text and
		// duration.
		if(mToast == null) {
			mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		
		mToast.show();
	}
	
	public static String getDistanceText(double distance) {
		String text;
		// Below 1 the value is shown in metres: formatted to three decimals, multiplied by 1000
		// and truncated, e.g. 0.5 → "0.500" → 500.0 → "500m". US symbols keep "." as the separator
		// so parseDouble can read it.
		if(distance < 1){
			DecimalFormat df = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
			
			double tvLength1 = Double.parseDouble(df.format(distance)) * 1000;
	        
			text = (int)tvLength1 + "m";
			
		} else {
			// At 1 or above, one decimal in the default locale, e.g. 12 → "12.0km".
			DecimalFormat df = new DecimalFormat("0.0");
		
			text = df.format(distance) + "km";
		}
		
		return text;
	}
	
	public static String getUserPic(String userPic) {
		String user_pic = userPic;
		
		// Any value without "http:" or "https:" is treated as a path on the image server. A null
		// userPic throws NullPointerException.
		if(user_pic.indexOf("http:") < 0 && user_pic.indexOf("https:") < 0) {
			user_pic = MGMConstants.MGM_API_IMAGE_SERVER + userPic;
		}
		
		return user_pic;
	}
	
	public static String getVersion(Context context) {

		PackageManager manager;

		PackageInfo info = null;

		// Stays "0" if the package lookup throws.
		String version = "0";

		try {

			manager = context.getPackageManager();

			info = manager.getPackageInfo(context.getPackageName(), 0);

			version = info.versionName;

		} catch (Exception e) {

			e.printStackTrace();

		}

		return version;

	}
	public static String getDeviceId(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(
                Context.TELEPHONY_SERVICE);

        return tm.getDeviceId();

    }
}
