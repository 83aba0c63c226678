/*
 * Builds a four-column grid and fetches the app list with Volley. When a reply parses, the
 * response fills apps and attaches the adapter; until then, or after a failure, the grid stays
 * empty. A grid tap opens the store details page for that entry's package name, read from the same
 * list the adapter shows. The buttons leave either by finishing this task's activities or by
 * starting SplashActivity and finishing this one.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import saly.superherostudio.ironman.grandhero.photoeditor.Idea.MoreAppItem;
import saly.superherostudio.ironman.grandhero.photoeditor.R;
import saly.superherostudio.ironman.grandhero.photoeditor.adapter.MoreAppsGridAdapter;

/**
 * Shown when the home screen is left while online: the more-apps grid (from the same address as
 * the home screen), an exit control that closes the program and a stay control that reopens home.
 */
public class ExitMoreApp extends BaseAdActivity implements View.OnClickListener {
    /**
     * Filled only by the response callback; the adapter and the click handler both index into it,
     * so grid positions match entries.
     */
    private final ArrayList<MoreAppItem> apps = new ArrayList<>();
    private RecyclerView appsGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_exit_more_app);
        this.appsGrid = (RecyclerView) this.findViewById(R.id.exit_more_apps);
        this.appsGrid.setLayoutManager(new GridLayoutManager(this, 4));
        this.findViewById(R.id.exit_yes).setOnClickListener(this);
        this.findViewById(R.id.exit_stay).setOnClickListener(this);
        this.loadMoreApps();
    }

    @Override
    public void onClick(View view) {
        // Every click that is not on the exit button counts as stay.
        if (view.getId() == R.id.exit_yes) {
            // finishAffinity finishes this activity and those below it in the task that share its
            // affinity.
            this.finishAffinity();
        } else {
            this.startActivity(new Intent(this, SplashActivity.class));
            this.finish();
        }
    }

    /** The home screen's request: POST to the more_apps_url setting, {"FontView":[{name, logo, package, image}]}. */
    private void loadMoreApps() {
        StringRequest request = new StringRequest(Request.Method.POST,
                AppUtils.getStringPreference(this, "more_apps_url", "https://moreapps.example/moreapps/apps.php"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not JSON or lacks this array ends in the catch
                            // below, which only logs, so the grid stays empty.
                            JSONArray array = new JSONObject(response).optJSONArray("FontView");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject app = array.getJSONObject(i);
                                // optString does not throw for a missing field, so entries with
                                // absent fields are still added.
                                apps.add(new MoreAppItem(app.optString("name"), app.optString("logo"),
                                        app.optString("package"), app.optString("image")));
                            }
                            // Volley delivers responses on the main thread, so the adapter can be
                            // attached directly.
                            showApps();
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.logException(error);
                    }
                });
        // 60-second first timeout with one retry, so a slow server delays the grid rather than
        // failing at once.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));
        // A new request queue is created for this single request.
        Volley.newRequestQueue(this).add(request);
    }

    private void showApps() {
        MoreAppsGridAdapter adapter = new MoreAppsGridAdapter(this, this.apps);
        adapter.setOnItemClickListener(new MoreAppsGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(position).getPackageName())));
            }
        });
        this.appsGrid.setAdapter(adapter);
    }
}
