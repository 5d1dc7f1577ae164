/*
 * Robolectric tests for the static helpers of Util: query-string and PDF-link parsing, turning
 * file and content URIs into base64 data URIs and names, path joining, text formatting of arrays,
 * collections, bundles and JSON, and checks of network, thread and theme. DocumentProvider stands
 * in for a document app. Its static fields are shared with the test, which sets file before
 * registering the provider and reads opened once Util has finished reading. Each test method
 * builds its own inputs, and only fileAndUriHelpers uses the temporary folder.
 */
package valmeMex.valmeMex.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Base64;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import valmeMex.valmeMex.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    /**
     * TemporaryFolder makes a fresh directory before each test and deletes it afterwards, so
     * note.txt exists only during fileAndUriHelpers.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A document provider that serves one file under the display name "report.pdf". */
    public static class DocumentProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself, so the test can reach it
         * only through class fields; it must be set before any content URI is read.
         */
        static File file;
        /**
         * Keeps the last descriptor handed out so the test can check afterwards that Util closed
         * it.
         */
        static ParcelFileDescriptor opened;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "application/pdf"; }
        /**
         * Projection and selection are ignored: every URI under this authority gets one row whose
         * display name is report.pdf.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"report.pdf"});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return opened = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * NO_WRAP keeps the encoded text on one line with no trailing newline, so it can be placed
     * directly in a query value.
     */
    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void urlHelpers() throws Exception {
        // The key b appears twice: it keeps its first position in the key order, but its later
        // value 2 wins; %20 is decoded to a space, and c= gives an empty string.
        Map<String, String> params = Util.getQueryStringParameters("https://x.org/p?b=1&a=x%20y&b=2&c=");
        assertEquals(Arrays.asList("b", "a", "c"), List.copyOf(params.keySet()));
        assertEquals(Arrays.asList("2", "x y", ""), List.copyOf(params.values()));

        // The extension check ignores case and the query string.
        assertTrue(Util.isPdfUrl("https://x.org/files/Report.PDF"));
        assertTrue(Util.isPdfUrl("https://x.org/files/report.pdf?v=2"));
        assertTrue(Util.isPdfUrl("https://x.org/get?fileName=a.pdf&v=2"));
        // The plain fileName parameter names a .txt file, so the result is false even though the
        // encoded i parameter names a PDF.
        assertFalse(Util.isPdfUrl("https://x.org/get?fileName=a.txt&i=" + base64("fileName=b.pdf")));
        // Here the only file name is inside i, which is base64-decoded and searched for fileName.
        assertTrue(Util.isPdfUrl("https://x.org/get?i=" + base64("id=3&fileName=scan.pdf")));
        assertFalse(Util.isPdfUrl("https://x.org/get?i=" + base64("id=3&fileName=scan.png")));
        // A value that is not valid base64 gives false instead of throwing.
        assertFalse(Util.isPdfUrl("https://x.org/get?i=%%%"));

        // The value stops at the next '=', so fileName=a=b.pdf yields a; a pair with no '=' yields
        // null.
        assertEquals("a", Util.getFileNameFromEncodedParam(base64("fileName=a=b.pdf")));
        assertNull(Util.getFileNameFromEncodedParam(base64("fileName")));
    }

    @Test
    public void fileAndUriHelpers() throws Exception {
        File file = folder.newFile("note.txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // A file URI has no known MIME type, so the data URI has nothing before ;base64; aGVsbG8=
        // is the base64 of hello.
        assertEquals("data:;base64,aGVsbG8=", Util.getFileAsBase64String(Uri.fromFile(file)));

        DocumentProvider.file = file;
        // Registers the provider under the authority docs.test, which the content URI below uses.
        Robolectric.setupContentProvider(DocumentProvider.class, "docs.test");
        Uri content = Uri.parse("content://docs.test/document/primary:Download/x1");
        assertEquals("data:application/pdf;base64,aGVsbG8=", Util.getFileAsBase64String(content));
        // Proves that Util closes the descriptor it got from openFile.
        assertFalse("the provider's file is closed", DocumentProvider.opened.getFileDescriptor().valid());
        assertEquals("report.pdf", Util.fileNameFromUri(content));

        assertEquals(file.getPath(), Util.getPathFromUri(Uri.fromFile(file)));
        // For a path with colons, the second colon-separated piece is returned: b, not b:c.
        assertEquals("b", Util.getPathFromUri(Uri.parse("content://p/a:b:c")));
        // A path with no colon is returned as it stands.
        assertEquals("/docs/a.png", Util.getPathFromUri(Uri.parse("content://p/docs/a.png")));
        assertNull(Util.getPathFromUri(null));
        assertEquals("a.png", Util.fileNameFromUri(Uri.parse("file:///sdcard/docs/a.png")));
        assertNull(Util.fileNameFromUri(null));
        // A trailing slash is ignored, and an empty path gives null.
        assertEquals("b", Util.fileNameFromPath("a/b/"));
        assertNull(Util.fileNameFromPath(""));

        // Exactly one slash is kept between the parts, whether both sides have one or only the
        // first does.
        assertEquals("/a/b", Util.combinePaths("/a", "/b"));
        assertEquals("/a/b/c", Util.combinePaths("/a/b/", "c"));
        assertTrue(Util.isAbsolutePath("/a"));
        assertFalse(Util.isAbsolutePath("a/b"));
    }

    @Test
    public void textAndCollectionHelpers() throws Exception {
        // Elements are joined by ", " between "{ " and " }", so an empty array gives two spaces.
        assertEquals("{ 1, 2 }", Util.arrayToString(new Integer[]{1, 2}));
        assertEquals("{  }", Util.arrayToString(new String[0]));
        // Collections use a single space between items, so an empty one gives "{ }", unlike
        // arrayToString.
        assertEquals("{ a b }", Util.stringifyCollection(Arrays.asList("a", "b")));
        assertEquals("{ }", Util.stringifyCollection(List.of()));

        Bundle inner = new Bundle();
        inner.putInt("n", 1);
        Bundle outer = new Bundle();
        outer.putBundle("in", inner);
        // Nested bundles are printed recursively: each level opens with "name: {" and a newline
        // and closes with "}" and a newline, and each entry is written as "key: value".
        assertEquals("out: {\nin: {\nn: 1\n}\n}\n", Util.stringifyBundle("out", outer));

        // Every element becomes a string, and a nested object becomes its compact JSON text.
        assertEquals(Arrays.asList("a", "1", "{\"k\":true}"), Util.jsonArrayToList(new JSONArray("[\"a\",1,{\"k\":true}]")));
        assertEquals(List.of(), Util.stringifiedJsonArrayToList("[]"));

        String[] unique = Util.unique(new String[]{"b", "a", "b"});
        // unique promises no order, so the result is sorted before it is compared.
        Arrays.sort(unique);
        assertArrayEquals(new String[]{"a", "b"}, unique);
        assertTrue(Util.isGuid("6f1c2a9e-8a0b-4c1d-9e2f-3a4b5c6d7e8f"));
        assertFalse(Util.isGuid("not-a-guid"));
        assertFalse(Util.isGuid(null));
        assertTrue(Util.isNullOrEmpty(null));
        assertTrue(Util.isNullOrEmpty(""));
        assertFalse(Util.isNullOrEmpty(" "));
        assertEquals("", Util.notNull(null));
        assertEquals("x", Util.notNull("x"));
        // The text starts like Throwable.printStackTrace output: class, message, then tab-indented
        // frames.
        assertTrue(Util.getStackTrace(new IllegalStateException("boom")).startsWith("java.lang.IllegalStateException: boom\n\tat "));

        AtomicBoolean ran = new AtomicBoolean();
        Util.run(() -> ran.set(true));
        // A null runnable is skipped without throwing.
        Util.run(null);
        assertTrue(ran.get());
    }

    @Test
    public void environmentAndAppHelpers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric reports an active network by default; clearing it makes the check false.
        assertTrue(Util.isConnectedToInternet(context));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Util.isConnectedToInternet(context));

        assertTrue(Util.isMainThread());
        // Starts as true, so the assertion below passes only if the thread really stored false.
        AtomicBoolean background = new AtomicBoolean(true);
        Thread thread = new Thread(() -> background.set(Util.isMainThread()));
        thread.start();
        thread.join();
        assertFalse(background.get());

        assertEquals("valmeMex needs the camera to scan barcodes. Allow camera access in Settings to use the scanner.",
                Util.getStringWithAppName(R.string.permission_not_granted_scanner));

        // A quoted, capitalised name and a name that only begins with dark both count as dark;
        // null counts as light.
        assertTrue(Util.isThemeDark("\"Dark\""));
        assertTrue(Util.isThemeDark("dark-blue"));
        assertFalse(Util.isThemeDark("light"));
        assertFalse(Util.isThemeDark(null));
    }
}
