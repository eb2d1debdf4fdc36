package com.brinozo.conmoncore.tools.text;

/**
 * Character span [start, end) of one blank in a FillBlankView text.
 */
public class AnswerRange {

    public int start;
    public int end;

    public AnswerRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
