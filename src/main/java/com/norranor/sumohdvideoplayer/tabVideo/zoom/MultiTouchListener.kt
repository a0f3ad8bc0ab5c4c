/*
 * Every touch goes to both a scale detector and a gesture detector. A pinch multiplies the view's
 * current scale, clamps it and applies it to both axes. Single taps, double taps and long presses
 * are passed to the OnGestureControl, if one is set.
 */
package com.norranor.sumohdvideoplayer.tabVideo.zoom

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/** Pinch scales the view (when scalable) and reports the scale; taps go to OnGestureControl. The first flag has no use here. */
class MultiTouchListener(private val view: View, a: Boolean, private val scalable: Boolean) : View.OnTouchListener {
    interface OnGestureControl {
        fun onCustomViewSingleClick(e: MotionEvent?, view: View?)
        fun onCustomViewDoubleTap(e: MotionEvent?, view: View?)
        fun onCustomViewLongClick(e: MotionEvent?, view: View?)
    }

    /**
     * Gets each new scale after it is applied.
     */
    var myPercentListener: MyPercentListener? = null
    private var onGestureControl: OnGestureControl? = null

    fun setOnGestureControl(control: OnGestureControl) {
        onGestureControl = control
    }

    private val scaleDetector = ScaleGestureDetector(view.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (!scalable) return false
            // Clamped to 0.25–4. Example: scale 3.5 with factor 1.3 gives 4.55, which is stored as
            // 4.
            val scale = (view.scaleX * detector.scaleFactor).coerceIn(0.25f, 4f)
            view.scaleX = scale
            view.scaleY = scale
            myPercentListener?.onScale(scale)
            return true
        }
    })

    private val gestureDetector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
        // Fires only once a double tap is ruled out, so one double tap does not also count as a
        // single tap.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onGestureControl?.onCustomViewSingleClick(e, view)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            onGestureControl?.onCustomViewDoubleTap(e, view)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            onGestureControl?.onCustomViewLongClick(e, view)
        }
    })

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        event ?: return false
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // Returning true keeps the move and up events coming for the rest of the gesture.
        return true
    }
}
