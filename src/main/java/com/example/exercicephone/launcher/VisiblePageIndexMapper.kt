package com.example.exercicephone.launcher

/**
 * Associe un index de page à l'ordinal de l'écran visible correspondant,
 * ou à l'index lui-même s'il est hors de la liste.
 */
internal class VisiblePageIndexMapper(
    private val visiblePages: List<QinOSLauncherActivity.Screen>
) : Function1<Int, Any?> {
    /**
     * An out-of-range index maps to itself: index 5 with 3 visible pages gives 5.
     */
    override fun invoke(pageIndex: Int): Any = visiblePages.getOrNull(pageIndex)?.ordinal ?: pageIndex
}
