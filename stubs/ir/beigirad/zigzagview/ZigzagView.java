package ir.beigirad.zigzagview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the zigzag-edged container view: a plain FrameLayout (no zigzag drawing) that
 * layouts can inflate.
 */
public class ZigzagView extends FrameLayout {
    public ZigzagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
