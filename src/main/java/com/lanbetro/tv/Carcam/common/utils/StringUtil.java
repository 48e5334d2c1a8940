/*
 * Static string helpers shared across the app: emptiness, password and phone checks, comma and
 * space joining, JSON array parsing, trimming of media file names and paths, package version
 * lookup and comparison, locale-to-code mapping, coordinate conversion and HMAC-MD5 hex signing.
 * Every method is static and takes its inputs as arguments. A few build on one another: isEmpty
 * guards getUserNameByJid, and parseJsonStr feeds formatUserInfoList. Most slicing helpers assume
 * their separator is present and throw StringIndexOutOfBoundsException otherwise. Both language
 * mappers return the same 0 to 5 codes.
 */
package com.lanbetro.tv.Carcam.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanbetro.common.Carcam.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;

public class StringUtil {
    private Context context;

    public StringUtil(Context context) {
        this.context = context;
    }

    /**
     * True for null or whitespace-only input; unlike isEmpty, the literal text "null" counts as
     * content here.
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() < 1;
    }

    /**
     * Also treats the word "null" in any case as empty, but only when it is the whole untrimmed
     * input, so " null" is not empty.
     */
    public static boolean isEmpty(String input) {
        return TextUtils.isEmpty(input) || input.trim().length() == 0 || "null".equalsIgnoreCase(input);
    }

    /**
     * 按UTF-8读取流的全部内容,读取后关闭流
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        // Null input returns an empty string rather than throwing.
        if (is != null) {
            StringBuffer sb = new StringBuffer();
            String line;
            try {
                // Each line gets "\n" appended, so "\r\n" line ends become "\n" and the result
                // ends with a newline whenever any line was read. The finally block closes the
                // caller's stream even if reading fails.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }
            } finally {
                is.close();
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    public static boolean checkPassword(String password) {
        Pattern p1;
        Pattern p2;
        Pattern p3;
        Pattern p4;
        Matcher m;
        // Each of the four patterns requires at least one character of its class: a symbol that is
        // neither letter nor digit, a lowercase letter, an uppercase letter, a digit. find()
        // searches anywhere, so "Abc1!" passes while "abc1!" fails at the uppercase check; empty
        // input fails the first check.
        p1 = Pattern.compile(".*?[^a-zA-Z\\d]+.*?");//[^a-zA-Z\d]+
        p2 = Pattern.compile(".*?[a-z]+.*?");
        p3 = Pattern.compile(".*?[A-Z]+.*?");
        p4 = Pattern.compile(".*?[\\d]+.*?");//[\d]+
        m = p1.matcher(password);
        if (!m.find())
            return false;
        // reset() clears the previous search position before the pattern is switched, so each
        // check scans the whole password from the start.
        m.reset().usePattern(p2);
        if (!m.find())
            return false;
        m.reset().usePattern(p3);
        if (!m.find())
            return false;
        m.reset().usePattern(p4);
        return m.find();
    }

    public static String cutPhoneNumber(String phoneNumber) {
        // Expects at least 11 characters: "13812345678" becomes "138-1234-5678". Anything after
        // the eleventh character is dropped, and shorter input throws
        // StringIndexOutOfBoundsException.
        return phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 7) + "-" + phoneNumber.substring(7, 11);
    }

    public static String getPhoto(String fileNamewithex) {
        // Drops only the last extension: "a.b.jpg" gives "a.b". A name without a dot makes
        // lastIndexOf return -1, and substring throws.
        return fileNamewithex.substring(0, fileNamewithex.lastIndexOf("."));
    }

    public static String getFileName(String fileNamewihthPath) {
        File file = new File(fileNamewihthPath);
        return file.getName();
    }

    /**
     * 判断输入的是否是数字
     *
     * @param str
     * @return
     */
    public static boolean isNum(String str) {
        // Accepts an optional sign followed by digits with an optional fraction, or by an optional
        // ".digits" part: "-12.5" and ".5" match, while "1." and "1e3" do not. Because the second
        // alternative is wholly optional, an empty string or a lone sign also matches.
        return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }


    /**
     * 获取软件版本名称
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // On NameNotFoundException the empty default is returned.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 获取软件版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // -1 stays the result when the package lookup fails.
        int versionCode = -1;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 比较app版本号的大小，相同返回false,v1<v2返回true
     *
     * @param v1
     * @param v2
     * @return
     */
    public static boolean compareAppVersion(String v1, String v2) {
        // Equal strings return false before any parsing. Otherwise v2's segment count drives the
        // loop; if v1 runs out of segments first with every compared one equal, true is returned. When v1 has
        // more segments and every compared one matches, v2 is not newer: "1.2.3" against "1.2"
        // gives false. A non-numeric segment throws NumberFormatException.
        if (v1.equalsIgnoreCase(v2)) {
            return false;
        }

        String[] strArray1 = v1.split("\\.");
        String[] strArray2 = v2.split("\\.");

        for (int i = 0; i < strArray2.length; i++) {
            if (i >= strArray1.length) {
                return true;
            }
            int v11 = Integer.parseInt(strArray1[i]);
            int v22 = Integer.parseInt(strArray2[i]);
            if (v11 != v22) {
                // v11 and v22 differ here, so this amounts to v11 < v22. Segments compare as
                // integers, so "1.2.3" against "1.10" returns true at the second segment (2 < 10).
                return v11 <= v22 ? true : false;
            }
        }
        return false;
    }

    /**
     * 获取用户名
     *
     * @param raw
     * @return
     */
    public static String getUserNameByJid(String raw) {
        if (isEmpty(raw)) {
            return null;
        }
        // Without "@" the whole input is the user name. Otherwise the text before the first "@" is
        // returned, so "user@host/res" gives "user" and "@host" gives an empty string.
        if (!raw.contains("@")) {
            return raw;
        }
        String[] parts = raw.split("@");
        return parts[0];
    }

    /**
     * Returns true for null, for a non-empty string made only of spaces, or as soon as "\r\n" is
     * found with at least one more character after it. A "\r" that does not meet that test is
     * skipped, and any other character returns false at once. Traces: "  " gives true, " a" false,
     * "\r\nx" true, "\r\n" false at the "\n", and "" false.
     */
    public static boolean checkNull(String string) {
        if (string == null) {
            return true;
        }
        boolean lable = false;
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) == ' ') {
                lable = true;
            } else {
                if (string.charAt(i) == '\r') {
                    if (i + 2 < string.length() && string.charAt(i + 1) == '\n') {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }
        return lable;
    }

    /**
     * 是否是手机号码
     */
    public static boolean isPhone(String MobileNumber) {
        // Requires exactly 11 digits, the first 1 and the second from 3 to 8, e.g. "13812345678";
        // null throws.
        Pattern p = Pattern.compile("^[1][3-8]\\d{9}$");
        Matcher m = p.matcher(MobileNumber);
        return m.matches();
    }

    public static String formatSecound(int secounds) {
        // Appends a double-quote character: 5 becomes 5".
        return secounds + "\"";
    }

    public static String getStringByStringArray(String[] strArray) {
        String value = "";
        if (strArray == null) {
            return "";
        }
        if (strArray.length <= 0) {
            return "";
        }
        // Each element is followed by a comma, with a null element shown as "null". The final
        // comma is always the one just appended, so cutting at lastIndexOf turns {"a","b"} into
        // "a,b".
        int length = strArray.length;
        for (int i = 0; i < length; i++) {
            String str = strArray[i];
            value = value + str + ",";
        }
        value = value.substring(0, value.lastIndexOf(","));
        return value;
    }

    public static String getStringByStringArray(ArrayList<String> list) {
        String value = "";
        if (list == null) {
            return "";
        }
        if (list.size() <= 0) {
            return "";
        }
        // Same comma joining as the array version, in the list's iteration order.
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            value = value + str + ",";
        }

        value = value.substring(0, value.lastIndexOf(","));
        return value;
    }

    public static String setFileToJson(String json, String content) {
        // replaceFirst changes only the first occurrence of the placeholder. quoteReplacement
        // makes "$" and "\" in content literal, since a replacement string otherwise reads them as
        // group references and escapes.
        if (json.contains("b64file")) {
            json = json.replaceFirst("b64file", Matcher.quoteReplacement(content));
        }
        return json;
    }

    public static String formatUserInfoList(String array) {
        ArrayList<String> list = parseJsonStr(array);
        String result = "";
        // parseJsonStr yields null for null, empty or invalid input, and that becomes "" here.
        // Otherwise each element is followed by a space, so ["a","b"] gives "a b ".
        if (list == null) {
            return "";
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            result = result + str + " ";
        }
        return result;
    }

    public static ArrayList<String> parseJsonStr(String json) {
        ArrayList list = null;
        // Null or empty input skips parsing and returns null, not an empty list. A JSON error also
        // returns null, so callers must check for null, while a valid "[]" returns an empty list.
        if (json != null && !"".equals(json)) {
            try {
                JSONArray array = new JSONArray(json);
                list = new ArrayList();
                int length = array.length();
                for (int i = 0; i < length; ++i) {
                    String attr = array.getString(i);
                    list.add(attr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return list;
    }


    public static String[] ArrayList2StringArray(List<String> li) {

        // Null gives null and an empty list gives a zero-length array; elements are copied in
        // iteration order.
        if (li == null)
            return null;
        String[] string = new String[li.size()];
        if (li.size() > 0) {
            int i = 0;
            for (String temp : li) {
                string[i] = temp;
                i++;
            }
        }
        return string;
    }

    public static String cutoutContent(String content, String sub) {
        // Null or empty content is replaced by sub. Content longer than 15 characters keeps its
        // first 15 plus "...", so a 20-character text becomes 18 characters, while exactly 15 is
        // left as is.
        if (content == null || TextUtils.isEmpty(content)) {
            content = sub;
        } else {
            if (content.length() > 15) {
                content = content.subSequence(0, 15) + "...";
            }
        }
        return content;
    }

    public static String getSendTime(String sendtime) {
        if (TextUtils.isEmpty(sendtime)) {
            return "";
        }
        // A 10-character value is returned as is, and any other length loses its last three
        // characters, so "1234567890123" becomes "1234567890". A one- or two-character value
        // throws, and three characters give an empty string.
        if (sendtime.length() == 10) {
            return sendtime;
        } else {
            return sendtime.substring(0, sendtime.length() - 3);
        }
    }

    /**
     * 将车连WiFi时获取的VER字符串转换为易读的字符串
     * 例如1260，变为1.2.6.0
     *
     * @param str 需要转换的字符串
     * @return
     */
    public static String changeHVcodeReadable(String str) {
        if (str == null) {
            return "";
        }
        if (str.equals("UnKnow")) {
            return "";
        }
        StringBuilder builder = new StringBuilder(str);
        builder.insert(1, ".");
        builder.insert(3, ".");
        builder.insert(5, ".");
        return builder.toString();
    }

    public static int getLanguageNow(Context context) {

        Locale currentLocale = context.getResources().getConfiguration().locale;
        String language = currentLocale.getLanguage();
        String country = currentLocale.getCountry();

        //0-中文简体 1-中文繁体 2—英语3，日语 4，法语 5，德语
        if (currentLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
            return 0;
        } else if (currentLocale.equals(Locale.TRADITIONAL_CHINESE)) {
            return 1;
        } else if (currentLocale.equals(Locale.ENGLISH)) {
            return 2;
        } else if (currentLocale.equals(Locale.JAPANESE)) {
            return 3;
        } else if (currentLocale.equals(Locale.FRANCE)) {
            return 4;
        } else if (currentLocale.equals(Locale.GERMAN)) {
            return 5;
        } else {
            return 2;
        }
    }

    /**
     * 将度分格式(小数点前两位起为分)的坐标转换为以度为单位的数值
     */
    public static String computeLL(String str) {

        int point = str.indexOf(".");
        // The two digits before the dot and everything after it are the minutes, and the rest are
        // degrees. "12030.5000" splits into "120" and "30.5000", giving 120 + 30.5/60, about
        // 120.50833. Input with no dot, or with fewer than three characters before it, throws, and
        // a float keeps only about seven significant digits.
        String ll_fen = str.substring(point - 2);
        String ll = str.substring(0, point - 2);

        float fen = Float.parseFloat(ll_fen) / 60;
        String result = Float.toString(fen + Float.parseFloat(ll));
        return result;
    }

    public static String formatSSID(String ssid) {
        String result = "";
        // Removes every double quote, not just the surrounding ones, so "Cam" wrapped in quotes
        // becomes Cam.
        if (ssid.contains("\"")) {
            result = ssid.replaceAll("\"", "");
        } else {
            result = ssid;
        }
        return result;

    }

    public static String getQiMG(Context context, String chnl) {

        // Only the exact texts "1" to "12" map to a string resource; "01", " 1" or any other value
        // gives "", and null throws. For digits, equalsIgnoreCase acts as equals.
        if (chnl.equalsIgnoreCase("1")) {
            return context.getResources().getString(R.string.one);
        } else if (chnl.equalsIgnoreCase("2")) {
            return context.getResources().getString(R.string.two);
        } else if (chnl.equalsIgnoreCase("3")) {
            return context.getResources().getString(R.string.three);
        } else if (chnl.equalsIgnoreCase("4")) {
            return context.getResources().getString(R.string.four);
        } else if (chnl.equalsIgnoreCase("5")) {
            return context.getResources().getString(R.string.five);
        } else if (chnl.equalsIgnoreCase("6")) {
            return context.getResources().getString(R.string.six);
        } else if (chnl.equalsIgnoreCase("7")) {
            return context.getResources().getString(R.string.seven);
        } else if (chnl.equalsIgnoreCase("8")) {
            return context.getResources().getString(R.string.eight);
        } else if (chnl.equalsIgnoreCase("9")) {
            return context.getResources().getString(R.string.night);
        } else if (chnl.equalsIgnoreCase("10")) {
            return context.getResources().getString(R.string.ten);
        } else if (chnl.equalsIgnoreCase("11")) {
            return context.getResources().getString(R.string.eleven);
        } else if (chnl.equalsIgnoreCase("12")) {
            return context.getResources().getString(R.string.twleve);
        } else {
            return "";
        }
    }


    public static String getMonthSuoXieFromNumber(Context context, String chnl) {


        // Same number matching as getQiMG, returning the month resources from Jan to Dec.
        if (chnl.equalsIgnoreCase("1")) {
            return context.getResources().getString(R.string.Jan);
        } else if (chnl.equalsIgnoreCase("2")) {
            return context.getResources().getString(R.string.Feb);
        } else if (chnl.equalsIgnoreCase("3")) {
            return context.getResources().getString(R.string.Mar);
        } else if (chnl.equalsIgnoreCase("4")) {
            return context.getResources().getString(R.string.Apr);
        } else if (chnl.equalsIgnoreCase("5")) {
            return context.getResources().getString(R.string.May);
        } else if (chnl.equalsIgnoreCase("6")) {
            return context.getResources().getString(R.string.Jun);
        } else if (chnl.equalsIgnoreCase("7")) {
            return context.getResources().getString(R.string.Jul);
        } else if (chnl.equalsIgnoreCase("8")) {
            return context.getResources().getString(R.string.Aug);
        } else if (chnl.equalsIgnoreCase("9")) {
            return context.getResources().getString(R.string.Sep);
        } else if (chnl.equalsIgnoreCase("10")) {
            return context.getResources().getString(R.string.Oct);
        } else if (chnl.equalsIgnoreCase("11")) {
            return context.getResources().getString(R.string.Nov);
        } else if (chnl.equalsIgnoreCase("12")) {
            return context.getResources().getString(R.string.Dec);
        } else {
            return "";
        }
    }

    /**
     * 获取语言的文字
     *
     * @param context
     * @return 0-中文简体 1-中文繁体 2—英语 3，日语 4，法语 5，德语
     */

    public static int SetLanguageLocale(Context context) {

        Resources resources = context.getResources();
        DisplayMetrics appDisplayMetrics = resources.getDisplayMetrics();
        Configuration appConfiguration = resources.getConfiguration();
        Locale currentLocale = appConfiguration.locale;
        String language = currentLocale.getLanguage();
        String country = currentLocale.getCountry().toUpperCase();
        int landage_code = 0;


        // Matching is by language text, not getLanguageNow's exact Locale.equals, so en_US gives
        // 2, de_DE gives 5 and zh_HK gives 1. A Chinese locale whose country is none of CN, TW or
        // HK keeps the initial 0.
        if (language.contains("zh")) {
            if (country.contains("CN")) {
                landage_code = 0;
                Log.d("zwh", "中文");
            } else if (country.contains("TW") || country.contains("HK")) {
                landage_code = 1;
                Log.d("zwh", "TW");

            }

        } else if (language.contains("en")) {
            landage_code = 2;
            Log.d("zwh", "EN");
        } else if (language.contains("ja")) {
            landage_code = 3;
            Log.d("zwh", "JP");
        } else if (language.contains("fr")) {
            landage_code = 4;
            Log.d("zwh", "FR");
        } else if (language.contains("de")) {
            landage_code = 5;
            Log.d("zwh", "DE");
        } else {
            landage_code = 2;

        }

        Log.d("zwh", "判断语言" + language + "-----" + landage_code + "-===" + country);

        // The same locale that was read is written back, so updateConfiguration reapplies the
        // current configuration with the current display metrics rather than switching language.
        appConfiguration.locale = currentLocale;
        resources.updateConfiguration(appConfiguration, appDisplayMetrics);
        return landage_code;


    }

    public static int SetLanguageLocaleI(Context context) {
        // Same language-to-code mapping as SetLanguageLocale, without logging or updating the
        // resource configuration.
        int landage_code = 0;
        PreferencesUtil mPreferencesUtil = new PreferencesUtil(context);

        Locale currentLocale = context.getResources().getConfiguration().locale;
        String language = currentLocale.getLanguage();
        String country = currentLocale.getCountry().toUpperCase();


        if (language.contains("zh")) {
            if (country.contains("CN")) {
                landage_code = 0;

            } else if (country.contains("TW") || country.contains("HK")) {
                landage_code = 1;

            }

        } else if (language.contains("en")) {
            landage_code = 2;
        } else if (language.contains("ja")) {
            landage_code = 3;
        } else if (language.contains("fr")) {
            landage_code = 4;

        } else if (language.contains("de")) {
            landage_code = 5;
        } else {
            landage_code = 2;

        }

        // The code is handed to PreferencesUtil under the key "Language" before it is returned.
        mPreferencesUtil.setInt("Language", landage_code);

        return landage_code;

    }

    public static String getNameWithoutMP4(String substring) {
        // Cuts at the first dot, so "clip.mp4" gives "clip" and "a.b.mp4" gives "a"; input with no
        // dot throws.
        int index = substring.indexOf(".");
        return substring.substring(0, index);
    }

    public static String getFileNameFromMp4FilePath(String substring) {
        // Takes the text after the last "/" and cuts it at its first dot: "/videos/clip.mp4" gives
        // "clip". split drops trailing empty parts, so "/a/b/" yields "b", which has no dot and
        // throws.
        String substring1 = substring.split("/")[substring.split("/").length - 1];
        return substring1.substring(0, substring1.indexOf("."));
    }

    public static String getDateFromImagePath(String substring) {
        // One leading character other than "2" is dropped before the cut at the first dot:
        // "A2456.jpg" gives "2456".
        if (!substring.startsWith("2"))
            substring = substring.substring(1);
        return substring.substring(0, substring.indexOf("."));
    }

    public static String getDateFromMp4Path(String substring) {

        // Returns the text before the first underscore: "2456_1.mp4" gives "2456"; input with no
        // underscore throws.
        return substring.substring(0, substring.indexOf("_"));
    }

    /**
     * 使用 HMAC-MD5 签名方法对对encryptText进行签名
     *
     * @param encryptText 被签名的字符串
     * @param encryptKey  密钥
     * @return 十六进制签名字符串,失败时返回null
     */

    public static String getHmacMd5Str(String encryptText, String encryptKey) {
        String Hmac_MD5_Encrypt = "HmacMD5";
        String hmacMd5Str = null;
        try {
            byte[] data = encryptKey.getBytes("UTF-8");
            // 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
            SecretKeySpec secretKey = new SecretKeySpec(data, Hmac_MD5_Encrypt);

            // 生成一个指定 Mac 算法 的 Mac 对象
            Mac mac = Mac.getInstance(Hmac_MD5_Encrypt);


            // 用给定密钥初始化 Mac 对象
            mac.init(secretKey);

            // The key is encoded as UTF-8 but the text as ASCII. String.getBytes replaces each
            // non-ASCII character with "?", so such a text signs the same bytes as its "?" form.
            byte[] text = encryptText.getBytes("ASCII");

            // 完成 Mac 操作
            byte[] digest = mac.doFinal(text);
            StringBuffer sBuilder = new StringBuffer();

            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xff maps signed bytes to 0..255, so toHexString adds no
                // sign-extended "ffffff" prefix. Single digits are zero-padded, e.g. byte 10
                // becomes "0a", giving 32 hex characters for the 16-byte MD5 digest.
                String string = Integer.toHexString(digest[i] & 0x000000ff);
                if (string.length() == 1) {
                    sBuilder.append('0');
                }
                sBuilder.append(string);
            }
            hmacMd5Str = sBuilder.toString();
            return hmacMd5Str;

        } catch (UnsupportedEncodingException e) {

        } catch (InvalidKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only after a caught exception, so the result is null in that case.
        return hmacMd5Str;
    }

    public static String getDateFromImagePathCapture(String substring) {
        // Removes every "CAPTURE" occurrence before cutting at the first dot: "CAPTURE2456.jpg"
        // gives "2456".
        if (substring.contains("CAPTURE")) {
            substring = substring.replace("CAPTURE", "");

        }
        return substring.substring(0, substring.indexOf("."));
    }

    public static String getDateFromMp4PathMerga(String substring) {

        // Removing "EDT_" first matters because the cut is at the first underscore:
        // "EDT_2456_1.mp4" gives "2456" here, but would give "EDT" without it.
        substring = substring.replace("EDT_", "");
        return substring.substring(0, substring.indexOf("_"));
    }

    /**
     * 保留两位小数,四舍五入
     */
    public static float FormateFloat(float f) {
        // Multiplies by 100, rounds half up to an int and divides back, so 3.14159 gives 3.14.
        // Math.round(float) clamps to the int range, so magnitudes above about 21474836 saturate,
        // and NaN gives 0.
        return Math.round(f * 100.0F) / 100.0F;
    }
}
