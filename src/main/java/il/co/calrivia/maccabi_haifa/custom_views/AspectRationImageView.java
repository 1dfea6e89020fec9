/*
 * Sizes the image view so its height follows its width by a ratio read from XML attributes. The
 * ratio applies only while a drawable with a positive intrinsic width is set; otherwise the normal
 * image-view measurement runs. Only the constructors that take an AttributeSet read the ratio. The
 * context-only constructor leaves it at 0, so with a drawable set the measured height is 0.
 */
package il.co.calrivia.maccabi_haifa.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import il.co.calrivia.maccabi_haifa.AppResources;

public class AspectRationImageView extends AppCompatImageView {

    /**
     * Height-to-width multiplier from the first styleable attribute; 0 when the attribute is
     * absent.
     */
    private float aspectRatio;

    public AspectRationImageView(Context context) {
        super(context);
    }

    public AspectRationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AspectRationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // Without a drawable, or with one of no intrinsic width, there is nothing to scale, so the
        // superclass measures as usual.
        if (d != null && d.getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // A spec size of 0 or less falls back to the layout_width value from the layout
            // params.
            if (width <= 0) {
                width = getLayoutParams().width;
            }
            // The cast truncates: a width of 301 with a ratio of 0.5 gives 150.5, which becomes
            // 150.
            int height = (int) (width * aspectRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, AppResources.AspectRatioStyleable.AspectRationImageView);
        // Index 0 is the first attribute of the styleable array, with 0f as the default.
        aspectRatio = attributes.getFloat(0, 0f);
        // The TypedArray must be recycled once its values are copied out.
        attributes.recycle();
    }
}
