package sh.dispro.tv.ui.screens.settings

import sh.dispro.tv.data.backup.ImportReport

internal data class RuntimeState(
    val notificationAccess: Boolean = false,
    val installedPackages: Map<String, Boolean> = emptyMap(),
    val message: String? = null,
    val busy: Boolean = false,
    /** Dernier import de sauvegarde (résumé pour l'UI), null tant qu'aucun. */
    val lastImport: ImportReport? = null,
)
