/*
 * Typed getters and setters over one SharedPreferences file, each pair bound to a fixed key. The
 * file is looked up through APP.app on every access, so nothing here can run before the
 * Application's onCreate. Writes use apply, which updates memory at once and writes to disk in the
 * background.
 */
package androidmusic.playerfreejz.utils

import android.content.Context
import android.content.SharedPreferences
import androidmusic.playerfreejz.APP

/** What the app keeps between launches, in SharedPreferences. */
object UserInfoModel {
    private val sp: SharedPreferences get() = APP.app.getSharedPreferences("user_info", Context.MODE_PRIVATE)

    /**
     * Each setter applies its own editor, so a caller that writes several fields, as setInstall
     * does, makes several separate applies.
     */
    private fun edit(block: SharedPreferences.Editor.() -> Unit) = sp.edit().apply(block).apply()

    private fun bool(key: String, default: Boolean) = sp.getBoolean(key, default)

    private fun setBool(key: String, value: Boolean) = edit { putBoolean(key, value) }

    /**
     * A missing key returns the non-null default, so the !! does not fail for it.
     */
    private fun string(key: String) = sp.getString(key, "")!!

    private fun setString(key: String, value: String) = edit { putString(key, value) }

    /**
     * The first-time flags default to true, so a fresh install reads as first time until a setter
     * clears them.
     */
    fun getIsFirstTime() = bool("is_first_time", true)
    fun setIsFirstTime(value: Boolean) = setBool("is_first_time", value)
    fun getIsFirstNormal() = bool("is_first_normal", true)
    fun setIsFirstNormal(value: Boolean) = setBool("is_first_normal", value)
    fun getIsFirstVip() = bool("is_first_vip", true)
    fun setIsFirstVip(value: Boolean) = setBool("is_first_vip", value)
    /**
     * Defaults differ: is_info_mainactivity, is_original and is_check_flag start false.
     */
    fun getIsInfoMainactivity() = bool("is_info_mainactivity", false)
    fun setIsInfoMainactivity(value: Boolean) = setBool("is_info_mainactivity", value)
    fun getIsOriginal() = bool("is_original", false)
    fun setIsOriginal(value: Boolean) = setBool("is_original", value)
    fun getIsCheckFlag() = bool("is_check_flag", false)
    fun setIsCheckFlag(value: Boolean) = setBool("is_check_flag", value)

    fun getDjid() = string("djid")
    fun setDjid(value: String) = setString("djid", value)
    fun getRiseId() = string("rise_id")
    fun setRiseId(value: String) = setString("rise_id", value)
    fun getIsCurrChannel() = string("curr_channel")
    fun setIsCurrChannel(value: String) = setString("curr_channel", value)
    fun getBanStatus() = string("ban_status")
    fun setBanStatus(value: String) = setString("ban_status", value)

    /**
     * Numeric values read as 0 when never written.
     */
    fun getCpmlimt() = sp.getFloat("cpm_limit", 0f)
    fun setCpmlimt(value: Float) = edit { putFloat("cpm_limit", value) }
    fun setSpTime(value: Long) = edit { putLong("sp_time", value) }
    fun getAPPLY_ONECE() = sp.getLong("apply_once", 0)
    fun setAPPLY_ONECE(value: Long) = edit { putLong("apply_once", value) }
}
