/*
 * Loads a list of posts to like from the service and shows them one at a time, using index to
 * track the current post. Skip only advances index. Like sends the like to Instagram first, and
 * only if that succeeds reports the action with the campaign id and passes the returned money to
 * MainActivity. After a successful like, index advances without waiting for the service's answer.
 * showPost hides the post and both buttons once index passes the end of posts.
 */
package com.syraria.comapvip.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syraria.comapvip.API.API;
import com.syraria.comapvip.API.APIFactory;
import com.syraria.comapvip.API.getUserCoins;
import com.syraria.comapvip.API.toLikeResponse;
import com.syraria.comapvip.API.toLikelvl1;
import com.syraria.comapvip.InstagramRequestClass;
import com.syraria.comapvip.MainActivity;
import com.syraria.comapvip.R;
import com.syraria.comapvip.RequestData;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// shows posts to like one at a time; a like on Instagram earns coins
public class GetCoinsForLikeFragment extends Fragment {

    final API service = APIFactory.createAPI();
    /**
     * The list starts empty so that showPost can run before the service answers and display the
     * no-posts text.
     */
    List<toLikeResponse> posts = new ArrayList<>();
    int index = 0;
    ImageView image;
    TextView none;
    View like, skip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_coins, container, false);
        image = view.findViewById(R.id.like_post_image);
        none = view.findViewById(R.id.no_posts);
        like = view.findViewById(R.id.like_btn);
        skip = view.findViewById(R.id.skip_btn);
        // showPost is called before the request, so the empty state is visible while the list
        // loads.
        showPost();
        service.toLike(RequestData.GetData()).enqueue(new Callback<toLikelvl1>() {
            @Override
            public void onResponse(Call<toLikelvl1> call, Response<toLikelvl1> response) {
                // A null body or null list leaves the current posts as they are. On success the
                // list is replaced and viewing restarts at the first post.
                if (response.body() != null && response.body().getLikeResponses() != null) {
                    posts = response.body().getLikeResponses();
                    index = 0;
                    showPost();
                }
            }

            // A failed load is silent, and whatever was shown stays.
            @Override
            public void onFailure(Call<toLikelvl1> call, Throwable t) {
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip sends nothing to the service. It only moves to the next post.
                index++;
                showPost();
            }
        });
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like is visible only while index is inside posts, which keeps this get in range.
                likePost(posts.get(index));
            }
        });
        return view;
    }

    void likePost(final toLikeResponse post) {
        InstagramRequestClass.instagram(getActivity()).post(InstagramRequestClass.INSTAGRAM_URL + "media/" + post.getMedia_id() + "/like/",
                new RequestParams(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // The campaign id is added to RequestData just before GetData is taken, so
                        // the action carries this post's campaign id.
                        RequestData.AddToList("campaign_id", post.getId());
                        service.addAction(RequestData.GetData()).enqueue(new Callback<getUserCoins>() {
                            @Override
                            public void onResponse(Call<getUserCoins> call, Response<getUserCoins> response) {
                                // The fragment may be detached by the time the reply arrives, so
                                // getActivity is checked before it is cast to MainActivity.
                                if (response.body() != null && getActivity() != null) {
                                    ((MainActivity) getActivity()).updateCoins(response.body().getResponse().getMoney());
                                }
                            }

                            @Override
                            public void onFailure(Call<getUserCoins> call, Throwable t) {
                            }
                        });
                        // index advances without waiting for addAction, so the next post appears
                        // at once even if the coin report fails.
                        index++;
                        showPost();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // index is left unchanged, so the same post stays on screen and the like
                        // can be tried again.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Like failed", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    // the post at index, or a word when none is left
    void showPost() {
        boolean left = index < posts.size();
        int postViews = left ? View.VISIBLE : View.GONE;
        image.setVisibility(postViews);
        like.setVisibility(postViews);
        skip.setVisibility(postViews);
        none.setVisibility(left ? View.GONE : View.VISIBLE);
        if (left) {
            Picasso.with(getActivity()).load(posts.get(index).getImage_url()).into(image);
        }
    }
}
