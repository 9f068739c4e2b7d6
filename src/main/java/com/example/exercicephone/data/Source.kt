/*
 * Four origin categories: phone, app, watch or manual.
 */
package com.example.exercicephone.data

enum class Source { Phone, App, Watch, Manual }
