/*
 * Holds a post's id, image address and like count, set in the constructor and read through getters
 * only; Global keeps one as the post to like.
 */
package com.syraria.comapvip.Models;

// one of the current user's Instagram posts
public class MediaForMyMedia {
    String id;
    String imageUrl;
    Integer currentLikes;

    public MediaForMyMedia(String id, String imageUrl, Integer currentLikes) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.currentLikes = currentLikes;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getCurrentLikes() {
        return currentLikes;
    }
}
