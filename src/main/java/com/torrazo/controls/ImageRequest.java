/*
 * Value type used as an image cache key. Two requests are equal when name, divisor and keepAspect
 * all match, and a null name equals only a null name.
 */
package com.torrazo.controls;

public class ImageRequest {
    public String name;
    public int divisor = -1;
    public boolean keepAspect = true;

    public ImageRequest(String name, int divisor, boolean keepAspect) {
        this.name = name;
        this.divisor = divisor;
        this.keepAspect = keepAspect;

    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ImageRequest))
            return false;
        ImageRequest other = (ImageRequest) o;
        if (this == other) {
            return true;
        }
        return divisor == other.divisor && keepAspect == other.keepAspect
                && (name == null && other.name == null || name != null && name.equals(other.name));
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Starts from 851 plus the name hash, with null counting as 0, then folds in keepAspect
        // and divisor with factor 37.
        hash = 851 + (name != null ? name.hashCode() : 0);
        hash = 37 * hash + (keepAspect ? 1 : 0);
        hash = 37 * hash + divisor;

        return hash;
    }

}
