/*
 * Maps Android package names to known streaming and playback apps, each with a display label and a
 * PlatformKind content category. fromPackage scans every entry for an exact package-name match and
 * falls back to OTHER. catalog lists the recognisable apps for display and counting, without the
 * fallback and the built-in test player.
 */
package sh.dispro.tv.domain.model

/**
 * The streaming / playback apps Dispro recognises, keyed by package name.
 * Any package not listed here maps to [OTHER].
 */
enum class DetectionSource(
    val packageName: String,
    val label: String,
    /** What kind of content lives inside this app. */
    val kind: PlatformKind,
) {
    // --- Mixed: platforms hosting both series and film ---
    NETFLIX("com.netflix.mediaclient", "Netflix", PlatformKind.MIXTE),
    DISNEY_PLUS("com.disney.disneyplus", "Disney+", PlatformKind.MIXTE),
    PRIME_VIDEO("com.amazon.avod.thirdpartyclient", "Prime Video", PlatformKind.MIXTE),
    MAX("com.wbd.stream", "Max (HBO)", PlatformKind.MIXTE),
    APPLE_TV("com.apple.atve.androidtv.appletv", "Apple TV", PlatformKind.MIXTE),

    // --- France ---
    CANAL_PLUS("com.canal.android.canal", "Canal+", PlatformKind.MIXTE),
    MOLOTOV("tv.molotov.app", "Molotov", PlatformKind.MIXTE),
    ARTE("tv.arte.plus7", "Arte", PlatformKind.MIXTE),
    FRANCE_TV("fr.francetv.pluzz", "France.tv", PlatformKind.MIXTE),
    M6_PLUS("com.m6mobile.m6plus", "M6+", PlatformKind.MIXTE),

    // --- United States ---
    PARAMOUNT_PLUS("com.cbs.ott", "Paramount+", PlatformKind.MIXTE),
    PEACOCK("com.peacocktv.peacockandroid", "Peacock", PlatformKind.MIXTE),
    HULU("com.hulu.plus", "Hulu", PlatformKind.MIXTE),
    /**
     * Tagged SERIE, unlike the other entries in this group, so it is categorised as a series
     * platform rather than a mixed one.
     */
    DISCOVERY_PLUS("com.discovery.discoveryplus.mobile", "Discovery+", PlatformKind.SERIE),

    // --- Free / ad-supported (any content) ---
    PLUTO_TV("tv.pluto.android", "Pluto TV", PlatformKind.MIXTE),
    TUBI("com.tubitv", "Tubi", PlatformKind.MIXTE),
    RAKUTEN_TV("com.rakuten.tv", "Rakuten TV", PlatformKind.MIXTE),

    // --- Film-oriented ---
    MUBI("com.mubi", "MUBI", PlatformKind.FILM),
    FILMIN("com.filmin", "Filmin", PlatformKind.FILM),

    // --- Series-oriented ---
    STARZ("com.starz", "Starz", PlatformKind.SERIE),
    SHOWTIME("com.showtime.standalone", "Showtime", PlatformKind.SERIE),
    CRAVE("com.bellmedia.cravetv", "Crave", PlatformKind.SERIE),
    BBC_IPLAYER("bbc.iplayer.android", "BBC iPlayer", PlatformKind.SERIE),
    /**
     * fromPackage uses exact, case-sensitive string equality, so the capitals in this package name
     * must be kept as written.
     */
    ITVX("air.ITVMobilePlayer", "ITVX", PlatformKind.SERIE),
    CHANNEL_4("com.channel4.vo", "Channel 4", PlatformKind.SERIE),

    // --- Anime ---
    CRUNCHYROLL("com.crunchyroll.crunchyroid", "Crunchyroll", PlatformKind.ANIME),
    ADN("com.adn.media", "ADN — Anime Digital Network", PlatformKind.ANIME),
    WAKANIM("com.wakanim.mobile", "Wakanim", PlatformKind.ANIME),
    HIDIVE("com.hidive.android", "HIDIVE", PlatformKind.ANIME),
    VIKI("com.viki.android", "Viki", PlatformKind.ANIME),

    // --- User generated / mixed long-tail ---
    YOUTUBE("com.google.android.youtube", "YouTube", PlatformKind.MIXTE),
    VIMEO("com.vimeo.android.videoapp", "Vimeo", PlatformKind.MIXTE),
    DAILYMOTION("com.dailymotion.dailymotion", "Dailymotion", PlatformKind.MIXTE),

    // --- Local libraries & local players ---
    PLEX("com.plexapp.android", "Plex", PlatformKind.LOCAL),
    JELLYFIN("org.jellyfin.mobile", "Jellyfin", PlatformKind.LOCAL),
    EMBY("com.mb.android", "Emby", PlatformKind.LOCAL),
    VLC("org.videolan.vlc", "VLC", PlatformKind.LOCAL),
    /**
     * Package names must stay unique, because fromPackage returns the first entry in declaration
     * order whose name matches.
     */
    KODI("org.xbmc.kodi", "Kodi", PlatformKind.LOCAL),

    /** Built-in test player; not part of the [catalog]. */
    TEST_PLAYER("sh.dispro.tv.testplayer", "Lecteur de test", PlatformKind.LOCAL),

    // Fallback for any app not listed.
    OTHER("", "Autre", PlatformKind.MIXTE);

    /**
     * catalog is built once, when the companion initialises, and keeps declaration order.
     * catalogCount reads its size on each access. fromPackage is a linear scan over all entries,
     * including TEST_PLAYER, so the test player's package resolves to TEST_PLAYER rather than
     * OTHER. An empty string matches OTHER's own empty package name and returns OTHER, the same
     * result as the fallback.
     */
    companion object {
        /** The supported catalogue, excluding [OTHER] and [TEST_PLAYER]. */
        val catalog: List<DetectionSource> = entries.filter { it != OTHER && it != TEST_PLAYER }

        /** Number of platforms Dispro knows how to recognise by name. */
        val catalogCount: Int get() = catalog.size

        /** Map a package name to a known source, or [OTHER]. */
        fun fromPackage(pkg: String): DetectionSource =
            entries.firstOrNull { it.packageName == pkg } ?: OTHER
    }
}
