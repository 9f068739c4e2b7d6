/*
 * Starts the backup server script as a child process on the loopback address, and keeps the folder
 * it saves into and the URL built from the port it announces.
 */
package com.example.exercicephone.data

import java.io.File
import kotlin.io.path.createTempDirectory

/** Runs stubs/backup_server.py on 127.0.0.1, keeping what it receives in a temporary folder. */
class BackupServerStub : AutoCloseable {
    val folder: File = createTempDirectory("backup-stub").toFile()
    private val process = ProcessBuilder("python3", "stubs/backup_server.py", folder.path)
        .redirectError(ProcessBuilder.Redirect.DISCARD)
        .start()
    val url: String = "http://127.0.0.1:" + process.inputStream.bufferedReader().readLine().removePrefix("PORT ").trim()

    override fun close() {
        process.destroy()
        folder.deleteRecursively()
    }
}
