package com.norranor.sumohdvideoplayer.core

import androidx.fragment.app.DialogFragment

class SleepTimerDialog : DialogFragment()
