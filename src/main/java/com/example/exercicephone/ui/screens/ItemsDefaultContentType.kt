/*
 * Content-type function that ignores its item and always returns null.
 */
package com.example.exercicephone.ui.screens

private object ItemsDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
