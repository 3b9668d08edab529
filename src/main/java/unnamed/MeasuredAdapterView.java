/*
 * Records the width and height specs passed to each measure pass so callers can read them back
 * later; setSelection is rejected outright.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

/**
 * AdapterView that keeps the measure specs of its last measurement.
 */
public abstract class MeasuredAdapterView extends AdapterView {

    private int widthMeasureSpec;
    private int heightMeasureSpec;

    public MeasuredAdapterView(Context context) {
        super(context);
    }

    public MeasuredAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The specs are stored after super.onMeasure, so they reflect the pass that just finished,
        // and both stay 0 until the first measure. Each one packs a mode and a size into an int;
        // read them with View.MeasureSpec.getMode and getSize.
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    public int getWidthMeasureSpec() {
        return widthMeasureSpec;
    }

    public int getHeightMeasureSpec() {
        return heightMeasureSpec;
    }
}
