package com.galnolix.reader.reading.animation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.view.View
import kotlin.math.hypot

/**
 * Page curl turn, drawn as a fold: the turning page's corner is lifted to a point T and folded
 * over along the perpendicular bisector of the corner and T. The part beyond the fold uncovers
 * the page beneath; the folded flap shows the page's back (its text mirrored and faded) lying
 * over the page, with shadows along the fold.
 *
 * Turning forward, the current page is folded away from the right edge until it lies fully to
 * the left of the spine (the left edge); turning back, the previous page is unfolded from there.
 * The grabbed corner is the bottom one for a gesture started in the lower half, the top one in
 * the upper half; a gesture started in the middle third folds straight down.
 */
class SimulationPageAnim(
    width: Int,
    height: Int,
    view: View,
    listener: AnimListener
) : HorizonPageAnim(width, height, view, listener) {

    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val shadePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val mirror = Matrix()
    private val mirrorValues = FloatArray(9)

    private var cornerX = 0f
    private var cornerY = 0f
    private var foldX = 0f
    private var foldY = 0f

    /** Unit normal of the fold line, pointing to the lifted corner. */
    private var normalX = 0f
    private var normalY = 0f

    override fun drawMove(canvas: Canvas) {
        // NEXT folds the old page (front) away from the new one. PRE unfolds the new page (back)
        // over the old.
        val turning = if (direction == Direction.NEXT) frontBitmap else backBitmap
        val under = if (direction == Direction.NEXT) backBitmap else frontBitmap
        // With no fold the corner is at rest, so the turning page is drawn whole.
        if (!computeFold()) {
            canvas.drawBitmap(turning, 0f, 0f, null)
            return
        }
        val flat = clipPage(-1f)
        val lifted = clipPage(1f)
        // The flap is the lifted part mirrored over the fold line, which is where the page's back
        // lies.
        val flap = lifted.map { reflect(it) }

        // The turning page where it still lies flat.
        if (flat.isNotEmpty()) {
            canvas.save()
            canvas.clipPath(toPath(flat))
            canvas.drawBitmap(turning, 0f, 0f, null)
            canvas.restore()
        }
        // The fold line misses the page, so nothing is lifted.
        if (lifted.isEmpty()) return

        // The page beneath, where the fold uncovered it, darker near the fold.
        canvas.save()
        canvas.clipPath(toPath(lifted))
        canvas.drawBitmap(under, 0f, 0f, null)
        // The shade runs 40 px from the fold toward the lifted corner, fading from alpha 0x66 to
        // clear.
        shadePaint.shader = LinearGradient(
            foldX, foldY, foldX + normalX * SHADOW_WIDTH, foldY + normalY * SHADOW_WIDTH,
            0x66000000, 0x00000000, Shader.TileMode.CLAMP
        )
        canvas.drawPaint(shadePaint)
        canvas.restore()

        // The back of the flap: the page mirrored over the fold line, mostly covered by the
        // paper's colour, shaded along the fold.
        canvas.save()
        canvas.clipPath(toPath(flap))
        canvas.save()
        canvas.concat(mirror)
        canvas.drawBitmap(turning, 0f, 0f, bitmapPaint)
        canvas.restore()
        // PAPER_ALPHA 0xD8 (216 of 255, about 85 %) leaves the mirrored text faintly visible.
        canvas.drawColor(paperColor(turning))
        shadePaint.shader = LinearGradient(
            foldX, foldY, foldX - normalX * SHADOW_WIDTH, foldY - normalY * SHADOW_WIDTH,
            0x44000000, 0x00000000, Shader.TileMode.CLAMP
        )
        canvas.drawPaint(shadePaint)
        canvas.restore()
    }

    /**
     * Places the lifted corner and the fold line for the current finger position. The corner
     * moves twice the drag distance, so the fold follows the finger. False when nothing is
     * folded.
     */
    private fun computeFold(): Boolean {
        val w = viewWidth.toFloat()
        val h = viewHeight.toFloat()
        cornerX = w
        // The grabbed corner is on the half where the gesture started; it is always on the right
        // edge.
        cornerY = if (startY < h / 2) 0f else h
        // For a height of 1920, a start between y 640 and 1280 folds straight.
        val straight = startY > h / 3 && startY < h * 2 / 3
        val dis = dragDistance()
        // For NEXT with w 1080: a drag of 0 gives tx 1080 (at rest), -300 gives 480, and -1080
        // gives -1080 (fully over the spine). PRE runs the same path backwards.
        var tx = if (direction == Direction.NEXT) w + 2 * dis else -w + 2 * dis
        // Vertical travel is doubled like horizontal travel and kept within the page height.
        var ty = if (straight) cornerY else (cornerY + 2 * (touchY - startY)).coerceIn(0f, h)
        // Paper does not stretch: the corner stays within a page width of the spine's end.
        val sx = tx
        val sy = ty - cornerY
        // Distance from the spine's end (0, cornerY). For tx -900 with a vertical offset of 900 it
        // is about 1273; the point is scaled by 1080 / 1273 back onto the circle.
        val spineDistance = hypot(sx, sy)
        if (spineDistance > w) {
            tx = sx * w / spineDistance
            ty = cornerY + sy * w / spineDistance
        }
        val vx = cornerX - tx
        val vy = cornerY - ty
        val length = hypot(vx, vy)
        // Under one pixel the corner is at rest. This also avoids dividing by a near-zero length.
        if (length < 1f) return false
        normalX = vx / length
        normalY = vy / length
        // The fold line runs through the midpoint of corner and T, perpendicular to them: their
        // perpendicular bisector.
        foldX = (cornerX + tx) / 2
        foldY = (cornerY + ty) / 2
        // Mirror over the fold line: p' = p - 2((p - fold) . n) n
        val k = foldX * normalX + foldY * normalY
        // Row-major values for Matrix.setValues. The last row 0, 0, 1 keeps the transform affine.
        mirrorValues[0] = 1 - 2 * normalX * normalX
        mirrorValues[1] = -2 * normalX * normalY
        mirrorValues[2] = 2 * k * normalX
        mirrorValues[3] = -2 * normalX * normalY
        mirrorValues[4] = 1 - 2 * normalY * normalY
        mirrorValues[5] = 2 * k * normalY
        mirrorValues[6] = 0f
        mirrorValues[7] = 0f
        mirrorValues[8] = 1f
        mirror.setValues(mirrorValues)
        return true
    }

    /** Signed distance of a point from the fold line, positive on the lifted corner's side. */
    private fun side(x: Float, y: Float) = (x - foldX) * normalX + (y - foldY) * normalY

    /**
     * The page rectangle cut by the fold line: the part on the corner's side (sign 1) or on the
     * other side (sign -1), as a polygon.
     */
    private fun clipPage(sign: Float): List<FloatArray> {
        val w = viewWidth.toFloat()
        val h = viewHeight.toFloat()
        val corners = arrayOf(
            floatArrayOf(0f, 0f), floatArrayOf(w, 0f), floatArrayOf(w, h), floatArrayOf(0f, h)
        )
        val out = ArrayList<FloatArray>(6)
        for (i in corners.indices) {
            val a = corners[i]
            val b = corners[(i + 1) % corners.size]
            val da = sign * side(a[0], a[1])
            val db = sign * side(b[0], b[1])
            // Clips one edge against the half-plane. Points exactly on the fold line belong to
            // both sides.
            if (da >= 0) out.add(a)
            if ((da >= 0) != (db >= 0)) {
                // One of da and db is >= 0 and the other < 0, so the divisor is never zero and t
                // lies in 0..1.
                val t = da / (da - db)
                out.add(floatArrayOf(a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t))
            }
        }
        // Fewer than three points means this side only touches the line, or lies wholly outside
        // the page.
        return if (out.size >= 3) out else emptyList()
    }

    private fun reflect(p: FloatArray): FloatArray {
        // The same reflection as the mirror matrix, applied to a single point.
        val d = 2 * side(p[0], p[1])
        return floatArrayOf(p[0] - d * normalX, p[1] - d * normalY)
    }

    private fun toPath(points: List<FloatArray>): Path {
        // The one Path is reused, so a returned path holds only until the next toPath call.
        path.reset()
        points.forEachIndexed { i, p -> if (i == 0) path.moveTo(p[0], p[1]) else path.lineTo(p[0], p[1]) }
        path.close()
        return path
    }

    /** The page's background colour (its top left corner, outside the text), mostly opaque. */
    private fun paperColor(page: Bitmap): Int {
        // A recycled page falls back to white.
        val color = if (page.isRecycled) Color.WHITE else page.getPixel(1, 1)
        return Color.argb(PAPER_ALPHA, Color.red(color), Color.green(color), Color.blue(color))
    }

    private companion object {
        const val SHADOW_WIDTH = 40f
        const val PAPER_ALPHA = 0xD8
    }
}
