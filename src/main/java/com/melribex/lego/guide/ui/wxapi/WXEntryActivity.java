/*
 * Inherits all its behaviour from WXCallbackActivity and adds none of its own.
 */
package com.melribex.lego.guide.ui.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
