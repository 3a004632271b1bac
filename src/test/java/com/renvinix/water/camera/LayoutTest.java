/*
 * Inflates camera_fragment and checks that the views the component looks up by id exist with the
 * expected types, starting visibility and order.
 */
package com.renvinix.water.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvinix.water.camera.widget.TsCameraView;
import com.renvinix.water.camera.widget.WatermarkContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {

    @Test
    public void cameraFragmentHoldsTheViewsTheCodeLooksUp() {
        // setup gives a resumed Activity whose themed context inflates the layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null parent, the root comes back as is, without layout params from a container.
        View view = LayoutInflater.from(activity).inflate(R.layout.camera_fragment, null);
        assertTrue(view.findViewById(R.id.water_camera_layout) instanceof FrameLayout);
        assertTrue(view.findViewById(R.id.ot_camera) instanceof TsCameraView);
        assertTrue(view.findViewById(R.id.mc_watermark_container) instanceof WatermarkContainer);
        assertTrue(view.findViewById(R.id.chronometer) instanceof Chronometer);
        assertTrue(view.findViewById(R.id.zoomText) instanceof TextView);
        // The zoom label starts invisible and keeps its space, while the radio group below starts
        // gone.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.zoomText).getVisibility());
        RadioGroup group = view.findViewById(R.id.radioGroup);
        assertEquals(View.GONE, group.getVisibility());
        assertEquals(3, group.getChildCount());
        // The buttons are checked by position, so they must stay in radio1, radio2, radio3 order
        // inside the group.
        int[] buttons = {R.id.radio1, R.id.radio2, R.id.radio3};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(group.getChildAt(i) instanceof RadioButton);
            assertEquals(buttons[i], group.getChildAt(i).getId());
        }
    }
}
