/*
 * Draws reader pages onto bitmaps handed in by `PageView`. `drawPage` paints the background and
 * footer (chapter title, page number, battery, clock). `drawContent` paints title and body lines,
 * note underlines, note star icons and the selection, or a status message with an animated loading
 * indicator when `status` is not 2. While drawing text it lays each line out into `LineInfo`
 * copies with per-character `CharElement` boxes in `currentLines` or `nextLines`;
 * `getSelectionRects` and `getSelectionInfo` later map character index ranges back onto these
 * boxes. Theme, font and night-mode setters mutate the shared paints, and `setViewSize` and
 * `setPage` must run before the draw calls use the sizes and page data.
 */
package com.galnolix.reader.reading.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.animation.AccelerateDecelerateInterpolator
import com.galnolix.common.util.Abase
import com.galnolix.common.util.ConvertUtils
import com.galnolix.reader.config.ReaderConfig
import com.galnolix.reader.data.bean.BookNoteCount
import com.galnolix.reader.data.bean.CharElement
import com.galnolix.reader.data.bean.LineInfo
import com.galnolix.reader.data.bean.PageAnimMode
import com.galnolix.reader.data.bean.PageData
import com.galnolix.reader.data.bean.ReadTheme
import com.galnolix.reader.data.bean.UserNote
import com.galnolix.reader.setting.ReadSettings
import com.galnolix.reader.theme.DisplayUtils
import com.galnolix.reader.theme.StringUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.BookChapter
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max
import kotlin.math.min

/**
 * 页面渲染器类
 * 负责所有绘图逻辑，但不做任何页面数据加载操作
 *
 * @param pageView 创建者
 */
class PageRenderer(private val pageView: PageView) {
    private var context: Context = pageView.context
    private var pageData: PageData? = null // 页面数据
    private var pageCount: Int = 0
    /**
     * Set once the theme background has been scaled to the view size; `applyTheme` resets it so
     * the next draw rescales the freshly decoded bitmap.
     */
    private var bgBitmapLoaded = false
    /**
     * Holds the decoded theme bitmap until the first draw, then the scaled copy; `scaleBitmap`
     * recycles the original.
     */
    private var bgBitmap: Bitmap? = null // 缓存背景

    private var animMode: PageAnimMode? = null // 动画模式
    private var theme: ReadTheme? = null // 阅读主题
    private var nightMode = false

    private var viewWidth = 0 // 视图宽度
    private var viewHeight = 0 // 视图高度

    private var paddingLeft = 0
    /**
     * Serves as the baseline of the first title line in `drawContent` and, halved, as the height
     * of the footer strip repainted when `isCover` is true.
     */
    var paddingTop = 0
    private var fontColor = 0  // 字体颜色
    private var titleSize = 0   // 标题字号
    private var textSize = 0 // 字体大小
    /**
     * Applied to `textPaint` in `initPaints`, and to both text paints in `setFontSize`.
     */
    var letterSpacing = 0.05f //字距
    /**
     * Extra pixels added to `textSize` between successive body baselines in `drawBodyLines`.
     */
    var lineSpacing = 0 // 行间距
    /**
     * Gap added after each title line; `updateTextSizes` sets it to half of `titleSize`, so title
     * lines advance by 1.5 × `titleSize`.
     */
    var titleOffset = 0

    private var progress = 0
    private var bgColor = -3226980
    /**
     * Page state driving what gets drawn: 2 means content is ready and is drawn with a page
     * number; 1 shows the loading animation; 3 to 7 show fixed messages in `drawStatusMessage`.
     */
    var status = 1

    private var batteryPaint: Paint = Paint()
    private var bgPaint: Paint = Paint()
    private var infoPaint: Paint = Paint()
    var titlePaint:Paint = Paint()
    var textPaint:TextPaint = TextPaint()
    private val selectPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val underlinePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG) // 划线画笔
    private val starPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cursorPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var settings: ReadSettings = ReadSettings.getInstance()
    /**
     * Laid-out lines of the current page, with one `CharElement` per character. They are filled by
     * `layoutLine` during `drawContent` and stay cached until a refresh or a page change clears
     * them.
     */
    val currentLines = mutableListOf<LineInfo>()
    /**
     * Same structure as `currentLines`, but for the page drawn with `isNext` true.
     */
    val nextLines = mutableListOf<LineInfo>()

    /**
     * Decoded lazily on the first cursor draw, so pages without a selection never load the cursor
     * images.
     */
    private val leftCursorBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            Abase.getContext().resources, R.drawable.ic_mark_front
        )
    }
    private val rightCursorBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            Abase.getContext().resources, R.drawable.ic_mark_behind
        )
    }
    /**
     * The twelve star icons are decoded lazily; `drawNoteIcon` chooses one by the paragraph's note
     * count.
     */
    private val star1Bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            Abase.getContext().resources, R.drawable.icon_star_01
        )
    }

    private val star2Bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            Abase.getContext().resources, R.drawable.icon_star_02
        )
    }

    private val star3Bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            Abase.getContext().resources, R.drawable.icon_star_03
        )
    }

    private val star4Bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            Abase.getContext().resources, R.drawable.icon_star_04
        )
    }

    private val star5Bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            Abase.getContext().resources, R.drawable.icon_star_05
        )
    }

    private val star6Bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            Abase.getContext().resources, R.drawable.icon_star_06
        )
    }

    private val star7Bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            Abase.getContext().resources, R.drawable.icon_star_07
        )
    }

    private val star8Bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            Abase.getContext().resources, R.drawable.icon_star_08
        )
    }

    private val star9Bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            Abase.getContext().resources, R.drawable.icon_star_09
        )
    }

    private val star10Bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            Abase.getContext().resources, R.drawable.icon_star_10
        )
    }

    private val star11Bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            Abase.getContext().resources, R.drawable.icon_star_11
        )
    }

    private val star12Bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            Abase.getContext().resources, R.drawable.icon_star_12
        )
    }

    /**
     * Note counts keyed by paragraph id; `drawNoteIcon` reads them to decide whether a line gets a
     * star and which one.
     */
    var noteCounts = SparseArray<BookNoteCount>()
    /**
     * Copy-on-write, so the loop in `drawNoteHighlights` iterates a snapshot even if `addNote` or
     * `clearNotes` run while it draws.
     */
    val notes = CopyOnWriteArrayList<UserNote>()
    /**
     * Tap targets for the star icons keyed by paragraph id, written by `drawNoteIcon` each time an
     * icon is drawn.
     */
    val noteHitAreas = SparseArray<PageView.UserSelection>()
    /**
     * Starts from the persisted setting in `init`; `toggleNoteIcon` flips it and saves it back.
     */
    var noteIconVisible = true

    /**
     * Runs from `init` after `loadSettings`, while `fontColor` is still 0. Text colours are only
     * set once `applyTheme` runs next.
     */
    private fun initPaints() {

        selectPaint.color = Color.parseColor("#cc4d8bee")
        infoPaint.color = Color.parseColor("#80263036")
        infoPaint.textAlign = Paint.Align.LEFT
        infoPaint.textSize = DisplayUtils.sp(11).toFloat() //设置字体大小
        infoPaint.isAntiAlias = true //设置抗锯齿,使字体边缘平滑
        infoPaint.isSubpixelText = true
        // Replaces the `textPaint` and `titlePaint` instances rather than mutating them, so code
        // must not hold a reference taken before `init` finishes.
        textPaint = TextPaint().apply {
            color = fontColor
            textSize = this@PageRenderer.textSize.toFloat()
            isAntiAlias = true
            letterSpacing = this@PageRenderer.letterSpacing
        }
        titlePaint = TextPaint().apply {
            color = fontColor
            textSize = this@PageRenderer.titleSize.toFloat()
            style = Paint.Style.FILL_AND_STROKE
            typeface = Typeface.DEFAULT_BOLD
            isAntiAlias = true
        }
        bgPaint = Paint()
        bgPaint.color = bgColor
        batteryPaint = Paint()
        batteryPaint.isAntiAlias = true //设置抗锯齿,使边缘平滑
        batteryPaint.isDither = true //设置抖动,两色间平滑过渡
        underlinePaint.color = Color.parseColor("#6ea0f0")
        underlinePaint.strokeWidth = ConvertUtils.dp2px(1f).toFloat()
    }

    /**
     * 读取设置项
     */
    private fun loadSettings() {
        //获取动画模式
        animMode = settings.pageAnimMode
        //获取当前主题
        theme = settings.theme
        // Horizontal inset used for the footer text, the battery's right edge, body line starts
        // and the limit on character boxes.
        paddingLeft = ReaderConfig.Limits.minSize //左侧的margin
        paddingTop = ReaderConfig.Limits.maxSize //上侧的margin
        //配置字体相关
        updateTextSizes()
    }

    /**
     * Converts the configured sp size to pixels. The title is always 4 sp larger, e.g. 18 sp text
     * gives a 22 sp title and an 11 sp title offset.
     */
    private fun updateTextSizes() {
        textSize = DisplayUtils.sp(settings.textSize)
        titleSize = textSize + DisplayUtils.sp(4)
        lineSpacing = settings.lineSpace
        titleOffset = titleSize / 2
    }

    /*
    绘制基础界面
     */
    /**
     * @param bitmap
     * @param isCover 为 true 时只重绘右下角区域
     * @param progress 电池进度
     * @param refresh 是否刷新
     * @param chapters 所有章节
     * @param chapterIndex 当前加载的章节
     */
    fun drawPage(
        bitmap: Bitmap,
        isCover: Boolean,
        progress: Int,
        refresh: Boolean,
        chapters: List<BookChapter>?,
        chapterIndex: Int
    ) {
        var bmp = bitmap
        this.progress = progress
        val canvas = Canvas(bmp)
        val infoMarginBottom = DisplayUtils.dp(12)
        // Full repaint path: clears to the background and draws the header. The `else` branch
        // repaints only the bottom-right footer area.
        if (!isCover) {
            theme?.run {
                //绘制背景
                if (this.isBitmapBgTheme) {
                    // Scaling happens once per theme. If no bitmap was decoded, `scaleBitmap`
                    // returns null and the whole method returns without drawing the footer.
                    if (!bgBitmapLoaded) {
                        bgBitmap = scaleBitmap(bgBitmap, viewWidth, viewHeight) ?: return
                        bgBitmapLoaded = true
                    }
                    // Clears the canvas first so the bitmap background is not blended over the
                    // previous frame's pixels.
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                    canvas.drawBitmap(bgBitmap, 0f, 0f, null)
                } else {
                    canvas.drawColor(bgColor)
                }
            } ?: run {
                canvas.drawColor(bgColor)
            }
            // `fontMetrics.top` is negative, so the baseline lands about 12 dp plus the font's top
            // extent below the edge, keeping the header glyphs 12 dp from the top.
            val marginTop = infoMarginBottom - infoPaint.fontMetrics.top
            //绘制标题
            when (status) {
                // 加载完成
                2 -> {
                    // Once loaded, the header shows the page's own title; otherwise it shows the
                    // chapter title, and only on refresh.
                    if (!TextUtils.isEmpty(pageData?.title)) {
                        canvas.drawText(pageData?.title, paddingLeft.toFloat(), marginTop, infoPaint)
                    }
                }
                else -> {
                    // `chapters` must be non-null on this path, and `chapterIndex` non-negative;
                    // only the upper bound is checked before indexing.
                    if (refresh) {
                        val bookChapter: BookChapter?
                        val chapterSize = chapters!!.size
                        if (chapterIndex <= chapterSize - 1) {
                            bookChapter = chapters[chapterIndex]
                            canvas.drawText(bookChapter?.title, paddingLeft.toFloat(), marginTop, infoPaint)
                        }
                    }
                }
            }
        } else {
            // Clip to x from three quarters of the width, and y from `viewHeight - paddingTop / 2`
            // to the bottom. With a 1080-wide view the strip starts at x = 810, covering the
            // battery and clock but not the page number.
            val cleanup = viewWidth * 3 / 4
            canvas.clipRect(cleanup.toFloat(), (viewHeight - paddingTop / 2).toFloat(), viewWidth.toFloat(), viewHeight.toFloat())
            //绘制背景
            theme?.run {
                if (this.isBitmapBgTheme) {
                    if (!bgBitmapLoaded) {
                        bgBitmap = scaleBitmap(bgBitmap, viewWidth, viewHeight) ?: return
                        bgBitmapLoaded = true
                    }
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                    canvas.drawBitmap(bgBitmap, 0f, 0f, null)
                } else {
                    bgPaint.color = bgColor
                    canvas.drawColor(bgColor)
                }
            } ?: run {
                bgPaint.color = bgColor
                canvas.drawColor(bgColor)
            }
        }
        //绘制提示(电池或页码)
        drawFooter(canvas)
    }

    private fun drawFooter(canvas: Canvas) {
        // 加载完成时绘制页码
        if (status == 2) drawPageNumber(canvas)
        // The battery returns its body's left edge so the clock can be right-aligned next to it.
        var drawBarLeft = drawBattery(canvas)
        drawTime(canvas, drawBarLeft)
    }

    private fun drawTime(canvas: Canvas, drawBarLeft: Int) {
        val pageNumberMargin = DisplayUtils.dp(8)
        // Baseline sits 8 dp plus the font descent above the bottom edge; `drawPageNumber` uses
        // the same formula so both texts align.
        val pageNumberTop = viewHeight - infoPaint.fontMetrics.bottom - pageNumberMargin
        val time = StringUtils.formatTime(System.currentTimeMillis(), "HH:mm")
        // Right-aligns the clock 4 dp to the left of the battery body by subtracting the measured
        // text width.
        val timeX = drawBarLeft - infoPaint.measureText(time) - DisplayUtils.dp(4)
        canvas.drawText(time, timeX, pageNumberTop, infoPaint)

    }

    /**
     * 绘制底部电池，返回电池边框的左侧位置
     */
    private fun drawBattery(canvas: Canvas): Int {
        val batteryBarMargin = DisplayUtils.dp(8)
        // The battery is right-aligned to the same inset as the page number's left margin.
        val batteryBarRight = viewWidth - paddingLeft
        val batteryBarBottom = viewHeight - batteryBarMargin
        // Body width is the width of three glyphs at the info font size, so the icon scales with
        // `setInfoTextSize`.
        val width = infoPaint.measureText("xxx").toInt()
        val textSize = infoPaint.textSize.toInt()
        //绘制电池头部,贴住右边界
        val batteryHeadW = DisplayUtils.dp(2)
        val batteryHeadH = DisplayUtils.dp(6)
        val batteryHRight = batteryBarRight
        val batteryHLeft = batteryHRight - batteryHeadW
        val batteryHBottom = batteryBarBottom - (textSize + batteryHeadH) / 2
        val batteryHTop = batteryHBottom + batteryHeadH - DisplayUtils.dp(2)
        val batteryHeadRect = Rect(
            batteryHLeft, batteryHBottom,
            batteryHRight, batteryHTop
        )
        //绘制电池头部
        batteryPaint.style = Paint.Style.FILL
        canvas.drawRect(batteryHeadRect, batteryPaint)
        //绘制电池头部结束
        //绘制电池边框,紧挨电池头部左侧
        val batteryBodyW = width //width="xxx"
        val batteryBodyH = textSize

        //绘制电池边框
        val batteryBLeft = batteryBarRight - DisplayUtils.dp(2) - batteryBodyW
        val batteryBTop = batteryBarBottom - batteryBodyH
        val batteryBRight = batteryBLeft + batteryBodyW
        val batteryBBottom = batteryBarBottom - DisplayUtils.dp(2)
        val batteryBodyRect = Rect(
            batteryBLeft, batteryBTop,
            batteryBRight, batteryBBottom
        )
        //绘制电池外围边框
        val border = 1f
        batteryPaint.style = Paint.Style.STROKE
        batteryPaint.strokeWidth = border
        canvas.drawRect(batteryBodyRect, batteryPaint)
        //绘制电池边框结束

        //绘制电池内芯,距离边框 2px,宽度按电量比例
        val batteryCLeft = batteryBLeft + 2 * 1
        // The fill starts 2 px inside the frame and grows with the battery level. For a 30 px body
        // at progress 50, the right edge is `left + 2 + 27 × 0.5 = left + 15.5`.
        val batteryCRight = batteryBLeft + 2 * border + (batteryBodyRect.width() - 2 - 1) * (progress / 100.0f)
        val batteryCTop = batteryBTop + 2
        val batteryCBottom = batteryBBottom - 2
        val batteryCoreRectF = RectF(batteryCLeft.toFloat(), batteryCTop.toFloat(), batteryCRight, batteryCBottom.toFloat()
        )
        //绘制电池内芯
        batteryPaint.style = Paint.Style.FILL
        canvas.drawRect(batteryCoreRectF, batteryPaint)
        //绘制电池内芯结束
        return batteryBodyRect.left
    }

    private fun drawPageNumber(canvas: Canvas) {
        val pageNumberMargin = DisplayUtils.dp(8)
        val pageNumberTop = viewHeight - infoPaint.fontMetrics.bottom - pageNumberMargin
        // Shows a one-based index, e.g. `bookIndex` 0 of 12 pages draws "1/12". Nothing is drawn
        // while `pageCount` is 0.
        if (status == 2 && pageData != null && pageCount != 0) canvas.drawText(StringBuilder().append(pageData!!.bookIndex + 1).append('/').append(pageCount).toString(), paddingLeft.toFloat(), pageNumberTop, infoPaint)
    }

    //页面正文绘制
    fun drawContent(bitmap: Bitmap, isNext: Boolean, refresh: Boolean) {
        val canvas = Canvas(bitmap)
        // 未加载完成时只绘制状态提示
        if (status != 2) {
            drawStatusMessage(canvas)
        } else {
            cancelLoadingAnimation() // 正文绘制时取消动画
            val marginTop = paddingTop.toFloat()

            // 标题
            var y = marginTop
            // Chooses the cache for the page being drawn. `nextLines` and `currentLines` must
            // correspond to the same `isNext` value passed to selection and highlight lookups.
            val lines = if (isNext) nextLines else currentLines
            // Layout runs on refresh or when the cache is empty. Otherwise the cached character
            // boxes are reused, so geometry changes need a refresh to take effect.
            var drawLine = refresh
            if (refresh) {
                lines.clear()
            } else if (lines.isEmpty()) {
                drawLine = true
            }
            // Title and body must run before highlights, because `drawNoteHighlights` and the
            // selection read the lines laid out here.
            y = drawTitleLines(canvas, y, titleOffset, isNext, drawLine)
            // 正文
            drawBodyLines(canvas, y, isNext, drawLine)

            //画下划线
            drawNoteHighlights(canvas, isNext)
            //画选中高亮
            if (pageView.hasSelection()) {
                // Cursor rectangles and the selection area come from `PageView`, which computes
                // them from the `LineInfo` boxes built above.
                drawCursors(canvas, pageView.leftCursor.endRect, pageView.rightCursor.endRect)
                drawSelectionRects(canvas, pageView.getSelectDrawArea())
            }
        }
    }

    /**
     * Fills the page with the plain background colour even for bitmap themes. An unlisted status
     * leaves the tip empty.
     */
    private fun drawStatusMessage(canvas: Canvas) {
        canvas.drawColor(bgColor)
        var tip = ""
        when (status) {
            1 -> {
                tip = "加载中"
            }
            7 -> {
                tip = "目录列表为空"
            }
            6 -> {
                tip = "文件解析错误"
            }
            4 -> {
                tip = "文章内容为空"
            }
            3 -> {
                tip = "加载失败,点击重试"
            }
            5 -> {
                tip = "正在排版请等待.."
            }
        }

        //繪制提示
        val fontMetrics = textPaint.fontMetrics
        // `top - bottom` is negative, so `tipTop` equals `(viewHeight + lineHeight) / 2`, putting
        // the baseline half a line below the vertical centre.
        val fontHeight = fontMetrics.top - fontMetrics.bottom
        val fontWidth = textPaint.measureText(tip)
        // Subtracting the width and halving centres the text horizontally.
        val startX = viewWidth - fontWidth
        val xb = startX / 2
        val tipTop = (viewHeight - fontHeight) / 2
        // Only the loading state animates; every other status cancels the animator so it stops
        // requesting redraws.
        if (status == 1) {
            // 在加载中状态时启动动画
            if (!loadingAnimator.isRunning) {
                loadingAnimator.start()
            }
            // 绘制加载动画和文字
            drawLoadingIndicator(canvas, loadingY, viewWidth / 2f)
            // The caption sits at a fixed pixel offset: 800 + 120 + 80 = 1000 px from the top,
            // independent of view height.
            canvas.drawText(tip, xb, loadingY + loadingHeight + 80, textPaint)
        } else {
            // 在其他状态时停止动画
            if (loadingAnimator.isRunning) {
                loadingAnimator.cancel()
            }
            // 绘制普通的状态文字
            canvas.drawText(tip, xb, tipTop, textPaint)
        }
    }

    /**
     * Called whenever real content is drawn; otherwise the update listener would keep forcing page
     * refreshes.
     */
    private fun cancelLoadingAnimation() {
        if (loadingAnimator.isRunning) {
            loadingAnimator.cancel()
        }
    }

    /**
     * Both paints share the info colour. The 5 px paint draws the frame and centre divider, the 6
     * px paint draws the growing bars.
     */
    private val strokePaintThick: Paint = createStrokePaint(5f)
    private val strokePaintThin: Paint = createStrokePaint(6f)
    /**
     * Indicator box size in raw pixels: 160 × 120, with bars every 120 / 5 = 24 px.
     */
    private val loadingWidth = 160
    private val loadingHeight = 120
    private val loadingStep = loadingHeight / 5
    /**
     * Fixed top of the indicator in pixels, not derived from `viewHeight`.
     */
    private val loadingY = 800f

    // 定义动画属性
    private var lineLength1 = loadingWidth / 2
    private var lineLength2 = loadingWidth / 2
    private var lineLength3 = loadingWidth / 2
    private var lineLength4 = loadingWidth / 2
    private var lineLength5 = loadingWidth / 2
    private var lineLength6 = loadingWidth / 2
    private var lineLength7 = loadingWidth / 2
    private var lineLength8 = loadingWidth / 2

    private fun createStrokePaint(strokeWidth: Float): Paint {
        return Paint().apply {
            color = Color.parseColor("#80263036")
            setStrokeWidth(strokeWidth)
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
    }

    /**
     * Runs 0 → 2 once per second, repeated forever after a 100 ms delay. It only starts from
     * `drawStatusMessage` and stops via `cancelLoadingAnimation` or `release`.
     */
    private val loadingAnimator = ValueAnimator.ofFloat(0f, 2f).apply {
        duration = 1000
        interpolator = AccelerateDecelerateInterpolator()
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
        startDelay = 100

        addUpdateListener { animation ->
            val progress = animation.animatedValue as Float

            // 每一行逐步展开到两端
            lineLength1 = (loadingWidth / 2 * (progress)).toInt() // 从中间展开到两侧
            // Each lower bar is 80% of the one above, truncated. At progress 1.5: 80 × 1.5 = 120,
            // then 96, 76 and 60.
            lineLength2 = (lineLength1 * 0.8).toInt() // 递减相同增量
            lineLength3 = (lineLength2 * 0.8f).toInt() // 递减相同增量
            lineLength4 = (lineLength3 * 0.8f).toInt() // 递减相同增量

            lineLength5 = lineLength1 // 从中间展开到两侧
            lineLength6 = lineLength2 // 递减相同增量
            lineLength7 = lineLength3 // 递减相同增量
            lineLength8 = lineLength4 // 递减相同增量

            // Every frame asks the view to redraw, which calls back into `drawStatusMessage` to
            // paint the new bar lengths.
            pageView.refreshPage(false)
        }
    }

    /**
     * Kotlin runs property initializers and `init` in source order, so this block sits after every
     * field `applyTheme` and the paints use. Fields declared further down are initialised only
     * after it runs.
     */
    init {
        loadSettings()
        initPaints()
        applyTheme(theme)
        noteIconVisible = settings.isShowStarIcon
    }

    /**
     * The frame is a rounded rectangle split by a vertical line at `centerX`, with four bar rows
     * at 24, 48, 72 and 96 px below the top.
     */
    private fun drawLoadingIndicator(canvas: Canvas, y: Float, centerX: Float) {
        val borderRadius = 6f
        val loadingRect = RectF(
            centerX - loadingWidth / 2,
            y, // 加载框的 top
            centerX + loadingWidth / 2,
            y + loadingHeight
        )

        canvas.drawRoundRect(loadingRect, borderRadius, borderRadius, strokePaintThick)
        canvas.drawLine(loadingRect.centerX(), loadingRect.top, loadingRect.centerX(), loadingRect.bottom, strokePaintThick)

        val y1 = loadingRect.top + loadingStep
        val y2 = loadingRect.top + loadingStep * 2
        val y3 = loadingRect.top + loadingStep * 3
        val y4 = loadingRect.top + loadingStep * 4

        // 第一对线段（y1）
        canvas.drawLine(loadingRect.left, y1, min(loadingRect.left + lineLength1, loadingRect.centerX()), y1, strokePaintThin)
        // Left bars are clamped at the centre line. Once `lineLength1` exceeds 80, e.g. 120 at
        // progress 1.5, the top-left bar stays full width.
        canvas.drawLine(loadingRect.left, y2, min(loadingRect.left + lineLength2, loadingRect.centerX()), y2, strokePaintThin)
        canvas.drawLine(loadingRect.left, y3, min(loadingRect.left + lineLength3, loadingRect.centerX()), y3, strokePaintThin)
        canvas.drawLine(loadingRect.left, y4, min(loadingRect.left + lineLength4, loadingRect.centerX()), y4, strokePaintThin)
        // Right bars mirror the left ones from the centre and are clamped at the right edge.
        canvas.drawLine(loadingRect.centerX(), y1, min(loadingRect.centerX() + lineLength5, loadingRect.right), y1, strokePaintThin)
        canvas.drawLine(loadingRect.centerX(), y2, min(loadingRect.centerX() + lineLength6, loadingRect.right), y2, strokePaintThin)
        canvas.drawLine(loadingRect.centerX(), y3, min(loadingRect.centerX() + lineLength7, loadingRect.right), y3, strokePaintThin)
        canvas.drawLine(loadingRect.centerX(), y4, min(loadingRect.centerX() + lineLength8, loadingRect.right), y4, strokePaintThin)
    }

    companion object

    /**
     * Recomputes every note's underline rectangles from the current layout on each draw, so they
     * follow font and layout changes.
     */
    private fun drawNoteHighlights(canvas: Canvas, isNext: Boolean) {
        if (pageData == null) {
            return
        }
        val lines = if (isNext) nextLines else currentLines
        // Notes whose start and end both lie outside this page are skipped entirely by
        // `isNoteOnPage`.
        for (baseNote in notes) {
            if (isNoteOnPage(pageData, baseNote)) {
                // Cleared first so repeated draws replace the note's areas instead of accumulating
                // duplicates.
                baseNote.areas.clear()
                var startEl = baseNote.startElement
                var endEl = baseNote.endElement
                // Clamps the note to the page's element range, so a note crossing a page break is
                // underlined only on its visible part.
                if (startEl < pageData!!.startElement) {
                    startEl = pageData!!.startElement
                }
                if (endEl > pageData!!.endElement) {
                    endEl = pageData!!.endElement
                }
                // Each rectangle comes from the laid-out characters, and the underline is drawn
                // along its bottom edge.
                val areas = getSelectionRects(startEl, endEl, lines)
                baseNote.areas.addAll(areas)
                for (rect in baseNote.areas) {
                    canvas.drawLine(
                        rect.left.toFloat(),
                        rect.bottom.toFloat(),
                        rect.right.toFloat(),
                        rect.bottom.toFloat(),
                        underlinePaint
                    )
                }
            }
        }
    }

    /**
     * 判断 note 的起点或终点是否落在当前 page 内
     */
    fun isNoteOnPage(pageData: PageData?, note: UserNote): Boolean {
        // Uses half-open ranges. For a page covering 100–200, a note of 150–250 counts (its start
        // is inside), 90–100 does not, and 50–300 does not, since neither end falls inside.
        if (pageData != null) {
            val startOnPage: Boolean = note.startElement >= pageData.startElement && note.startElement < pageData.endElement
            val endOnPage = note.endElement > pageData.startElement && note.endElement <= pageData.endElement
            return startOnPage || endOnPage
        }
        return false
    }

    /**
     * Same half-open test as `isNoteOnPage`, taking a raw start and end instead of a note.
     */
    fun isRangeOnPage(pageData: PageData?, start: Int, end: Int): Boolean {
        if (pageData != null) {
            val startOnPage: Boolean = start >= pageData.startElement && start < pageData.endElement
            val endOnPage = end > pageData.startElement && end <= pageData.endElement
            return startOnPage || endOnPage
        }
        return false
    }

    /**
     * 书籍标题
     *
     * @param offset  标题间隔
     * @param drawFlg 重新布局的标识.
     * @return 正文绘制起始位置
     */
    private fun drawTitleLines(canvas: Canvas, y: Float, offset: Int, isSide: Boolean, drawFlg: Boolean): Float {
        // `y` is the baseline of the first title line; the returned value is where the body's
        // first baseline goes.
        var yy = y
        val pageData = this.pageData
        if (pageData != null) {
            val lines = if (isSide) nextLines else currentLines
            // The first `titleLines` entries of `lineInfos` are title lines; the body loop starts
            // right after them.
            for (lp in 0 until pageData.titleLines) {
                val info = pageData.lineInfos[lp]
                val keyStr = info.lineStr
                    // Centres each title line by its measured width in the bold title paint.
                    val start = (viewWidth - titlePaint.measureText(keyStr)).toInt() / 2
                    if (drawFlg) {
                        layoutLine(info, yy, lines, titlePaint, start)
                    }
                    canvas.drawText(keyStr, start.toFloat(), yy, titlePaint)

                // Title lines get a star icon only when their text contains a space.
                if (noteIconVisible && keyStr.contains(" ")) {
                    drawNoteIcon(canvas, info)
                }
                // Advances by `titleSize` plus `offset`, e.g. a 60 px title with offset 30 moves
                // the next baseline 90 px down.
                yy += (offset + titleSize).toFloat()
            }
        }
        return yy
    }

    /**
     * Draws the body lines left-aligned at `paddingLeft`, laying them out into the chosen cache
     * first when `drawFlg` is set.
     */
    private fun drawBodyLines(canvas: Canvas, y: Float, isSide: Boolean, drawFlg: Boolean) {
        var yy = y
        val pageData = this.pageData ?: return
        val lines = if (isSide) nextLines else currentLines
        // Body lines are the entries after the title lines.
        for (lp in pageData.titleLines until pageData.lineInfos.size) {
            val info = pageData.lineInfos[lp]
            val keyStr = info.lineStr
            if (drawFlg) {
                layoutLine(info, yy, lines, textPaint, paddingLeft)
            }
            canvas.drawText(keyStr, paddingLeft.toFloat(), yy, textPaint)

            // Body lines get a star icon only when their text contains a newline.
            if (noteIconVisible && keyStr.contains("\n")) {
                drawNoteIcon(canvas, info)
            }
            // Baselines advance by font size plus `lineSpacing`, e.g. 48 + 20 = 68 px.
            yy += (lineSpacing + textSize).toFloat()

        }
    }

    /*
    设置属性
     */
    fun setViewSize(width: Int, height: Int) {
        // Sizes feed background scaling, centring, the battery position and the character box
        // limit. Call this before drawing.
        viewWidth = width
        viewHeight = height
    }

    /**
     * Cached layouts are dropped only when both the old and new pages exist and start at different
     * elements. Passing null, or the same page again, keeps them.
     */
    fun setPage(pageData: PageData?, pageCount: Int) {
        // Reusing a page with the same start keeps the caches, so redrawing it without refresh
        // reuses the earlier geometry.
        if (pageData != null && this.pageData != null) {
            if (this.pageData!!.startElement != pageData.startElement) {
                currentLines.clear()
                nextLines.clear()
            }
        }
        this.pageData = pageData
        this.pageCount = pageCount
    }

    /**
     * A null theme is ignored. Otherwise the theme is persisted to settings and recoloured into
     * every paint.
     */
    fun applyTheme(theme: ReadTheme?) {
        if (theme == null) {
            return
        }
        this.theme = theme
        settings.theme = theme
        // Forces the next `drawPage` to rescale the newly decoded background to the view size.
        bgBitmapLoaded = false
        // Only the yellow and brown themes have their own asset here; every other theme decodes
        // the blue theme's image.
        bgBitmap = BitmapFactory.decodeStream(when (theme) {
            ReadTheme.THEME_YELLOW() -> context.resources.assets.open(ReadTheme.THEME_YELLOW().bitmapSrc)
            ReadTheme.THEME_BROWN() -> context.resources.assets.open(ReadTheme.THEME_BROWN().bitmapSrc)
            else -> context.resources.assets.open(ReadTheme.THEME_BLUE().bitmapSrc)
        })
        fontColor = theme.fontColor
        bgColor = theme.bgColor
        infoPaint.color = fontColor
        titlePaint.color = fontColor
        textPaint.color = fontColor
        bgPaint.color = bgColor
        batteryPaint.color = fontColor
        // `SRC_IN` keeps each star bitmap's alpha but replaces its colour with the theme's star
        // colour.
        starPaint.colorFilter = PorterDuffColorFilter(theme.starFilterColor, PorterDuff.Mode.SRC_IN)

        underlinePaint.color = theme.underlineColor
    }

    /**
     * Changes only paint sizes. `lineSpacing` and `titleOffset` are left as they are, and cached
     * line geometry stays until the next refresh or page change.
     */
    fun setFontSize(fontSize: Int) {
        textSize = DisplayUtils.sp(fontSize)
        titleSize = textSize + DisplayUtils.sp(4)
        textPaint.textSize = textSize.toFloat()
        titlePaint.textSize = titleSize.toFloat()
        textPaint.letterSpacing = letterSpacing
        titlePaint.letterSpacing = letterSpacing
    }

    /**
     * The value is set as pixels directly, without the sp conversion used elsewhere. It also
     * resizes the battery, which measures with `infoPaint`.
     */
    fun setInfoTextSize(fontSizeSp: Int) {
        infoPaint.textSize = fontSizeSp.toFloat()
    }

    /**
     * Persists the mode, sets the battery colour, then reapplies the current theme so all paints
     * are recoloured.
     */
    fun setNightMode(isNightMode: Boolean) {
        settings.isNightMode = isNightMode
        nightMode = isNightMode
        if (nightMode) {
            batteryPaint.color = Color.WHITE
            applyTheme(theme)
        } else {
            batteryPaint.color = Color.BLACK
            applyTheme(theme)
        }
    }

    /**
     * 按比例缩放原图到指定尺寸（主要用于内置主题的bitmap）
     *
     * @return 缩放后的图片
     */
    private fun scaleBitmap(inBitmap: Bitmap?, newWidth: Int, newHeight: Int): Bitmap? {
        // Scales width and height independently to fill the target, so a background with a
        // different aspect ratio is stretched rather than cropped.
        if (inBitmap == null) return null
        val height = inBitmap.height
        val width = inBitmap.width
        val scaleWidth = newWidth / width.toFloat()
        val scaleHeight = newHeight / height.toFloat()
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        // A matrix-based `createBitmap` that may return the source itself, which is why the
        // identity check follows.
        val bitmap = Bitmap.createBitmap(inBitmap, 0, 0, width, height, matrix, false)
        // The source bitmap is recycled after scaling unless it was returned as is. Callers must
        // not reuse it; only the returned bitmap is valid.
        if (bitmap !== inBitmap && !inBitmap.isRecycled) {
            inBitmap.recycle()
        }
        return bitmap
    }

    /**
     * Overwritten in `drawNoteIcon` to 60 or 75 before each use.
     */
    private var noteIconSize = 63

    /**
     * 布局文章，根据[lineInfo]和[startPoint]布局文章
     *
     * @param x 行起始横坐标
     */
    private fun layoutLine(lineInfo: LineInfo, startPoint: Float, lines: MutableList<LineInfo>, paint: Paint, x: Int) {
        // The line's full width and the width of the part after `whiteSpaceOffset` give the width
        // of the leading whitespace.
        val textLength = paint.measureText(lineInfo.lineStr).toInt()
        // Measures from `whiteSpaceOffset` to the end, i.e. the text after any leading indent.
        val subLen = paint.measureText(lineInfo.lineStr, lineInfo.whiteSpaceOffset, lineInfo.lineStr.length).toInt()
        val textTopPad = 10
        val textBottomPad = 30
        // The line's hit area starts after the leading whitespace, so selection and icons ignore
        // indentation.
        lineInfo.areaRect.left = x + textLength - subLen
        // The area extends 10 px above the text size above the baseline and 20 px below it. A 48
        // px font gives a 78 px tall box.
        lineInfo.areaRect.top = (startPoint - paint.textSize - textTopPad).toInt()
        lineInfo.areaRect.right = lineInfo.areaRect.left + subLen
        lineInfo.areaRect.bottom = (lineInfo.areaRect.top + paint.textSize + textBottomPad).toInt()
        // Characters are added to a copy, so the `LineInfo` in `pageData` keeps only its
        // `areaRect` update.
        val laidOutLine = LineInfo.create(lineInfo)
        var index = lineInfo.startIndex
        var left = x
        var right: Int
        // Character right edges are clamped to `viewWidth - paddingLeft` so boxes never extend
        // into the right margin.
        val maxWidth = viewWidth - paddingLeft
        val content = laidOutLine.lineStr
        var sub = 0
        // Each character gets a consecutive element index starting at the line's `startIndex`. The
        // selection code depends on this numbering to match `startEle` against start and end.
        while (sub < content.length) {

            val c = content[sub].toChar()
            // Widths are measured per character and accumulated left to right, so each box starts
            // where the previous one ended.
            val charSize = paint.measureText(c.toString()).toInt()
            right = left + charSize
            //创建字符信息对象
            val charElement = CharElement(
                c,
                left,
                lineInfo.areaRect.top,
                min(right, maxWidth),
                lineInfo.areaRect.bottom,
                index
            )
            index += 1
            left = right
            laidOutLine.content.add(charElement)
            sub += 1
        }
        lines.add(laidOutLine)
    }

    /**
     * Start and end may come in either order and are swapped so start ≤ end. Both are inclusive
     * element indices, and lines must be in ascending index order.
     */
    fun getSelectionRects(start: Int, end: Int, lineInfos: List<LineInfo>): ArrayList<Rect> {
        var start = start
        var end = end
        // Keeps the original start so `max` can use it after `start` has been overwritten.
        val startEnd = start
        start = min(end, start)
        end = max(end, startEnd)
        val selectionRects = ArrayList<Rect>()

        // Lines with no laid-out characters have no boxes to measure and are skipped.
        outer@ for (lineInfo in lineInfos) {
            if (lineInfo.content.isEmpty()) {
                continue
            }
            val rect = Rect()
            //在指定的行内
            if (lineInfo.startIndex <= start && lineInfo.endIndex >= start) {
                // Only the line containing `start` is used. After finishing it, `start` moves to
                // the next line's first index, so the following line matches next.
                var sub = 0
                for (charElement in lineInfo.content) {
                    // If the selection begins at the line's first character, it extends left to
                    // the area edge so the indent is included.
                    if (start == charElement.startEle) {
                        if (charElement.startEle == lineInfo.startIndex) {
                            rect.left = lineInfo.areaRect.left
                        } else {
                            rect.left = charElement.xStart
                        }
                        rect.top = charElement.yStart
                    }
                    if (sub == lineInfo.content.size - 1) {
                        rect.right = charElement.xEnd
                        rect.bottom = charElement.yEnd
                    }
                    // The end character closes the rectangle. Skipping to the next line without
                    // moving `start` means no later line matches, ending the selection; in the
                    // example the second rectangle covers 10–13.
                    if (charElement.startEle == end) {
                        rect.right = charElement.xEnd
                        rect.bottom = charElement.yEnd
                        selectionRects.add(rect)
                        // 已到选择末尾，添加后直接处理下一行
                        continue@outer
                    }
                    ++sub
                }
                // Moves the search to the index right after this line's last character, which is
                // the next line's `startIndex`.
                start = lineInfo.content.last().startEle + 1 // 跳转到下一行
                selectionRects.add(rect)
            }
        }
        return selectionRects
    }

    /**
     * Walks the lines like `getSelectionRects`, but also gathers the selected text and the
     * paragraph id of the line holding the end.
     */
    fun getSelectionInfo(start: Int, end: Int, lineInfos: List<LineInfo>): PageView.UserSelection {
        var start = start
        var end = end
        val startEnd = start
        start = min(end, start)
        end = max(end, startEnd)
        val selection = PageView.UserSelection()
        selection.startIndex = start
        selection.endIndex = end
        val text = StringBuilder()

        outer@ for (lineInfo in lineInfos) {
            if (lineInfo.content.isEmpty()) {
                continue
            }
            val rect = Rect()
            //在指定的行内
            if (lineInfo.startIndex <= start && lineInfo.endIndex >= start) {
                // Reset per line. The text is taken from the start character onward on the first
                // line, and from the first character on continued lines.
                var started = false
                var sub = 0
                for (charElement in lineInfo.content) {
                    if (start == charElement.startEle) {
                        started = true
                        // 该行第一个
                        if (charElement.startEle == lineInfo.startIndex) {
                            rect.left = lineInfo.areaRect.left
                        } else {
                            rect.left = charElement.xStart
                        }
                        rect.top = charElement.yStart
                    }
                    // Appending happens before the end check, so the end character is included in
                    // the text.
                    if (started) {
                        text.append(charElement.content)
                    }
                    if (sub == lineInfo.content.size - 1) {
                        rect.right = charElement.xEnd
                        rect.bottom = charElement.yEnd
                    }
                    if (charElement.startEle == end) {
                        rect.right = charElement.xEnd
                        rect.bottom = charElement.yEnd
                        selection.areas.add(rect)
                        // The paragraph id is set only when the end is found; a selection whose
                        // end is beyond the given lines keeps the default.
                        selection.paragraphId = lineInfo.paragphId
                        // 已到选择末尾，添加后直接处理下一行
                        continue@outer
                    }
                    ++sub
                }
                // Moves on to the next line's first index, matching `getSelectionRects`.
                start = lineInfo.content.last().startEle + 1 // 跳转到下一行
                selection.areas.add(rect)
            }
        }
        selection.text = text.toString()
        Log.d("wtf", " resutl start " + selection.startIndex + " end " + selection.endIndex)
        Log.d("wtf", " resutl " + selection.text)
        return selection
    }

    /*
    新增 note
     */
    fun addNote(note: UserNote) {
        // The note is underlined on the next `drawContent` of a page it overlaps.
        notes.add(note)
    }

    /**
     * Clears the notes; underlines disappear on the next content draw.
     */
    fun clearNotes() {
        notes.clear()
    }

    fun clearNoteCounts() {
        noteCounts.clear()
    }

    /**
     * Flips star visibility and saves it, so the choice survives a new renderer.
     */
    fun toggleNoteIcon() {
        noteIconVisible = !noteIconVisible
        settings.isShowStarIcon = noteIconVisible
    }
    /*
    基础方法和工具类
     */
    /**
     * 绘制选择区域矩形
     */
    private fun drawSelectionRects(canvas: Canvas, areas: List<Rect>) {
        // Resets the colour every call, overriding the colour set in `initPaints`.
        selectPaint.color = Color.parseColor("#304d8bee")
        for (rect in areas) {
            canvas.drawRect(rect, selectPaint)
        }
    }

    /**
     * 绘制游标
     */
    private fun drawCursors(canvas: Canvas, leftRect: Rect, rightRect: Rect) {
        // Each cursor bitmap is scaled into its rectangle from `PageView`.
        canvas.drawBitmap(leftCursorBitmap, null, leftRect, cursorPaint)
        canvas.drawBitmap(rightCursorBitmap, null, rightRect, cursorPaint)
    }
    /**
     * 释放所有页面资源
     */
    fun release() {
        // 取消并释放动画资源
        loadingAnimator.cancel()
        // Removing the listeners ensures no more `refreshPage` calls arrive after release, even if
        // the animator is started again.
        loadingAnimator.removeAllUpdateListeners()
    }

    /**
     * Draws the star after a line only when its paragraph has at least one note, and records the
     * tap target.
     */
    private fun drawNoteIcon(canvas: Canvas, lineInfo: LineInfo) {
        val bookKeyPoint = noteCounts[lineInfo.paragphId]
        if (bookKeyPoint == null || bookKeyPoint.noteCount == 0) {
            return
        }

        // The icon's hit area is a square the size of the line's area height, placed right after
        // the line's text.
        val baseSize = lineInfo.areaRect.height() // 获取行高度作为基准
        val rightPadding = 0
        val startX =  lineInfo.areaRect.right + rightPadding// 紧接在行尾右侧
        // `baseSize` equals the area height, so `startY` is simply the area top.
        val startY = lineInfo.areaRect.top + (lineInfo.areaRect.height() - baseSize) / 2 // 居中对齐

        // 设置选择区域和点击区域
        val hitRect = Rect().apply {
            // The hit square's left edge is the right edge of the line's text area.
            left = startX
            right = startX + baseSize
            top = lineInfo.areaRect.top
            bottom = startY + baseSize
        }

        // 设置图标绘制区域
        val iconRect = Rect()
        iconRect.left = startX
        // For more than 20 notes, the icon is 75 px wide, but its vertical inset is still computed
        // from 60. With a 78 px area the inset is 9, so the icon is 75 × 60.
        if (bookKeyPoint.noteCount > 20) {
            noteIconSize = 75
            val yu =  (lineInfo.areaRect.height() - 60) / 2
            iconRect.top = hitRect.top + yu + 2
            iconRect.bottom = hitRect.bottom - yu + 2
        }else {
            // For up to 20 notes, a 60 × 60 icon centred in the area. With a 78 px area: top + 11
            // to top + 71.
            noteIconSize = 60
            iconRect.top = hitRect.top + (lineInfo.areaRect.height() - noteIconSize) / 2 + 2
            iconRect.bottom = hitRect.bottom - (lineInfo.areaRect.height() - noteIconSize) / 2 + 2
        }
        iconRect.right = iconRect.left + noteIconSize
        // 根据笔记数量选择对应的图标
        val bitmap = when {
            // Thresholds: ≤5, 6–10, 11–19, exactly 20, 21–28, 29–35, 36–49, exactly 50, 51–65,
            // 66–75, 76–99, and 100 or more map to stars 1 to 12.
            bookKeyPoint.noteCount <= 5 -> star1Bitmap
            bookKeyPoint.noteCount in 6..10 -> star2Bitmap
            bookKeyPoint.noteCount in 11..19 -> star3Bitmap
            bookKeyPoint.noteCount == 20 -> star4Bitmap
            bookKeyPoint.noteCount in 21..28 -> star5Bitmap
            bookKeyPoint.noteCount in 29..35 -> star6Bitmap
            bookKeyPoint.noteCount in 36..49 -> star7Bitmap
            bookKeyPoint.noteCount == 50 -> star8Bitmap
            bookKeyPoint.noteCount in 51..65 -> star9Bitmap
            bookKeyPoint.noteCount in 66..75 -> star10Bitmap
            bookKeyPoint.noteCount in 76..99 -> star11Bitmap
            else -> star12Bitmap
        }

        // 绘制图标
        canvas.drawBitmap(bitmap, null, iconRect, starPaint)

        // 保存点击区域信息
        val mNoteSelection = PageView.UserSelection().apply {
            // Builds the tap target record. The paragraph id fills both `paragraphId` and
            // `pageIndex`, and `hitRect` is the only area.
            endIndex = lineInfo.endIndex
            paragraphId = lineInfo.paragphId
            pageIndex = lineInfo.paragphId
            areas.add(hitRect)
        }
        // Keyed by paragraph id, so when several lines of one paragraph draw icons, the last one
        // drawn replaces the earlier entries.
        noteHitAreas.put(lineInfo.paragphId, mNoteSelection)
    }
}
