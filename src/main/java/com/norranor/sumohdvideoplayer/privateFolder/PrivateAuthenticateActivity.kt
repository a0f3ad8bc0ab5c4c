package com.norranor.sumohdvideoplayer.privateFolder

import com.norranor.sumohdvideoplayer.core.MediaBaseActivity

class PrivateAuthenticateActivity : MediaBaseActivity()
