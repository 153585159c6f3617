/*
 * The start and stop pair that CountDownTool implements.
 */
package androidmusic.playerfreejz.utils

interface ICountDown {
    fun start()

    fun stop()
}
