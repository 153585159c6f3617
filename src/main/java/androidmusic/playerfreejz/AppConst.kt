/*
 * Process-wide mutable flags and IDs that the server answer, the device lookups and the screens
 * read and write. Only the channel is persisted, through UserInfoModel; the other fields go back
 * to their initial values when the process restarts.
 */
package androidmusic.playerfreejz

import androidmusic.playerfreejz.utils.UserInfoModel

object AppConst {
    /** The server's original flag, as stored by the install call. */
    @JvmField var is_original = false

    /** Cleared by the main screen for builds that must not run as original. */
    @JvmField var install = true

    /**
     * Both must hold. For example, is_original true with install false gives false, so the ad
     * calls that check this return without loading.
     */
    fun is_original() = is_original && install

    fun set_install(install: Boolean) {
        this.install = install
    }

    /** The channel the install call stored. */
    var is_curr_channel: String
        get() = UserInfoModel.getIsCurrChannel()
        set(value) = UserInfoModel.setIsCurrChannel(value)

    /**
     * AppTest resets several of these before each test, because they live as long as the process.
     */
    @JvmField var oaid = ""
    @JvmField var riskInfo = ""
    @JvmField var AndroidId = ""
    @JvmField var webViewUserAgent = ""
    @JvmField var isStopped = false
    @JvmField var isWaked = false
    @JvmField var splashIsJumpMain = false
    @JvmField var splashInfoShowMainCP = false
    @JvmField var IsHomeScanSong = 0

    /** The exit interstitial's slot. */
    const val GMCPAd_ID_IN = "cp_exit"
}
