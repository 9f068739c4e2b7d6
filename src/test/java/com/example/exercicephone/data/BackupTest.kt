/*
 * Robolectric tests of the full backup cycle. A backup archive is created, sent to the stub
 * server, listed, downloaded and restored, and the test then checks what comes back. Other tests
 * check which data goes into the archive and that a restore refuses a broken archive. The last
 * test starts a backup through the scheduler and lets WorkManager run the upload. Each test writes
 * to the application context's shared storage and then reads it back through new manager
 * instances.
 */
package com.example.exercicephone.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.example.exercicephone.data.models.BackupResult
import com.example.exercicephone.data.models.JournalEntry
import com.example.exercicephone.data.models.Note
import com.example.exercicephone.data.models.RestoreResult
import com.google.gson.Gson
import java.io.File
import java.time.LocalDate
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackupTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun routinesAndAVoiceNoteComeBackFromTheServer() = runBlocking {
        // `use` closes the stub even when an assertion fails, so its process is stopped and its
        // folder deleted.
        BackupServerStub().use { server ->
            val dataManager = DataManager(context)
            val notesDataManager = NotesDataManager(context)
            listOf("Réveil", "Étirements du soir").forEachIndexed { i, name ->
                dataManager.saveRoutine(Routine("r$i", name, listOf(Exercise("Gainage", 60, "💪", "physical")), frequency = Frequency.DAILY))
            }
            val sound = byteArrayOf(0, 1, 2, 3, 42)
            val audio = File(notesDataManager.createAudioFilePath()).apply { writeBytes(sound) }
            val note = Note(content = "Penser au dentiste", audioPath = audio.absolutePath)
            notesDataManager.saveNote(note)
            val vpsManager = VPSBackupManager(context).apply { setVpsUrl(server.url) }

            // The cast throws if the backup returns anything other than Success, and the test
            // fails at that point.
            val backup = (BackupManager(context).createFullBackup() as BackupResult.Success).backupInfo
            assertTrue(vpsManager.uploadBackup(File(backup.filePath!!)) is VPSResult.Success)
            // The local archive, routines, note and audio file are removed here, so only the
            // downloaded copy can bring them back.
            File(backup.filePath!!).delete()
            dataManager.deleteRoutine("r0")
            dataManager.deleteRoutine("r1")
            notesDataManager.deleteNote(note.id)
            audio.delete()
            assertNull(notesDataManager.getNoteById(note.id))

            // `single()` requires the server to list exactly one backup, the one just uploaded.
            val remote = vpsManager.listRemoteBackups().single()
            // Both fields are compared in one list. The single voice note gives an audio count of
            // 1.
            assertEquals(listOf(backup.fileName, 1), listOf(remote.fileName, remote.audioFilesCount))
            val downloaded = vpsManager.downloadBackup(remote.fileName) as VPSResult.SuccessWithFile
            // The remote metadata is pointed at the downloaded file so the restore reads that
            // file.
            assertTrue(RestoreManager(context).restoreFromBackupInfo(remote.copy(filePath = downloaded.file.path)) is RestoreResult.Success)

            // New managers read from storage, so any in-memory copies play no part in what is
            // checked.
            assertEquals(listOf("Réveil", "Étirements du soir"), DataManager(context).getRoutines().map { it.name })
            val restored = NotesDataManager(context).getNoteById(note.id)!!
            assertEquals("Penser au dentiste", restored.content)
            assertArrayEquals(sound, File(restored.audioPath!!).readBytes())
        }
    }

    @Test
    fun aJournalEntryOlderThanAYearIsInTheBackup() = runBlocking {
        // 400 days back is more than a year, so the backup has to count an entry older than that.
        val date = LocalDate.now().minusDays(400).toString()
        context.getSharedPreferences("JournalData", Context.MODE_PRIVATE).edit()
            .putString("journal_entry_$date", Gson().toJson(JournalEntry(date = date, note = "Voyage à Lyon"))).commit()
        val backup = (BackupManager(context).createFullBackup() as BackupResult.Success).backupInfo
        File(backup.filePath!!).delete()
        assertEquals(1, backup.journalsCount)
    }

    @Test
    fun theApiKeyStaysOutOfTheArchive() = runBlocking {
        AppPreferencesManager(context).saveOpenAIApiKey("sk-secret-key")
        val archive = File((BackupManager(context).createFullBackup() as BackupResult.Success).backupInfo.filePath!!)
        // Reads every archive entry as text and joins them, so the key is searched for across all
        // entries.
        val contents = ZipFile(archive).use { zip -> zip.entries().toList().joinToString { zip.getInputStream(it).reader().readText() } }
        archive.delete()
        assertFalse(contents.contains("sk-secret-key"))
    }

    @Test
    fun anArchiveWithoutItsDataIsRefusedAndKeepsTheRoutines() = runBlocking {
        DataManager(context).saveRoutine(Routine("r0", "Réveil", listOf(Exercise("Gainage", 60, "💪", "physical")), frequency = Frequency.DAILY))
        val archive = File(context.cacheDir, "qinos_backup_broken.zip")
        // The archive holds a single empty README entry and no app data.
        ZipOutputStream(archive.outputStream()).use { it.putNextEntry(ZipEntry("README.txt")); it.closeEntry() }

        assertTrue(RestoreManager(context).restoreFromBackup(archive) is RestoreResult.Error)
        // After the refused restore, the routine saved before it is still there.
        assertEquals(listOf("Réveil"), DataManager(context).getRoutines().map { it.name })
    }

    @Test
    fun backupRunNowIsUploadedByTheWorker() = runBlocking {
        BackupServerStub().use { server ->
            WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
            VPSBackupManager(context).setVpsUrl(server.url)
            val scheduler = AutoBackupScheduler(context)
            scheduler.setAutoUploadToVPS(true)

            scheduler.runBackupNow()
            val workManager = WorkManager.getInstance(context)
            // `single()` requires exactly one job with the manual tag.
            val id = workManager.getWorkInfosByTag("manual_backup").get().single().id
            // Marks every constraint as met so the job can start under the test driver.
            WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(id)
            // Polls every 100 ms until the job finishes. `withTimeout` throws after 30 s.
            val state = withTimeout(30_000) {
                var info = workManager.getWorkInfoById(id).get()!!
                while (!info.state.isFinished) { delay(100); info = workManager.getWorkInfoById(id).get()!! }
                info.state
            }

            assertEquals(WorkInfo.State.SUCCEEDED, state)
            // The server received exactly one file, and its name ends in ".zip".
            assertEquals(listOf(".zip"), server.folder.listFiles()!!.map { it.name.takeLast(4) })
        }
    }
}
