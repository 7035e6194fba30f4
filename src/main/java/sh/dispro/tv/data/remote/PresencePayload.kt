package sh.dispro.tv.data.remote

/** Wiedergabe-Daten, die der Player an den Dienst meldet. */
data class PresencePayload(
    val platform: String? = null,
    val title: String? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val episodeTitle: String? = null,
    val positionMs: Long? = null,
    val durationMs: Long? = null,
    val status: String? = null,
    val posterUrl: String? = null,
)
