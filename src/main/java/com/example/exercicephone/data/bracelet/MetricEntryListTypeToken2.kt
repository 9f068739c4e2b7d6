/*
 * A further TypeToken subclass for List<MetricEntry>, used the same way with Gson.
 */
package com.example.exercicephone.data.bracelet

import com.example.exercicephone.data.models.MetricEntry
import com.google.gson.reflect.TypeToken

class MetricEntryListTypeToken2 : TypeToken<List<MetricEntry>>()
