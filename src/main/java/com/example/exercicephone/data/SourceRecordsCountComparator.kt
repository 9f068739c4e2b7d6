package com.example.exercicephone.data

/**
 * ● Classe interne pour le tri décroissant des sources par nombre d'enregistrements.
 */
internal class SourceRecordsCountComparator : Comparator<DataSourceInfo> {
    /**
     * Arguments are swapped so larger counts come first; counts 3, 10, 7 sort as 10, 7, 3.
     */
    override fun compare(a: DataSourceInfo, b: DataSourceInfo): Int =
        compareValues(b.recordsCount, a.recordsCount)
}
