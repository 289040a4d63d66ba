/*
 * A custom reading view that draws book pages through a swappable page-turn animation and turns
 * touch input into page turns, paragraph selection, cursor-adjusted text selection and taps on
 * notes. The renderer and the loader produce page bitmaps and line layouts. The animation draws
 * them in onDraw and computeScroll. Touch handling writes selection state into the two cursors and
 * userSelection, then asks the loader to redraw through refreshPage. setPageMode must run after
 * the view has a size, and a loader must exist, before drawing, scrolling or turning pages,
 * because those paths dereference them with !!.
 */
package com.galnolix.reader.reading.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.galnolix.common.ActivityStackManager
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.CollectionUtils
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.reader.data.bean.BookNoteCount
import com.galnolix.reader.data.bean.CharElement
import com.galnolix.reader.data.bean.LineInfo
import com.galnolix.reader.data.bean.PageAnimMode
import com.galnolix.reader.data.bean.PageData
import com.galnolix.reader.data.bean.ReadTheme
import com.galnolix.reader.data.bean.UserNote
import com.galnolix.reader.reading.note.NoteListPopup
import com.galnolix.reader.reading.note.SelectionPopup
import com.galnolix.reader.reading.animation.CoverPageAnim
import com.galnolix.reader.reading.animation.HorizonPageAnim
import com.galnolix.reader.reading.animation.NonePageAnim
import com.galnolix.reader.reading.animation.PageAnimation
import com.galnolix.reader.reading.animation.SimulationPageAnim
import com.galnolix.reader.reading.animation.SlidePageAnim
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.bean.BookChapter
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.utils.AppHelper
import com.galnolix.sugeng.view.actvitity.LoginActivity
import com.orhanobut.logger.Logger
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

class PageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    // ---------- 内部数据类 ----------
    class CursorState {
        /**
         * Enlarged touch target drawn around the cursor handle; ACTION_DOWN hit-tests it to decide
         * which cursor is being dragged.
         */
        val startRect = Rect()
        /**
         * Narrow bar rect sized from the text line height, placed at the edge of the selection.
         */
        val endRect = Rect()
        /**
         * Character element index in the page text that this cursor marks.
         */
        var position: Int = 0
        fun reset() {
            startRect.setEmpty()
            endRect.setEmpty()
            position = 0
        }
    }

    class UserSelection {
        companion object {
            /**
             * Builds a new selection whose areas list is new but holds the same Rect objects, so
             * later reset() on the source does not empty it.
             */
            fun copy(src: UserSelection) = UserSelection().also {
                it.startIndex = src.startIndex
                it.endIndex = src.endIndex
                it.paragraphId = src.paragraphId
                it.text = src.text
                it.areas.addAll(src.areas)
            }
        }

        var startIndex = 0
        var endIndex = 0
        var paragraphId = 0
        var pageIndex = 0
        var text = ""
        /**
         * Screen rectangles covering the selected text, top to bottom; isEmpty() treats an empty
         * list as no selection.
         */
        val areas: CopyOnWriteArrayList<Rect> = CopyOnWriteArrayList()

        fun isEmpty(): Boolean = areas.isEmpty()

        fun reset() {
            startIndex = 0; endIndex = 0
            areas.clear(); text = ""; paragraphId = 0
        }
    }

    // ---------- 接口 ----------
    interface TouchListener {
        fun onTouchDown(x: Int, y: Int): Boolean
        fun onTouchRelease(x: Int, y: Int)
        fun onTouchCancel()
        fun onMoveEvent(x: Int, y: Int)
        fun onLongPressDown(x: Int, y: Int)
        fun onLongPressUp(x: Int, y: Int)
        fun onCenterTap()
        fun onDragStart(x: Int, y: Int)
        fun onDragMove(x: Int, y: Int)
        fun onTapAt(x: Int, y: Int)
        fun onParagraphSelect(x: Int, y: Int, isCurrent: Boolean): Boolean
        fun onPageTurned()
        fun onPrevPageLoad()
        fun onNextPageLoad()
    }

    interface BookNoteClickListener {
        fun onClick(selection: UserSelection, type: Int)
    }

    interface ShareListener {
        fun onShare(text: String)
    }

    // ---------- 成员 ----------
    private var viewWidth = 0
    private var viewHeight = 0

    // 翻页相关
    private var pageAnimation: HorizonPageAnim? = null
    private var touchListener: TouchListener? = null
    private var pageLoader: PageLoader? = null

    // 渲染引擎
    private val pageRenderer = PageRenderer(this)

    // 选择/笔记
    var leftCursor = CursorState()
    var rightCursor = CursorState()
    /**
     * activeCursor follows the handle touched on ACTION_DOWN, and otherCursor is the fixed end;
     * both are passed in that order to getSelectionInfo.
     */
    private var activeCursor = leftCursor      // 当前拖动的是哪个游标
    private var otherCursor = rightCursor
    private var userSelection = UserSelection()
    /**
     * Pixel margin added around a selection edge to build a handle: the handle is twice this wide
     * and extends half of it above and below the line.
     */
    private val cursorPadding = 60

    private var menuPopup: SelectionPopup? = null
    private var notePopup: NoteListPopup? = null

    /**
     * Minimum space in pixels that showSelectionMenu keeps between the menu and the view edges.
     */
    private val menuOffset = ConvertUtils.dp2px(76f)

    /** 中央区域矩形，由 viewWidth/Height 决定 */
    private var centerRegion: RectF? = null
    /**
     * Set from the listener's onTouchDown result; while false, every later non-DOWN event only
     * cancels a pending long press and is consumed.
     */
    private var touchEnabled = true

    /**
     * True from a DOWN outside the handles until the finger moves past the touch slop, so on UP it
     * means the gesture was a tap.
     */
    @Volatile private var isDragging = false
    @Volatile private var isAdjusting = false
    private var downX = 0
    private var downY = 0
    private var hasMoved = false
    private var cursorTouched = false
    @Volatile private var longPressTask: LongPressTask? = null
    /**
     * Set when a long press selected a paragraph; MOVE and UP are then routed to the listener's
     * line-selection callbacks.
     */
    @Volatile private var isLineSelecting = false
    private var prepared = false
    /**
     * Chooses the line set for hit tests: when true the renderer's nextLines are searched,
     * otherwise currentLines.
     */
    private var isCurrentPage = true
    private var pageData: PageData? = null
    private var noteClickListener: BookNoteClickListener? = null
    private var shareListener: ShareListener? = null

    // 动画回调
    private val animCallback = object : PageAnimation.AnimListener {
        override fun canMovePrevious() = canLoadPrevious()
        override fun canMoveNext() = canLoadNext()
        override fun onPageTurned() = onPageTurnedCallback()
    }

    // ---------- 测量 ----------
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        // prepared only becomes true once a loader exists when the size arrives; otherwise
        // getOrCreatePageLoader prepares the display later.
        pageLoader?.apply {
            prepared = true
            prepareDisplay(viewWidth, viewHeight)
        }
    }

    // ---------- 绘制 ----------
    override fun onDraw(canvas: Canvas) = pageAnimation!!.drawPage(canvas)

    // 长按触发长按手势监测事件
    private fun dispatchLongTouchUp(x: Int, y: Int) {
        touchListener?.onLongPressUp(x, y)
    }

    /**
     * Runs from the long-press task: marks line-selection mode, selects the whole paragraph under
     * the down point and draws its handles. If no areas result, it lets the listener handle the
     * selection and returns the listener's answer.
     */
    private fun selectParagraph(): Boolean {
        isLineSelecting = true
        val lines = if (isCurrentPage) pageRenderer.nextLines else pageRenderer.currentLines
        if (lines.isEmpty()) refreshPage(true)
        val paragraphLines = collectLinesInParagraph(Point(downX, downY), lines)
        var hasClip = false
        if ( CollectionUtils.isNotEmpty(paragraphLines)) {
            // Starts after leading whitespace, e.g. a first line with startIndex 120 and
            // whiteSpaceOffset 2 puts the left cursor at 122, and the right cursor at the last
            // line's endIndex.
            leftCursor.position = paragraphLines.first().startIndex + paragraphLines.first().whiteSpaceOffset
            rightCursor.position = paragraphLines.last().endIndex
            val refLines = if (isCurrentPage) pageRenderer.nextLines else pageRenderer.currentLines
            userSelection = pageRenderer.getSelectionInfo(activeCursor.position, otherCursor.position, refLines)
            if (userSelection.areas.isNotEmpty()) {
                val first = userSelection.areas.first()
                val last = userSelection.areas.last()
                positionCursors(first, last)
                refreshPage(false)
                hasClip = true
            }
        }
        if (!hasClip) {
            hasClip = touchListener?.onParagraphSelect(downX, downY, isCurrentPage)!!
        }
        return hasClip
    }

    /**
     * Places both handles and both bars from the first and last selection rects. With padding 60
     * and a first rect of left 100, top 200, bottom 240, the left handle is 40..160 by 170..270.
     */
    private fun positionCursors(first: Rect, last: Rect) {
        // 左光标头
        leftCursor.startRect.apply {
            left = first.left - cursorPadding
            top = first.top - cursorPadding / 2
            right = left + cursorPadding * 2
            bottom = first.bottom + cursorPadding / 2
        }
        // 右光标尾
        rightCursor.startRect.apply {
            left = last.right - cursorPadding
            top = last.top - cursorPadding / 2
            right = left + cursorPadding * 2
            bottom = last.bottom + cursorPadding / 2
        }
        leftCursor.endRect.apply {
            bottom = first.bottom
            // Each bar reads endRect.height() after top and bottom are set. In the example, top
            // becomes 200 - 40*0.462 = 181, so the height is 59 and the width is 59*0.31, about 18
            // px, centred on x 100 (left 90, right 109).
            top = (first.top - first.height() * 0.462f).toInt()
            right = (first.left + leftCursor.endRect.height() * 0.31 / 2).toInt()
            left = (right - leftCursor.endRect.height() * 0.31).toInt()
        }
        rightCursor.endRect.apply {
            // The right bar reuses the left bar's height so both bars are the same size.
            left = (last.right - leftCursor.endRect.height() * 0.31 / 2).toInt()
            top = last.top
            bottom = top + leftCursor.endRect.height()
            right = (left + leftCursor.endRect.height() * 0.31).toInt()
        }
    }

    /**
     * Returns every line in the search range that shares a paragraph id with the line under the
     * point, or an empty list if no line is hit.
     */
    private fun collectLinesInParagraph(
        point: Point,
        searchRangeLines: List<LineInfo>
    ): ArrayList<LineInfo> {
        val lines = ArrayList<LineInfo>()
        findLineAt(point, searchRangeLines)?.let { target ->
            searchRangeLines.forEach { if (it.paragphId == target.paragphId) lines.add(it) }
        }
        return lines
    }

    /**
     * Matches on vertical range only, x is ignored; if line rects touch at a boundary, the later
     * line in the list wins.
     */
    private fun findLineAt(point: Point, searchRangeLines: List<LineInfo>): LineInfo? {
        var found: LineInfo? = null
        searchRangeLines.forEach {
            if (it.areaRect.bottom >= point.y && it.areaRect.top <= point.y) found = it
        }
        return found
    }

    // ---------- 事件 ----------
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // DOWN is always processed so a new gesture can re-enable touch through onTouchDown.
        if (!touchEnabled && event.action != MotionEvent.ACTION_DOWN) {
            longPressTask?.let { removeCallbacks(it) }
            return true
        }
        // Any touch closes the note list popup.
        notePopup?.dismiss()
        val x = event.x.toInt()
        val y = event.y.toInt()

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x;downY = y;hasMoved = false
                touchEnabled = touchListener?.onTouchDown(x, y)!!
                when {
                    // A handle press starts cursor adjustment and is not forwarded to the page
                    // animation, so it cannot begin a page turn.
                    leftCursor.startRect.contains(x, y) -> {
                        isDragging = false;cursorTouched = true
                        activeCursor = leftCursor;otherCursor = rightCursor
                        return true
                    }

                    rightCursor.startRect.contains(x, y) -> {
                        isDragging = false;cursorTouched = true
                        activeCursor = rightCursor;otherCursor = leftCursor
                        return true
                    }

                    else -> {
                        // Any other press goes to the animation as a possible turn, and a
                        // long-press timer starts only when nothing is selected yet.
                        pageAnimation!!.onTouchEvent(event)
                        isDragging = true;cursorTouched = false;isLineSelecting = false
                        if (!hasSelection()) postLongPress()
                        return true
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val slop = ViewConfiguration.get(context).scaledTouchSlop
                // Movement counts only past the system touch slop on either axis.
                val moved = !(abs(downX - x) <= slop && abs(downY - y) <= slop)
                if (moved) isAdjusting = false
                if (isLineSelecting) touchListener?.onMoveEvent(x, y)
                else {
                    // While still within slop, onDragStart is re-sent with the down point on each
                    // MOVE; the first move past slop cancels the long press and switches to
                    // onDragMove.
                    if (isDragging) {
                        if (moved) {
                            longPressTask?.let { removeCallbacks(it) }
                            isDragging = false
                        }
                        touchListener?.onDragStart(downX, downY)
                    }
                    if (!isDragging) touchListener?.onDragMove(x, y)
                }
                if (cursorTouched) {
                    val target = findCharAt(event.x, event.y)
                    if (target != null) {
                        activeCursor.position = target.startEle
                        // Keeps the two cursors on different characters by stepping the fixed
                        // cursor back one element when they meet.
                        if (activeCursor.position == otherCursor.position)
                            otherCursor.position--
                        if (leftCursor.position > rightCursor.position) {
                            val tmp = leftCursor
                            leftCursor = rightCursor
                            rightCursor = tmp
                        }
                        val lines =
                            if (isCurrentPage) pageRenderer.nextLines else pageRenderer.currentLines
                        userSelection = pageRenderer.getSelectionInfo(
                            activeCursor.position,
                            otherCursor.position,
                            lines
                        )
                        if (userSelection.areas.isNotEmpty()) {
                            val first = userSelection.areas.first()
                            val last = userSelection.areas.last()
                            positionCursors(first, last)
                            refreshPage(false)
                            // A successful cursor move consumes the event before it can reach the
                            // page animation.
                            return true
                        }
                    }
                }
                if (!hasMoved)
                    hasMoved = abs(downX - event.x) > slop || abs(downY - event.y) > slop
                // Page-turn movement is forwarded only after slop is exceeded and while
                // hasTextSelectionMode() holds.
                if (hasMoved && hasTextSelectionMode())
                    pageAnimation!!.onTouchEvent(event)
                return true
            }

            MotionEvent.ACTION_UP -> {
                cursorTouched = false
                when {
                    isAdjusting -> touchListener?.onTouchRelease(x, y)
                    isLineSelecting -> dispatchLongTouchUp(x, y)
                    else->{
                        cancelLongPressTask()
                        // A tap that handleTap consumes returns early, skipping the selection menu
                        // and the flag resets below.
                        if (isDragging && handleTap(x, y)) return true
                    }
                }
                // Shows the menu for any selection that exists after release, including one just
                // made by a long press.
                showSelectionMenu()
                isAdjusting = false
                isDragging = false
                cancelLongPressTask()
                hasTextSelectionMode().let {
                    if (it) pageAnimation!!.onTouchEvent(event)
                }
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                isAdjusting = false;isDragging = false;isLineSelecting = false
                cancelLongPressTask();touchListener?.onTouchCancel()
                return true
            }
        }
        return true
    }

    /** 处理普通点击（非拖动） */
    private fun handleTap(x: Int, y: Int): Boolean {
        touchListener?.onLongPressDown(x, y)
        // 笔记点击
        for (i in 0 until pageRenderer.noteHitAreas.size()) {
            val sel = pageRenderer.noteHitAreas.valueAt(i)
            if (pageRenderer.isRangeOnPage(pageData, sel.startIndex, sel.endIndex)) {
                for (rect in sel.areas) {
                    if (rect.contains(x, y)) {
                        val lines = collectParagraphLines(sel.paragraphId)
                        if (lines.isNotEmpty()) {
                            sel.startIndex = lines.first().startIndex
                            sel.text = lines.joinToString("") { it.lineStr }
                            noteClickListener?.onClick(sel, 10102)
                            return true
                        }
                    }
                }
            }
        }
        for (note in pageRenderer.notes) {
            if (pageRenderer.isNoteOnPage(pageData, note)) {
                for (rect in note.areas) {
                    if (rect.contains(x, y)) {
                        // Collects every note covering the tapped character. A note from 10 to 15
                        // includes character 14 (15 <= 15) but not 15, so the end index is
                        // exclusive.
                        val target = findCharAt(x.toFloat(), y.toFloat())
                        val hitNotes = ArrayList<UserNote>()
                        target?.let {
                            pageRenderer.notes.forEach { nt ->
                                if (it.startEle >= nt.startElement &&
                                    it.startEle + 1 <= nt.endElement) hitNotes.add(nt)
                            }
                        }
                        if (hitNotes.isNotEmpty()) {
                            val top = note.areas.first().top
                            val bottom = note.areas.last().bottom
                            showNotePopup(top, bottom, hitNotes)
                        }
                        // The tap is consumed once it lands in a note area, even when no note
                        // covers the character and no popup is shown.
                        return true
                    }
                }
            }
        }

        // 点击其他区域关闭选区
        for (rect in userSelection.areas) {
            if (!rect.contains(x, y)) {
                clearSelection()
                return true
            }
        }
        // 中央区域
        if (centerRegion == null)
            centerRegion = RectF(
                (viewWidth / 3).toFloat(),
                0f,
                (viewWidth / 3 * 2).toFloat(),
                viewHeight.toFloat()
            )
        if (centerRegion!!.contains(downX.toFloat(), downY.toFloat())) {
            touchListener?.onCenterTap()
            touchListener?.onTapAt(x, y)
            return true
        }
        return false
    }

    // ---------- 笔记/菜单 ----------
    private fun showSelectionMenu() {
        if (!hasSelection()) return
        val first = userSelection.areas.first()
        val last = userSelection.areas.last()
        val popupWidth = ConvertUtils.dp2px(228f)
        val x = (viewWidth - popupWidth) / 2
        var y = last.bottom + 100
        val menuUp: Boolean
        when {
            // Example: view height 2000, first.top 1400, last.bottom 1500, menuOffset 228 gives y
            // 1600, leaving 400 below, so the default below-selection placement is used.
            last.bottom - first.top > viewHeight * .5 -> {
                y = (viewHeight / 2 + ConvertUtils.dp2px(57f)).toInt();menuUp = true
            }

            viewHeight - y < menuOffset -> {
                y = first.top - ConvertUtils.dp2px(80f);menuUp = false
            }

            y < menuOffset -> {
                y = (last.bottom + menuOffset).toInt();menuUp = true
            }

            else -> menuUp = true
        }
        menuPopup?.dismiss()
        menuPopup = SelectionPopup.show(this, x.toInt(), y.toInt(), menuListener, menuUp)
    }

    /**
     * Puts the note list 100 px under the note, or 80 dp above its top when less than 310 dp would
     * remain below. The final y is shifted down by 50 when shown.
     */
    private fun showNotePopup(top: Int, bottom: Int, noteList: List<UserNote>) {
        notePopup?.dismiss()
        val popupWidth = ConvertUtils.dp2px(312f)
        val x = (viewWidth - popupWidth) / 2
        var y = bottom + 100
        val menuUp: Boolean
        when {
            viewHeight - y < ConvertUtils.dp2px(310f) -> {
                y = top - ConvertUtils.dp2px(80f);menuUp = false
            }

            y < menuOffset -> {
                y = bottom + menuOffset;menuUp = true
            }

            else -> menuUp = true
        }
        notePopup?.dismiss()
        notePopup = NoteListPopup.show(this, x, y + 50, noteList, menuUp)
    }

    /**
     * Adds each note to the renderer and redraws once after all are added.
     */
    fun addNotes(src: List<UserNote>) {
        src.forEach { pageRenderer.addNote(it) }
        refreshPage(false)
    }

    fun clearSelectedNotes() {
        // Redraws only when there were counts to clear, avoiding a needless page draw.
        if (pageRenderer.noteCounts.size() > 0) {
            pageRenderer.clearNoteCounts()
            refreshPage(false)
        }
    }

    fun clearHighlights() {
        if (pageRenderer.notes.isNotEmpty()) {
            pageRenderer.clearNotes()
            refreshPage(false)
        }
    }

    private inner class LongPressTask : Runnable {
        override fun run() {
            selectParagraph()
        }
    }

    /**
     * Reuses a single task and removes any pending run before reposting, so at most one long press
     * is scheduled, firing after the system long-press timeout.
     */
    private fun postLongPress() {
        var task = longPressTask
        if (null == task) {
            task = LongPressTask().also { longPressTask = it }
        }
        removeCallbacks(task)
        postDelayed(task, ViewConfiguration.getLongPressTimeout().toLong())
    }

    /**
     * Dropping the reference makes the next postLongPress create a fresh task.
     */
    private fun cancelLongPressTask() {
        longPressTask?.let {
            removeCallbacks(it);longPressTask = null
        }
    }

    private val menuListener = object : SelectionPopup.Listener {
        override fun onCopy() {
            AppHelper.copyToClipboard(context, "read", userSelection.text)
            ToastUtils.showShort("复制成功")
        }

        // Sharing requires a signed-in account; otherwise it opens the login screen and shares
        // nothing.
        override fun onShare() {// 登录
            val isLogin = AccountManager.getInstance().isLoggedIn()
            if (!isLogin) {
                ActivityUtils.startActivity(
                    ActivityStackManager.getInstance().currentActivity(), LoginActivity::class.java,
                    R.anim.activity_forward_enter, R.anim.activity_forward_exit
                )
                return
            }
            if (!TextUtils.isEmpty(userSelection.text)) {
                shareListener?.onShare(userSelection.text)
            } else {
                Logger.d("选中文字为空")
            }
        }

        override fun onWriteNote() {
            // Hands the listener a copy so a later clearSelection() does not empty the areas it
            // received.
            val copy = UserSelection.copy(userSelection)
            noteClickListener?.onClick(copy, 10101)
        }

        override fun onDismiss() {}
    }

    /**
     * Walks the loader's pages in order and returns the first contiguous run of lines with this
     * paragraph id, stopping at the first non-matching line after a match. This lets a paragraph
     * span page boundaries.
     */
    private fun collectParagraphLines(paragraphId: Int): List<LineInfo> {
        val lines = ArrayList<LineInfo>()
        val pages = pageLoader?.pages
        if (pages != null) {
            for (page in pages) {
                for (line in page.lineInfos) {
                    if (line.paragphId == paragraphId) {
                        lines.add(line)
                    } else if (lines.isNotEmpty()) return lines
                }
            }
        }
        return lines
    }

    /**
     * Finds the character under a point. On the line's own band, a touch left of the first
     * character or right of the last snaps to that end character; otherwise it scans for a
     * character rect containing the point, else null.
     */
    private fun findCharAt(touchX: Float, touchY: Float): CharElement? {
        val lines = if (isCurrentPage) pageRenderer.nextLines else pageRenderer.currentLines
        val x = touchX.toInt()
        val y = touchY.toInt()
        val target = findLineAt(Point(x, y), lines)
        if (target != null && target.content.isNotEmpty()) {
            val first = target.content.first()
            val last = target.content.last()
            if (y >= first.yStart && y <= first.yEnd) {
                if (first.xStart > touchX) return first
                if (last.xEnd < touchX) return last
            }
        }
        target?.content?.forEach {
            if (Rect(it.xStart, it.yStart, it.xEnd, it.yEnd).contains(x, y)) return it
        }
        return null
    }

    // ---------- 公开 API ----------
    val titlePaint: Paint get() = pageRenderer.titlePaint
    val textPaint: Paint get() = pageRenderer.textPaint
    val titlePaintSize: Float get() = pageRenderer.titlePaint.textSize
    val textPaintSize: Float get() = pageRenderer.textPaint.textSize
    val marginHeight: Int get() = pageRenderer.paddingTop
    fun setLineSpace(space: Int) {
        pageRenderer.lineSpacing = space
    }

    fun getLineSpace(): Int = pageRenderer.lineSpacing
    val titleInterval: Int get() = pageRenderer.titleOffset
    private val nextBitmap: Bitmap? get() = pageAnimation?.getNextPageBitmap()
    val bgBitmap: Bitmap? get() = pageAnimation?.getCurrentPageBitmap()
    fun isPrepared(): Boolean = prepared
    fun setPrepare(value: Boolean) {
        prepared = value
    }

    /**
     * True only when the loader reports status 2 and nothing is selected; it gates forwarding MOVE
     * and UP to the page animation. Without a loader it returns false.
     */
    fun hasTextSelectionMode(): Boolean {
        pageLoader?.apply {
            return getViewStatus() == 2 &&
                    getViewStatus() != 8 && !hasSelection()
        }
        return false
    }

    fun isAnimationRunning(): Boolean = pageAnimation?.isAnimating ?: false
    fun getSelectDrawArea(): List<Rect> = userSelection.areas
    fun setTipTextSize(size: Int) {
        pageRenderer.setInfoTextSize(size)
    }

    fun setTextSize(size: Int) {
        pageRenderer.setFontSize(size)
    }

    fun setLetterSpace(spacing: Float) {
        pageRenderer.letterSpacing = spacing
    }

    fun setNightMode(isNight: Boolean) {
        pageRenderer.setNightMode(isNight)
    }

    fun setPageStyle(theme: ReadTheme?) {
        theme?.let { pageRenderer.applyTheme(it) }
    }

    fun setPageSize(width: Int, height: Int) {
        pageRenderer.setViewSize(width, height)
    }

    fun setViewStatus(status: Int) {// 刷新状态
        pageRenderer.status = status
    }

    fun updatePageData(page: PageData?, pageCount: Int) {// 更新分页数据
        pageData = page
        pageRenderer.setPage(page, pageCount)
    }

    fun setChapterNoteCount(noteCountSet: SparseArray<BookNoteCount>) {
        // 将此章节的笔记章节数量通知给内部，方便绘制笔记数量
        pageRenderer.noteCounts = noteCountSet
        refreshPage(false)
    }

    /**
     * Draws page content into the given bitmap through the renderer.
     */
    fun setBackground(bitmap: Bitmap, isNext: Boolean, refresh: Boolean) {
        pageRenderer.drawContent(bitmap, isNext, refresh)
    }

    fun updateChapters(
        isFirstOpen: Boolean,
        position: Int,
        isChapterCountChange: Boolean,
        chapters: List<BookChapter>?,
        chapterIndex: Int
    ) {
        // Draws into the current page bitmap and does nothing when chapters is null.
        chapters?.let { pageRenderer.drawPage(bgBitmap!!, isFirstOpen, position, isChapterCountChange, it, chapterIndex) }
    }

    fun setPageMode(pageMode: PageAnimMode) {
        // Ignored until the view has a size, since every animation is built with the current width
        // and height; unmatched modes fall back to simulation.
        if (viewWidth == 0 || viewHeight == 0) return
        pageAnimation = when (pageMode) {
            PageAnimMode.SIMULATION -> SimulationPageAnim(viewWidth, viewHeight, this, animCallback)
            PageAnimMode.COVER -> CoverPageAnim(viewWidth, viewHeight, this, animCallback)
            PageAnimMode.SLIDE -> SlidePageAnim(viewWidth, viewHeight, this, animCallback)
            PageAnimMode.NONE -> NonePageAnim(viewWidth, viewHeight, this, animCallback)
            else -> SimulationPageAnim(viewWidth, viewHeight, this, animCallback)
        }
    }

    fun prevPage(): Boolean {
        turnPage(PageAnimation.Direction.PRE);return true
    }

    fun nextPage(): Boolean {
        turnPage(PageAnimation.Direction.NEXT);return true
    }

    /**
     * Fakes a touch at the bottom-right corner (next) or bottom-left corner (previous) to drive
     * the animation. startTurn is always called, but the animation only starts when the loader can
     * supply the neighbouring page.
     */
    private fun turnPage(direction: PageAnimation.Direction) {
        abortAnimation()
        if (direction == PageAnimation.Direction.NEXT) {
            val x: Float = viewWidth.toFloat()
            val y: Float = viewHeight.toFloat()
            pageAnimation!!.setDownPoint(x, y)
            pageAnimation!!.setMovePoint(x, y)
            val hasNext = canLoadNext()
            pageAnimation!!.startTurn(direction)
            if (!hasNext) {
                return
            }
        } else {
            val y = viewHeight.toFloat()
            pageAnimation!!.setDownPoint(0f, y)
            pageAnimation!!.setMovePoint(0f, y)
            pageAnimation!!.startTurn(direction)
            if (!canLoadPrevious()) {
                return
            }
        }
        pageAnimation!!.startAnimation()
        postInvalidate()
    }

    /**
     * Notifies the listener first, then returns the loader's answer on whether a previous page
     * exists.
     */
    private fun canLoadPrevious() = run {
        touchListener?.onPrevPageLoad(); pageLoader!!.tryPrevPage()
    }

    private fun canLoadNext() = run {
        touchListener?.onNextPageLoad(); pageLoader!!.tryNextPage()
    }

    /**
     * Called by the animation once a turn completes, so the loader can advance its current page.
     */
    private fun onPageTurnedCallback() {
        touchListener?.onPageTurned();pageLoader!!.updateCurrentPage()
    }

    /**
     * Advances the running scroll animation every frame, so it needs an animation set.
     */
    override fun computeScroll() {
        pageAnimation!!.continueScroll(); super.computeScroll()
    }

    fun abortAnimation() {
        pageAnimation!!.abortScroll()
    }

    /**
     * Forces current-page mode and draws the page into the next-page bitmap, clearing it first.
     */
    fun showNextPage() {
        if (!prepared) return
        pageAnimation?.resetDrag()
        isCurrentPage = true
        val curB = nextBitmap
        pageLoader!!.drawPage(curB, false, isCurrentPage, true)
    }

    fun showPrevPage() {
        if (!prepared) return
        pageLoader!!.drawPage(nextBitmap, true, isCurrentPage, false)
    }

    /**
     * Skipped while detached. Draws into the next-page bitmap in current-page mode, otherwise into
     * the animation's static bitmap; isCleared is passed on to the loader.
     */
    fun refreshPage(isCleared: Boolean) {
        if (!isAttachedToWindow) {
            return
        }
        pageLoader!!.drawPage(
            if (isCurrentPage) nextBitmap else pageAnimation!!.getStaticBitmap(), false, isCurrentPage,
            isCleared
        )
    }

    // ---------- 生命周期 ----------
    override fun onDetachedFromWindow() {
        // Stops and recycles the animation, drops the listener, loader and animation references,
        // and releases renderer and bitmap cache resources.
        super.onDetachedFromWindow()
        pageAnimation?.apply {
            abortScroll()
            recycle()
        }
        touchListener = null
        pageLoader = null
        pageAnimation = null
        pageRenderer.release()
        PageBitmapCache.recycleInstance()
    }

    // ---------- 构造 ----------
    fun getOrCreatePageLoader(book: BookInfo): PageLoader {
        // Returns the existing loader whatever book is passed; a new one is prepared at once only
        // if some size is already known.
        if (null != pageLoader) {
            return pageLoader!!
        }
        pageLoader = BookPageLoader(this, book)
        if (viewWidth != 0 || viewHeight != 0) {
            pageLoader!!.prepareDisplay(viewWidth, viewHeight)
        }
        return pageLoader!!
    }

    fun resetPage() {
        pageRenderer.toggleNoteIcon()
        refreshPage(false)
    }

    fun isLayoutReady(): Boolean = pageRenderer.noteIconVisible

    fun setBookNoteClickListener(listener: BookNoteClickListener) {
        noteClickListener = listener
    }

    fun setShareLongImgClickListener(listener: ShareListener) {
        this.shareListener = listener
    }

    fun setTouchListener(listener: TouchListener) {
        touchListener = listener
    }

    fun hasSelection(): Boolean {
        return !userSelection.isEmpty()
    }

    /**
     * Clears selection data, both popups and both cursors, then redraws to remove the highlight.
     */
    fun clearSelection() {
        userSelection.reset()
        menuPopup?.dismiss()
        notePopup?.dismiss()
        leftCursor.reset()
        rightCursor.reset()
        refreshPage(false)
    }

    companion object
}
