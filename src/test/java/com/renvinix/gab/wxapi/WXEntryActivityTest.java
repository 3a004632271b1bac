/*
 * Checks that WXEntryActivity, started with a callback intent, finishes during onCreate and hands
 * that exact intent to AbsWXCallbackActivity.
 */
package com.renvinix.gab.wxapi;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void handsTheCallbackToTheHostAndFinishes() {
        Intent intent = new Intent().setClassName("com.renvinix.gab", "com.renvinix.gab.wxapi.WXEntryActivity")
                .putExtra("_wxapi_command_type", 1);
        // Only create is run, so the finish must already be requested inside onCreate.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        // assertSame requires the very Intent object, not an equal copy.
        assertSame(intent, AbsWXCallbackActivity.lastCallback);
    }
}
