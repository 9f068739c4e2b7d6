package com.example.exercicephone

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    @Test
    fun eachHandWrittenIdNamesABuiltResourceOfItsTypeAndName() {
        val resources = ApplicationProvider.getApplicationContext<Context>().resources
        val fields = R::class.java.declaredClasses.flatMap { type -> type.fields.map { type to it } }
        assertEquals(32, fields.size)
        for ((type, field) in fields) {
            val id = field.getInt(null)
            assertEquals(type.simpleName, resources.getResourceTypeName(id))
            val name = if (type.simpleName == "style") field.name.replace('_', '.') else field.name
            assertEquals(name, resources.getResourceEntryName(id))
        }
    }
}
