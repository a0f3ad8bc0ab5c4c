package com.norranor.sumohdvideoplayer.inAppBilling

import com.norranor.sumohdvideoplayer.core.MediaBaseActivity

class ActivateActivity : MediaBaseActivity()
