/*
 * Builds the app shell and the navigation graph with Jetpack Compose Navigation. The current back
 * stack entry is observed as state, and its route decides whether the screen is top level. That
 * one flag picks the Wordmark or a plain monospace title, shows or hides the back arrow, and shows
 * or hides the bottom tab bar. Tab taps reset the stack to the start destination and save or
 * restore each tab's state. Inside the NavHost, each route maps to a screen whose callbacks call
 * back into the same controller to push, pop or replace entries.
 */
package sh.dispro.tv.ui.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.BarChart
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.VideoLibrary
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import sh.dispro.tv.ui.components.Wordmark
import sh.dispro.tv.ui.screens.catalog.CatalogScreen
import sh.dispro.tv.ui.screens.detail.MediaDetailScreen
import sh.dispro.tv.ui.screens.detection.DetectionScreen
import sh.dispro.tv.ui.screens.edit.MediaEditScreen
import sh.dispro.tv.ui.screens.home.HomeScreen
import sh.dispro.tv.ui.screens.library.LibraryScreen
import sh.dispro.tv.ui.screens.settings.SettingsScreen
import sh.dispro.tv.ui.screens.stats.StatsScreen
import sh.dispro.tv.ui.theme.LocalBrandPalette

/** Top-level destinations shown in the bottom navigation bar. */
private val topDestinations = listOf(
    TopDestination(Routes.HOME, "Accueil", Icons.Rounded.Home),
    TopDestination(Routes.LIBRARY, "Bibliothèque", Icons.Rounded.VideoLibrary),
    TopDestination(Routes.STATS, "Stats", Icons.Rounded.BarChart),
    TopDestination(Routes.SETTINGS, "Réglages", Icons.Rounded.Settings),
)

/**
 * The app shell: a top bar, a bottom navigation bar shown on top-level
 * destinations, and the navigation graph as content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TvDisproNavHost(
    controller: NavHostController = rememberNavController(),
) {
    // Delegating to the State returned by currentBackStackEntryAsState recomposes this shell on
    // every navigation, so the title, back arrow, bottom bar and selected tab follow the stack
    // without manual updates.
    val navBackStack by controller.currentBackStackEntryAsState()
    // This is the route pattern the destination was declared with, not the filled-in path, so
    // comparing it with the tab routes works whatever arguments the entry carries.
    val current = navBackStack?.destination?.route
    // Only exact matches with the four tab routes count, so detail, edit, detection and catalog
    // screens all get the back arrow and no bottom bar.
    val isTopLevel = topDestinations.any { it.route == current }

    // The brand palette is read once here and used only for the tab item colours below.
    val tokens = LocalBrandPalette.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    if (isTopLevel) {
                        // Top-level screens show the brand Wordmark; every other screen shows the
                        // fixed text title instead.
                        Wordmark()
                    } else {
                        Text(
                            "BingeMark",
                            fontFamily = FontFamily.Monospace,
                            style = MaterialTheme.typography.titleLarge,
                        )
                    }
                },
                navigationIcon = {
                    if (!isTopLevel) {
                        // navigateUp pops the current entry and returns to whichever screen pushed
                        // it.
                        IconButton(onClick = { controller.navigateUp() }) {
                            Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "Retour")
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                    titleContentColor = MaterialTheme.colorScheme.onBackground,
                ),
            )
        },
        bottomBar = {
            if (isTopLevel) {
                NavigationBar(
                    containerColor = MaterialTheme.colorScheme.surface,
                    tonalElevation = 0.dp,
                ) {
                    // One tab item is emitted per entry, in list order, and each one compares its
                    // own route with the current route to decide its selected state.
                    topDestinations.forEach { dest ->
                        val selected = current == dest.route
                        NavigationBarItem(
                            selected = selected,
                            onClick = {
                                if (!selected) {
                                    // Tapping the tab that is already selected does nothing, so
                                    // reselecting does not reload the screen.
                                    controller.navigate(dest.route) {
                                        // Popping to the start destination, Home, keeps at most
                                        // Home plus one tab on the stack. For example, Home →
                                        // Library → Stats pops Library while saving its state, so
                                        // back from Stats returns to Home.
                                        popUpTo(controller.graph.findStartDestination().id) {
                                            saveState = true
                                        }
                                        // If the target is already on top, no second copy is
                                        // pushed.
                                        launchSingleTop = true
                                        // This brings back the state saved when the tab was last
                                        // popped, so a tab reopens where the user left it.
                                        restoreState = true
                                    }
                                }
                            },
                            icon = { Icon(dest.icon, contentDescription = dest.label) },
                            label = { Text(dest.label, style = MaterialTheme.typography.labelSmall) },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = tokens.cyan,
                                selectedTextColor = tokens.cyan,
                                indicatorColor = tokens.cyan.copy(alpha = 0.1f),
                                unselectedIconColor = tokens.muted,
                                unselectedTextColor = tokens.muted,
                            ),
                        )
                    }
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        NavHost(
            navController = controller,
            startDestination = Routes.HOME,
            modifier = Modifier.padding(padding),
        ) {
            composable(Routes.HOME) {
                // These callbacks use a plain navigate with no pop options, so opening Library
                // from Home pushes it on top of Home. Back then returns to Home.
                HomeScreen(
                    onOpenMedia = { id -> controller.navigate(Routes.mediaDetail(id)) },
                    onOpenLibrary = { controller.navigate(Routes.LIBRARY) },
                    onAdd = { controller.navigate(Routes.mediaEdit()) },
                )
            }
            /**
             * Library browse mode. Card tap pushes the detail screen; the add
             * action pushes the add/edit form; the catalog action opens the
             * catalog.
             */
            composable(Routes.LIBRARY) {
                LibraryScreen(
                    onOpenMedia = { id -> controller.navigate(Routes.mediaDetail(id)) },
                    onAdd = { controller.navigate(Routes.mediaEdit()) },
                    onOpenCatalog = { controller.navigate(Routes.CATALOG) },
                )
            }
            composable(Routes.STATS) {
                // Stats only links out to a media detail, which is pushed over the Stats tab.
                StatsScreen(onOpenMedia = { id -> controller.navigate(Routes.mediaDetail(id)) })
            }
            composable(Routes.SETTINGS) {
                // Settings can push the detection screen or an empty add form, and both return
                // here with back.
                SettingsScreen(
                    onOpenDetection = { controller.navigate(Routes.DETECTION) },
                    onAddMediaClick = { controller.navigate(Routes.mediaEdit()) },
                )
            }
            // A required string argument: the screen gets no id parameter here, so the id is only
            // available from this entry's arguments.
            composable(
                route = Routes.MEDIA_DETAIL,
                arguments = listOf(
                    navArgument("mediaId") { type = NavType.StringType },
                ),
            ) {
                // Edit pushes the form on top of the detail, so back from the form lands on the
                // same detail again.
                MediaDetailScreen(
                    onBack = { controller.navigateUp() },
                    onEdit = { id -> controller.navigate(Routes.mediaEdit(id)) },
                )
            }
            composable(
                route = Routes.MEDIA_EDIT,
                arguments = listOf(
                    navArgument("mediaId") {
                        type = NavType.StringType
                        // Because the argument is nullable with a null default, the route accepts
                        // both calls made without an id (add) and calls made with one, such as the
                        // edit callback from the detail screen.
                        nullable = true
                        defaultValue = null
                    },
                ),
            ) {
                // navigateUp returns to whichever screen opened the form: Home, Library, Settings,
                // Detection or a detail.
                MediaEditScreen(
                    onBack = { controller.navigateUp() },
                )
            }
            composable(Routes.DETECTION) {
                // Detection only opens the add form with no id, so the form opens in its empty
                // state.
                DetectionScreen(onAddMedia = { controller.navigate(Routes.mediaEdit()) })
            }
            /**
             * Anime catalog. Card tap re-routes to media detail with the
             * catalog screen popped off the back stack; the settings action
             * returns to the Settings tab.
             */
            composable(Routes.CATALOG) {
                CatalogScreen(
                    onOpenMedia = { id ->
                        controller.navigate(Routes.mediaDetail(id)) {
                            // Drop the catalog entry so BACK from the detail
                            // skips it.
                            popUpTo(Routes.CATALOG) { inclusive = true }
                        }
                    },
                    onOpenSettings = {
                        controller.navigate(Routes.SETTINGS) {
                            // The same reset as a tab tap. It drops the catalog and the Library
                            // entry below it, and saves their state, but there is no restoreState,
                            // so Settings is not restored from any saved state.
                            popUpTo(controller.graph.findStartDestination().id) {
                                saveState = true
                            }
                            // If Settings were already on top, this would stop a duplicate from
                            // being pushed.
                            launchSingleTop = true
                        }
                    },
                )
            }
        }
    }
}
