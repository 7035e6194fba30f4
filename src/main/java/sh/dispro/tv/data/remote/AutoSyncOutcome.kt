package sh.dispro.tv.data.remote

/** Ergebnis eines Sync-Laufs. */
enum class AutoSyncOutcome {
    DONE, // Sync abgeschlossen, nichts mehr offen
    RETRY, // erneut versuchen
    STOP, // nicht erneut versuchen
}
