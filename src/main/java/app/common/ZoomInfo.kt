package app.common

/**
 * The camera's zoom and exposure state when a frame was frozen: zoom is 0..1 of 1x..maxZoom,
 * brightness lies in brightnessMin..brightnessMax.
 */
class ZoomInfo(
    var maxZoom: Float,
    var zoom: Float,
    var brightnessMax: Float,
    var brightnessMin: Float,
    var brightness: Float
) {
    companion object {
        // 1x, no exposure range.
        fun create() = ZoomInfo(1f, 0f, 0f, 0f, 0f)
    }
}
