/*
 * Holds two point counts and a list of error strings. The counts start at zero and the list starts
 * empty. setErrors can replace the list with null, after which getErrors returns null.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

public class QuizResponse {

    private int addedPoints = 0;
    private int totalPoints = 0;
    private ArrayList<String> errors = new ArrayList<>();

    public int getAddedPoints() {
        return addedPoints;
    }

    public ArrayList<String> getErrors() {
        return errors;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setAddedPoints(int addedPoints) {
        this.addedPoints = addedPoints;
    }

    public void setErrors(ArrayList<String> errors) {
        this.errors = errors;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

}
