package com.melribex.lego.guide.ui.proguard;

/**
 * Stand-in for the social-share service's platforms, under the name the code gives them.
 */
public enum ShareMedia {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
