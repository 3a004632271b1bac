/*
 * Stand-in for the uni-app SDK (the host program; not served): hands a value back to the page's callback.
 * The host releases a callback once invoke has handed it a value; invokeAndKeepAlive keeps it for more.
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
