/*
 * Maps a file name to a MIME type through a fixed table of lowercase extensions built once in the
 * static block. getMimeType takes the text after the last dot, lowercases it and looks it up.
 * Unknown or absent extensions give null, so callers need their own fallback.
 */
package d.a.a.a.a.i.http;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {
    /**
     * A raw Map from extension to type string that is only read after the static block, so
     * getMimeType casts each value back to String.
     */
    private static Map mimeTypes;

    static {
        mimeTypes = new HashMap();
        mimeTypes.put("jpg", "image/jpeg");
        mimeTypes.put("jpeg", "image/jpeg");
        mimeTypes.put("jpe", "image/jpeg");
        mimeTypes.put("bmp", "image/bmp");
        mimeTypes.put("gif", "image/gif");
        mimeTypes.put("png", "image/png");
        mimeTypes.put("pdf", "application/pdf");
        mimeTypes.put("doc", "application/msword");
        mimeTypes.put("dot", "application/msword");
        mimeTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put("xla", "application/vnd.ms-excel");
        mimeTypes.put("xlc", "application/vnd.ms-excel");
        mimeTypes.put("xlm", "application/vnd.ms-excel");
        mimeTypes.put("xls", "application/vnd.ms-excel");
        mimeTypes.put("xlt", "application/vnd.ms-excel");
        mimeTypes.put("xlw", "application/vnd.ms-excel");
        mimeTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypes.put("xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        mimeTypes.put("msg", "application/vnd.ms-outlook");
        mimeTypes.put("ppt", "application/vnd.ms-powerpoint");
        mimeTypes.put("pps", "application/vnd.ms-powerpoint");
        mimeTypes.put("pot", "application/vnd.ms-powerpoint");
        mimeTypes.put("potx", "application/vnd.openxmlformats-officedocument.presentationml.template");
        mimeTypes.put("ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        mimeTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypes.put("sldx", "application/vnd.openxmlformats-officedocument.presentationml.slide");
        mimeTypes.put("mdb", "application/x-msaccess");
        mimeTypes.put("txt", "text/plain");
        // xml and properties files map to plain text rather than an XML type.
        mimeTypes.put("xml", "text/plain");
        mimeTypes.put("properties", "text/plain");
    }

    public static String getMimeType(String filename) {
        String fileExtension = "";
        // The last dot wins: "backup.tar.JPG" gives "jpg" and so image/jpeg. A name with no dot or
        // ending in a dot gives "" and returns null. A dot in a folder name can give an extension
        // containing "/", which never matches.
        int fileExtensionOffset = filename.lastIndexOf(".");
        if (fileExtensionOffset >= 0) {
            fileExtension = filename.substring(fileExtensionOffset + 1).toLowerCase();
        }
        if (mimeTypes.containsKey(fileExtension)) {
            return (String) mimeTypes.get(fileExtension);
        }
        return null;
    }
}
