/*
 * Lists two camera features, each labeled with its own name.
 */
package app.battery

enum class CameraFeature(val label: String) {
    Flashlight("Flashlight"),
    Zoom("Zoom")
}
