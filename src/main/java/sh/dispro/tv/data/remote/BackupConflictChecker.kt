package sh.dispro.tv.data.remote

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Entdeckt überlappende Änderungen zweier Stände: deterministische Zeilen-Schlüssel je
 * Sammlung, danach ein einfacher Gleichheits-Vergleich je Zeile.
 */
object BackupConflictChecker {
    private val collectionKeys: Map<String, List<String>> = mapOf(
        "media" to listOf("id"),
        "seasons" to listOf("id"),
        "episodes" to listOf("id"),
        "progress" to listOf("mediaId", "episodeId"),
        "events" to listOf("id"),
        "watchlist" to listOf("mediaId"),
        "matches" to listOf("id"),
    )

    /**
     * True, wenn zwei Stände überlappende Änderungen tragen — dasselbe Objekt
     * (gleicher Sammlungs-Schlüssel) mit unterschiedlichem Inhalt, oder abweichende
     * Einstellungen bei vorhandenen lokalen Medien.
     */
    fun hasOverlappingChanges(local: JsonObject, remote: JsonObject): Boolean {
        for ((collection, keyFields) in collectionKeys) {
            val localRows = local[collection]?.jsonArray
                ?.associateBy { row -> keyFields.joinToString(":") { row.jsonObject[it].keyText() } }
                .orEmpty()
            val remoteRows = remote[collection]?.jsonArray.orEmpty()
            for (remoteRow in remoteRows) {
                val key = keyFields.joinToString(":") { remoteRow.jsonObject[it].keyText() }
                val localRow = localRows[key] ?: continue
                if (localRow != remoteRow) return true
            }
        }
        val localMedia = local["media"]?.jsonArray
        return localMedia != null && localMedia.isNotEmpty() &&
            local["settings"] != remote["settings"]
    }

    private fun JsonElement?.keyText(): String = this?.jsonPrimitive?.content.orEmpty()
}
