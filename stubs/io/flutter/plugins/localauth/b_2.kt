// Stand-in for the Flutter local_auth plugin's obfuscated executor: each task runs on the main
// thread's Looper.
package io.flutter.plugins.localauth

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class b_2 : Executor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
