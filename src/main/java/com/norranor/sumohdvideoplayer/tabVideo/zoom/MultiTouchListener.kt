package com.norranor.sumohdvideoplayer.tabVideo.zoom

import android.view.MotionEvent
import android.view.View

class MultiTouchListener(private val view: View, private val a: Boolean, private val b: Boolean) : View.OnTouchListener {
    interface OnGestureControl {
        fun onCustomViewSingleClick(e: MotionEvent?, view: View?)
        fun onCustomViewDoubleTap(e: MotionEvent?, view: View?)
        fun onCustomViewLongClick(e: MotionEvent?, view: View?)
    }

    var myPercentListener: MyPercentListener? = null
    private var onGestureControl: OnGestureControl? = null

    fun setOnGestureControl(control: OnGestureControl) {
        onGestureControl = control
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean = false
}
