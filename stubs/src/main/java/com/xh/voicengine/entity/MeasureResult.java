// Stand-in for the pronunciation-scoring engine's (xh voicengine) result: the score only.
package com.xh.voicengine.entity;

public class MeasureResult {

    private final int score;

    public MeasureResult(int score) {
        this.score = score;
    }

    /** 0..100. */
    public int getScore() {
        return score;
    }
}
