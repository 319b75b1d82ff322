package app.battery

internal enum class CameraFeature(val label: String) {
    Flashlight("Flashlight"),
    Zoom("Zoom")
}
