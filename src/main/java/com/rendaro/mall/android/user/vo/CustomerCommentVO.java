package com.rendaro.mall.android.user.vo;

/**
 * 商品评价. A row whose ParentCommentID is not 0 is a reply; ReplyComment is shown under the
 * comment and starts empty so the list can test its length.
 */
public class CustomerCommentVO {

	private long CommentID;
	private long ParentCommentID;
	private float CommentLevel;
	private String Comments;
	private String NickName;
	private String CreatedDate;
	private String ReplyComment = "";
	private String HeaderPicContent;

	public long getCommentID() {
		return CommentID;
	}

	public long getParentCommentID() {
		return ParentCommentID;
	}

	public float getCommentLevel() {
		return CommentLevel;
	}

	public String getComments() {
		return Comments;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public String getReplyComment() {
		return ReplyComment;
	}

	public void setReplyComment(String replyComment) {
		ReplyComment = replyComment;
	}

	public String getHeaderPicContent() {
		return HeaderPicContent;
	}
}
