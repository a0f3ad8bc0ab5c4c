package com.norranor.sumohdvideoplayer.tabVision

import androidx.fragment.app.Fragment

/**
 * A tab that can take Back itself before MainActivity does.
 */
abstract class VisionBaseFragment : Fragment() {
    abstract fun canGoBack(): Boolean
    abstract fun goBack()
}
