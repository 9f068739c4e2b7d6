/*
 * Another TypeToken subclass carrying the List<MetricEntry> type for Gson deserialization.
 */
package com.example.exercicephone.data.bracelet

import com.example.exercicephone.data.models.MetricEntry
import com.google.gson.reflect.TypeToken

class MetricEntryListTypeToken1 : TypeToken<List<MetricEntry>>()
