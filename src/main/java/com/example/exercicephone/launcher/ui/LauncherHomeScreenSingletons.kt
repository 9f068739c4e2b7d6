/*
 * Keeps one shared HomeMenuIconContent instance, wrapped by composableLambdaInstance and cast to
 * Function2<Composer, Int, Unit>. It is built when the object is first accessed.
 */
package com.example.exercicephone.launcher.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
internal object LauncherHomeScreenSingletons {
  internal val menuIcon: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-352524306, false, HomeMenuIconContent) as Function2<Composer, Int, Unit>
}
