/*
 * Builds the launcher's home screen. It reads the page order and the enabled set from
 * LauncherPagesPreferences, shows the visible pages in a HorizontalPager and maps gestures to
 * actions through the activity's gesture preferences. Gestures that open a page don't scroll the
 * pager themselves: they write requestedPage, and a LaunchedEffect keyed on it scrolls the pager
 * and then resets it to HOME. OPEN_SETTINGS calls onOpenSettings directly. Three pointerInput
 * layers catch taps, sideways swipes past the pager's ends and vertical swipes.
 */
package com.example.exercicephone.launcher

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChangeIgnoreConsumed
import androidx.compose.ui.unit.dp
import com.example.exercicephone.launcher.QinOSLauncherActivity.Screen
import com.example.exercicephone.launcher.data.GestureAction
import com.example.exercicephone.launcher.data.GestureType
import com.example.exercicephone.launcher.data.LauncherPagesPreferences
import com.example.exercicephone.launcher.ui.HomeMenuIconContent
import com.example.exercicephone.ui.theme.OnBackgroundDark

/**
 * Écran d'accueil du launcher : les pages visibles dans un pager horizontal, ouvert sur l'accueil,
 * les gestes configurés et le bouton menu qui ouvre les réglages.
 */
@Composable
fun LauncherHome(activity: QinOSLauncherActivity, onOpenSettings: () -> Unit) {
    val pagesPreferences = activity.pagesPreferences
    // Until the preference flows emit, the default order is used with every page enabled.
    val order by pagesPreferences.pagesOrder.collectAsState(initial = LauncherPagesPreferences.DEFAULT_PAGE_ORDER)
    val enabled by pagesPreferences.pagesEnabled.collectAsState(initial = LauncherPagesPreferences.DEFAULT_PAGE_ORDER.toSet())
    val visiblePages = pagesPreferences.getVisiblePages(order, enabled)
    // When HOME is not among the visible pages, indexOf gives −1; coerceAtLeast turns that into 0,
    // so the first visible page takes the home role.
    val homeIndex = visiblePages.indexOf(Screen.HOME).coerceAtLeast(0)
    val pagerState = rememberPagerState(initialPage = homeIndex, pageCount = VisiblePageCount(visiblePages))
    val scope = rememberCoroutineScope()
    // A page asked for by a page (e.g. APPLICATIONS from home) is scrolled to, then cleared.
    val requestedPage = remember { mutableStateOf(Screen.HOME) }
    // Setting the value back to HOME changes the key, so asking twice in a row for the same page
    // scrolls both times. A page that is not visible gives index −1 and only resets the request.
    // HOME itself is never scrolled to here.
    LaunchedEffect(requestedPage.value) {
        val index = visiblePages.indexOf(requestedPage.value)
        if (requestedPage.value != Screen.HOME && index >= 0) pagerState.animateScrollToPage(index)
        requestedPage.value = Screen.HOME
    }
    val onGesture: (GestureType) -> Unit = { gesture ->
        when (activity.gesturePreferences.getGestureAction(gesture)) {
            GestureAction.NONE -> Unit
            GestureAction.OPEN_APPLICATIONS -> requestedPage.value = Screen.APPLICATIONS
            GestureAction.OPEN_SEARCH -> requestedPage.value = Screen.QUICK_SEARCH
            GestureAction.OPEN_NOTE -> requestedPage.value = Screen.QUICK_NOTE
            GestureAction.OPEN_FOCUS -> requestedPage.value = Screen.QUICK_FOCUS
            GestureAction.OPEN_SETTINGS -> onOpenSettings()
        }
    }
    val pageContent = PagerPageContent(visiblePages, activity, requestedPage, scope, pagerState, homeIndex)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                detectTapGestures(
                    onLongPress = { onGesture(GestureType.LONG_PRESS) },
                    onDoubleTap = { onGesture(GestureType.DOUBLE_TAP) }
                )
            }
            .pointerInput(homeIndex, visiblePages.size) {
                // The pager leaves a sideways swipe free only past its ends: on the home page when
                // home is the first or the last page.
                awaitEachGesture {
                    // requireUnconsumed = false lets this detector see touches that the pager has
                    // already consumed.
                    awaitFirstDown(requireUnconsumed = false)
                    var dragX = 0f
                    do {
                        // Follows only the first pointer and adds its movement even when the pager
                        // consumed it, until that pointer is lifted.
                        val change = awaitPointerEvent().changes.first()
                        dragX += change.positionChangeIgnoreConsumed().x
                    } while (change.pressed)
                    // The page is checked on release, and the 150 threshold is in pixels. For
                    // example, with pages [HOME, NOTES], a 200 px drag to the right on home fires
                    // SWIPE_RIGHT; a drag to the left only turns the page, because home is not the
                    // last page. With a single page, either direction can fire.
                    if (pagerState.currentPage == homeIndex) {
                        if (dragX > 150f && homeIndex == 0) onGesture(GestureType.SWIPE_RIGHT)
                        if (dragX < -150f && homeIndex == visiblePages.lastIndex) onGesture(GestureType.SWIPE_LEFT)
                    }
                }
            }
            .pointerInput(Unit) {
                // Upward drags give negative amounts, so a net −150 px or more is SWIPE_UP; dragY
                // is reset at each drag's end.
                var dragY = 0f
                detectVerticalDragGestures(
                    onDragEnd = {
                        if (dragY < -150f) onGesture(GestureType.SWIPE_UP)
                        if (dragY > 150f) onGesture(GestureType.SWIPE_DOWN)
                        dragY = 0f
                    },
                    onVerticalDrag = { _, amount -> dragY += amount }
                )
            }
    ) {
        // Untinted icons and texts of the pages draw light on the dark background.
        CompositionLocalProvider(LocalContentColor provides OnBackgroundDark) {
            // Each page's content comes from pageContent, which is built once per composition and
            // called with the pager's scope and the page index.
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                pageContent(this, page)
            }
        }
        // Only over the home page, whose top corner is free: on the quick pages it would cover
        // their controls.
        if (pagerState.currentPage == homeIndex) IconButton(
            onClick = onOpenSettings,
            modifier = Modifier.align(Alignment.TopEnd).padding(top = 24.dp, end = 8.dp)
        ) { HomeMenuIconContent() }
    }
    // Scrolls back to home when the pages change under the pager.
    LaunchedEffect(homeIndex) { pagerState.scrollToPage(homeIndex) }
}
