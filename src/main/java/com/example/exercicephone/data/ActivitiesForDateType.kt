/*
 * Gson type token capturing List<Activity>, so generic deserialization keeps the element type.
 */
package com.example.exercicephone.data

import com.example.exercicephone.data.models.Activity
import com.google.gson.reflect.TypeToken

private class ActivitiesForDateType : TypeToken<List<Activity>>()
