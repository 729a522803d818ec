package com.ixmefen.utility;

import static org.junit.Assert.assertEquals;

import com.xd.jiaoyin.AppTestCase;
import com.xd.jiaoyin.R;

import org.junit.Test;

/** Relative times pick the largest whole unit; the texts are the numbered strings of the code. */
public class StringHelperTest extends AppTestCase {

    private static String ago(int count, int unit) {
        return app().getString(R.string.relative_time_format, count, app().getString(unit));
    }

    @Test
    public void relativeTimeUsesTheLargestWholeUnit() {
        int format = R.string.relative_time_format;
        assertEquals(ago(0, R.string.unit_seconds), StringHelper.formatRelativeTime(app(), -5, format));
        assertEquals(ago(59, R.string.unit_seconds), StringHelper.formatRelativeTime(app(), 59, format));
        assertEquals(ago(1, R.string.unit_minutes), StringHelper.formatRelativeTime(app(), 119, format));
        assertEquals(ago(2, R.string.unit_hours), StringHelper.formatRelativeTime(app(), 7200, format));
        assertEquals(ago(29, R.string.unit_days), StringHelper.formatRelativeTime(app(), 29 * 86400, format));
        assertEquals(ago(1, R.string.unit_months), StringHelper.formatRelativeTime(app(), 40 * 86400, format));
        assertEquals(ago(1, R.string.unit_years), StringHelper.formatRelativeTime(app(), 400 * 86400, format));
    }
}
