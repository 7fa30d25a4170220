/*
 * A mutable holder for two ints, set in the constructor and changed through setters. It defines no
 * equals or hashCode, so two pairs compare by identity.
 */
package com.melribex.lego.entity;

public class IntPair {

    int first;
    int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

}
