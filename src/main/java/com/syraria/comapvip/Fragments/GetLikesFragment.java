/*
 * Pages through the current user's Instagram feed and shows the posts through GetLikesAdapter.
 * Each feed item is added to list as a MediaForMyMedia with its id, image url and like count.
 * max_id holds the cursor for the next page; it is empty both before the first load and after the
 * last page. loading stops a second request from starting while one is still in flight.
 */
package com.syraria.comapvip.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syraria.comapvip.Adapters.GetLikesAdapter;
import com.syraria.comapvip.Dao.Users;
import com.syraria.comapvip.Global;
import com.syraria.comapvip.InstagramRequestClass;
import com.syraria.comapvip.Models.MediaForMyMedia;
import com.syraria.comapvip.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// the current user's own posts, a page per max_id, to promote
public class GetLikesFragment extends Fragment {

    List<MediaForMyMedia> list = new ArrayList<>();
    GetLikesAdapter adapter;
    ListView listView;
    String max_id = "";
    boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (ListView) inflater.inflate(R.layout.fragment_get_likes, container, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A new page is loaded only when three things hold. The adapter must exist, which
                // means the first page has arrived. max_id must not be empty, which means more
                // pages exist. The scroll must reach the last row.
                if (adapter != null && !max_id.equals("") && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });
        loadPage();
        return listView;
    }

    void loadPage() {
        Users user = ((Global) getActivity().getApplication()).getCurrentUser();
        // Nothing is loaded when there is no current account or when a request is already running.
        if (user == null || loading) {
            return;
        }
        loading = true;
        RequestParams params = new RequestParams();
        // The cursor from the previous page is sent, or an empty string on the first call.
        params.put("max_id", max_id);
        InstagramRequestClass.instagram(getActivity()).get(InstagramRequestClass.INSTAGRAM_URL + "feed/user/" + user.getPk() + "/",
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // loading is cleared on both outcomes, so paging can resume after this
                        // request.
                        loading = false;
                        JSONArray items = response.optJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.optJSONObject(i);
                            list.add(new MediaForMyMedia(item.optString("id"), item.optString("image_url"), item.optInt("like_count")));
                        }
                        // For example, if more_available is true and next_max_id is "abc", then
                        // abc is stored. If more_available is false, "" is stored, and the scroll
                        // listener then stops loading more.
                        max_id = response.optBoolean("more_available") ? response.optString("next_max_id") : "";
                        // The adapter is created once, on the first page, with the max_id of that
                        // moment. Later pages only notify it, because list is the same object that
                        // was passed to it.
                        if (adapter == null && getActivity() != null) {
                            adapter = new GetLikesAdapter(list, GetLikesFragment.this, getActivity(), max_id);
                            listView.setAdapter(adapter);
                        } else if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        loading = false;
                    }
                });
    }
}
