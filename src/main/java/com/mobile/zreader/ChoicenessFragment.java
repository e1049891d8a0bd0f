/*
 * Builds the home screen: a Recommend view placed in a layout inside a ScrollView together with a
 * MyListView book list, filled from one download of a fixed JSON address. The first onCreateView
 * inflates and wires everything and starts the load, and later calls reuse the cached view. On
 * success the same response string goes both to Recommend.LoadComplete and, after a null check,
 * through BookInfo.parserJson into the adapter.
 */
package com.mobile.zreader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.mobile.zreader.adapter.BookListAdapter;
import com.mobile.zreader.data.BookInfo;
import com.mobile.zreader.utils.LoadRemoteData;
import com.mobile.zreader.utils.Logger;
import com.mobile.zreader.view.MyListView;
import com.mobile.zreader.view.Recommend;

import java.util.ArrayList;
import java.util.List;

public class ChoicenessFragment extends Fragment {

    private View view = null;//缓存Fragment的view的变量
    private ArrayList<BookInfo> mBookInfos;
    private BookListAdapter mAdapter;
    private MyListView mBookList;
    private DataAsyncTaskLoader mDataLoader;
    private Recommend recommend;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo("zReader", "---ChoicenessFragment-----onCreate------");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Passing the container with false takes layout parameters from it without attaching;
            // the returned view is attached by the framework.
            view = inflater.inflate(R.layout.choiceness_book_layout, container, false);
            mBookList = (MyListView) view.findViewById(R.id.book_listview);

            mBookInfos = new ArrayList<BookInfo>();
            recommend = new Recommend(getActivity());


            LinearLayout ll = (LinearLayout) view.findViewById(R.id.book_ll_recommend);
            ll.addView(recommend);


            ScrollView sv = (ScrollView) view.findViewById(R.id.book_sv_choiceness);
            // This is asked for at creation, before any data arrives, so the scroll view starts at
            // its top.
            sv.smoothScrollTo(0,0);

            mAdapter = new BookListAdapter(getActivity(), R.layout.book_list_item_layout, mBookInfos);
            mBookList.setAdapter(mAdapter);
            mBookList.setVerticalScrollBarEnabled(true);
            // The fragment itself handles context-menu creation for the list rows.
            mBookList.setOnCreateContextMenuListener(this);

            final LoadRemoteData lrd = new LoadRemoteData();
            lrd.showWaitDialog(getActivity());
            lrd.load("http://books.example:8089/novel/home.json", new LoadRemoteData.LoadDataHandler() {
                @Override
                public void onSuccess(String data) {
                    Logger.logInfo("ChoicenessFragment", "--------onSuccess------data: " + data);
                    // Recommend receives the raw string before the null check, so it is also
                    // called when data is null; only the list update is guarded.
                    recommend.LoadComplete(data);
                    lrd.cancelWaitDialog();
                    if (data != null) {
                        List<BookInfo> bookList = BookInfo.parserJson(data);
                        mAdapter.notifyChange(bookList);
                    }
                }

                @Override
                public void onFailure(int error, String message) {
                    Logger.logInfo("ChoicenessFragment", "--------onFailure------data: " + message);
                    lrd.cancelWaitDialog();
                    // A fragment that has left its activity has nothing to show the toast on.
                    if (getActivity() == null) {
                        return;
                    }
                    // These are the same codes as on the category screen: 2 shows the timeout
                    // toast, 3 the network-error toast, and any other code shows nothing.
                    if (2 == error) {
                        Toast.makeText(getActivity(), R.string.toast_net_timeout, Toast.LENGTH_SHORT).show();
                    } else if (3 == error) {
                        Toast.makeText(getActivity(), R.string.toast_net_err, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // The cached view can still be attached to its old container and must be detached before
        // it is returned, or adding it again throws.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }
}
