/*
 * Gson type token for List<Activity>, keeping the generic element type at runtime.
 */
package com.example.exercicephone.data

import com.example.exercicephone.data.models.Activity
import com.google.gson.reflect.TypeToken

private class TodayActivitiesType : TypeToken<List<Activity>>()
