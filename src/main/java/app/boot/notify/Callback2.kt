package app.boot.notify

interface Callback2 {
    fun execute()
}
