/*
 * Talks to the app server over HttpURLConnection, with JSON handled by Gson. Each public call runs
 * on a new thread, writes its results into AppConst and UserInfoModel, then posts one event
 * whatever the outcome. setInstall sends whatever ip getOutNetIP has stored by then.
 */
package androidmusic.playerfreejz.utils

import android.content.Context
import androidmusic.playerfreejz.APP
import androidmusic.playerfreejz.AppConst
import androidmusic.playerfreejz.R
import androidmusic.playerfreejz.event.ActiveEvent
import androidmusic.playerfreejz.event.IpRiskEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import java.net.HttpURLConnection
import java.net.URL

/** The app's server calls. Each runs off the main thread and answers through EventBus. */
object GetHttpDataUtil {
    /** The outer IP the server saw. */
    var ip = ""

    /**
     * The request is a GET when body is null; setting doOutput makes HttpURLConnection send a
     * POST. Both timeouts are 5 s, and any failure is thrown to the caller.
     */
    private fun call(path: String, body: Map<String, Any>? = null): JsonObject {
        val connection = URL(APP.app.getString(R.string.server_url) + path).openConnection() as HttpURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
        }
        // Reading inputStream throws for HTTP error statuses, and the callers' catch blocks turn
        // that into a false event.
        return connection.inputStream.reader().use { Gson().fromJson(it, JsonObject::class.java) }
    }

    fun getOutNetIP() = Thread {
        val isRisk = try {
            val answer = call("ip")
            ip = answer["ip"].asString
            answer["risk"].asBoolean
        } catch (e: Exception) {
            false
        }
        EventBus.getDefault().post(IpRiskEvent(isRisk))
    }.start()

    fun setInstall(context: Context, type: Int) = Thread {
        val isActive = try {
            val answer = call(
                "install", mapOf(
                    "oaid" to AppConst.oaid, "androidId" to DeviceInfoUtil.getAndroidId(context), "ip" to ip,
                    "riskInfo" to AppConst.riskInfo, "ua" to AppConst.webViewUserAgent, "type" to type
                )
            )
            // Fields are stored one at a time, so a field missing midway leaves the earlier ones
            // saved and posts ActiveEvent(false).
            UserInfoModel.setDjid(answer["djid"].asString)
            UserInfoModel.setRiseId(answer["riseId"].asString)
            // The flag is also written to UserInfoModel, where it persists across launches.
            AppConst.is_original = answer["isOriginal"].asBoolean
            UserInfoModel.setIsOriginal(AppConst.is_original)
            UserInfoModel.setBanStatus(answer["banStatus"].asString)
            UserInfoModel.setCpmlimt(answer["cpmLimit"].asFloat)
            UserInfoModel.setIsCheckFlag(answer["checkFlag"].asBoolean)
            // Going through the AppConst property, this value lands in UserInfoModel's
            // curr_channel key.
            AppConst.is_curr_channel = answer["channel"].asString
            answer["active"].asBoolean
        } catch (e: Exception) {
            false
        }
        // Posted from the worker thread, so subscribers that touch views need ThreadMode.MAIN.
        EventBus.getDefault().post(ActiveEvent(isActive))
    }.start()
}
