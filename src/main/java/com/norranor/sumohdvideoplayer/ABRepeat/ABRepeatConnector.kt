package com.norranor.sumohdvideoplayer.ABRepeat

import android.app.Activity
import android.view.View
import com.norranor.sumohdvideoplayer.services.CustomService

class ABRepeatConnector(activity: Activity, service: CustomService?, layout: View)
