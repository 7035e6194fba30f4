/*
 * Import outcome: media id, creation flag, season and episode counts, and an optional warning.
 */
package sh.dispro.tv.data.catalog

data class CatalogImportResult(
    val mediaId: String,
    val created: Boolean,
    val seasons: Int,
    val episodes: Int,
    val warning: String? = null,
)
