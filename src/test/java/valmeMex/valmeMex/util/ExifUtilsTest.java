/*
 * Robolectric tests of ExifUtils. One test reads the tags it keeps from a file or a stream. It
 * then resets a rotated orientation to normal, stores new dimensions and writes the tags onto
 * another JPEG. A second test checks, value by value, which orientations the reset changes.
 */
package valmeMex.valmeMex.util;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import valmeMex.valmeMex.util.ExifUtils.Exif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExifUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a tiny 4 by 3 JPEG so ExifInterface has a real file to tag.
     */
    private File jpeg(String name) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void copiesListedTagsBetweenFiles() throws Exception {
        File source = jpeg("source.jpg");
        ExifInterface tagger = new ExifInterface(source.getAbsolutePath());
        tagger.setAttribute(ExifInterface.TAG_MAKE, "Acme");
        tagger.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        // Artist is set to show that tags outside ExifUtils' own list are not read.
        tagger.setAttribute(ExifInterface.TAG_ARTIST, "not listed");
        tagger.saveAttributes();

        Exif exif = ExifUtils.getExif(source);
        assertEquals("Acme", exif.getAttribute("Make"));
        assertEquals(6, ExifUtils.getOrientation(exif));
        assertNull(exif.getAttribute("Artist"));
        try (InputStream stream = new FileInputStream(source)) {
            // Reading from a stream yields the same tags as reading from the file.
            assertEquals(exif.getTags(), ExifUtils.getExif(stream).getTags());
        }

        // Orientation 6 is reset to 1 here, which is what the target file receives.
        ExifUtils.resetExifOrientationIfNeeded(exif);
        ExifUtils.setExifDimensions(exif, 640, 480);
        // Dimensions are stored as decimal strings.
        assertEquals("640", exif.getAttribute("ImageWidth"));
        assertEquals("480", exif.getAttribute("ImageLength"));
        File target = jpeg("target.jpg");
        ExifUtils.addExifToFile(target, exif);
        ExifInterface written = new ExifInterface(target.getAbsolutePath());
        assertEquals("Acme", written.getAttribute(ExifInterface.TAG_MAKE));
        assertEquals("1", written.getAttribute(ExifInterface.TAG_ORIENTATION));

        // A missing file yields an empty tag set instead of an exception.
        assertTrue(ExifUtils.getExif(new File(folder.getRoot(), "missing.jpg")).getTags().isEmpty());
    }

    @Test
    public void resetsOnlyTheThreeRotations() {
        // Only 3, 6 and 8 become 1; other values, no tag and a non-numeric value stay as they
        // were.
        String[] before = {"3", "6", "8", "1", "2", "4", "5", "7", null, "up"};
        String[] after = {"1", "1", "1", "1", "2", "4", "5", "7", null, "up"};
        for (int i = 0; i < before.length; i++) {
            Exif exif = new Exif();
            if (before[i] != null) {
                exif.putAttribute("Orientation", before[i]);
            }
            ExifUtils.resetExifOrientationIfNeeded(exif);
            // The before value is the assertion message, naming the failing case.
            assertEquals(before[i], after[i], exif.getAttribute("Orientation"));
        }
    }
}
