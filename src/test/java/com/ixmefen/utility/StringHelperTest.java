package com.ixmefen.utility;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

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

    /** Nicknames: up to 15 Chinese characters, or up to 30 of letters, dots and spaces starting with a letter. */
    @Test
    public void nicknameRules() {
        Object[][] cases = {
                { "", StringHelper.NameValidErrorCode.error_blank, R.string.nick_error_blank },
                { "\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e",
                        StringHelper.NameValidErrorCode.error_none, 0 },
                { "\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e\u674e",
                        StringHelper.NameValidErrorCode.error_chinese_length_limit, R.string.nick_error_chinese_length },
                { "Nina v. Li", StringHelper.NameValidErrorCode.error_none, 0 },
                { "Abcdefghijabcdefghijabcdefghij", StringHelper.NameValidErrorCode.error_none, 0 },
                { "Abcdefghijabcdefghijabcdefghija", StringHelper.NameValidErrorCode.error_english_length_limit,
                        R.string.nick_error_english_length },
                { "Nina2", StringHelper.NameValidErrorCode.error_language_limit, R.string.nick_error_language },
                { ".Nina", StringHelper.NameValidErrorCode.error_language_limit, R.string.nick_error_language },
                { "\u674eNina", StringHelper.NameValidErrorCode.error_language_limit, R.string.nick_error_language },
        };
        for (Object[] c : cases) {
            Pair result = StringHelper.isValidNickName(app(), (String) c[0]);
            assertEquals((String) c[0], c[1], result.first);
            assertEquals((String) c[0], (int) c[2] == 0 ? "" : app().getString((int) c[2]), result.second);
        }
    }
}
