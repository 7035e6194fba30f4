/*
 * Reads all rows from each DAO, one after another, into a single export snapshot.
 */
package sh.dispro.tv.data.backup

internal suspend fun BackupRepository.exportSnapshot(): ExportSnapshot = ExportSnapshot(
    media = mediaDao.getAll(),
    seasons = seasonDao.getAll(),
    episodes = episodeDao.getAll(),
    progress = watchDao.getAllProgress(),
    events = watchDao.getAllEvents(),
    watchlist = watchlistDao.getAll(),
    matches = matchDao.getAll(),
)
