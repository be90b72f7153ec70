package com.mu77.aam2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The build's channel: the application meta-data CHANNEL of the manifest.
 */
public class ChannelUtil
{
	public static String getChannel(Context context) throws PackageManager.NameNotFoundException
	{
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		return info.metaData.getString("CHANNEL");
	}
}
