/*
 * A content-type function that returns null for every item it is passed.
 */
package com.example.exercicephone.ui.screens.productivity

internal object LogPastSessionNoContentType : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Nothing? = null
}
