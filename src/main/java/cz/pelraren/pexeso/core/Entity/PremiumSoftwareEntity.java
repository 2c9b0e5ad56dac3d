/*
 * Plain mutable bean with two price strings, two tokens, a url, an int picture and an active flag,
 * each with a getter and setter and no other logic. Every field keeps its Java default until its
 * setter is called.
 */
package cz.pelraren.pexeso.core.Entity;

/**
 * One premium extension offered in the settings.
 */
public class PremiumSoftwareEntity {

    private String name;
    private String price;
    private String priceSubs;
    private String token;
    /**
     * Its accessors keep the underscore, as getToken_subs and setToken_subs.
     */
    private String token_subs;
    private String url;
    /**
     * Stays 0 until setPicture is called.
     */
    private int picture;
    /**
     * Stays false until setActive(true) is called.
     */
    private boolean active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceSubs() {
        return priceSubs;
    }

    public void setPriceSubs(String priceSubs) {
        this.priceSubs = priceSubs;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken_subs() {
        return token_subs;
    }

    public void setToken_subs(String token_subs) {
        this.token_subs = token_subs;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPicture() {
        return picture;
    }

    public void setPicture(int picture) {
        this.picture = picture;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
