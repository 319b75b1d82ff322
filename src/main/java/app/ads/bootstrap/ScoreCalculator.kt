/*
 * Combines three integers into one float score, using a fixed weight for each argument.
 */
package app.ads.bootstrap

class ScoreCalculator {
    fun weightedScore(a: Int, b: Int, c: Int): Float {
        return a * 140.56f + b * 14.43f + c * 6.94f
    }
}
