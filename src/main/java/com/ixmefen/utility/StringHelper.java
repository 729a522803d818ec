/*
 * Provides static text helpers: conversion between full-width and half-width characters, uppercase
 * pinyin keys for Chinese text, hex and time-zone string encodings, relative and calendar date
 * labels built from string resources, input validators, spacing around URLs, and expansion of
 * %%i:N%% and %%ix:N%% tokens into img tags. The class has no mutable fields, so calls need no
 * order; a Context is used only to read resources, settings or system services. The date helpers
 * share DAY_SECONDS, and the duration, relative and sleep labels all go through
 * formatRelativeTime(Context, int, int), which picks the unit. Some pairs invert each other for
 * well-formed input: hexStringToBytes and bytesToHexString up to hex letter case, and
 * timezoneStringToByte and byteToTimezoneString. convertUploadPath is the only method here that
 * touches the file system.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.util.Linkify;
import android.util.Pair;
import android.util.Patterns;

import com.xd.jiaoyin.R;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.moment.User;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.Assert;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class StringHelper {

    /**
     * Charset names passed to the String byte conversions; US-ASCII and UTF-8 are charsets every
     * Java platform must support, so the UnsupportedEncodingException handlers below are not
     * expected to run.
     */
    public static final String CHAR_SET_US_ASCII = "US-ASCII";
    public static final String CHAR_SET_UTF_8 = "UTF-8";
    /**
     * 24 * 60 * 60 = 86400 seconds; formatDateInMonth uses it to widen its today, yesterday and
     * week windows.
     */
    public static final int DAY_SECONDS = 24 * 60 * 60;

    /**
     * 全角转半角
     * @param input 要转换的字符串
     * @return 转换后的字符串
     */
    public static String toDBC(String input) {
            // toCharArray works on a copy, so the input string is untouched; a null input throws
            // NullPointerException here.
            char[] c = input.toCharArray();
            for (int i = 0; i < c.length; i++) {
                    // 12288 is U+3000, the ideographic space, which becomes the ASCII space 32;
                    // continue skips the range test for it.
                    if (c[i] == 12288) {
                            c[i] = (char) 32;
                            continue;
                    }

                    // The bounds are exclusive, so only 65281..65374 (the full-width forms of
                    // ASCII 33..126) shift down by 65248, e.g. '！' 65281 becomes '!' 33; Chinese
                    // characters and everything else pass through unchanged.
                    if (c[i] > 65280 && c[i] < 65375){
                            c[i] = (char) (c[i] - 65248);
                    }

            }
            return new String(c);
    }

    /**
    * 半角转全角
    * @param input 要转换的字符串
    * @return 转换后的字符串
    */
   public static String toSBC(String input) {
           // Mirror of toDBC: half-width space and printable ASCII become their full-width forms,
           // and the two methods undo each other on those characters.
           char[] c = input.toCharArray();
           for (int i = 0; i < c.length; i++) {
                   // ASCII space 32 gets its own case because the offset rule below does not cover
                   // it; it becomes 12288 (U+3000).
                   if (c[i] == 32) {
                           c[i] = (char) 12288;
                           continue;
                   }

                   // Only 33..126 shift up by 65248, e.g. 'A' 65 becomes 65313 'Ａ'; control
                   // characters, DEL and non-ASCII text are left as they are.
                   if (c[i] < 127 && c[i] > 32){
                           c[i] = (char) (c[i] + 65248);
                   }

           }
           return new String(c);
   }

   public static String toPinYin(String text){
       // Null or empty text is returned unchanged and never becomes "#".
       if(!TextUtils.isEmpty(text)){
           StringBuffer mPinYinStrBuf = new StringBuffer();
           // Output is uppercase with no tone marks, and ü is written as V, so every appended
           // piece uses only A–Z.
           HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
           format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
           format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
           format.setVCharType(HanyuPinyinVCharType.WITH_V);
           //取每个汉字的拼音
           for (int i = 0; i < text.length(); ++i) {
               char character = text.charAt(i);
               // Only ideographs in U+4E00–U+9FA5 are looked up; digits, punctuation, spaces and
               // other scripts are dropped, so "中a1!" gives "ZHONGA".
               if(String.valueOf(character).matches("[\\u4E00-\\u9FA5]+")){
                   try {
                       // For a character with several readings only the first array entry is kept;
                       // a null result or a format exception just skips the character.
                       String[] results = PinyinHelper.toHanyuPinyinStringArray(character, format);
                       if(results != null && results.length > 0){
                           mPinYinStrBuf.append(results[0]);
                       }
                   } catch (BadHanyuPinyinOutputFormatCombination e) {
                       e.printStackTrace();
                   }
               } else if('A' <= character && 'Z' >= character){
                   mPinYinStrBuf.append(character);
               } else if('a' <= character && 'z' >= character){
                   mPinYinStrBuf.append(Character.toUpperCase(character));
               }
           }
           // When nothing survives the filter, as with "123" or "!!", the result is "#" rather
           // than an empty string.
           if(mPinYinStrBuf.length() == 0){
               mPinYinStrBuf.append('#');
           }
           text = mPinYinStrBuf.toString();
       }
       return text;
   }

    /**
     * Returns the value of one hex digit, accepting either letter case; any other character yields
     * 0 silently, so 'g' reads as 0 rather than failing.
     */
    public static byte charToByte(char c) {
        byte result = 0;
        if ('0' <= c && '9' >= c) {
            result = (byte) (c - '0');
        } else if ('a' <= c && 'f' >= c) {
            result = (byte) (c - 'a' + 0xa);
        } else if ('A' <= c && 'F' >= c) {
            result = (byte) (c - 'A' + 0xa);
        }
        return result;
    }


    /**
     * Writes whole-hour offsets in the form timezoneStringToByte reads back: 8 gives "GMT+8", -5
     * gives "GMT-5", and 0 gives "GMT+0".
     */
    public static String byteToTimezoneString(byte timezone) {
        return (0 <= timezone)?
                String.format("GMT+%d", timezone):
                String.format("GMT-%d", -timezone);
    }

    /**
     * Produces two lowercase hex digits per byte with no separators, e.g. {0x0A, (byte) 0xFF}
     * gives "0aff"; an empty array gives "" and a null array throws.
     */
    public static String bytesToHexString(byte[] bArray ) {

        StringBuffer result = new StringBuffer();

        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF stops sign extension, so (byte) -1 becomes "ff" rather than
            // "ffffffff".
            String temp = Integer.toHexString( bArray[i] & 0xFF );
            // toHexString drops leading zeros, so values below 16 get a '0' pad to keep each byte
            // exactly two characters.
            if ( 2 > temp.length() ) {
                result.append('0');
            }
            result.append(temp);
        }

        return result.toString();
    }


    /**
     * Measures display width in full-width units: each ASCII byte counts as half a unit and each
     * multi-byte UTF-8 character as a whole unit, with a half unit rounded up at the end.
     */
    public static int calcFullWidthCount(String s){

        int result = 0;

        // Null or empty input returns 0 before any encoding is done.
        if(TextUtils.isEmpty(s)){
            return result;
        }

        byte[] temp = null;

        try {

            // Works on the UTF-8 bytes, so a character outside the BMP (four bytes, one lead)
            // counts once as a whole unit, like any Chinese character.
            temp = s.getBytes(StringHelper.CHAR_SET_UTF_8);

            result = 0;

            int i = 0;

            while ( i < temp.length){
                // A byte with the high bit clear is an ASCII character: one half unit, advance one
                // byte.
                if( 0 == (temp[i] & 0x80) ){ //英文
                    result += 1;
                    i += 1;
                } else { //中文
                    result += 2;
                    // Masks are tested from longest to shortest because a longer lead pattern also
                    // passes the shorter masks; '中' has lead 0xE4, which fails 252, 248 and 240
                    // but passes 224, so i advances 3.
                    if( 252 == (temp[i] & 252) ) {
                        i += 6;
                    } else if( 248 == (temp[i] & 248) ) {
                        i += 5;
                    } else if( 240 == (temp[i] & 240) ) {
                        i += 4;
                    } else if( 224 == (temp[i] & 224) ) {
                        i += 3;
                    } else if( 192 == (temp[i] & 192) ) {
                        i += 2;
                    } else {
                        result -= 1;
                        i += 1;
                    }
                }
            }

            // Half units are halved and rounded up: "a中" is 1+2 = 3 and gives 2, while "ab中" is
            // 1+1+2 = 4 and also gives 2.
            boolean hasHalf = 0 != (result % 2);

            result /= 2;

            if(hasHalf){
                ++result;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Renames the file at the fixed TEMP cache path for temp.jpg or temp.mp4 to a time-based name
     * in the same cache, returning the new path; any other path, or a failed rename, returns the
     * input unchanged.
     */
    public static String convertUploadPath(String path) {
        if(!TextUtils.isEmpty(path)){
            String newPathSuffix = null;
            // Only exact matches with these two cache paths are renamed; the comparison is plain
            // string equality, so an equivalent path spelled differently is left alone.
            if(FileCache.getCachePath(CacheType.TEMP, "temp.jpg").equals(path)){
                newPathSuffix = "post.jpg";
            } else if(FileCache.getCachePath(CacheType.TEMP, "temp.mp4").equals(path)){
                newPathSuffix = "post.mp4";
            }
            if(!TextUtils.isEmpty(newPathSuffix)){
               Date now = new Date();
               // The new name is the value of now.getTime() followed by post.jpg or post.mp4, so
               // after a successful rename the file no longer sits at the fixed temp name.
               String newPath = FileCache.getCachePath(CacheType.TEMP, String.valueOf(now.getTime()) + newPathSuffix);
               File newFile = new File(newPath);
               // renameTo reports failure by returning false rather than throwing; in that case
               // the code falls through and the caller gets the original path.
               if(new File(path).renameTo(newFile)){
                   return newPath;
               }
            }
        }
        return path;
    }

    /**
     * Parse a query string of '&'-separated key=value pairs into a bundle.
     *
     * @param url the query string to parse
     * @return a bundle of keys and values
     */

    public static Bundle decodeUrl(String url) {
        Bundle params = new Bundle();
        if (url != null) {
            // An empty url still gives one empty parameter, so the bundle then holds key "" mapped
            // to "".
            String array[] = url.split("&");
            for (String parameter : array) {
                // A pair without a value maps its key to ""; the single-argument decode
                // also turns '+' into a space. Null url gives an empty bundle.
                String v[] = parameter.split("=");
                // Only the text between the first and second '=' is kept as the value, so "k=a=b"
                // maps k to "a"; a repeated key keeps its last value because putString overwrites.
                params.putString(URLDecoder.decode(v[0]), (v.length > 1) ? URLDecoder
                        .decode(v[1]) : "");
            }
        }
        return params;
    }

    /**
     * Returns null for any date since midnight today (including future dates), the yesterday
     * string for the day before, a prefix plus weekday name for this or last week, and otherwise a
     * short date whose pattern depends on whether the year matches.
     */
    public static String formatDateInMonth(Context context, Date date) {

        String result = null;

        Date now = new Date();
        // Seconds elapsed since midnight now, e.g. 10:30:00 gives 37800.
        int secondInDay = now.getHours() * 60 * 60 + now.getMinutes() * 60 + now.getSeconds();
        // Elapsed seconds between date and now from getTimeSeconds; a future date gives a negative
        // value, which always takes the first branch.
        int resultSeconds = now.getTimeSeconds() - date.getTimeSeconds();
        if(secondInDay > resultSeconds){
            result = null;
        } else if(secondInDay + StringHelper.DAY_SECONDS > resultSeconds){
            result = context.getString(R.string.date_yesterday);
        } else {
            // Seconds since the start of the week, where a getDay of 0 counts six whole days back
            // and any other value getDay - 1 days; e.g. getDay 3 at 10:00 gives 36000 + 2 * 86400
            // = 208800.
            int secondInWeek = secondInDay + ((0 == now.getDay())?(StringHelper.DAY_SECONDS * 6):((now.getDay() - 1) * StringHelper.DAY_SECONDS));
            if(secondInWeek > resultSeconds){
                // week_number is indexed by the date's getDay value, so the array needs an entry
                // for every value getDay returns.
                result = context.getString(R.string.date_this_week_prefix) + context.getResources().getStringArray(R.array.week_number)[date.getDay()];
            } else if(secondInWeek + StringHelper.DAY_SECONDS * 7 > resultSeconds){
                result = context.getString(R.string.date_last_week_prefix) + context.getResources().getStringArray(R.array.week_number)[date.getDay()];
            } else {
                String shortDateFormat;
                // Only the year is compared, so a date from December shown in January uses the
                // other-year pattern.
                if(now.getYear() == date.getYear()){
                    shortDateFormat = context.getString(R.string.short_date_format_same_year);
                } else {
                    shortDateFormat = context.getString(R.string.short_date_format_other_year);
                }

                // SimpleDateFormat here uses the default locale and time zone, unlike
                // formatTimezoneTime.
                result = new SimpleDateFormat(shortDateFormat).format(date);
            }
        }
        return result;

    }

    /**
     * Elapsed time from postDate to now, rendered with the duration pattern; a future postDate is
     * clamped to 0 by formatRelativeTime.
     */
    public static String formatDurationTime(Context context, Date postDate){

        int secondsCount = new Date().getTimeSeconds() - postDate.getTimeSeconds();

        return formatRelativeTime(context,secondsCount, R.string.duration_time_format);

    }

    /**
     * Converts diffSeconds to the largest unit whose count stays under its limit (60 s, 60 min, 24
     * h, 30 days, 365 days) and formats it as (count, unit string), so formatId must hold a
     * pattern that takes an integer followed by a string.
     */
    public static String formatRelativeTime(Context context, int diffSeconds, int formatId) {

        String result = null;

        String format = context.getString(formatId);
        // Negative differences, e.g. from a clock behind the server, are shown as 0 seconds.
        int secondsCount = (diffSeconds < 0)?0:diffSeconds;
        // Each step truncates: 45 gives 45 seconds, while 3700 gives 61 minutes and then 1 hour.
        if(60 > secondsCount){
            result = String.format(format, secondsCount, context.getString(R.string.unit_seconds));
        } else {
            int minutesCount = secondsCount / 60;
            if(60 > minutesCount){
                result = String.format(format, minutesCount, context.getString(R.string.unit_minutes));
            } else {
                int hoursCount = minutesCount / 60;
                if(24 > hoursCount){
                    result = String.format(format, hoursCount, context.getString(R.string.unit_hours));
                } else {
                    // Hours also truncate to whole days, so 47 hours gives 1 day.
                    int dayCount = hoursCount / 24;
                    if(30 > dayCount){
                        result = String.format(format, dayCount, context.getString(R.string.unit_days));
                    } else {
                        if(365 > dayCount){
                            // Counts from 30 to 364 days are divided by 30 and shown in months, so
                            // 40 days gives 1; 400 days gives 1 year.
                            result = String.format(format, dayCount/30, context.getString(R.string.unit_months));
                        } else {
                            // Years truncate too: 800 days gives 2 years.
                            result = String.format(format, dayCount/365, context.getString(R.string.unit_years));
                        }
                    }
                }
            }
        }

        return result;

    }

    /**
     * Same as formatDurationTime but with the relative-time pattern, so only the wording around
     * the count and unit differs.
     */
    public static String formatRelativeTime(Context context, Date postDate) {

        int secondsCount = new Date().getTimeSeconds() - postDate.getTimeSeconds();

        return formatRelativeTime(context,secondsCount, R.string.relative_time_format);
    }

    /**
     * sleepTime is taken directly as seconds and goes through the same unit choice as the other
     * time labels.
     */
    public static String formatSleepTime(Context context, int sleepTime){
        return formatRelativeTime(context, sleepTime, R.string.sleep_duration_format);
    }

    /**
     * Formats the time of day: a fixed "HH:mm" when the device is set to 24-hour time, otherwise
     * one of four resource patterns chosen by the hour.
     */
    public static String formatTimeInDay(Context context, Date date) {
        String timeFormat;
        if(DateFormat.is24HourFormat(context)){
            timeFormat = "HH:mm";
        } else {
            int hour = date.getHours();
            // Hour bands are half-open: 0–5 early morning, 6–11 morning, 12–17 afternoon, 18–23
            // evening; e.g. 17:59 uses the afternoon pattern.
            if(6 > hour){
                timeFormat = context.getString(R.string.time_format_early_morning);
            } else if(12 > hour){
                timeFormat = context.getString(R.string.time_format_morning);
            } else if(18 > hour){
                timeFormat = context.getString(R.string.time_format_afternoon);
            } else {
                timeFormat = context.getString(R.string.time_format_evening);
            }
        }

        return new SimpleDateFormat(timeFormat).format(date);
    }

    /**
     * Formats date in the named zone instead of the default one; strings from byteToTimezoneString
     * such as "GMT+8" are valid ids.
     */
    public static String formatTimezoneTime(String dateFormat,
            Date date, String timezone) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        // TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so a bad
        // timezone string still formats, just in GMT.
        format.setTimeZone(TimeZone.getTimeZone(timezone));
        return format.format(date);
    }

    /**
     * Builds an id of the form "AD|" plus the telephony device id; a null id becomes "AD|null"
     * through string concatenation.
     */
    public static String getDeviceID(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return   "AD|"+tm.getDeviceId();
    }

    public static String getFormatMobileAccount(Context context, String regionCode,
            String mobileNumber) {
        // Joins the two parts as "region|number" with no checking of either value.
        return String.format("%s|%s", regionCode, mobileNumber);
    }

    public static String getFormatSNSUploadToken(String paramFormat,
            String accessToken) {
        // Joins the two parts with '&'; getSNSTokenParam splits on the same character.
        return String.format("%s&%s", paramFormat, accessToken);
    }

    /**
     * Joins each element's getName with conj between neighbours but not after the last; an empty
     * list gives "", and any element that is not a User throws ClassCastException.
     */
    public static String getFormatUserNames(ArrayList<?> users, String conj) {

        StringBuffer result = new StringBuffer();

        for(int i=0; i<users.size(); i++){
            result.append(((User)users.get(i)).getName());
            if(i<(users.size()-1)){
                result.append(conj);
            }
        }
        return result.toString();
    }

    /**
     * Removes as many leading characters as regionCode has, e.g. region "86" and number "86123"
     * give "123"; the prefix is not compared with regionCode.
     */
    public static String getNonRegionCodeMobileAccount(Context context, String regionCode,
            String mobileNumber) {

        String result = null;

        try{
            if(null != regionCode && null != mobileNumber){
                // A regionCode longer than mobileNumber makes substring throw, which is caught so
                // the method returns null, as it does when either argument is null.
                result = mobileNumber.substring(regionCode.length());
            }
        } catch(NullPointerException e){
        } catch(IndexOutOfBoundsException e){
        }

        return result;
    }

    /**
     * Returns the piece of authInfo at position paramType after splitting on '&', or null when
     * authInfo is null or the index is past the last piece.
     */
    public static String getSNSTokenParam(String authInfo, int paramType){

        String result = null;

        try {

            // split drops trailing empty pieces, so "a&" yields one piece and index 1 returns
            // null.
            String[] pairs = authInfo.split("&");

            // paramType must be non-negative; the check only guards the upper end.
            if(null != pairs && paramType < pairs.length){
                result = pairs[paramType];
            }
        } catch(NullPointerException e) {
        }

        return result;
    }

    /**
     * Builds a per-number key of the form verification_code_no_try_request_ followed by the
     * number.
     */
    public static String getUserVerificationCodeNoTryKey(String mobileNumber){
        return String.format("%s_%s", "verification_code_no_try_request", mobileNumber);
    }

    /**
     * Reads two hex digits per byte, high nibble first, e.g. "1aFF" gives {0x1A, (byte) 0xFF};
     * non-hex characters count as 0 through charToByte.
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Null or odd-length input fails here with a JUnit AssertionFailedError instead of
        // producing a partial array.
        Assert.assertTrue(null != hexString && hexString.length() % 2 == 0);
        int length = hexString.length() / 2;
        byte[] binData = new byte[length];
        for (int i = 0; i < binData.length; ++i) {
            // The high nibble is shifted left 4 and ORed with the low nibble; the int result is
            // then cast to byte, so values above 0x7F become negative bytes.
            binData[i] = (byte) (StringHelper.charToByte(hexString.charAt(2 * i)) << 4 | StringHelper.charToByte(hexString.charAt(2 * i + 1)));
        }
        return binData;
    }

    /**
     * Accepts only ASCII digits; the empty string matches "[0-9]*" and returns true, while "-1",
     * "1.5" and " 1" return false, and null throws.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static boolean isValidEmailAddress(String input) {

        String regex = "^\\s*\\w[\\w-]*(?:\\.[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(input);
        if(m.matches())
            return true;
        else
            return false;

    }

    /**
     * Result codes returned as the first element of isValidNickName's Pair; error_none means the
     * name passed.
     */
    public static enum NameValidErrorCode {
        error_none,
        error_blank,
        error_chinese_length_limit,
        error_english_length_limit,
        error_language_limit,
    }

    /**
     * Returns a raw Pair of a NameValidErrorCode and a message from resources, with "" as the
     * message when valid; a name must be entirely Chinese or entirely Latin letters, dots and
     * spaces starting with a letter.
     */
    public static Pair isValidNickName(Context context, String input){

        Pair result;

        // Limits are counted in UTF-16 chars: up to 15 for all-Chinese names and up to 30 for
        // Latin names.
        final int cn_length_max = 15;
        final int en_length_max = 30;

        if( input == null || input.isEmpty()){
            result = new Pair(NameValidErrorCode.error_blank, context.getResources().getString(R.string.nick_error_blank));
        }else {
            // matches() requires every character to lie in U+4E00–U+9FA5, so a single Latin letter
            // or space sends the name to the Latin check.
            if(Pattern.compile("(^[\u4e00-\u9fa5]+$)").matcher(input).matches()){
                if(input.length()>cn_length_max){
                    result = new Pair(NameValidErrorCode.error_chinese_length_limit, context.getResources().getString(R.string.nick_error_chinese_length));
                }else {
                    result = new Pair(NameValidErrorCode.error_none, "");
                }
            }else {
                // The name must start with an ASCII letter and may then contain only letters, dots
                // and spaces, so "Li Ming." passes while "中文a", "1abc" or a name with a hyphen get
                // error_language_limit.
                if(Pattern.compile("^[A-Za-z][A-Za-z. ]{0,}").matcher(input).matches()){
                    if(input.length()>en_length_max){
                        result = new Pair(NameValidErrorCode.error_english_length_limit, context.getResources().getString(R.string.nick_error_english_length));
                    }else {
                        //合法
                        result = new Pair(NameValidErrorCode.error_none, "");
                    }
                }else {
                    result = new Pair(NameValidErrorCode.error_language_limit, context.getResources().getString(R.string.nick_error_language));
                }
            }
        }

        return result;

    }

    /**
     * Returns message with a space inserted on each side of every web URL found in it; text
     * without URLs comes back unchanged, and a null message throws.
     */
    public static String isolateURL(String message) {

        String result = message;

        String cleanString = null;

        try {
            // The message is encoded with the platform charset and decoded as US-ASCII, so each
            // non-ASCII byte becomes a replacement character and the matcher only sees ASCII text;
            // if decoding failed, cleanString would stay null and the message would be returned as
            // is.
            cleanString = new String(result.getBytes(), CHAR_SET_US_ASCII);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // The loop body runs at most once because of the break at its end, so it acts as a check
        // that cleanString is non-empty.
        while(!TextUtils.isEmpty(cleanString)){

            Spannable spannableString = Spannable.Factory.getInstance().newSpannable(cleanString);

            // Match offsets refer to cleanString, whose length can differ from message when it had
            // non-ASCII characters, so the URLs are collected as text and located in result by
            // indexOf.
            Matcher matcher = Patterns.WEB_URL.matcher(spannableString);

            if(null != matcher)   {

                ArrayList<Object> list = new ArrayList<Object>();

                while (matcher.find())  {

                    int start = matcher.start();
                    int end = matcher.end();

                    // Linkify's URL filter rejects a match directly after '@', so domains inside
                    // email addresses are not padded.
                    if(Linkify.sUrlMatchFilter.acceptMatch(spannableString, start, end)) {
                        list.add(spannableString.subSequence(start, end));
                    }

                }

                if(!list.isEmpty())  {

                     StringBuffer mesBuffer = new StringBuffer(result);

                    for(Object object:list){

                            String url = object.toString();

                            int index = mesBuffer.indexOf(url);

                            // The space after the URL is inserted first so that index still marks
                            // the URL start when the second space goes in; a URL at index 3 of
                            // length 12 gets spaces at 15 and then 3.
                            mesBuffer.insert(index + url.length(), ' ');
                            mesBuffer.insert(index, ' ');

                    }

                    result = mesBuffer.toString();

                 }

            }

            break;

        }

        return result;

    }

    // e.g. "GMT+8" -> 8
    public static byte timezoneStringToByte(String timezoneString) {

        byte result = 0;
        // Needs more than four characters, so "GMT+8" is read but "GMT8", "GMT" and null give 0.
        if(!TextUtils.isEmpty(timezoneString) && 4 < timezoneString.length()){
            // Text after the first three characters, e.g. "+8" or "-5"; a leading '+' is stripped
            // before parsing and '-' is kept, so the results are 8 and -5.
            String digitSubstring = timezoneString.substring(3);
            if('+' == digitSubstring.charAt(0)){
                // A non-numeric tail throws NumberFormatException, and the byte cast wraps any
                // value outside -128..127.
                result = (byte)Integer.parseInt(digitSubstring.substring(1));
            } else {
                result = (byte)Integer.parseInt(digitSubstring);
            }
        }
        return result;
    }

    /**
     * Expands numbered tokens into img tags; a null message throws, and tokens outside the handled
     * ranges, such as %%i:201%%, are left in place.
     */
    public static String convertEmoji(String message) {
        // replaceAll takes a regex, but '%' and ':' are literal there and the replacement has no
        // '$' or '\', so each call is a plain text replace; the closing %% keeps %%i:1%% from
        // matching inside %%i:10%%.
        message = message.replaceAll("%%i:1%%", "<img src=\"e001\"/>");
        message = message.replaceAll("%%i:2%%", "<img src=\"e002\"/>");
        message = message.replaceAll("%%i:3%%", "<img src=\"e003\"/>");
        message = message.replaceAll("%%i:4%%", "<img src=\"e004\"/>");
        message = message.replaceAll("%%i:5%%", "<img src=\"e005\"/>");
        message = message.replaceAll("%%i:6%%", "<img src=\"e006\"/>");
        message = message.replaceAll("%%i:7%%", "<img src=\"e007\"/>");
        message = message.replaceAll("%%i:8%%", "<img src=\"e008\"/>");
        message = message.replaceAll("%%i:9%%", "<img src=\"e009\"/>");
        message = message.replaceAll("%%i:10%%", "<img src=\"e010\"/>");
        message = message.replaceAll("%%i:11%%", "<img src=\"e011\"/>");
        message = message.replaceAll("%%i:12%%", "<img src=\"e012\"/>");
        message = message.replaceAll("%%i:13%%", "<img src=\"e013\"/>");
        message = message.replaceAll("%%i:14%%", "<img src=\"e014\"/>");
        message = message.replaceAll("%%i:15%%", "<img src=\"e015\"/>");
        message = message.replaceAll("%%i:16%%", "<img src=\"e016\"/>");
        message = message.replaceAll("%%i:17%%", "<img src=\"e017\"/>");
        message = message.replaceAll("%%i:18%%", "<img src=\"e018\"/>");
        message = message.replaceAll("%%i:19%%", "<img src=\"e019\"/>");
        message = message.replaceAll("%%i:20%%", "<img src=\"e020\"/>");
        message = message.replaceAll("%%i:21%%", "<img src=\"e021\"/>");
        message = message.replaceAll("%%i:22%%", "<img src=\"e022\"/>");
        message = message.replaceAll("%%i:23%%", "<img src=\"e023\"/>");
        message = message.replaceAll("%%i:24%%", "<img src=\"e024\"/>");
        message = message.replaceAll("%%i:25%%", "<img src=\"e025\"/>");
        message = message.replaceAll("%%i:26%%", "<img src=\"e026\"/>");
        message = message.replaceAll("%%i:27%%", "<img src=\"e027\"/>");
        message = message.replaceAll("%%i:28%%", "<img src=\"e028\"/>");
        message = message.replaceAll("%%i:29%%", "<img src=\"e029\"/>");
        message = message.replaceAll("%%i:30%%", "<img src=\"e030\"/>");
        message = message.replaceAll("%%i:31%%", "<img src=\"e031\"/>");
        message = message.replaceAll("%%i:32%%", "<img src=\"e032\"/>");
        message = message.replaceAll("%%i:33%%", "<img src=\"e033\"/>");
        message = message.replaceAll("%%i:34%%", "<img src=\"e034\"/>");
        message = message.replaceAll("%%i:35%%", "<img src=\"e035\"/>");
        message = message.replaceAll("%%i:36%%", "<img src=\"e036\"/>");
        message = message.replaceAll("%%i:37%%", "<img src=\"e037\"/>");
        message = message.replaceAll("%%i:38%%", "<img src=\"e038\"/>");
        message = message.replaceAll("%%i:39%%", "<img src=\"e039\"/>");
        message = message.replaceAll("%%i:40%%", "<img src=\"e040\"/>");
        message = message.replaceAll("%%i:41%%", "<img src=\"e041\"/>");
        message = message.replaceAll("%%i:42%%", "<img src=\"e042\"/>");
        message = message.replaceAll("%%i:43%%", "<img src=\"e043\"/>");
        message = message.replaceAll("%%i:44%%", "<img src=\"e044\"/>");
        message = message.replaceAll("%%i:45%%", "<img src=\"e045\"/>");
        message = message.replaceAll("%%i:46%%", "<img src=\"e046\"/>");
        message = message.replaceAll("%%i:47%%", "<img src=\"e047\"/>");
        message = message.replaceAll("%%i:48%%", "<img src=\"e048\"/>");
        message = message.replaceAll("%%i:49%%", "<img src=\"e049\"/>");
        message = message.replaceAll("%%i:50%%", "<img src=\"e050\"/>");
        message = message.replaceAll("%%i:51%%", "<img src=\"e051\"/>");
        message = message.replaceAll("%%i:52%%", "<img src=\"e052\"/>");
        message = message.replaceAll("%%i:53%%", "<img src=\"e053\"/>");
        message = message.replaceAll("%%i:54%%", "<img src=\"e054\"/>");
        message = message.replaceAll("%%i:55%%", "<img src=\"e055\"/>");
        message = message.replaceAll("%%i:56%%", "<img src=\"e056\"/>");
        message = message.replaceAll("%%i:57%%", "<img src=\"e057\"/>");
        message = message.replaceAll("%%i:58%%", "<img src=\"e058\"/>");
        message = message.replaceAll("%%i:59%%", "<img src=\"e059\"/>");
        message = message.replaceAll("%%i:60%%", "<img src=\"e060\"/>");
        message = message.replaceAll("%%i:61%%", "<img src=\"e061\"/>");
        message = message.replaceAll("%%i:62%%", "<img src=\"e062\"/>");
        message = message.replaceAll("%%i:63%%", "<img src=\"e063\"/>");
        message = message.replaceAll("%%i:64%%", "<img src=\"e064\"/>");
        message = message.replaceAll("%%i:65%%", "<img src=\"e065\"/>");
        message = message.replaceAll("%%i:66%%", "<img src=\"e066\"/>");
        message = message.replaceAll("%%i:67%%", "<img src=\"e067\"/>");
        message = message.replaceAll("%%i:68%%", "<img src=\"e068\"/>");
        message = message.replaceAll("%%i:69%%", "<img src=\"e069\"/>");
        message = message.replaceAll("%%i:70%%", "<img src=\"e070\"/>");
        message = message.replaceAll("%%i:71%%", "<img src=\"e071\"/>");
        message = message.replaceAll("%%i:72%%", "<img src=\"e072\"/>");
        message = message.replaceAll("%%i:73%%", "<img src=\"e073\"/>");
        message = message.replaceAll("%%i:74%%", "<img src=\"e074\"/>");
        message = message.replaceAll("%%i:75%%", "<img src=\"e075\"/>");
        message = message.replaceAll("%%i:76%%", "<img src=\"e076\"/>");
        message = message.replaceAll("%%i:77%%", "<img src=\"e077\"/>");
        message = message.replaceAll("%%i:78%%", "<img src=\"e078\"/>");
        message = message.replaceAll("%%i:79%%", "<img src=\"e079\"/>");
        message = message.replaceAll("%%i:80%%", "<img src=\"e080\"/>");
        message = message.replaceAll("%%i:81%%", "<img src=\"e081\"/>");
        message = message.replaceAll("%%i:82%%", "<img src=\"e082\"/>");
        message = message.replaceAll("%%i:83%%", "<img src=\"e083\"/>");
        message = message.replaceAll("%%i:84%%", "<img src=\"e084\"/>");
        message = message.replaceAll("%%i:85%%", "<img src=\"e085\"/>");
        message = message.replaceAll("%%i:86%%", "<img src=\"e086\"/>");
        message = message.replaceAll("%%i:87%%", "<img src=\"e087\"/>");
        message = message.replaceAll("%%i:88%%", "<img src=\"e088\"/>");
        message = message.replaceAll("%%i:89%%", "<img src=\"e089\"/>");
        message = message.replaceAll("%%i:90%%", "<img src=\"e090\"/>");
        message = message.replaceAll("%%i:91%%", "<img src=\"e091\"/>");
        message = message.replaceAll("%%i:92%%", "<img src=\"e092\"/>");
        message = message.replaceAll("%%i:93%%", "<img src=\"e093\"/>");
        message = message.replaceAll("%%i:94%%", "<img src=\"e094\"/>");
        message = message.replaceAll("%%i:95%%", "<img src=\"e095\"/>");
        message = message.replaceAll("%%i:96%%", "<img src=\"e096\"/>");
        message = message.replaceAll("%%i:97%%", "<img src=\"e097\"/>");
        message = message.replaceAll("%%i:98%%", "<img src=\"e098\"/>");
        message = message.replaceAll("%%i:99%%", "<img src=\"e099\"/>");
        message = message.replaceAll("%%i:100%%", "<img src=\"e100\"/>");

        // Tokens %%i:101%% to %%i:176%% continue the same rule, src being the three-digit number
        // prefixed with e.
        message = message.replaceAll("%%i:101%%", "<img src=\"e101\"/>");
        message = message.replaceAll("%%i:102%%", "<img src=\"e102\"/>");
        message = message.replaceAll("%%i:103%%", "<img src=\"e103\"/>");
        message = message.replaceAll("%%i:104%%", "<img src=\"e104\"/>");
        message = message.replaceAll("%%i:105%%", "<img src=\"e105\"/>");
        message = message.replaceAll("%%i:106%%", "<img src=\"e106\"/>");
        message = message.replaceAll("%%i:107%%", "<img src=\"e107\"/>");
        message = message.replaceAll("%%i:108%%", "<img src=\"e108\"/>");
        message = message.replaceAll("%%i:109%%", "<img src=\"e109\"/>");
        message = message.replaceAll("%%i:110%%", "<img src=\"e110\"/>");
        message = message.replaceAll("%%i:111%%", "<img src=\"e111\"/>");
        message = message.replaceAll("%%i:112%%", "<img src=\"e112\"/>");
        message = message.replaceAll("%%i:113%%", "<img src=\"e113\"/>");
        message = message.replaceAll("%%i:114%%", "<img src=\"e114\"/>");
        message = message.replaceAll("%%i:115%%", "<img src=\"e115\"/>");
        message = message.replaceAll("%%i:116%%", "<img src=\"e116\"/>");
        message = message.replaceAll("%%i:117%%", "<img src=\"e117\"/>");
        message = message.replaceAll("%%i:118%%", "<img src=\"e118\"/>");
        message = message.replaceAll("%%i:119%%", "<img src=\"e119\"/>");
        message = message.replaceAll("%%i:120%%", "<img src=\"e120\"/>");
        message = message.replaceAll("%%i:121%%", "<img src=\"e121\"/>");
        message = message.replaceAll("%%i:122%%", "<img src=\"e122\"/>");
        message = message.replaceAll("%%i:123%%", "<img src=\"e123\"/>");
        message = message.replaceAll("%%i:124%%", "<img src=\"e124\"/>");
        message = message.replaceAll("%%i:125%%", "<img src=\"e125\"/>");
        message = message.replaceAll("%%i:126%%", "<img src=\"e126\"/>");
        message = message.replaceAll("%%i:127%%", "<img src=\"e127\"/>");
        message = message.replaceAll("%%i:128%%", "<img src=\"e128\"/>");
        message = message.replaceAll("%%i:129%%", "<img src=\"e129\"/>");
        message = message.replaceAll("%%i:130%%", "<img src=\"e130\"/>");
        message = message.replaceAll("%%i:131%%", "<img src=\"e131\"/>");
        message = message.replaceAll("%%i:132%%", "<img src=\"e132\"/>");
        message = message.replaceAll("%%i:133%%", "<img src=\"e133\"/>");
        message = message.replaceAll("%%i:134%%", "<img src=\"e134\"/>");
        message = message.replaceAll("%%i:135%%", "<img src=\"e135\"/>");
        message = message.replaceAll("%%i:136%%", "<img src=\"e136\"/>");
        message = message.replaceAll("%%i:137%%", "<img src=\"e137\"/>");
        message = message.replaceAll("%%i:138%%", "<img src=\"e138\"/>");
        message = message.replaceAll("%%i:139%%", "<img src=\"e139\"/>");
        message = message.replaceAll("%%i:140%%", "<img src=\"e140\"/>");
        message = message.replaceAll("%%i:141%%", "<img src=\"e141\"/>");
        message = message.replaceAll("%%i:142%%", "<img src=\"e142\"/>");
        message = message.replaceAll("%%i:143%%", "<img src=\"e143\"/>");
        message = message.replaceAll("%%i:144%%", "<img src=\"e144\"/>");
        message = message.replaceAll("%%i:145%%", "<img src=\"e145\"/>");
        message = message.replaceAll("%%i:146%%", "<img src=\"e146\"/>");
        message = message.replaceAll("%%i:147%%", "<img src=\"e147\"/>");
        message = message.replaceAll("%%i:148%%", "<img src=\"e148\"/>");
        message = message.replaceAll("%%i:149%%", "<img src=\"e149\"/>");
        message = message.replaceAll("%%i:150%%", "<img src=\"e150\"/>");
        message = message.replaceAll("%%i:151%%", "<img src=\"e151\"/>");
        message = message.replaceAll("%%i:152%%", "<img src=\"e152\"/>");
        message = message.replaceAll("%%i:153%%", "<img src=\"e153\"/>");
        message = message.replaceAll("%%i:154%%", "<img src=\"e154\"/>");
        message = message.replaceAll("%%i:155%%", "<img src=\"e155\"/>");
        message = message.replaceAll("%%i:156%%", "<img src=\"e156\"/>");
        message = message.replaceAll("%%i:157%%", "<img src=\"e157\"/>");
        message = message.replaceAll("%%i:158%%", "<img src=\"e158\"/>");
        message = message.replaceAll("%%i:159%%", "<img src=\"e159\"/>");
        message = message.replaceAll("%%i:160%%", "<img src=\"e160\"/>");
        message = message.replaceAll("%%i:161%%", "<img src=\"e161\"/>");
        message = message.replaceAll("%%i:162%%", "<img src=\"e162\"/>");
        message = message.replaceAll("%%i:163%%", "<img src=\"e163\"/>");
        message = message.replaceAll("%%i:164%%", "<img src=\"e164\"/>");
        message = message.replaceAll("%%i:165%%", "<img src=\"e165\"/>");
        message = message.replaceAll("%%i:166%%", "<img src=\"e166\"/>");
        message = message.replaceAll("%%i:167%%", "<img src=\"e167\"/>");
        message = message.replaceAll("%%i:168%%", "<img src=\"e168\"/>");
        message = message.replaceAll("%%i:169%%", "<img src=\"e169\"/>");
        message = message.replaceAll("%%i:170%%", "<img src=\"e170\"/>");
        message = message.replaceAll("%%i:171%%", "<img src=\"e171\"/>");
        message = message.replaceAll("%%i:172%%", "<img src=\"e172\"/>");
        message = message.replaceAll("%%i:173%%", "<img src=\"e173\"/>");
        message = message.replaceAll("%%i:174%%", "<img src=\"e174\"/>");
        message = message.replaceAll("%%i:175%%", "<img src=\"e175\"/>");
        message = message.replaceAll("%%i:176%%", "<img src=\"e176\"/>");

        // Tokens %%i:177%% to %%i:200%% are removed entirely rather than turned into tags.
        message = message.replaceAll("%%i:177%%", "");
        message = message.replaceAll("%%i:178%%", "");
        message = message.replaceAll("%%i:179%%", "");
        message = message.replaceAll("%%i:180%%", "");
        message = message.replaceAll("%%i:181%%", "");
        message = message.replaceAll("%%i:182%%", "");
        message = message.replaceAll("%%i:183%%", "");
        message = message.replaceAll("%%i:184%%", "");
        message = message.replaceAll("%%i:185%%", "");
        message = message.replaceAll("%%i:186%%", "");
        message = message.replaceAll("%%i:187%%", "");
        message = message.replaceAll("%%i:188%%", "");
        message = message.replaceAll("%%i:189%%", "");
        message = message.replaceAll("%%i:190%%", "");
        message = message.replaceAll("%%i:191%%", "");
        message = message.replaceAll("%%i:192%%", "");
        message = message.replaceAll("%%i:193%%", "");
        message = message.replaceAll("%%i:194%%", "");
        message = message.replaceAll("%%i:195%%", "");
        message = message.replaceAll("%%i:196%%", "");
        message = message.replaceAll("%%i:197%%", "");
        message = message.replaceAll("%%i:198%%", "");
        message = message.replaceAll("%%i:199%%", "");
        message = message.replaceAll("%%i:200%%", "");



        // The ix series maps N to e plus (N + 176), so %%ix:1%% gives e177 and %%ix:76%% gives
        // e252; the tags inserted earlier contain no %%, so no pass creates a token for a later
        // one.
        message = message.replaceAll("%%ix:1%%", "<img src=\"e177\"/>");
        message = message.replaceAll("%%ix:2%%", "<img src=\"e178\"/>");
        message = message.replaceAll("%%ix:3%%", "<img src=\"e179\"/>");
        message = message.replaceAll("%%ix:4%%", "<img src=\"e180\"/>");
        message = message.replaceAll("%%ix:5%%", "<img src=\"e181\"/>");
        message = message.replaceAll("%%ix:6%%", "<img src=\"e182\"/>");
        message = message.replaceAll("%%ix:7%%", "<img src=\"e183\"/>");
        message = message.replaceAll("%%ix:8%%", "<img src=\"e184\"/>");
        message = message.replaceAll("%%ix:9%%", "<img src=\"e185\"/>");
        message = message.replaceAll("%%ix:10%%", "<img src=\"e186\"/>");
        message = message.replaceAll("%%ix:11%%", "<img src=\"e187\"/>");
        message = message.replaceAll("%%ix:12%%", "<img src=\"e188\"/>");
        message = message.replaceAll("%%ix:13%%", "<img src=\"e189\"/>");
        message = message.replaceAll("%%ix:14%%", "<img src=\"e190\"/>");
        message = message.replaceAll("%%ix:15%%", "<img src=\"e191\"/>");
        message = message.replaceAll("%%ix:16%%", "<img src=\"e192\"/>");
        message = message.replaceAll("%%ix:17%%", "<img src=\"e193\"/>");
        message = message.replaceAll("%%ix:18%%", "<img src=\"e194\"/>");
        message = message.replaceAll("%%ix:19%%", "<img src=\"e195\"/>");
        message = message.replaceAll("%%ix:20%%", "<img src=\"e196\"/>");
        message = message.replaceAll("%%ix:21%%", "<img src=\"e197\"/>");
        message = message.replaceAll("%%ix:22%%", "<img src=\"e198\"/>");
        message = message.replaceAll("%%ix:23%%", "<img src=\"e199\"/>");
        message = message.replaceAll("%%ix:24%%", "<img src=\"e200\"/>");
        message = message.replaceAll("%%ix:25%%", "<img src=\"e201\"/>");
        message = message.replaceAll("%%ix:26%%", "<img src=\"e202\"/>");
        message = message.replaceAll("%%ix:27%%", "<img src=\"e203\"/>");
        message = message.replaceAll("%%ix:28%%", "<img src=\"e204\"/>");
        message = message.replaceAll("%%ix:29%%", "<img src=\"e205\"/>");
        message = message.replaceAll("%%ix:30%%", "<img src=\"e206\"/>");
        message = message.replaceAll("%%ix:31%%", "<img src=\"e207\"/>");
        message = message.replaceAll("%%ix:32%%", "<img src=\"e208\"/>");
        message = message.replaceAll("%%ix:33%%", "<img src=\"e209\"/>");
        message = message.replaceAll("%%ix:34%%", "<img src=\"e210\"/>");
        message = message.replaceAll("%%ix:35%%", "<img src=\"e211\"/>");
        message = message.replaceAll("%%ix:36%%", "<img src=\"e212\"/>");
        message = message.replaceAll("%%ix:37%%", "<img src=\"e213\"/>");
        message = message.replaceAll("%%ix:38%%", "<img src=\"e214\"/>");
        message = message.replaceAll("%%ix:39%%", "<img src=\"e215\"/>");
        message = message.replaceAll("%%ix:40%%", "<img src=\"e216\"/>");
        message = message.replaceAll("%%ix:41%%", "<img src=\"e217\"/>");
        message = message.replaceAll("%%ix:42%%", "<img src=\"e218\"/>");
        message = message.replaceAll("%%ix:43%%", "<img src=\"e219\"/>");
        message = message.replaceAll("%%ix:44%%", "<img src=\"e220\"/>");
        message = message.replaceAll("%%ix:45%%", "<img src=\"e221\"/>");
        message = message.replaceAll("%%ix:46%%", "<img src=\"e222\"/>");
        message = message.replaceAll("%%ix:47%%", "<img src=\"e223\"/>");
        message = message.replaceAll("%%ix:48%%", "<img src=\"e224\"/>");
        message = message.replaceAll("%%ix:49%%", "<img src=\"e225\"/>");
        message = message.replaceAll("%%ix:50%%", "<img src=\"e226\"/>");
        message = message.replaceAll("%%ix:51%%", "<img src=\"e227\"/>");
        message = message.replaceAll("%%ix:52%%", "<img src=\"e228\"/>");
        message = message.replaceAll("%%ix:53%%", "<img src=\"e229\"/>");
        message = message.replaceAll("%%ix:54%%", "<img src=\"e230\"/>");
        message = message.replaceAll("%%ix:55%%", "<img src=\"e231\"/>");
        message = message.replaceAll("%%ix:56%%", "<img src=\"e232\"/>");
        message = message.replaceAll("%%ix:57%%", "<img src=\"e233\"/>");
        message = message.replaceAll("%%ix:58%%", "<img src=\"e234\"/>");
        message = message.replaceAll("%%ix:59%%", "<img src=\"e235\"/>");
        message = message.replaceAll("%%ix:60%%", "<img src=\"e236\"/>");
        message = message.replaceAll("%%ix:61%%", "<img src=\"e237\"/>");
        message = message.replaceAll("%%ix:62%%", "<img src=\"e238\"/>");
        message = message.replaceAll("%%ix:63%%", "<img src=\"e239\"/>");
        message = message.replaceAll("%%ix:64%%", "<img src=\"e240\"/>");
        message = message.replaceAll("%%ix:65%%", "<img src=\"e241\"/>");
        message = message.replaceAll("%%ix:66%%", "<img src=\"e242\"/>");
        message = message.replaceAll("%%ix:67%%", "<img src=\"e243\"/>");
        message = message.replaceAll("%%ix:68%%", "<img src=\"e244\"/>");
        message = message.replaceAll("%%ix:69%%", "<img src=\"e245\"/>");
        message = message.replaceAll("%%ix:70%%", "<img src=\"e246\"/>");
        message = message.replaceAll("%%ix:71%%", "<img src=\"e247\"/>");
        message = message.replaceAll("%%ix:72%%", "<img src=\"e248\"/>");
        message = message.replaceAll("%%ix:73%%", "<img src=\"e249\"/>");
        message = message.replaceAll("%%ix:74%%", "<img src=\"e250\"/>");
        message = message.replaceAll("%%ix:75%%", "<img src=\"e251\"/>");
        message = message.replaceAll("%%ix:76%%", "<img src=\"e252\"/>");

        // Tokens %%ix:77%% to %%ix:100%% are removed, mirroring the removal of %%i:177%% to
        // %%i:200%% above.
        message = message.replaceAll("%%ix:77%%", "");
        message = message.replaceAll("%%ix:78%%", "");
        message = message.replaceAll("%%ix:79%%", "");
        message = message.replaceAll("%%ix:80%%", "");
        message = message.replaceAll("%%ix:81%%", "");
        message = message.replaceAll("%%ix:82%%", "");
        message = message.replaceAll("%%ix:83%%", "");
        message = message.replaceAll("%%ix:84%%", "");
        message = message.replaceAll("%%ix:85%%", "");
        message = message.replaceAll("%%ix:86%%", "");
        message = message.replaceAll("%%ix:87%%", "");
        message = message.replaceAll("%%ix:88%%", "");
        message = message.replaceAll("%%ix:89%%", "");
        message = message.replaceAll("%%ix:90%%", "");
        message = message.replaceAll("%%ix:91%%", "");
        message = message.replaceAll("%%ix:92%%", "");
        message = message.replaceAll("%%ix:93%%", "");
        message = message.replaceAll("%%ix:94%%", "");
        message = message.replaceAll("%%ix:95%%", "");
        message = message.replaceAll("%%ix:96%%", "");
        message = message.replaceAll("%%ix:97%%", "");
        message = message.replaceAll("%%ix:98%%", "");
        message = message.replaceAll("%%ix:99%%", "");
        message = message.replaceAll("%%ix:100%%", "");

        return message;
    }
}
