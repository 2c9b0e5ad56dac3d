/*
 * Plain mutable bean with name, url, an int image and an active flag, each with a getter and
 * setter; image is 0 and active is false until set.
 */
package cz.pelraren.pexeso.core.Entity;

/**
 * One licence module shown in the licence detail.
 */
public class Modul {

    private String name;
    private String url;
    private int image;
    private boolean active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
