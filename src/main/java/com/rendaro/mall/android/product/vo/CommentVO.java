/*
 * Serializable holder for one product comment: the commenter's avatar and name, the comment text,
 * level and creation time, plus aggregate values (total count, a count level, a good rate). Every
 * member is a plain accessor with no checks or conversion.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;

public class CommentVO implements Serializable {

    /**
     * 客户头像
     */
    private String HeaderPicContent;
    /**
     * 评论总数
     */
    private int CommentCount;
    /**
     * 分类客户名称
     */
    private String Name;

    private int CountLevel;

    private float  GoodRate;

    /**
     * GoodRate is a float returned as set; no range is enforced.
     */
    public float getGoodRate() {
        return GoodRate;
    }

    public void setGoodRate(float goodRate) {
        GoodRate = goodRate;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getHeaderPicContent() {
        return HeaderPicContent;
    }

    public void setHeaderPicContent(String headerPicContent) {
        HeaderPicContent = headerPicContent;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    /**
     * The creation time is kept as a String and is never parsed.
     */
    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public void setCountLevel(int countLevel) {
        CountLevel = countLevel;
    }

    public int getCountLevel() {
        return CountLevel;
    }

    /**
     * Writes the same CountLevel field as setCountLevel, so whichever of the two runs last decides
     * what getCountLevel returns.
     */
    public void setCount(int count) {
        CountLevel = count;
    }

    /**
     * 评论级别
     */
    private int CommentLevel;
    /**
     * 评论内容
     */
    private String Comments;
    /**
     * 评论时间
     */
    private String CreatedDate;

    /**
     * CommentLevel is separate from CountLevel; it is changed only through setCommentLevel.
     */
    public int getCommentLevel() {
        return CommentLevel;
    }

    public void setCommentLevel(int commentLevel) {
        CommentLevel = commentLevel;
    }

}
