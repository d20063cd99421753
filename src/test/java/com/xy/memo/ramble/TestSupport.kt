/*
 * Support shared by the test classes: AppTest stops Koin after each test, idleUntil drives the
 * main looper while other threads finish network work, and ApiStandIn runs ApiServer.java as a
 * child process on port 8765 over a temp folder of JSON files. Close it, for example with use,
 * before another server takes that port.
 */
package com.xy.memo.ramble

import android.os.Looper
import org.junit.After
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.Socket

/** Robolectric makes a new application, which starts Koin, for each test. */
abstract class AppTest {
    @After
    fun stopApp() {
        // Koin refuses a second start while one runs, which the next test's application would
        // attempt.
        stopKoin()
    }
}

/** Runs the main looper until [done] holds; real network answers arrive in between. */
fun idleUntil(done: () -> Boolean) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
    throw AssertionError("not reached in 5 s")
}

/**
 * The API stand-in of stubs/server, run as the README runs it, on the port of the app's
 * api_base_url setting, serving [data] (JSON files by name) from a folder of its own.
 */
class ApiStandIn(data: Map<String, String>) : AutoCloseable {
    val folder: File = kotlin.io.path.createTempDirectory("api").toFile().also { dir -> data.forEach { (name, json) -> File(dir, name).writeText(json) } }
    private val process = ProcessBuilder("java", "stubs/server/ApiServer.java", "8765", folder.path)
        .redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
        .start()

    init {
        var up = false
        // Up to 200 connection tries 50 ms apart, about 10 s, stopping early if the process has
        // exited.
        for (attempt in 1..200) {
            up = runCatching { Socket("localhost", 8765).close() }.isSuccess
            if (up || !process.isAlive) break
            Thread.sleep(50)
        }
        check(up) { "the API stand-in did not start" }
    }

    override fun close() {
        process.destroy()
        // Waits for the exit so the port is released before the next server binds it.
        process.waitFor()
        folder.deleteRecursively()
    }
}
