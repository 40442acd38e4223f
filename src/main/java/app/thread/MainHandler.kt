package app.thread

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandler {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Wraps a handler on the main looper; null if creating it fails.
        val mainContext = runCatching { HandlerWrapper(MainHandler.createHandler(Looper.getMainLooper())) }.getOrNull()
    }

    /**
     * Creates an asynchronous [Handler] for the given [Looper], falling back to a plain
     * handler when the asynchronous constructor is not available.
     *
     * @param looper the looper
     */
    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        // From API 28 on, Handler.createAsync is looked up by reflection and its result returned,
        // so the fallbacks below never run there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            val method = Handler::class!!.java.getDeclaredMethod("createAsync", Looper::class!!.java)
            return method.invoke(null, looper) as Handler
        }
        try {
            // Below API 28, try the three-argument constructor with async true; without it,
            // messages would be subject to synchronous barriers.
            var constructor = Handler::class!!.java.getDeclaredConstructor(Looper::class!!.java, Handler.Callback::class!!.java, Boolean::class!!.javaPrimitiveType!!)
            return constructor.newInstance(looper, null, true)
        }
        // Without the constructor taking the `async` parameter, use the plain one.
        catch (ignored: NoSuchMethodException) {
        }

        // Plain handler on the same looper, so posted work still runs there.
        return Handler(looper)
    }

}
