/*
 * Plain holder of one note's fields: order, reward, author and like state, user name and text. It
 * has no methods.
 */
package com.galnolix.sugeng.model.bean;

public class BookNote {

	public int noteOrder;
	public int reward;
	public String avatar;
	public String noteId;
	public boolean isOwn;
	public boolean liked;
	public int likeCount;
	public String userName;
	public String note;
	public boolean isAuthor;
}
