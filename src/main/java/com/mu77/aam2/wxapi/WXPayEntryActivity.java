package com.mu77.aam2.wxapi;

/**
 * Called by the WeChat app with pay answers; WXEntryActivity passes them on.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
