/*
 * Mutable holder for one comment string, read and written through its accessors.
 */
package com.syraria.comapvip.Adapters;

public class CommentObject {
    String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
