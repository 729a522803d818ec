package com.ixmefen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The date picker's selection band, drawn with the colours and sizes that aapt built. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarDatePickerContentViewTest {

    @Test
    public void drawsTheBandWithItsDividerColours() {
        CalendarDatePickerContentView view =
                new CalendarDatePickerContentView(RuntimeEnvironment.getApplication());
        Resources res = view.getResources();
        view.layout(0, 0, 100, 300);
        Bitmap bitmap = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // The band is centred: 44dp high, framed by two 1dp divider lines above and below it.
        float band = res.getDimension(com.xd.jiaoyin.R.dimen.calendar_date_picker_content_item_height);
        float line = res.getDimension(com.xd.jiaoyin.R.dimen.calendar_divider_width);
        int bottom = (int) ((300 + band) / 2);
        assertEquals(0, bitmap.getPixel(50, (int) ((300 - band) / 2) - 4));
        assertEquals(0xff, bitmap.getPixel(50, 150) >>> 24);
        // The lower pair of divider lines runs level, as the upper pair does, and its grey shows
        // just above the band's bottom.
        int lineRow = (int) (bottom - 2 * line) - 1;
        for (int y = lineRow - 1; y <= lineRow + 2; y++) {
            assertEquals(bitmap.getPixel(1, y), bitmap.getPixel(98, y));
        }
        assertTrue((bitmap.getPixel(50, lineRow) & 0xff) < (bitmap.getPixel(50, lineRow - 1) & 0xff));
    }
}
