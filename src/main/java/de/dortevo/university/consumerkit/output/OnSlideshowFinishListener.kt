package de.dortevo.university.consumerkit.output

/**
 * Implemented by the caller to receive the answers and return the computed score.
 */
interface OnSlideshowFinishListener {

    /**
     * Call this method to handle SlideShow finish.
     *
     * @param outputData holds the user answers and some other data which have to be passed to the caller
     * @return SlideshowScoreResult which includes the score
     */
    fun onFinish(outputData: OutputData): SlideshowScoreResult
}
