package com.melribex.lego.entity;

public class ListState {
    /**
     * The two modes are distinct single bits, 0x01 and 0x02; OR-ing both gives 0x03.
     */
    public static int MODE_PRIMARY = 0x01;
    public static int MODE_SECONDARY = 0x02;
    /**
     * Starts at -1, which is outside any list index, until a position is set.
     */
    int position = -1;
    int count;
    String title;
    long updatedAt;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
