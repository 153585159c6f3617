// Stand-in for the ByteDance conversion SDK, which no registry serves: it only notes that it was started.
package com.bytedance.ads.convert

import android.app.Activity
import android.content.Context
import android.util.Log

object BDConvert {
    fun init(context: Context, activity: Activity) {
        Log.d("BDConvert", "conversion tracking started for " + activity.localClassName)
    }
}
