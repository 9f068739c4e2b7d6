package com.example.exercicephone.launcher.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ClassName", "UNCHECKED_CAST")
internal object `ComposableSingletons$LauncherHomeScreenKt` {
  /**
   * Holds one shared instance of the menu icon lambda, reused across recompositions.
   */
  internal val `lambda-1`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-352524306, false, HomeMenuIconContent) as Function2<Composer, Int, Unit>
}
