/*
 * Key function that returns null for every item, whatever its value.
 */
package com.example.exercicephone.ui.screens.productivity

private class ProjectsSectionDefaultKey: (Any?) -> Nothing?{
    override fun invoke(p1: Any?): Nothing? {
      return null
    }
}
