/*
 * Lists the teachers who are free on a chosen weekday. On start, the spinner is set to today by
 * matching its English day name against the Days_array resource, and that day is loaded; choosing
 * a different day reloads the list. loadFreeTeachers posts the database connection value and a
 * 1-based day number, parses each returned record into a FreeTeacher for the adapter, and switches
 * between the list and a no-record layout. A loading dialog covers each request and is dismissed
 * on response, on failure and on destroy.
 */
package com.ixbetro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbetro.R;
import com.ixbetro.adapter.BooleanTypeAdapter;
import com.ixbetro.adapter.FreeTeacherAdapter;
import com.ixbetro.api.ApiClient;
import com.ixbetro.model.FreeTeacher;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.SessionUtils;

import core.base.activity.BaseActivity;
import core.network.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeTeachersActivity extends BaseActivity
{
    @BindView(R.id.spinDays) Spinner mSpnDays;
    @BindView(R.id.recyclerFreeTeachers) RecyclerView mRecyclerTeachers;
    @BindView(R.id.relative_no_record) RelativeLayout mLayoutNoRecord;

    private LoadingDialog loadingDialog;
    private FreeTeacherAdapter adapter;

    /**
     * The 1-based day number sent to the server as Id, matching spinner position + 1. It stays 0
     * if today's name is not found in Days_array.
     */
    private int selectedDay = 0;

    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_free_teachers;
    }   //end of getLayoutResource()

    public String getCurrentDayName()
    {
        // The English locale returns the full day name, such as "Monday", whatever the device
        // language, so it can be compared with the resource strings.
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
    }   //end of getCurrentDayName()

    /**
     * Requires loadingDialog and adapter to exist already, because both are used before the
     * request is sent; onCreate creates them before its first call.
     */
    public void loadFreeTeachers(int dayId)
    {
        // With no network it only shows a toast and returns, so the list keeps its previous
        // contents.
        if(!NetworkUtils.isNetworkAvailable(this))
        {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }   //end of if

        loadingDialog.show();
        // Clearing before the request stops the previous day's teachers from showing while new
        // ones load; the list stays empty if the call then fails.
        adapter.clear();
        adapter.notifyDataSetChanged();

        JsonObject postDataParams=new JsonObject();
        postDataParams.addProperty("DbCon", SessionUtils.getDbCon(this));
        postDataParams.addProperty("Id", dayId);

        Call<JsonObject> call = ApiClient.getInstance(this).getApiService().getFreeTeachers(AppUtils.getAuthToken(this), postDataParams);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                // Only a successful HTTP reply with a body is parsed. A Status other than
                // "Success" leaves the list cleared without changing which layout is visible.
                if (response.isSuccessful() && response.body() != null)
                {
                    String status = response.body().get("Status").getAsString();
                    if (status.equalsIgnoreCase("Success")) //=================SUCCESS
                    {
                        JsonArray jsonArray = response.body().get("FreeTeachersInfo").getAsJsonArray();
                        if (jsonArray != null && jsonArray.size() > 0)
                        {
                            ArrayList<FreeTeacher> list=new ArrayList<>();

                            // A lenient parser with BooleanTypeAdapter registered for primitive
                            // boolean reads FreeTeacher's boolean fields through that adapter.
                            GsonBuilder builder = new GsonBuilder();
                            builder.setLenient();
                            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = builder.create();
                            for(int i=0;i<jsonArray.size();i++)
                            {
                                JsonObject item_object = response.body().get("FreeTeachersInfo").getAsJsonArray().get(i).getAsJsonObject();
                                FreeTeacher classObject = gson.fromJson(item_object, FreeTeacher.class);

                                list.add(classObject);
                            }   //end of for loop

                            adapter.addAll(list);
                            mLayoutNoRecord.setVisibility(View.GONE);
                            mRecyclerTeachers.setVisibility(View.VISIBLE);
                        }   //end of if
                        else
                        {
                            // An empty or missing record array shows the no-record layout in place
                            // of the list.
                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                            mRecyclerTeachers.setVisibility(View.GONE);
                        }   //end of else
                    }   //end of if
                }   //end of if
                else
                {
                    Toast.makeText(FreeTeachersActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }   //end of else

                // The dialog is dismissed on every onResponse path, whether or not the data was
                // parsed.
                if(loadingDialog!=null)
                {
                    loadingDialog.dismissDialog(FreeTeachersActivity.this);
                }   //end of if
            }   //end of onResponse()

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                Toast.makeText(FreeTeachersActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();

                if(loadingDialog!=null)
                {
                    loadingDialog.dismissDialog(FreeTeachersActivity.this);
                }   //end of if
            }   //end of onFailure()
        });
    }   //end of loadFreeTeachers()

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        loadingDialog = new LoadingDialog(this, "Please wait...");

        if(hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Free Teachers");
        }   //end of if

        mRecyclerTeachers.setHasFixedSize(true);

        // The spinner's selection is set before its listener is attached. For example, if "Monday"
        // is at index 1 and today is Monday, position 1 is selected and selectedDay becomes 2.
        final String[] days=getResources().getStringArray(R.array.Days_array);
        for(int i=0;i<days.length;i++)
        {
            if(days[i].equalsIgnoreCase(getCurrentDayName()))
            {
                mSpnDays.setSelection(i);
                selectedDay = i + 1;
                break;
            }   //end of if
        }   //end of for loop
        mSpnDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The spinner can report the position that is already selected, for instance on
                // first layout. Comparing with selectedDay skips reloading a day that is already
                // shown.
                if(selectedDay != position+1)
                {
                    selectedDay = position+1;
                    loadFreeTeachers(selectedDay);
                }   //end of if
            }   //end of onItemSelected()

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }   //end of onNothingSelected()
        });

        // The adapter must be created before the first loadFreeTeachers call below, because that
        // call clears it.
        adapter = new FreeTeacherAdapter(new FreeTeacherAdapter.OnTeacherClickListener() {
            @Override
            public void onTeacherClick(View view, FreeTeacher item)
            {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerTeachers.setLayoutManager(layoutManager);
        mRecyclerTeachers.setAdapter(adapter);

        loadFreeTeachers(selectedDay);
    }   //end of onCreate()

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismissing here stops the dialog from staying attached to a destroyed activity while a
        // request is still pending.
        if(loadingDialog!=null)
        {
            loadingDialog.dismissDialog(FreeTeachersActivity.this);
        }   //end of if
    }
}
