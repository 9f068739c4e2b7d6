/*
 * Captures the full List<MetricEntry> type so Gson can build a typed list despite generic erasure.
 */
package com.example.exercicephone.data.bracelet

import com.example.exercicephone.data.models.MetricEntry
import com.google.gson.reflect.TypeToken

class MetricEntryListTypeToken : TypeToken<List<MetricEntry>>()
