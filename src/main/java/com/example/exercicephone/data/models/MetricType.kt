package com.example.exercicephone.data.models

/**
 * Blood pressure is split into two types, so one reading needs one entry per value.
 */
enum class MetricType {
    HEART_RATE,            // Pouls (bpm)
    STEPS,                 // Pas (count)
    SPO2,                  // SpO2 en %
    TEMPERATURE,           // Température corporelle en °C
    HRV,                   // Variabilité cardiaque en ms
    BLOOD_PRESSURE_SYSTOLIC,  // PA systolique en mmHg
    BLOOD_PRESSURE_DIASTOLIC, // PA diastolique en mmHg
    STRESS,                // Niveau de stress (0-100)
    SLEEP_DURATION         // Durée de sommeil en minutes
}
