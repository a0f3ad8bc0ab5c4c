package com.norranor.sumohdvideoplayer.settings

import com.norranor.sumohdvideoplayer.core.MediaBaseActivity

class SettingsActivity : MediaBaseActivity()
