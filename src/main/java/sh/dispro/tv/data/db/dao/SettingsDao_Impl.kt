/*
 * Stores and reads a single settings record through Room, mapping each SettingsEntity field to one
 * column of the settings table. All writes go through one upsert adapter built in init, which
 * pairs an INSERT with an UPDATE keyed on id. Both readers run the same SELECT for id 1 and decode
 * the row the same way. observe keeps re-running it as a Flow whenever the settings table changes,
 * while get reads it once. Booleans are stored as 1 or 0 integers, and pinHash is the only column
 * that may hold NULL.
 */
package sh.dispro.tv.data.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import sh.dispro.tv.data.db.entity.SettingsEntity

@Suppress("ktlint:standard:backing-property-naming", "ktlint:standard:property-naming",
    "ktlint:standard:class-signature", "ktlint:standard:max-line-length")
/**
 * Takes the RoomDatabase that every method below runs its statements against.
 */
public class SettingsDao_Impl(
    __db: RoomDatabase,
) : SettingsDao {
    private val __db: RoomDatabase

    /**
     * Built once in init and reused by each upsert call. Its insert and update halves must bind
     * the same thirteen columns in the same order that their SQL lists them.
     */
    private val __upsertAdapterOfSettingsEntity: EntityUpsertAdapter<SettingsEntity>

    init {
        this.__db = __db
        // Room's upsert adapter runs the insert first. When that fails on a primary-key or unique
        // conflict, it runs the update instead, so saving id 1 a second time overwrites the stored
        // row rather than adding another.
        this.__upsertAdapterOfSettingsEntity = EntityUpsertAdapter<SettingsEntity>(object :
            EntityInsertAdapter<SettingsEntity>() {
            // Placeholder positions 1 to 13 follow this column list, so bind below must use the
            // same numbering. Adding a column means changing the list, the count of ? marks and
            // bind together.
            protected override fun createQuery(): String = "INSERT INTO `settings` (`id`,`theme`,`completionThreshold`,`detectionEnabled`,`monitoredPackages`,`notificationsEnabled`,`webServerEnabled`,`webServerPort`,`webServerToken`,`appLockEnabled`,`pinHash`,`biometricEnabled`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: SettingsEntity) {
                statement.bindLong(1, entity.id.toLong())
                statement.bindText(2, entity.theme)
                statement.bindLong(3, entity.completionThreshold.toLong())
                // Booleans are stored as 1 or 0; for example, detectionEnabled = true binds 1 at
                // position 4.
                val _tmp: Int = if (entity.detectionEnabled) 1 else 0
                statement.bindLong(4, _tmp.toLong())
                statement.bindText(5, entity.monitoredPackages)
                val _tmp_1: Int = if (entity.notificationsEnabled) 1 else 0
                statement.bindLong(6, _tmp_1.toLong())
                val _tmp_2: Int = if (entity.webServerEnabled) 1 else 0
                statement.bindLong(7, _tmp_2.toLong())
                statement.bindLong(8, entity.webServerPort.toLong())
                statement.bindText(9, entity.webServerToken)
                val _tmp_3: Int = if (entity.appLockEnabled) 1 else 0
                statement.bindLong(10, _tmp_3.toLong())
                // pinHash is nullable, so an absent hash binds SQL NULL rather than text. Every
                // other column always gets a value.
                val _tmpPinHash: String? = entity.pinHash
                if (_tmpPinHash == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, _tmpPinHash)
                }
                val _tmp_4: Int = if (entity.biometricEnabled) 1 else 0
                statement.bindLong(12, _tmp_4.toLong())
                statement.bindLong(13, entity.updatedAt)
            }
        }, object : EntityDeleteOrUpdateAdapter<SettingsEntity>() {
            // The update sets every column, id included, and finds its row through the fourteenth
            // placeholder. A row is changed only when its id equals entity.id.
            protected override fun createQuery(): String = "UPDATE `settings` SET `id` = ?,`theme` = ?,`completionThreshold` = ?,`detectionEnabled` = ?,`monitoredPackages` = ?,`notificationsEnabled` = ?,`webServerEnabled` = ?,`webServerPort` = ?,`webServerToken` = ?,`appLockEnabled` = ?,`pinHash` = ?,`biometricEnabled` = ?,`updatedAt` = ? WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: SettingsEntity) {
                statement.bindLong(1, entity.id.toLong())
                statement.bindText(2, entity.theme)
                statement.bindLong(3, entity.completionThreshold.toLong())
                val _tmp: Int = if (entity.detectionEnabled) 1 else 0
                statement.bindLong(4, _tmp.toLong())
                statement.bindText(5, entity.monitoredPackages)
                val _tmp_1: Int = if (entity.notificationsEnabled) 1 else 0
                statement.bindLong(6, _tmp_1.toLong())
                val _tmp_2: Int = if (entity.webServerEnabled) 1 else 0
                statement.bindLong(7, _tmp_2.toLong())
                statement.bindLong(8, entity.webServerPort.toLong())
                statement.bindText(9, entity.webServerToken)
                val _tmp_3: Int = if (entity.appLockEnabled) 1 else 0
                statement.bindLong(10, _tmp_3.toLong())
                val _tmpPinHash: String? = entity.pinHash
                if (_tmpPinHash == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, _tmpPinHash)
                }
                val _tmp_4: Int = if (entity.biometricEnabled) 1 else 0
                statement.bindLong(12, _tmp_4.toLong())
                statement.bindLong(13, entity.updatedAt)
                // Position 14 feeds the WHERE clause. With id 1, positions 1 and 14 both carry 1,
                // so the stored id stays the same.
                statement.bindLong(14, entity.id.toLong())
            }
        })
    }

    /**
     * Runs as a writable transaction (read-only false, in-transaction true), so the insert attempt
     * and any fallback update either commit together or not at all.
     */
    public override suspend fun upsert(settings: SettingsEntity): Unit = performSuspending(__db,
        false, true) { _connection ->
        __upsertAdapterOfSettingsEntity.upsert(_connection, settings)
    }

    /**
     * Emits the row with id 1, or null while no such row exists. createFlow watches the settings
     * table and re-runs the query after each change to it, such as an upsert.
     */
    public override fun observe(): Flow<SettingsEntity?> {
        // Only id 1 is read, so a settings row saved under any other id never appears here or in
        // get.
        val _sql: String = "SELECT * FROM settings WHERE id = 1"
        return createFlow(__db, false, arrayOf("settings")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Column positions are looked up by name in the SELECT * result, so the table's
                // column order does not matter. A missing column throws before any row is read.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTheme: Int = getColumnIndexOrThrow(_stmt, "theme")
                val _columnIndexOfCompletionThreshold: Int = getColumnIndexOrThrow(_stmt,
                    "completionThreshold")
                val _columnIndexOfDetectionEnabled: Int = getColumnIndexOrThrow(_stmt,
                    "detectionEnabled")
                val _columnIndexOfMonitoredPackages: Int = getColumnIndexOrThrow(_stmt,
                    "monitoredPackages")
                val _columnIndexOfNotificationsEnabled: Int = getColumnIndexOrThrow(_stmt,
                    "notificationsEnabled")
                val _columnIndexOfWebServerEnabled: Int = getColumnIndexOrThrow(_stmt,
                    "webServerEnabled")
                val _columnIndexOfWebServerPort: Int = getColumnIndexOrThrow(_stmt, "webServerPort")
                val _columnIndexOfWebServerToken: Int = getColumnIndexOrThrow(_stmt,
                    "webServerToken")
                val _columnIndexOfAppLockEnabled: Int = getColumnIndexOrThrow(_stmt,
                    "appLockEnabled")
                val _columnIndexOfPinHash: Int = getColumnIndexOrThrow(_stmt, "pinHash")
                val _columnIndexOfBiometricEnabled: Int = getColumnIndexOrThrow(_stmt,
                    "biometricEnabled")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: SettingsEntity?
                if (_stmt.step()) {
                    val _tmpId: Int
                    // Integer columns come back as Long and are narrowed with toInt(). A port
                    // stored as 8080 reads back as 8080, while a stored value outside the Int
                    // range would wrap.
                    _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                    val _tmpTheme: String
                    _tmpTheme = _stmt.getText(_columnIndexOfTheme)
                    val _tmpCompletionThreshold: Int
                    _tmpCompletionThreshold = _stmt.getLong(_columnIndexOfCompletionThreshold).toInt()
                    val _tmpDetectionEnabled: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfDetectionEnabled).toInt()
                    // Any non-zero stored value reads as true, so 1 maps back to true and 0 to
                    // false, matching what bind writes.
                    _tmpDetectionEnabled = _tmp != 0
                    val _tmpMonitoredPackages: String
                    _tmpMonitoredPackages = _stmt.getText(_columnIndexOfMonitoredPackages)
                    val _tmpNotificationsEnabled: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfNotificationsEnabled).toInt()
                    _tmpNotificationsEnabled = _tmp_1 != 0
                    val _tmpWebServerEnabled: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfWebServerEnabled).toInt()
                    _tmpWebServerEnabled = _tmp_2 != 0
                    val _tmpWebServerPort: Int
                    _tmpWebServerPort = _stmt.getLong(_columnIndexOfWebServerPort).toInt()
                    val _tmpWebServerToken: String
                    _tmpWebServerToken = _stmt.getText(_columnIndexOfWebServerToken)
                    val _tmpAppLockEnabled: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfAppLockEnabled).toInt()
                    _tmpAppLockEnabled = _tmp_3 != 0
                    val _tmpPinHash: String?
                    if (_stmt.isNull(_columnIndexOfPinHash)) {
                        _tmpPinHash = null
                    } else {
                        _tmpPinHash = _stmt.getText(_columnIndexOfPinHash)
                    }
                    val _tmpBiometricEnabled: Boolean
                    val _tmp_4: Int
                    _tmp_4 = _stmt.getLong(_columnIndexOfBiometricEnabled).toInt()
                    _tmpBiometricEnabled = _tmp_4 != 0
                    val _tmpUpdatedAt: Long
                    _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                    _result =
                        SettingsEntity(_tmpId, _tmpTheme, _tmpCompletionThreshold, _tmpDetectionEnabled, _tmpMonitoredPackages, _tmpNotificationsEnabled, _tmpWebServerEnabled, _tmpWebServerPort, _tmpWebServerToken, _tmpAppLockEnabled, _tmpPinHash, _tmpBiometricEnabled, _tmpUpdatedAt)
                } else {
                    _result = null
                }
                // _result is the lambda's value, so each emission of the Flow is either the
                // decoded entity or null.
                _result
            } finally {
                // Closing in finally releases the statement even when a column lookup or read
                // throws.
                _stmt.close()
            }
        }
    }

    /**
     * Reads the row with id 1 once and returns null when it is absent. The decoding matches
     * observe field for field, so a change to one mapping must be repeated in the other.
     */
    public override suspend fun get(): SettingsEntity? {
        val _sql: String = "SELECT * FROM settings WHERE id = 1"
        // Runs read-only and outside a transaction (read-only true, in-transaction false), since
        // it only selects.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTheme: Int = getColumnIndexOrThrow(_stmt, "theme")
                val _columnIndexOfCompletionThreshold: Int = getColumnIndexOrThrow(_stmt,
                    "completionThreshold")
                val _columnIndexOfDetectionEnabled: Int = getColumnIndexOrThrow(_stmt,
                    "detectionEnabled")
                val _columnIndexOfMonitoredPackages: Int = getColumnIndexOrThrow(_stmt,
                    "monitoredPackages")
                val _columnIndexOfNotificationsEnabled: Int = getColumnIndexOrThrow(_stmt,
                    "notificationsEnabled")
                val _columnIndexOfWebServerEnabled: Int = getColumnIndexOrThrow(_stmt,
                    "webServerEnabled")
                val _columnIndexOfWebServerPort: Int = getColumnIndexOrThrow(_stmt, "webServerPort")
                val _columnIndexOfWebServerToken: Int = getColumnIndexOrThrow(_stmt,
                    "webServerToken")
                val _columnIndexOfAppLockEnabled: Int = getColumnIndexOrThrow(_stmt,
                    "appLockEnabled")
                val _columnIndexOfPinHash: Int = getColumnIndexOrThrow(_stmt, "pinHash")
                val _columnIndexOfBiometricEnabled: Int = getColumnIndexOrThrow(_stmt,
                    "biometricEnabled")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: SettingsEntity?
                if (_stmt.step()) {
                    val _tmpId: Int
                    _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                    val _tmpTheme: String
                    _tmpTheme = _stmt.getText(_columnIndexOfTheme)
                    val _tmpCompletionThreshold: Int
                    _tmpCompletionThreshold = _stmt.getLong(_columnIndexOfCompletionThreshold).toInt()
                    val _tmpDetectionEnabled: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfDetectionEnabled).toInt()
                    _tmpDetectionEnabled = _tmp != 0
                    val _tmpMonitoredPackages: String
                    _tmpMonitoredPackages = _stmt.getText(_columnIndexOfMonitoredPackages)
                    val _tmpNotificationsEnabled: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfNotificationsEnabled).toInt()
                    _tmpNotificationsEnabled = _tmp_1 != 0
                    val _tmpWebServerEnabled: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfWebServerEnabled).toInt()
                    _tmpWebServerEnabled = _tmp_2 != 0
                    val _tmpWebServerPort: Int
                    _tmpWebServerPort = _stmt.getLong(_columnIndexOfWebServerPort).toInt()
                    val _tmpWebServerToken: String
                    _tmpWebServerToken = _stmt.getText(_columnIndexOfWebServerToken)
                    val _tmpAppLockEnabled: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfAppLockEnabled).toInt()
                    _tmpAppLockEnabled = _tmp_3 != 0
                    val _tmpPinHash: String?
                    if (_stmt.isNull(_columnIndexOfPinHash)) {
                        _tmpPinHash = null
                    } else {
                        _tmpPinHash = _stmt.getText(_columnIndexOfPinHash)
                    }
                    val _tmpBiometricEnabled: Boolean
                    val _tmp_4: Int
                    _tmp_4 = _stmt.getLong(_columnIndexOfBiometricEnabled).toInt()
                    _tmpBiometricEnabled = _tmp_4 != 0
                    val _tmpUpdatedAt: Long
                    _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                    _result =
                        SettingsEntity(_tmpId, _tmpTheme, _tmpCompletionThreshold, _tmpDetectionEnabled, _tmpMonitoredPackages, _tmpNotificationsEnabled, _tmpWebServerEnabled, _tmpWebServerPort, _tmpWebServerToken, _tmpAppLockEnabled, _tmpPinHash, _tmpBiometricEnabled, _tmpUpdatedAt)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Returns an empty list because every column maps to Int, Long, Boolean or String without
         * a type converter.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
