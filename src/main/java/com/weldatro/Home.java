/*
 * Shows the company's files as a two-column grid and scrolls back to the item the user last
 * opened. onCreateView reads the token and company id from preferences and clears the saved
 * position. onStart sets up the grid and its paging listener, then displayApi fetches the first
 * page with Retrofit. Later pages come from loadNextDataFromApi through a Volley queue, using the
 * next-page URL held in pageRecord. Every page is appended to the one modelImageDetails list that
 * the adapter shows, and both loaders keep fetching until the saved position is loaded, then
 * scroll to it.
 */
package com.weldatro;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldatro.Model.DisplayData;
import com.weldatro.Model.ModelImageDetail;
import com.weldatro.Model.ViewRecord;
import com.weldatro.Retrofit.RetrofitClient;
import com.weldatro.Retrofit.RetrofitInterface;
import com.weldatro.Utils.AlertDialogBox;
import com.weldatro.Utils.Constances;
import com.weldatro.Utils.EndlessRecyclerOnScrollListener;
import com.weldatro.Utils.Prefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home extends Fragment {

    RecyclerView recyclerView;
    public GridLayoutManager layoutManager;

    public RecyclerAdepter adepter;
    /**
     * Paging info from the latest page loaded. Its next-page URL drives both the scroll listener
     * and loadNextDataFromApi, and it stays null until displayApi gets a page with data.
     */
    public ViewRecord pageRecord;
    public Context context;

    RequestQueue requestQueue;

    /**
     * Read once in onCreateView and sent only with the first-page request; later pages are fetched
     * by their next-page URL alone.
     */
    String TOKEN,COMPANY_ID;

    RecyclerAdepter recyclerAdepter;
    TextView tv_internet_msg;
    ImageView iv_internet_img;
    /**
     * The single list that all pages are appended to. The adapter holds this same list, so adding
     * to it and then notifying is enough to show a new page.
     */
    ArrayList<ModelImageDetail> modelImageDetails;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_internet_msg=view.findViewById(R.id.tv_internet_msg);
        iv_internet_img=view.findViewById(R.id.iv_internet_img);

        modelImageDetails = new ArrayList<>();
        
        context=getActivity();
        TOKEN = Prefs.getDeviceToken(context,"Token","");
        COMPANY_ID=Prefs.getPrefString(context,"Company_ID","");

        // A newly created view starts at the top. RecyclerAdepter sets this value when an item is
        // opened, and both loaders read it to scroll back.
        Constances.lastPositionVideo=0;

        return view;
    }

    /**
     * Fetches the first page for the stored token and company id. The list is cleared first
     * because onStart calls this on every start, so a return to the screen reloads from page one
     * rather than appending a second copy.
     */
    public void displayApi(){

        modelImageDetails.clear();
        Call<DisplayData> call = RetrofitClient.getClient().create(RetrofitInterface.class).displaydetail(TOKEN,COMPANY_ID);
        call.enqueue(new Callback<DisplayData>() {


            @Override
            public void onResponse(Call<DisplayData> call, Response<DisplayData> response) {
                // An HTTP error status has no body, and like a result other than "1" shows nothing.
                if (response.body() != null && response.body().getResult().equals("1")) {
                    android.util.Log.e("massage", response.body().getMessage());
                    if (response.body().getRecords().getData() != null) {
                        // Kept so that the scroll listener and loadNextDataFromApi know the next
                        // page's URL.
                        pageRecord = response.body().getRecords();
                        modelImageDetails.addAll(response.body().getRecords().getData());
                        if (modelImageDetails.size() != 0) {
                            // The adapter is kept, so that later pages only notify it and the
                            // list stays where the user is.
                            recyclerAdepter = new RecyclerAdepter(getContext(),R.layout.single_list_item,modelImageDetails);
                            recyclerView.setAdapter(recyclerAdepter);

                    /*maintain scroll position*/
                            if (Constances.lastPositionVideo >= modelImageDetails.size() && pageRecord.getNext_page_url() != null) {

                                // The saved position is not among the loaded items, so the next
                                // page is fetched while there is one. loadNextDataFromApi repeats
                                // this check and keeps fetching until the position is reached.
                                loadNextDataFromApi();
                            } else {
                                // Position 0 is the top, where a new list already is, so no scroll
                                // is needed.
                                if (Constances.lastPositionVideo != 0) {

                                    recyclerView.scrollToPosition(Constances.lastPositionVideo);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DisplayData> call, Throwable t) {
                // The offline message and image are shown only when the first-page request fails;
                // a failed later page only shows a toast.
                tv_internet_msg.setVisibility(View.VISIBLE);
                iv_internet_img.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Init runs before displayApi, so the grid has its layout manager when the adapter is set.
     * Example: the user opens item 30 and comes back, and page one holds 20 items. Since 30 >= 20,
     * a second page is fetched, giving 40 items. Now 30 < 40, so the list scrolls to item 30.
     */
    @Override
    public void onStart() {

        Init();
        displayApi();
        super.onStart();
    }

    /**
     * Sets a two-column grid and adds the paging listener, which asks for the next page through
     * onLoadMore.
     */
    public void Init(){
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

    /*pagination*/
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {

                // A null next-page URL marks the last page, so scrolling past it requests nothing.
                if (pageRecord.getNext_page_url() != null) {

                    loadNextDataFromApi();
                }
            }
        });
    }

    /**
     * Loads the page at pageRecord's next-page URL, replaces pageRecord with that page's paging
     * info and appends its items. The response must have result "1" and a records object holding a
     * data array. Any other result shows an alert, and malformed JSON is only printed.
     */
    public void loadNextDataFromApi() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, pageRecord.getNext_page_url(), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("result").equals("1")) {

                        JSONObject jsonGetRecord = jsonObject.getJSONObject("records");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ViewRecord>() {
                        }.getType();

                        // The whole records object is parsed into pageRecord, so the next-page URL
                        // moves on to the following page before the check below reads it.
                        pageRecord = gson.fromJson(jsonGetRecord.toString(), type);


                        // The items are parsed separately from the same records object into a
                        // typed list, then appended to the shared list.
                        JSONArray jsonArray = jsonGetRecord.getJSONArray("data");
                        Type listType = new TypeToken<List<ModelImageDetail>>() {
                        }.getType();
                        List<ModelImageDetail> pageItems = gson.fromJson(jsonArray.toString(), listType);
                        modelImageDetails.addAll(pageItems);
                        if (modelImageDetails.size() != 0) {
                            // displayApi keeps its adapter in this field, so a new one is only
                            // set when there was none.
                            if (recyclerAdepter == null) {
                                recyclerAdepter = new RecyclerAdepter(context,R.layout.single_list_item,modelImageDetails);
                                recyclerView.setAdapter(recyclerAdepter);
                            } else {
                                recyclerAdepter.notifyDataSetChanged();
                            }

                        /*maintain scroll position*/
                            if (Constances.lastPositionVideo >= modelImageDetails.size() && pageRecord.getNext_page_url() != null) {

                                loadNextDataFromApi();
                            } else {
                                if (Constances.lastPositionVideo != 0) {

                                    recyclerView.scrollToPosition(Constances.lastPositionVideo);
                                }
                            }
                        }

                    } else {
                        AlertDialogBox.AlertMessage(getActivity(), "message");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(context, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });

        // One request queue serves every page load, and onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        // The queue is null when no later page was ever requested.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
