/*
 * Holds one category as parsed from the server: its id, its name and the emoji groups listed in
 * its row.
 */
package com.torrazo.emojikingdom.entity;

import java.util.List;

/**
 * A category and its emoji groups.
 */
public class ClassifyEntity {

    /**
     * Has a setter but no getter, so nothing shown reads it back.
     */
    private String classifyId;
    private String name;
    /**
     * ClassifyAdapter iterates this list, so it has to be set before the row is bound.
     */
    private List<EmojiGroupEntity> emojis;

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<EmojiGroupEntity> getEmojis() {
        return emojis;
    }

    public void setEmojis(List<EmojiGroupEntity> emojis) {
        this.emojis = emojis;
    }
}
