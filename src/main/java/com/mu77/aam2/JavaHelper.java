/*
 * Exposes static queries about the app, device, network and clipboard, plus sign-in pass-through
 * calls. init stores the Cocos2dx activity in a static field, and the package, device ID, channel,
 * network, carrier and clipboard methods all read it, so init must run before them. getDeviceName,
 * getSystemVersion, singIn and singOut do not use it. The version, build, device ID, channel and
 * network queries catch failures and return defaults such as "none", "unknown", "demo" or 0
 * instead of throwing.
 */
package com.mu77.aam2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.PlatformSDK;

public class JavaHelper
{
	private static final String TAG = "JavaHelper";
	
	/**
	 * Null until init runs; before that, getBuildString, getVersionString, getPackageName and the
	 * carrier and clipboard methods throw NullPointerException, since they catch nothing or only
	 * NameNotFoundException.
	 */
	private static Cocos2dxActivity context = null;
	private static ClipboardManager mClipboard;
	
	public static void init(Activity activity, Bundle savedInstanceState)
	{
		// The cast requires the host activity to be a Cocos2dxActivity; any other Activity throws
		// ClassCastException here.
		context = (Cocos2dxActivity)activity;
		mClipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
	}
	
	/**
	 * Returns the installed versionCode as a decimal string, so versionCode 42 gives "42"; if the
	 * package lookup throws NameNotFoundException the result stays "none".
	 */
	public static String getBuildString()
	 {
	 	String buildStr = "none";
	 	try 
	 	{
	 		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			buildStr = String.valueOf(info.versionCode);
		}
	 	catch (PackageManager.NameNotFoundException e)
	 	{
	 		e.printStackTrace();
	 	}
		return buildStr;
	 }
	
	 /**
	  * Same package lookup as getBuildString but returns versionName, falling back to "none" when
	  * the lookup throws.
	  */
	 public static String getVersionString()
	 {
	 	String versionStr = "none";
	 	try 
	 	{
	 		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionStr = info.versionName;
		}
	 	catch (PackageManager.NameNotFoundException e)
	 	{
	 		e.printStackTrace();
	 	}
		return versionStr;
	 }
	 
	 public static String getDeviceName()
	 {
	 	// Brand and model joined by a single space.
	 	return Build.BRAND + " " + Build.MODEL;
	 }
	 
	 public static String getDeviceId()
	 {
		 String androidId = "unknown";
		 try 
		 {
			 androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			 // One specific ANDROID_ID value is mapped to "unknown", as is any exception from the
			 // lookup, so callers see a single placeholder for both cases.
			 if ("9774d56d682e549c".equals(androidId)) 
			 {
				 androidId = "unknown";
			 }
		 } 
		 catch (Exception e) {}
		 
		 return androidId;
	 }
	 
	 public static String getSystemVersion()
	 {
	 	return Build.VERSION.RELEASE;
	 }
	 
	 public static String getChannelName()
	 {
	 	String channel = "demo";
	 	try 
	 	{
			// Any exception from ChannelUtil leaves the default "demo".
			channel = ChannelUtil.getChannel(context);
		}
	 	catch (Exception e)
	 	{
			e.printStackTrace();
		}
	 	return channel;
	 }
	 
	 public static String getPackageName()
	 {
		 return context.getPackageName();
	 }
	 
	/**
	 * Maps the active connection to a NetworkStatus and returns its ordinal, so Wi-Fi gives 1,
	 * HSPA gives 3 and LTE gives 4. A missing, unavailable or disconnected network, a type other
	 * than Wi-Fi or mobile, an unlisted mobile subtype, or any exception all give 0.
	 */
	public static int getNetworkStatus()
	{
		NetworkStatus type = NetworkStatus.NotReachable;
		try
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = connectivityManager.getActiveNetworkInfo();
			if (network != null && network.isAvailable() && network.isConnected())
			{
				int nType = network.getType();
				if (nType == ConnectivityManager.TYPE_WIFI)
				{
					type = NetworkStatus.ReachableViaWifi;
				}
				else if (nType == ConnectivityManager.TYPE_MOBILE)
				{
					TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					switch (telephonyManager.getNetworkType()) 
					{
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:
							type = NetworkStatus.ReachableVia2G;
							break;
							
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							type = NetworkStatus.ReachableVia3G;
							break;
							
						case TelephonyManager.NETWORK_TYPE_LTE:
							type = NetworkStatus.ReachableVia4G;
							break;
							
						default:
							type = NetworkStatus.NotReachable;
							break;
					}
				}
			} 
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return type.ordinal();
	}
	
	public static String getCarrierName()
	{
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getNetworkOperatorName();
	}
	
	public static String getCarrierCode()
	{
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getNetworkOperator();
	}
	
	/**
	 * Replaces the system clipboard's primary clip with an unlabelled plain-text clip.
	 */
	public static void setPasteboardStr(String value)
	{
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText(null, value));
	}
	
	public static String getPasteboardStr()
	{
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the first item of the primary clip is read; an empty clipboard also gives an empty
		// string.
		if (cmb.hasPrimaryClip())
		{
			// non-text clips (e.g. images or URIs) have no text
			CharSequence text = cmb.getPrimaryClip().getItemAt(0).getText();
			return text != null ? text.toString() : "";
		}
		return "";
	}
	
	/**
	 * Logs the platform id and forwards it unchanged to PlatformSDK.signIn.
	 */
	public static void singIn(int platform)
	{
		System.out.println("javaSignIn" + platform);
		PlatformSDK.signIn(platform);
	}
		
	public static void singOut(int platform)
	{
		System.out.println("javaSignOut" + platform);
		PlatformSDK.signOut(platform);
	}
	 
	/**
	* native call 
	* native 代码 dispatchEvent 回调 lua
	*/
	public static native void dispatchEvent(int result);

	 /**
	  * Constant order is significant because getNetworkStatus returns ordinal(), so inserting or
	  * reordering constants changes the integers callers receive.
	  */
	 public enum NetworkStatus
	 {
		NotReachable,	//网络未连接
		ReachableViaWifi,	//wifi连接
		ReachableVia2G,	//2g连接
		ReachableVia3G,//3g链接
		ReachableVia4G //4g连接
	}
}
