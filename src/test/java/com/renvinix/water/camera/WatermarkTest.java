/*
 * Drives the watermark overlay through the host's calls, touches and device turns, and checks
 * where the overlay stands, how it is scaled and rotated, and what the host is told. Each test
 * starts from a freshly opened host whose page has loaded, and most tests first place the overlay
 * with setWatermark. After that call the page reports a 200 by 80 size, and every expected
 * position rests on that size. Answers to calls are read in order from host.received and events
 * from host.fired. What the overlay was asked to render is read from the last script its web view
 * evaluated.
 */
package com.renvinix.water.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvinix.water.camera.example.UniAppHost;
import com.renvinix.water.camera.widget.WatermarkContainer;
import com.renvinix.water.camera.widget.WatermarkView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkTest {

    private UniAppHost host;
    private WatermarkContainer container;
    private WatermarkView page;
    private int margin;

    @Before
    public void open() throws Exception {
        host = Pages.open();
        container = Pages.container(host);
        page = Pages.pageLoaded(host);
        // The 16 dp edge gap in pixels, rounded: at density 2 it is 32, and at density 1.5 it is
        // 24.
        margin = Math.round(16 * container.getResources().getDisplayMetrics().density);
    }

    private static JSONObject data(String style) {
        // Wraps the given style fragment and one time item into the call's argument. The JSON is
        // built by plain concatenation, so the fragment must either end in a comma or be empty.
        return JSON.parseObject("{\"data\":{" + style + "\"watermarkItemList\":[{\"code\":\"time\",\"label\":\"时间\",\"value\":\"09:30\",\"group\":\"base\"}]}}");
    }

    private void setWatermark(int gravity) throws Exception {
        host.call("setWatermark", data("\"watermarkStyle\":{\"gravity\":" + gravity + ",\"themeColor\":\"#FFFFFF\",\"opacity\":0.8,\"width\":200},"));
        // The expected corners below take this 80 as the overlay height and the style's 200 as its
        // width.
        Pages.pageReportsSize(host, 200, 80);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and metaState is 0; the event is sent straight to
        // the page, so it goes through the page's own touch handling.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        host.idle();
    }

    @Test
    public void setWatermarkPlacesTheOverlayAtItsGravityCorner() throws Exception {
        int right = container.getWidth() - margin - 200;
        int bottom = container.getHeight() - margin - 80;
        // Expected positions for gravity 1 to 4 are bottom-left, top-left, top-right and
        // bottom-right, each margin pixels from the edges. For example, a 1080 by 1920 container
        // with margin 16 puts gravity 3 at (864, 16) and gravity 4 at (864, 1824).
        int[][] corners = {{margin, bottom}, {margin, margin}, {right, margin}, {right, bottom}};
        for (int gravity = 1; gravity <= 4; gravity++) {
            setWatermark(gravity);
            assertEquals(View.VISIBLE, page.getVisibility());
            assertEquals(200, page.getWidth());
            assertEquals(corners[gravity - 1][0], page.getTranslationX(), 0.5);
            assertEquals(corners[gravity - 1][1], page.getTranslationY(), 0.5);
            // Each setWatermark call adds one answer, so the n-th call's answer is at index n - 1.
            assertEquals("success", host.received("setWatermark").get(gravity - 1));
        }
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // Only the last render is checked: it must be a call of renderWatermark whose JSON carries
        // the item's label.
        assertTrue(script, script.startsWith("javascript:renderWatermark({") && script.contains("\"label\":\"时间\""));
    }

    @Test
    public void setWatermarkWithoutStyleHidesTheOverlayAndStillAnswers() throws Exception {
        setWatermark(1);
        // An empty fragment leaves out watermarkStyle, which hides the overlay. The answer to this
        // second call sits at index 1, after the first call's answer.
        host.call("setWatermark", data(""));
        assertEquals(View.GONE, page.getVisibility());
        assertEquals("success", host.received("setWatermark").get(1));
    }

    @Test
    public void updateWatermarkRendersAgainWithoutMoving() throws Exception {
        setWatermark(1);
        float x = page.getTranslationX();
        float y = page.getTranslationY();
        // The style asks for gravity 3, yet the position taken under gravity 1 must stay put: the
        // update only renders again.
        host.call("updateWatermark", data("\"watermarkStyle\":{\"gravity\":3,\"themeColor\":\"#FF0000\"},"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("#FF0000"));
        assertEquals(x, page.getTranslationX(), 0);
        assertEquals(y, page.getTranslationY(), 0);
    }

    /** An icon of the page that fails to load: the page stays shown and renders at once. */
    @Test
    public void aFailedSubresourceLeavesThePageShownAndRendering() throws Exception {
        setWatermark(1);
        // A request that answers isForMainFrame with false. Every other method returns null, and
        // that null would fail on unboxing for any method with a primitive return, so the error
        // path may ask only isForMainFrame among those.
        WebResourceRequest icon = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? false : null);
        // The error object itself is passed as null.
        shadowOf(page).getWebViewClient().onReceivedError(page, icon, null);
        assertEquals(View.VISIBLE, page.getVisibility());
        // Had the failure hidden the page or stopped rendering, this update's colour would not
        // reach the last script.
        host.call("updateWatermark", data("\"watermarkStyle\":{\"themeColor\":\"#FF0000\"},"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("#FF0000"));
    }

    @Test
    public void resetPointAfterAZoomReturnsToTheGravityCorner() throws Exception {
        setWatermark(1);
        // A zoom of 2 must show up as the page's scale.
        container.zoom(2f);
        assertEquals(2f, page.getScaleX(), 0);
        container.resetPoint();
        assertEquals(1f, page.getScaleX(), 0);
        // Gravity 1 is bottom-left, so the reset puts the overlay back at (margin, height - margin
        // - 80).
        assertEquals(margin, page.getTranslationX(), 0.5);
        assertEquals(container.getHeight() - margin - 80, page.getTranslationY(), 0.5);
    }

    @Test
    public void tapFiresClickAndDragMovesWithinTheView() throws Exception {
        setWatermark(1);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // A down and an up at the same point count as a tap and fire onWaterMarkClick once.
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertEquals(1, host.fired("onWaterMarkClick").size());

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // A first 30 px move comes before the far one; the far point then drags the overlay past
        // the top-right corner.
        touch(MotionEvent.ACTION_MOVE, 40, 10);
        touch(MotionEvent.ACTION_MOVE, 5000, -5000);
        touch(MotionEvent.ACTION_UP, 5000, -5000);
        // The drag is clamped to the container, not to the margin: x stops at width - 200 and y at
        // 0. In a 1080 px wide container, x stops at 880.
        assertEquals(container.getWidth() - 200, page.getTranslationX(), 0.5);
        assertEquals(0, page.getTranslationY(), 0.5);
        // The count is still one, so the drag fired no click.
        assertEquals(1, host.fired("onWaterMarkClick").size());
    }

    @Test
    public void deviceTurnRotatesOverlayAndButtonsAndKeepsEachPosition() throws Exception {
        setWatermark(1);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 40, 10);
        touch(MotionEvent.ACTION_MOVE, 5000, -5000);
        touch(MotionEvent.ACTION_UP, 5000, -5000);
        float draggedX = page.getTranslationX();
        RadioGroup buttons = host.view.findViewById(R.id.radioGroup);
        for (int orientation : new int[]{90, 180, 270}) {
            Pages.turn(container, orientation);
            // At each turn the overlay rotates by minus the orientation and the buttons by 360
            // minus it; for example, 90 gives -90 for the overlay and 270 for the buttons.
            assertEquals(-orientation, page.getRotation(), 0);
            assertEquals(360 - orientation, buttons.getChildAt(0).getRotation(), 0);
            assertEquals(360 - orientation, buttons.getChildAt(2).getRotation(), 0);
        }
        Pages.turn(container, 0);
        assertEquals(0, page.getRotation(), 0);
        // Turning back to 0 keeps the dragged position at (width - 200, 0) instead of returning to
        // a gravity corner.
        assertEquals(draggedX, page.getTranslationX(), 0.5);
        assertEquals(0, page.getTranslationY(), 0.5);
    }
}
