/*
 * Shows the rows of the bookshelf content provider in a three-column grid and lets the user open
 * or delete them. A CursorLoader feeds the query to BookshelfAdapter through onLoadFinished. The
 * edit button turns on delete mode, where taps toggle checkboxes and record row ids in
 * mBookIdList, or mSelectAll marks every row; the done button then deletes the chosen rows through
 * the ContentResolver. Outside that mode a tap copies the row into a BookInfo and opens a reader
 * or detail screen. BookshelfDataLoader writes parsed book JSON into the same provider, inserting
 * new names and updating known ones.
 */
package com.mobile.zreader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.zreader.data.BookInfo;
import com.mobile.zreader.provider.BookStore;
import com.mobile.zreader.utils.ImageLoader;
import com.mobile.zreader.utils.Logger;
import com.mobile.zreader.utils.ReaderUtils;
import com.mobile.zreader.utils.VIP;

import java.util.ArrayList;
import java.util.List;

public class BookshelfFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private GridView mBookshelf;
	private RelativeLayout mOperationLayout;
	private List<String> mBookIdList;
	private Button mBookshelfButton;
	private ArrayList<BookInfo> mBookInfos;
	private View view;
	private BookshelfAdapter mAdapter;
	
	/**
	 * Holds the loader from initLoader so onStop can reset it.
	 */
	private Loader mCursorLoader;
	
	/**
	 * Chooses what a tap opens: true goes to BookActivity behind the VIP check, false to
	 * BookDetailActivity.
	 */
	private boolean isOpenRead = false;
	
	/**
	 * True while the grid is in delete mode; bindView then shows checkboxes, and taps toggle marks
	 * instead of opening a book.
	 */
	protected boolean mBookshelfManager = false;
	/**
	 * When true, every row counts as marked no matter what mBookIdList holds.
	 */
	protected boolean mSelectAll = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logInfo("zReader", "-----------onCreate---: ");
		// Loader id 0 is the one onDestroy later destroys; its callbacks come back to this
		// fragment.
		mCursorLoader = getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.logInfo("zReader", "-----------onCreateView---: ");
		view = inflater.inflate(R.layout.bookshelf_layout, container, false);
		mBookshelf = (GridView) view.findViewById(R.id.bookshelf_gridview);
		
		mBookshelfButton = (Button) view.findViewById(R.id.bookshelf_edit);
		mBookshelfButton.setOnClickListener(mOnClickListener);

		TextView bookSearch = (TextView) view.findViewById(R.id.book_search);
		bookSearch.setOnClickListener(mOnClickListener);

		TextView selectAll = (TextView) view
				.findViewById(R.id.bookshelf_select_all);
		selectAll.setOnClickListener(mOnClickListener);

		TextView updateBookshelf = (TextView) view
				.findViewById(R.id.bookshelf_edit_done);
		updateBookshelf.setOnClickListener(mOnClickListener);

		mOperationLayout = (RelativeLayout) view
				.findViewById(R.id.bookshelf_manager_operation);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// Fits three columns with 8dp trimmed from each, rounding with +0.5; a 1080-pixel screen
		// at density 3 gives 360 - 24 + 0.5 = 336.5, so 336 pixels.
		mBookshelf
				.setColumnWidth((int) (displayMetrics.widthPixels / 3
						- 8
						* displayMetrics.density + 0.5));

		mBookInfos = new ArrayList<BookInfo>();
		// Starts without a cursor; onLoadFinished supplies one.
		mAdapter = new BookshelfAdapter(getActivity(), null,
				CursorAdapter.FLAG_AUTO_REQUERY);
		mBookshelf.setAdapter(mAdapter);
		mBookshelf.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mBookshelf.setVerticalScrollBarEnabled(true);
		mBookshelf.setOnCreateContextMenuListener(this);
		mBookshelf.setOnItemClickListener(itemListener);

		if (view != null) {
			ViewGroup gp = (ViewGroup) view.getParent();
			if (gp != null) {
				gp.removeView(view);
			}
		}
		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.logInfo(null, "-----------BookshelfFragment-----onStop");
		if(mCursorLoader != null){
			// Resetting a CursorLoader closes the cursor it delivered.
			mCursorLoader.reset();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying loader 0 stops further load callbacks to this fragment.
		if (getLoaderManager() != null) {
			getLoaderManager().destroyLoader(0);
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Entering delete mode disables the edit button until edit_done turns it back on, and
			// the redraw lets bindView show the checkboxes.
			case R.id.bookshelf_edit:
				mBookshelfManager = true;
				v.setClickable(false);
				mOperationLayout.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.bookshelf_select_all:
				Logger.logInfo(
						null,
						"bookshelf_select_all-----mBookIdList.size: "
								+ (mBookIdList == null ? 0 : mBookIdList.size())
								+ " ----mAdapter.getCount(): "
								+ mAdapter.getCount());
				// Toggles select-all: with 5 rows and 3 ids marked it turns on, while with all 5
				// marked, or with select-all already on, it turns off and clears every mark.
				if (!mSelectAll
						&& (mBookIdList == null || ((mAdapter.getCount() != mBookIdList
								.size())))) {
					mSelectAll = true;
				} else {
					mSelectAll = false;
					if (mBookIdList != null) {
						mBookIdList.clear();
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.bookshelf_edit_done:
				// Deletes the marked rows and leaves delete mode before the edit button is enabled
				// again.
				updateBookshelf();
				mBookshelfButton.setClickable(true);
				mOperationLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}

	};
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Logger.logInfo(null,
					"onItemClick-----position: " + position
							+ " ----mBookshelfManager: " + mBookshelfManager);
			// In delete mode a tap only toggles the row's mark and returns without opening
			// anything.
			if (mBookshelfManager) {
				if (mBookIdList == null) {
					mBookIdList = new ArrayList<String>();
				}
				ViewHolder holder = null;
				// The checked state is read from the clicked row's view, so it has to match
				// mBookIdList; bindView sets every checkbox from mSelectAll and mBookIdList.
				if (view != null) {
					holder = (ViewHolder) view.getTag();
				}
				Logger.logInfo(null, "onItemClick-----view: " + view
						+ " ----holder: " + holder);

				if (holder != null) {
					if (!holder.checkBox.isChecked()) {
						holder.checkBox.setChecked(true);
						// Ids are kept as strings from cursor column 0, the form updateBookshelf
						// puts into its _id selection.
						mBookIdList.add(mAdapter.getBookId(position));
					} else if (holder.checkBox.isChecked()) {
						holder.checkBox.setChecked(false);
						if (mSelectAll) {
							// Unchecking a row ends select-all; every other row stays marked.
							mSelectAll = false;
							mBookIdList.clear();
							// For example, with 4 rows under select-all, unchecking the second
							// leaves the ids of the first, third and fourth in the list.
							for (int i = 0; i < mAdapter.getCount(); i++) {
								mBookIdList.add(mAdapter.getBookId(i));
							}
						}
						mBookIdList.remove(mAdapter.getBookId(position));
					}
				}
				Logger.logInfo(null, "onItemClick-----mBookIdList.size: "
						+ mBookIdList.size() + " ----mBookIdList: "
						+ mBookIdList);
				return;
			}
			// Outside delete mode the adapter item is the cursor moved to the tapped row, so the
			// named columns are read from that book.
			Cursor cur = (Cursor)parent.getItemAtPosition(position);
			final BookInfo info = new BookInfo();
			info.setBookName(cur.getString(cur.getColumnIndex("name")));
			info.setAuthor(cur.getString(cur.getColumnIndex("author")));
			info.setBookCovers(cur.getString(cur.getColumnIndex("book_cover")));
			info.setBookState(cur.getString(cur.getColumnIndex("book_state")));
			info.setBookType(cur.getString(cur.getColumnIndex("book_type")));
			info.setBookUrl(cur.getString(cur.getColumnIndex("url")));
			info.setOtherSimilar(cur.getString(cur.getColumnIndex("other_read")));
			info.setReadNumbers(cur.getLong(cur.getColumnIndex("read_number")));
			info.setSummary(cur.getString(cur.getColumnIndex("summary")));
			info.setUpdateTime(cur.getString(cur.getColumnIndex("update_time")));
			
			
			if(isOpenRead){
				
				if(!VIP.checkVIPState()){
					// Without VIP state the reader opens only after the payment dialog reports
					// success; a failure shows a toast instead.
					VIP.showPayInfo(getActivity(), new VIP.VIPHandler() {
						
						@Override
						public void confirm(boolean isSuccess) {
							if(isSuccess){
								Intent intents = new Intent(getActivity(), BookActivity.class);
								intents.putExtra("book_info", info);
								BookshelfFragment.this.getActivity().startActivity(intents);
							}else{
								Toast.makeText(BookshelfFragment.this.getActivity(), R.string.PayFail_Msg, Toast.LENGTH_SHORT).show();
							}
							
						}
					});
				}else{
					Intent intent = new Intent(getActivity(), BookActivity.class);
					intent.putExtra("book_info", info);
					BookshelfFragment.this.getActivity().startActivity(intent);
				}
				
			}else{
				Intent intent = new Intent(getActivity(), BookDetailActivity.class);
				intent.putExtra("book_info", info);
				BookshelfFragment.this.getActivity().startActivity(intent);
			}
		}
		
	};

	/**
	 * Turns off delete mode, then deletes either every bookshelf row when select-all is on, or one
	 * row per marked id; select-all is turned off in the first case and the id list cleared in the
	 * second.
	 */
	private void updateBookshelf() {
		mBookshelfManager = false;
		ContentResolver cr = getActivity().getContentResolver();
		if (mSelectAll) {
			cr.delete(BookStore.BookshelfColumns.CONTENT_URI, null,
					null);
			mSelectAll = false;
		} else if (mBookIdList != null && mBookIdList.size() != 0) {
			// Each id becomes its own delete with the selection _id = id.
			for (String id : mBookIdList) {
				cr.delete(BookStore.BookshelfColumns.CONTENT_URI, "_id = "
						+ id, null);
			}
			mBookIdList.clear();
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries every bookshelf row with the columns in ReaderUtils.BOOKSHELF_QUERY_COLUMNS,
		// ordered by _id ascending.
		return new CursorLoader(getActivity().getApplicationContext(),
				BookStore.BookshelfColumns.CONTENT_URI,
				ReaderUtils.BOOKSHELF_QUERY_COLUMNS, null, null, "_id ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> dataLoader, Cursor cursor) {
		Logger.logInfo("zReader", "-----------onLoadFinished---: "+cursor);
		if(cursor != null){
			Logger.logInfo("zReader", "----------name: " + " ---count: "+cursor.getCount());
			// changeCursor swaps in the new cursor and closes the previous one; a cursor that is
			// already closed is skipped.
			if(!cursor.isClosed()){
				mAdapter.changeCursor(cursor);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> dataLoader) {
	}
	
	
	/**
	 * Turns the loader's JSON string into bookshelf rows, matching books by name.
	 */
	private class BookshelfDataLoader extends DataAsyncTaskLoader{

		public BookshelfDataLoader(Context context) {
			super(context);
		}

		@Override
		public void deliverResult(String data) {
			// Results arriving after a reset or while the loader is stopped are dropped without
			// touching the provider.
			if(isReset()){
				return;
			}
			if(!isStarted()){
				return;
			}
			
			List<BookInfo> bookList = BookInfo.parserJson(data);
			// One ContentValues object is reused across books, so each one overwrites the same
			// keys; read_percent is only sent with an insert.
			ContentValues values = new ContentValues();
			ContentResolver cr = getContext().getContentResolver();
			
			for (BookInfo info : bookList) {

				String[] nameArgs = new String[]{String.valueOf(info.getBookName())};
				Cursor cur = cr.query(BookStore.BookshelfColumns.CONTENT_URI,  new String[]{"name","author"},
						"name = ?", nameArgs, null);
				values.put("Name", info.getBookName());
				values.put("Author", info.getAuthor());
				values.put("Cover", info.getBookCover());
				values.put("Summary", info.getSummary());
				values.put("CategoryName", info.getBookType());
				values.put("Source", info.getBookUrl());
				values.put("State", info.getBookState());
				values.put("AddTime",
						info.getUpdateTime());
				values.put("TotalClicks",
						info.getReadNumber());
				values.put("Recommend",
						info.getOtherSimilar());
				
				// A name with no existing row is inserted with read_percent 0; an existing one is
				// updated with read_percent removed, so its stored value is kept, and every row
				// with that name gets the new fields.
				if(cur == null || cur.getCount() == 0){
					values.put("read_percent", 0);
					cr.insert(BookStore.BookshelfColumns.CONTENT_URI,
							values);
				}else{
					values.remove("read_percent");
					cr.update(BookStore.BookshelfColumns.CONTENT_URI,
							values, "name = ?", nameArgs);
				}
				if (cur != null) {
					cur.close();
				}
			}
		}
		
	}
	
	/**
	 * Caches a grid cell's views in its tag so bindView does not look them up again.
	 */
	class ViewHolder {
		public TextView bookName;
		public ImageView bookCover;
		public CheckBox checkBox;
	}
	
	private class BookshelfAdapter extends CursorAdapter{

		private ImageLoader imageLoader;
		
		public BookshelfAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
			imageLoader = new ImageLoader(context.getApplicationContext());

		}
		
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.logInfo("zReader", "-----------position---: "+position);
			return super.getView(position, convertView, parent);
		}



		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			Logger.logInfo("zReader", "-----------bindView---: "+cursor);
			// newView always tags a holder, so this fallback only covers views that arrive without
			// one.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				
				holder = setNewHolder(view);
			}
			Logger.logInfo(null, "bindView----bookName: "+cursor.getString(1));
			// Column 1 is shown as the title and column 4 is passed to ImageLoader as the cover
			// source, with waitbg shown meanwhile.
			holder.bookName.setText(cursor.getString(1));
			
			imageLoader.DisplayImage(cursor.getString(4),
					holder.bookCover, R.drawable.waitbg);
			
			// Checkbox visibility follows delete mode, and mBookIdList is created here so the
			// check below can use it.
			if (mBookshelfManager) {
				if (mBookIdList == null) {
					mBookIdList = new ArrayList<String>();
				}
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			
			// Every rebind sets the checkbox from select-all or the row's own mark, so a mark
			// stays when its row scrolls out of view and back.
			if(mSelectAll || (mBookIdList != null
					&& mBookIdList.contains(String.valueOf(cursor.getInt(0))))){
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			Logger.logInfo("zReader", "-----------bindView---: "+cursor);
			View view =((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bookshelf_item_layout, null);
			 setNewHolder(view);
			 return view;
		}
		
		
		private ViewHolder setNewHolder(View view){
			ViewHolder holder = new ViewHolder();
			holder.bookName = (TextView) view.findViewById(R.id.book_name);
			holder.bookCover = (ImageView) view.findViewById(R.id.book_cover);
			holder.checkBox = (CheckBox) view.findViewById(R.id.bookshelf_checkbox);
			view.setTag(holder);
			return holder;
		}
		
		/**
		 * Moves the adapter cursor to position and reads column 0 as the row id; returns null when
		 * there is no cursor item.
		 */
		public String getBookId(int position) {
			
			String bookId = null;
			Cursor cur = (Cursor) getItem(position);
			if (cur != null) {
				bookId = String.valueOf(cur.getInt(0));
			}
			return bookId;
		}
		
	}
}
