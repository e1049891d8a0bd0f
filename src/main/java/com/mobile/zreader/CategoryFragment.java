/*
 * Loads a category catalogue once per fragment instance from a fixed JSON address and shows it as
 * a list of groups, each holding its categories. The first onCreateView inflates the view, binds a
 * CategoryListAdapter to an empty list and calls setData, and later calls reuse the cached view.
 * setData shows a wait dialog and loads the JSON. It saves the NovelListServiceBase address for
 * NovelListActivity, then turns each Groups entry into a map of title, id and a BookInfo list
 * padded to a multiple of three, handed to the adapter through notifyChange.
 */
package com.mobile.zreader;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.mobile.zreader.adapter.CategoryListAdapter;
import com.mobile.zreader.data.BookInfo;
import com.mobile.zreader.utils.LoadRemoteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CategoryFragment extends Fragment {
    private static final String TAG = "CategoryFragment";
    private View view;
    private ListView listView;
    private List<Map<String, Object>> listData;
    private CategoryListAdapter adapter;
    private DataAsyncTaskLoader mDataLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in a field, so returning to this fragment reuses it and does not start
        // another download.
        if (view == null) {
            view = inflater.inflate(R.layout.category_layout, null, false);

            listView = (ListView) view.findViewById(R.id.category_listview);
            listData = new ArrayList<Map<String, Object>>();
            adapter = new CategoryListAdapter(getActivity(), listData);
            listView.setAdapter(adapter);

            setData();
        }

        // A cached view can still be attached to the container from the previous time, and
        // returning a view that already has a parent makes the framework throw, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    private void setData() {
        final LoadRemoteData lrd = new LoadRemoteData();
        lrd.showWaitDialog(getActivity());
        lrd.load("http://books.example:8089/novel/categorys.json", new LoadRemoteData.LoadDataHandler() {
            @Override
            public void onSuccess(String data) {
                // The dialog is closed before any check, so it goes away even for null data or a
                // detached fragment.
                lrd.cancelWaitDialog();
                // A fragment that has left its activity (getActivity() null) has nowhere to save
                // or show the data.
                if (data != null && getActivity() != null) {
                    JSONTokener jsonParse = new JSONTokener(data);
                    try {
                        // A top-level value that is not an object throws JSONException.
                        JSONObject job = new JSONObject(jsonParse);
                        //保存小说列表服务地址
                        if (job.has("NovelListServiceBase")) {
                            // The value is saved under the same key that
                            // NovelListActivity.loadData reads back with getDataUrl to build its
                            // list address.
                            LoadRemoteData.saveDataUrl(getActivity(), "NovelListServiceBase", job.getString("NovelListServiceBase"));
                        }
                        //解析数据
                        if (job.has("Groups")) {
                            // Groups are collected into a new list and shown only after all of
                            // them parse; a missing Name, Id, Cates or Icon key throws
                            // JSONException, which skips notifyChange and leaves the adapter with
                            // what it held before.
                            List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
                            JSONArray groups = job.getJSONArray("Groups");
                            for (int i = 0; i < groups.length(); i++) {//TAG 解析category
                                JSONObject group = groups.getJSONObject(i);
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("title", group.getString("Name"));
                                map.put("id", group.getInt("Id"));
                                JSONArray items = group.getJSONArray("Cates");
                                List<BookInfo> list = new ArrayList<BookInfo>();
                                for (int j = 0; j < items.length(); j++) {//TAG 把category放在数组中
                                    JSONObject item = items.getJSONObject(j);
                                    BookInfo info = new BookInfo();
                                    info.setCategoryId(item.getInt("Id"));
                                    info.setCategoryIcon(item.getString("Icon"));
                                    info.setCategoryName(item.getString("Name"));
                                    list.add(info);
                                }
                                //category是3列的,补齐数据
                                supplementData(list);
                                // Each group map holds "title" as a String, "id" as an Integer and
                                // "list" as a List of BookInfo.
                                map.put("list", list);
                                lists.add(map);
                            }
                            adapter.notifyChange(lists);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int error, String message) {
                lrd.cancelWaitDialog();
                // A fragment that has left its activity has nothing to show the toast on.
                if (getActivity() == null) {
                    return;
                }
                // Error code 2 shows the timeout toast and 3 the network-error toast; any other
                // code only closes the dialog.
                if (2 == error) {
                    Toast.makeText(getActivity(), R.string.toast_net_timeout, Toast.LENGTH_SHORT).show();
                } else if (3 == error) {
                    Toast.makeText(getActivity(), R.string.toast_net_err, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onStop() {
        if (mDataLoader != null) {
            mDataLoader.reset();
        }

        super.onStop();
    }

    /**
     * 为category补齐数据
     * @param list
     */
    private void supplementData(List<BookInfo> list) {
        // Pads with empty BookInfo objects so the count becomes a multiple of three: 7 items give
        // 3 - 7 % 3 = 2, so two are added for 9; 6 items give m = 3, which adds nothing; a null or
        // empty list is left as it is.
        if (list != null && list.size() > 0) {
            int m = 3 - list.size() % 3;
            if (m != 3) {
                for (int i = 0; i < m; i++) {
                    BookInfo info = new BookInfo();
                    list.add(info);
                }
            }
        }
    }
}
