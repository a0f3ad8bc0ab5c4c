package com.norranor.sumohdvideoplayer.core.fragments

import androidx.fragment.app.Fragment

class FragmentMe : Fragment()
