package com.melribex.lego.entity;

public class Selection {

    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;

    int firstValue;
    int secondValue;
    int thirdValue;
    /**
     * Starts as "" rather than null, so getLabel returns non-null until setLabel is given null.
     * The int values start at 0.
     */
    String label = "";

    public int getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(int firstValue) {
        this.firstValue = firstValue;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }

    public int getThirdValue() {
        return thirdValue;
    }

    public void setThirdValue(int thirdValue) {
        this.thirdValue = thirdValue;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
