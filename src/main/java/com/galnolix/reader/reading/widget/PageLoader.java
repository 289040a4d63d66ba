/*
 * Splits a book's chapters into screen pages and moves the reader through them, keeping PageView,
 * the saved settings and a PageLoadListener in step. A subclass supplies load, isChapterCached and
 * openChapterReader; loadChapter reads one chapter through them and paginate lays it out against
 * the size set in prepareDisplay. Pages of the current chapter sit in pages, with the neighbouring
 * chapters cached so a turn across a chapter boundary can reuse a finished layout. Positions are
 * saved and restored as character offsets through reading records and bookmarks.
 */
package com.galnolix.reader.reading.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.TimeUtils;
import com.galnolix.reader.config.ReaderConfig;
import com.galnolix.reader.data.ReadingRecordRepo;
import com.galnolix.reader.data.bean.BookMark;
import com.galnolix.reader.data.bean.LineInfo;
import com.galnolix.reader.data.bean.PageAnimMode;
import com.galnolix.reader.data.bean.PageData;
import com.galnolix.reader.data.bean.ReadTheme;
import com.galnolix.reader.data.bean.ReadingRecord;
import com.galnolix.reader.setting.ReadSettings;
import com.galnolix.reader.theme.ChapterPurchaseChecker;
import com.galnolix.reader.theme.IOUtils;
import com.galnolix.reader.theme.StringUtils;
import com.galnolix.sugeng.model.bean.BookChapter;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.data.BookShelfDataRepo;
import com.galnolix.sugeng.pay.PayNavigator;
import com.galnolix.sugeng.view.actvitity.ReadLastUiActivity;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.Job;

/**
 * 章节内容加载类。
 */
public abstract class PageLoader {

    /**
     * Optional; every callback below is guarded by a null check.
     */
    protected PageLoadListener listener;
    protected Context context;
    protected BookInfo bookInfo;
    /**
     * Only cancelled in this class, whenever the chapter index is changed directly or the loader
     * is released.
     */
    protected Job loadJob = null;

    /**
     * 异步加载状态
     */
    protected int viewStatus = 1;

    /**
     * 初始化标志位
     */
    private boolean initialized = true;

    /**
     * 当前是否加载过一次
     */
    protected boolean loaded;
    /**
     * 当前是否恢复过一次进度
     */
    private boolean restored;

    /**
     * 章节列表
     */
    protected List<BookChapter> chapters;
    /**
     * 章节页
     */
    protected List<PageData> pages;

    /**
     * Pages of chapter chapterIndex - 1, left over from a forward turn; loadPrevChapter and
     * swapToPrevChapter take them instead of reading the chapter again. Dropped whenever the
     * layout or the chapter neighbourhood changes.
     */
    protected List<PageData> prevChapterPages;

    /**
     * Pages of chapter chapterIndex + 1, the mirror of prevChapterPages, filled by a backward
     * turn.
     */
    protected List<PageData> nextChapterPages;

    /**
     * Index into chapters; setChapterIndex and setReadingRecord store it without a bounds check.
     */
    protected int chapterIndex = 0;

    /**
     * Chapter index before the most recent chapter move; updateCurrentPage compares it with
     * chapterIndex to tell which way the last turn went.
     */
    private int lastChapterIndex = 0;

    /**
     * Handed to pageView.updateChapters on every drawPage.
     */
    private int pendingPosition;

    /**
     * Restore target for restoreProgress, and the object that saveReadingRecord fills and saves.
     */
    private ReadingRecord readingRecord;

    private PageView pageView;

    /**
     * Page on screen; its bookIndex is the position inside pages used for turning and re-layout.
     */
    private PageData currentPage;
    /**
     * Page that was on screen before the latest turn, so updateCurrentPage can go back to it.
     */
    private PageData lastPage;

    private ReadSettings readSettings;
    private PageAnimMode pageAnimMode;

    private ReadTheme readTheme;
    //因夜间模式设置前的主题

    private ReadTheme themeBeforeNight;

    /**
     * Both set only by prepareDisplay; paginate measures every line and page against them.
     */
    private int contentWidth;
    private int contentHeight;

    /**
     * Reads the saved settings and applies the animation mode at once, so the view has a mode
     * before any page is drawn.
     */
    public PageLoader(PageView pageView,
                      BookInfo bookInfo) {
        this.pageView = pageView;
        context = pageView.getContext();

        this.bookInfo = bookInfo;
        initSettings();
        applyPageMode();
    }

    /**
     * restored is cleared so the next restoreProgress applies the reading record again; the page
     * lists are only dropped while a view is attached.
     */
    public void reset() {
        chapterIndex = 0;
        restored = false;
        setViewStatus(1);
        if (pageView != null) {
            loaded = false;
            prevChapterPages = null;
            pages = null;
            nextChapterPages = null;
            setCurrentPage(null);
            pageView.showNextPage();
        }
    }

    private void initSettings() {
        readSettings = ReadSettings.getInstance();
        pageAnimMode = readSettings.getPageAnimMode();
        readTheme = readSettings.getTheme();
    }

    private void applyPageMode() {
        pageView.setPageMode(pageAnimMode);
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    /**
     * A null list is ignored, so the previous list stays.
     */
    public void setChapters(List<BookChapter> chapters) {
        if (chapters == null) {
            return;
        }
        this.chapters = chapters;
    }

    /**
     * Unlike tryPrevPage, this lands on the first page of the previous chapter and skips the
     * purchase check; a blank page is shown when the chapter cannot be read.
     */
    public boolean prevPage() {
        if (!hasPrevChapter()) {
            return false;
        }
        if (loadPrevChapter()) {
            setCurrentPage(getPageAt(0));
        } else {
            setCurrentPage(new PageData());
        }

        pageView.showNextPage();
        return true;
    }

    public boolean hasPrevChapter() {
        // This check uses the index only.
        return chapterIndex - 1 >= 0;
    }

    /**
     * Same as prevPage in the other direction: first page of the next chapter, no purchase check.
     */
    public boolean nextPage() {
        if (!hasNextChapter()) {
            return false;
        }
        if (loadNextChapter()) {
            setCurrentPage(getPageAt(0));
        } else {
            setCurrentPage(new PageData());
        }
        pageView.showNextPage();
        return true;
    }

    /**
     * Both neighbour caches belonged to the old position, so they are dropped before
     * restoreProgress reloads. If the view is not prepared yet, restoreProgress only clears
     * initialized, and prepareDisplay finishes the restore later.
     */
    public void setChapterIndex(int idx) {
        chapterIndex = idx;
        prevChapterPages = null;
        cancelLoadJob();
        nextChapterPages = null;

        restoreProgress();
    }

    /**
     * First chapter whose cid matches wins; an unknown cid changes nothing.
     */
    public void jumpToChapter(String cid) {
        if (chapters == null) {
            return;
        }
        for (int i = 0; i < chapters.size(); i++) {
            if (TextUtils.equals(cid, chapters.get(i).getCid())) {
                setChapterIndex(i);
                return;
            }
        }
    }

    /**
     * Returning false makes loadChapterPages return null, which loadChapter turns into status 1.
     */
    protected abstract boolean isChapterCached(BookChapter bookChapter);

    /**
     * Any exception thrown here or while reading is caught in loadChapter and turns into status 3.
     */
    protected abstract BufferedReader openChapterReader(BookChapter bookChapter) throws Exception;

    /**
     * An index at or past the page count gives null from getPageAt, and that null becomes the
     * current page.
     */
    public boolean gotoPage(int position) {
        if (!loaded) {
            return false;
        }
        PageData page = getPageAt(position);
        setCurrentPage(page);
        pageView.showNextPage();
        return true;
    }

    public boolean isPrevAnimating() {
        return pageView.prevPage();
    }

    public boolean isNextAnimating() {
        return pageView.nextPage();
    }

    /**
     * Skipped while a page animation runs.
     */
    public void refreshView() {
        if (!pageView.isAnimationRunning()) {
            pageView.showPrevPage();
        }
    }

    /**
     * 设置预写入位置的下标
     *
     * @param position
     */
    public void setPendingPosition(int position) {
        // The value is kept for updateChapters; the redraw is skipped while a page animation runs.
        pendingPosition = position;
        if (!pageView.isAnimationRunning()) {
            pageView.showPrevPage();
        }
    }

    /**
     * The view's paint is changed first because refreshPages lays pages out with the paint the
     * view holds.
     */
    public void setTextSize(int size) {
        pageView.setTextSize(size);
        readSettings.setTextSize(size);
        refreshPages();
    }

    public void setLineSpace(int lineSpace) {
        pageView.setLineSpace(lineSpace);
        readSettings.setLineSpace(lineSpace);
        refreshPages();
    }

    /**
     * Neighbour caches were laid out with the old metrics, so they go even when no re-layout
     * happens. The page index is kept and capped: being on index 12 when the chapter shrinks to 10
     * pages gives index 9.
     */
    private void refreshPages() {
        prevChapterPages = null;
        nextChapterPages = null;
        if (loaded && viewStatus == 2) {
            loadChapter(chapterIndex);
            if (pages == null) {
                return;
            }
            if (currentPage == null) {
                return;
            }
            if (currentPage.bookIndex >= pages.size()) {
                currentPage.bookIndex = pages.size() - 1;
            }
            setCurrentPage(pages.get(currentPage.bookIndex));
        }
        pageView.showNextPage();
    }

    /**
     * The theme in use before night mode is kept so leaving night mode can return to it; with none
     * kept, the current theme is applied again. Because the night theme is passed to setReadTheme,
     * exitNightMode is not triggered on the way in.
     */
    public void setNightMode(boolean enable) {
        readSettings.setNightMode(enable);
        pageView.setNightMode(enable);
        if (enable) {
            themeBeforeNight = readTheme;
            setReadTheme(ReadTheme.THEME_NIGHT());
        } else { //退出夜间主题
            if (themeBeforeNight != null) {
                setReadTheme(themeBeforeNight);
                themeBeforeNight = null;
            } else {
                setReadTheme(readTheme);
            }
        }
    }

    /**
     * 设置主题对应样式
     *
     * @param theme 主题
     */
    public void setReadTheme(ReadTheme theme) {
        if (theme != null) {
            readTheme = theme;
            readSettings.setTheme(theme);
            // Any theme other than the night theme switches night mode off in the settings and in
            // the view.
            if (!ReadTheme.THEME_NIGHT().equals(readTheme)) {
                exitNightMode();
            }
            pageView.setPageStyle(theme);
            pageView.showNextPage();
        }
    }

    /**
     * 退出夜间模式
     */
    private void exitNightMode() {
        readSettings.setNightMode(false);
        pageView.setNightMode(false);
        themeBeforeNight = null;
    }

    public void setPageAnimMode(PageAnimMode pageAnimMode) {
        this.pageAnimMode = pageAnimMode;
        pageView.setPageMode(this.pageAnimMode);
        readSettings.setPageAnimMode(pageAnimMode);
        pageView.showNextPage();
    }

    /**
     * A listener attached after loading still gets onChaptersLoaded at once, so it does not miss
     * the chapter list.
     */
    public void setListener(PageLoadListener listener) {
        this.listener = listener;

        if (loaded && this.listener != null) {
            listener.onChaptersLoaded(chapters);
        }
    }

    public abstract void load();

    /**
     * 返回当前加载状态
     * @return
     */
    public int getViewStatus() {
        return viewStatus;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    /**
     * 返回章节列表
     * @return
     */
    public List<BookChapter> getChapters() {
        return chapters;
    }

    /**
     * 返回当前页码下标
     * @return
     */
    public int getCurrentPageIndex() {
        // 0 while no page is set.
        if (currentPage != null) {
            return currentPage.bookIndex;
        }
        return 0;
    }

    /**
     * 返回当前的章节下标
     * @return
     */
    public int getChapterIndex() {
        return chapterIndex;
    }
    /**
     * 保存阅读记录
     */
    public void saveReadingRecord() {
        // Nothing is saved without a chapter list and a book. The same record object is reused
        // between calls; if chapterIndex is out of range the previous chapter id stays in it. The
        // shelf's last-read time is updated only once loading has happened.
        if (chapters == null || chapters.isEmpty() || bookInfo == null) {
            return;
        }
        if (readingRecord == null) {
            readingRecord = new ReadingRecord();
        }
        readingRecord.setBookId(bookInfo.getBid());
        readingRecord.setChapterPos(chapterIndex);
        if (chapterIndex <= chapters.size() - 1) {
            String chapterId = chapters.get(chapterIndex).getCid();
            readingRecord.setChapterId(chapterId);
        }
        if (currentPage != null) {
            readingRecord.setStartElement(currentPage.startElement);
            readingRecord.setEndElement(currentPage.endElement);
        }

        ReadingRecordRepo.getInstance().saveRecord(readingRecord);
        if (bookInfo != null && loaded) {
            bookInfo.setLastRead(TimeUtils.getNowString());
            BookShelfDataRepo.getInstance().setBookIsReadUpdate(bookInfo);
        }
    }

    /**
     * A bookmark records the current page's character range, which jumpToBookMark later looks up
     * in a fresh layout.
     */
    public void saveBookMark() {
        if (chapters == null || chapters.isEmpty() || currentPage == null || bookInfo == null) {
            return;
        }
        BookMark bookMark = new BookMark();
        bookMark.bookId = bookInfo.getBid();
        bookMark.chapterName = currentPage.title;
        bookMark.chapterId = chapters.get(chapterIndex).getCid();
        bookMark.parapghId = currentPage.startParaghId;
        bookMark.startElement = currentPage.startElement;
        bookMark.endElement = currentPage.endElement;
        bookMark.saveAsync();
    }

    /**
     * For the current chapter, the first page whose range holds the bookmark's range is chosen: a
     * bookmark of 120..180 picks a page spanning 100..250. If no page holds it, the current page
     * stays and is only redrawn. Another chapter is loaded first; an unknown chapter id leaves
     * chapterIndex as it is and reloads the current chapter.
     */
    public void jumpToBookMark(BookMark bookMark) {
        if (bookMark == null) {
            return;
        }

        if (chapters == null || chapters.isEmpty()) {
            Logger.d("章节列表为空");
            return;
        }

        if (TextUtils.equals(bookMark.chapterId, chapters.get(chapterIndex).getCid())) {
            if (pages == null) {
                Logger.d("page data is null cant jump");
                return;
            }
            for (PageData data : pages) {
                if (bookMark.startElement >= data.startElement && bookMark.endElement <= data.endElement) {
                    setCurrentPage(data);
                    break;
                }
            }
            pageView.showNextPage();
            return;
        }

        if (chapters == null) {
            return;
        }

        for (int i = 0; i < chapters.size(); i++) {
            BookChapter bookChapter = chapters.get(i);
            if (TextUtils.equals(bookMark.chapterId, bookChapter.getCid())) {
                chapterIndex = i;
                prevChapterPages = null;
                cancelLoadJob();
                nextChapterPages = null;
                break;
            }
        }
        if (loadCurrentChapter()) {
            if (pages != null && pages.size() > 0) {
                for (int index = 0; index < pages.size(); index++) {
                    PageData data = pages.get(index);
                    if (bookMark.startElement >= data.startElement && bookMark.endElement <= data.endElement) {
                        setCurrentPage(getPageAt(index));
                        break;
                    }
                }
                // restored is set so a later restoreProgress shows page 0 instead of overriding
                // this position with the reading record.
                lastPage = currentPage;
                restored = true;
                pageView.showNextPage();
            }
        }
    }

    private void cancelLoadJob() {
        if (loadJob != null) {
            loadJob.cancel(null);
        }
    }

    /**
     * Both indices are set equal so updateCurrentPage sees no chapter move yet; the record must
     * not be null.
     */
    public void setReadingRecord(ReadingRecord r) {
        readingRecord = r;
        chapterIndex = readingRecord.getChapterPos();
        lastChapterIndex = chapterIndex;
    }

    /**
     * initialized is cleared before the early returns so that prepareDisplay retries this call
     * once the view is prepared.
     */
    public void restoreProgress() {
        initialized = false;
        if (pageView ==null) {
            return;
        }
        if (!pageView.isPrepared()) {
            return;
        }

        if (!loaded) {
            setViewStatus(1);
            pageView.showNextPage();
            return;
        }

        if (chapters.isEmpty()) {
            setViewStatus(7);
            pageView.showNextPage();
            return;
        }
        if (loadCurrentChapter()) {
            if (!restored) {
                // The record is applied only once and only when its chapter id matches the chapter
                // being opened; restored is set only on this path.
                if (readingRecord != null && TextUtils.equals(readingRecord.getChapterId(), chapters.get(chapterIndex).getCid())) {
                    PageData data = findPageByElement(readingRecord.getStartElement(), readingRecord.getEndElement());
                    if (data != null) {
                        setCurrentPage(data);
                    } else {
                        // No single page may hold the whole range after a new layout: a record of
                        // 900..1100 against pages 0..1000 and 1000..2000 matches neither, so the
                        // last page is shown.
                        setCurrentPage(getPageAt(pages.size() - 1));
                    }
                    lastPage = currentPage;
                    restored = true;
                } else {
                    setCurrentPage(getPageAt(0));
                }
            } else {
                setCurrentPage(getPageAt(0));
            }

        } else {
            setCurrentPage(new PageData());
        }
        pageView.showNextPage();
    }

    /**
     * restored is cleared so the reading record is applied again on the next successful
     * restoreProgress.
     */
    public void onContentError() {
        setViewStatus(3);
        pageView.showNextPage();
        restored = false;
    }

    /**
     * The lists are cleared in place, so any other holder of the same list instance sees them
     * emptied. pages is nulled before setCurrentPage(null), so that call does not reach the view,
     * which is already null.
     */
    public void release() {
        loaded = false;
        cancelLoadJob();
        clearList(chapters);
        clearList(pages);
        clearList(nextChapterPages);

        chapters = null;
        pages = null;
        nextChapterPages = null;
        pageView = null;
        setCurrentPage(null);
    }

    private void clearList(List list) {
        if (list != null) {
            list.clear();
        }
    }

    public boolean isRestored() {
        return restored;
    }

    /**
     * 读取并分页指定章节，章节未缓存时返回 null
     */
    protected List<PageData> loadChapterPages(int chapterIndex) throws Exception {
        // null means the chapter is not cached; paginate returns an empty list when the reader is
        // null, and loadChapter treats the two cases differently.
        BookChapter chapter = chapters.get(chapterIndex);
        if (!isChapterCached(chapter)) {
            return null;
        }
        return paginate(chapter, openChapterReader(chapter));
    }

    /**
     * Nothing is drawn until the view has a background bitmap and a bitmap is given; with isUpdate
     * the chapter data is refreshed without replacing the background.
     */
    void drawPage(Bitmap bitmap, boolean isUpdate, boolean isNext, boolean isRefresh) {
        if (pageView.getBgBitmap() != null && bitmap != null) {
            pageView.updateChapters(isUpdate, pendingPosition, loaded, chapters, chapterIndex);
            if (!isUpdate) {
                pageView.setBackground(bitmap, isNext, isRefresh);
            }
            pageView.invalidate();
        }
    }

    public void prepareDisplay(int width, int height) {
        // Margins are taken on both sides: a width of 1080 with Limits.minSize 40 gives 1000.
        contentWidth = width - ReaderConfig.Limits.minSize * 2;
        contentHeight = height - pageView.getMarginHeight() * 2;
        pageView.setPageSize(width, height);
        pageView.setPageMode(pageAnimMode);
        // initialized starts true, so restoreProgress is called from here only if an earlier call
        // found the view unprepared.
        if (!restored) {
            pageView.showNextPage();
            if (!initialized) {
                restoreProgress();
            }
        } else {
            if (viewStatus == 2) {
                // The chapter is paginated again for the new size, keeping the same page index.
                // The index is capped at the last page if the chapter now has fewer pages.
                prevChapterPages = null;
                nextChapterPages = null;
                loadChapter(chapterIndex);
                if (currentPage != null) {
                    int at = currentPage.bookIndex;
                    if (pages != null && at >= pages.size()) {
                        at = pages.size() - 1;
                    }
                    setCurrentPage(getPageAt(at));
                }
            }
            pageView.showNextPage();
        }
    }

    /**
     * 尝试加载上一页
     * @return
     */
    boolean tryPrevPage() {
        // A turn stays inside the chapter when it can; only at page 0 does it move to the previous
        // chapter's last page.
        if (bookInfo == null) {
            return false;
        }

        if (!canTurnPage()) {
            return false;
        }
        //首先尝试加载上一页，如果是第一页，加载上一章到最后一页
        if (viewStatus == 2) {
            PageData data = getPrevPage();
            if (data != null) {
                lastPage = currentPage;
                setCurrentPage(data);
                pageView.showNextPage();
                return true;
            }
        }

        if (!hasPrevChapter()) {
            return false;
        }

        // By the code, this branch runs when ChapterPurchaseChecker.check is false for the
        // previous chapter: status 8 is set, the chapter is handed to PayNavigator and the page
        // does not move.
        if (canLoadPrevChapter()) {
            setViewStatus(8);
            //获取到要跳转的章
            int prevIndex = getChapterIndex() - 1;
            BookChapter chapter = chapters.get(prevIndex);
            if (chapter != null) {
                PayNavigator.Companion.openChapter(new WeakReference<>(context), bookInfo, chapter);
                return false;
            }
        }

        // Kept so updateCurrentPage can return to this page.
        lastPage = currentPage;
        if (loadPrevChapter()) {
            setCurrentPage(getLastPage());
        } else {
            setCurrentPage(new PageData());
        }
        pageView.showNextPage();
        return true;
    }

    /**
     * 由`tryPrevPage()`调用，这里检查上一章节是否已购买
     * @return
     */
    public boolean canLoadPrevChapter() {
        if (!hasPrevChapter()) {
            return false;
        }
        if (isPrevChapterLocked()) {
            return false;
        }

        return true;
    }

    /**
     * Sends the chapter and the page count together; the count is 0 while pages is null, and an
     * out-of-range index sends nothing.
     */
    private void notifyChapterChanged() {
        if (listener != null && CollectionUtils.isNotEmpty(chapters)) {
            if (chapterIndex >= 0 && chapterIndex < chapters.size()) {
                listener.onChapterChanged(chapterIndex, chapters.get(chapterIndex).getCid());
                listener.onPageCountChanged(pages != null ? pages.size() : 0);
            }
        }
    }

    /**
     * 尝试加载下一页
     * @return
     */
    boolean tryNextPage() {
        // Same steps as tryPrevPage toward the next chapter, with the end of the book handled
        // separately.
        if (bookInfo == null) {
            return false;
        }

        if (!canTurnPage()) {
            return false;
        }
        //首先尝试加载下一页，如果是最后一页，加载下一章到第一页
        if (viewStatus == 2) {
            PageData data = getNextPage();
            if (data != null) {
                lastPage = currentPage;
                setCurrentPage(data);
                pageView.showNextPage();
                return true;
            }
        }

        if (!hasNextChapter()) {
            // At the end of the last chapter the end-of-book screen opens instead of a turn.
            ReadLastUiActivity.launch(context, bookInfo);
            return false;
        }

        // As in tryPrevPage, this runs when ChapterPurchaseChecker.check is false for the next
        // chapter, and the chapter goes to PayNavigator.
        if (canLoadNextChapter()) {
            setViewStatus(8);

            //获取到要跳转的章
            int nextIndex = getChapterIndex() + 1;
            BookChapter chapter = chapters.get(nextIndex);
            if (chapter != null) {
                PayNavigator.Companion.openChapter(new WeakReference<>(context), getBookInfo(), chapter);
                return false;
            }
        }

        lastPage = currentPage;
        if (loadNextChapter()) {
            // Index 0 always exists here: loadChapter never leaves pages as an empty list, and the
            // cached neighbour lists were earlier values of pages.
            setCurrentPage(pages.get(0));
        } else {
            setCurrentPage(new PageData());
        }
        pageView.showNextPage();
        return true;
    }

    /**
     * 由`tryNextPage()`调用，这里检查下一章节是否已购买
     * @return
     */
    public boolean canLoadNextChapter() {
        if (!hasNextChapter()) {
            return false;
        }
        if (isNextChapterLocked()) {
            return false;
        }

        return true;
    }

    /**
     * 是否有下一章
     * @return
     */
    public boolean hasNextChapter() {
        // While chapters is null, no next chapter is reported, which also makes
        // isNextChapterLocked false.
        if (chapters == null) {
            return false;
        }

        // With 10 chapters, index 8 gives true and index 9 gives false.
        return chapterIndex + 1 >= chapters.size() ? false : true;
    }

    /**
     * 如果有下一章，下一章是否已购买
     * @return
     */
    public boolean isNextChapterLocked() {
        // Gives ChapterPurchaseChecker.check for chapter chapterIndex + 1, and false when there is
        // none.
        if (chapters == null || chapters.isEmpty()) {
            return false;
        }
        if (hasNextChapter() && chapterIndex + 1 < chapters.size()) {
            return ChapterPurchaseChecker.check(chapters.get(chapterIndex + 1));
        }
        return false;
    }

    /**
     * 肯定有上一章，返回上一章是否免费/已购买/已解禁
     * @return
     */
    public boolean isPrevChapterLocked() {
        if (chapters == null || chapters.isEmpty()) {
            return false;
        }
        // Gives ChapterPurchaseChecker.check for chapter chapterIndex - 1, and false at the first
        // chapter.
        if (hasPrevChapter() && chapterIndex - 1 < chapters.size() && chapterIndex - 1 >= 0) {
            return ChapterPurchaseChecker.check(chapters.get(chapterIndex - 1));
        }
        return false;
    }

    /**
     * 加载
     * @return
     */
    boolean loadCurrentChapter() {
        // The onChapterLoaded hook runs even when loading failed; the result tells whether pages
        // exist.
        loadChapter(chapterIndex);
        onChapterLoaded();
        return pages != null;
    }

    /**
     * Moves the window one chapter back: the current pages become the next-chapter cache, and
     * lastChapterIndex keeps the chapter left.
     */
    boolean loadPrevChapter() {
        int prepChapterIndex = chapterIndex;
        int targetChapterIdx = prepChapterIndex - 1;
        lastChapterIndex = chapterIndex;
        chapterIndex = targetChapterIdx;

        nextChapterPages = pages;

        if (prevChapterPages != null) {
            pages = prevChapterPages;
            prevChapterPages = null;
            // cached pages are laid out already, whatever the status of the chapter left
            setViewStatus(2);
            notifyChapterChanged();
        } else {
            loadChapter(targetChapterIdx);
        }

        return pages != null;
    }

    /**
     * Mirror of loadPrevChapter, and it also runs the onChapterLoaded hook afterwards.
     */
    boolean loadNextChapter() {
        int prepChapterIndex = chapterIndex;
        int targetChapterIndex = prepChapterIndex + 1;
        lastChapterIndex = chapterIndex;
        chapterIndex = targetChapterIndex;
        prevChapterPages = pages;

        if (nextChapterPages != null) {
            pages = nextChapterPages;
            nextChapterPages = null;
            setViewStatus(2);
            notifyChapterChanged();
        } else {
            loadChapter(targetChapterIndex);
        }

        onChapterLoaded();
        return pages != null;
    }

    /**
     * 更新页面状态
     * @param chapterIndex
     */
    private void loadChapter(int chapterIndex) {
        // Status follows the result: an uncached chapter gives 1, an empty layout gives 4 with a
        // single blank page added so index 0 exists, pages give 2, and an exception gives 3 with
        // pages null. The listener is told in every case.
        try {
            pages = loadChapterPages(chapterIndex);
            if (pages != null) {
                if (pages.isEmpty()) {
                    setViewStatus(4);
                    PageData data = new PageData();
                    data.lineInfos = new ArrayList<>(1);
                    pages.add(data);
                } else {
                    setViewStatus(2);
                }
            } else {
                setViewStatus(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            pages = null;
            setViewStatus(3);
        }
        notifyChapterChanged();
    }

    /**
     * 章节加载后的回调
     */
    protected void onChapterLoaded() {
    }

    /**
     * Undoes the most recent turn; currentPage must be set. Example: after moving from chapter 4
     * to page 0 of chapter 5, chapterIndex 5 > lastChapterIndex 4, so chapter 4 comes back on its
     * last page.
     */
    void updateCurrentPage() {
        if (currentPage.bookIndex == 0 && chapterIndex > lastChapterIndex) {
            if (prevChapterPages != null) {
                swapToPrevChapter();
            } else {
                //将前一章加载到内存，加载到最后一页
                if (loadPrevChapter()) {
                    currentPage = getLastPage();
                } else {
                    currentPage = new PageData();
                }
            }
        } else if (pages != null && (currentPage.bookIndex != pages.size() - 1 || chapterIndex >= lastChapterIndex)) {
            // Inside one chapter, or after a forward move, the page shown before the turn is
            // restored.
            currentPage = lastPage;
        } else {
            // Here the reader is on the last page after a backward chapter move, so the chapter
            // just left is brought back.
            if (nextChapterPages != null) {
                swapToNextChapter();
            } else {
                if (loadNextChapter()) {
                    currentPage = pages.get(0);
                } else {
                    currentPage = new PageData();
                }
            }
        }
        setCurrentPage(currentPage);
    }

    /**
     * Indices are swapped rather than decremented, so the chapter just left returns exactly;
     * lastPage is cleared because it pointed into the other chapter's list.
     */
    private void swapToPrevChapter() {
        int tmpIndex = lastChapterIndex;
        lastChapterIndex = chapterIndex;
        chapterIndex = tmpIndex;
        nextChapterPages = pages;
        pages = prevChapterPages;
        prevChapterPages = null;
        setViewStatus(2);
        notifyChapterChanged();
        setCurrentPage(getLastPage());
        lastPage = null;
    }

    public List<PageData> getPages() {
        return pages;
    }

    /**
     * Mirror of swapToPrevChapter, landing on page 0.
     */
    private void swapToNextChapter() {
        int tmpIndex = lastChapterIndex;
        lastChapterIndex = chapterIndex;
        chapterIndex = tmpIndex;
        prevChapterPages = pages;
        pages = nextChapterPages;
        nextChapterPages = null;
        setViewStatus(2);
        notifyChapterChanged();
        setCurrentPage(getPageAt(0));
        lastPage = null;
    }

    /**
     * 按页面尺寸将章节内容分页
     */
    private List<PageData> paginate(BookChapter bookChapter, BufferedReader br) {
        // With no reader there is nothing to lay out, which loadChapter reports as status 4.
        if (br == null || bookChapter == null) {
            return new ArrayList<>(0);
        }
        List<PageData> pages = new ArrayList<>();
        List<LineInfo> lines = new ArrayList<>();

        // endElement counts characters across the whole chapter, title included. A title "Ch1"
        // with its added space takes elements 0..3 and leaves endElement at 4.
        int bookIndex = 0;//页的索引
        int rHeight = contentHeight;//可用的高度
        int lineIndex = -1;
        String line = bookChapter.getTitle() + " ";
        int startElement = 0, endElement = 0;
        int titleLines = 0;
        boolean isTitle = true;//是否是章节标题
        try {
            while (true) {
                // The title is laid out on the first pass; lines from the reader follow.
                if (!isTitle) {
                    line = br.readLine();
                    if (line == null) {
                        //如果 lines 还有剩余内容
                        if (lines.size() != 0) {
                            //创建一个新页
                            PageData p = new PageData();
                            p.bookIndex = bookIndex;
                            p.title = bookChapter.getTitle();
                            p.titleLines = titleLines;
                            p.lineInfos = new ArrayList<>(lines);
                            pages.add(p);
                            if (!p.lineInfos.isEmpty()) {
                                p.startParaghId = p.lineInfos.get(0).getParagphId();
                                p.endParaghId = p.lineInfos.get(p.lineInfos.size() - 1).getParagphId();
                            }
                            p.startElement = startElement;
                            p.endElement = endElement;
                            lines.clear();
                        }
                        break;
                    }
                }
                //去除空白字符
                if (!isTitle) {
                    // This removes every whitespace character, including spaces inside the text,
                    // and blank lines are skipped.
                    line = line.replaceAll("\\s", "");
                    if (line.equals("")) {
                        continue;
                    } else {
                        // Each paragraph gets the indent from StringUtils.convert and a trailing
                        // newline; lineIndex then numbers the paragraphs and becomes the LineInfo
                        // paragraph id.
                        line = StringUtils.convert("  ") + line + "\n";
                    }
                }
                //寻找要截取的行数
                lineIndex++;
                while (line.length() > 0) {
                    int hi;
                    if (isTitle) {
                        // The height left after one more line of the current paint. With
                        // contentHeight 1000, text size 40 and line space 20, each body line uses
                        // 60, so about 16 lines fit on a page.
                        hi = (int) (rHeight - pageView.getTitlePaintSize());
                    } else {
                        hi = (int) (rHeight - pageView.getTextPaintSize());
                    }
                    //判断剩余的长度还能不能够排版
                    if (hi <= 0) {
                        //创建一个新页
                        PageData p = new PageData();
                        p.bookIndex = bookIndex;
                        p.title = bookChapter.getTitle();
                        p.lineInfos = new ArrayList<>(lines);
                        p.titleLines = titleLines;
                        if (!p.lineInfos.isEmpty()) {
                            p.startParaghId = p.lineInfos.get(0).getParagphId();
                            p.endParaghId = p.lineInfos.get(p.lineInfos.size() - 1).getParagphId();
                        }
                        pages.add(p);
                        p.startElement = startElement;
                        p.endElement = endElement;
                        lines.clear();
                        rHeight = contentHeight;
                        bookIndex++;
                        // The next page starts where this one ended, so neighbouring pages share a
                        // boundary value.
                        startElement = endElement;
                        titleLines = 0;
                        continue;
                    }
                    //记录下要截取的文字数
                    int breakPoint;
                    if (isTitle) {
                        // breakText gives how many characters fit in contentWidth; the rest is
                        // carried into the next pass of this loop.
                        breakPoint = pageView.getTitlePaint().breakText(line, true, contentWidth, null);
                    } else {
                        breakPoint = pageView.getTextPaint().breakText(line, true, contentWidth, null);
                    }
                    String subStr = line.substring(0, breakPoint);
                    // Element range of the line is inclusive: 10 characters starting at 4 give
                    // 4..13.
                    lines.add(new LineInfo(subStr, lineIndex, endElement, subStr.length() + endElement - 1));
                    if (isTitle) {
                        titleLines += 1;
                    }
                    rHeight = hi - pageView.getLineSpace();
                    endElement += subStr.length();
                    //接着计算行
                    line = line.substring(breakPoint);
                }
                if (!isTitle && lines.size() != 0 && !TextUtils.isEmpty(line)) {
                    rHeight = rHeight - pageView.getLineSpace();
                }
                if (isTitle) {
                    // Extra gap under the title, taken once before the body starts.
                    rHeight = rHeight - pageView.getTitleInterval();
                }
                isTitle = false;
            }

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on every path; after an IO error the pages finished so far are
            // returned.
            IOUtils.closeQuietly(br);
        }
        return pages;
    }

    /**
     * 按顺序找到包含positions的PageData
     *
     * @param startElement
     * @param endElement
     * @return
     */
    private PageData findPageByElement(int startElement, int endElement) {
        // Returns the first page whose range holds both ends, or null when the range crosses a
        // page boundary.
        if (pages == null) {
            return null;
        }
        for (PageData data : pages) {
            if (startElement >= data.startElement && endElement <= data.endElement) {
                return data;
            }
        }

        return null;
    }

    private PageData getPageAt(int at) {
        // The listener hears the requested index even when it is out of range and null is
        // returned.
        if (listener != null) {
            listener.onPageIndexChanged(at);
        }
        if (pages != null) {
            if (at < pages.size()) {
                return pages.get(at);
            }
        }
        return null;
    }

    private PageData getPrevPage() {
        if (currentPage == null) {
            return null;
        }
        // null at page 0 lets tryPrevPage move on to the previous chapter.
        int targetBookIndex = currentPage.bookIndex - 1;
        if (targetBookIndex < 0) {
            return null;
        } else {
            if (listener != null) {
                listener.onPageIndexChanged(targetBookIndex);
            }
            return pages.get(targetBookIndex);
        }
    }

    private PageData getNextPage() {
        if (currentPage == null) {
            return null;
        }
        // null past the last page lets tryNextPage move on to the next chapter.
        int targetBookIndex = currentPage.bookIndex + 1;
        if (targetBookIndex >= pages.size()) {
            return null;
        } else {
            if (listener != null) {
                listener.onPageIndexChanged(targetBookIndex);
            }
            return pages.get(targetBookIndex);
        }
    }

    private PageData getLastPage() {
        // Needs a non-empty pages list, which loadChapter guarantees once pages is set.
        int at = pages.size() - 1;
        if (listener != null) {
            listener.onPageIndexChanged(at);
        }
        return pages.get(at);
    }

    public String getCurrentChapterId() {
        if (chapters != null) {
            return chapters.get(chapterIndex).getCid();
        }
        return null;
    }

    private boolean canTurnPage() {
        // Turning needs a loaded book and is refused in statuses 5 and 6. Status 3 is reset to 1
        // so the turn can try to load again.
        if (!loaded) {
            return false;
        }
        if (viewStatus != 6 && viewStatus != 5) {
            if (viewStatus == 3) {
                setViewStatus(1);
            }
            return true;
        }
        return false;
    }

    public BookChapter getCurrentChapter() {
        // null when chapterIndex is past the end of the list.
        if (chapters != null && chapters.size() > chapterIndex) {
            return chapters.get(chapterIndex);
        }
        return null;
    }

    public void setViewStatus(int status) {
        // The view mirrors the status, so the view must still be attached.
        viewStatus = status;
        pageView.setViewStatus(viewStatus);
    }

    private void setCurrentPage(PageData page) {
        // The view is updated only while pages exists, and it gets the page count along with the
        // page.
        currentPage = page;
        if (pages != null) {
            pageView.updatePageData(page, pages.size());
        }
    }

    public interface PageLoadListener {
        void onPageIndexChanged(int index);
        void onChapterChanged(int chapterIx, String cid);
        void onPageCountChanged(int count);
        void onChaptersUpdated(List<BookChapter> chapterList);
        void onChaptersLoaded(List<BookChapter> chapterList);
    }
}
