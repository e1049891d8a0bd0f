/*
 * Shows the novels of one category, whose title and id arrive as intent extras. onCreate sets up a
 * title-less window, the back button and a BookListAdapter over an empty list, then calls
 * loadData. loadData prefers the NovelListServiceBase address that CategoryFragment saved and
 * falls back to a built-in template. It fetches that address and passes the list from
 * BookInfo.parserJson to the adapter. onResume registers the activity with VIP, and onDestroy
 * clears the adapter cache.
 */
package com.mobile.zreader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.zreader.adapter.BookListAdapter;
import com.mobile.zreader.data.BookInfo;
import com.mobile.zreader.utils.LoadRemoteData;
import com.mobile.zreader.utils.Logger;
import com.mobile.zreader.utils.ReaderUtils;
import com.mobile.zreader.utils.VIP;

import java.util.ArrayList;
import java.util.List;

public class NovelListActivity extends Activity {

	private static final String TAG = "NovelListActivity";
	private ImageView iv_back;
	private TextView tv_title;
	private ListView listView;
	private BookListAdapter adapter;
	private List<BookInfo> listData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.novel_list_layout);
        ReaderUtils.removeMenu(getWindow());
		String title = getIntent().getStringExtra("title");
		// Without an "id" extra the id is 0, and the address is built with that.
		int id = getIntent().getIntExtra("id", 0);
		
		listData = new ArrayList<BookInfo>();

		iv_back = (ImageView) findViewById(R.id.novel_list_back);
		tv_title = (TextView) findViewById(R.id.novel_list_title);
		listView = (ListView) findViewById(R.id.novel_list_listview);
		tv_title.setText(title);

		adapter = new BookListAdapter(this, R.layout.book_list_item_layout, listData);
        adapter.setIsVisible(true);
		listView.setVerticalScrollBarEnabled(true);
		listView.setOnCreateContextMenuListener(this);
		listView.setAdapter(adapter);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NovelListActivity.this.finish();
			}
		});

		loadData(id);
	}

	@Override
	protected void onResume() {
		// This runs on every resume, so VIP holds whichever activity resumed most recently.
		VIP.setCurrentActivity(this);
		super.onResume();
	}

	/**
	 * 加载指定ID 的网络数据
	 * @param id
	 */
	private void loadData(int id) {
		String url = LoadRemoteData.getDataUrl(getApplicationContext(),
				"NovelListServiceBase");
		if (url != null) {
			// Both branches give getReplaceUrl a template and the id as a string, 12 becoming
			// "12"; the built-in template carries a {0} placeholder for it.
			url = LoadRemoteData.getReplaceUrl(url, id + "");
		} else {
			url = LoadRemoteData.getReplaceUrl(
					"http://books.example:8089/novel/c{0}.json", id + "");
		}
		final LoadRemoteData lrd = new LoadRemoteData();
		lrd.showWaitDialog(NovelListActivity.this);
		lrd.load(url, new LoadRemoteData.LoadDataHandler() {
			@Override
			public void onSuccess(String data) {
				Logger.logInfo(TAG, "---" + data);
				lrd.cancelWaitDialog();
				if (data != null) {
					// This local list shadows the field the adapter was built over; the parsed
					// list reaches the adapter only through notifyChange.
					List<BookInfo> listData = BookInfo.parserJson(data);
					Logger.logInfo(TAG, "---" + listData.toString());
					adapter.notifyChange(listData);
				}
			}

			@Override
			public void onFailure(int error, String message) {
				lrd.cancelWaitDialog();
				if (2 == error) {
					Toast.makeText(NovelListActivity.this,
							R.string.toast_net_timeout, Toast.LENGTH_SHORT)
							.show();
				} else if (3 == error) {
					Toast.makeText(NovelListActivity.this,
							R.string.toast_net_err, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		adapter.clearCache();
		super.onDestroy();
	}
}
