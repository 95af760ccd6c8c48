/*
 * Pairs one poll answer's Content with its percentage share and a separate per-user integer value.
 * The share stays 0 until the owning poll's result calculation sets it.
 */
package com.ixlelio.wsutils.objects;

public class WSPollAnswer {
    private int userPollValue = 0;
    private double percentageResult = 0;
    private Content content;

    public WSPollAnswer(Content mContent) {
        content = mContent;
    }

    public Content getContent() {
        return content;
    }

    public double getPercentageResult() {
        return percentageResult;
    }

    public int getUserPollValue() {
        return userPollValue;
    }

    public void setPercentageResult(double percentageResult) {
        this.percentageResult = percentageResult;
    }

    public void setUserPollValue(int userPollValue) {
        this.userPollValue = userPollValue;
    }
}
