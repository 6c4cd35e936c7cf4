package es.voghdev.pdfviewpager.library.util;

/** Stand-in for PdfViewPager's FileUtil: the file name at the end of a URL. */
public class FileUtil {
    public static String extractFileNameFromURL(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
