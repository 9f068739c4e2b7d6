/*
 * Holds eleven shared composable lambdas. Each is created by composableLambdaInstance from a fixed
 * key and a content block. Each is then cast to the FunctionN shape its caller expects: optional
 * receiver scope, Composer and Int. As an object, it builds the values on first access and reuses
 * them afterwards.
 */
package com.example.exercicephone.launcher.ui

import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

/**
 * UNCHECKED_CAST is suppressed because the casts name generic type arguments that cannot be
 * checked at runtime. ClassName covers the backticked name containing a dollar sign.
 */
@Suppress("ClassName", "UNCHECKED_CAST")
internal object `ComposableSingletons$LauncherAIScreenKt` {
  /**
   * The receiver type must match the slot being filled. Here it is LazyItemScope; `lambda-6` uses
   * ColumnScope, and `lambda-8` to `lambda-11` use RowScope.
   */
  internal val `lambda-1`: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(-1619249086, false, Lambda141420603) as Function3<LazyItemScope, Composer, Int, Unit>

  internal val `lambda-2`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1036653205, false, Lambda1036653205) as Function2<Composer, Int, Unit>

  internal val `lambda-3`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1665290651, false, Lambda1665290651) as Function2<Composer, Int, Unit>

  internal val `lambda-4`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-2137751873, false, Lambda2137751873) as Function2<Composer, Int, Unit>

  internal val `lambda-5`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1201433252, false, Lambda1201433252) as Function2<Composer, Int, Unit>

  /**
   * Wraps TypingIndicatorContent, whose declared receiver is ColumnScope.
   */
  internal val `lambda-6`: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(176081753, false,
      TypingIndicatorContent) as Function3<ColumnScope, Composer, Int, Unit>

  /**
   * CloseIconContent takes no receiver, hence the two-parameter Function2 shape.
   */
  internal val `lambda-7`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(643173425, false, CloseIconContent) as Function2<Composer, Int, Unit>

  internal val `lambda-8`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-41559736, false, Lambda41559736) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-9`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(52536777, false, Lambda52536777) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-10`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1944507790, false,
      Lambda1944507790) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda-11`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2005543761, false,
      Lambda2005543761) as Function3<RowScope, Composer, Int, Unit>
}
