/*
 * Adds nothing; all behaviour is inherited from the weixin OAuth callback base activity.
 */
package com.renvinix.gab.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {}
