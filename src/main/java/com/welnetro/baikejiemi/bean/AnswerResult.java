/*
 * Wraps one TestAnswerBean in a holder with a plain getter and setter.
 */
package com.welnetro.baikejiemi.bean;

public class AnswerResult {
    private TestAnswerBean answer;

    public TestAnswerBean getAnswer() {
        return answer;
    }

    public void setAnswer(TestAnswerBean answer) {
        this.answer = answer;
    }


}
