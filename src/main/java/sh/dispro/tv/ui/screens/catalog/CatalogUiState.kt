package sh.dispro.tv.ui.screens.catalog

import sh.dispro.tv.data.catalog.CatalogSearchResult
import sh.dispro.tv.domain.model.MediaType

data class CatalogUiState(
    val type: MediaType = MediaType.SERIES,
    val query: String = "",
    val loading: Boolean = false,
    val results: List<CatalogSearchResult> = emptyList(),
    val error: String? = null,
    /** externalId actuellement en cours d'import (bloque un nouvel import). */
    val importingId: String? = null,
    /** Message non bloquant (fiche déjà présente, avertissement de l'import…). */
    val warning: String? = null,
    /** ID de la fiche tout juste importée. */
    val importedMediaId: String? = null,
    /** Une recherche a au moins été lancée. */
    val searched: Boolean = false,
)
