/*
 * Enumerates the kinds of playback event a WatchEvent can record.
 */
package sh.dispro.tv.domain.model

enum class WatchEventType {
    PLAY,
    PAUSE,
    PROGRESS,
    SEEK,
    STOPPED,
    COMPLETED,
}
