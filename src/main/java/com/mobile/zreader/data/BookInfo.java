/*
 * Holds one book's data and moves it between screens as a Parcelable. parserJson turns a JSON
 * reply into a list of these, taking either the "Novels" array, one object per element, or a
 * single "Info" object. writeToParcel and CREATOR must keep the same field order because the
 * parcel has no keys. Only the fields passed through the long constructor travel, so category
 * data, word count and the recommend map list are dropped when a BookInfo goes through an Intent.
 */
package com.mobile.zreader.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.mobile.zreader.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BookInfo implements Parcelable {
	/**
	 * These fields are public as well as behind getters; DetailGridAdapter reads mBookCover
	 * directly.
	 */
	public String mBookName = null;
	public String mAuthor = null;
	public String mBookSummary = null;
	public String mBookCover = null;
	public String mBookType = null;
	private String mBookUrl = null;
	private String mBookState = null;
	private String mUpdateTime = null;
	/**
	 * Filled from "TotalClicks"; BookListAdapter prints it in front of the readNumber text.
	 */
	private long   mReadNumbers = 0; 
	/**
	 * Receives the "Recommend" value as a string when that key itself is read.
	 */
	private String mOtherSimilar = null;
	private int mBookId = 0;
	
	private int mCategoryId = 0;
	private String mCategoryName = null;
	private String mCategoryIcon = null;
	/**
	 * Not written to the parcel, so it is lost when the object passes through an Intent.
	 */
	private List<Map<String, Object>> listRecommend;
	private int mWordCount = 0;
	
	/**
	 * Covers and ids are parallel strings joined by "==", with one entry per recommended book in
	 * the same order.
	 */
	private String mRecommendCovers = null;
	private String mRecommendIds = null;
	/**
	 * ChapterAdapter hides its vip label for 1 and shows it for 0.
	 */
	private int mIsVip;
	
	public void setIsVip(int isVip){
		mIsVip = isVip;
	}
	
	public int getVip(){
		return mIsVip;
	}
	
	public void setRecommendCovers(String recommendCovers){
		mRecommendCovers = recommendCovers;
	}
	
	public String getRecommendCovers(){
		return mRecommendCovers;
	}
	
	public void setRecommendIds(String recommendIds){
		mRecommendIds = recommendIds;
	}
	
	public String getRecommendIds(){
		return mRecommendIds;
	}
	
	public void setWordCount(int mWordCount) {
		this.mWordCount = mWordCount;
	}
	
	public int getWordCount() {
		return mWordCount;
	}
	
	public void setRecommendList(List<Map<String, Object>> list) {
		listRecommend = list;
	}
	
	public List<Map<String, Object>> getRecommendList() {
		return listRecommend;
	}
	
	
	public void setCategoryId(int mCategoryId) {
		this.mCategoryId = mCategoryId;
	}
	
	public int getCategoryId() {
		return mCategoryId;
	}
	
	public void setCategoryName(String mCategoryName) {
		this.mCategoryName = mCategoryName;
	}
	
	public String getCategoryName() {
		return mCategoryName;
	}
	
	public void setCategoryIcon(String mCategoryIcon) {
		this.mCategoryIcon = mCategoryIcon;
	}
	
	public String getCategoryIcon() {
		return mCategoryIcon;
	}
	
	public BookInfo() {
		
	}

	public BookInfo(String bookName, 
			        String author, 
			        String summary,
			        String bookCover,
			        String bookType) {
		mBookName = bookName;
		mAuthor = author;
		mBookSummary = summary;
		mBookCover = bookCover;
		mBookType = bookType;		
	}
	
	public BookInfo(String bookName, 
	        	    String author, 
		            String summary,
		            String bookCover,
		            String bookType,
		            String url) {
		mBookName = bookName;
	    mAuthor = author;
	    mBookSummary = summary;
	    mBookCover = bookCover;
	    mBookType = bookType;
	    mBookUrl = url;
	}
	
	/**
	 * The parameter order matches writeToParcel exactly, and CREATOR depends on that to read the
	 * fields back.
	 */
	public BookInfo(String bookName, 
	        	    String author, 
		            String summary,
		            String bookCover,
		            String bookType,
		            String url,
		            String state,
		            String updateTime,
		            long   readNumbers,
		            String otherSimilar,
		            int bookId,
		            String recommendIds,
		            String recommendCovers,
		            int isVip){
		mBookName = bookName;
	    mAuthor = author; 
	    mBookSummary = summary;
	    mBookCover = bookCover;
	    mBookType = bookType;
	    mBookUrl = url;
	    mBookState = state;
	    mUpdateTime = updateTime;
	    mReadNumbers = readNumbers;
	    mOtherSimilar = otherSimilar;
	    mBookId = bookId;
	    mRecommendIds = recommendIds;
	    mRecommendCovers = recommendCovers;
	    mIsVip = isVip;
	}
	
	public void setBookName(String bookName) {
		mBookName = bookName;
	} 
	
	public String getBookName() {
		return mBookName;
	}
	
	public void setAuthor(String author) {
		mAuthor = author;
	}
	
	public String getAuthor() {
		return mAuthor;
	}
	
	public void setSummary(String summary) {
		mBookSummary = summary;
	}
	
	public String getSummary() {
		return mBookSummary;
	}
	
	public void setBookType(String bookType) {
		mBookType = bookType;
	}
	
	public String getBookType() {
		return mBookType;
	}
	
	/**
	 * Called for the "Cover" JSON key.
	 */
	public void setBookCovers(String bookCover) {
		mBookCover = bookCover;
	}
	
	public String getBookCover() {
		return mBookCover;
	}
	
	public void setBookUrl(String url) {
	   mBookUrl = url;
	}
	
	public String getBookUrl() {
		return mBookUrl;
	}
	
	public void setBookState(String state) {
		mBookState = state;
	}
	
	public String getBookState() {
		return mBookState;
	}
	
	public void setReadNumbers(long numbers) {
		mReadNumbers = numbers;
	}
	
	public long getReadNumber() {
		return mReadNumbers;
	}
	
	public void setUpdateTime(String updateTime) {
		mUpdateTime = updateTime;
	}
	
	public String getUpdateTime() {
		return mUpdateTime;
	}
	
	public void setOtherSimilar(String otherSimilar) {
		mOtherSimilar = otherSimilar;
	}
	
	public String getOtherSimilar() {
		return mOtherSimilar;
	}
	
	public void setBookId(int bookId) {
		mBookId = bookId;
	}
	
	public int getBookId() {
	    return mBookId;
	}
	
   // a static method to parser json data
	public static List<BookInfo> parserJson(String jsonStr) {
		Logger.logInfo("zReader", "---------parserJson----json: " + jsonStr);
		// The root must be an object. If nextValue yields an array or a string, the cast below
		// fails, the exception is caught, and the list comes back empty.
		JSONTokener jsonParse = new JSONTokener(jsonStr);
		List<BookInfo> infos = new ArrayList<BookInfo>();
		if (jsonParse != null) {
			try {
				JSONObject rootObj = (JSONObject) jsonParse.nextValue();
				if (rootObj != null) {
					// With "Novels", each array element becomes one BookInfo; without it, the root
					// must hold an "Info" object, which gives a list of one.
					if (rootObj.has("Novels")) {
						
						JSONArray novelArray = rootObj.getJSONArray("Novels");
						for (int i =0; i<novelArray.length(); i++) {
							JSONObject jsonObj = (JSONObject)novelArray.opt(i);
							BookInfo bookInfo = new BookInfo();
							// Each known key sets one field and any other key is otherwise
							// ignored. Key names differ from the fields: "Source" fills the URL,
							// "CategoryName" the book type, "AddTime" the update time and
							// "TotalClicks" the read count.
							Iterator<?> keys = jsonObj.keys();
							while (keys.hasNext()) {
								
								String key = (String)keys.next();
								if ("Name".equals(key)) {
									bookInfo.
									    setBookName(jsonObj.getString(key));
								} else if ("Author".equals(key)) {
									bookInfo.
									    setAuthor(jsonObj.getString(key));
								} else if ("Summary".equals(key)) {
									bookInfo.
									    setSummary(jsonObj.getString(key));
								} else if ("Cover".equals(key)) {
									bookInfo.
									    setBookCovers(jsonObj.getString(key));
								} else if ("Source".equals(key)) {
									bookInfo.
									    setBookUrl(jsonObj.getString(key));
								} else if ("CategoryName".equals(key)) {
									bookInfo.
									    setBookType(jsonObj.getString(key));
								} else if ("State".equals(key)) {
									bookInfo.
									    setBookState(jsonObj.getString(key));
								} else if ("AddTime".equals(key)) {
									bookInfo.
									    setUpdateTime(jsonObj.getString(key));
								} else if ("TotalClicks".equals(key)) {
									bookInfo.
									    setReadNumbers(jsonObj.getLong(key));
								} else if ("Recommend".equals(key)) {
									bookInfo.
									    setOtherSimilar(jsonObj.getString(key));
								} else if ("WordCount".equals(key)) {
									bookInfo.
										setWordCount(jsonObj.getInt(key));
								} else if ("Id".equals(key)) {
									bookInfo.
										setBookId(jsonObj.getInt(key));
								}else if(jsonObj.has("Recommend")){
						        	JSONArray arr = jsonObj.getJSONArray("Recommend");
						        	String str = null;
						        	String coverStr = null;
						        	// Example: [{"Id":3,"Cover":"a"},{"Id":7,"Cover":"b"}] gives
						        	// recommend ids "3==7" and covers "a==b"; an empty array leaves
						        	// both null.
						        	for(int j = 0 ; j < arr.length() ; j++){
						        		JSONObject cover = arr.getJSONObject(j);
						        		if (str == null) {
						        			coverStr = cover.getString("Cover");
						        			str = "" + cover.getInt("Id");
						        		}else {
											str = str + "==" + cover.getInt("Id");
											coverStr = coverStr + "==" + cover.getString("Cover");
										}
						        	}
						        	bookInfo.setRecommendIds(str);
						        	bookInfo.setRecommendCovers(coverStr);
						        }
							}
							// A book is added only after all its keys are read, so an exception
							// partway through an object drops that book but keeps the earlier
							// ones.
							infos.add(bookInfo);
						}
					} else {
						
						// getJSONObject throws if "Info" is missing, which leaves the list empty.
						JSONObject job = rootObj.getJSONObject("Info");
						BookInfo bookInfo = new BookInfo();
						Iterator<?> keys = job.keys();
						while (keys.hasNext()) {
							
							String key = (String)keys.next();
							if ("Name".equals(key)) {
								bookInfo.
								    setBookName(job.getString(key));
							} else if ("Author".equals(key)) {
								bookInfo.
								    setAuthor(job.getString(key));
							} else if ("Summary".equals(key)) {
								bookInfo.
								    setSummary(job.getString(key));
							} else if ("Cover".equals(key)) {
								bookInfo.
								    setBookCovers(job.getString(key));
							} else if ("Source".equals(key)) {
								bookInfo.
								    setBookUrl(job.getString(key));
							} else if ("CategoryName".equals(key)) {
								bookInfo.
								    setBookType(job.getString(key));
							} else if ("State".equals(key)) {
								bookInfo.
								    setBookState(job.getString(key));
							} else if ("AddTime".equals(key)) {
								bookInfo.
								    setUpdateTime(job.getString(key));
							} else if ("TotalClicks".equals(key)) {
								bookInfo.
								    setReadNumbers(job.getLong(key));
							} else if ("Recommend".equals(key)) {
								bookInfo.
								    setOtherSimilar(job.getString(key));
							} else if ("WordCount".equals(key)) {
								bookInfo.
								    setWordCount(job.getInt(key));
							} else if ("Id".equals(key)) {
								bookInfo.
								    setBookId(job.getInt(key));
							}else if(job.has("Recommend")){
					        	JSONArray arr = job.getJSONArray("Recommend");
					        	String str = null;
					        	String coverStr = null;
					        	for(int j = 0 ; j < arr.length() ; j++){
					        		JSONObject cover = arr.getJSONObject(j);
					        		if (str == null) {
					        			coverStr = cover.getString("Cover");
					        			str = "" + cover.getInt("Id");
					        		}else {
										str = str + "==" + cover.getInt("Id");
										coverStr = coverStr + "==" + cover.getString("Cover");
									}
					        	}
					        	bookInfo.setRecommendIds(str);
					        	bookInfo.setRecommendCovers(coverStr);
					        }
							
						}
						infos.add(bookInfo);
					}
				}
				
			} catch (Exception e) {
				// Every parse error ends here; callers only see the partial or empty result.
				e.printStackTrace();
			}
		}
		// Never null; the list is empty when nothing could be parsed.
		return infos;
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		   // The write order must match the long constructor's parameter order, which CREATOR
		   // reads back; a new field has to be added in both places in step, and the long and int
		   // writes need matching readLong and readInt calls.
		   dest.writeString(getBookName());
		   dest.writeString(getAuthor());
		   dest.writeString(getSummary());
		   dest.writeString(getBookCover());
		   dest.writeString(getBookType());
		   dest.writeString(getBookUrl());
		   dest.writeString(getBookState());
		   dest.writeString(getUpdateTime());
		   dest.writeLong(getReadNumber());
		   dest.writeString(getOtherSimilar());
		   dest.writeInt(getBookId());
		   dest.writeString(getRecommendIds());//推荐书籍的ID((string类型)
		   dest.writeString(getRecommendCovers());//推荐书籍的封面
		   dest.writeInt(getVip());
	}
	
	public static final Parcelable.Creator<BookInfo> CREATOR = new Creator<BookInfo>() {
		
		@Override
		public BookInfo[] newArray(int size) {
			return new BookInfo[size];
		}
		
		@Override
		public BookInfo createFromParcel(Parcel source) {
			// Java evaluates the arguments left to right, which lines the chained reads up with
			// the write order and the constructor's parameters.
			return new BookInfo(source.readString(), source.readString(),
					source.readString(), source.readString(), 
					source.readString(), source.readString(),
					source.readString(), source.readString(), 
					source.readLong(), source.readString(), 
					source.readInt(), source.readString(),
					source.readString(),
					source.readInt());
		}
	};


	
}
