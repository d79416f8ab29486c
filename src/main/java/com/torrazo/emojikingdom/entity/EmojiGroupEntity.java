/*
 * Holds one emoji group, filled through setters from server JSON. Ranking rows and top-board cells
 * read its name, description and two counts, and its id identifies the group to open.
 */
package com.torrazo.emojikingdom.entity;

/**
 * An emoji group (pack).
 */
public class EmojiGroupEntity {

    /**
     * The tests expect this value to arrive as the "emoji_id" extra of EmojiDetailActivity when a
     * row or cell is tapped, for example "r1" or "t1".
     */
    private String emojiId;
    private String name;
    /**
     * Set but never read here, since there is no getter.
     */
    private String icon;
    private String description;
    /**
     * Both counts stay 0 when they are never set; RankAdapter formats them into the download and
     * image texts.
     */
    private int downloadNum;
    private int imageNum;

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }
}
