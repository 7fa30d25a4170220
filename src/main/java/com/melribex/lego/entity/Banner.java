package com.melribex.lego.entity;

/**
 * Plain mutable holder. Only opacity has a non-zero default.
 */
public class Banner {

    int id;
    int kind;
    String title;
    String url;
    String content;
    String imageUrl;
    /**
     * 0xff is 255. The no-arg constructor keeps it, while the full constructor stores the given
     * value without a range check.
     */
    int opacity = 0xff;
    long createTime;

    public Banner() {
    }

    /**
     * Leaves createTime at 0.
     */
    public Banner(int id, int kind, String title, String url, String content, String imageUrl, int opacity) {
        this.id = id;
        this.kind = kind;
        this.title = title;
        this.url = url;
        this.content = content;
        this.imageUrl = imageUrl;
        this.opacity = opacity;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
