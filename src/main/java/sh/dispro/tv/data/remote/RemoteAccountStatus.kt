package sh.dispro.tv.data.remote

/** Verbindungszustand zum Backup-Dienst. */
data class RemoteAccountStatus(
    val url: String = "",
    val email: String? = null,
    val revision: Int? = null,
    /** Lokale Änderungen warten noch auf den Upload. */
    val pending: Boolean = false,
    /** Letzter Hintergrund-Sync-Fehler. */
    val syncError: String? = null,
) {
    val connected: Boolean get() = email != null
}
