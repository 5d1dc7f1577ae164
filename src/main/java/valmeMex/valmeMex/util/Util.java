/*
 * Collects stateless helpers: parsing URL query strings, joining and splitting file paths, turning
 * arrays, collections, JSON arrays and Bundles into strings or lists, checking network and thread
 * state, and reading file or content Uris. Uri handling is layered. getPathFromUri derives a path,
 * and fileNameFromUri and getFileAsBase64String build on it. isPdfUrl combines suffix checks with
 * getFileNameFromEncodedParam. Several methods get the application context through
 * AppSheetApplication.getContext().
 */
package valmeMex.valmeMex.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;

import valmeMex.valmeMex.AppSheetApplication;
import valmeMex.valmeMex.R;
import valmeMex.valmeMex.helpers.Logger;

public final class Util {

    private static final String PDF_SUFFIX = ".pdf";

    private Util() {
    }

    /**
     * Decodes each name and value as UTF-8, so %20 and + become spaces. The LinkedHashMap keeps
     * first-seen order, and a repeated name keeps its first position but takes the last value:
     * "a=1&b=2&a=3" gives {a=3, b=2}. The URL must have a query, and each pair needs an '=', or
     * the indexOf result of -1 makes substring throw.
     */
    public static Map<String, String> getQueryStringParameters(String url) throws UnsupportedEncodingException, MalformedURLException {
        Map<String, String> queryPairs = new LinkedHashMap<>();
        URL thisUrl = new URL(url);
        String query = thisUrl.getQuery();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return queryPairs;
    }

    public static String combinePaths(String baseDir, String child) {
        File file = new File(baseDir);
        // File(parent, child) inserts one separator between the parts: "/data" and "img.jpg" give
        // "/data/img.jpg".
        File newFile = new File(file, child);
        return newFile.getPath();
    }

    public static boolean isAbsolutePath(String filePath) {
        // Only a leading slash is checked.
        return filePath.startsWith("/");
    }

    public static String[] unique(String[] ids) {
        // Duplicates are dropped through a HashSet, so the result order need not match the input
        // order.
        return new HashSet<>(Arrays.asList(ids)).toArray(new String[0]);
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Formats [1, 2] as "{ 1, 2 }". Elements must be non-null, because toString is called on each
     * one.
     */
    public static <T> String arrayToString(T[] array) {
        StringBuilder str = new StringBuilder();
        str.append("{ ");
        for (int i = 0; i < array.length; i++) {
            str.append(array[i].toString());
            if (i < array.length - 1) {
                str.append(", ");
            }
        }
        str.append(" }");
        return str.toString();
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no connection. isConnected reports the link state, not
        // whether any server is reachable.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static String getStackTrace(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        return writer.toString();
    }

    /**
     * Each element is preceded by a space: [a, b] gives "{ a b }", and an empty collection gives
     * "{ }".
     */
    public static String stringifyCollection(Collection c) {
        StringBuilder res = new StringBuilder();
        res.append("{");
        Iterator iter = c.iterator();
        while (iter.hasNext()) {
            res.append(" ").append(iter.next().toString());
        }
        res.append(" }");
        return res.toString();
    }

    public static List<String> jsonArrayToList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        // Elements are turned into text with toString, so nested arrays or objects come out as
        // JSON text. An index that throws JSONException is skipped, which makes the list shorter
        // than the array.
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(array.get(i).toString());
            } catch (JSONException e) {
            }
        }
        return list;
    }

    public static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public static List<String> stringifiedJsonArrayToList(String array) throws JSONException {
        return jsonArrayToList(new JSONArray(array));
    }

    public static boolean isGuid(String str) {
        try {
            // Any exception from UUID.fromString counts as not a GUID, including the one a null
            // argument causes.
            UUID.fromString(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each entry becomes a "key: value" line. A nested Bundle recurses and is written as its own
     * block, named by its key and closed by its own brace line. Key order follows bundle.keySet().
     */
    public static String stringifyBundle(String bundleName, Bundle bundle) {
        String str = bundleName + ": {\n";
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                str += stringifyBundle(key, (Bundle) value);
            } else {
                str += key + ": " + value + "\n";
            }
        }
        str += "}\n";
        return str;
    }

    /**
     * Builds a data URI of the form data:<mime>;base64,<payload>; when the resolver knows no MIME
     * type, the prefix is just "data:;base64,". Returns null if neither source can be read or an
     * IOException occurs.
     */
    public static String getFileAsBase64String(Uri uri) {
        StringBuilder res = new StringBuilder();
        res.append("data:");
        String mime = AppSheetApplication.getContext().getContentResolver().getType(uri);
        if (!TextUtils.isEmpty(mime)) {
            res.append(mime);
        }
        res.append(";base64,");
        try {
            // The path from getPathFromUri is tried first as a plain file. When it does not name a
            // readable file, the content resolver stream below is used instead.
            File file = new File(getPathFromUri(uri));
            if (file.isFile() && file.canRead()) {
                byte[] bytes = FileUtils.readFileToByteArray(file);
                res.append(Base64.encodeToString(bytes, Base64.NO_WRAP));
            } else {
                InputStream inputStream = AppSheetApplication.getContext().getContentResolver().openInputStream(uri);
                if(inputStream != null) {
                    try {
                        byte[] bytes = IOUtils.toByteArray(inputStream);
                        res.append(Base64.encodeToString(bytes, Base64.NO_WRAP));
                    } finally {
                        // The stream is closed even if reading fails.
                        inputStream.close();
                    }
                } else {
                    Logger.logDebug("Can't read file: " +file.getAbsolutePath());
                    return null;
                }
            }
            return res.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * File Uris return their path as is. For other Uris, a path containing ':' keeps only the text
     * between the first and any second ':', so "/document/primary:DCIM/a.jpg" gives "DCIM/a.jpg",
     * a relative path.
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        } else {
            String path = new File(uri.getPath()).getPath();
            if (path.contains(":")) {
                String[] split = path.split(":");
                // keep the part after the storage prefix
                return split[1];
            } else {
                return path;
            }
        }
    }

    public static String fileNameFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Content Uris use the provider's display name first. If the query gives no cursor or no
        // row, the name is taken from the derived path instead.
        if("content".equals(uri.getScheme())) {
            Cursor cursor = AppSheetApplication.getContext().getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                // The cursor is closed even when the name is returned from inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return fileNameFromPath(getPathFromUri(uri));
    }

    public static String fileNameFromPath(String path){
        if(isNullOrEmpty(path)){
            return null;
        }
        // String.split drops trailing empty parts, so "/a/b/" gives "b", the same as "/a/b".
        String[] fileNamePart = path.split(File.separator);
        return fileNamePart[fileNamePart.length - 1];
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Checks in this order: the whole string, the Uri path, the fileName query value, then the
     * file name inside the Base64 i parameter. A fileName parameter that is present decides the
     * answer alone, so "x?fileName=a.txt&i=..." is false without looking at i.
     */
    public static boolean isPdfUrl(String urlStr) {
        if (caseInsensitiveEndsWith(urlStr, PDF_SUFFIX)) {
            return true;
        } else {
            Uri url = Uri.parse(urlStr);
            if (caseInsensitiveEndsWith(url.getPath(), PDF_SUFFIX)) {
                return true;
            }
            String queryVal = url.getQueryParameter("fileName");
            if (queryVal != null) {
                return caseInsensitiveEndsWith(queryVal, PDF_SUFFIX);
            } else {
                queryVal = url.getQueryParameter("i");
                if (queryVal != null) {
                    queryVal = getFileNameFromEncodedParam(queryVal);
                    if (queryVal != null) {
                        return caseInsensitiveEndsWith(queryVal, PDF_SUFFIX);
                    }
                }
            }
        }
        return false;
    }
    public static boolean caseInsensitiveEndsWith(String string, String suffix) {
        // Either argument being null gives false.
        return string != null && suffix != null && string.toLowerCase().endsWith(suffix.toLowerCase());
    }
    /**
     * Base64-decodes the value into a name=value&... string and returns the value of the first
     * fileName pair, e.g. decoded text "id=7&fileName=a.pdf" gives "a.pdf". A value containing a
     * further '=' is cut off there. A missing pair, bad Base64 or any other exception gives null.
     */
    public static String getFileNameFromEncodedParam(String val) {
        try {
            String s = new String(Base64.decode(val, Base64.DEFAULT));
            String[] paramInfoFull = s.split("&");
            for (String param : paramInfoFull) {
                String[] paramInfo = param.split("=");
                if (paramInfo[0].equals("fileName") && paramInfo.length > 1) {
                    return paramInfo[1];
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static String getStringWithAppName(int resId) {
        Context context = AppSheetApplication.getContext();
        // The string resource must take one format argument, which receives the app name.
        return context.getString(resId, context.getString(R.string.app_name));
    }

    public static boolean isThemeDark(String theme) {
        // Quotes are stripped and case is ignored before the prefix test, so "Dark" with its JSON
        // quotes, or darkBlue, counts as dark.
        return theme != null && theme
                .toLowerCase()
                .replace("\"", "")
                .startsWith("dark");
    }

    public static String notNull(@Nullable String str){
        // Lets callers concatenate or compare the result without a null check.
        return str == null ? "" : str;
    }
}
