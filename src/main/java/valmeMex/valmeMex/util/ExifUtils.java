/*
 * Copies a fixed set of EXIF attributes between image files and an in-memory string map, using the
 * androidx ExifInterface. The two getExif overloads read each name in EXIF_TAGS from a file or a
 * stream into an Exif holder, skipping tags the image lacks. Callers can then adjust the holder
 * with setExifDimensions or resetExifOrientationIfNeeded and write it onto another file with
 * addExifToFile. Read and write IOExceptions are printed and swallowed, so these methods return
 * normally with whatever was collected.
 */
package valmeMex.valmeMex.util;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import valmeMex.valmeMex.helpers.Logger;

public class ExifUtils {
	
    /**
     * Tag names as ExifInterface spells them. getExif reads only these, so a tag not listed here
     * is lost when metadata is copied through an Exif holder.
     */
    private static final String[] EXIF_TAGS = new String[]{
            "BitsPerSample", "Compression", "Copyright", "DateTime",
            "ImageDescription", "ImageLength", "ImageWidth", "JPEGInterchangeFormat",
            "JPEGInterchangeFormatLength", "Make", "Model", "Orientation",
            "PhotometricInterpretation", "PlanarConfiguration", "PrimaryChromaticities",
            "ReferenceBlackWhite", "ResolutionUnit", "RowsPerStrip", "SamplesPerPixel",
            "Software", "StripByteCounts", "StripOffsets", "TransferFunction",
            "WhitePoint", "XResolution", "YCbCrCoefficients", "YCbCrPositioning",
            "YCbCrSubSampling", "YResolution", "ApertureValue", "BrightnessValue", "CFAPattern",
            "ColorSpace", "ComponentsConfiguration", "CompressedBitsPerPixel", "Contrast",
            "CustomRendered", "DateTimeDigitized", "DateTimeOriginal", "DeviceSettingDescription",
            "DigitalZoomRatio", "ExifVersion", "ExposureBiasValue", "ExposureIndex", "ExposureMode",
            "ExposureProgram", "ExposureTime", "FNumber", "FileSource", "Flash",
            "FlashEnergy", "FlashpixVersion", "FocalLength", "FocalLengthIn35mmFilm",
            "FocalPlaneResolutionUnit", "FocalPlaneXResolution", "FocalPlaneYResolution", "GainControl",
            "ISOSpeedRatings", "ImageUniqueID", "LightSource", "MakerNote",
            "MaxApertureValue", "MeteringMode", "NewSubfileType", "OECF",
            "PixelXDimension", "PixelYDimension", "RelatedSoundFile", "Saturation",
            "SceneCaptureType", "SceneType", "SensingMethod", "Sharpness",
            "ShutterSpeedValue", "SpatialFrequencyResponse", "SpectralSensitivity", "SubfileType",
            "SubSecTime", "SubSecTimeDigitized", "SubSecTimeOriginal", "SubjectArea",
            "SubjectDistance", "SubjectDistanceRange", "SubjectLocation", "UserComment",
            "WhiteBalance", "GPSAltitude", "GPSAltitudeRef", "GPSAreaInformation",
            "GPSDOP", "GPSDateStamp", "GPSDestBearing", "GPSDestBearingRef", "GPSDestDistance",
            "GPSDestDistanceRef", "GPSDestLatitude", "GPSDestLatitudeRef", "GPSDestLongitude",
            "GPSDestLongitudeRef", "GPSDifferential", "GPSImgDirection", "GPSImgDirectionRef",
            "GPSLatitude", "GPSLatitudeRef", "GPSLongitude", "GPSLongitudeRef", "GPSMapDatum",
            "GPSMeasureMode", "GPSProcessingMethod", "GPSSatellites", "GPSSpeed", "GPSSpeedRef"
    };

    public static Exif getExif(File file) {
        Exif result = new Exif();
        // A missing file yields an empty Exif rather than an exception.
        if (file.exists()) {
            try {
                ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
                for (String t : EXIF_TAGS) {
                    String val = exifInterface.getAttribute(t);
                    // getAttribute returns null for tags the image lacks, and skipping them keeps
                    // getTags limited to tags that really had values.
                    if (val != null) {
                        result.putAttribute(t, val);
                    }
                }
            } catch (IOException e) {
                // After a read error, the tags collected so far are still returned, which may be
                // none.
                e.printStackTrace();
            }
        }
        Logger.logDebug("Done reading exif. Tags count: " + result.getTags().size());
        return result;
    }

    public static Exif getExif(InputStream is) {
        Exif result = new Exif();
        try {
            // The stream is only read here and never closed, so the caller still owns it and must
            // close it.
            ExifInterface exifInterface = new ExifInterface(is);
            for (String t : EXIF_TAGS) {
                String val = exifInterface.getAttribute(t);
                if (val != null) {
                    result.putAttribute(t, val);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.logDebug("Done reading exif. Tags count: " + result.getTags().size());
        return result;
    }

    /**
     * Does nothing if the file does not exist; otherwise it sets every tag held in the Exif and
     * then saves once.
     */
    public static void addExifToFile(File file, Exif exif) {
        if (file.exists()) {
            try {
                ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
                for (String t : exif.getTags()) {
                    // Attributes change only in memory until saveAttributes below, so a failure
                    // before that leaves the file untouched.
                    exifInterface.setAttribute(t, exif.getAttribute(t));
                }
                // saveAttributes rewrites the file with the new attributes; if it throws, the
                // error is only printed and the caller is not told.
                exifInterface.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * EXIF names the height tag ImageLength, so the height goes there. Values are stored as
     * decimal text, e.g. 1920 becomes "1920".
     */
    public static void setExifDimensions(Exif exif, int width, int height) {
        exif.putAttribute("ImageWidth", String.valueOf(width));
        exif.putAttribute("ImageLength", String.valueOf(height));
    }

    /**
     * Only the three pure rotations (EXIF values 3, 6 and 8) are replaced with 1, the normal
     * orientation. Mirrored values and a missing or unparsable tag (-1) are left as they are.
     * Example: "6" becomes "1".
     */
    public static void resetExifOrientationIfNeeded(Exif exif){
        int orientation = getOrientation(exif);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180 ||
                orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            exif.putAttribute("Orientation", String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        }
    }

    /**
     * Returns -1 when the tag is absent, because Integer.parseInt(null) throws
     * NumberFormatException, and also when the value is not an integer.
     */
    public static int getOrientation(Exif exif) {
        try {
            return Integer.parseInt(exif.getAttribute("Orientation"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Tag-to-value holder backed by a HashMap. Putting an existing tag replaces its value, and tag
     * order is not kept.
     */
    static public class Exif {
        private Map<String, String> exifData;

        public Exif() {
            exifData = new HashMap<>();
        }

        public void putAttribute(String key, String val) {
            exifData.put(key, val);
        }

        public String getAttribute(String key) {
            return exifData.get(key);
        }

        /**
         * Returns the map's live key view, so removing a tag from it also removes the attribute.
         */
        public Set<String> getTags() {
            return exifData.keySet();
        }
    }
}
