/*
 * Three watch states, declared in order from not watched through watching to watched.
 */
package sh.dispro.tv.domain.model

enum class WatchStatus { NOT_WATCHED, WATCHING, WATCHED }
