/*
 * Stand-in for the WebView's renderer (a browser engine is not rebuilt): Robolectric's WebView hands its
 * frame and layout params to a view delegate that does nothing, so it never gets a size. This shadow keeps
 * the rest of Robolectric's WebView and gives it what the engine's delegate does: the frame and layout
 * params a View takes. It draws nothing, so the watermark's pixels stay empty.
 */
package com.renvinix.water.camera.device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(WebView.class)
public class ShadowRendererWebView extends ShadowWebView {

    @RealObject
    private WebView webView;

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewReflector.class, webView).setFrame(left, top, right, bottom);
    }

    @Implementation
    protected void setLayoutParams(ViewGroup.LayoutParams params) {
        reflector(ViewReflector.class, webView).setLayoutParams(params);
    }

    @ForType(View.class)
    interface ViewReflector {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);

        @Direct
        void setLayoutParams(ViewGroup.LayoutParams params);
    }
}
