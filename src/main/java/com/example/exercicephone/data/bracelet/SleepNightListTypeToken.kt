/*
 * Keeps the List<SleepNightData> element type at runtime so Gson can rebuild sleep-night lists
 * from JSON.
 */
package com.example.exercicephone.data.bracelet

import com.example.exercicephone.data.models.SleepNightData
import com.google.gson.reflect.TypeToken

class SleepNightListTypeToken : TypeToken<List<SleepNightData>>()
