/*
 * A transparent, software-rendered WebView that hosts a watermark page and passes messages both
 * ways. Calls meant for the page are queued until onPageFinished flushes them, and after a
 * successful load they run at once. The page answers through the nativeWatermark bridge, and a
 * watermarkSize reply resizes or notifies, then shows the view. Load status moves through loadUrl,
 * reload, onPageFinished and onReceivedError, and renderWatermark reloads a failed page before
 * sending.
 */
package com.renvinix.water.camera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.lifecycle.MutableLiveData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WatermarkView extends WebView {

    public interface OnWebMessageListener {
        void onMessage(Object object);
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height, int oldW, int oldH);
    }

    public JSONObject styleInfo;
    private OnWebMessageListener mOnWebMessageListener;
    private OnSizeChangedListener mOnSizeChangedListener;

    /**
     * Holds window.devicePixelRatio, read after each page finish; a new value is posted only when
     * it differs from the current one.
     */
    public MutableLiveData<Float> mRatio = new MutableLiveData<>();


    /**
     * 页面加载前，用以存放向JS发送的消息，当页面加载结束后，统一发送消息给js。
     */
    private List<String[]> messageQueue;

    /**
     * INIT before any load, LOADING from loadUrl or reload, FAILED from a main-frame error,
     * SUCCESS from onPageFinished unless the load already failed.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_LOAD_FAILED = 2;
    private static final int STATUS_LOAD_SUCCESS = 3;
    /**
     * Read and written only through the synchronized accessors below.
     */
    private volatile int mPageLoadStatus = STATUS_INIT;

    @IntDef({STATUS_INIT, STATUS_LOADING, STATUS_LOAD_FAILED, STATUS_LOAD_SUCCESS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadStatus {

    }

    private static final String TAG = "CameraWatermark";


    private static final String SP_KEY_PIXEL_RATIO = "sp_pixel_ratio";


    public WatermarkView(Context context) {
        this(context, null);
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(Color.TRANSPARENT);

        // getBackground can return null, hence the check.
        if (getBackground() != null) {
            getBackground().setAlpha(0);
        }

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The callback gets the result as JSON text, so "2.75" parses to 2.75f; a
                // non-numeric result such as "null" throws and is ignored, leaving mRatio
                // unchanged.
                evaluateJavascript("javascript:(function(){" + "return window.devicePixelRatio" + "})()", value -> {
                    try {
                        float ratio = Float.parseFloat(value);

                        if (mRatio.getValue() == null || !mRatio.getValue().equals(ratio)) {
                            mRatio.postValue(ratio);
                        }

                    } catch (Exception e) {
                    }
                });

                // onPageFinished can still fire after a main-frame error, so without this check a
                // failed load would be marked successful.
                if (getPageLoadStatus() != STATUS_LOAD_FAILED) {
                    setPageLoadStatus(STATUS_LOAD_SUCCESS);
                }

                // Queued calls run in the order they were queued, in the same form sendMessageToJs
                // uses; clearing afterwards keeps any call from being sent twice.
                if (messageQueue != null) {
                    for (String[] msg : messageQueue) {
                        String function = msg[0];
                        String args = msg[1];
                        evaluateJavascript("javascript:" + function + "(" + args + ",'*')", null);
                    }
                    messageQueue.clear();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Only the page itself failing counts, not one of its resources such as an icon.
                // The view stays hidden until the page reports a watermarkSize message.
                if (request.isForMainFrame()) {
                    setVisibility(GONE);
                    setPageLoadStatus(STATUS_LOAD_FAILED);
                }
            }
        });
        getSettings().setJavaScriptEnabled(true);

        // Exposes WatermarkJSInterface to the page as window.nativeWatermark, so the page calls
        // nativeWatermark.postMessage with a JSON string.
        addJavascriptInterface(new WatermarkJSInterface(), "nativeWatermark");

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setDisplayZoomControls(false);
        getSettings().setAllowContentAccess(true);

        getSettings().setAllowFileAccess(true);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setAllowFileAccessFromFileURLs(true);

        // Passing true also drops disk-cached files, so the page is fetched again rather than
        // served from cache.
        clearCache(true);
    }

    synchronized private void setPageLoadStatus(@LoadStatus int status) {
        mPageLoadStatus = status;
    }

    synchronized private @LoadStatus
    int getPageLoadStatus() {
        return mPageLoadStatus;
    }

    @Override
    public void loadUrl(String url) {
        // Set before loading so calls made during the load are queued instead of run against a
        // page not yet ready.
        setPageLoadStatus(STATUS_LOADING);
        super.loadUrl(url);
    }

    @Override
    public void reload() {
        // Also replaces a FAILED status; otherwise onPageFinished would never set SUCCESS after a
        // retry and queued calls would never be run directly.
        setPageLoadStatus(STATUS_LOADING);

        super.reload();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public OnWebMessageListener getOnWebMessageListener() {
        return mOnWebMessageListener;
    }

    public void setOnWebMessageListener(OnWebMessageListener onWebMessageListener) {
        this.mOnWebMessageListener = onWebMessageListener;
    }

    public OnSizeChangedListener getOnSizeChangedListener() {
        return mOnSizeChangedListener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.mOnSizeChangedListener = onSizeChangedListener;
    }


    /**
     * Bridge methods run on a WebView background thread, not the UI thread, so listener callbacks
     * and view changes are posted. Example message:
     * {"type":"watermarkSize","data":{"width":300,"height":80}}.
     */
    class WatermarkJSInterface {
        @JavascriptInterface
        public void postMessage(String message) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String type = jsonObject.optString("type");
                JSONObject data = jsonObject.optJSONObject("data");

                handleJsMessage(type, data);

            } catch (JSONException e) {
                e.printStackTrace();

            } finally {
                // In finally, so the raw message reaches the listener even when it fails to parse
                // as JSON.
                post(() -> {
                    if (mOnWebMessageListener != null) {
                        mOnWebMessageListener.onMessage(message);
                    }
                });
            }
        }
    }

    /**
     * Builds a JS object literal: data text starting with { or [ goes in raw, other text is
     * single-quoted, and null data becomes null. Example: type "x", data "abc" gives
     * {type:'x',data:'abc'}.
     */
    private void postMessageToJs(String type, Object data) {
        String dataStr;
        if (data != null) {
            dataStr = data.toString();
        } else {
            dataStr = null;
        }
        String message = "{" +
                "type:'" + type + '\'' +
                ",data:" + (((dataStr == null || dataStr.startsWith("{") || dataStr.startsWith("[")) ? dataStr : ("'" + dataStr + "'"))) +
                '}';

        post(() -> {
            if (getPageLoadStatus() == STATUS_LOAD_SUCCESS) {
                evaluateJavascript("javascript:postMessage(" + message + ",'*')", null);

            } else {
                if (messageQueue == null) {
                    messageQueue = new ArrayList<>();
                }
                messageQueue.add(new String[]{"postMessage", message});
            }
        });
    }

    /**
     * Only watermarkSize is handled; the whole data object is kept in styleInfo, and a missing
     * width or height reads as 0.
     */
    private void handleJsMessage(String type, JSONObject data) {
        if ("watermarkSize".equals(type)) {
            styleInfo = data;
            int width = data.optInt("width");
            int height = data.optInt("height");

            // A size listener takes priority over resizing the view itself; the fallback cast
            // requires a FrameLayout parent. Showing the view also undoes the GONE set after a
            // failed load.
            post(() -> {
                if (mOnSizeChangedListener != null) {
                    mOnSizeChangedListener.onSizeChanged(width, height, getWidth(), getHeight());
                } else {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
                    lp.width = width;
                    lp.height = height;

                    setLayoutParams(lp);
                }

                setVisibility(VISIBLE);
            });
        }
    }

    /**
     * After a failure, reload sets LOADING first, so the message below is queued and sent once the
     * page finishes loading.
     */
    public void renderWatermark(String content) {
        if (getPageLoadStatus() == STATUS_LOAD_FAILED) {
            reload();
        }
        sendMessageToJs("renderWatermark", content);
    }

    /**
     * args is inserted verbatim, so it must be a valid JS expression; content {"a":1} becomes
     * renderWatermark({"a":1},'*').
     */
    private void sendMessageToJs(String functionName, String args) {
        post(() -> {
            if (getPageLoadStatus() == STATUS_LOAD_SUCCESS) {
                evaluateJavascript("javascript:" + functionName + "(" + args + ",'*')", null);

            } else {
                if (messageQueue == null) {
                    messageQueue = new ArrayList<>();
                }
                messageQueue.add(new String[]{functionName, args});
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mOnSizeChangedListener != null) {
            mOnSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
