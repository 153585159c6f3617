/*
 * Plain EventBus payloads. Each class carries one value from its poster to its subscribers.
 */
package androidmusic.playerfreejz.event

/** 9: a scan started from the main screen; 10: open the lossless-unlock popup. */
class ScanSongEvent(val type: Int)

class XXLEvent(val position: Int)

class ActiveEvent(val isActive: Boolean)

class IpRiskEvent(val isRiskUser: Boolean)
