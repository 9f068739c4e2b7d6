/*
 * Subclassing TypeToken keeps the generic List<ZalleLinBraceletManager.BPHistoryEntry> type at
 * runtime so Gson can parse JSON into that list.
 */
package com.example.exercicephone.data.bracelet

import com.google.gson.reflect.TypeToken

class BPHistoryEntryListTypeToken : TypeToken<List<ZalleLinBraceletManager.BPHistoryEntry>>()
