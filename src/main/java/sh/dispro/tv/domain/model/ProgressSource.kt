/*
 * Two values telling whether progress was entered manually or came from detection.
 */
package sh.dispro.tv.domain.model

enum class ProgressSource {
    MANUAL,
    DETECTION
}
