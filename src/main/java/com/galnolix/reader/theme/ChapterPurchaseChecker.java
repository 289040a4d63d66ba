package com.galnolix.reader.theme;

import android.text.TextUtils;

import com.galnolix.sugeng.model.bean.BookChapter;
import com.galnolix.sugeng.utils.AppConstants;

import java.io.File;

/**
 * Names the file a downloaded chapter is kept in, and tells from it whether a chapter may be read.
 * The server hands out a paid chapter's text only once it is bought, so a paid chapter whose file
 * is on disk has been bought; a paid chapter without it counts as not bought, and the reader then
 * asks the server through PayNavigator (which answers with the download URL or the purchase page).
 */
public final class ChapterPurchaseChecker {

    private static final String SUFFIX = ".txt";

    private ChapterPurchaseChecker() {
    }

    /**
     * The chapter file {@code <bookCacheDir>/<folderName>/<fileName>.txt}; the folder is made if
     * missing. folderName is the book id, fileName the chapter title.
     */
    public static File getChapterFile(String folderName, String fileName) {
        File file = chapterFile(folderName, fileName);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, opening the file
            // fails instead.
            dir.mkdirs();
        }
        return file;
    }

    /**
     * Whether the chapter's text has been downloaded (a non-empty file).
     */
    public static boolean isDownloaded(BookChapter chapter) {
        // Without a book id there is no folder to look in, so the chapter counts as not
        // downloaded.
        if (chapter == null || TextUtils.isEmpty(chapter.getBid())) {
            return false;
        }
        File file = chapterFile(chapter.getBid(), chapter.getTitle());
        // A zero-length file, or a directory with that name, counts as not downloaded.
        return file.isFile() && file.length() > 0;
    }

    /**
     * Whether the chapter may be read without buying it: free, or paid and already downloaded.
     */
    public static boolean isPurchased(BookChapter chapter) {
        if (chapter == null) {
            return false;
        }
        // Free chapters pass without any file check.
        return chapter.isFree() || isDownloaded(chapter);
    }

    /**
     * Whether the chapter may be read here (free, or paid and downloaded); PageLoader sends a
     * chapter for which this is false to PayNavigator.
     */
    public static boolean check(BookChapter chapter) {
        return isPurchased(chapter);
    }

    private static File chapterFile(String folderName, String fileName) {
        // bookCacheDir is concatenated, not joined, so it must end with a separator. A title
        // "A/B:C" becomes "A_B_C.txt".
        return new File(AppConstants.bookCacheDir + safeName(folderName), safeName(fileName) + SUFFIX);
    }

    /** A title may hold characters that file names can't. */
    private static String safeName(String name) {
        // String.valueOf turns null into "null", so a null id or title maps to that name.
        return String.valueOf(name).replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
