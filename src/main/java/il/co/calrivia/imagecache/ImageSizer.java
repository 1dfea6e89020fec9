/*
 * Loader that stores a target width and height; the single-size constructor sets both to the same
 * value.
 */
package il.co.calrivia.imagecache;

import android.content.Context;

public class ImageSizer extends ImageLoaderBase
{
    int width;
    int height;

    ImageSizer(Context context, int size)
    {
        super(context);

        // Both dimensions get the same value, so the target is square.
        setSize(size);
    }

    private void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    private void setSize(int squareImageSize)
    {
        setSize(squareImageSize, squareImageSize);
    }
}
