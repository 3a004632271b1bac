/*
 * A FrameLayout that hosts one WatermarkView (a WebView subclass) and places it by translation,
 * scale and rotation. Device orientation snaps to 0, 90, 180 or 270. Each of those angles has its
 * own layout entry in orientationCache, keyed by mOrientation. A gravity-based default applies
 * until the user drags the watermark. When the container size, watermark size, scale or
 * orientation changes, a saved position is shifted to the new size and clamped to the container.
 * Dragging is enabled only after setWatermarkOnClickListener installs the touch listener.
 * Registering with a lifecycle owner switches orientation tracking with resume and pause, and
 * releases the web view on destroy.
 */
package com.renvinix.water.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * The SensorEventListener callbacks are empty; orientation arrives through the
 * OrientationEventListener built in the constructor.
 */
public class WatermarkContainer extends FrameLayout implements SensorEventListener, LifecycleObserver {

    private static final String TAG = "WatermarkContainer";

    /**
     * 水印方向变化监听器
     */
    public interface OnActionListener {
        /**
         * Receives only the snapped values 0, 90, 180 or 270, and only when the value differs from
         * the current orientation and no drag is in progress.
         */
        void onOrientationChanged(int orientation);
    }

    /**
     * 水印快照
     */
    public static class WatermarkSnapShot {
        /**
         * A drawing of the whole container at its own width and height, not just the watermark.
         */
        private final Bitmap snapshot;
        /**
         * This is the cached entry for the orientation at snapshot time, the same object the cache
         * holds, so later drags in that orientation change it too.
         */
        private WatermarkLayoutInfo mLayoutInfo; // 水印的布局信息

        public WatermarkSnapShot(Bitmap snapshot, WatermarkLayoutInfo layoutInfo) {
            this.snapshot = snapshot;
            this.mLayoutInfo = layoutInfo;
        }

        public Bitmap getSnapshot() {
            return snapshot;
        }

        public WatermarkLayoutInfo getLayoutInfo() {
            return mLayoutInfo;
        }
    }

    /**
     * 缓存了某个方向下水印的布局位置
     */
    public static class WatermarkLayoutInfo implements Parcelable {

        /**
         * A null x or y means the user has not placed the watermark in this orientation, so layout
         * falls back to the gravity position; when set, these are the view's translation values.
         */
        public Float x; // 水印的平移坐标
        public Float y;
        /**
         * Container size when the entry was created or last saved.
         */
        public int width;
        public int height;
        /**
         * The snapped orientation in degrees, also the key under which the entry is cached.
         */
        public int orientation;
        /**
         * Unscaled view size at save time; calculateShift uses it with scale as the starting point
         * when the current size differs.
         */
        public Float watermarkWidth; // 水印宽高
        public Float watermarkHeight;
        public Float scale;

        public WatermarkLayoutInfo(Float x, Float y, Float scale, Float watermarkWidth, Float watermarkHeight, int width, int height, int orientation) {
            this.x = x;
            this.y = y;
            this.scale = scale;
            this.watermarkWidth = watermarkWidth;
            this.watermarkHeight = watermarkHeight;
            this.width = width;
            this.height = height;
            this.orientation = orientation;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the x/y presence flag, x, y, width, height and orientation are written. A copy
            // read back keeps watermarkWidth, watermarkHeight and scale as null.
            if (x != null && y != null) {
                dest.writeInt(1);
                dest.writeFloat(x);
                dest.writeFloat(y);
            } else {
                dest.writeInt(0);
            }
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(orientation);
        }

        /**
         * Reads in exactly the order writeToParcel writes. When the flag is 0, x and y stay null.
         */
        public void readFromParcel(Parcel in) {
            boolean hasXY = in.readInt() == 1;
            if (hasXY) {
                x = in.readFloat();
                y = in.readFloat();
            }
            width = in.readInt();
            height = in.readInt();
            orientation = in.readInt();
        }

        public static final Parcelable.Creator<WatermarkLayoutInfo> CREATOR =
                new Parcelable.Creator<WatermarkLayoutInfo>() {
                    public WatermarkLayoutInfo createFromParcel(Parcel source) {
                        return new WatermarkLayoutInfo(source);
                    }

                    public WatermarkLayoutInfo[] newArray(int size) {
                        return new WatermarkLayoutInfo[size];
                    }
                };

        /**
         * Every field starts at its default, and readFromParcel then fills the ones that were
         * written.
         */
        protected WatermarkLayoutInfo(Parcel in) {
            readFromParcel(in);
        }
    }

    /**
     * Becomes null after destroy(); the size-change listener and setWatermarkRotation check for
     * that.
     */
    WatermarkView mWatermarkView; // 显示水印的 WebView

    /**
     * Holds the style values for scale and width. While it is null, getCurrentScale returns 1.0
     * and setCurrentScale and adjustWidth change nothing.
     */
    private WatermarkEntity mWatermarkEntity;

    /**
     * Gates whether resume and a visibility change may turn orientation tracking on.
     */
    private boolean mOrientationEnable = true; // 是否启用方向监听

    public void setOnActionListener(OnActionListener onActionListener) {
        this.listener = onActionListener;
    }

    private OnActionListener listener;

    /**
     * Current snapped orientation. It is the cache key in getWatermarkLayoutInfo, and
     * setWatermarkLayout rotates the view by its negative.
     */
    private int mOrientation; // 水印目前的方向
    OrientationEventListener mOrientationEventListener;

    private View.OnClickListener mOnClickListener;

    /**
     * Shared by the touch listener and the orientation listener, so rotation changes are ignored
     * while the user drags.
     */
    private boolean isDragging = false;
    /**
     * Only values 1 to 4 produce a position; any other value leaves the default translation at 0,
     * 0.
     */
    private int gravity = 1; // 方位 1-底部左侧 2-顶部左侧 3-顶部右侧 4-底部右侧

    /**
     * Pixel gap kept from the container edges by the default position and by the width
     * calculations.
     */
    private int margin = QMUIDisplayHelper.dpToPx(16); //间距

    public void setOnWaterMarkMessageListener(WatermarkView.OnWebMessageListener listener) {
        mWatermarkView.setOnWebMessageListener(listener);
    }

    /**
     * One entry per snapped orientation, created on first lookup and updated in place after drags.
     */
    private SparseArray<WatermarkLayoutInfo> orientationCache = new SparseArray<>(4); // 不同屏幕方向下的布局位置

    public WatermarkContainer(Context context) {
        this(context, null);
    }

    public WatermarkContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatermarkView getWatermarkView() {
        return mWatermarkView;
    }

    public void loadUrl(String url) {
        mWatermarkView.loadUrl(url);
    }

    /**
     * The snapshot draws this container. A bitmap allocation that runs out of memory surfaces as a
     * checked Exception.
     */
    public WatermarkSnapShot getWatermarkSnapShot() throws Exception {
        return new WatermarkSnapShot(snapshotView(this), getWatermarkLayoutInfo());
    }

    /**
     * adjustWidth and getWatermarkWidthRatio read this value and treat a null value as 1.
     */
    public MutableLiveData<Float> getWebViewRatio() {
        return mWatermarkView.mRatio;
    }

    /**
     * Registration is what makes the annotated resume, pause and destroy methods run.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner != null && lifecycleOwner.getLifecycle() != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    public WatermarkContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The 150 by 90 dp size is only a starting size; the size-change listener below overwrites
        // width and height with the content size. The margins are zero, so position comes entirely
        // from translation.
        LayoutParams layoutParams = new LayoutParams(QMUIDisplayHelper.dpToPx(150), QMUIDisplayHelper.dpToPx(90));
        layoutParams.bottomMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        mWatermarkView = new WatermarkView(getContext());
        mWatermarkView.setLayoutParams(layoutParams);
        addView(mWatermarkView);

        // 监听水印大小的变化，不断保证水印的位置是准确的
        mWatermarkView.setOnSizeChangedListener((w, h, oldw, oldh) -> {
            if (mWatermarkView == null) {
                return;
            }
            WatermarkLayoutInfo l = getWatermarkLayoutInfo();
            if (l.x != null) {
                // 根据当前容器大小和缩放值映射到目标大小和缩放值上
                float scale = getCurrentScale();
                float[] shift = calculateShift(mOrientation, l.watermarkWidth, l.watermarkHeight, w, h, l.scale, scale);
                float absoluteShiftX = l.x + shift[0];
                float absoluteShiftY = l.y + shift[1];
                FrameLayout.LayoutParams lp = (LayoutParams) mWatermarkView.getLayoutParams();
                lp.width = w;
                lp.height = h;
                mWatermarkView.setLayoutParams(lp);
                float[] boundShift = checkBoundary(absoluteShiftX, absoluteShiftY, mWatermarkView.getScaleX(), mOrientation);
                // Only scale and translation are applied here; the rotation set by the last
                // setWatermarkLayout stays.
                setTranslation(scale, boundShift[0], boundShift[1]);
            } else {
                FrameLayout.LayoutParams lp = (LayoutParams) mWatermarkView.getLayoutParams();
                lp.width = w;
                lp.height = h;
                mWatermarkView.setLayoutParams(lp);
                // With no saved position, the watermark is re-placed by gravity at its new size.
                setWatermarkLayout(l);
            }
        });

        mOrientationEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                // -1 is the unknown reading, such as a device lying flat. A reading snaps only
                // within 10 degrees of an axis: 85 becomes 90, while 45, 350 and 10 are ignored
                // and keep the current orientation.
                if (!isDragging && orientation != -1) {
                    int curOrientation = 0;
                    if (orientation > 350 || orientation < 10) {
                        curOrientation = 0;
                    } else if (orientation > 80 && orientation < 100) {
                        curOrientation = 90;
                    } else if (orientation > 170 && orientation < 190) {
                        curOrientation = 180;
                    } else if (orientation > 260 && orientation < 280) {
                        curOrientation = 270;
                    } else {
                        // 其余方向不处理
                        return;
                    }
                    // setWatermarkRotation runs before the listener, so a listener that queries
                    // getOrientation already sees the new value.
                    if (curOrientation != mOrientation) {
                        setWatermarkRotation(curOrientation);
                        if (listener != null) {
                            listener.onOrientationChanged(curOrientation);
                        }
                    }
                }
            }
        };
    }

    /**
     * The drag handling exists only after this call, and each call installs a fresh listener with
     * its own touch state.
     */
    public void setWatermarkOnClickListener(OnClickListener onClickListener) {
        this.mWatermarkView.setOnClickListener(onClickListener);
        mWatermarkView.setOnTouchListener(new OnTouchListener() {
            private float preX;
            private float preY;
            private float downX;
            private float downY;
            // Time of the last accepted click, used to drop clicks that follow within 600 ms.
            long preTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used so that moving the view during a drag
                        // does not change the deltas measured between events.
                        preX = event.getRawX();
                        preY = event.getRawY();
                        downX = preX;
                        downY = preY;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        long now = System.currentTimeMillis();
                        // Clicks are ignored on a cancel, while dragging and within 600 ms of the
                        // previous click; preTime starts at 0, so the first click always passes.
                        if (event.getAction() == MotionEvent.ACTION_UP && !isDragging && now - preTime > 600) {
                            preTime = now;
                            handled = mWatermarkView.performClick();
                        }
                        // Ending a touch saves the current translation, size and scale into this
                        // orientation's cache entry.
                        isDragging = false;
                        cacheWatermarkLayoutInfo();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isDragging) {
                            // The movement since the previous event is added to the current
                            // translation, and the result is clamped to the container.
                            float x = event.getRawX() - preX + mWatermarkView.getTranslationX();
                            float y = event.getRawY() - preY + mWatermarkView.getTranslationY();
                            setXYInBound(x, y);
                            cacheWatermarkLayoutInfo();
                        } else {
                            // A drag starts only once the finger is more than 5 dp from the down
                            // point; that move only sets the flag and does not move the view.
                            float diffX = event.getRawX() - downX;
                            float diffY = event.getRawY() - downY;
                            double distance = Math.sqrt(diffX * diffX + diffY * diffY);
                            if (distance > QMUIDisplayHelper.dpToPx(5)) {
                                isDragging = true;
                            }
                        }
                        // Moves are consumed. A down event, and an up that is not a click, return
                        // false, so the view's own touch handling still receives them.
                        handled = true;
                        preX = event.getRawX();
                        preY = event.getRawY();
                        break;
                }
                return handled;
            }
        });
    }

    /**
     * 监听生命周期
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        // Resume restores tracking only if it is allowed, while pause always stops it.
        if (mOrientationEnable) {
            enableOrientation(true);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        enableOrientation(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // The listener is disabled before the reference is cleared. The web view is stopped,
        // cleared, destroyed and removed, so later calls that use mWatermarkView without a null
        // check will fail.
        enableOrientation(false);
        mOrientationEventListener = null;
        if (mWatermarkView != null) {
            mWatermarkView.stopLoading();
            mWatermarkView.getSettings().setJavaScriptEnabled(false);
            mWatermarkView.clearHistory();
            mWatermarkView.clearView();
            mWatermarkView.removeAllViews();
            mWatermarkView.destroy();
            removeView(mWatermarkView);
            mWatermarkView = null;
        }
    }

    /**
     * Keeps the gravity-1 corner fixed while scaling. For orientation 0 with a 300 by 180 view
     * going from scale 1 to 2, the shift is +150 in x and -90 in y, so the left and bottom edges
     * stay in place. Without a saved position, the gravity default is computed at the new scale.
     */
    public void zoom(float scale) {
        float w = mWatermarkView.getWidth();
        float h = mWatermarkView.getHeight();
        WatermarkLayoutInfo l = getWatermarkLayoutInfo();
        float x, y;
        if (l.x != null) {
            float[] shift = calculateShift(mOrientation, l.watermarkWidth, l.watermarkHeight, w, h, l.scale, scale);
            x = l.x + shift[0];
            y = l.y + shift[1];
        } else {
            float[] xy = getInitTranslationXY(mOrientation, scale);
            x = xy[0];
            y = xy[1];
        }
        // The view receives scale exactly as passed, while setCurrentScale stores it clamped to
        // 0.5 to 2.0.
        float[] ret = checkBoundary(x, y, scale, mOrientation);
        setTranslation(scale, ret[0], ret[1]);
        setCurrentScale(scale);
    }

    public void resetPoint() {
        // All orientations lose their saved positions, and the scale returns to 1, so the
        // watermark goes back to its gravity position.
        orientationCache.clear();
        setCurrentScale(1.0f);
        setWatermarkLayout(getWatermarkLayoutInfo());
    }

    /**
     * 设置旋转方向
     */
    private void setWatermarkRotation(int orientation) {
        if (mWatermarkView == null) {
            return;
        }
        // mOrientation must change first so that getWatermarkLayoutInfo returns the entry for the
        // new orientation.
        mOrientation = orientation;
        setWatermarkLayout(getWatermarkLayoutInfo());
    }

    /**
     * 获取水印的初始绝对坐标。位置根据设定的对齐方式会有变化
     *
     * @param orientation 转向的方向
     */
    private float[] getInitTranslationXY(int orientation, float scale) {
        // Uses the view's current size and clamps the default position to the container.
        float[] xy = getInitTranslationXY(orientation, gravity, scale, mWatermarkView.getWidth(), mWatermarkView.getHeight());
        return checkBoundary(xy[0], xy[1], scale, mOrientation);
    }

    private int getViewHeight() {
        return getHeight();
    }

    public int getViewTop() {
        return getTop();
    }

    public int getViewBottom() {
        return getBottom();
    }

    /**
     * 获取水印的初始绝对坐标。位置根据设定的对齐方式会有变化
     *
     * @param orientation 转向的方向
     * @param gravity     指定的对齐方向
     * @param scale       指定的缩放率
     * @param w           指定的水印宽度
     * @param h           指定的水印高度
     */
    private float[] getInitTranslationXY(int orientation, int gravity, float scale, float w, float h) {
        // Computes the translation for a watermark whose view is w by h at the given scale. The
        // scale terms correct for the view growing or shrinking about its middle. For 90 and 270
        // the view's width and height swap roles on screen. Example: a 1080 by 1920 container with
        // a 300 by 180 view at scale 1 gives x equal to margin and y equal to 1920 minus margin
        // minus 180 for orientation 0 and gravity 1. For orientation 90 it gives x equal to 840
        // minus margin, the container's right edge.
        int width = getWidth();
        int height = getViewHeight();

        float translationX = 0;
        float translationY = 0;
        // Before the container or the watermark has been laid out, the default position is 0, 0.
        if (width == 0 || w == 0) {
            return new float[]{translationX, translationY};
        }
        switch (orientation) {
            case 0:
                switch (gravity) {
                    case 1:
                        translationX = margin + (w * scale - w) / 2.0f;
                        translationY = height - margin - h / 2.0f - (h * scale / 2.0f);
                        break;
                    case 2:
                        translationX = margin + (w * scale - w) / 2.0f;
                        translationY = margin + (h * scale - h) / 2.0f;
                        break;
                    case 3:
                        translationX = width - margin - (w / 2.0f) - (w * scale / 2.0f);
                        translationY = margin + (h * scale - h) / 2.0f;
                        break;
                    case 4:
                        translationX = width - margin - (w / 2.0f) - (w * scale / 2.0f);
                        translationY = height - margin - h / 2.0f - (h * scale / 2.0f);
                        break;
                }
                break;
            case 90:
                switch (gravity) {
                    case 1:
                        translationX = width - margin - (w / 2.0f) - (h * scale / 2.0f);
                        translationY = height - margin - h / 2.0f - (w * scale / 2.0f);
                        break;
                    case 2:
                        translationX = margin - (w / 2.0f) + (h * scale / 2.0f);
                        translationY = height - margin - h / 2.0f - (w * scale / 2.0f);
                        break;
                    case 3:
                        translationX = margin - (w / 2.0f) + (h * scale / 2.0f);
                        translationY = margin - h / 2.0f + (w * scale / 2.0f);
                        break;
                    case 4:
                        translationX = width - margin - (w / 2.0f) - (h * scale / 2.0f);
                        translationY = margin - h / 2.0f + (w * scale / 2.0f);
                        break;
                }
                break;
            case 180:
                switch (gravity) {
                    case 1:
                        translationX = width - margin - (w / 2.0f) - (w * scale / 2.0f);
                        translationY = margin + (h * scale - h) / 2.0f;
                        break;
                    case 2:
                        translationX = width - margin - (w / 2.0f) - (w * scale / 2.0f);
                        translationY = height - margin - h / 2.0f - (h * scale / 2.0f);
                        break;
                    case 3:
                        translationX = margin + (w * scale - w) / 2.0f;
                        translationY = height - margin - h / 2.0f - (h * scale / 2.0f);
                        break;
                    case 4:
                        translationX = margin + (w * scale - w) / 2.0f;
                        translationY = margin + (h * scale - h) / 2.0f;
                        break;
                }
                break;
            case 270:
                switch (gravity) {
                    case 1:
                        translationX = margin - (w / 2.0f) + (h * scale / 2.0f);
                        translationY = margin - h / 2.0f + (w * scale / 2.0f);
                        break;
                    case 2:
                        translationX = width - margin - (w / 2.0f) - (h * scale / 2.0f);
                        translationY = margin - h / 2.0f + (w * scale / 2.0f);
                        break;
                    case 3:
                        translationX = width - margin - (w / 2.0f) - (h * scale / 2.0f);
                        translationY = height - margin - h / 2.0f - (w * scale / 2.0f);
                        break;
                    case 4:
                        translationX = margin - (w / 2.0f) + (h * scale / 2.0f);
                        translationY = height - margin - h / 2.0f - (w * scale / 2.0f);
                        break;
                }
                break;
        }
        return new float[]{translationX, translationY};
    }

    /**
     * 将水印移动到指定位置，并限制在容器边界内
     */
    private void setXYInBound(float x, float y) {
        // Clamps using the scale currently applied to the view.
        float[] ret = checkBoundary(x, y, mWatermarkView.getScaleX(), mOrientation);
        setTranslation(ret[0], ret[1]);
    }

    /**
     * 边界检查，确保水印缩放后仍在容器内
     */
    private float[] checkBoundary(float x, float y, float scaleX, int orientation) {
        // The sizes are truncated to int and the half-growth is integer-divided. Example for 0 or
        // 180: a container 1080 wide with a 300 wide view at scale 2 gives a scaled width of 600
        // and a half-growth of 150, so x is kept between 150 and 630. For 90 and 270, the scaled
        // height counts as the on-screen width and the scaled width as the on-screen height.
        int scaleProcessWidth = (int) (mWatermarkView.getWidth() * scaleX);
        int scaleProcessHeight = (int) (mWatermarkView.getHeight() * scaleX);
        switch (orientation) {
            case 0:
            case 180: {
                int horizontal = (scaleProcessWidth - mWatermarkView.getWidth()) / 2;
                int vertical = (scaleProcessHeight - mWatermarkView.getHeight()) / 2;
                float right = getWidth() + horizontal - scaleProcessWidth;
                float left = horizontal;
                // If the scaled watermark is wider than the container, this order pins x to the
                // left bound; the 90 and 270 branch and the y lines pin to the right or bottom
                // bound instead.
                x = Math.max(left, Math.min(right, x));
                y = Math.min(getViewHeight() + vertical - scaleProcessHeight, Math.max(vertical, y));
            }
            break;
            case 90:
            case 270: {
                int horizontal = (scaleProcessHeight - mWatermarkView.getWidth()) / 2;
                int vertical = (scaleProcessWidth - mWatermarkView.getHeight()) / 2;
                float right = getWidth() - scaleProcessHeight + horizontal;
                float left = horizontal;
                x = Math.min(right, Math.max(left, x));
                y = Math.min(getViewHeight() - scaleProcessWidth + vertical, Math.max(vertical, y));
            }
            break;
        }
        return new float[]{x, y};
    }

    /**
     * 当容器大小和缩放值发生变化后，计算相对于指定缩放值上的偏移值
     *
     * @param fromW        源水印宽度
     * @param fromH        源水印高度
     * @param toW          目标水印宽度
     * @param toH          目标水印高度
     * @param fromScale    源缩放值
     * @param toScale      目标缩放值
     */
    private float[] calculateShift(int orientation, float fromW, float fromH, float toW, float toH, float fromScale, float toScale) {
        // Always measured with gravity 1. Because the container size and margin cancel in the
        // difference, the result depends only on the two sizes and scales.
        float[] fromXY = getInitTranslationXY(orientation, 1, fromScale, fromW, fromH);
        float[] toXY = getInitTranslationXY(orientation, 1, toScale, toW, toH);
        return new float[]{toXY[0] - fromXY[0], toXY[1] - fromXY[1]};
    }

    /**
     * 截图
     */
    private Bitmap snapshotView(View view) throws Exception {
        Bitmap snapshot = null;
        try {
            // The bitmap takes the display density and the container's size, since the only caller
            // passes this view.
            snapshot = Bitmap.createBitmap(getResources().getDisplayMetrics(), view.getWidth(),
                    getViewHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            throw new Exception(e);
        }
        Canvas bitmapHolder = new Canvas(snapshot);
        // draw renders the container and its children, including the web view, into the bitmap.
        view.draw(bitmapHolder);
        return snapshot;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    protected void onVisibilityChanged(View changedView,
                                       int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Tracking runs only while the container is visible and tracking is allowed. After
        // destroy, the listener is null and this does nothing.
        enableOrientation(visibility == VISIBLE && mOrientationEnable);
    }

    /**
     * 开启或关闭方向监听
     */
    public void enableOrientation(boolean enable) {
        if (mOrientationEventListener != null) {
            if (enable) {
                // On a device that cannot detect orientation, the listener is kept disabled.
                if (mOrientationEventListener.canDetectOrientation()) {
                    mOrientationEventListener.enable();
                } else {
                    mOrientationEventListener.disable();
                }
            } else {
                mOrientationEventListener.disable();
            }
        }
    }

    public void setWatermark(JSONObject watermarkJson, Boolean hasPanelStyle) {
        // A missing style hides the watermark, but the full JSON is still passed to the view
        // below.
        JSONObject watermarkStyleObj =((JSONObject) watermarkJson.get("watermarkStyle"));
        if ( watermarkStyleObj == null) {
            mWatermarkView.setVisibility(View.GONE);
        }else{
            mWatermarkView.setVisibility(View.VISIBLE);
        }
        // Gravity from the style is read only when there is no panel style and a style is given.
        // The string concatenation accepts a number or a string value. A new gravity moves the
        // watermark only in orientations not yet placed by the user.
        if(!hasPanelStyle && watermarkStyleObj != null) {
            // Integer.parseInt throws on text that is not an integer, so a value such as 2 or "2"
            // works and other text fails here.
            this.gravity =Integer.parseInt(""+ watermarkStyleObj.getOrDefault("gravity", "1"));
            setWatermarkLayout(getWatermarkLayoutInfo());
        }
        mWatermarkView.renderWatermark(JSON.toJSONString(watermarkJson));
    }

    private void setCurrentScale(float scale) {
        // Clamps to 0.5 to 2.0: 3.0 is stored as 2.0 and 0.1 as 0.5. Nothing is stored while the
        // entity is null.
        float s = Math.max(0.5f, Math.min(2.0f, scale));
        if(mWatermarkEntity!=null){
            if(mWatermarkEntity.watermarkTemplateStyleDTO==null){
                mWatermarkEntity.watermarkTemplateStyleDTO = new WatermarkEntity.WatermarkTemplateStyleDTODTO();
            }
            mWatermarkEntity.watermarkTemplateStyleDTO.scale = s;
        }
    }

    public float getCurrentScale() {
        if(mWatermarkEntity!=null){
            if(mWatermarkEntity.watermarkTemplateStyleDTO!=null){
                return mWatermarkEntity.watermarkTemplateStyleDTO.scale;
            }
        }
        return 1.0f;
    }

    private void setTranslation(float x, float y) {
        setTranslation(null, null, x, y);
    }

    private void setTranslation(Float scale, float x, float y) {
        setTranslation(null, scale, x, y);
    }

    private void setTranslation(Integer orientation, Float scale, float x, float y) {
        // Before the container has a width, every positioning call is a no-op; onSizeChanged
        // reapplies the layout once the size is known.
        if (getWidth() == 0) {
            return;
        }
        // Only setWatermarkLayout passes an orientation, so it is the only path that changes the
        // view's rotation.
        if (orientation != null) {
            mWatermarkView.setRotation(orientation);
        }
        if (scale != null) {
            mWatermarkView.setScaleX(scale);
            mWatermarkView.setScaleY(scale);
        }
        mWatermarkView.setTranslationX(x);
        mWatermarkView.setTranslationY(y);
    }

    public void adjustWidth(float lpProgress) {
        // Maps lpProgress from 0 to 1 onto a width. Example: with ratio 1 and a style width of
        // 200, panelWidth is 100 and a 1080 container gives 980. Progress 0 yields 100, and
        // progress 1 yields 1080 minus two margins. The result is divided by ratio to return to
        // style units.
        float ratio = getWebViewRatio().getValue()==null?1:getWebViewRatio().getValue();

        float panelWidth = (mWatermarkEntity!=null&&mWatermarkEntity.watermarkTemplateStyleDTO!=null&&mWatermarkEntity.watermarkTemplateStyleDTO.width!=null?(mWatermarkEntity.watermarkTemplateStyleDTO.width*ratio):0)*0.5f;
        float containerWidth = getWidth()-panelWidth;
        float maxWidth =containerWidth-margin-margin;
        float newWidthModified = (lpProgress*maxWidth+panelWidth)/ratio;
        // The new width is rendered only when the entity and its style exist; otherwise the call
        // has no effect.
        if(mWatermarkEntity!=null&&mWatermarkEntity.watermarkTemplateStyleDTO!=null){
            mWatermarkEntity.watermarkTemplateStyleDTO.widthModified = newWidthModified;
            mWatermarkView.renderWatermark(WatermarkJsonParser.watermarkToRenderInfo(mWatermarkEntity));
        }
    }

    public float getWatermarkWidthRatio(){
        Float ratio = getWebViewRatio().getValue()==null?1:getWebViewRatio().getValue();

        float panelWidth = (mWatermarkEntity!=null&&mWatermarkEntity.watermarkTemplateStyleDTO!=null&&mWatermarkEntity.watermarkTemplateStyleDTO.width!=null?(mWatermarkEntity.watermarkTemplateStyleDTO.width*ratio):0)*0.5f;
        float webViewWidth = mWatermarkView.getWidth()-panelWidth;
        float containerWidth = getWidth()-panelWidth;
        // The inverse of adjustWidth: when the view's pixel width equals widthModified times
        // ratio, this returns the lpProgress that produced it.
        return webViewWidth/(containerWidth-margin-margin);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A container resize re-places the watermark for the current orientation.
        setWatermarkLayout(getWatermarkLayoutInfo());
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setPoint(float x, float y) {
        // Sets the translation directly, with no boundary check and no caching, and does nothing
        // before the container is laid out.
        setTranslation(x, y);
    }

    public void setWatermarkLayout(WatermarkContainer.WatermarkLayoutInfo l) {
        if (l == null) {
            return;
        }
        float scale = getCurrentScale();
        // Adopts the entry's orientation, so passing an entry for another orientation also
        // switches the current one.
        mOrientation = l.orientation;
        float x;
        float y;
        if (l.x != null && l.y != null) {
            // A saved position is shifted from the saved size and scale to the current ones and
            // then clamped, the same rule the size-change listener uses.
            float[] shift = calculateShift(l.orientation, l.watermarkWidth, l.watermarkHeight, mWatermarkView.getWidth(), mWatermarkView.getHeight(), l.scale, scale);
            float absoluteShiftX = l.x + shift[0];
            float absoluteShiftY = l.y + shift[1];
            float[] ret = checkBoundary(absoluteShiftX, absoluteShiftY, scale, mOrientation);
            x = ret[0];
            y = ret[1];
        } else {
            float[] xy = getInitTranslationXY(l.orientation, scale);
            x = xy[0];
            y = xy[1];
        }
        // The view is rotated by the negative of the orientation and gets the current scale.
        setTranslation(-mOrientation, scale, x, y);
    }

    private void cacheWatermarkLayoutInfo() {
        WatermarkLayoutInfo l = getWatermarkLayoutInfo();
        // Writes into the cached object in place; getWatermarkLayoutInfo has already put it in the
        // cache.
        l.x = mWatermarkView.getTranslationX();
        l.y = mWatermarkView.getTranslationY();
        l.watermarkWidth = (float) mWatermarkView.getWidth();
        l.watermarkHeight = (float) mWatermarkView.getHeight();
        l.width = getWidth();
        l.height = getHeight();
        l.scale = getCurrentScale();
    }

    public WatermarkContainer.WatermarkLayoutInfo getWatermarkLayoutInfo() {
        // An orientation seen for the first time gets an entry with null x and y and the current
        // sizes and scale. The put also registers a newly created entry, so a lookup alone creates
        // the cache entry.
        WatermarkLayoutInfo l = orientationCache.get(mOrientation);
        if (l == null) {
            l = new WatermarkLayoutInfo(null, null, getCurrentScale(), (float) mWatermarkView.getWidth(), (float) mWatermarkView.getHeight(), getWidth(), getViewHeight(), getOrientation());
        }
        orientationCache.put(mOrientation, l);
        return l;
    }
}
