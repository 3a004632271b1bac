/*
 * Stand-in for the uni-app SDK (the host program; not served): hands a value back to the page's callback.
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {

    void invoke(Object data);
}
