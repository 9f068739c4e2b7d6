package com.example.exercicephone.data

import java.io.File

/** Runs stubs/openai_api.py on 127.0.0.1 and counts the requests that reach it (from its log). */
class OpenAIStub(val key: String = "sk-test-stub") : AutoCloseable {
    private val log = File.createTempFile("openai-stub", ".log")
    private val process = ProcessBuilder("python3", "stubs/openai_api.py", key)
        .redirectError(log)
        .start()
    val baseUrl: String = "http://127.0.0.1:" +
        process.inputStream.bufferedReader().readLine().removePrefix("PORT ").trim() + "/v1"

    fun requestCount(): Int = log.readLines().count { "\"POST " in it }

    override fun close() {
        process.destroy()
        log.delete()
    }
}
