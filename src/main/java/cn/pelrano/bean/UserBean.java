/*
 * Holds one entry's fields as public strings plus a head bitmap. Each accessor only reads or
 * writes its field with no checks, so any value, null included, is stored as given.
 */
package cn.pelrano.bean;

import android.graphics.Bitmap;

/**
 * One phone-book entry as the list shows it.
 */
public class UserBean {
	/**
	 * The fields are public, so code may read or set them directly and get the same result as
	 * through the accessors.
	 */
	public String bookId;
	public String bookName;
	public String bookPhoneNum;
	public String bookPlaneNum;
	public String bookAddress;
	public Bitmap bookHead;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setBookPhoneNum(String bookPhoneNum) {
		this.bookPhoneNum = bookPhoneNum;
	}

	public String getBookPlaneNum() {
		return bookPlaneNum;
	}

	public void setBookPlaneNum(String bookPlaneNum) {
		this.bookPlaneNum = bookPlaneNum;
	}

	public void setBookAddress(String bookAddress) {
		this.bookAddress = bookAddress;
	}

	public Bitmap getBookHead() {
		return bookHead;
	}

	public void setBookHead(Bitmap bookHead) {
		this.bookHead = bookHead;
	}
}
