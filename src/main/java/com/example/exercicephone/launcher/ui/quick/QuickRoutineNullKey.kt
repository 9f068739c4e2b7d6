/*
 * A private key function that returns null for any item.
 */
package com.example.exercicephone.launcher.ui.quick

private object QuickRoutineNullKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
